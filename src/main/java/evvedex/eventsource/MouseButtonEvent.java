/*
 * A mouse press or release on a component, with the point in that component's coordinates; the
 * type string tells which of the two it is. EffectPlayer looks for it in a note's parent chain to
 * place effects at the clicked point.
 */
package evvedex.eventsource;

import evvedex.event.AbstractEvent;
import evvedex.event.Event;

import java.awt.Component;
import java.awt.geom.Point2D;

public class MouseButtonEvent extends AbstractEvent implements Event
{
    public final static String TYPE_MOUSE_PRESSED = "MousePressed";
    public final static String TYPE_MOUSE_RELEASED = "MouseReleased";

    private Component m_component;
    private Point2D m_point;

    public MouseButtonEvent(Object source, String type, 
                            Component component, Point2D point)
    {
        super(source, type);
        m_component = component;
        m_point = point;
    }

    public Component getComponent() {
        return m_component;
    }

    public Point2D getPoint() {
        return m_point;
    }
}
