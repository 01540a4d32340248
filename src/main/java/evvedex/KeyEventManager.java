/*
 * Turns key presses on one component into actions on EvveDex: Q and W apply a half-tone shift
 * while held, Escape resets, Backspace returns the Ateburi note decider to the start of the line,
 * digits 0 to 4 choose an effect generator, and arrow keys step controllers, with Shift and
 * Control selecting other controllers. setComponent attaches the listener and close detaches it,
 * and setEvveDex must be called before any key arrives. keyReleased clears the half-tone shift
 * when Q or W goes up.
 */
package evvedex;

import evvedex.effect.EffectGenerator;
import evvedex.notedecider.AteburiNoteDecider;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * キー入力に対する処理を中継するリスナです。
 */
public class KeyEventManager 
implements KeyListener{
	
	private Component m_component;
	private EvveDex m_evveDex;
	private StatusAnimation m_statusAnimation;

	/** このクラスの所有しているリソースを開放します。 */
	public void close(){
		// After close, getComponent returns null and setComponent can attach the listener again.
		m_component.removeKeyListener(this);
		m_component = null;
	}
	
	/** リスナの登録されているComponentを返します。 */
	public Component getComponent() {
		return m_component;
	}

	/** リスナをコンポーネントに登録します。登録が外れた場合のことは考えません。 */
	public void setComponent(Component component) {
		// Detaches from the previous component first, so the listener is never attached to two
		// components at once.
		if (m_component != null)
			m_component.removeKeyListener(this);
		m_component = component;
		m_component.addKeyListener(this);
	}

	public void keyPressed(KeyEvent e) {
		
		// These keys are tested before any modifier, so Shift+Q still sets the half tone, and
		// digit keys choose an effect even when Shift or Control is held.
		if (e.getKeyCode() == KeyEvent.VK_Q){
			m_evveDex.getPlayingManager().setHalfTone(-1);
			return;
		}
		else if(e.getKeyCode() == KeyEvent.VK_W){
			m_evveDex.getPlayingManager().setHalfTone(+1);
			return;
		}
		else if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			m_evveDex.reset();
			return;
		} 
		//バックspaceがおされた
		else if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE){
			// Only the Ateburi decider can go back to the line start; with any other decider
			// Backspace does nothing.
			if (m_evveDex.getMouseButtonNoteDecider() instanceof AteburiNoteDecider){
				((AteburiNoteDecider)m_evveDex.getMouseButtonNoteDecider()).backToLineStart();
			}
		}
		else if (effectKeyPressed(e)) {
			return;
		}
		else if (e.isShiftDown()){
			shiftCursorKeyPressed(e);
		}
		else if (e.isControlDown()){
			controlCursorKeyPressed(e);
		}
		else cursorKeyPressed(e);
	}
	
	/**カーソルキーの処理*/
	private void cursorKeyPressed(KeyEvent e){
		
		// Plain arrows: Up and Down step the octave, Right and Left step the pitch; other keys are
		// ignored.
		if (e.getKeyCode() == KeyEvent.VK_UP || 
			e.getKeyCode() == KeyEvent.VK_DOWN){
			if (e.getKeyCode() == KeyEvent.VK_UP)  m_evveDex.getControllers().getOctaveController().up();
			else                                   m_evveDex.getControllers().getOctaveController().down();
		}
		else if (e.getKeyCode() == KeyEvent.VK_LEFT || 
				 e.getKeyCode() == KeyEvent.VK_RIGHT){
			if (e.getKeyCode() == KeyEvent.VK_RIGHT)  m_evveDex.getControllers().getPitchController().up();
			else                                   m_evveDex.getControllers().getPitchController().down();
		}
	}
	
	/**シフトキーが押されているときのカーソルキーの処理*/
	private void shiftCursorKeyPressed(KeyEvent e){
		// With Shift: Up and Down step the velocity, Right and Left step the program number.
		if (e.getKeyCode() == KeyEvent.VK_UP || 
			e.getKeyCode() == KeyEvent.VK_DOWN){
			if (e.getKeyCode() == KeyEvent.VK_UP)  m_evveDex.getControllers().getVelocityController().up();
			else                                   m_evveDex.getControllers().getVelocityController().down();
		}
		else if (e.getKeyCode() == KeyEvent.VK_LEFT || 
				 e.getKeyCode() == KeyEvent.VK_RIGHT){
			if (e.getKeyCode() == KeyEvent.VK_RIGHT)  m_evveDex.getControllers().getProgramNumberController().up();
			else                                   m_evveDex.getControllers().getProgramNumberController().down();
		}
	}
	
	/**コントロールキーが押されているときのカーソルキーの処理*/
	private void controlCursorKeyPressed(KeyEvent e){
		
		// With Control, only Left and Right act, stepping pitch bend sensitivity; Up and Down do
		// nothing.
		if (e.getKeyCode() == KeyEvent.VK_LEFT || 
			e.getKeyCode() == KeyEvent.VK_RIGHT){
			if (e.getKeyCode() == KeyEvent.VK_RIGHT)  m_evveDex.getControllers().getPitchBendSensitivityController().up();
			else                                   m_evveDex.getControllers().getPitchBendSensitivityController().down();
		}
	}
	
	/**0~4のどれがおされたかで、EffectGeneratorを切り替えます*/
	public boolean effectKeyPressed(KeyEvent e){
		
		// Key 0 selects index 4, the sequence generator, and keys 1 to 4 select indices 0 to 3;
		// index 5, the random generator, has no key. The generator is set directly on the manager,
		// so unlike the effect controller this posts no status line.
		EffectGenerator[] egs = m_evveDex.getControllers().getEffectController().getEffectGenerators();
		
		switch (e.getKeyCode()) {
		case KeyEvent.VK_0 :
			m_evveDex.getEffectManager().setEffectGenerator(egs[4]);
			return true;
		case KeyEvent.VK_1 :
			m_evveDex.getEffectManager().setEffectGenerator(egs[0]);
			return true;
		case KeyEvent.VK_2 :
			m_evveDex.getEffectManager().setEffectGenerator(egs[1]);
			return true;
		case KeyEvent.VK_3 :
			m_evveDex.getEffectManager().setEffectGenerator(egs[2]);
			return true;
		case KeyEvent.VK_4 :
			m_evveDex.getEffectManager().setEffectGenerator(egs[3]);
			return true;
		
		default:
			return false;
		}
		
	}

	/**
	 * Releasing either Q or W clears the shift, even if the other key is still held: press Q,
	 * press W, release Q, and the shift is 0 while W stays down.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_Q ||
				e.getKeyCode() == KeyEvent.VK_W	){
			m_evveDex.getPlayingManager().setHalfTone(0);
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public EvveDex getEvveDex() {
		return m_evveDex;
	}

	public void setEvveDex(EvveDex evveDex) {
		m_evveDex = evveDex;
	}

	public StatusAnimation getStatusAnimation() {
		return m_statusAnimation;
	}

	public void setStatusAnimation(StatusAnimation statusAnimation) {
		m_statusAnimation = statusAnimation;
	}

}
