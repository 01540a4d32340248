/*
 * Routes events to consumers by type string. Consumers are listed under each type they name.
 * fireEvent calls them at once, on the caller's thread, in registration order. fireEventLater
 * queues the event and has the Swing event thread drain the queue later.
 */
package evvedex.event;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.swing.SwingUtilities;

public class EventDispatcher
{
    /**
     * One list per type; a consumer added twice is called twice for each event.
     */
    private Map<String, List<EventConsumer>> m_eventConsumerMap = new HashMap<>();
    private Queue<Event> m_eventQueue = new LinkedList<>();

    /**
     * Collapses many fireEventLater calls into a single pending invokeLater. Example: three calls
     * made before the Swing thread runs schedule one run, which fires all three events in queue
     * order.
     */
    private class DispatchQueuedEventInvoker implements Runnable
    {
        private boolean m_invokeLater = false;

        public void invokeLater()
        {
            if ( !m_invokeLater )
            {
                m_invokeLater = true;
                SwingUtilities.invokeLater(this);
            }
        }

        @Override
        public void run()
        {
            // The flag is cleared before draining, so an event queued after the loop below has
            // ended still schedules a new run instead of waiting in the queue.
            m_invokeLater = false;
            dispatchQueuedEvent();
        }
    }

    private DispatchQueuedEventInvoker m_invoker = new DispatchQueuedEventInvoker();

    public void addEventConsumer(EventConsumer consumer)
    {
        for (String type : consumer.getConsumingEventType())
        {
            addEventConsumer(consumer, type);
        }
    }

    private void addEventConsumer(EventConsumer consumer,
                                  String eventType)
    {
        List<EventConsumer> l = getEventConsumerList(eventType);
        l.add(consumer);
    }

    private List<EventConsumer> getEventConsumerList(String eventType)
    {
        List<EventConsumer> l = m_eventConsumerMap.get(eventType);
        if ( l == null )
        {
            l = new LinkedList<>();
            m_eventConsumerMap.put(eventType, l);
        }
        return l;
    }

    public void removeEventConsumer(EventConsumer consumer)
    {
        for (String type : consumer.getConsumingEventType())
        {
            removeEventConsumer(consumer, type);
        }
    }

    private void removeEventConsumer(EventConsumer consumer,
                                     String eventType)
    {
        List<EventConsumer> l = m_eventConsumerMap.get(eventType);
        l.remove(consumer);
    }

    public void fireEvent(Event event)
    {
        // Events of a type with no registered consumers are dropped without notice.
        List<EventConsumer> l = m_eventConsumerMap.get(event.getType());
        if ( l == null )
            return;
        for (EventConsumer ec: l)
        {
            ec.eventFired(event, this);
        }
    }

    public void fireEventLater(Event event)
    {
        m_eventQueue.offer(event);
        m_invoker.invokeLater();
    }

    synchronized public void dispatchQueuedEvent()
    {
        while( !m_eventQueue.isEmpty() )
        {
            Event e = m_eventQueue.poll();
            fireEvent(e);
        }
    }
}
