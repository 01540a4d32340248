package evvedex;

import animation.Animation;
import animation.AnimationManager;

import evvedex.noteplayer.MIDIDevicePlayer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Test helper: an EvveDex built and init()ed as AnoJ.run() builds it, the MIDI messages that reach
 * the synthesizer, and input given where a user gives it.
 */
public class Rig {
    /**
     * Unlike Runnable, an Action may throw checked exceptions; edt() rethrows them wrapped in a
     * RuntimeException.
     */
    public interface Action { void run() throws Exception; }

    public final EvveDexAnimationRunner runner;
    public final EvveDex evveDex;
    public final JComponent panel;
    /** Messages sent to the synthesizer since the rig was built, as hex strings ("90 3C 5D"). */
    public final List<String> sent;

    public Rig(EvveDexAnimationRunner runner, EvveDex evveDex) {
        this.runner = runner;
        this.evveDex = evveDex;
        panel = (JComponent) evveDex.getComponent();
        // Recording starts here, so messages sent while init() ran in build() are not in the list.
        sent = record(evveDex);
    }

    /** Builds an EvveDex the way AnoJ.run() does, on a key panel of 800 by 300. */
    public static Rig build() {
        // Carries the results out of the lambda, which can only capture effectively final locals.
        Object[] made = new Object[2];
        edt(() -> {
            EvveDexAnimationRunner runner = new EvveDexAnimationRunner();
            EffectManager effectManager = new EffectManager(runner.getEffectAnimationRunner(), runner.getEffectAnimationRunner().getComponent());
            // The panel is sized before the EvveDex is made and init() runs, so whatever they read
            // from it sees 800 by 300. The tests place their clicks from that width.
            runner.getPlayingPanelAnimationRunner().getJPanel().setSize(800, 300);
            EvveDex evveDex = new EvveDex(effectManager, runner.getPlayingPanelAnimationRunner(), runner.getPlayingPanelAnimationRunner().getJPanel());
            evveDex.init();
            made[0] = runner;
            made[1] = evveDex;
        });
        return new Rig((EvveDexAnimationRunner) made[0], (EvveDex) made[1]);
    }

    public void destroy() {
        edt(() -> evveDex.destroy());
    }

    /** Puts a recording receiver in front of the synthesizer's and returns what it records. */
    public static List<String> record(EvveDex evveDex) {
        MIDIDevicePlayer player = evveDex.getPlayingManager().getMidiDevicePlayer();
        // Swaps the player's private m_receiver by reflection; if the field is renamed, this fails
        // with IllegalArgumentException.
        Receiver real = (Receiver) field(player, "m_receiver");
        // Written from whichever thread sends and read from the test thread, so the list is a
        // concurrent one.
        List<String> sent = new CopyOnWriteArrayList<>();
        set(player, "m_receiver", new Receiver() {
            public void send(MidiMessage message, long timeStamp) {
                // Recorded before forwarding, so a message is listed even if the real receiver
                // throws.
                sent.add(hex(message));
                real.send(message, timeStamp);
            }
            public void close() {
                real.close();
            }
        });
        return sent;
    }

    /**
     * Writes a PPQ 480 MIDI file with one track per array: the track name "T" and its index at tick
     * 0, then each {channel, note, tick} as a note-on of velocity 100 and its note-off 100 ticks on.
     */
    public static File midi(File file, int[][]... tracks) throws Exception {
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        for (int t = 0; t < tracks.length; t++) {
            Track track = sequence.createTrack();
            byte[] name = ("T" + t).getBytes();
            // Meta type 0x03 is the standard MIDI track name.
            track.add(new MidiEvent(new MetaMessage(0x03, name, name.length), 0));
            for (int[] n : tracks[t]) {
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n[0], n[1], 100), n[2]));
                // The note-off has velocity 0 and sits 100 ticks after its note-on.
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, n[0], n[1], 0), n[2] + 100));
            }
        }
        // Type 1 file, so each array keeps its own track.
        MidiSystem.write(sequence, 1, file);
        return file;
    }

    public static String hex(MidiMessage m) {
        StringBuilder sb = new StringBuilder();
        // Example: a note-on of note 60 at velocity 93 on channel 0 gives "90 3C 5D".
        for (int i = 0; i < m.getLength(); i++)
            sb.append(i == 0 ? "" : " ").append(String.format("%02X", m.getMessage()[i] & 0xFF));
        return sb.toString();
    }

    /** The animations an AnimationManager (a runner) holds now. */
    public static List<Animation> animations(AnimationManager manager) {
        List<Animation> l = new ArrayList<>();
        // Reads two private fields by reflection: the manager's container list and each
        // container's m_animation.
        for (Object container : (Collection<?>) field(manager, "m_animationContainerList"))
            l.add((Animation) field(container, "m_animation"));
        return l;
    }

    public List<Animation> effects() {
        // Flushed first, so animations added by events fired later are counted.
        flush();
        return animations(evveDex.getEffectManager().getAnimationManager());
    }

    /** The status lines, newest first. */
    public static String[] status(EvveDex evveDex) {
        return (String[]) field(evveDex.getStatusAnimation(), "m_status");
    }

    public void press(int x, int y) { mouse(panel, MouseEvent.MOUSE_PRESSED, x, y); }
    public void release(int x, int y) { mouse(panel, MouseEvent.MOUSE_RELEASED, x, y); }
    public void drag(int x, int y) { mouse(panel, MouseEvent.MOUSE_DRAGGED, x, y); }

    public static void mouse(Component c, int id, int x, int y) {
        // The button mask is left off only on release, when the button is already up. The click
        // count is always 1.
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Presses and releases a key, with modifiers such as KeyEvent.SHIFT_DOWN_MASK. */
    public static void type(Component c, int keyCode, int modifiers) {
        key(c, KeyEvent.KEY_PRESSED, keyCode, modifiers);
        key(c, KeyEvent.KEY_RELEASED, keyCode, modifiers);
    }

    public static void key(Component c, int id, int keyCode, int modifiers) {
        // CHAR_UNDEFINED: handlers see only the key code and modifiers.
        edt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Runs what is queued on the Swing thread, such as events fired later. */
    public static void flush() {
        // Two round trips: a runnable queued by one that runs during the first trip lands behind
        // it and runs in the second. A longer chain needs more calls.
        edt(() -> { });
        edt(() -> { });
    }

    public static void edt(Action action) {
        Throwable[] thrown = new Throwable[1];
        // Catches everything on the Swing thread so it is rethrown on the caller's, and a failed
        // assertion fails the test. RuntimeException and Error are rethrown as they are; checked
        // exceptions are wrapped.
        Runnable r = () -> {
            try {
                action.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        };
        try {
            // invokeAndWait throws an Error when called on the Swing thread itself, so there the
            // action runs directly.
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // Only interruption or an invocation failure land here, since r catches whatever the
            // action throws.
            throw new RuntimeException(e);
        }
        if (thrown[0] instanceof RuntimeException) throw (RuntimeException) thrown[0];
        if (thrown[0] instanceof Error) throw (Error) thrown[0];
        if (thrown[0] != null) throw new RuntimeException(thrown[0]);
    }

    public static Object field(Object o, String name) {
        try {
            return find(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object o, String name, Object value) {
        try {
            find(o.getClass(), name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field find(Class<?> c, String name) {
        // getDeclaredField sees only a class's own fields, so superclasses are searched too. The
        // most derived declaration wins when a name is declared twice.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }
}
