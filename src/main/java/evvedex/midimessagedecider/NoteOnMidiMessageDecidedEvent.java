package evvedex.midimessagedecider;

import evvedex.event.Event;
import evvedex.notedecider.Note;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

/**
 * Note on event that also records its channel, which note off events don't keep.
 */
public class NoteOnMidiMessageDecidedEvent extends NoteMidiMessageDecidedEvent {

	private int m_channelNumber;

	public NoteOnMidiMessageDecidedEvent(Object source, Event parentEvent, MidiMessage[] midiMessages, Note note, int channelNumber) {
		super(source, parentEvent, midiMessages, note);
		m_channelNumber = channelNumber;
	}

	/**
	 * Builds one message per note number with the note's velocity. Numbers outside 0..127, or a
	 * velocity or channel that no message can hold, leave a null slot, so the array length always
	 * matches the note count.
	 */
	public static NoteOnMidiMessageDecidedEvent create(Object source, Event parent, Note note, int channelNumber) {
		MidiMessage[] messages = new MidiMessage[note.getNotes().length];
		for (int i = 0; i < messages.length; ++i) {
			int noteNumber = note.getNotes()[i];
			if (0 <= noteNumber && 127 >= noteNumber) {
				ShortMessage m = new ShortMessage();
				try {
					m.setMessage(ShortMessage.NOTE_ON, channelNumber, noteNumber, note.getVelocity());
					messages[i] = m;
				} catch (InvalidMidiDataException ex) {
					ex.printStackTrace();
				}
			}
		}
		return new NoteOnMidiMessageDecidedEvent(source, parent, messages, note, channelNumber);
	}

	@Override
	public boolean isNoteOn() {
		return true;
	}

	public int getChannelNumber() {
		return m_channelNumber;
	}

}
