/*
 * Drives the whole application through AnoJDriver, with one test per user-facing job. Results are
 * checked through the MIDI messages recorded in app.sent, each written as hex bytes, and through
 * effects, status lines and menu state. Each test gets a freshly started application in start()
 * and disposes of it in close(), so no setting carries from one test to the next. Input comes as a
 * user would give it: mouse presses at key centres from key(), key events on the panel, and menu
 * clicks by label path. Items that open modal dialogs go through clickToDialog and answer, so the
 * dialog's loop does not block the test thread.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import animation.Animation;
import animation.HighlightAnimation;

import evvedex.Rig;
import evvedex.effect.EffectAnimation;
import evvedex.effect.LineAnimation;
import evvedex.gui.Button;
import evvedex.midimessagedecider.PitchBendMidiMessageDecider;
import evvedex.notedecider.MidiAteburiNoteDecider;
import evvedex.notedecider.WhiteAndBlackKeyStyleNoteDecider;
import evvedex.notedecider.WhiteKeyTypeNoteDecider;
import evvedex.noteplayer.MIDIDevicePlayer;

import gui.JColorChooserMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.ShortMessage;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the program, each through AnoJ as main() starts it.
 */
public class JobsTest {
    /**
     * Holds the ateburi text and MIDI files each test writes, and JUnit deletes them after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AnoJDriver app;

    /**
     * A new application for each test, so every expected message list starts from the defaults:
     * octave 0, velocity 93 (0x5D) and program 81.
     */
    @Before
    public void start() {
        app = AnoJDriver.start();
    }

    /**
     * Disposes of every window and stops playback, even after a failed assertion.
     */
    @After
    public void close() {
        app.close();
    }

    /** The x of the middle of key i when the panel holds n keys. */
    private int key(int i, int n) {
        // Assumes keys of equal width across the panel, and the + 0.5 aims at the key's centre.
        // With the 800-pixel panel from job01 and 18 keys, key 4 is at 800 / 18 × 4.5 = 200.
        return (int) (app.panel.getWidth() / (double) n * (i + 0.5));
    }

    /**
     * A press and a release at the same point, which the tests expect to give one note-on followed
     * by its note-off.
     */
    private void click(int x, int y) {
        app.press(x, y);
        app.release(x, y);
    }

    /** Lets the file chooser of あてぶりモード choose this file. */
    private void choose(File file) {
        // Replaces the private chooser with one that approves at once and returns the given file,
        // so あてぶりモード loads that file without showing a dialog.
        Rig.set(app.anoJ, "m_fileChooser", new JFileChooser() {
            @Override
            public int showOpenDialog(Component parent) {
                return APPROVE_OPTION;
            }
            @Override
            public File getSelectedFile() {
                return file;
            }
        });
    }

    private void ateburi(File file) {
        choose(file);
        app.click("あてぶりモード");
        // Clearing after the load makes each test's message indexes count from the first ateburi
        // note.
        app.sent.clear();
    }

    private File text(String name, String content) throws Exception {
        File file = folder.newFile(name);
        // The Japanese comment lines are written as Shift_JIS, and the guide assertions expect
        // them to come back unchanged.
        Files.write(file.toPath(), content.getBytes(Charset.forName("Shift_JIS")));
        return file;
    }

    private List<String> labels(Component c) {
        List<String> l = new ArrayList<>();
        // Keeps only labels that have text, gathered depth-first in component order, which is the
        // order job01 compares against.
        if (c instanceof JLabel && !((JLabel) c).getText().isEmpty())
            l.add(((JLabel) c).getText());
        if (c instanceof java.awt.Container)
            for (Component child : ((java.awt.Container) c).getComponents())
                l.addAll(labels(child));
        return l;
    }

    private void push(Button button) {
        // A press and a release at (5, 5), inside the button, count as one push.
        Rig.mouse(button, MouseEvent.MOUSE_PRESSED, 5, 5);
        Rig.mouse(button, MouseEvent.MOUSE_RELEASED, 5, 5);
    }

