/*
 * Groups the adjustable settings into Controller objects that read and write state held by the
 * PlayingManager or the EffectManager, and posts each change to the status animation. The five
 * numeric settings share ControllerSupport, where up and down step the current value by one and
 * setIntValue stores it and then posts a "Name value" status line. The effect controller instead
 * cycles by index through a fixed list of effect generators and wraps at both ends. The EvveDex
 * passed in must provide those managers and the status animation by the time any controller is
 * used.
 */
package evvedex;

import evvedex.effect.ConstantEffectGenerator;
import evvedex.effect.Effect;
import evvedex.effect.EffectGenerator;
import evvedex.effect.RandomEffectGenerator;
import evvedex.effect.SequenceAllEffectGenerator;

/**
 * あのがっきのControllerを保持するクラスです。
 */
public class Controllers {
	
	private final OctaveController m_octaveController = new OctaveController();
	private final PitchController m_pitchController = new PitchController();
	private final VelocityController m_velocityController = new VelocityController();
	private final ProgramNumberController m_programNumberController = new ProgramNumberController();
	private final PitchBendSensitivityController m_pitchBendSensitivityController = new PitchBendSensitivityController();
	private final EffectController m_effectController 
					= new EffectController();
	
	/**
	 * The effect controller comes first in this order, and getControllers returns this same array,
	 * so callers share it.
	 */
	private final Controller[] m_controllers = new Controller[]{
			m_effectController, m_octaveController, m_pitchController, m_programNumberController, m_velocityController,
			m_pitchBendSensitivityController
	};
	
	private EvveDex m_evveDex;
	
	public Controllers(EvveDex evveDex) {
		m_evveDex = evveDex;
	}
	
	/**
	 * Joins the name and the displayed value with one space, for example "Octave +1".
	 */
	private void addStatus(Controller controller) {
		StringBuilder sb = new StringBuilder();
		sb.append(controller.getName());
		sb.append(' ');
		sb.append(controller.getCurrentValue());
		m_evveDex.getStatusAnimation().addStatus(sb.toString());
	}
	
	/**
	 * Controllerの実装を補助するためのクラスです。
	 */
	public abstract class ControllerSupport implements Controller {
		
		public abstract int getCurrentIntValue();
		protected abstract void setIntValueInternal(int value);
		
		/**
		 * Positive values get an explicit plus sign: 3 gives "+3", 0 gives "0" and -2 gives "-2".
		 */
		public String getCurrentValue() {
			int value = getCurrentIntValue();
			if (value > 0) return new StringBuilder("+")
				.append(Integer.toString(value)).toString();
			else return Integer.toString(value);
		}
		
		/**
		 * The status is read back after the set, so it shows what was actually stored; a
		 * PlayingManager setter may ignore the request, so at octave 4 an up calls setOctave(5),
		 * which is rejected, and the status still reads "Octave +4".
		 */
		public void setIntValue(int value) {
			setIntValueInternal(value);
			addStatus(this);
		}
		
		/**
		 * Stepping goes through setIntValue, so every key step posts a status line even when the
		 * value does not change.
		 */
		public void up() {
			int value = getCurrentIntValue();
			setIntValue(value + 1);
		}
		
		public void down() {
			int value = getCurrentIntValue();
			setIntValue(value - 1);
		}

	}
	
	/**
	 * オクターブを保持するControllerです。
	 */
	private class OctaveController extends ControllerSupport{

		public String getName() {
			return "Octave";
		}
		
		public String getShortName() {
			return "OCT";
		}

		public int getCurrentIntValue() {
			return m_evveDex.getPlayingManager().getOctave();
		}

		public void setIntValueInternal(int value) {
			m_evveDex.getPlayingManager().setOctave(value);
		}
		
	}
	
	/**
	 * ピッチを保持するControllerです。
	 */
	private class PitchController extends ControllerSupport{

		public String getName() {
			return "Pitch";
		}
		
		public String getShortName() {
			return "PIT";
		}

		public int getCurrentIntValue() {
			return m_evveDex.getPlayingManager().getPitch();
		}

		public void setIntValueInternal(int value) {
			m_evveDex.getPlayingManager().setPitch(value);
		}
		
	}
	
	/**
	 * ベロシティを保持するControllerです。
	 */
	private class VelocityController extends ControllerSupport{

		public String getName() {
			return "Velocity";
		}
		
		public String getShortName() {
			return "VEL";
		}

		public int getCurrentIntValue() {
			return m_evveDex.getPlayingManager().getVelocity();
		}

