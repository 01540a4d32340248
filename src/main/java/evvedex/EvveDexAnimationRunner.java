/*
 * Runs two animation sets off one Swing timer: each panel-runner tick also updates the effect
 * runner and repaints the root component. The effect runner's timer hooks are empty, so it
 * advances only on those ticks, and a period set on it goes to the panel runner. Set the root
 * component before runAsynchronous, whose first tick repaints it.
 */
package evvedex;

import animation.AnimationRunnerSupport;
import animation.JPanelAnimationRunner;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class EvveDexAnimationRunner {
	private JComponent m_rootComponent;

	private JPanelAnimationRunner m_playingPanelAnimationRunner = new JPanelAnimationRunner() {
		@Override
		public void update() {
			super.update();
			m_effectAnimationRunner.update();
			m_rootComponent.repaint();
		}
	};

	public class EffectAnimationRunner extends AnimationRunnerSupport {
		JComponent m_component = new JComponent() {
			@Override
			protected void paintComponent(Graphics g) {
				// アニメーションコンポーネントの表示
				Graphics2D g2 = (Graphics2D) g;
				display(g2);
			}
		};

		public JComponent getComponent() {
			return m_component;
		}

		/**
		 * Public so the panel runner's tick can call it.
		 */
		@Override
		public void update() {
			super.update();
		}

		@Override
		protected void setUpdateTimerPeriod(int updatePeriod) {
			m_playingPanelAnimationRunner.setUpdatePeriod(updatePeriod);
		}

		@Override
		protected void startUpdateTimer() {
		}

		@Override
		protected void stopUpdateTimer() {
		}
	}

	private EffectAnimationRunner m_effectAnimationRunner = new EffectAnimationRunner();

	public void runAsynchronous() {
		// The panel's immediate first tick skips the effect runner, which is not running until the
		// next line.
		m_playingPanelAnimationRunner.runAsynchronous();
		m_effectAnimationRunner.runAsynchronous();
	}

	public void cancel() {
		m_playingPanelAnimationRunner.cancel();
		m_effectAnimationRunner.cancel();
	}

	public JComponent getRootComponent() {
		return m_rootComponent;
	}

	public void setRootComponent(JComponent rootComponent) {
		m_rootComponent = rootComponent;
	}

	public JPanelAnimationRunner getPlayingPanelAnimationRunner() {
		return m_playingPanelAnimationRunner;
	}

	public EffectAnimationRunner getEffectAnimationRunner() {
		return m_effectAnimationRunner;
	}
}
