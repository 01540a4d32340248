package evvedex.event;

/**
 * Receives the events whose types are listed by getConsumingEventType.
 */
public interface EventConsumer
{
    public void eventFired(Event event, EventDispatcher dispatcher);
    public String[] getConsumingEventType();
}
