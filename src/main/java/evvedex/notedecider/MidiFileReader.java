/*
 * Reads a PPQ MIDI file and turns one channel of one track into ateburi lines. load walks the
 * track's events with a shared cursor. loadMeasure groups notes by measure and closes a line after
 * m_numberOfMeasurePerLine measures that contain notes. loadNote merges the note-ons that fall in
 * one quantisation window into a single chord Note. Each load call resets the track, channel and
 * cursor fields.
 */
package evvedex.notedecider;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

public class MidiFileReader {
	private Sequence m_sequence;
	private MidiTrackInfo[] m_midiTrackInfoes;
	private int m_numberOfMeasurePerLine = 4;
	private long m_tickPerMeasure = 0;
	private int m_polyphonicResolution = 16;// 1, 2, 4, 8, 16...
	/**
	 * Width of one quantisation window in ticks; it is zero until setPolyphonicResolution runs.
	 */
	private int m_tickPerPolyphonic = 0;	// 1Tick any notes on to one Polyphonic
	
	// for internal use
	private Track m_track = null;
	private int m_channelNumber = 0;
	private int m_midiEventIndex = 0;
	

	public MidiFileReader(File file) throws InvalidMidiDataException, IOException {
		m_sequence = MidiSystem.getSequence(file);
		// Measure and window sizes below are built from ticks per quarter note, which only PPQ
		// files give.
		if ( m_sequence.getDivisionType() != Sequence.PPQ ) {
			throw new InvalidMidiDataException("PPQ形式のMIDIファイルでないと読み込めません。");
		}
		m_midiTrackInfoes = MidiTrackInfo.create(m_sequence.getTracks());
	}

	
	public AteburiFileLine[] load(int trackNumber, int channelNumber) {
		m_track = m_sequence.getTracks()[trackNumber];
		m_channelNumber = channelNumber;
		
		m_tickPerMeasure = m_sequence.getResolution() * 4;// 4分音符の分解能 * 4 -> 1小節分の分解能
		// Computes the window width before any loadNote runs; before this call it is still zero.
		setPolyphonicResolution(m_polyphonicResolution);
		
		
		List<AteburiFileLine> list = new LinkedList<AteburiFileLine>();
		// Lines are emitted until every event of the track is consumed; a track with no events
		// yields an empty array.
		m_midiEventIndex = 0;
		while( m_midiEventIndex < m_track.size() ) {
			list.add(loadMeasure());
		}

		return list.toArray(new AteburiFileLine[list.size()]);
	}
	
	
	// 1小節ぶんを読み込み
	private AteburiFileLine loadMeasure() {
		LinkedList<Note> notesList = new LinkedList<Note>();
		StringBuilder commentBuilder = new StringBuilder();
		long tick = m_track.get(m_midiEventIndex).getTick();
		// With PPQ 480 a measure is 1920 ticks, so a first event at tick 2000 gives a measure from
		// 1920 to 3840.
		long measureBeginningTick = (tick / m_tickPerMeasure) * m_tickPerMeasure;
		long measureEndTick = measureBeginningTick + m_tickPerMeasure;
		int loadedMeasure = 0;
		
		while( m_midiEventIndex < m_track.size() ) {
			MidiEvent e = m_track.get(m_midiEventIndex);
			tick = e.getTick();

			if ( tick >= measureEndTick ) {
				// Measures without notes are not counted, so a line holds up to four measures that
				// contain notes. The last note of each finished measure is marked as followed by a
				// space.
				if ( notesList.size() != 0 ) {
					loadedMeasure++;

					notesList.getLast().setSpaceFollows(true);
					if ( loadedMeasure >= m_numberOfMeasurePerLine ) {
						break;
					}
				}
				
				// The end of the measure that holds this event, so empty measures are skipped whole.
				measureEndTick = (tick / m_tickPerMeasure) * m_tickPerMeasure + m_tickPerMeasure;
			}

			// loadNote always consumes at least the current note-on, so this loop keeps advancing.
			if ( isNoteOn(e.getMessage(), m_channelNumber)) {
				notesList.add(loadNote(commentBuilder));
			} else {
				m_midiEventIndex++;
			}

		}
		return new AteburiFileLine(commentBuilder.toString(), notesList.toArray(new Note[notesList.size()]));
	}

	
	// 1音ぶんの情報を読み込み
	private Note loadNote(StringBuilder commentBuilder) {
		long tick = m_track.get(m_midiEventIndex).getTick();
		// Windows are centred on grid points. With 120 ticks per window, tick 170 rounds to grid
		// point 120, which gives the window 60 to 180, and that window contains the tick.
		long polyphonicBeginningTick = ((tick+m_tickPerPolyphonic/2) / m_tickPerPolyphonic) * m_tickPerPolyphonic - m_tickPerPolyphonic/2;
		long polyphonicEndTick = polyphonicBeginningTick + m_tickPerPolyphonic;
		
		List<Integer> notes = new LinkedList<Integer>();
		// The chord's velocity comes from its first note-on only, byte 2 of the message.
		int velocity = m_track.get(m_midiEventIndex).getMessage().getMessage()[2];
		while( m_midiEventIndex < m_track.size()) {
			MidiEvent e = m_track.get(m_midiEventIndex);
			// Other events inside the window are skipped. The loop stops at the first matching
			// note-on past the window and leaves it for the next call.
			if ( !isNoteOn(e.getMessage(), m_channelNumber) ) {
				m_midiEventIndex++;
				continue;
			}
			
			tick = e.getTick();
			if ( tick >= polyphonicEndTick ) {
				break;
			}
			
			notes.add(Integer.valueOf(e.getMessage().getMessage()[1]));
			m_midiEventIndex++;
		}

		int[] notesArray = new int[notes.size()];
		Iterator<Integer> itr = notes.iterator();
		for ( int i = 0 ; i < notes.size() ; i++ ) {
			notesArray[i] = itr.next();
		}

		return new Note(notesArray, velocity);
	}
	

