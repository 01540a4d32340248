/*
 * Pairs a Note with the MIDI channel and velocity it came from; the int constructor wraps one
 * pitch in a Note with that same velocity.
 */
package evvedex.notedecider;

public class MidiNote {
	private int m_channel;
	private int m_velocity;
	private Note m_note;
	
	
	public MidiNote(int channel, int note, int velocity) {
		this(channel, new Note(note, velocity), velocity);
	}
	
	public MidiNote(int channel, Note note, int velocity) {
		m_channel = channel;
		m_velocity = velocity;
		m_note = note;
	}

	
	public int getChannel() {
		return m_channel;
	}

	public int getVelocity() {
		return m_velocity;
	}

	public Note getNote() {
		return m_note;
	}
}
