/*
 * Groups the 128 General MIDI program numbers into sixteen named families of eight. One static
 * table, GMProgramNumberGroups, is built when the class loads. Each constructor call takes a first
 * number and fills eight ProgramNumber entries, naming each from GM_PROGRAM_NAMES at the same
 * index. The name array is declared above the group table, so it is already filled when those
 * constructors run during static initialization; declared the other way round, the lookup would
 * hit a null array.
 */
package midi;

/**
 * プログラムナンバー(音色)のグループ.
 */
public class ProgramNumberGroup {
	/** General MIDIの音色の名前. 番号順. */
	private static final String[] GM_PROGRAM_NAMES = {
		"Acoustic Grand Piano", "Bright Acoustic Piano", "Electric Grand Piano", "Honky-tonk Piano",
		"Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavi",
		"Celesta", "Glockenspiel", "Music Box", "Vibraphone",
		"Marimba", "Xylophone", "Tubular Bells", "Dulcimer",
		"Drawbar Organ", "Percussive Organ", "Rock Organ", "Church Organ",
		"Reed Organ", "Accordion", "Harmonica", "Tango Accordion",
		"Acoustic Guitar (nylon)", "Acoustic Guitar (steel)", "Electric Guitar (jazz)", "Electric Guitar (clean)",
		"Electric Guitar (muted)", "Overdriven Guitar", "Distortion Guitar", "Guitar harmonics",
		"Acoustic Bass", "Electric Bass (finger)", "Electric Bass (pick)", "Fretless Bass",
		"Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2",
		"Violin", "Viola", "Cello", "Contrabass",
		"Tremolo Strings", "Pizzicato Strings", "Orchestral Harp", "Timpani",
		"String Ensemble 1", "String Ensemble 2", "SynthStrings 1", "SynthStrings 2",
		"Choir Aahs", "Voice Oohs", "Synth Voice", "Orchestra Hit",
		"Trumpet", "Trombone", "Tuba", "Muted Trumpet",
		"French Horn", "Brass Section", "SynthBrass 1", "SynthBrass 2",
		"Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax",
		"Oboe", "English Horn", "Bassoon", "Clarinet",
		"Piccolo", "Flute", "Recorder", "Pan Flute",
		"Blown Bottle", "Shakuhachi", "Whistle", "Ocarina",
		"Lead 1 (square)", "Lead 2 (sawtooth)", "Lead 3 (calliope)", "Lead 4 (chiff)",
		"Lead 5 (charang)", "Lead 6 (voice)", "Lead 7 (fifths)", "Lead 8 (bass + lead)",
		"Pad 1 (new age)", "Pad 2 (warm)", "Pad 3 (polysynth)", "Pad 4 (choir)",
		"Pad 5 (bowed)", "Pad 6 (metallic)", "Pad 7 (halo)", "Pad 8 (sweep)",
		"FX 1 (rain)", "FX 2 (soundtrack)", "FX 3 (crystal)", "FX 4 (atmosphere)",
		"FX 5 (brightness)", "FX 6 (goblins)", "FX 7 (echoes)", "FX 8 (sci-fi)",
		"Sitar", "Banjo", "Shamisen", "Koto",
		"Kalimba", "Bag pipe", "Fiddle", "Shanai",
		"Tinkle Bell", "Agogo", "Steel Drums", "Woodblock",
		"Taiko Drum", "Melodic Tom", "Synth Drum", "Reverse Cymbal",
		"Guitar Fret Noise", "Breath Noise", "Seashore", "Bird Tweet",
		"Telephone Ring", "Helicopter", "Applause", "Gunshot",
	};

	/** General MIDIの音色のグループ. 8音色ずつ16グループ. */
	public static final ProgramNumberGroup[] GMProgramNumberGroups = {
		new ProgramNumberGroup("Piano", 0), new ProgramNumberGroup("Chromatic Percussion", 8),
		new ProgramNumberGroup("Organ", 16), new ProgramNumberGroup("Guitar", 24),
		new ProgramNumberGroup("Bass", 32), new ProgramNumberGroup("Strings", 40),
		new ProgramNumberGroup("Ensemble", 48), new ProgramNumberGroup("Brass", 56),
		new ProgramNumberGroup("Reed", 64), new ProgramNumberGroup("Pipe", 72),
		new ProgramNumberGroup("Synth Lead", 80), new ProgramNumberGroup("Synth Pad", 88),
		new ProgramNumberGroup("Synth Effects", 96), new ProgramNumberGroup("Ethnic", 104),
		new ProgramNumberGroup("Percussive", 112), new ProgramNumberGroup("Sound Effects", 120),
	};

	/**
	 * Set once by the constructor and never changed afterwards.
	 */
	private String m_name;
	/**
	 * Fixed at eight because each General MIDI family spans eight consecutive program numbers, and
	 * the constructor fills every slot.
	 */
	private ProgramNumber[] m_programNumbers = new ProgramNumber[8];

	/**
	 * コンストラクタ.
	 * @param name グループの名前
	 * @param firstNumber グループの最初のプログラムナンバー. そこから8音色.
	 */
	private ProgramNumberGroup(String name, int firstNumber) {
		m_name = name;
		for (int i = 0; i < m_programNumbers.length; i++) {
			// The name is looked up by the absolute program number, so firstNumber must be 0 to
			// 120 for firstNumber + 7 to stay inside the 128 names. Example: Synth Lead starts at
			// 80, so slot 1 becomes program 81, named Lead 2 (sawtooth).
			m_programNumbers[i] = new ProgramNumber(firstNumber + i, GM_PROGRAM_NAMES[firstNumber + i]);
		}
	}

	/**
	 * グループの名前を返す.
	 * @return 名前
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * グループの音色を番号順に返す.
	 * @return 音色
	 */
	public ProgramNumber[] getProgramNumbers() {
		// Returns the group's own array, not a copy, so every call yields the same eight entries
		// in ascending number order.
		return m_programNumbers;
	}
}