	// 指定チャンネルのNoteOn判定
	private boolean isNoteOn(MidiMessage m, int channelNumber) {
		if ( MidiFileReader.getChannelNumber(m) != channelNumber ) {
			return false;
		}
		
		// A note-on with velocity zero counts as a note-off, as MIDI allows.
		if ( (m.getStatus() & 0xF0) == ShortMessage.NOTE_ON 
				&& m.getMessage()[2] != 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * Meta and system exclusive messages carry no channel and get -1, so they never match a
	 * channel number.
	 */
	private static int getChannelNumber(MidiMessage m) {
		int s = m.getStatus();
		if ( s == MetaMessage.META ) {
			return -1;
		}
		if ( s == SysexMessage.SYSTEM_EXCLUSIVE ) {
			return -1;
		}
		if ( s == SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE ) {
			return -1;
		}

		return s & 0x0F;
	}

	
	public MidiTrackInfo[] getMidiTrackInfoes() {
		return m_midiTrackInfoes;
	}
	
	
	/**
	 * Prints a summary of the file and the note-on count of each channel in each track to standard
	 * error.
	 */
	public static void main(String[] args) {
		File file = new File(args[0]);
		try {
			Sequence seq = MidiSystem.getSequence(file);
			System.err.println("divistionType: " + seq.getDivisionType());
			System.err.println("ms length: " + seq.getMicrosecondLength());
			System.err.println("res: " + seq.getResolution());
			System.err.println("tick length: " + seq.getTickLength());
			System.err.println("track: " + seq.getTracks().length);
			
			for ( MidiTrackInfo t : MidiTrackInfo.create(seq.getTracks())) {
				System.err.println(t.toString());
				for ( MidiChannelInfo ch : t.getChannelInfoes()) {
					System.err.println("["+ch.getChannelNumber()+"] "+ch.getNumberOfNoteOn());
				}
			}
			return;
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public int getPolyphonicResolution() {
		return m_polyphonicResolution;
	}


	/**
	 * A resolution of zero makes the integer division throw ArithmeticException.
	 */
	public void setPolyphonicResolution(int polyphonicResolution) {
		// A whole note's ticks divided by the resolution; resolution 16 with PPQ 480 gives 120
		// ticks, and 1 or 2 give a whole or half note.
		m_tickPerPolyphonic = m_sequence.getResolution() * 4 / polyphonicResolution;
		m_polyphonicResolution = polyphonicResolution;
	}

}
