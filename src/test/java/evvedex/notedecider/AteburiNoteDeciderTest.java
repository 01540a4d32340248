/*
 * Loads the three lines "cd", "e [fa]" and "g" through ateburiMode. After that, each press and
 * release anywhere on the panel plays the file's next note or chord, using the decider that
 * ateburiMode installs.
 */
package evvedex.notedecider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evvedex.Rig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AteburiNoteDeciderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Rig rig;
    private AteburiNoteDecider decider;

    @Before
    public void load() throws Exception {
        rig = Rig.build();
        File file = folder.newFile("song.txt");
        Files.write(file.toPath(), "cd\ne [fa]\ng\n".getBytes());
        rig.evveDex.ateburiMode(file);
        decider = (AteburiNoteDecider) rig.evveDex.getMouseButtonNoteDecider();
        rig.sent.clear();
    }

    @After
    public void destroy() {
        rig.destroy();
    }

    private String play() {
        rig.sent.clear();
        rig.press(10, 10);
        rig.release(10, 10);
        // Every note-on here has a matching note-off, so the first half of the messages holds just
        // the note-ons. A chord gives several.
        return String.join(",", rig.sent.subList(0, rig.sent.size() / 2));
    }

    private int next() {
        return decider.checkNextNote().getNotes()[0];
    }

    @Test
    public void notesComeInOrderAndWrapToTheStart() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++)
            sb.append(play()).append(" ");
        // The six presses play c, d, e, the chord f and a (41 and 45 in one press), and g (43),
        // then wrap back to c.
        assertEquals("90 3C 5D 90 3E 5D 90 40 5D 90 41 5D,90 45 5D 90 43 5D 90 3C 5D ", sb.toString());
    }

    @Test
    public void backGoesToTheLineStartThenToThePreviousLine() {
        // At the very start, going back leaves the next note at c (60).
        decider.backToLineStart();
        assertEquals(60, next());
        play();
        play();
        play();
        assertEquals(65, next());
        // After c, d and e have been played, the next note is the chord. Going back returns to e,
        // the start of that line. A second call, already at a line start, moves to c at the start
        // of the previous line.
        decider.backToLineStart();
        assertEquals(64, next());
        decider.backToLineStart();
        assertEquals(60, next());
        assertEquals(Arrays.asList("cd", "^"), Arrays.asList(rig.evveDex.getGuideAnimation().getGuide()).subList(1, 3));
        play();
        decider.backToStart();
        assertEquals(60, next());
    }

    @Test
    public void pitchAndOctaveAreAddedWhenPlayed() {
        rig.evveDex.getPlayingManager().setPitch(2);
        rig.evveDex.getPlayingManager().setOctave(-1);
        rig.evveDex.getPlayingManager().setVelocity(10);
        // 60 + 2 - 12 = 50 (0x32), at velocity 10 (0x0A). Next is d, 62, with no shift, because
        // the shift is applied only when a note is played.
        assertEquals("90 32 0A", play());
        assertEquals(62, next());
    }

    @Test
    public void createChoosesTheMidiDeciderByExtension() throws Exception {
        // The extension check ignores case, so .MID picks the MIDI decider. A name ending in .txt
        // is read as text even though ".mid" appears in it.
        File mid = Rig.midi(folder.newFile("SONG.MID"), new int[][] {{0, 60, 0}});
        assertSame(MidiAteburiNoteDecider.class, AteburiNoteDecider.create(rig.evveDex, mid).getClass());
        File text = folder.newFile("song.mid.txt");
        Files.write(text.toPath(), "c".getBytes());
        assertSame(AteburiNoteDecider.class, AteburiNoteDecider.create(rig.evveDex, text).getClass());
    }
}
