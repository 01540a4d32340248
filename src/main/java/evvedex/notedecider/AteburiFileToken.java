/*
 * One character read from a score file, with its zero-based line and column. It also carries flags
 * for end of file and for whether whitespace came right after it. A token made by the no-argument
 * constructor keeps '\0' and -1 as its character and column.
 */
package evvedex.notedecider;

/**
 * Ateburiファイル読み込みの最小単位のTokenを表します。
 * 
 *
 */
public class AteburiFileToken {

    private char m_char = '\0';
    private int m_columnNumber = -1;
    private int m_lineNumber = -1;

    private boolean m_eof = false;
    private boolean m_spaceFollows = false;

    public AteburiFileToken() {
    }

    public AteburiFileToken(char c, int lineNumber, int columnNumber) {
        m_char = c;
        m_lineNumber = lineNumber;
        m_columnNumber = columnNumber;
    }

    /**
     * Converts the zero-based position to 1-based numbers: line index 0 and column 3 become "行: 1"
     * and "列: 4".
     */
    public String[] makeErrorMessage(String message) {
        return new String[] { message, "文字: " + m_char,
                "行: " + (m_lineNumber + 1), "列: " + (m_columnNumber + 1) };
    }

    public char getChar() {
        return m_char;
    }

    public void setChar(char c) {
        m_char = c;
    }

    public int getColumnNumber() {
        return m_columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        m_columnNumber = columnNumber;
    }

    public int getLineNumber() {
        return m_lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        m_lineNumber = lineNumber;
    }

    public boolean isEof() {
        return m_eof;
    }

    public void setEof(boolean eof) {
        m_eof = eof;
    }

    public boolean isSpaceFollows() {
        return m_spaceFollows;
    }

    public void setSpaceFollows(boolean spaceFollows) {
        m_spaceFollows = spaceFollows;
    }

}
