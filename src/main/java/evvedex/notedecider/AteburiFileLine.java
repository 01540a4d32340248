/*
 * Holds one parsed score line: the comment that came before it, and its notes. Each note is
 * rewrapped as an AteburiFileNote that points back to this line and knows its own position in it.
 */
package evvedex.notedecider;

/**
 * Ateburiファイルの１行分のデータを表します。
 *
 */
public class AteburiFileLine {

    /** コメント */
    private String m_comment;

    /** この行の音符 */
    private AteburiFileNote[] m_notes;

    public AteburiFileLine(String comment, Note[] notes) {
        m_comment = comment;
        initNotes(notes);
    }

    private void initNotes(Note[] notes) {
        m_notes = new AteburiFileNote[notes.length];
        for (int i = 0; i < m_notes.length; i++) {
            // The index i is the position that AteburiFileNote later uses to place its guide
            // caret.
            m_notes[i] = new AteburiFileNote(notes[i], this, i);
        }
    }

    public String getComment() {
        return m_comment;
    }

    public AteburiFileNote[] getNotes() {
        return m_notes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Joins the note strings with no separator, so the spaces recorded by isSpaceFollows are
        // not shown here, unlike in the guide string.
        for (Note n : m_notes) {
            sb.append(n.toString());
        }
        return sb.toString();
    }

}
