/*
 * Implemented by input sources to list the event type strings they fire.
 */
package evvedex.event;

public interface EventSource
{
    public String[] getFiringEventType();
}
