/*
 * Event carrying the MIDI messages a decider chose, under one shared type string. The base class
 * reports neither note-on nor note-off and no note; note subclasses override these.
 */
package evvedex.midimessagedecider;

import evvedex.event.AbstractEvent;
import evvedex.event.Event;
import evvedex.notedecider.Note;

import javax.sound.midi.MidiMessage;

public class MidiMessageDecidedEvent extends AbstractEvent implements Event {

	public static final String TYPE_MIDI_MESSAGE_DECIDED = "MidiMessageDecided";

	/**
	 * Kept exactly as passed in; getMessages returns this same array.
	 */
	private MidiMessage[] m_messages;

	public MidiMessageDecidedEvent(Object source, Event parent, MidiMessage[] midiMessages) {
		super(source, parent, TYPE_MIDI_MESSAGE_DECIDED);
		m_messages = midiMessages;
	}

	public MidiMessage[] getMessages() {
		return m_messages;
	}

	public boolean isNoteOn() {
		return false;
	}

	public boolean isNoteOff() {
		return false;
	}

	public Note getNote() {
		return null;
	}

}
