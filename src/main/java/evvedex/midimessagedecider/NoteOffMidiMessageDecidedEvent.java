package evvedex.midimessagedecider;

import evvedex.event.Event;
import evvedex.notedecider.Note;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class NoteOffMidiMessageDecidedEvent extends NoteMidiMessageDecidedEvent {

	public NoteOffMidiMessageDecidedEvent(Object source, Event parentEvent, MidiMessage[] midiMessages, Note note) {
		super(source, parentEvent, midiMessages, note);
	}

	/**
	 * Builds one message per note number. Numbers outside 0..127, or a velocity or channel that no
	 * message can hold, leave a null slot in the array, so consumers must allow for nulls.
	 */
	public static NoteOffMidiMessageDecidedEvent noteOff(Object source, Event parent, Note note, int channelNumber) {
		MidiMessage[] messages = new MidiMessage[note.getNotes().length];
		for (int i = 0; i < messages.length; ++i) {
			int noteNumber = note.getNotes()[i];
			if (0 <= noteNumber && 127 >= noteNumber) {
				ShortMessage m = new ShortMessage();
				try {
					m.setMessage(ShortMessage.NOTE_OFF, channelNumber, noteNumber, note.getVelocity());
					messages[i] = m;
				} catch (InvalidMidiDataException ex) {
					ex.printStackTrace();
				}
			}
		}
		return new NoteOffMidiMessageDecidedEvent(source, parent, messages, note);
	}

	@Override
	public boolean isNoteOff() {
		return true;
	}

}
