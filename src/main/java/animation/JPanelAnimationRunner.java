/*
 * Swing-timer runner drawing its animations in its own JPanel and requesting a repaint after every
 * update tick.
 */
package animation;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class JPanelAnimationRunner extends AnimationRunnerSwingTimerImpl{
	AnimationPanel m_animationPanel = new AnimationPanel();

	public JPanel getJPanel(){
		return m_animationPanel;
	}

	class AnimationPanel extends JPanel{
		@Override
		protected void paintComponent(Graphics g) {
			// アニメーションコンポーネントの表示
			Graphics2D g2 = (Graphics2D)g;
			display(g2);
		}
	}

	@Override
	protected void update(){
		// The repaint comes after super.update so the frame shows the updated state.
		super.update();
		// 再描画をリクエストする
		m_animationPanel.repaint();
	}
}
