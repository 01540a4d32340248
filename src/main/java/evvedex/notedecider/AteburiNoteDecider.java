/*
 * Plays a loaded score one step at a time. Each mouse press, space-key press or incoming MIDI
 * note-on takes the note at the current cursor, fires a note-on for it, and advances the cursor.
 * After the last line the cursor wraps back to the start. A release, or an incoming note-off,
 * sends note-off for every note played since the last release. After each step a NextNoteDecided
 * event announces the note now at the cursor. Other incoming MIDI messages are passed through
 * unchanged.
 */
package evvedex.notedecider;

import evvedex.EvveDex;
import evvedex.ClickArea;
import evvedex.event.Event;
import evvedex.event.EventDispatcher;
import evvedex.eventsource.MidiInEvent;
import evvedex.eventsource.RepeatlessKeyEvent;
import evvedex.midimessagedecider.MidiMessageDecidedEvent;
import evvedex.midimessagedecider.MidiMessageDecidedEventFactory;
import evvedex.midimessagedecider.NoteOffMidiMessageDecidedEvent;
import evvedex.midimessagedecider.NoteOnMidiMessageDecidedEvent;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;

import midi.MidiUtil;

/**
 * Ateburiのデータファイルを読み込み、順に音を返します。
 *
 */
public class AteburiNoteDecider implements MouseButtonNoteDecider {

    private EvveDex m_evveDex;

    /** Ateburiファイルの行の配列 */
    private AteburiFileLine[] m_lines = null;

    /** Ateburiファイルの行の配列のインデックス */
    private int m_lineIndex = 0;

    /** 行の中の音符のインデックス(0開始) */
    private int m_index = 0;

    /**
     * Notes sounded since the last release, in the order they were played.
     */
    private LinkedList<Note> m_lastNoteQueue = new LinkedList<Note>();

    public static AteburiNoteDecider create(EvveDex evveDex, File notesFile)
            throws IOException, AteburiFileFormatException,
            InvalidMidiDataException {
        // The extension is compared ignoring case, so "song.MID" loads as MIDI and anything else
        // loads as a score text file.
        String ext = getExtension(notesFile);
        if (ext.equalsIgnoreCase("mid")) {
            return new MidiAteburiNoteDecider(evveDex, notesFile);
        } else {
            return new AteburiNoteDecider(evveDex, notesFile);
        }
    }

    public AteburiNoteDecider(EvveDex evveDex) throws IOException,
            AteburiFileFormatException, InvalidMidiDataException {
        // m_lines stays null until setAteburiFileLines is called, and pickNote, checkNextNote and
        // fireNextNoteDecidedEvent all index into it.
        m_evveDex = evveDex;
    }

    public AteburiNoteDecider(EvveDex evveDex, File notesFile)
            throws IOException, AteburiFileFormatException,
            InvalidMidiDataException {
        // m_evveDex must be set before loading, because loading fires an event through its
        // dispatcher.
        this(evveDex);
        loadTextFile(notesFile);
    }

    public void eventFired(Event event, EventDispatcher dispatcher) {
        String t = event.getType();
        if (t.equals("MousePressed")) {
            buttonPressed(event, dispatcher);
        } else if (t.equals("MouseReleased")) {
            buttonReleased(event, dispatcher);
        } else if (t.equals("KeyPressed") || t.equals("KeyReleased")) {
            // Only the space key acts as a press; other keys are ignored here.
            RepeatlessKeyEvent e = (RepeatlessKeyEvent) event;
            if (e.getKeyEvent().getKeyCode() == KeyEvent.VK_SPACE) {
                if (t.equals("KeyPressed")) {
                    buttonPressed(e, dispatcher);
                } else {
                    buttonReleased(e, dispatcher);
                }
            }
        } else if (t.equals("MidiMessageReceived")) {
            midiMessageReceived((MidiInEvent) event, dispatcher);
        }
    }

    public String[] getConsumingEventType() {
        return new String[] { "MousePressed", "MouseReleased", "KeyPressed",
                "KeyReleased", "MidiMessageReceived", };
    }

    public String[] getFiringEventType() {
        return new String[] { "MidiMessageDecided", "NextNoteDecided" };
    }

    private void buttonPressed(Event e, EventDispatcher dispatcher) {
        Note n = pickNote();// 現在の位置の音を取り出す
        dispatchNoteOnMidiMessageDecidedEvent(n, dispatcher, e);
    }

    /**
     * NoteOnMidiMessageDecidedEventのディスパッチとm_lastNoteQueueへの追加、次のNoteDecidedEventの発行をする。
     * 
     * @param n ノート
     * @param dispatcher イベントディスパッチャ
     * @param parentEvent 元になったイベント
     */
    private void dispatchNoteOnMidiMessageDecidedEvent(Note n,
            EventDispatcher dispatcher, Event parentEvent) {
        // The note-on goes out first. By the time the next-note event fires, pickNote has already
        // advanced the cursor, so that event shows the following note.
        dispatcher.fireEvent(NoteOnMidiMessageDecidedEvent.create(this,
                parentEvent, n, m_evveDex.getPlayingManager()
                        .getChannelNumber()));
        m_lastNoteQueue.add(n);
        fireNextNoteDecidedEvent(dispatcher);
    }

