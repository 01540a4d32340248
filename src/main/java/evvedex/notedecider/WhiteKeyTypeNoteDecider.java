/*
 * Maps mouse presses on a row of eleven equal-width key columns to MIDI note-on events and
 * releases to note-off events, and passes incoming MIDI messages through as decided events. The
 * component's size is cached and refreshed on every resize, and the hit-testing and reverse-lookup
 * methods divide that cached width by the key count. Each note fired on a press is queued, and a
 * release fires a note-off for every queued note and then empties the queue, so presses and
 * releases share that list. Reverse lookups map a played note back to a key column after removing
 * the pitch and octave offsets.
 */
package evvedex.notedecider;

import evvedex.EvveDex;
import evvedex.ClickArea;
import evvedex.PlayingManager;
import evvedex.event.Event;
import evvedex.event.EventDispatcher;
import evvedex.eventsource.MidiInEvent;
import evvedex.eventsource.MouseButtonEvent;
import evvedex.midimessagedecider.MidiMessageDecidedEvent;
import evvedex.midimessagedecider.MidiMessageDecidedEventFactory;
import evvedex.midimessagedecider.NoteOffMidiMessageDecidedEvent;
import evvedex.midimessagedecider.NoteOnMidiMessageDecidedEvent;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * 白鍵タイプの音決定器。
 * 
 * 左から右に鍵
 * Tone(C) C c cs D d ds E F fs G gs A as(a) B CC cc  ccs DD dd
 * Note    60       62    64 65    67    69       71 72        74       76    77
 *
 */
public class WhiteKeyTypeNoteDecider implements MouseButtonNoteDecider {

    // 白鍵のノート番号
    private static final int[] NOTES = {60, 62, 64,65,67, 69, 71, 72, 74, 76, 77};
    
    private EvveDex m_evveDex;
    
    // 押されたボタンのノートをキューに保存。離す際はキューから取得して対応するOFFイベントを発行する
    private LinkedList<Note> m_lastNoteQueue = new LinkedList<Note>();
    
    /**
     * Cached component size, read by hit testing, note-to-point mapping and key rectangles, and
     * kept current by the resize listener added in the constructor.
     */
    private Dimension2D m_areaSize;

