/*
 * Base for events linked into a chain, where each event may point to the event that caused it.
 * findParentEvent and getRootEvent walk that chain through the Event interface, and toString
 * prints it from this event back to its root.
 */
package evvedex.event;

import java.util.EventObject;

public abstract class AbstractEvent extends EventObject implements Event
{
    protected Event parentEvent;
    protected String type;

    protected AbstractEvent(Object source, String type)
    {
        super(source);
        this.type = type;
    }

    protected AbstractEvent(Object source,
                         Event parentEvent,
                         String type)
    {
        this(source, type);
        this.parentEvent = parentEvent;
    }

    public void setParentEvent(Event event)
    {
        parentEvent = event;
    }

    public Event getParentEvent()
    {
        return parentEvent;
    }

    protected void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
    
    public <E extends Event> E findParentEvent(Class<E> eventClass)
    {
        // This event is checked first, so an event of the searched class finds itself.
        // isAssignableFrom also accepts subclasses: a search for MouseButtonEvent finds a
        // MouseDragEvent.
        if ( eventClass.isAssignableFrom(this.getClass()) )
        {
            return eventClass.cast(this);
        }
        else
        {
            if (parentEvent == null)
            {
                return null;
            }
            else
            {
                return parentEvent.findParentEvent(eventClass);
            }
        }
    }

    public Event getRootEvent()
    {
        // An event without a parent is its own root.
        if ( parentEvent == null )
            return this;
        else
            return parentEvent.getRootEvent();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()
               + "[type=" + type + "]");
        if (parentEvent != null)
        {
            // Output reads child first, for example "A[type=X]<-B[type=Y]".
            sb.append("<-");
            sb.append(parentEvent.toString());
        }
        return sb.toString();
    }
}
