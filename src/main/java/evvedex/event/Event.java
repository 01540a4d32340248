package evvedex.event;

/**
 * Contract for events that the dispatcher routes by type string and that can be chained to the
 * event that caused them.
 */
public interface Event
{
    public String getType();
    public Object getSource();
    public Event getParentEvent();
    public <E extends Event> E findParentEvent(Class<E> eventClass);
    public Event getRootEvent();
}
