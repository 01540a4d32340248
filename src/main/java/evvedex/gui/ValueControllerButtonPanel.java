/*
 * Stacks an up button, a mode button and a down button in a three-row grid to step one of several
 * Controllers. The mode button cycles which controller is active and shows its short name. Up and
 * down call the active controller's up or down on every click and every auto-repeat tick.
 * setValueControllers must be called before any button is used, because each action indexes into
 * the controller array.
 */
package evvedex.gui;

import evvedex.Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JPanel;

public class ValueControllerButtonPanel extends JPanel {
    private static final int BUTTON_GAP = 3;

    private Controller[] m_controllers;
    /**
     * Index of the active controller; changeMode keeps it between 0 and length minus 1.
     */
    private int m_valueControllersIndex;

    private TriangleButton m_upButton = new TriangleButton(TriangleButton.Direction.Up);
    private TriangleButton m_downButton = new TriangleButton(TriangleButton.Direction.Down);
    private RectangleButton m_modeButton = new RectangleButton();

    public ValueControllerButtonPanel() {
        super();
        init();
    }

    private void init() {
        // Sets a default cell size of 40, which ControllPanel's updateButtonSize later overrides
        // with its own button width.
        setSize(40);

        setLayout(new GridLayout(3, 1, BUTTON_GAP, BUTTON_GAP));

        add(m_upButton);
        add(m_modeButton);
        add(m_downButton);


        m_upButton.addButtonListener(new ButtonListener() {
            public void buttonPressed(Button source, Component component, Point location) {
                up(component, location);
            }

            public void buttonRepeated(Button source, Component component, Point location) {
                up(component, location);
            }
        });

        m_downButton.addButtonListener(new ButtonListener() {
            public void buttonPressed(Button source, Component component, Point location) {
                down(component, location);
            }

            public void buttonRepeated(Button source, Component component, Point location) {
                down(component, location);
            }
        });

        m_modeButton.addButtonListener(new ButtonListener() {
            public void buttonPressed(Button source, Component component, Point location) {
                changeMode();
            }

            public void buttonRepeated(Button source, Component component, Point location) {
            }
        });

    }

    private void up(Component component, Point location) {
        m_controllers[m_valueControllersIndex].up();
    }
    private void down(Component component, Point location) {
        m_controllers[m_valueControllersIndex].down();
    }

    private void setValueControllersIndex(int index) {
        m_valueControllersIndex = index;
        // Every index change goes through here so the mode button's label always names the active
        // controller.
        m_modeButton.setText(m_controllers[m_valueControllersIndex].getShortName());
    }

    public void changeMode() {
        int index = m_valueControllersIndex+1;
        // Wraps around: with 3 controllers, index 2 becomes 3 and resets to 0.
        if (m_controllers.length <= index)
            index = 0;
        setValueControllersIndex(index);
    }

    public void setSize(int size) {
        Dimension d = new Dimension(size, size);
        m_upButton.setSize(d);
        m_downButton.setSize(d);
        m_modeButton.setSize(d);
        // The minimum height covers three cells plus the two grid gaps; size 40 gives 40x126.
        setMinimumSize(new Dimension(size, size*3+BUTTON_GAP*2));
    }

    public void setColor(Color color) {
        m_upButton.setColor(color);
        m_downButton.setColor(color);
        m_modeButton.setColor(color);
    }

    public void setBackground(Color color) {
        // JPanel's constructor can call this before the button fields are initialized, while they
        // are still null.
        if (m_upButton == null)
            return;
        m_upButton.setBackground(color);
        m_downButton.setBackground(color);
        m_modeButton.setBackground(color);
    }

    public Controller[] getValueControllers() {
        return m_controllers;
    }

    public void setValueControllers(Controller[] valueControllers) {
        m_controllers = valueControllers;
        // Always restarts on the first controller; an empty array makes this throw
        // ArrayIndexOutOfBoundsException.
        setValueControllersIndex(0);
    }
}
