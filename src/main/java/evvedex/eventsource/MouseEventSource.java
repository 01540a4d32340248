/*
 * Listens for mouse presses, releases and drags on the EvveDex component and fires each at once
 * through the dispatcher, on the thread delivering the mouse event. Each press records its point,
 * so later drag events can report where the drag started. Clicks, moves, entering and exiting are
 * ignored.
 */
package evvedex.eventsource;

import evvedex.EvveDex;
import evvedex.event.EventDispatcher;
import evvedex.event.EventSource;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Turns mouse input on the EvveDex component into dispatcher events.
 */
public class MouseEventSource
        implements EventSource, 
                   MouseListener,
                   MouseMotionListener
{
    private EvveDex m_evveDex;
    private EventDispatcher m_eventDispatcher;
    /**
     * Starts at (0,0), so a drag before any recorded press reports the origin as its start.
     */
    private Point m_lastClickPoint = new Point();

    public MouseEventSource(EvveDex evveDex)
    {
        m_evveDex = evveDex;
        m_eventDispatcher = m_evveDex.getEventDispatcher();
        // Listeners are added in the constructor, so each instance created adds another pair of
        // listeners to the component.
        initEventListener();
    }

    private void initEventListener()
    {
        m_evveDex.getComponent().addMouseListener(this);
        m_evveDex.getComponent().addMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A popup-trigger press fires nothing and leaves the last click point unchanged, while
        // releases below are fired whether or not they trigger a popup.
        if ( !e.isPopupTrigger() )
        {
            m_lastClickPoint = e.getPoint();
            m_eventDispatcher.fireEvent(
                    new MouseButtonEvent(this, MouseButtonEvent.TYPE_MOUSE_PRESSED,
                                         e.getComponent(), e.getPoint()));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        m_eventDispatcher.fireEvent(
                new MouseButtonEvent(this, MouseButtonEvent.TYPE_MOUSE_RELEASED,
                                     e.getComponent(), e.getPoint()));
    }

    @Override
    public void mouseExited(MouseEvent e) { }

    @Override
    public void mouseClicked(MouseEvent e) { }

    @Override
    public void mouseEntered(MouseEvent e) { }

    @Override
    public void mouseDragged(MouseEvent e) {
        if ( !e.isPopupTrigger() )
        {
            m_eventDispatcher.fireEvent(
                    new MouseDragEvent(this, e.getComponent(), e.getPoint(),
                                       m_lastClickPoint));
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) { }

    @Override
    public String[] getFiringEventType() {
        return new String[]{ MouseButtonEvent.TYPE_MOUSE_PRESSED,
                             MouseButtonEvent.TYPE_MOUSE_RELEASED,
                             MouseDragEvent.TYPE_MOUSE_DRAGGED };
    }
}
