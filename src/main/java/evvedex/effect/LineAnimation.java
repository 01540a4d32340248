/*
 * Draws a straight line through the click point, turned to a random angle unless horizontal is
 * requested, and fades it out. The shape is fixed once in the constructor; update only lowers the
 * alpha and sets the finished status, and display paints with the current colour and stroke.
 */
package evvedex.effect;

import animation.AnimationSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineAnimation extends AnimationSupport implements EffectAnimation {

    private Shape m_line;
    private Color m_color = Color.GREEN;
    private Stroke m_stroke = new BasicStroke(5);
    /**
     * Fade length in the time units that update receives; the line finishes once time passes it.
     */
    private double m_speed = 1000;

    public LineAnimation(Point2D p, Dimension2D screenSize) {
	this(p, screenSize, false);
    }

    public LineAnimation(Point2D p, Dimension2D screenSize, boolean horizontal) {
	// Spans from -width to +width along the x axis, centred on the origin until the transform
	// moves it to p.
	m_line = new Line2D.Double(-screenSize.getWidth(), 0, screenSize
		.getWidth(), 0);

	AffineTransform t = AffineTransform.getTranslateInstance(p.getX(), p
		.getY());
	if (!horizontal) {
	    t.rotate(2 * Math.PI * Math.random());
	}

	m_line = t.createTransformedShape(m_line);
    }

    @Override
    public void display(Graphics2D graphics) {
	graphics.setPaint(m_color);
	graphics.setStroke(m_stroke);
	graphics.draw(m_line);
    }

    @Override
    public UpdateTime update(long time) {
	// The colour is still updated on the finishing call, so its alpha ends at or near zero.
	if (time > m_speed) {
	    setStatus(Status.FINISHED);
	}

	changeColor(time);

	return UpdateTime.KEEP;
    }

    private void changeColor(long time) {

	// Linear fade: time 500 gives 255*500/1000 = 127.5, truncated to 127, so alpha 128; after 1000
	// the value turns negative and is clamped to 0.
	int alpha = 255 - (int) (255L * time / m_speed);
	if (alpha < 0)
	    alpha = 0;
	// Keeps the current RGB, so a colour given through setColor keeps its hue but has its alpha
	// replaced on the next update.
	m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color
		.getBlue(),
		alpha);

    }

    public Color getColor() {
	return m_color;
    }

    public void setColor(Color color) {
	m_color = color;
    }

    public void setStrokeWidth(int px) {
	m_stroke = new BasicStroke(px);
    }
}
