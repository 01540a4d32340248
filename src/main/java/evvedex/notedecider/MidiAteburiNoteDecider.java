/*
 * Turns a MIDI file into ateburi lines for this decider. The reader parses the file and summarises
 * its tracks, a default track and channel is picked from those summaries, and every change of
 * track, channel or polyphonic resolution reloads the lines from the reader. loadMidiFile must set
 * the reader and track list before any select method runs.
 */
package evvedex.notedecider;

import evvedex.EvveDex;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class MidiAteburiNoteDecider extends AteburiNoteDecider {
	private MidiTrackInfo[] m_midiTrackInfoes;
	private MidiFileReader m_midiFileReader;
	/**
	 * Both stay -1 until a selection is made; the constructor either makes one or throws.
	 */
	private int m_trackNumber = -1;
	private int m_channelNumber = -1;
	
	// methods
	public MidiAteburiNoteDecider(EvveDex evveDex, File notesFile) throws IOException, AteburiFileFormatException, InvalidMidiDataException {
		super(evveDex);
		loadMidiFile(notesFile);
	}
	
	
	public void loadMidiFile(File notesFile) throws InvalidMidiDataException, IOException {
		m_midiFileReader = new MidiFileReader(notesFile);
		m_midiTrackInfoes = m_midiFileReader.getMidiTrackInfoes();
		
		selectDefaultTrackAndChannel();
	}
	
	/**
	 * Picks the track whose lowest note-on channel is the smallest over all tracks; on a tie the
	 * earlier track wins because the test is strict. For example, track 1 using channels 2 and 5
	 * and track 2 using channel 0 gives track 2, channel 0.
	 */
	private void selectDefaultTrackAndChannel() throws InvalidMidiDataException {
		MidiTrackInfo track = null;
		int minChannelNumber = Integer.MAX_VALUE;
		for ( int i = 0 ; i < m_midiTrackInfoes.length ; i++ ) {
			int ch = getDefaultChannel(m_midiTrackInfoes[i]);
			if ( ch != -1 && ch < minChannelNumber ) {
				minChannelNumber = ch;
				track = m_midiTrackInfoes[i];
			}	
		}
		
		if ( track == null ) {
			throw new InvalidMidiDataException("音の入ったチャンネルが見つかりません。");
		}
		
		selectTrackAndChannel(track.getTrackNumber(), minChannelNumber);
	}
	
	/**
	 * Returns the lowest channel number that has note-ons in the track, or -1 when it has none.
	 */
	private int getDefaultChannel(MidiTrackInfo track) {
		if ( track.getChannelInfoes() == null  || track.getChannelInfoes().length == 0) {
			return -1;
		}
		
		int channelNumber = track.getChannelInfoes()[0].getChannelNumber();
		for ( MidiChannelInfo c: track.getChannelInfoes() ) {
			if ( c.getChannelNumber() < channelNumber ) {
				channelNumber = c.getChannelNumber();
			}
		}

		return channelNumber;
	}
	
	
	// selectTrack and Channel
	public void selectTrackAndChannel(int trackNumber, int channelNumber) {
		m_trackNumber = trackNumber;
		m_channelNumber = channelNumber;
		setAteburiFileLines(m_midiFileReader.load(m_trackNumber, m_channelNumber));
	}
	
	public void selectTrack(int trackNumber){
		int channelNumber = getDefaultChannel(m_midiTrackInfoes[trackNumber]);
		selectTrackAndChannel(trackNumber, channelNumber);
	}
	
	public void selectChannel(int channelNumber) {
		selectTrackAndChannel(m_trackNumber, channelNumber);
	}
	
	
	// getter setter
	public MidiTrackInfo[] getMidiTrackInfoes() {
		return m_midiTrackInfoes;
	}


	public int getTrackNumber() {
		return m_trackNumber;
	}


	public int getChannelNumber() {
		return m_channelNumber;
	}


	public int getPolyphonicResolution() {
		if ( m_midiFileReader != null ) {
			return m_midiFileReader.getPolyphonicResolution();
		}
		return Integer.MIN_VALUE;
	}
	
	/**
	 * Reloads the current selection so the new window width applies at once.
	 */
	public void setPolyphonicResolution(int tickPerPolyphonic) {
		if ( m_midiFileReader != null ) {
			m_midiFileReader.setPolyphonicResolution(tickPerPolyphonic);
			selectTrackAndChannel(m_trackNumber, m_channelNumber);
		}
	}
}
