/*
 * Turns PC key presses into MIDI note-on and note-off decisions. Seventeen keys map to consecutive
 * semitones above note 60, shifted by the current pitch and octave at the moment of the press. The
 * number sent on press is remembered per key code, so the release sends note-off for the same note
 * even if pitch or octave changed in between. Q and W, which are not note keys, instead set the
 * half tone on the playing manager.
 */
package evvedex.notedecider;

import evvedex.EvveDex;
import evvedex.PlayingManager;
import evvedex.event.Event;
import evvedex.event.EventConsumer;
import evvedex.event.EventDispatcher;
import evvedex.event.EventSource;
import evvedex.eventsource.RepeatlessKeyEvent;
import evvedex.midimessagedecider.NoteOffMidiMessageDecidedEvent;
import evvedex.midimessagedecider.NoteOnMidiMessageDecidedEvent;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * PCのキーボードを使って音を決定します。
 * 音の高さは押した時点のピッチとオクターブで決まります。
 * 
 * <pre>
 *  s d   g h j   l ;
 * z x c v b n m , . /
 * </pre>
 */
public class KeyboardNoteDecider implements EventConsumer, EventSource {

    /**
     * The note number for the first key, Z, before the pitch and octave shifts.
     */
    private static final int SMALLEST_NOTE_NUMBER = 60;

    private static final int[] KEYBOARDS;

    private EvveDex m_evveDex;

    // 押されたキーのノート番号。離す際は押した時点のノートにOFFを送る
    private Map<Integer, Integer> m_pressedNoteNumbers = new HashMap<Integer, Integer>();

// 定数群　////////////////////////////////////////////////////

    static {
        // Array order is semitone order: Z is offset 0, S is 1, X is 2, and so on up to SLASH at
        // 16.
        KEYBOARDS = new int[] {
                KeyEvent.VK_Z, KeyEvent.VK_S, KeyEvent.VK_X,
                KeyEvent.VK_D, KeyEvent.VK_C, KeyEvent.VK_V,
                KeyEvent.VK_G, KeyEvent.VK_B, KeyEvent.VK_H,
                KeyEvent.VK_N, KeyEvent.VK_J, KeyEvent.VK_M,
                KeyEvent.VK_COMMA, KeyEvent.VK_L, KeyEvent.VK_PERIOD,
                KeyEvent.VK_SEMICOLON, KeyEvent.VK_SLASH };
    }

// コンストラクタ、初期化　/////////////////////////////////////

    public KeyboardNoteDecider(EvveDex evveDex) {
        m_evveDex = evveDex;
    }

// イベント制御　///////////////////////////////////////////////

    public void eventFired(Event event, EventDispatcher dispatcher) {
        // Cast without a check. Only the key events listed in getConsumingEventType are expected.
        RepeatlessKeyEvent e = (RepeatlessKeyEvent) event;
        if (e.getType().equals("KeyPressed")) {
            keyPressed(e, dispatcher);
        } else if (e.getType().equals("KeyReleased")) {
            keyReleased(e, dispatcher);
        }
    }

    private void keyPressed(RepeatlessKeyEvent e, EventDispatcher dispatcher) {
        int noteNumber = getNoteNumber(e.getKeyEvent());
        if (noteNumber != -1) {
            // Pressing the same key again before release overwrites the stored number, so only the
            // latest one gets a note-off.
            m_pressedNoteNumbers.put(e.getKeyEvent().getKeyCode(), noteNumber);
            dispatcher.fireEvent(NoteOnMidiMessageDecidedEvent.create(this, e,
                    new Note(noteNumber, m_evveDex.getPlayingManager().getVelocity()),
                    m_evveDex.getPlayingManager().getChannelNumber()));
            return;
        }

        // Reached only for keys outside the note table.
        if (e.getKeyEvent().getKeyCode() == KeyEvent.VK_Q) {
            m_evveDex.getPlayingManager().setHalfTone(-1);
            return;
        }
        if (e.getKeyEvent().getKeyCode() == KeyEvent.VK_W) {
            m_evveDex.getPlayingManager().setHalfTone(1);
            return;
        }
    }

    private void keyReleased(RepeatlessKeyEvent e, EventDispatcher dispatcher) {
        // The note number is the one sent when the key was pressed, whatever pitch and octave are
        // now; the velocity is the current one.
        Integer pressed = m_pressedNoteNumbers.remove(e.getKeyEvent().getKeyCode());
        // With no stored press for this key, the number is worked out again from the current pitch
        // and octave.
        int noteNumber = pressed != null ? pressed : getNoteNumber(e.getKeyEvent());
        if (noteNumber != -1) {
            dispatcher.fireEvent(NoteOffMidiMessageDecidedEvent.noteOff(this, e,
                    new Note(noteNumber, m_evveDex.getPlayingManager().getVelocity()),
                    m_evveDex.getPlayingManager().getChannelNumber()));
            return;
        }
    }

    public int getNoteNumber(KeyEvent e) {
        int index = getKeyboardsIndex(e.getKeyCode());
        if (index == -1) {
            return -1;
        }

        PlayingManager playingManager = m_evveDex.getPlayingManager();
        // For example, D (index 3) with pitch 2 and octave -1 gives 60 + 3 + 2 - 12 = 53.
        return SMALLEST_NOTE_NUMBER + index + playingManager.getPitch() + playingManager.getOctave() * 12;
    }

    private int getKeyboardsIndex(int keyCode) {
        // Linear search over the 17 entries; -1 means the key is not a note key.
        for (int i = 0; i < KEYBOARDS.length; i++) {
            if (KEYBOARDS[i] == keyCode) {
                return i;
            }
        }
        return -1;
    }

// 設定制御　///////////////////////////////////////////////////

    public String[] getConsumingEventType() {
        return new String[] { "KeyPressed", "KeyReleased" };
    }

    public String[] getFiringEventType() {
        return new String[] { "MidiMessageDecided" };
    }

}
