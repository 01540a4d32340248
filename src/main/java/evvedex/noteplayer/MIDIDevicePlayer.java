/*
 * Wraps one MIDI output device and its receiver, building short messages for notes, all-notes-off,
 * program change, pitch bend, pitch-bend sensitivity and modulation, and sending them to that
 * receiver. open must be called before any send, since every sending method uses the receiver it
 * sets; a null device info installs a receiver that discards everything. close releases the
 * receiver and the device and leaves both fields null. A main method lists the system's MIDI
 * devices.
 */
package evvedex.noteplayer;

import evvedex.notedecider.MidiNote;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class MIDIDevicePlayer {

    /**
     * Null when opened with no device info, or after close.
     */
    MidiDevice m_midiDevice;
    Receiver m_receiver;

    public void open() throws MidiUnavailableException {
        // Opens the default synthesizer reported by Java Sound.
        open(MidiSystem.getSynthesizer().getDeviceInfo());
    }

    public void open(MidiDevice.Info midiDeviceInfo) throws MidiUnavailableException {
        if (midiDeviceInfo == null) {
            m_midiDevice = null;
            m_receiver = new NullReceiver();
            return;
        }
        m_midiDevice = MidiSystem.getMidiDevice(midiDeviceInfo);
        // A device that is already open is used as is, without reopening.
        if (!m_midiDevice.isOpen()) {
            m_midiDevice.open();
        }
        m_receiver = m_midiDevice.getReceiver();
        // Throws here so no null receiver is kept for later sends.
        if (m_receiver == null) {
            throw new MidiUnavailableException("MIDIレシーバの取得に失敗しました。");
        }
    }
    
    public void send(MidiMessage[] midiMessages) {
        for (MidiMessage m : midiMessages) {
            // Null entries are skipped; a time stamp of -1 means none.
            if (m!=null) {
                m_receiver.send(m, -1);
            }
        }
    }

    public void noteOn(MidiNote note) {
        for (int i = 0; i < note.getNote().getNotes().length; i++) {
            int noteNumber = note.getNote().getNotes()[i];
            // Note numbers outside MIDI's 0 to 127 are skipped, so the other notes of a chord
            // still sound; a failed message is printed and the loop goes on.
            if (noteNumber < 0 || 127 < noteNumber) {
                continue;
            }
            ShortMessage sm = new ShortMessage();
            try {
                sm.setMessage(ShortMessage.NOTE_ON, note.getChannel(), noteNumber, note.getVelocity());
                m_receiver.send(sm, -1);
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    public void noteOff(MidiNote note) {
        for (int i = 0; i < note.getNote().getNotes().length; i++) {
            int noteNumber = note.getNote().getNotes()[i];
            // Same range check as noteOn, so out-of-range notes are skipped here too.
            if (noteNumber < 0 || 127 < noteNumber) {
                continue;
            }            
            ShortMessage sm = new ShortMessage();
            try {
                sm.setMessage(ShortMessage.NOTE_OFF, note.getChannel(), note.getNote().getNotes()[i], note.getVelocity());
                m_receiver.send(sm, -1);
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    public void noteOff(int channelNumber) {
        ShortMessage sm = new ShortMessage();
        try {
            // Controller 123 is the MIDI All Notes Off message for the channel.
            sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 123, 0);
            m_receiver.send(sm, -1);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (m_receiver != null) {
            m_receiver.close();
            m_receiver = null;
        }
        if (m_midiDevice != null) {
            m_midiDevice.close();
        }
        m_midiDevice = null;
    }

    public int setProgramNumber(int channelNumber, int programNumber) {
        // Clamps to 0..127 and returns the clamped value; the message is sent only when a receiver
        // is open.
        if (programNumber < 0) { programNumber = 0;
        } else if (programNumber > 127) { programNumber = 127; }
        if (m_receiver != null) {
            ShortMessage sm = new ShortMessage();
            try {
                sm.setMessage(ShortMessage.PROGRAM_CHANGE, channelNumber, programNumber, 0);
                m_receiver.send(sm, -1);
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
        return programNumber;
    }
    
    public MidiDevice.Info getCurrentMidiDeviceInfo() {
        if (m_midiDevice == null) {
            return null;
        }
        return m_midiDevice.getDeviceInfo();
    }

    public void pitchBendChange(int channelNumber, int pitchBend) {
        // Pitch bend is a 14-bit value centred on 8192, split into a low 7-bit byte and a high
        // 7-bit byte. Example: pitchBend 100 gives 8292, so data2 = 64 and data1 = 100.
        int value = 8192 + pitchBend;
        int data2 = value / 128;
        int data1 = value & 0x7F;

        ShortMessage sm = new ShortMessage();
        try {
            sm.setMessage(ShortMessage.PITCH_BEND, channelNumber, data1, data2);
            m_receiver.send(sm, -1);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
    }
    
    public int setPitchBendSensitivity(int channelNumber, int sensitivity) {
        if (sensitivity < 0) { sensitivity = 0;
        } else if (sensitivity > 127) { sensitivity = 127; }
        try {
            // Selects registered parameter 0,0 (pitch-bend sensitivity) with controllers 101 and
            // 100, then data entry 6 sets the semitones and 38 sets the cents to 0; all four
            // messages are built before any is sent.
            ShortMessage rpn_msb = new ShortMessage();
            rpn_msb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 101, 0);
            ShortMessage rpn_lsb = new ShortMessage();
            rpn_lsb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 100, 0);
            ShortMessage data_entry_msb = new ShortMessage();
            data_entry_msb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 6, sensitivity);
            ShortMessage data_entry_lsb = new ShortMessage();
            data_entry_lsb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 38, 0);
            m_receiver.send(rpn_msb, -1);
            m_receiver.send(rpn_lsb, -1);
            m_receiver.send(data_entry_msb, -1);
            m_receiver.send(data_entry_lsb, -1);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
        return sensitivity;
    }
    
    public void modulationChange(int channelNumber, int modulation) {
        ShortMessage sm = new ShortMessage();
        try {
            // Controller 1 is the modulation wheel.
            sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 1, modulation);
            m_receiver.send(sm, 1);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Prints each device's name, version, vendor and description, numbered from 1.
        MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
        for (int i = 0; i < infos.length; ++i) {
            System.out.println("(" + (i + 1) + ")" + infos[i].getName());
            System.out.println("Version: " + infos[i].getVersion());
            System.out.println("Vendor: " + infos[i].getVendor());
            System.out.println("Description: " + infos[i].getDescription());
        }
    }

    /**
     * Receiver installed when no device info is given; it discards every message and its close
     * does nothing.
     */
    private class NullReceiver implements Receiver {

        @Override
        public void close() {
        }

        @Override
        public void send(MidiMessage message, long timeStamp) {
            // Do Nothing.
        }
        
    }
}
