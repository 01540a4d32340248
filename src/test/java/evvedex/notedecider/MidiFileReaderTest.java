/*
 * Writes small PPQ 480 files with Rig.midi and reads them through MidiFileReader and
 * MidiAteburiNoteDecider. The checks cover the listing of tracks and channels, how onsets close
 * together are gathered into one chord and how measures are grouped into lines. They also check
 * the track and channel chosen by default and the refusal of a file with no notes or without PPQ
 * timing. lines() flattens what load returns into one string for comparison.
 */
package evvedex.notedecider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import evvedex.Rig;

import java.io.File;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MidiFileReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This is the number of ticks in one four-beat measure at 480 ticks per beat.
     */
    private static final int MEASURE = 480 * 4;

    /** Each line as its notes, a note as its pitches, with "|" after a note that a space follows. */
    private static String lines(AteburiFileLine[] lines) {
        StringBuilder sb = new StringBuilder();
        for (AteburiFileLine line : lines) {
            // A "/" marks the start of each line.
            sb.append("/");
            for (Note n : line.getNotes()) {
                sb.append(java.util.Arrays.toString(n.getNotes()));
                if (n.isSpaceFollows())
                    sb.append("|");
            }
        }
        return sb.toString();
    }

    @Test
    public void tracksNamesAndChannelsWithNotes() throws Exception {
        // Track 0 holds only its name. Track 1 has notes on channel 3 at ticks 0 and 480, and on
        // channel 1 at tick 0.
        MidiFileReader reader = new MidiFileReader(Rig.midi(folder.newFile("a.mid"), new int[0][],
                new int[][] {{3, 60, 0}, {1, 62, 0}, {3, 64, 480}}));
        MidiTrackInfo[] tracks = reader.getMidiTrackInfoes();
        assertEquals("0: T0 (0)", tracks[0].toString());
        assertEquals(0, tracks[0].getChannelInfoes().length);
        assertEquals("1: T1 (3)", tracks[1].toString());
        MidiChannelInfo[] channels = tracks[1].getChannelInfoes();
        // The channels are listed in ascending order, with channel 1 holding one note-on and
        // channel 3 holding two.
        assertArrayEquals(new int[] {1, 3}, new int[] {channels[0].getChannelNumber(), channels[1].getChannelNumber()});
        assertArrayEquals(new int[] {1, 2}, new int[] {channels[0].getNumberOfNoteOn(), channels[1].getNumberOfNoteOn()});
        // Loading track 1 on channel 1 keeps only that channel's note, 62.
        assertEquals("/[62]", lines(reader.load(1, 1)));
    }

    @Test
    public void chordsAreGatheredWithinTheQuantizeWindow() throws Exception {
        MidiFileReader reader = new MidiFileReader(Rig.midi(folder.newFile("a.mid"),
                new int[][] {{0, 60, 0}, {0, 64, 20}, {0, 67, 50}, {0, 72, 480}}));
        assertEquals(16, reader.getPolyphonicResolution());
        // The second and third onsets come 20 and 50 ticks after the first. At 16, all three form
        // one chord. At 32, only the first two do. At 64, none do. At 2, the wider window still
        // gathers the first three, but the note at tick 480 stays separate.
        assertEquals("/[60, 64, 67][72]", lines(reader.load(0, 0)));
        reader.setPolyphonicResolution(32);
        assertEquals("/[60, 64][67][72]", lines(reader.load(0, 0)));
        reader.setPolyphonicResolution(64);
        assertEquals("/[60][64][67][72]", lines(reader.load(0, 0)));
        reader.setPolyphonicResolution(2);
        assertEquals("/[60, 64, 67][72]", lines(reader.load(0, 0)));
    }

    @Test
    public void fourMeasuresWithNotesMakeALine() throws Exception {
        MidiFileReader reader = new MidiFileReader(Rig.midi(folder.newFile("a.mid"),
                new int[][] {{0, 60, 0}, {0, 62, 2 * MEASURE}, {0, 64, 2 * MEASURE + 960}, {0, 65, 3 * MEASURE},
                        {0, 67, 4 * MEASURE}, {0, 69, 5 * MEASURE}, {0, 71, 5 * MEASURE + 480}}));
        // Measure 1 has no notes and is skipped. The notes in measures 0, 2, 3 and 4 are each
        // followed by a space after their measure, and those four measures fill the first line.
        // Measure 5 starts the second line, and the file's last note has no space after it.
        assertEquals("/[60]|[62][64]|[65]|[67]|/[69][71]", lines(reader.load(0, 0)));
    }

    @Test
    public void defaultTrackIsTheOneWithTheLowestChannel() throws Exception {
        Rig rig = Rig.build();
        try {
            MidiAteburiNoteDecider decider = new MidiAteburiNoteDecider(rig.evveDex, Rig.midi(folder.newFile("a.mid"),
                    new int[0][], new int[][] {{3, 60, 0}}, new int[][] {{5, 62, 0}, {1, 64, 0}}, new int[][] {{1, 65, 0}}));
            // Tracks 2 and 3 both contain channel 1, the lowest channel, and the earlier of them,
            // track 2, is chosen. The first note is 64 from channel 1, not 62 from channel 5, even
            // though both start at tick 0.
            assertEquals(2, decider.getTrackNumber());
            assertEquals(1, decider.getChannelNumber());
            assertEquals(64, decider.checkNextNote().getNotes()[0]);
            decider.selectTrack(1);
            // Selecting track 1 switches to its only channel, 3.
            assertEquals(3, decider.getChannelNumber());
        } finally {
            rig.destroy();
        }
    }

    @Test
    public void filesWithoutNotesOrPpqTimingAreRefused() throws Exception {
        Rig rig = Rig.build();
        try {
            // A file whose one track holds only its name has no channel with notes, so the decider
            // refuses it.
            new MidiAteburiNoteDecider(rig.evveDex, Rig.midi(folder.newFile("a.mid"), new int[0][]));
            fail();
        } catch (InvalidMidiDataException e) {
            assertEquals("音の入ったチャンネルが見つかりません。", e.getMessage());
        } finally {
            rig.destroy();
        }
        File smpte = folder.newFile("b.mid");
        Sequence sequence = new Sequence(Sequence.SMPTE_25, 40);
        sequence.createTrack();
        MidiSystem.write(sequence, 1, smpte);
        try {
            // MidiFileReader refuses SMPTE timing itself, before any notes are read.
            new MidiFileReader(smpte);
            fail();
        } catch (InvalidMidiDataException e) {
            assertEquals("PPQ形式のMIDIファイルでないと読み込めません。", e.getMessage());
        }
    }
}
