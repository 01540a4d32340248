/*
 * Fills the given component's full bounds with one colour each frame and never finishes.
 */
package animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** 背景アニメーション */
public class Background extends AnimationSupport {
	private Component m_component;
	private Color m_color;

	public Background(Component component, Color color){
		m_component = component;
		m_color = color;
	}

	public void display(Graphics2D g) {
		// コンポーネントのサイズを塗りつぶします。
		g.setPaint(m_color);
		// Size is read on each draw, so the fill follows resizes without any update.
		g.fill(new Rectangle(0, 0, m_component.getWidth(), m_component.getHeight()));
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		m_color = color;
	}
}
