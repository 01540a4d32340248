/*
 * Checks how the three note deciders turn a position or a PC key into a note number and back. Each
 * one reads the octave, pitch and half tone from the shared PlayingManager. The first test uses
 * the default mouse decider of 18 keys. The second builds an 11-key white-key decider, and the
 * third uses the keyboard decider. Positions are taken at y 150 on the rig's 800 by 300 panel.
 */
package evvedex.notedecider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evvedex.PlayingManager;
import evvedex.Rig;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KeyDecidersTest {
    private Rig rig;
    private PlayingManager playing;

    @Before
    public void build() {
        rig = Rig.build();
        playing = rig.evveDex.getPlayingManager();
    }

    @After
    public void destroy() {
        rig.destroy();
    }

    private static Point2D at(double x) {
        return new Point2D.Double(x, 150);
    }

    @Test
    public void whiteAndBlackKeysMapEveryKeyToAHalfTone() {
        WhiteAndBlackKeyStyleNoteDecider d = (WhiteAndBlackKeyStyleNoteDecider) rig.evveDex.getMouseButtonNoteDecider();
        double w = 800 / 18.0;
        // x 13.5 falls in key 13, and 60 + 13 = 73.
        assertEquals(73, d.decideNote(at(w * 13.5)).getNotes()[0]);
        playing.setOctave(-1);
        playing.setPitch(3);
        playing.setHalfTone(1);
        // 73 - 12 + 3 = 64, so the half-tone setting does not shift this decider.
        assertEquals(64, d.decideNote(at(w * 13.5)).getNotes()[0]);
        // A quarter of a key-width left of the centre reads as -0.5.
        assertEquals(-0.5, d.decideMouseButtonNote(at(w * 13.25)).getDiffFromCenter().getX(), 1e-9);

        // With the octave at -1 and the pitch at 3, the offset is -9, so 53 maps to key 2, whose
        // centre is at 2.5 widths.
        assertEquals(w * 2.5, d.getPointFrom(new Note(53, 0)).getX(), 1e-9);
        // Key 2 starts at 88.9 and is 44.4 wide, both truncated.
        assertEquals(new Rectangle(88, 0, 44, 300), d.getKeyRectangleFrom(new Note(53, 0)));
        // 50 maps to key -1, which is off the panel, so there is no rectangle. getPointFrom then
        // gives a random point inside the panel instead.
        assertNull(d.getKeyRectangleFrom(new Note(50, 0)));
        Point2D random = d.getPointFrom(new Note(50, 0));
        assertTrue(random.getX() >= 0 && random.getX() < 800 && random.getY() >= 0 && random.getY() < 300);
        assertEquals(60, d.getLeftNote(61));
        assertEquals(62, d.getRightNote(61));
        assertEquals(11, d.updateClickArea(rig.panel.getSize()).length);

        d.setNumberOfKey(25);
        // With 25 keys, x at 24.5 widths falls in key 24, and 60 + 24 - 9 = 75.
        assertEquals(84 - 9, d.decideNote(at(800 / 25.0 * 24.5)).getNotes()[0]);
    }

    @Test
    public void whiteKeysMapToTheScaleWithTheHeldHalfTone() {
        WhiteKeyTypeNoteDecider d = new WhiteKeyTypeNoteDecider(rig.evveDex);
        double w = 800 / 11.0;
        // The 11 white keys run C D E F G A B C D E F from 60, so key 3 is F, 65.
        assertEquals(65, d.decideNote(at(w * 3.5)).getNotes()[0]);
        playing.setHalfTone(1);
        playing.setPitch(2);
        playing.setOctave(1);
        // 65 + 1 + 2 + 12 = 80. Unlike the decider above, this one adds the half tone.
        assertEquals(80, d.decideNote(at(w * 3.5)).getNotes()[0]);
        // x 801 lies past the panel's width of 800, so no note is chosen.
        assertNull(d.decideMouseButtonNote(at(801)));

        // With the pitch at 2 and the octave at 1, the offset is 14. 79 is F's centre, and the
        // sharp 75, C# above 60, is placed on C's centre.
        assertEquals(w * 3.5, d.getPointFrom(new Note(65 + 14, 0)).getX(), 1e-9);
        assertEquals(w * 0.5, d.getPointFrom(new Note(61 + 14, 0)).getX(), 1e-9);
        assertEquals(new Rectangle((int) (w * 3), 0, (int) w, 300), d.getKeyRectangleFrom(new Note(65 + 14, 0)));
        // 78 is F#, above the last white key, F at 77, so it has no rectangle.
        assertNull(d.getKeyRectangleFrom(new Note(78 + 14, 0)));

        assertEquals(62, d.getLeftNote(64));
        // The lowest key, 60, and the sharp 61 come back unchanged. Going right, the top key, 77,
        // also comes back unchanged.
        assertEquals(60, d.getLeftNote(60));
        assertEquals(61, d.getLeftNote(61));
        assertEquals(74, d.getRightNote(72));
        assertEquals(77, d.getRightNote(77));
        assertEquals(11, d.updateClickArea(rig.panel.getSize()).length);
    }

    @Test
    public void pcKeysMapFromSixtyWithPitchAndOctave() {
        KeyboardNoteDecider d = rig.evveDex.getKeyboardNoteDecider();
        assertEquals(76, d.getNoteNumber(key(KeyEvent.VK_SLASH)));
        playing.setPitch(2);
        playing.setOctave(1);
        playing.setHalfTone(-1);
        assertEquals(79, d.getNoteNumber(key(KeyEvent.VK_V)));
        // Q has no note, so it gives -1.
        assertEquals(-1, d.getNoteNumber(key(KeyEvent.VK_Q)));
    }

    private KeyEvent key(int code) {
        return new KeyEvent(rig.panel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
    }
}