    /**
     * Checks the start state: an 800-pixel key panel, the control panel's three labels, the eleven
     * right-click menu entries in order, no open dialog, the black-and-white key decider, and
     * Gervill as the output device.
     */
    @Test
    public void job01StartShowsKeyPanelControlPanelAndMenu() {
        assertTrue(app.frame().isShowing());
        assertTrue(app.panel.isShowing());
        assertEquals(800, app.panel.getWidth());
        assertEquals(Arrays.asList("menu", "EFCT", "OCT"), labels(app.controllPanel()));
        List<String> items = new ArrayList<>();
        for (Component c : app.menu().getComponents())
            if (c instanceof JMenuItem)
                items.add(((JMenuItem) c).getText());
        assertEquals(Arrays.asList("ヘルプ...", "サウンドデバイス選択...", "あてぶりモード", "あてぶりモード設定", "表示設定変更",
                "サウンド設定変更", "演奏設定変更", "MIDI入力", "リセット", "あてぶりを一行戻す", "終了"), items);
        assertFalse(AnoJDriver.dialogShowing());
        assertEquals(Arrays.asList(WhiteAndBlackKeyStyleNoteDecider.class, "Gervill"),
                Arrays.asList(app.evveDex.getMouseButtonNoteDecider().getClass(),
                        app.evveDex.getPlayingManager().getMidiDevicePlayer().getCurrentMidiDeviceInfo().getName()));
    }

    @Test
    public void job02MousePlaysTheKeyUnderThePointerInBothKeyStyles() {
        // Key 4 in the 18-key black-and-white layout is four semitones above key 0. Key 0 plays
        // 0x3C (60), so this key plays 0x40 (64), at the default velocity 0x5D (93).
        int x = key(4, 18);
        app.press(x, 100);
        assertEquals(Arrays.asList("90 40 5D"), app.sent);
        List<Animation> effects = app.effects();
        assertEquals(1, effects.size());
        // The effect is drawn in the effect component's coordinates, so the pressed point is
        // converted before the comparison.
        Point p = SwingUtilities.convertPoint(app.panel, x, 100, app.evveDex.getEffectManager().getComponent());
        assertEquals(p, Rig.field(effects.get(0), "m_point"));
        app.release(x, 100);
        assertEquals("80 40 5D", app.sent.get(1));

        app.evveDex.getPlayingManager().setOctave(1);
        app.evveDex.getPlayingManager().setPitch(2);
        app.evveDex.getPlayingManager().setVelocity(100);
        // After octave +1, pitch +2 and velocity 100, the same key gives 64 + 12 + 2 = 78 (0x4E)
        // at velocity 0x64.
        click(x, 100);
        assertEquals(Arrays.asList("90 4E 64", "80 4E 64"), app.sent.subList(2, 4));

        app.click("演奏設定変更", "鍵盤形式", "白鍵のみ");
        assertTrue(app.evveDex.getMouseButtonNoteDecider() instanceof WhiteKeyTypeNoteDecider);
        app.sent.clear();
        // With white keys only there are 11 keys, and key 2 is E. The octave and pitch set above
        // still apply, so this key also gives 0x4E.
        click(key(2, 11), 100);
        assertEquals("90 4E 64", app.sent.get(0));

        app.click("演奏設定変更", "鍵盤形式", "白鍵と黒鍵");
        // Choosing 88 keys changes the key width, so key() has to be called with 88 from here on.
        app.click("演奏設定変更", "鍵盤形式", "鍵盤数", "88");
        app.sent.clear();
        click(key(13, 88), 100);
        assertEquals("90 57 64", app.sent.get(0));
    }

    @Test
    public void job03PcKeyboardPlaysNotesAndQwHoldAHalfTone() {
        // X is pressed twice while held, yet the expected list has only one 3E pair, so a repeated
        // press while the key is down starts no second note. Slash plays 0x4C, and each note adds
        // one effect.
        Rig.key(app.panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_X, 0);
        Rig.key(app.panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_X, 0);
        Rig.key(app.panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_X, 0);
        Rig.type(app.panel, KeyEvent.VK_SLASH, 0);
        assertEquals(Arrays.asList("90 3E 5D", "80 3E 5D", "90 4C 5D", "80 4C 5D"), app.sent);
        assertEquals(2, app.effects().size());

        app.click("演奏設定変更", "鍵盤形式", "白鍵のみ");
        app.sent.clear();
        // Holding Q lowers and holding W raises the next note by a half tone. White key 0 plays
        // 0x3B with Q, 0x3D with W, and 0x3C with neither held.
        Rig.key(app.panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_Q, 0);
        click(key(0, 11), 100);
        Rig.key(app.panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_Q, 0);
        Rig.key(app.panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_W, 0);
        click(key(0, 11), 100);
        Rig.key(app.panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_W, 0);
        click(key(0, 11), 100);
        assertEquals(Arrays.asList("90 3B 5D", "80 3B 5D", "90 3D 5D", "80 3D 5D", "90 3C 5D", "80 3C 5D"), app.sent);

        app.sent.clear();
        // Up changes the octave while X is held, yet the note-off is still 0x3E. The release
        // therefore ends the note that was started rather than a recomputed one.
        Rig.key(app.panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_X, 0);
        Rig.type(app.panel, KeyEvent.VK_UP, 0);
        Rig.key(app.panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_X, 0);
        assertEquals(Arrays.asList("90 3E 5D", "80 3E 5D"), app.sent);
    }

