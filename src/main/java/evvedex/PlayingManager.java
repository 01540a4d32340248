/*
 * Holds the playing settings (channel, program number, velocity, octave, pitch, pitch bend
 * sensitivity and a momentary half-tone shift) and sends the channel settings to a
 * MIDIDevicePlayer. init opens the device, applies program number and sensitivity to the channel,
 * then sets the animation colors. Program number and sensitivity store whatever value the device
 * player returns, velocity and octave silently ignore out-of-range values, and pitch and half tone
 * accept any value.
 */
package evvedex;

import evvedex.notedecider.AteburiNoteDecider;
import evvedex.noteplayer.MIDIDevicePlayer;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

/**
 * あのがっきの演奏系を統括するクラスです。
 * 基本的にすべての演奏系の処理をPlayerに依存している
 */
public class PlayingManager{
	
	private MIDIDevicePlayer m_midiDevicePlayer;

	private EvveDex m_evveDex;
	
	private int m_channelNumber = 0;
	private int m_programNumber = 81;
	private int m_velocity = 93;
	private int m_octave = 0;
	private int m_pitch = 0;
	private int m_pitchBendSensitivity = 2;
	
	/** 一つ上の音へ +1 同じ音 0 一つ下の音へ -1*/
	private int m_halfTone = 0;
	
	public PlayingManager(EvveDex evveDex) {
		m_evveDex = evveDex;
	}
	
	public void init(){
		//サウンド機器を初期化する
		initDeviceComponents();
		initChannel();
		initAnimation();
	}
	
	
	/**サウンドデバイスを初期化します*/
	private void initDeviceComponents(){
		m_midiDevicePlayer = new MIDIDevicePlayer();
		try {
			// A failure to open is shown in a dialog and its stack trace printed, and init goes on
			// to initChannel either way.
			m_midiDevicePlayer.open();
		} catch (MidiUnavailableException e) {
			JOptionPane.showMessageDialog(m_evveDex.getComponent(), 
				new String[]{"サウンドデバイスが使用できません", e.getMessage()},
					"エラー", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	public void initAnimation(){
		m_evveDex.getBackground().setColor(m_evveDex.getBackGroundColor());
		m_evveDex.getClickAreaAnimation().setColor(m_evveDex.getGridColor());
	}
	
	/**
	 * このクラス、及びこのクラスの持つすべてのインスタンスを廃棄し、
	 * 自分の持つインターフェースを使えなくします。
	 */
	public void destroy(){
		// The player field is cleared, so the setters that use it need a fresh init before they
		// can be called again.
		m_midiDevicePlayer.close();
		m_midiDevicePlayer = null;
	}
	
	public int getHalfTone() {
		return m_halfTone;
	}

	public void setHalfTone(int halfTone) {
		m_halfTone = halfTone;
	}
	
	public int getProgramNumber() {
		return m_programNumber;
	}

	public void setProgramNumber(int programNumber) {
		// Stores the value the device player returns, which may differ from the one requested.
		m_programNumber = m_midiDevicePlayer.setProgramNumber(m_channelNumber, programNumber);
	}

	public int getVelocity() {
		return m_velocity;
	}

	public void setVelocity(int velocity) {
		// Keeps the MIDI velocity range 0 to 127; a request such as 128 leaves the previous value.
		if (0 <= velocity && velocity < 128)
			m_velocity = velocity;
	}

	public int getOctave() {
		return m_octave;
	}

	public void setOctave(int octave) {
		// Octave stays within -5 to 4 inclusive; for example, 5 is ignored.
		if (-5 <= octave && 4 >= octave)
			m_octave = octave;
	}

	public int getPitch() {
		return m_pitch;
	}

	public void setPitch(int pitchChange) {
		m_pitch = pitchChange;
	}
	
	public int getChannelNumber() {
		return m_channelNumber;
	}

	/**
	 * Applies the stored program number and sensitivity again, now to the new channel.
	 */
	public void setChannelNumber(int channelNumber) {
		m_channelNumber = channelNumber;
		initChannel();
	}
	
	/**
	 * Needs the device player to be created already, as init does before this call.
	 */
	public void initChannel() {
		setProgramNumber(m_programNumber);
		setPitchBendSensitivity(m_pitchBendSensitivity);
	}
	

	/**
	 * ピッチベンドセンシティビティを変更します。
	 * m_channelNumberのチャンネルのものが変更されます。
	 */
	public void setPitchBendSensitivity(int sensitivity) {
		m_pitchBendSensitivity = m_midiDevicePlayer.setPitchBendSensitivity(m_channelNumber, sensitivity);
	}

	public int getPitchBendSensitivity() {
		return m_pitchBendSensitivity;
	}

	/**
	 * Silences notes on the channel, applies the channel settings again, and sends an Ateburi
	 * decider back to its start.
	 */
	public void reset(){
		m_midiDevicePlayer.noteOff(m_channelNumber);
		initChannel();
		if (m_evveDex.getMouseButtonNoteDecider() instanceof AteburiNoteDecider){
			((AteburiNoteDecider)m_evveDex.getMouseButtonNoteDecider()).backToStart();
		}
	}

	public MIDIDevicePlayer getMidiDevicePlayer() {
		return m_midiDevicePlayer;
	}

}
