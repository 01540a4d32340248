/*
 * Fills a shape with a colour whose alpha fades linearly from initialAlpha to zero over m_speed
 * milliseconds, then marks itself FINISHED so the runner drops it.
 */
package animation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class HighlightAnimation extends AnimationSupport {
	private Shape m_shape;
	private Color m_color;
	private int m_initialAlpha;
	private double m_speed = 500; // 高いほど遅い

	public HighlightAnimation(Shape shape, Color color, int initialAlpha){
		m_shape = shape;
		m_color = color;
		m_initialAlpha = initialAlpha;
	}

	public HighlightAnimation(Shape shape, Color color){
		this(shape, color, 255);
	}

	@Override
	public void display(Graphics2D g){
		g.setColor(m_color);
		g.fill(m_shape);
	}

	@Override
	public void init(){
		update(0);
	}

	@Override
	public UpdateTime update(long time){
		updateColor(time);
		updateStatus();
		return UpdateTime.KEEP;
	}

	private void updateColor(long time){
		// With initialAlpha 255 at 250 ms: 255*250/500 = 127.5, cast to 127, so alpha is 128; from
		// 500 ms on it clamps to 0.
		int alpha = m_initialAlpha - (int)(m_initialAlpha * time / m_speed);
		if(alpha < 0) alpha = 0;
		m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color.getBlue(), alpha);
	}

	private void updateStatus(){
		if(m_color.getAlpha() == 0) setStatus(Status.FINISHED);
	}
}
