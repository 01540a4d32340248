/*
 * Sends each decided MIDI message batch to the MIDI device player as soon as the event arrives,
 * then, only for note-on events, hands a NotePlayed event to the dispatcher with the decided event
 * set as its parent. The device player is taken from the playing manager once, at construction.
 */
package evvedex.noteplayer;

import evvedex.EvveDex;
import evvedex.event.Event;
import evvedex.event.EventConsumer;
import evvedex.event.EventDispatcher;
import evvedex.midimessagedecider.MidiMessageDecidedEvent;
import evvedex.midimessagedecider.NoteOnMidiMessageDecidedEvent;

/**
 * 即時モード。
 * MIDI音源に、MidiMessageを即時送信します。
 *
 */
public class InstantMidiMessagePlayer implements EventConsumer {
    
    private MIDIDevicePlayer m_midiDevicePlayer;
    
    public InstantMidiMessagePlayer(EvveDex evveDex) {
        this.m_midiDevicePlayer = evveDex.getPlayingManager().getMidiDevicePlayer();
    }
    
    @Override
    public void eventFired(Event event, EventDispatcher dispatcher) {
        if (event.getType().equals("MidiMessageDecided")) {
            midiMessageDecided((MidiMessageDecidedEvent)event, dispatcher);
        }
    }

    private void midiMessageDecided(MidiMessageDecidedEvent e, EventDispatcher dispatcher) {
        // Messages go out before the notice is queued, so NotePlayed follows the actual send.
        m_midiDevicePlayer.send(e.getMessages());
        
        if (e instanceof NoteOnMidiMessageDecidedEvent) {
            NoteOnMidiMessageDecidedEvent noteOnEvent = (NoteOnMidiMessageDecidedEvent)e;
            
            NotePlayedEvent npe = new NotePlayedEvent(this, noteOnEvent.getNote(), noteOnEvent.getChannelNumber());
            npe.setParentEvent(e);
            
            // The notice goes through the dispatcher's later-firing call rather than being fired
            // inline.
            dispatcher.fireEventLater(npe);
        }
    }
    
    @Override
    public String[] getConsumingEventType() {
        return new String[]{ "MidiMessageDecided" };
    }
}
