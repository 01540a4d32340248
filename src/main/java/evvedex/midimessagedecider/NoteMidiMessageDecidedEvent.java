/*
 * Base for decided events that carry a Note; it stores the note and returns it from getNote
 * instead of null.
 */
package evvedex.midimessagedecider;

import evvedex.event.Event;
import evvedex.notedecider.Note;

import javax.sound.midi.MidiMessage;

public abstract class NoteMidiMessageDecidedEvent extends MidiMessageDecidedEvent {

	private Note m_note;

	public NoteMidiMessageDecidedEvent(Object source, Event parentEvent, MidiMessage[] midiMessages, Note note) {
		super(source, parentEvent, midiMessages);
		m_note = note;
	}

	@Override
	public Note getNote() {
		return m_note;
	}

}
