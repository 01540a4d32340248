/*
 * Receives Button clicks and auto-repeat ticks, with the originally pressed component and point.
 */
package evvedex.gui;

import java.awt.Component;
import java.awt.Point;

public interface ButtonListener {
    public void buttonPressed(Button source, Component component, Point location);
    public void buttonRepeated(Button source, Component component, Point location);
}
