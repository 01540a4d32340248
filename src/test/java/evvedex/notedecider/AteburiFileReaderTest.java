/*
 * Writes text as Shift_JIS to a temporary file and parses it with AteburiFileReader, set to the
 * same charset. Lowercase letters are naturals counted from c = 60, and uppercase letters are the
 * sharp above. '>' and '<' move the octave, brackets make chords and '#' lines are comments. Each
 * format error carries its message, the character, the line and the column.
 */
package evvedex.notedecider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AteburiFileReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AteburiFileLine[] load(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(Charset.forName("Shift_JIS")));
        AteburiFileReader reader = new AteburiFileReader(file);
        reader.setCharSet("Shift_JIS");
        return reader.load();
    }

    private static List<String> pitches(AteburiFileLine line) {
        List<String> l = new ArrayList<>();
        for (Note n : line.getNotes())
            l.add(Arrays.toString(n.getNotes()));
        return l;
    }

    private void assertError(String text, String... messages) throws Exception {
        try {
            load(text);
            fail(text);
        } catch (AteburiFileFormatException e) {
            assertArrayEquals(messages, e.getMessages());
        }
    }

    @Test
    public void lettersSharpsOctavesAndChords() throws Exception {
        // The octave marks persist. >c is 72, then <<c is 48. [ceg] stays at 48, giving 48, 52,
        // 55. In [>c<b], c is 60 and b is 59. The marks inside the chord cancel out, so the last c
        // is 48 again.
        AteburiFileLine[] lines = load("cCdDefFgGaAb\nc>c<<c [ceg][>c<b]c\nc\n");
        assertEquals(3, lines.length);
        int[] scale = new int[12];
        for (int i = 0; i < 12; i++)
            scale[i] = lines[0].getNotes()[i].getNotes()[0];
        assertArrayEquals(new int[] {60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71}, scale);
        assertEquals(Arrays.asList("[60]", "[72]", "[48]", "[48, 52, 55]", "[60, 59]", "[48]"), pitches(lines[1]));
        assertEquals(Arrays.asList("[60]"), pitches(lines[2]));
    }

    @Test
    public void commentsGoWithTheNextLineAndSpacesAreKept() throws Exception {
        // Only the last comment before a line of notes is kept, so "# one" is lost. Blank lines
        // are skipped. A trailing comment with no line after it adds nothing.
        AteburiFileLine[] lines = load("# one\n# two\n  cd  e [ceg] \n\nf\n# last\n");
        assertEquals(2, lines.length);
        assertEquals("# two", lines[0].getComment());
        assertNull(lines[1].getComment());
        // The guide shows the comment, then the line with its leading spaces trimmed and each run
        // of spaces cut to one, then a caret under column 5, where [ceg] starts.
        assertArrayEquals(new String[] {"# two", "cd e [ceg] ", "     ^"}, lines[0].getNotes()[3].toGuideStringArray());
        assertEquals("cde[ceg]", lines[0].toString());
    }

    @Test
    public void formatErrorsTellWhere() throws Exception {
        // Lines and columns count from 1, so the x in "c x" on the second line is at column 3.
        assertError("cd\nc x", "無効な文字です。", "文字: x", "行: 2", "列: 3");
        // The unclosed chord is reported at the newline that ends the first line, in column 6.
        assertError("c [ce\nd", "[ ]が正しく閉じられていません。", "文字: \n", "行: 1", "列: 6");
        assertError("c []", "''の中に音が１つもありません。", "行: 1", "列: 4");
        assertError("", "ファイルが空です。");
        // An empty file gives a different message from a file that holds only comments and blank
        // lines.
        assertError("# only\n\n", "有効な文字を読み込む前に、ファイルが終了しました。");
    }
}
