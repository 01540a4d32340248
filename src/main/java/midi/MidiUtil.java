/*
 * Static helpers that classify MIDI messages by status with the channel bits masked off, counting
 * a Note On with velocity zero as a Note Off.
 */
package midi;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

/**
 * MIDIのユーティリティ.
 */
public class MidiUtil {
	private MidiUtil() {}

	/**
	 * チャネルを取り除いたステータス情報を返す.
	 * @param message MIDI信号
	 * @return ステータス情報
	 */
	public static int getStatusMaskChannelNumber(MidiMessage message) {
		// The low nibble holds the channel, so 0x93 & 0xF0 gives 0x90, Note On with no channel.
		return message.getStatus() & 0xF0;
	}

	/**
	 * NoteOnかどうか調べる.
	 * @param message MIDI信号
	 * @return NoteOnならtrue
	 */
	public static boolean isNoteOn(MidiMessage message) {
		int status = MidiUtil.getStatusMaskChannelNumber(message);
		if (status == ShortMessage.NOTE_ON) {
			// The third byte is the velocity, so the message must have at least three bytes.
			int velocity = message.getMessage()[2];
			if (velocity > 0)
				return true;
		}

		return false;
	}

	/**
	 * NoteOffかどうか調べる.
	 * @param message MIDI信号
	 * @return NoteOffならtrue
	 */
	public static boolean isNoteOff(MidiMessage message) {
		int status = MidiUtil.getStatusMaskChannelNumber(message);
		if (status == ShortMessage.NOTE_OFF) {
			return true;
		} else if (status == ShortMessage.NOTE_ON) {
			int velocity = message.getMessage()[2];
			// A Note On with velocity zero counts as a release, the same as a Note Off.
			if (velocity == 0)
				return true;
		}

		return false;
	}
}