    private void buttonReleased(Event e, EventDispatcher dispatcher) {
        // Several presses before one release, for example two MIDI note-ons, are all stopped by
        // the first release.
        for (Note note : m_lastNoteQueue) {
            dispatcher.fireEvent(NoteOffMidiMessageDecidedEvent.noteOff(this, e,
                    note, m_evveDex.getPlayingManager().getChannelNumber()));
        }
        m_lastNoteQueue.clear();
    }

    private void midiMessageReceived(MidiInEvent event, EventDispatcher dispatcher) {
        MidiMessage message = event.getMessage();

        if (MidiUtil.isNoteOn(message)) {
            Note n = pickNote();// 現在の位置の音を取り出す
            // Byte 2 of a note-on is its velocity data byte, which replaces the velocity that
            // pickNote set from the playing settings.
            int velocity = message.getMessage()[2];// 受信したベロシティを設定
            n.setVelocity(velocity);

            dispatchNoteOnMidiMessageDecidedEvent(n, dispatcher, event);

        } else if (MidiUtil.isNoteOff(message)) {
            buttonReleased(event, dispatcher);// ボタンを離したときと同じ処理
        } else {// NoteOn/Off以外は素通し
            MidiMessageDecidedEvent mmde = MidiMessageDecidedEventFactory
                    .create(this, event, message);
            dispatcher.fireEvent(mmde);
        }
    }

    private Note pickNote() {
        // Works on a new Note built from the stored one, then shifts it by pitch plus octave * 12.
        // For example, pitch 2 and octave -1 add 2 - 12 = -10.
        Note n = new Note(m_lines[m_lineIndex].getNotes()[m_index]);
        n.addPitch(m_evveDex.getPlayingManager().getPitch()
                + m_evveDex.getPlayingManager().getOctave() * 12);
        n.setVelocity(m_evveDex.getPlayingManager().getVelocity());

        moveIndex();// 次の音へ進める
        return n;
    }

    public AteburiFileNote checkNextNote() {
        // Returns the stored note itself, without the pitch and octave shift that pickNote
        // applies.
        return m_lines[m_lineIndex].getNotes()[m_index];
    }

    private void moveIndex() {
        ++m_index;

        if (m_index >= m_lines[m_lineIndex].getNotes().length) {
            m_index = 0;
            ++m_lineIndex;

            if (m_lineIndex >= m_lines.length) {
                m_lineIndex = 0;
            }
        }
    }

    public void backToStart() {
        m_lineIndex = 0;
        m_index = 0;
        fireNextNoteDecidedEvent(m_evveDex.getEventDispatcher());
    }

    public void backToLineStart() {
        // Mid-line, this returns to the start of the current line. Already at a line start, it
        // steps back to the previous line. On the first line's start it stays put.
        if (m_index != 0) {
            m_index = 0;
        } else if (m_lineIndex > 0) {
            --m_lineIndex;
        }
        fireNextNoteDecidedEvent(m_evveDex.getEventDispatcher());
    }

    private void fireNextNoteDecidedEvent(EventDispatcher dispatcher) {
        dispatcher.fireEvent(NoteDecidedEvent.nextNoteDecidedEvent(this,
                m_lines[m_lineIndex].getNotes()[m_index]));
    }

    public Point2D getPointFrom(Note note) {
        Dimension2D size = m_evveDex.getComponent().getSize();
        return new Point2D.Double(size.getWidth() * Math.random(),
                size.getHeight() * Math.random());
    }

    public Rectangle getKeyRectangleFrom(Note note) {
        return null;
    }

    public Note decideNote(Point2D point) {
        return null;
    }

    public MouseButtonNote decideMouseButtonNote(Point2D point) {
        return null;
    }

    public int getDiffMinNoteAndMaxNote() {
        return 0;
    }

    public int getLeftNote(int note) {
        return note;
    }

    public int getRightNote(int note) {
        return note;
    }

    private static String getExtension(File file) {
        // "song.mid" gives "mid", "README" gives "README", and "a." gives an empty string.
        int i = file.getName().lastIndexOf('.'); // 拡張子開始位置
        if (i == -1) { // 拡張子が見つからないときは、ファイル名全体を返す
            return file.getName();
        }
        return file.getName().substring(i + 1);// 拡張子を返す
    }

    public void loadTextFile(File notesFile) throws IOException,
            AteburiFileFormatException {
        AteburiFileReader reader = new AteburiFileReader(notesFile);
        // Score text files are always read as Shift_JIS here, whatever the platform default.
        reader.setCharSet("Shift_JIS");
        setAteburiFileLines(reader.load());
    }

    public ClickArea[] updateClickArea(Dimension2D componentSize) {
        return null;
    }

    protected AteburiFileLine[] getAteburiFileLines() {
        return m_lines;
    }

    protected void setAteburiFileLines(AteburiFileLine[] lines) {
        m_lines = lines;
        // A new set of lines always restarts from the first note and announces it.
        backToStart();
    }

}
