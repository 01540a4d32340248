/*
 * Wraps one MIDI message from the input device as a dispatcher event with no parent event.
 */
package evvedex.eventsource;

import evvedex.event.AbstractEvent;

import javax.sound.midi.MidiMessage;

public class MidiInEvent extends AbstractEvent
{
    public final static String TYPE_MIDI_MESSAGE_RECEIVED = "MidiMessageReceived";

    private MidiMessage m_message;

    public MidiInEvent(Object source, MidiMessage message)
    {
        super(source, TYPE_MIDI_MESSAGE_RECEIVED);
        m_message = message;
    }

    public MidiMessage getMessage()
    {
        return m_message;
    }
}
