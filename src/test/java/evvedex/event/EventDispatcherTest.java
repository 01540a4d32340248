/*
 * Checks EventDispatcher with consumers that log "name:type", adding "@swing" when they run on the
 * Swing event thread. fireEvent delivers to each consumer of the event's type before it returns.
 * fireEventLater only queues the delivery on the Swing thread, so the second test needs Rig.flush
 * before it reads the log.
 */
package evvedex.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evvedex.Rig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class EventDispatcherTest {
    private final List<String> log = new ArrayList<>();
    private final EventDispatcher dispatcher = new EventDispatcher();

    /**
     * The consumer hears only the types it lists, because the dispatcher reads them through
     * getConsumingEventType.
     */
    private EventConsumer consumer(String name, String... types) {
        return new EventConsumer() {
            public void eventFired(Event event, EventDispatcher d) {
                log.add(name + ":" + event.getType() + (SwingUtilities.isEventDispatchThread() ? "@swing" : ""));
            }
            public String[] getConsumingEventType() {
                return types;
            }
        };
    }

    private static Event event(String type) {
        return new AbstractEvent(EventDispatcherTest.class, type) { };
    }

    @Test
    public void eventsReachTheConsumersOfTheirTypeInOrderUntilRemoved() {
        EventConsumer a = consumer("a", "X", "Y");
        dispatcher.addEventConsumer(a);
        dispatcher.addEventConsumer(consumer("b", "X"));
        dispatcher.fireEvent(event("X"));
        dispatcher.fireEvent(event("Y"));
        // No consumer lists Z, so this event adds nothing to the log.
        dispatcher.fireEvent(event("Z"));
        dispatcher.removeEventConsumer(a);
        // Once a is removed, X reaches only b, and Y reaches no one.
        dispatcher.fireEvent(event("X"));
        dispatcher.fireEvent(event("Y"));
        // For X, a comes before b, which is the order in which they were added.
        assertEquals(Arrays.asList("a:X", "b:X", "a:Y", "b:X"), log);
    }

    @Test
    public void laterEventsRunOnTheSwingThreadInOrder() {
        dispatcher.addEventConsumer(consumer("a", "X", "Y"));
        Rig.edt(() -> {
            dispatcher.fireEventLater(event("X"));
            dispatcher.fireEventLater(event("Y"));
            // This block itself runs on the Swing thread, so the queued events can't run until it
            // returns, and the log is still empty here.
            assertTrue(log.isEmpty());
        });
        // invokeAndWait queues flush's empty tasks behind the two queued events, so both events
        // have run when flush returns.
        Rig.flush();
        assertEquals(Arrays.asList("a:X@swing", "a:Y@swing"), log);
    }
}
