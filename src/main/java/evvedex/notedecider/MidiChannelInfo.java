/*
 * Counts the note-on messages of one MIDI channel; MidiTrackInfo fills the count while it scans a
 * track, starting from zero.
 */
package evvedex.notedecider;

public class MidiChannelInfo {
	private int m_channelNumber = 0;
	private int m_numberOfNoteOn = 0;
	
	
	public MidiChannelInfo(int channelNumber) {
		m_channelNumber = channelNumber;
	}
	

	public int getChannelNumber() {
		return m_channelNumber;
	}

	public void setChannelNumber(int channelNumber) {
		m_channelNumber = channelNumber;
	}


	public int getNumberOfNoteOn() {
		return m_numberOfNoteOn;
	}


	public void setNumberOfNoteOn(int numberOfNoteOn) {
		m_numberOfNoteOn = numberOfNoteOn;
	}
}
