/*
 * Draws a button as a triangle outline pointing up or down, rebuilding the polygon whenever the
 * direction or the size changes.
 */
package evvedex.gui;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class TriangleButton extends Button {
    public enum Direction { Up, Down };

    private Direction m_direction = Direction.Up;

    private Polygon m_triangle;
    private BasicStroke m_stroke = new BasicStroke(1f);



    public TriangleButton(Direction direction) {
        super();
        m_direction = direction;
        updateTriangle();
    }

    public TriangleButton() {
        this(Direction.Up);
    }

    protected  void paintComponent(Graphics2D g) {
        g.setColor(getColor());
        g.setStroke(m_stroke);
        g.draw(m_triangle);
    }

    public Direction getDirection() {
        return m_direction;
    }

    public void setDirection(Direction direction) {
        m_direction = direction;
        updateTriangle();
    }

    /**
     * Vertices are inset by the line width, and the apex sits at the horizontal center. For Up at
     * 40x40 with width 1, the points are apex (20,1) and base (39,39) and (1,39).
     */
    private void updateTriangle() {
        m_triangle = new Polygon();
        // Reads m_size, which Button's constructor has already set to 30x30 before the subclass
        // constructor calls this.
        double w = m_size.getWidth();
        double h = m_size.getHeight();
        double lw = m_stroke.getLineWidth();

        switch (m_direction) {
        case Up:
            // The cast applies before the division, so an odd width such as 31 places the apex at
            // 15.
            m_triangle.addPoint((int)w/2, (int)lw);
            m_triangle.addPoint((int)(w-lw), (int)(h-lw));
            m_triangle.addPoint((int)(lw), (int)(h-lw));
            break;
        case Down:
            m_triangle.addPoint((int)(lw), (int)lw);
            m_triangle.addPoint((int)(w-lw), (int)lw);
            m_triangle.addPoint((int)w/2, (int)(h-lw));
            break;
        default:
        }
    }

    @Override
    public void setSize(Dimension size) {
        super.setSize(size);
        updateTriangle();
    }
}
