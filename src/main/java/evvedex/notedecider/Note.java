/*
 * Holds one or more MIDI pitches played together, with a velocity and a flag that MidiFileReader
 * sets on the last note of a measure.
 */
package evvedex.notedecider;

public class Note {
	private static String[] NOTES = {
		"c", "c#", "d", "d#", "e", "f", "f#", "g", "g#", "a", "a#", "b"
	};
	
	private int[] m_notes;// 鳴らす音たち。basePitch込み
	private int m_velocity;
	private boolean m_spaceFollows = false;
	
	
	/**
	 * The array is stored as given, so addPitch and setNotes share it with the caller.
	 */
	public Note(int[] notes, int velocity) {
		m_notes = notes;
		m_velocity = velocity;
	}
	
	public Note(int note, int velocity) {
		this(new int[]{note}, velocity);
	}
	
	/**
	 * Copies the pitches and the velocity but not the space flag, which starts false.
	 */
	public Note(Note other) {
		this(copy(other.getNotes()), other.getVelocity());
	}
	

	private static int[] copy(int[] notes) {
		int[] ret = new int[notes.length];
		for (int i = 0 ; i < notes.length ; i++ ) {
			ret[i] = notes[i];
		}
		return ret;
	}
	
	public int[] getNotes() {
		return m_notes;
	}

	public void setNotes(int[] notes) {
		m_notes = notes;
	}

	public void addPitch(int pitch) {
		for ( int i = 0 ; i < m_notes.length ; i++ ) {
			m_notes[i]+=pitch;
		}
	}

	@Override
	public String toString() {
		// For example, pitches 60, 64 and 67 print as [ceg]. Pitches must be non-negative for the
		// name lookup.
		if ( m_notes.length == 0 ) {
			return "";
		} else if ( m_notes.length == 1) {
			return noteToString(m_notes[0]);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for ( int n : m_notes ) {
				sb.append(noteToString(n));
			}
			sb.append("]");
			return sb.toString();
		}
	}
	
	private static String noteToString(int note) {
		return NOTES[note % 12];
	}


	public boolean isSpaceFollows() {
		return m_spaceFollows;
	}


	public void setSpaceFollows(boolean spaceFollows) {
		m_spaceFollows = spaceFollows;
	}


	public int getVelocity() {
		return m_velocity;
	}


	public void setVelocity(int velocity) {
		m_velocity = velocity;
	}

}
