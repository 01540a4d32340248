/*
 * Summarises MIDI tracks so one can be chosen. For each track it counts the note-on messages per
 * channel, keeps only channels with at least one, and takes the track name from a name meta event.
 * create numbers the summaries by their index in the given array.
 */
package evvedex.notedecider;

import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiTrackInfo {
	private String m_name = "";
	private int m_trackNumber;
	private MidiChannelInfo[] m_channelInfoes;
	
	
	public static MidiTrackInfo[] create(Track[] tracks) {
		MidiTrackInfo[] infoes = new MidiTrackInfo[tracks.length];
		for ( int i = 0 ; i < infoes.length ; i++ ) {
			infoes[i] = new MidiTrackInfo(tracks[i], i);
		}
		return infoes;
	}
	
	
	public  MidiTrackInfo(Track track, int trackNumber) {
		readTrack(track);
		m_trackNumber = trackNumber;
	}
	
	private void readTrack(Track track) {
		// One counter for each MIDI channel, 0 to 15, indexed by the low four bits of the status.
		MidiChannelInfo[] chInfoes = new MidiChannelInfo[16];
		for ( int i = 0 ; i < chInfoes.length ; i++ ) {
			chInfoes[i] = new MidiChannelInfo(i);
		}
		
		for ( int i = 0 ; i < track.size() ; i++ ) {
			MidiMessage m = track.get(i).getMessage();
			if ( m.getStatus() == MetaMessage.META ) {// metamessage
				if ( m.getMessage()[1] == 0x03 ) {// track name
					// The text starts at byte 3, after the status, type and length bytes, and is
					// decoded with the platform default charset. A later name event overwrites an
					// earlier one.
					m_name = new String(m.getMessage(), 3, m.getMessage().length-3);
				}
				continue;
			}

			// Every note-on status counts here, including those with velocity zero.
			if ( maskChannelNumber(m.getStatus()) == ShortMessage.NOTE_ON ) {
				MidiChannelInfo c = chInfoes[getChannelNumber(m.getStatus())];
				c.setNumberOfNoteOn(c.getNumberOfNoteOn() + 1);
			}
		}
		
		List<MidiChannelInfo> chList = new LinkedList<MidiChannelInfo>();
		for ( MidiChannelInfo chInfo : chInfoes ) {
			if ( chInfo.getNumberOfNoteOn() > 0 ) {
				chList.add(chInfo);
			}
		}
		
		// Channels stay in ascending order because the counters are scanned from 0 to 15.
		m_channelInfoes = chList.toArray(new MidiChannelInfo[chList.size()]);
	}
	
	

	private static int maskChannelNumber(int status) {
		return status & 0xF0;
	}

	private static int getChannelNumber(int status) {
		return status & 0x0F;
	}

	@Override
	public String toString() {
		return ""+m_trackNumber+": "+m_name+" ("+getNumberOfNoteOn()+")";
	}


	public int getNumberOfNoteOn() {
		int n = 0;
		for ( MidiChannelInfo c : m_channelInfoes ) {
			n += c.getNumberOfNoteOn();
		}
		return n;
	}


	public MidiChannelInfo[] getChannelInfoes() {
		return m_channelInfoes;
	}


	public int getTrackNumber() {
		return m_trackNumber;
	}


	public String getName() {
		return m_name;
	}
}