    public WhiteKeyTypeNoteDecider(EvveDex evveDex) {
        this.m_evveDex = evveDex;
        
        // The size is taken once here because the listener below only reacts to later resizes.
        m_areaSize = m_evveDex.getComponent().getSize();
        m_evveDex.getComponent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                m_areaSize = m_evveDex.getComponent().getSize();
            }
        });
        
    }
    
    @Override
    public void eventFired(Event event, EventDispatcher dispatcher) {
        // Dispatch is by the event's type string; types not matched here are ignored.
        if (event.getType().equals("MousePressed")) {
            MouseButtonEvent e = (MouseButtonEvent)event;
            buttonPressed(e, dispatcher);
        } else if (event.getType().equals("MouseReleased")) {
            // The release handler takes the plain event, since the note-offs come from the queue,
            // not from the pointer position.
            buttonReleased(event, dispatcher);
        } else if (event.getType().equals("MidiMessageReceived")) {
            MidiInEvent e = (MidiInEvent)event;
            midiMessageReceived(e, dispatcher);
        }
    }

    @Override
    public String[] getConsumingEventType() {
        return new String[]{ "MousePressed",
                "MouseReleased",
                "MouseDragged",
                "MidiMessageReceived"
                };
    }

    private void buttonPressed(MouseButtonEvent e, EventDispatcher dispatcher) {
        Note n = decideNote(e);
        // The channel is read from the playing manager at press time.
        NoteOnMidiMessageDecidedEvent ne = NoteOnMidiMessageDecidedEvent.create(this, e, n, m_evveDex.getPlayingManager().getChannelNumber());
        dispatcher.fireEvent(ne);
        // Queued after firing so the release turns off this exact note, even if the
        // playing-manager offsets change between press and release.
        m_lastNoteQueue.add(n);
    }
    
    private void midiMessageReceived(MidiInEvent event, EventDispatcher dispatcher) {
        MidiMessageDecidedEvent mmde = MidiMessageDecidedEventFactory.create(this, event, event.getMessage());
        dispatcher.fireEvent(mmde);
    }
    
    private Note decideNote(MouseButtonEvent e) {
        return decideNote(e.getPoint());
    }

    /**
     * {@link Point2D}で指定された場所に対応するノートを決定する
     * @param point 指定されたポイント {@link Point2D}
     * @return 決定されたノート
     */
    public Note decideNote(Point2D point) {
        MouseButtonNote mbn = decideMouseButtonNote(point);
        return mbn.getNote();
    }
    
    /**
     * マウスボタンイベントからマウスボタンイベントを操作に用いるための情報を持つクラスを取得します。
     * 絶対座標から、鍵盤のグリッド、何番目の鍵盤か、何cent高いか（相対的な高さ）...など
     * @param point 絶対座標のポイント
     * @return マウスボタンイベントを操作に用いるための情報を持つクラス
     */
    public MouseButtonNote decideMouseButtonNote(Point2D point) {
        // Example: a width of 880 over 11 keys gives w = 80, so x = 250 gives i = 3, the fourth
        // key (note 65 before offsets).
        double w = m_areaSize.getWidth() / getNumberOfKey(); // 鍵盤の幅

        double h = m_areaSize.getHeight();
        int i = (int)(point.getX() / w);
        
        // Points beyond the last key, or far enough left to give a negative index, return null.
        if (0<=i && NOTES.length>i) {
            PlayingManager p = m_evveDex.getPlayingManager();
            // Example: base 65 with half tone 0, pitch 0 and octave 1 gives 65 + 12 = 77.
            int noteNumber = NOTES[i] + p.getHalfTone() + p.getPitch() + (p.getOctave() * 12);
            Note n = new Note(noteNumber, p.getVelocity());

            Point2D center = new Point2D.Double(w * i + w / 2, h / 2);
            // Offset from the key's centre, scaled so the key's edges fall at -1 and 1: with w =
            // 80 and height 200, point (250, 50) in key 3 (centre 280, 100) gives (-0.75, -0.5).
            Point2D diffFromCenter = new Point2D.Double((point.getX() - center.getX()) / (w/2), (point.getY() - center.getY()) / (h/2));
            
            return new MouseButtonNote(n, diffFromCenter);
        }
        return null;
    }    
    
    private void buttonReleased(Event e, EventDispatcher dispatcher) {
        // Every note pressed since the last release is turned off, so overlapping presses are
        // released together.
        for (Note note : m_lastNoteQueue) {
            NoteOffMidiMessageDecidedEvent ne = NoteOffMidiMessageDecidedEvent.noteOff(this, e, note, m_evveDex.getPlayingManager().getChannelNumber());
            dispatcher.fireEvent(ne);
        }
        // Clearing stops a note from getting a second note-off on the next release.
        m_lastNoteQueue.clear();
    }
    
    protected double getKeyWidth() {
        return (m_evveDex.getComponent().getWidth() / getNumberOfKey());
    }    
    
    protected int getNumberOfKey() {
        return NOTES.length;
    }
    
    @Override
    public String[] getFiringEventType() {
        return new String[]{ "MidiMessageDecided" };
    }
    

    @Override
    public ClickArea[] updateClickArea(Dimension2D componentSize) {
        ClickArea[] areas = new ClickArea[getNumberOfKey()];
        // Each click area is a vertical line at a key's left edge, one tenth of the component
        // height tall; with width 880 the lines sit at x = 0, 80, ..., 800.
        double h = componentSize.getHeight() / 10;
        double w = componentSize.getWidth() / getNumberOfKey();
        for (int i = 0; i < getNumberOfKey(); i++) {
            int x = (int)(w * i);
            areas[i] = new ClickArea(new Line2D.Double(x, 0, x, h));
        }
        return areas;
    }

    public EvveDex getEvveDex() {
        return m_evveDex;
    }

    protected Dimension2D getAreaSize() {
        return m_areaSize;
    }

    @Override
    public int getDiffMinNoteAndMaxNote() {
        return 17;
    }

    @Override
    public int getLeftNote(int note) {
        // Returns the white key to the left, e.g. 64 gives 62; the first key, or a note not in the
        // table (index -1), comes back unchanged.
        int index = findIndexInNotes(note);
        if (--index<0) return note;
        return NOTES[index];
    }

    @Override
    public int getRightNote(int note) {
        // Returns the white key to the right, e.g. 65 gives 67; the last key 77, or a note not in
        // the table, comes back unchanged.
        int index = findIndexInNotes(note);
        if (index==-1) return note;
        if (index+1>= NOTES.length) return note;
        return NOTES[index + 1];
    }

    /**
     * Linear search over the base table; -1 means the note is not one of its entries.
     */
    private int findIndexInNotes(int note) {
        int index = -1;
        for (int i=0; i<NOTES.length; i++) {
            if (note == NOTES[i]) {
                index = i;
                break;
            }
        }
        return index;
    }    
    
    @Override
    public Point2D getPointFrom(Note note) {
        PlayingManager s = m_evveDex.getPlayingManager();
        // Removes the pitch and octave offsets so the note can be compared with the base table, 60
        // to 77.
        int noteNumber = note.getNotes()[0] - s.getPitch() - (s.getOctave() * 12);
        
        if (noteNumber >= NOTES[0] && NOTES[NOTES.length - 1] >= noteNumber) {
            int index = findIndexInNotes(noteNumber);

            // A note between entries, such as 61, is placed on the key below it (60); every
            // in-range gap in the table is one semitone, so this second lookup finds a key.
            if (index == -1) {
                index = findIndexInNotes(noteNumber - 1);
            }
            double w = m_areaSize.getWidth() / NOTES.length;
            
            // x is the key's centre; y is random within the area height.
            return new Point2D.Double(w * index + w / 2, m_areaSize.getHeight() * Math.random());
        }
        
        // Notes outside the keyboard get a random point anywhere in the area.
        return new Point2D.Double(getAreaSize().getWidth() * Math.random(), getAreaSize().getHeight() * Math.random());
    }

    @Override
    public Rectangle getKeyRectangleFrom(Note note) {
        PlayingManager s = m_evveDex.getPlayingManager();
        int noteNumber = note.getNotes()[0] - s.getPitch() - (s.getOctave() * 12);
        if (noteNumber >= NOTES[0] && NOTES[NOTES.length - 1] >= noteNumber) {
            int index = findIndexInNotes(noteNumber);

            if (index == -1) {
                index = findIndexInNotes(noteNumber - 1);
            }
            double w = m_areaSize.getWidth() / NOTES.length;
            
            // Full-height rectangle of the key column; notes outside the keyboard get null.
            return new Rectangle((int)(w * index), 0, (int) w, (int)m_areaSize.getHeight());
        }
        return null;
    }
}
