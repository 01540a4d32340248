/*
 * Builds one pitch-bend message on the playing manager's channel. The bend comes either from a
 * signed value or from a two-note span plus a fractional offset, scaled by the current
 * sensitivity.
 */
package evvedex.midimessagedecider;

import evvedex.EvveDex;
import evvedex.event.Event;
import evvedex.notedecider.Note;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class PitchBendMidiMessageDecidedEvent extends MidiMessageDecidedEvent {

	public PitchBendMidiMessageDecidedEvent(Object source, Event parent, Note fromNote, Note toNote, double delta, EvveDex evveDex) {
		super(source, parent, makeMidiMessage(fromNote, toNote, delta, evveDex));
	}

	public PitchBendMidiMessageDecidedEvent(Object source, Event parent, int pitchBend, EvveDex evveDex) {
		super(source, parent, makeMidiMessage(pitchBend, evveDex));
	}

	private static MidiMessage[] makeMidiMessage(Note fromNote, Note toNote, double delta, EvveDex evveDex) {
		int noteDelta = toNote.getNotes()[0] - fromNote.getNotes()[0];
		// One note step is worth 8192 divided by the sensitivity. With sensitivity 2, a span of
		// two notes with delta 0 gives 8192, which is clamped to 8191.
		double pitchBendDeltaByNote = 8192.0 / evveDex.getPlayingManager().getPitchBendSensitivity();
		int pitchBend = (int)((noteDelta + delta) * pitchBendDeltaByNote);
		if (pitchBend < -8192)
			pitchBend = -8192;
		if (pitchBend > 8191)
			pitchBend = 8191;
		return makeMidiMessage(pitchBend, evveDex);
	}

	private static MidiMessage[] makeMidiMessage(int pitchBend, EvveDex evveDex) {
		if (pitchBend < -8192)
			pitchBend = -8192;
		if (pitchBend > 8191)
			pitchBend = 8191;
		// Shifts the signed bend into the 14-bit range 0..16383 centred at 8192, then splits it
		// into a low and a high 7-bit byte. For example, -8192 gives 0 and 0, and 0 gives data1 0
		// and data2 64.
		int value = 8192 + pitchBend;
		int data2 = value / 128;
		int data1 = value & 0x7f;

		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.PITCH_BEND, evveDex.getPlayingManager().getChannelNumber(), data1, data2);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		return new MidiMessage[]{sm};
	}

}