    @Test
    public void job04KeysChangeSettingsAndTheStatusShowsEach() {
        // Up raises the octave and Right raises the pitch. Shift+Down lowers the velocity from 93
        // to 92, Shift+Right raises the program from 81 to 82, and Ctrl+Right sets bend
        // sensitivity to 3. The status lists these newest first.
        Rig.type(app.panel, KeyEvent.VK_UP, 0);
        Rig.type(app.panel, KeyEvent.VK_RIGHT, 0);
        Rig.type(app.panel, KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK);
        Rig.type(app.panel, KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK);
        Rig.type(app.panel, KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new String[] {"Pitch Bend Sensivity +3", "Program Number +82", "Velocity +92", "Pitch +1", "Octave +1"},
                Rig.status(app.evveDex));
        // The program change goes out as C0 52 (82). Bend sensitivity goes out as the RPN 0
        // sequence: select with 65 00 and 64 00, then data entry 06 03 and 26 00.
        assertEquals(Arrays.asList("C0 52", "B0 65 00", "B0 64 00", "B0 06 03", "B0 26 00"), app.sent);
        // Key 0 now gives 60 + 12 + 1 = 73 (0x49) at velocity 92 (0x5C).
        click(key(0, 18), 100);
        assertEquals("90 49 5C", app.sent.get(5));

        // Number key 2 picks the line effect, which shows on the second effect, the one made by
        // the click after it.
        Rig.type(app.panel, KeyEvent.VK_2, 0);
        click(key(0, 18), 100);
        assertTrue(app.effects().get(1) instanceof LineAnimation);

        app.sent.clear();
        // Escape first sends controller 7B (all notes off) and then re-sends the current program,
        // 82.
        Rig.type(app.panel, KeyEvent.VK_ESCAPE, 0);
        assertEquals(Arrays.asList("B0 7B 00", "C0 52"), app.sent.subList(0, 2));
    }

    @Test
    public void job05ControlPanelButtonsChangeTheShownController() {
        // The button panel at index 1 starts as OCT. Its components are up, the mode label and
        // down, as the checks below show.
        Component[] oct = app.controllPanel().getValueControllerButtonPanel()[1].getComponents();
        push((Button) oct[0]);
        assertEquals(1, app.evveDex.getPlayingManager().getOctave());
        assertEquals("Octave +1", Rig.status(app.evveDex)[0]);
        List<String> modes = new ArrayList<>();
        // Six pushes on the mode label go through every mode and end back at OCT.
        for (int i = 0; i < 6; i++) {
            push((Button) oct[1]);
            modes.add(((JLabel) oct[1]).getText());
        }
        assertEquals(Arrays.asList("PIT", "PN", "VEL", "PBS", "EFCT", "OCT"), modes);
        push((Button) oct[2]);
        push((Button) oct[2]);
        assertEquals(-1, app.evveDex.getPlayingManager().getOctave());

        // Panel 0 starts as EFCT, so its third button changes the effect, and the status line
        // names the new one.
        Component[] efct = app.controllPanel().getValueControllerButtonPanel()[0].getComponents();
        push((Button) efct[2]);
        assertEquals("Effect 四角", Rig.status(app.evveDex)[0]);

        // Component 0 of the control panel is the menu button, and pushing it shows the popup
        // menu.
        push((Button) app.controllPanel().getComponent(0));
        assertTrue(app.menu().isVisible());
    }

