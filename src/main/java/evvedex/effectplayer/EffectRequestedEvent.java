/*
 * An event asking EffectPlayer to draw an effect at a point, together with the component whose
 * coordinates that point uses. It keeps a parent event, so the chain that caused it can still be
 * searched.
 */
package evvedex.effectplayer;

import evvedex.event.AbstractEvent;
import evvedex.event.Event;

import java.awt.Component;
import java.awt.geom.Point2D;

public class EffectRequestedEvent extends AbstractEvent
{
    public final static String TYPE_EFFECT_REQUESTED = "EffectRequested";

    private Point2D m_point;
    private Component m_component;

    public EffectRequestedEvent(Object source,
                                Event parentEvent,
                                Component component,
                                Point2D point)
    {
        super(source, parentEvent, TYPE_EFFECT_REQUESTED);
        m_component = component;
        m_point = point;
    }

    public Point2D getPoint()
    {
        return m_point;
    }

    public Component getComponent()
    {
        return m_component;
    }
}
