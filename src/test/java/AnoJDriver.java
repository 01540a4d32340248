import evvedex.EvveDex;
import evvedex.EvveDexAnimationRunner;
import evvedex.Rig;
import evvedex.gui.ControllPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Test helper: AnoJ started as its main() starts it, with the menus and dialogs a user reaches.
 */
public class AnoJDriver extends Rig {
    public final AnoJ anoJ;

    private AnoJDriver(AnoJ anoJ) {
        // Reads the runner and the EvveDex that AnoJ holds, so the shared test helpers act on this
        // running program.
        super((EvveDexAnimationRunner) field(anoJ, "m_runner"), (EvveDex) field(anoJ, "m_evvedex"));
        this.anoJ = anoJ;
    }

    public static AnoJDriver start() {
        AnoJ anoJ = new AnoJ();
        edt(anoJ::run);
        return new AnoJDriver(anoJ);
    }

    public void close() {
        edt(() -> {
            // Disposes every window in the JVM, not only this program's, so a dialog left open by
            // one test cannot be found by the next.
            for (Window w : Window.getWindows())
                w.dispose();
            runner.cancel();
            // After 終了 the playing manager is already null, and destroy is skipped then.
            if (evveDex.getPlayingManager() != null)
                evveDex.destroy();
        });
    }

    public JFrame frame() {
        return (JFrame) field(anoJ, "m_frame");
    }

    public JPopupMenu menu() {
        return (JPopupMenu) field(anoJ, "m_menu");
    }

    public ControllPanel controllPanel() {
        return (ControllPanel) field(anoJ, "m_controllPanel");
    }

    /** The menu item reached from the right-click menu by these labels. */
    public JMenuItem item(String... path) {
        Component[] items = menu().getComponents();
        JMenuItem found = null;
        for (String label : path) {
            // Reset for each label. If labels repeat at one level, the last match wins.
            found = null;
            for (Component c : items)
                if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
                    found = (JMenuItem) c;
            if (found == null)
                throw new AssertionError("no menu item " + label);
            // A plain item in the middle of a path leaves the level unchanged, so the next label
            // is looked up among the same items.
            if (found instanceof JMenu)
                items = ((JMenu) found).getMenuComponents();
        }
        return found;
    }

    public void click(String... path) {
        JMenuItem item = item(path);
        edt(() -> item.doClick(0));
    }

    /** Clicks an item that opens a modal dialog, and returns the dialog's option pane. */
    public JOptionPane clickToDialog(String... path) {
        JMenuItem item = item(path);
        // invokeLater returns at once, so this thread can go on to find the dialog. The click that
        // opened it stays blocked on the event thread until the dialog is answered.
        SwingUtilities.invokeLater(() -> item.doClick(0));
        return dialog();
    }

    /** Opens a menu as the user does, so its items mark the current choice. */
    public JMenu open(String... path) {
        JMenu menu = (JMenu) item(path);
        edt(() -> {
            // Selecting and then deselecting fires the menu's listeners as opening it does, and
            // leaves it closed.
            menu.setSelected(true);
            menu.setSelected(false);
        });
        return menu;
    }

    /** Waits for the modal dialog that is showing and returns its option pane. */
    public static JOptionPane dialog() {
        // Polls up to 200 times at 50 ms, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = find(((JDialog) w).getContentPane(), JOptionPane.class);
                    if (pane != null)
                        return pane;
                }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Answers a dialog: chooses the input (if any) and presses OK. */
    public static void answer(JOptionPane pane, Object input) {
        edt(() -> {
            // Input goes in first, because setting the value closes the dialog and the dialog's
            // caller reads the input then.
            if (input != null)
                pane.setInputValue(input);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        flush();
    }

    public static boolean dialogShowing() {
        flush();
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                return true;
        return false;
    }

    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            // Depth first: the first match in component order is returned.
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