    @Test
    public void job06DragsGlideBendAndModulateAndReleaseResets() {
        int from = key(0, 18);
        // By default, a drag across keys glides: the old note stops before the new one starts. A
        // drag that stays at y 150 sends modulation (controller 01) value 0, and the release sends
        // 0 again.
        app.press(from, 150);
        app.drag(key(2, 18), 150);
        app.release(key(2, 18), 150);
        assertEquals(Arrays.asList("90 3C 5D", "80 3C 5D", "90 3E 5D", "B0 01 00", "80 3E 5D", "B0 01 00"), app.sent);

        app.click("演奏設定変更", "ピッチベンド(横方向のドラッグ)", "有効");
        assertTrue(app.evveDex.getPitchBendMidiMessageDecider() instanceof PitchBendMidiMessageDecider.NormalPitchBend);
        app.sent.clear();
        // With pitch bend on, moving 25 pixels right and 50 up sends modulation 0x3F and a bend
        // above the centre value 0x40. The release resets modulation to 0 and the bend to the
        // centre, E0 00 40.
        app.press(from, 150);
        app.drag(from + 25, 100);
        app.release(from + 25, 100);
        assertEquals(Arrays.asList("90 3C 5D", "B0 01 3F", "E0 00 50", "80 3C 5D", "B0 01 00", "E0 00 40"), app.sent);

        app.click("演奏設定変更", "ピッチベンド(横方向のドラッグ)", "ポルタメント");
        assertEquals(18, app.evveDex.getPlayingManager().getPitchBendSensitivity());
        app.click("演奏設定変更", "モジュレーション(縦方向のドラッグ)");
        app.sent.clear();
        // Portamento sets bend sensitivity to 18, and the second click turns modulation off. The
        // drag therefore sends only a bend and no controller 01.
        app.press(from, 150);
        app.drag(key(2, 18), 100);
        app.release(key(2, 18), 100);
        assertEquals(Arrays.asList("90 3C 5D", "E0 0D 47", "80 3C 5D", "E0 00 40"), app.sent);
    }

    @Test
    public void job07AteburiTextFileStepsNoteByNoteWithGuide() throws Exception {
        choose(text("bad.txt", "c d\n[ce x\n"));
        JOptionPane error = app.clickToDialog("あてぶりモード");
        assertArrayEquals(new String[] {"あてぶりファイルの読み込みに失敗しました。",
                "ファイル: " + new File(folder.getRoot(), "bad.txt").getAbsolutePath(),
                "エラー: [ ]が正しく閉じられていません。 文字: x 行: 2 列: 5 "}, (Object[]) error.getMessage());
        AnoJDriver.answer(error, null);
        // A failed load leaves the mode switched off.
        assertFalse(((JCheckBoxMenuItem) app.item("あてぶりモード")).isSelected());

        // Lines starting with # are comments shown above the playable line, and the caret line
        // points at the next note to play.
        ateburi(text("song.txt", "# かえる\ncd e [ceg]\n# 二行目\n>c\n"));
        assertTrue(((JCheckBoxMenuItem) app.item("あてぶりモード")).isSelected());
        String[] guide = app.evveDex.getGuideAnimation().getGuide();
        assertArrayEquals(new String[] {"# かえる", "cd e [ceg]", "^"}, guide);
        // A click plays c and Space plays d, each as a full on/off pair, and the caret moves under
        // e at column 3.
        click(300, 100);
        Rig.type(app.panel, KeyEvent.VK_SPACE, 0);
        assertEquals(Arrays.asList("90 3C 5D", "80 3C 5D", "90 3E 5D", "80 3E 5D"), app.sent);
        assertEquals(2, app.effects().size());
        assertArrayEquals(new String[] {"# かえる", "cd e [ceg]", "   ^"}, app.evveDex.getGuideAnimation().getGuide());
        // Backspace returns the caret to the start of the line.
        Rig.type(app.panel, KeyEvent.VK_BACK_SPACE, 0);
        assertEquals("^", app.evveDex.getGuideAnimation().getGuide()[2]);
        // Four clicks replay c, d and e, then the chord [ceg]. The chord sends all three note-ons
        // before any note-off, which is what indexes 10 to 13 hold.
        for (int i = 0; i < 4; i++)
            click(300, 100);
        assertEquals(Arrays.asList("90 3C 5D", "90 40 5D", "90 43 5D", "80 3C 5D"), app.sent.subList(10, 14));
        // After the last note of a line, the guide moves to the next line together with that
        // line's comment.
        assertArrayEquals(new String[] {"# 二行目", "c", "^"}, app.evveDex.getGuideAnimation().getGuide());
        // Going back one line shows the first line again.
        app.click("あてぶりを一行戻す");
        assertEquals("# かえる", app.evveDex.getGuideAnimation().getGuide()[0]);
        click(300, 100);
        // Escape after a click puts the caret back at the start of the current line, and リセット
        // below does the same.
        Rig.type(app.panel, KeyEvent.VK_ESCAPE, 0);
        assertArrayEquals(new String[] {"# かえる", "cd e [ceg]", "^"}, app.evveDex.getGuideAnimation().getGuide());
        click(300, 100);
        app.click("リセット");
        assertEquals("^", app.evveDex.getGuideAnimation().getGuide()[2]);

        // Turning the mode off restores the default decider and clears the guide.
        app.click("あてぶりモード");
        assertSame(app.evveDex.getDefaultMouseButtonNoteDecider(), app.evveDex.getMouseButtonNoteDecider());
        assertNull(app.evveDex.getGuideAnimation().getGuide());
    }

