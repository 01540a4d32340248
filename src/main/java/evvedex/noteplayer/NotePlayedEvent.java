/*
 * Event carrying the note and channel that were just played, under the fixed type "NotePlayed"
 * that listeners match on. Both values are set only in the constructor and read through the
 * getters.
 */
package evvedex.noteplayer;

import evvedex.event.AbstractEvent;
import evvedex.event.Event;
import evvedex.notedecider.Note;

/**
 * 演奏が行なわれたときに発生するイベントです。
 * MIDIメッセージの決定が行なわれてから、MIDIメッセージの送信が行なわれる際に発生するイベントです。
 *
 */
public class NotePlayedEvent extends AbstractEvent implements Event {

    public static final String TYPE_NOTE_PLAYED = "NotePlayed";
    
    private Note m_note;
    private int m_channelNumber;
    
    public NotePlayedEvent(Object source, Note note, int channelNumber) {
        super(source, TYPE_NOTE_PLAYED);
        m_note = note;
        m_channelNumber = channelNumber;
    }
    
    public Note getNote() {
        return m_note;
    }
    public int getChannelNumber() {
        return m_channelNumber;
    }
}
