/*
 * A score note that remembers its line and its zero-based position in that line. Its pitches,
 * velocity and trailing-space flag are copied from a parsed Note when the line is built. From the
 * line reference it draws a three-line text guide: the line's comment, the line's notes, and a
 * caret under this note.
 */
package evvedex.notedecider;

/**
 * Ateburiファイルの音符を表します。
 * 所属する行と、その行の中でのインデックスを保持します。
 *
 */
public class AteburiFileNote extends Note {

    /** この音符が所属するAteburiファイルの行 */
    private AteburiFileLine m_ateburiFileLine;

    /** 所属する行の中でのこの音符のインデックス(0開始) */
    private int m_noteIndexInAteburiFileLine;

    /**
     * ノートで初期化します。
     *
     * @param note ノート
     * @param ateburiFileLine 所属する行
     * @param noteIndexInAteburiFileLine 行の中でのインデックス
     */
    public AteburiFileNote(Note note, AteburiFileLine ateburiFileLine,
            int noteIndexInAteburiFileLine) {
        // Copies the fields one by one from the parsed Note, so the space-follows flag must be set
        // separately from the pitch and velocity.
        super(note.getNotes(), note.getVelocity());
        setSpaceFollows(note.isSpaceFollows());
        m_ateburiFileLine = ateburiFileLine;
        m_noteIndexInAteburiFileLine = noteIndexInAteburiFileLine;
    }

    /**
     * この音符が所属するAteburiFileLineを返します。
     * 
     * @return AteburiFileLine
     */
    public AteburiFileLine getAteburiFileLine() {
        return m_ateburiFileLine;
    }

    public void setAteburiFileLine(AteburiFileLine ateburiFileLine) {
        m_ateburiFileLine = ateburiFileLine;
    }

    /**
     * AteburiFileLine内でのこの音符のインデックスを返します。
     * 
     * @return AteburiFileLine内のインデックス
     */
    public int getNoteIndexInAteburiFileLine() {
        return m_noteIndexInAteburiFileLine;
    }

    public void setNoteIndexInAteburiFileLine(int noteIndexInAteburiFileLine) {
        m_noteIndexInAteburiFileLine = noteIndexInAteburiFileLine;
    }

    /**
     * ガイド用文字列に変換します。
     * 1行目がコメント、2行目が行の音符の列、3行目がこの音符の位置を指す「^」です。
     * 
     * @return ガイド文字列
     */
    public String toGuideString() {
        // Each of the three guide lines ends with a newline, including the last one.
        String[] s = toGuideStringArray();
        return new StringBuilder(s[0]).append('\n').append(s[1]).append('\n')
                .append(s[2]).append('\n').toString();
    }

    /**
     * ガイド用文字列に変換し、その各行を配列にして返却します。
     * 配列は次のようになります。<br>
     * <ul>
     * <li>guide[0]：コメント。nullの場合は空文字列に変換して格納。
     * <li>guide[1]：行の音符の列
     * <li>guide[2]：この音符の位置を指す「^」
     * </ul>
     * 
     * @return ガイド文字列配列
     */
    public String[] toGuideStringArray() {
        String[] guide = new String[3];
        guide[0] = m_ateburiFileLine.getComment();
        if (guide[0] == null) {
            guide[0] = "";
        }

        StringBuilder sb = new StringBuilder();
        int space = 0;
        // Rebuilds the whole line, adding one space after each note that had whitespace after it
        // in the file, and totals the widths of the notes before this one.
        for (int i = 0; i < m_ateburiFileLine.getNotes().length; i++) {
            Note n = m_ateburiFileLine.getNotes()[i];

            String s = n.toString();
            if (n.isSpaceFollows()) {
                s = new StringBuilder(s).append(' ').toString();
            }
            sb.append(s);

            if (i < m_noteIndexInAteburiFileLine) {// ^で指すノートの前のノートの文字列の長さをspaceとする
                // For example, at index 2 with the earlier notes rendered as "c " and "d", space
                // is 2 + 1 = 3, so the caret lands under the third note.
                space += s.length();
            }
        }
        guide[1] = sb.toString();

        sb = new StringBuilder();
        // If the index is at or past the end of the line, the caret line is left empty.
        if (m_noteIndexInAteburiFileLine < m_ateburiFileLine.getNotes().length) {
            for (int i = 0; i < space; i++) {
                sb.append(' ');
            }
            sb.append('^');
        }
        guide[2] = sb.toString();

        return guide;
    }

}
