/*
 * A drag that carries both the current point and the point of the press that started it; as a
 * subclass, it matches searches for MouseButtonEvent.
 */
package evvedex.eventsource;

import java.awt.Component;
import java.awt.geom.Point2D;

public class MouseDragEvent extends MouseButtonEvent
{
    public final static String TYPE_MOUSE_DRAGGED = "MouseDragged";

    /**
     * Filled from the press point that MouseEventSource recorded last.
     */
    private Point2D m_startPoint;

    public MouseDragEvent(Object source,
                          Component component,
                          Point2D point,
                          Point2D startPoint)
    {
        super(source, TYPE_MOUSE_DRAGGED,  component, point);
        m_startPoint = startPoint;
    }

    public Point2D getStartPoint() {
        return m_startPoint;
    }
}
