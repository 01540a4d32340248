/*
 * Filters out key auto-repeat. A pressed flag is kept per key code: KeyPressed fires only on the
 * first press after a release, while KeyReleased fires on every release. Both are fired at once
 * through the dispatcher.
 */
package evvedex.eventsource;

import evvedex.EvveDex;
import evvedex.event.EventDispatcher;
import evvedex.event.EventSource;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

public class RepeatlessKeyEventSource implements EventSource, KeyListener
{
    private EventDispatcher m_eventDispatcher;
    /**
     * Key codes not in the map count as not pressed.
     */
    private Map<Integer, Boolean> m_keyPressingMap = new HashMap<>();

    public RepeatlessKeyEventSource(EvveDex evveDex)
    {
        m_eventDispatcher = evveDex.getEventDispatcher();
        evveDex.getComponent().addKeyListener(this);
    }

    @Override
    public String[] getFiringEventType() {
        return new String[] { RepeatlessKeyEvent.TYPE_KEY_PRESSED,
                              RepeatlessKeyEvent.TYPE_KEY_RELEASED };
    }

    @Override
    public void keyTyped(KeyEvent e) { }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // Example: holding a key produces repeated keyPressed calls; only the first one fires, and
        // the rest return here until keyReleased clears the flag.
        if ( isKeyPressing(e) )
            return;

        setKeyPressing(e, true);
        m_eventDispatcher.fireEvent(RepeatlessKeyEvent.keyPressedEvent(this, e));
    }

    private void setKeyPressing(KeyEvent e, boolean b)
    {
        m_keyPressingMap.put(e.getKeyCode(), b);
    }

    private boolean isKeyPressing(KeyEvent e)
    {
        Boolean b = m_keyPressingMap.get(e.getKeyCode());
        if (b == null)
            return false;
        else
            return b;
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        // Clearing the flag lets the next press fire again; the release is fired even when no
        // press was recorded for the key.
        setKeyPressing(e, false);
        m_eventDispatcher.fireEvent(RepeatlessKeyEvent.keyReleasedEvent(this, e));
    }
}
