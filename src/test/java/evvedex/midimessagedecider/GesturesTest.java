/*
 * Sends mouse press, drag and release to the 800 by 300 key panel through Rig and checks the MIDI
 * bytes that reach the synthesizer for note, pitch-bend and modulation gestures. The default
 * decider splits the width into 18 keys. The centre of the first key sounds note 60 (3C) at
 * velocity 93 (5D).
 */
package evvedex.midimessagedecider;

import static org.junit.Assert.assertEquals;

import evvedex.EvveDex;
import evvedex.Rig;
import evvedex.notedecider.WhiteKeyTypeNoteDecider;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GesturesTest {
    /**
     * This is the width of one key, about 44.4 pixels. key(i) gives the x of a point i key-widths
     * from the left edge.
     */
    private static final double W = 800 / 18.0;

    private Rig rig;
    private EvveDex evveDex;

    @Before
    public void build() {
        rig = Rig.build();
        evveDex = rig.evveDex;
    }

    @After
    public void destroy() {
        rig.destroy();
    }

    private static int key(double i) {
        return (int) (W * i);
    }

    @Test
    public void normalBendIsClampedNeedsAHeldNoteAndResetsOnRelease() {
        evveDex.setPitchBendMidiMessageDecider(new PitchBendMidiMessageDecider.NormalPitchBend(evveDex));
        // With no modulation decider set, only note and bend messages are sent.
        evveDex.setModulationChangeMidiMessageDecider(null);
        rig.sent.clear();
        // A drag before any press sends nothing, as the first assertion shows. A press and release
        // with no drag between them send no bend reset either.
        rig.drag(key(0.5) + 40, 150);
        rig.press(key(0.5), 150);
        rig.release(key(0.5), 150);
        assertEquals(Arrays.asList("90 3C 5D", "80 3C 5D"), rig.sent);

        rig.sent.clear();
        rig.press(key(0.5), 150);
        // One pixel to the right gives E0 03 40, which is LSB 3 and MSB 0x40, or 8195, just 3
        // above the centre of 8192. A drag of 60 pixels either way clamps to 16383 (7F 7F) or 0
        // (00 00). Release sends the note-off, then a reset to the centre (00 40).
        rig.drag(key(0.5) + 1, 150);
        rig.drag(key(0.5) + 60, 150);
        rig.drag(key(0.5) - 60, 150);
        rig.release(key(0.5) - 60, 150);
        assertEquals(Arrays.asList("90 3C 5D", "E0 03 40", "E0 7F 7F", "E0 00 00", "80 3C 5D", "E0 00 40"), rig.sent);
        // There is one effect for each of the two notes and one for the flip from bending up to
        // bending down.
        assertEquals("two notes and one flip of the bend's direction", 3, rig.effects().size());
    }

    @Test
    public void modulationFollowsTheVerticalDragAndResetsOnlyAfterADrag() {
        // This first press and release are played before the recording is cleared.
        rig.press(key(0.5), 150);
        rig.release(key(0.5), 150);
        rig.sent.clear();
        rig.press(key(0.5), 150);
        // With the default deciders, y 200 gives modulation 0 and y 0 gives 127. After the drag,
        // release sends B0 01 00 after the note-off.
        rig.drag(key(0.5), 200);
        rig.drag(key(0.5), 0);
        rig.release(key(0.5), 0);
        assertEquals(Arrays.asList("90 3C 5D", "B0 01 00", "B0 01 7F", "80 3C 5D", "B0 01 00"), rig.sent);
    }

    @Test
    public void glissandoRetriggersOnlyOnAnotherKey() {
        rig.press(key(0.5), 150);
        rig.drag(key(0.9), 150);
        // x -100 is off the panel, but note 60 keeps sounding. Only the move onto the second key,
        // at 1.5, turns it off and sounds 61 (3D).
        rig.drag(-100, 150);
        rig.drag(key(1.5), 150);
        rig.release(key(1.5), 150);
        assertEquals(Arrays.asList("90 3C 5D", "B0 01 00", "B0 01 00", "80 3C 5D", "B0 01 00", "90 3D 5D", "B0 01 00", "80 3D 5D", "B0 01 00"),
                rig.sent);
    }

    @Test
    public void portamentoSpansTheKeysAndMarksCrossingAKeyCentre() {
        evveDex.setDefaultMouseButtonNoteDecider(new WhiteKeyTypeNoteDecider(evveDex));
        evveDex.normalMode();
        evveDex.setPitchBendMidiMessageDecider(new PitchBendMidiMessageDecider.PortamentPitchBend(evveDex));
        // With a sensitivity of 18, the 8192 steps above the centre span 18 semitones, about 455
        // steps per semitone.
        assertEquals(18, evveDex.getPlayingManager().getPitchBendSensitivity());
        evveDex.setModulationChangeMidiMessageDecider(null);
        rig.sent.clear();
        double w = 800 / 11.0;
        rig.press((int) (w * 0.5), 150);
        rig.drag((int) (w * 1.75), 150);
        rig.drag((int) (w * 1.25), 150);
        // w is about 72.7. x 127 is 1.746 key-widths, 0.246 past D's centre toward E, or 62.49.
        // That is 2.49 semitones above 60, which is 1134 steps, so 9326, sent LSB first as 6E 48.
        // x 90 works out to 61.475, giving 671 steps, so 8863, sent as 1F 45.
        assertEquals(Arrays.asList("90 3C 5D", "E0 6E 48", "E0 1F 45"), rig.sent);
        // There is one effect for the note and one mark for passing D's centre at 1.5 on the way
        // back.
        assertEquals(2, rig.effects().size());
    }
}
