/*
 * Gives the device player a velocity of 128, modulation of 128, a note-off built with 16 and bends
 * offset 8192 and 8191 from the centre. Only the last message is sent.
 */
package evvedex.noteplayer;

import static org.junit.Assert.assertEquals;

import evvedex.Rig;
import evvedex.midimessagedecider.NoteOffMidiMessageDecidedEvent;
import evvedex.midimessagedecider.NoteOnMidiMessageDecidedEvent;
import evvedex.notedecider.MidiNote;
import evvedex.notedecider.Note;

import java.util.Arrays;

import org.junit.Test;

public class MIDIDevicePlayerTest {
    @Test
    public void valuesNoMessageCanHoldSendNothing() {
        Rig rig = Rig.build();
        try {
            MIDIDevicePlayer player = rig.evveDex.getPlayingManager().getMidiDevicePlayer();
            rig.sent.clear();
            player.send(NoteOnMidiMessageDecidedEvent.create(this, null, new Note(new int[] {60, 64}, 128), 0).getMessages());
            player.send(NoteOffMidiMessageDecidedEvent.noteOff(this, null, new Note(60, 93), 16).getMessages());
            player.noteOn(new MidiNote(0, 60, 128));
            player.pitchBendChange(0, 8192);
            player.modulationChange(0, 128);
            // The bend argument is an offset from the centre. 8191 + 8192 = 16383 fits in 14 bits
            // and is sent as 7F 7F, while 8192 would make 16384, which does not fit.
            player.pitchBendChange(0, 8191);
            assertEquals(Arrays.asList("E0 7F 7F"), rig.sent);
        } finally {
            rig.destroy();
        }
    }
}