    @Test
    public void job08AteburiMidiFileWithTrackChannelAndQuantize() throws Exception {
        ateburi(Rig.midi(folder.newFile("song.mid"), new int[0][],
                new int[][] {{1, 60, 0}, {1, 64, 20}, {1, 67, 480}, {2, 48, 0}, {2, 50, 960}}));
        MidiAteburiNoteDecider decider = (MidiAteburiNoteDecider) app.evveDex.getMouseButtonNoteDecider();
        assertEquals(Arrays.asList(1, 1), Arrays.asList(decider.getTrackNumber(), decider.getChannelNumber()));
        // At the default quantize, one click sends both note-ons, 60 and 64, before either
        // note-off, so the two sound as one chord.
        click(300, 100);
        assertEquals(Arrays.asList("90 3C 5D", "90 40 5D", "80 3C 5D", "80 40 5D"), app.sent);

        // open selects and then deselects the submenu, so its items mark the current track.
        JMenu tracks = app.open("あてぶりモード設定", "MIDIトラック選択");
        assertEquals(Arrays.asList("0:T0", "1:T1"), Arrays.asList(tracks.getItem(0).getText(), tracks.getItem(1).getText()));
        assertTrue(tracks.getItem(1).isSelected());
        // The menu labels count channels from 1, so 3 selects channel number 2, and the next click
        // plays 0x30 (48).
        app.click("あてぶりモード設定", "MIDIチャネル選択", "3");
        assertEquals(2, decider.getChannelNumber());
        click(300, 100);
        assertEquals("90 30 5D", app.sent.get(4));

        // At 64th-note quantize, the first click on channel 2 plays 60 alone, since its note-off
        // follows directly at index 7. Changing the channel starts again from the channel's first
        // note.
        app.click("あてぶりモード設定", "MIDIクオンタイズ", "64分音符");
        assertEquals(64, decider.getPolyphonicResolution());
        app.click("あてぶりモード設定", "MIDIチャネル選択", "2");
        click(300, 100);
        assertEquals("90 3C 5D", app.sent.get(6));
        assertEquals("80 3C 5D", app.sent.get(7));

        // With no MIDI file loaded, the track menu holds only a placeholder item.
        app.click("あてぶりモード");
        assertEquals("MIDIファイルを指定したときのみ利用できます", app.open("あてぶりモード設定", "MIDIトラック選択").getItem(0).getText());
    }

