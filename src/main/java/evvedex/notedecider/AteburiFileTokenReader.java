/*
 * Reads a text file one line at a time and hands it out one character at a time. top peeks at the
 * current character; it returns '\n' when the current line is used up and -1 once there are no
 * more lines. read consumes that character and then skips whitespace, marking the token when any
 * was skipped. Line and column indexes are zero-based and advance as the position moves.
 */
package evvedex.notedecider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Ateburiファイルを１文字ずつトークンとして読み込むリーダーです。
 * 
 *
 */
public class AteburiFileTokenReader {

    private BufferedReader m_reader;

    /**
     * Holds the current line without its terminator; null once the file is exhausted.
     */
    private String m_line = null;

    private int m_columnIndex = 0;
    /**
     * Starts at -1 so the constructor's first readLine brings it to 0.
     */
    private int m_lineIndex = -1;

    public AteburiFileTokenReader(File file, String charSet) throws IOException {
        m_reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), charSet));

        // Loads the first line and skips its leading whitespace; the returned null is ignored.
        readLine();
    }

    /**
     * Returns the current line whole and drops whatever of it was not read. Positions then point
     * to the next line, past its leading whitespace.
     */
    public String readLine() throws IOException {
        String line = m_line;
        m_line = m_reader.readLine();
        m_columnIndex = 0;
        ++m_lineIndex;
        skipSpace();
        return line;
    }

    public int top() {
        if (m_line == null) {
            return -1;
        }

        // The '\n' is never stored in m_line; it stands for the position one past the last
        // character.
        if (m_line.length() == m_columnIndex) {
            return '\n';
        }

        return m_line.charAt(m_columnIndex);
    }

    public AteburiFileToken read() throws IOException {
        int ch = top();
        if (ch == -1) {
            AteburiFileToken t = new AteburiFileToken();
            t.setEof(true);
            t.setLineNumber(m_lineIndex);
            return t;
        }

        int line = m_lineIndex;
        int column = m_columnIndex;
        // Moving past the synthetic '\n' loads the next line, so reading a line end advances the
        // reader to the next line.
        moveIndex();
        boolean skipped = skipSpace();

        AteburiFileToken t = new AteburiFileToken((char) ch, line, column);
        if (skipped) {
            t.setSpaceFollows(true);
        }

        return t;
    }

    private void moveIndex() throws IOException {
        if (m_line == null) {
            return;
        }

        m_columnIndex++;

        // The column may equal the line length (the '\n' position); only going one beyond that
        // moves to the next line.
        if (m_columnIndex > m_line.length()) {
            m_line = m_reader.readLine();

            ++m_lineIndex;
            m_columnIndex = 0;
        }
    }

    private boolean skipSpace() throws IOException {
        int ch = top();
        // Whitespace is never skipped across a line end, so a line ending in blanks still marks
        // its last token as followed by a space.
        if (ch == '\n') {
            return false;
        }

        boolean skipped = false;
        while (Character.isWhitespace(ch)) {
            moveIndex();
            skipped = true;

            ch = top();

            // The index only moves within a line here, so this exit is reached only when top was
            // already -1.
            if (ch == -1) {
                break;
            }

            if (ch == '\n') {
                break;
            }
        }
        return skipped;
    }

    public void close() throws IOException {
        m_reader.close();
    }

    public int getColumnIndex() {
        return m_columnIndex;
    }

    public int getLineIndex() {
        return m_lineIndex;
    }

}
