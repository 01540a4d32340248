/*
 * Draws a custom-painted label that turns mouse presses into press and auto-repeat events for
 * registered ButtonListeners. A mouse press starts a Swing timer that first fires after 500 ms and
 * then every 50 ms. Each tick notifies listeners of a repeat. A release stops the timer and
 * reports a single press only if no tick has happened yet. Subclasses draw the shape in the
 * abstract Graphics2D paint method, using the size and color kept here.
 */
package evvedex.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.Timer;

public abstract class Button extends JLabel implements ActionListener {
    /**
     * Wait is idle, WaitForFirstRepeat means pressed with no timer tick yet, and Repeating means
     * at least one tick has fired during the current hold.
     */
    enum Status { Wait, WaitForFirstRepeat, Repeating };

    private List<ButtonListener> m_buttonListener = new LinkedList<ButtonListener>();

    protected Dimension m_size;
    private Color m_color = Color.GRAY;

    private int m_firstRepeatTime = 500;
    private int m_repeatTime = 50;
    private Timer m_repeatTimer;
    private Status m_status = Status.Wait;

    /**
     * Stored on each press so that both press and repeat notifications report the component and
     * point where the hold began.
     */
    private MouseEvent m_mousePressedEvent;

    public Button() {
        // The initial delay sets the wait before the first repeat; the timer's delay sets the
        // spacing of later repeats.
        m_repeatTimer = new Timer(m_repeatTime, this);
        m_repeatTimer.setInitialDelay(m_firstRepeatTime);

        m_size = new Dimension(30, 30);
        setPreferredSize(m_size);
        setMinimumSize(m_size);

        setForeground(m_color);
        setHorizontalAlignment(CENTER);

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The status is set before the timer starts, so the first tick always sees
                // WaitForFirstRepeat.
                m_status = Status.WaitForFirstRepeat;
                m_mousePressedEvent = e;
                m_repeatTimer.start();
            }
            public void mouseReleased(MouseEvent e) {
                m_repeatTimer.stop();
                // Release after 300 ms: no tick has run, so the status is unchanged and one press
                // fires. Release after 700 ms: a tick has already switched to Repeating, so that
                // hold is reported only as repeats.
                if (m_status == Status.WaitForFirstRepeat)
                    fireButtonPressed();
                m_status = Status.Wait;
            }
        });

    }

    public void addButtonListener(ButtonListener listener) {
        m_buttonListener.add(listener);
    }

    public void removeButtonListener(ButtonListener listener) {
        m_buttonListener.remove(listener);
    }

    protected void fireButtonPressed() {
        for (ButtonListener l : m_buttonListener)
            l.buttonPressed(this, m_mousePressedEvent.getComponent(), m_mousePressedEvent.getPoint());
    }

    protected void fireButtonRepeated() {
        for (ButtonListener l : m_buttonListener)
            l.buttonRepeated(this, m_mousePressedEvent.getComponent(), m_mousePressedEvent.getPoint());
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The subclass shape is drawn first, and the JLabel then paints its text on top of it.
        paintComponent((Graphics2D)g);
        super.paintComponent(g);
    }

    protected abstract void paintComponent(Graphics2D g);

    @Override
    public Dimension getSize() {
        // Returns the stored size, not the laid-out bounds, so subclasses compute their shape from
        // what setSize was given.
        return m_size;
    }

    @Override
    public void setSize(Dimension size) {
        m_size = size;
        setPreferredSize(size);
        setMinimumSize(size);
    }

    public Color getColor() {
        return m_color;
    }

    public void setColor(Color color) {
        m_color = color;
        setForeground(color);
    }

    // Called by the repeat timer while the button is held down
    public void actionPerformed(ActionEvent e) {
        // Leaving WaitForFirstRepeat here is what stops mouseReleased from also firing a press.
        if (m_status == Status.WaitForFirstRepeat) {
            m_status = Status.Repeating;
        }
        fireButtonRepeated();
    }
}
