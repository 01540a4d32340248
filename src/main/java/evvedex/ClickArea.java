/*
 * Mutable pair of a shape and a fill flag, false unless given to the two-argument constructor or
 * setFill.
 */
package evvedex;

import java.awt.Shape;

public class ClickArea {
	private Shape m_shape;
	private boolean m_fill = false;

	public ClickArea(Shape shape) {
		m_shape = shape;
	}

	public ClickArea(Shape shape, boolean fill) {
		this(shape);
		m_fill = fill;
	}

	public Shape getShape() {
		return m_shape;
	}

	public void setShape(Shape shape) {
		m_shape = shape;
	}

	public boolean isFill() {
		return m_fill;
	}

	public void setFill(boolean fill) {
		m_fill = fill;
	}
}
