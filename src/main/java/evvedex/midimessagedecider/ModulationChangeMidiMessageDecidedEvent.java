/*
 * Builds one control-change message on controller 1 for the playing manager's current channel,
 * with the modulation clamped to the 0..127 data-byte range.
 */
package evvedex.midimessagedecider;

import evvedex.EvveDex;
import evvedex.event.Event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class ModulationChangeMidiMessageDecidedEvent extends MidiMessageDecidedEvent {

	public ModulationChangeMidiMessageDecidedEvent(Object source, Event parent, int modulation, EvveDex evveDex) {
		super(source, parent, makeMidiMessage(modulation, evveDex));
	}

	private static MidiMessage[] makeMidiMessage(int modulation, EvveDex evveDex) {
		if (modulation < 0)
			modulation = 0;
		if (modulation > 127)
			modulation = 127;
		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.CONTROL_CHANGE, evveDex.getPlayingManager().getChannelNumber(), 1 /* MODULATION */, modulation);
		} catch (InvalidMidiDataException e) {
			// On invalid data the error is only printed, and the message keeps its default content
			// but is still returned.
			e.printStackTrace();
		}
		return new MidiMessage[]{sm};
	}

}
