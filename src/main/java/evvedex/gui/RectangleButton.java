/*
 * Draws a button as a rectangle outline in the button color, and rebuilds the rectangle whenever
 * the size changes.
 */
package evvedex.gui;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class RectangleButton extends Button {
    private Rectangle2D m_rectangle;
    private BasicStroke m_stroke = new BasicStroke(1f);

    public RectangleButton() {
        super();
        updateRectangle();
    }

    public BasicStroke getStroke() {
        return m_stroke;
    }

    public void setStroke(BasicStroke stroke) {
        // The rectangle is not rebuilt here; a new line width takes effect on the next setSize.
        m_stroke = stroke;
    }

    @Override
    public void setSize(Dimension size) {
        super.setSize(size);
        updateRectangle();
    }

    private void updateRectangle() {
        // Width and height shrink by the line width to keep the stroke inside the component; a
        // 40x20 size with a 1-pixel stroke gives a 39x19 rectangle.
        m_rectangle = new Rectangle2D.Double(0, 0, getSize().getWidth()-m_stroke.getLineWidth(), getSize().getHeight()-m_stroke.getLineWidth());
    }

    @Override
    protected void paintComponent(Graphics2D g) {
        g.setColor(getColor());
        g.setStroke(m_stroke);
        g.draw(m_rectangle);
    }

    
}