    /**
     * Colors are set by calling each menu's listener directly. Only the low 24 RGB bits are
     * compared, so alpha does not count.
     */
    @Test
    public void job09DisplaySettings() {
        ((JColorChooserMenu.ColorListener) Rig.field(app.item("表示設定変更", "エフェクトの色..."), "m_colorListener")).colorChoosed(Color.RED);
        app.click("表示設定変更", "エフェクトの線の太さ", "20");
        app.click("表示設定変更", "エフェクトの図形", "三角");
        app.click("表示設定変更", "鍵盤のハイライト表示");
        click(key(0, 18), 100);
        List<Animation> effects = app.effects();
        EffectAnimation effect = (EffectAnimation) effects.get(0);
        assertEquals("TriangleAnimation", effect.getClass().getSimpleName());
        assertEquals(Color.RED.getRGB() & 0xFFFFFF, ((Color) Rig.field(effect, "m_color")).getRGB() & 0xFFFFFF);
        assertEquals(20f, ((java.awt.BasicStroke) Rig.field(effect, "m_stroke")).getLineWidth(), 0);
        // Turning on key highlighting adds a HighlightAnimation after the effect made by the same
        // click.
        assertTrue(effects.get(1) instanceof HighlightAnimation);

        ((JColorChooserMenu.ColorListener) Rig.field(app.item("表示設定変更", "背景色..."), "m_colorListener")).colorChoosed(Color.BLUE);
        ((JColorChooserMenu.ColorListener) Rig.field(app.item("表示設定変更", "目印線の色..."), "m_colorListener")).colorChoosed(Color.YELLOW);
        ((JColorChooserMenu.ColorListener) Rig.field(app.item("表示設定変更", "コントロールパネルの色..."), "m_colorListener")).colorChoosed(Color.PINK);
        // The background color is expected on the control panel as well, while the control panel's
        // own color stays separate.
        assertEquals(Arrays.asList(Color.BLUE, Color.YELLOW, Color.BLUE, Color.PINK),
                Arrays.asList(app.evveDex.getBackground().getColor(), app.evveDex.getClickAreaAnimation().getColor(),
                        app.controllPanel().getBackground(), app.controllPanel().getColor()));

        app.click("表示設定変更", "コントロールパネル表示");
        assertFalse(app.controllPanel().isShowing());
        app.click("表示設定変更", "コントロールパネル表示");
        assertTrue(app.controllPanel().isShowing());

        // 60 FPS gives an update period of 16, that is 1000 / 60 rounded down.
        app.click("表示設定変更", "FPS(エフェクトのなめらかさ)", "60");
        assertEquals(16, app.runner.getPlayingPanelAnimationRunner().getUpdatePeriod());
    }

    @Test
    public void job10SoundSettings() {
        // The menu has sixteen family submenus of eight programs each, and the default program 81
        // is marked in Synth Lead.
        JMenu programs = (JMenu) app.item("サウンド設定変更", "プログラムナンバー(音色)");
        assertEquals(16, programs.getItemCount());
        JMenu lead = app.open("サウンド設定変更", "プログラムナンバー(音色)", "Synth Lead");
        assertEquals(8, lead.getItemCount());
        assertEquals("81: Lead 2 (sawtooth)", lead.getItem(1).getText());
        assertTrue(lead.getItem(1).isSelected());
        app.click("サウンド設定変更", "プログラムナンバー(音色)", "Piano", "0: Acoustic Grand Piano");
        assertEquals("Program Number 0", Rig.status(app.evveDex)[0]);
        assertEquals(Arrays.asList("C0 00"), app.sent);

        // Label 10 is channel number 9. The program is re-sent on the new channel as C9 00, and
        // later notes use status 99.
        app.click("サウンド設定変更", "チャンネル番号", "10");
        assertEquals(9, app.evveDex.getPlayingManager().getChannelNumber());
        assertEquals("C9 00", app.sent.get(1));
        click(key(0, 18), 100);
        assertEquals("99 3C 5D", app.sent.get(6));

        // The device dialog lists 使用しない first and preselects Gervill. Choosing 使用しない leaves no
        // device info and a NullReceiver.
        JOptionPane devices = app.clickToDialog("サウンドデバイス選択...");
        List<String> names = new ArrayList<>();
        for (Object o : devices.getSelectionValues())
            names.add(o.toString());
        assertEquals("使用しない", names.get(0));
        assertTrue(names.contains("Gervill (Software MIDI Synthesizer)"));
        assertEquals("Gervill (Software MIDI Synthesizer)", devices.getInitialSelectionValue().toString());
        AnoJDriver.answer(devices, devices.getSelectionValues()[0]);
        MIDIDevicePlayer player = app.evveDex.getPlayingManager().getMidiDevicePlayer();
        assertNull(player.getCurrentMidiDeviceInfo());
        assertEquals("NullReceiver", Rig.field(player, "m_receiver").getClass().getSimpleName());
    }

