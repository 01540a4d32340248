package evvedex.event;

/**
 * Receives the events whose types are listed by getCosumingEventType.
 */
public interface EventConsumer
{
    public void eventFired(Event event, EventDispatcher dispatcher);
    public String[] getCosumingEventType();
}