		public void setIntValueInternal(int value) {
			m_evveDex.getPlayingManager().setVelocity(value);
		}
		
	}
	
	
	/**
	 * プログラムナンバーを保持するControllerです。
	 */
	private class ProgramNumberController extends ControllerSupport{

		public String getName() {
			return "Program Number";
		}
		
		public String getShortName() {
			return "PN";
		}

		public int getCurrentIntValue() {
			return m_evveDex.getPlayingManager().getProgramNumber();
		}

		public void setIntValueInternal(int value) {
			m_evveDex.getPlayingManager().setProgramNumber(value);
		}
		
	}
	
	/**
	 * PitchBendSensitivityを保持するControllerです。
	 */
	private class PitchBendSensitivityController extends ControllerSupport{

		public String getName() {
			return "Pitch Bend Sensivity";
		}
		
		public String getShortName() {
			return "PBS";
		}

		public int getCurrentIntValue() {
			return m_evveDex.getPlayingManager().getPitchBendSensitivity();
		}

		public void setIntValueInternal(int value) {
			m_evveDex.getPlayingManager().setPitchBendSensitivity(value);
		}
		
	}
	
	
	/**
	 * エフェクトを保持するControllerです。
	 */
	public class EffectController implements Controller {
		
		/**
		 * Indices 0 to 3 are single-shape generators, 4 is the sequence generator and 5 is the
		 * random one; EffectManager and KeyEventManager select generators by these numbers, so
		 * reordering the list changes the default and the digit keys.
		 */
		private final EffectGenerator[] m_effectGenerators = 
			new EffectGenerator[]{new ConstantEffectGenerator(Effect.Circle),
				new ConstantEffectGenerator(Effect.Line),
				new ConstantEffectGenerator(Effect.Triangle),
				new ConstantEffectGenerator(Effect.Rectangle),
				new SequenceAllEffectGenerator(2),
				new RandomEffectGenerator()
				};
		
		public EffectGenerator[] getEffectGenerators(){
			return m_effectGenerators;
		}

		public String getName() {
			return "Effect";
		}
		
		public String getShortName() {
			return "EFCT";
		}

		/**
		 * Wraps forward: from the last index, 5, up selects 0.
		 */
		public void up() {
			int i = getCurrentIntValue();
			i++;
			if (m_effectGenerators.length <= i) i = 0;
			setIntValue(i);
		}

		/**
		 * Wraps backward: from 0, down selects 5; if the current generator is not in the list, -1
		 * makes up select 0 and down select the last entry.
		 */
		public void down() {
			int i = getCurrentIntValue();
			i--;
			if (i < 0) i = m_effectGenerators.length-1;
			setIntValue(i);
		}
		
		/**
		 * Finds the manager's current generator by equals and returns its position, or -1 when it
		 * is not in this list.
		 */
		public int getCurrentIntValue() {
			EffectGenerator current 
					= m_evveDex.getEffectManager().getEffectGenerator();
			for (int i=0; i<m_effectGenerators.length; i++){
				if (m_effectGenerators[i].equals(current)){
					return i;
				}
			}
			return -1;
		}

		/**
		 * Shows the generator's own name rather than its index.
		 */
		public String getCurrentValue() {
			return m_evveDex.getEffectManager().getEffectGenerator().getName();
		}

		/**
		 * The index is not range-checked here; up and down keep it within the list.
		 */
		public void setIntValue(int value) {
			m_evveDex.getEffectManager().setEffectGenerator(m_effectGenerators[value]);
			addStatus(this);
		}
		
	}
	
	/**
	 * このクラスの持つコントローラーをすべて返します。
	 */
	public Controller[] getControllers() {
		return m_controllers;
	}
	
	/**
	 * オクターブを保持するControllerを返します。
	 */
	public Controller getOctaveController() {
		return m_octaveController;
	}

	/**
	 * ピッチ(半音毎)を保持するControllerを返します。
	 */
	public Controller getPitchController() {
		return m_pitchController;
	}

	/**
	 * ベロシティを保持するControllerを返します。
	 */
	public Controller getVelocityController() {
		return m_velocityController;
	}

	/**
	 * プログラムナンバー(音色)を保持するControllerを返します。
	 */
	public Controller getProgramNumberController() {
		return m_programNumberController;
	}
	
	/**
	 * PitchBendSensitivityを保持するControllerを返します。
	 */
	public Controller getPitchBendSensitivityController() {
		return m_pitchBendSensitivityController;
	}

	/**
	 * エフェクトを保持するControllerを返します。
	 */
	public EffectController getEffectController() {
		return m_effectController;
	}

}
