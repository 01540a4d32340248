/*
 * Parses a score text file into lines of notes, reading it through AteburiFileTokenReader. A line
 * starting with '#' is a comment that attaches to the next line that has notes. Each letter in
 * NOTES gives a note number: its index plus octave * 12. '<' and '>' lower or raise the octave for
 * the rest of the line, and "[...]" groups notes into one chord. The octave is passed by value, so
 * each line starts again at INITIAL_OCTAVE, and a change inside a chord does not carry past its
 * ']'.
 */
package evvedex.notedecider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Ateburiのテキストデータから音符情報を読み込み、メモリ上にロードします。
 *
 */
public class AteburiFileReader {

    /**
     * With octave 5, 'c' is note 60 and 'e' (index 4) is note 64.
     */
    private static final int INITIAL_OCTAVE = 5;

    private static final String NOTES = "cCdDefFgGaAb";

    private File m_file;

    /**
     * Defaults to the platform charset; AteburiNoteDecider sets Shift_JIS before load.
     */
    private String m_charSet = Charset.defaultCharset().name();

    private AteburiFileTokenReader m_reader;

    public AteburiFileReader(File file) {
        m_file = file;
    }

    /**
     * Ateburiのテキストデータファイルを読み込み、行の配列に変換します。
     *
     * @return 読み込んだAteburiデータ
     *
     * @throws IOException 入出力エラー
     * @throws AteburiFileFormatException 書式エラー
     */
    public AteburiFileLine[] load() throws IOException,
            AteburiFileFormatException {
        openFile();
        try {
            return readNotes();
        } finally {
            // Closes the token reader even when parsing throws.
            m_reader.close();
        }
    }

    private void openFile() throws IOException {
        m_reader = new AteburiFileTokenReader(m_file, m_charSet);
    }

    private AteburiFileLine[] readNotes() throws IOException,
            AteburiFileFormatException {
        List<AteburiFileLine> lines = new LinkedList<AteburiFileLine>();

        readAteburiFile(lines, INITIAL_OCTAVE);

        if (lines.size() == 0) {
            // Reached when the file holds only comments or blank lines.
            throw new AteburiFileFormatException(
                    "有効な文字を読み込む前に、ファイルが終了しました。");
        }

        return lines.toArray(new AteburiFileLine[lines.size()]);
    }

    private void readAteburiFile(List<AteburiFileLine> lines, int octave)
            throws IOException, AteburiFileFormatException {
        // Before the first read, -1 means the file has no line at all.
        if (m_reader.top() == -1) {
            throw new AteburiFileFormatException("ファイルが空です。");
        }

        String comment = null;
        while (m_reader.top() != -1) {
            final int ch = m_reader.top();
            if (ch == '#') {
                // Only the latest comment is kept. A comment is not cleared by blank lines, so it
                // still reaches the next line that has notes.
                comment = readComment();
                continue;
            }

            List<Note> notes = new LinkedList<Note>();
            readNotesLine(notes, octave);

            if (notes.size() == 0) {// 音符の無い行は無視する
                continue;
            }

            // 直前の#コメントをこの行に関連付ける
            lines.add(new AteburiFileLine(comment, notes
                    .toArray(new Note[notes.size()])));
            // Cleared so that one comment is attached to only one line.
            comment = null;// コメントを再度初期化
        }
    }

    private String readComment() throws IOException {
        return m_reader.readLine();
    }

    private void readNotesLine(List<Note> notes, int octave)
            throws IOException, AteburiFileFormatException {
        // Stops at the end of the line, shown as '\n', or at the end of the file. Any other
        // character goes to readNote, which rejects it if it is not a note letter.
        for (int ch = m_reader.top(); ch != -1 && ch != '\n'; ch = m_reader.top()) {
            if (ch == '<' || ch == '>') {
                octave = readOctaveChange(octave);

            } else if (ch == '[') {
                readChord(notes, octave);

            } else {
                readNote(notes, octave);
            }
        }
        // Consumes the line-end marker, which moves the token reader to the next line. At the end
        // of the file this returns an EOF token and nothing moves.
        m_reader.read();// 行末の'\n'を読み捨て
    }

    private int readOctaveChange(int octave) throws IOException,
            AteburiFileFormatException {
        AteburiFileToken t = m_reader.read();

        if (t.getChar() == '>') {
            octave++;
        } else
            if (t.getChar() == '<') {
            octave--;
        } else {
            throw new AteburiFileFormatException(t
                    .makeErrorMessage("無効な文字です。"));
        }
        return octave;
    }

    private void readNote(List<Note> notes, int octave) throws IOException,
            AteburiFileFormatException {
        AteburiFileToken t = m_reader.read();

        int note = NOTES.indexOf(t.getChar());
        if (note == -1) {
            throw new AteburiFileFormatException(t
                    .makeErrorMessage("無効な文字です。"));
        }

        // The velocity is a placeholder; pickNote later sets it from the playing settings.
        Note n = new Note(note + octave * 12, 0);
        if (t.isSpaceFollows()) {
            n.setSpaceFollows(true);
        }
        notes.add(n);
    }

    private void readChord(List<Note> notes, int octave) throws IOException,
            AteburiFileFormatException {
        // Octave shifts inside the chord change only the copy of the octave passed to readNotes.
        m_reader.read();// '['を読み捨て

        List<Note> chordNotes = new LinkedList<Note>();
        readNotes(chordNotes, octave);

        AteburiFileToken t = m_reader.read();// ']'を読み込み
        // readNotes stops at the first character that is not a note letter or an octave sign;
        // anything there other than ']', including the end of the line, is an error.
        if (t.getChar() != ']') {
            throw new AteburiFileFormatException(t
                    .makeErrorMessage("[ ]が正しく閉じられていません。"));
        }

        int[] noteNumbers = new int[chordNotes.size()];

        Iterator<Note> itr = chordNotes.iterator();
        for (int i = 0; i < noteNumbers.length; i++) {
            // Each chord member came from readNote and holds a single number, so index 0 is the
            // whole note.
            noteNumbers[i] = itr.next().getNotes()[0];
        }

        Note n = new Note(noteNumbers, 0);
        if (t.isSpaceFollows()) {
            n.setSpaceFollows(true);
        }
        notes.add(n);
    }

    private void readNotes(List<Note> notes, int octave) throws IOException,
            AteburiFileFormatException {
        int noteSize = 0;
        // Whitespace is never seen here, because the token reader skips it after each token.
        for (int c; (c = m_reader.top()) != -1;) {
            if (NOTES.indexOf(c) != -1) {
                readNote(notes, octave);
                ++noteSize;
            } else if (c == '<' || c == '>') {
                octave = readOctaveChange(octave);
            } else {
                break;
            }
        }

        // Reports the position just after the chord's contents, with line and column converted to
        // 1-based numbers.
        if (noteSize == 0) {
            throw new AteburiFileFormatException(new String[] {
                    "''の中に音が１つもありません。",
                    "行: " + (m_reader.getLineIndex() + 1),
                    "列: " + (m_reader.getColumnIndex() + 1) });
        }
    }

    public String getCharSet() {
        return m_charSet;
    }

    public void setCharSet(String charSet) {
        m_charSet = charSet;
    }

}
