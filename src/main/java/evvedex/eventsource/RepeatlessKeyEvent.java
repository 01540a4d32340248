/*
 * A key press or release that wraps the AWT KeyEvent. Instances come only from the two factory
 * methods, which fix the type string.
 */
package evvedex.eventsource;

import evvedex.event.AbstractEvent;

import java.awt.event.KeyEvent;

public class RepeatlessKeyEvent extends AbstractEvent
{
    public static final String TYPE_KEY_RELEASED = "KeyReleased";
    public static final String TYPE_KEY_PRESSED = "KeyPressed";

    public static RepeatlessKeyEvent keyPressedEvent(Object source,
                                                     KeyEvent keyEvent)
    {
        return new RepeatlessKeyEvent(source, TYPE_KEY_PRESSED, keyEvent);
    }

    public static RepeatlessKeyEvent keyReleasedEvent(Object source,
                                                      KeyEvent keyEvent)
    {
        return new RepeatlessKeyEvent(source, TYPE_KEY_RELEASED, keyEvent);
    }

    private KeyEvent m_keyEvent;

    /**
     * The constructor is private, so the type is always one of the two constants above.
     */
    private RepeatlessKeyEvent(Object source,
                               String type,
                               KeyEvent keyEvent)
    {
        super(source, type);
        m_keyEvent = keyEvent;
    }

    public KeyEvent getKeyEvent() {
        return m_keyEvent;
    }
}
