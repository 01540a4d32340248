/*
 * Checked exception for errors found while reading a score text file. It keeps the message as an
 * array of parts, such as the error text, character, line and column, so callers can show them
 * separately. The exception message is those parts joined into one string.
 */
package evvedex.notedecider;

/**
 * Ateburiファイル読み込みの例外。
 *
 */
public class AteburiFileFormatException extends Exception {

    private String[] m_messages;

    /**
     * メッセージでAteburiFileFormatExceptionを生成します。
     * メッセージは、配列の各要素の後ろにスペース１つを付けて連結したものが設定されます。
     *
     * @param messages メッセージ配列
     */
    public AteburiFileFormatException(String[] messages) {
        super(concat(messages));
        m_messages = messages;
    }

    /**
     * メッセージでAteburiFileFormatExceptionを生成します。
     *
     * @param message メッセージ
     */
    public AteburiFileFormatException(String message) {
        super(message);
        m_messages = new String[] { message };
    }

    /**
     * メッセージ配列を返します。
     * 
     * @return メッセージ配列
     */
    public String[] getMessages() {
        return m_messages;
    }

    private static String concat(String[] messages) {
        StringBuilder sb = new StringBuilder();
        // Every part, the last one included, gets one trailing space, so {"a", "b"} becomes "a b
        // ".
        for (String s : messages) {
            sb.append(s).append(' ');
        }
        return sb.toString();
    }

}
