/*
 * Offers one MIDI input device. Its transmitter, once given a receiver, replays the file named by
 * the midiin.file property through a sequencer, and setting another receiver stops the earlier
 * replay.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for a MIDI keyboard: these machines have no MIDI input hardware.
 * It offers one input device (transmitters only). Once a receiver is set on its transmitter, the
 * standard MIDI file named by the system property {@value #FILE_PROPERTY} is replayed to that
 * receiver in real time through the JDK's own Sequencer, as if someone played it.
 */
public class FileMidiInDeviceProvider extends MidiDeviceProvider {

    public static final String FILE_PROPERTY = "midiin.file";

    private static final MidiDevice.Info INFO = new MidiDevice.Info("Stand-in MIDI keyboard", "stubs",
            "replays the file of -D" + FILE_PROPERTY, "1.0") { };

    private static final FileMidiInDevice DEVICE = new FileMidiInDevice();

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] { INFO };
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("not this provider's device: " + info);
        }
        return DEVICE;
    }

    private static class FileMidiInDevice implements MidiDevice {
        private boolean m_open = false;

        public MidiDevice.Info getDeviceInfo() {
            return INFO;
        }

        public void open() {
            m_open = true;
        }

        /**
         * This only clears the flag. The MidiDevice contract has closing a device also close its
         * open transmitters, but here a replay already started keeps running.
         */
        public void close() {
            m_open = false;
        }

        public boolean isOpen() {
            return m_open;
        }

        public long getMicrosecondPosition() {
            return -1;
        }

        public int getMaxReceivers() {
            return 0;
        }

        public int getMaxTransmitters() {
            return -1;
        }

        public Receiver getReceiver() throws MidiUnavailableException {
            throw new MidiUnavailableException("an input device has no receiver");
        }

        public List<Receiver> getReceivers() {
            return Collections.emptyList();
        }

        public Transmitter getTransmitter() throws MidiUnavailableException {
            if (!m_open) {
                throw new MidiUnavailableException("device is not open");
            }
            return new FileTransmitter();
        }

        /**
         * This is always empty, even after getTransmitter has handed out one that is still open.
         * MidiDevice specifies that this list holds the open transmitters.
         */
        public List<Transmitter> getTransmitters() {
            return Collections.emptyList();
        }
    }

    /** Starts the replay when its receiver is set, and stops it when closed. */
    private static class FileTransmitter implements Transmitter {
        private Receiver m_receiver;
        private Sequencer m_sequencer;

        public void setReceiver(Receiver receiver) {
            close();
            m_receiver = receiver;
            if (receiver == null) {
                return;
            }
            try {
                m_sequencer = MidiSystem.getSequencer(false);
                m_sequencer.open();
                m_sequencer.setSequence(MidiSystem.getSequence(new File(System.getProperty(FILE_PROPERTY, ""))));
                m_sequencer.getTransmitter().setReceiver(receiver);
                m_sequencer.start();
            } catch (MidiUnavailableException | InvalidMidiDataException | IOException e) {
                throw new IllegalStateException("cannot replay -D" + FILE_PROPERTY + "=" + System.getProperty(FILE_PROPERTY), e);
            }
        }

        public Receiver getReceiver() {
            return m_receiver;
        }

        public void close() {
            if (m_sequencer != null) {
                m_sequencer.close();
                m_sequencer = null;
            }
        }
    }
}