    @Test
    public void job11MidiInputSoundsShowsEffectsAndDrivesAteburi() throws Exception {
        // MIDI input is echoed to the output with its own velocity, 80 (0x50), and the note-off
        // with 0. The effect lands within one pixel of the x of key 2 (note 62) of 18.
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 62, 80), -1);
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_OFF, 0, 62, 0), -1);
        Rig.flush();
        assertEquals(Arrays.asList("90 3E 50", "80 3E 00"), app.sent);
        List<Animation> effects = app.effects();
        assertEquals(1, effects.size());
        Point p = SwingUtilities.convertPoint(app.panel, key(2, 18), 0, app.evveDex.getEffectManager().getComponent());
        assertEquals(p.x, ((Point) Rig.field(effects.get(0), "m_point")).x, 1);

        // Label 2 is channel index 1. A note on channel 0 then adds no effect, and one on channel
        // 1 adds one.
        app.click("MIDI入力", "エフェクトを表示するチャンネル番号", "2");
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 64, 80), -1);
        assertEquals(1, app.effects().size());
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 1, 64, 80), -1);
        assertEquals(2, app.effects().size());

        ateburi(text("song.txt", "e [ceg]\n"));
        app.sent.clear();
        // In ateburi mode the incoming pitch is ignored. Each incoming note-on plays the next
        // ateburi note or chord with the incoming velocity: 50 (0x32), then 60 (0x3C). The
        // note-off for e is sent after the chord starts.
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 30, 50), -1);
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 31, 60), -1);
        app.evveDex.getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_OFF, 0, 31, 0), -1);
        Rig.flush();
        assertEquals(Arrays.asList("90 40 32", "90 3C 3C", "90 40 3C", "90 43 3C", "80 40 32", "80 3C 3C", "80 40 3C", "80 43 3C"),
                app.sent);

        // MIDI input starts unused. Choosing the Real Time Sequencer connects it, and choosing
        // 使用しない again leaves no device info.
        JOptionPane devices = app.clickToDialog("MIDI入力", "MIDI入力デバイス選択...");
        assertEquals("使用しない", devices.getInitialSelectionValue().toString());
        Object sequencer = null;
        for (Object o : devices.getSelectionValues())
            if (o.toString().startsWith("Real Time Sequencer"))
                sequencer = o;
        AnoJDriver.answer(devices, sequencer);
        assertEquals("Real Time Sequencer", app.evveDex.getMidiInEventSource().getMidiDeviceInfo().getName());
        devices = app.clickToDialog("MIDI入力", "MIDI入力デバイス選択...");
        AnoJDriver.answer(devices, devices.getSelectionValues()[0]);
        assertNull(app.evveDex.getMidiInEventSource().getMidiDeviceInfo());
    }

    @Test
    public void job12HelpResetAndExit() {
        // The help dialog's message is an array of lines, and the first describes mouse clicks.
        JOptionPane help = app.clickToDialog("ヘルプ...");
        assertEquals("マウスクリック: 音を出す", ((Object[]) help.getMessage())[0]);
        AnoJDriver.answer(help, null);

        app.click("リセット");
        // Reset sends all notes off and then the default program, 81 (0x51).
        assertEquals(Arrays.asList("B0 7B 00", "C0 51"), app.sent.subList(0, 2));

        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        // The manager allows every permission except exit. On exit it records the status and
        // throws, so the test JVM keeps running, and finally restores the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }
            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            app.click("終了");
            fail("終了 did not exit");
        } catch (SecurityException e) {
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(old);
        }
        // Although the exit was blocked, the frame is already disposed and the playing manager is
        // gone.
        assertFalse(app.frame().isDisplayable());
        assertNull(app.evveDex.getPlayingManager());
    }

    @Test
    public void job13CommandLineTools() throws Exception {
        // Runs two command-line entry points and captures their output in one buffer. The MIDI
        // file reader reports to standard error, and the device list goes to standard output.
        File song = Rig.midi(folder.newFile("song.mid"), new int[0][], new int[][] {{1, 60, 0}, {1, 62, 480}, {3, 40, 0}});
        PrintStream err = System.err;
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            System.setErr(new PrintStream(bytes, true));
            evvedex.notedecider.MidiFileReader.main(new String[] {song.getPath()});
            System.setOut(new PrintStream(bytes, true));
            MIDIDevicePlayer.main(new String[0]);
        } finally {
            System.setErr(err);
            System.setOut(out);
        }
        String printed = bytes.toString();
        // The report is expected to give two tracks, T0 with 0 and T1 with 3, followed by a count
        // for each bracketed number: [1] 2 and [3] 1.
        assertTrue(printed, printed.contains("track: 2\n0: T0 (0)\n1: T1 (3)\n[1] 2\n[3] 1\n"));
        assertTrue(printed, printed.contains(")Gervill\n"));
    }
}
