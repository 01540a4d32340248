/*
 * Event that carries a decided Note. The constructor is private, so every instance comes from
 * nextNoteDecidedEvent and has the type TYPE_NEXT_NOTE_DECIDED.
 */
package evvedex.notedecider;

import evvedex.event.AbstractEvent;
import evvedex.event.Event;

public class NoteDecidedEvent extends AbstractEvent implements Event {
	public static final String TYPE_NEXT_NOTE_DECIDED = "NextNoteDecided";
	
	private Note m_note;
	
	
	private NoteDecidedEvent(Object source, String type, Note note) {
		super(source, type);
		m_note = note;
	}
	
	
	public static NoteDecidedEvent nextNoteDecidedEvent(Object source, Note note) {
		return new NoteDecidedEvent(source, TYPE_NEXT_NOTE_DECIDED, note);
	}


	public Note getNote() {
		return m_note;
	}
}
