/*
 * Swing-timer runner whose own JComponent paints its animations; every update tick ends with a
 * repaint request so the next paint shows the new frame.
 */
package animation;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class JComponentAnimationRunner extends AnimationRunnerSwingTimerImpl{
	AnimationJComponent m_animationJComponent = new AnimationJComponent();

	public JComponent getJComponent(){
		return m_animationJComponent;
	}

	class AnimationJComponent extends JComponent{
		@Override
		protected void paintComponent(Graphics g) {
			// アニメーションコンポーネントの表示
			Graphics2D g2 = (Graphics2D)g;
			display(g2);
		}
	}

	@Override
	protected void update(){
		super.update();
		// 再描画をリクエストする
		m_animationJComponent.repaint();
	}
}
