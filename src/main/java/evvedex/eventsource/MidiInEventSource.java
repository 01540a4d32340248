/*
 * Connects a chosen MIDI input device to the dispatcher. setMidiInDevice closes the previous
 * transmitter, opens the new device if needed and makes this object the receiver of the new
 * device's transmitter. send then wraps each message in a MidiInEvent and fires it on the Swing
 * thread.
 */
package evvedex.eventsource;

import evvedex.EvveDex;
import evvedex.event.EventDispatcher;
import evvedex.event.EventSource;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;
import javax.swing.SwingUtilities;

public class MidiInEventSource implements EventSource, Receiver
{
    private EvveDex m_evveDex;
    private EventDispatcher m_dispatcher;
    private MidiDevice.Info m_midiDeviceInfo;
    private Transmitter m_transmitter;

    public MidiInEventSource(EvveDex evveDex)
    {
        m_evveDex = evveDex;
        m_dispatcher = m_evveDex.getEventDispatcher();
    }

    @Override
    public String[] getFiringEventType() {
        return new String[] { MidiInEvent.TYPE_MIDI_MESSAGE_RECEIVED };
    }

    public void setMidiInDevice(MidiDevice.Info midiDeviceInfo)
            throws MidiUnavailableException 
    {
        // The old transmitter is closed first, so messages from the previous device stop; passing
        // null leaves no device connected.
        if ( m_transmitter != null )
        {
            m_transmitter.close();
        }

        m_midiDeviceInfo = midiDeviceInfo;

        if ( m_midiDeviceInfo == null )
        {
            m_transmitter = null;
        }
        else
        {
            MidiDevice device = MidiSystem.getMidiDevice(m_midiDeviceInfo);
            // The device is opened only if it is not open already, and it is not closed here when
            // another device is chosen; only its transmitter is.
            if ( !device.isOpen() )
                device.open();
            m_transmitter = device.getTransmitter();
            // From here on the device calls send for each message it receives.
            m_transmitter.setReceiver(this);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void send(MidiMessage message, long timeStamp)
    {
        // Called on the MIDI system's thread; the event is fired on the Swing thread, like every
        // other event of the dispatcher.
        final MidiInEvent event = new MidiInEvent(this, message);
        // Each message gets its own invokeLater, and the Swing thread runs these in the order they
        // were posted, so consumers see messages in arrival order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_dispatcher.fireEvent(event);
            }
        });
    }

    public MidiDevice.Info getMidiDeviceInfo() {
        return m_midiDeviceInfo;
    }
}
