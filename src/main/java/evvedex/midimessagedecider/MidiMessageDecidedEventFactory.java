/*
 * Wraps one incoming MIDI message in the matching decided event. A note-on with positive velocity
 * becomes a note-on event with its channel, any other note message becomes a note-off event, and
 * anything else becomes a plain event.
 */
package evvedex.midimessagedecider;

import evvedex.event.Event;
import evvedex.notedecider.Note;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

import midi.MidiUtil;

public class MidiMessageDecidedEventFactory {

	private MidiMessageDecidedEventFactory() {}

	public static MidiMessageDecidedEvent create(Object source, Event parent, MidiMessage message) {
		int status = MidiUtil.getStatusMaskChannelNumber(message);
		if (status != ShortMessage.NOTE_ON && status != ShortMessage.NOTE_OFF)
			return new MidiMessageDecidedEvent(source, parent, new MidiMessage[]{message});
		int noteNumber = message.getMessage()[1];
		int velocity = message.getMessage()[2];
		// A note-on with velocity 0 falls through to the note-off branch, which is how MIDI
		// signals a release.
		if (status == ShortMessage.NOTE_ON && velocity > 0) {
			// The low four bits of the status byte are the channel, e.g. status 0x93 gives channel
			// 3.
			int channelNumber = message.getStatus() & 0x0f;
			return new NoteOnMidiMessageDecidedEvent(source, parent, new MidiMessage[]{message}, new Note(noteNumber, velocity), channelNumber);
		}
		return new NoteOffMidiMessageDecidedEvent(source, parent, new MidiMessage[]{message}, new Note(noteNumber, velocity));
	}

}
