/*
 * Base for shape effects that spin, grow and fade around a point. Subclasses supply an outline
 * centred on the origin through makeShape; init stores it and runs update(0). Each update rebuilds
 * the drawn shape from translate, rotate and scale, lowers the alpha over m_alphaColorSpeed, then
 * marks the animation finished once fully faded or covering the screen. init must run before
 * display, since the drawn shape is only set by update.
 */
package evvedex.effect;

import animation.AnimationSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public abstract class ShapeRotationAnimation extends AnimationSupport implements
	EffectAnimation {

    private Point2D m_point;
    private Color m_color = Color.GREEN;
    private Stroke m_stroke = new BasicStroke(5);
    private Shape m_baseShape;
    private Shape m_shape;
    private Dimension2D m_screenSize;
    /**
     * Scale at time zero; 0 means the shape starts as a point and grows by m_scaleSpeed, so 100 ms
     * gives scale 1 and a 100-pixel outline.
     */
    private double m_baseScale = 0;
    private double m_scaleSpeed = 0.01; // 1msあたり 0.01増える
    private double m_rotateSpeed = 0.005; // 1msあたり 0.005ラジアン
    /**
     * Gives each instance its own start angle in [0, π).
     */
    private double m_baseRotate = Math.random() * Math.PI;

    private double m_alphaColorSpeed = 1000;

    protected ShapeRotationAnimation(Point2D p, Dimension2D screenSize) {
	m_point = p;
	m_screenSize = screenSize;
    }

    @Override
    public void init() {
	m_baseShape = makeShape();
	update(0); // 即時に始めたい
    }

    @Override
    public void display(Graphics2D graphics) {
	graphics.setPaint(m_color);
	graphics.setStroke(m_stroke);
	graphics.draw(m_shape);
    }

    @Override
    public UpdateTime update(long time) {

	AffineTransform t = makeTransform(time);
	updateShape(t);
	updateColor(time);
	// Runs last because it reads both the new colour and the new shape.
	updateStatus();

	return UpdateTime.KEEP;
    }

    protected void updateShape(AffineTransform t) {
	m_shape = t.createTransformedShape(m_baseShape);
    }

    private void updateStatus() {
	if (m_color.getAlpha() == 0)
	    setStatus(Status.FINISHED);
	// Also finishes once the transformed shape encloses the whole screen rectangle starting at
	// (0,0).
	if (m_shape.contains(0, 0, m_screenSize.getWidth(), m_screenSize
	        .getHeight())) {
	    setStatus(Status.FINISHED);
	}
    }

    private AffineTransform makeTransform(long time) {
	AffineTransform t = AffineTransform.getTranslateInstance(m_point.getX(),
	        m_point.getY());
	// The angle grows linearly: with the default 0.005 rad per ms, 200 ms adds 1 radian to the
	// base angle.
	t.rotate(time * m_rotateSpeed + m_baseRotate);

	double scale = m_baseScale + time * m_scaleSpeed;
	// Scaling comes last in the chain, so it acts on the shape's own coordinates and the shape
	// grows about the click point.
	t.scale(scale, scale);
	return t;
    }

    private void updateColor(long time) {

	// Same linear fade as the line: with the default 1000, alpha reaches 0 at time 1000, which
	// makes updateStatus finish the animation.
	int alpha = 255 - (int) (255L * time / m_alphaColorSpeed);
	if (alpha < 0)
	    alpha = 0;
	m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color
	        .getBlue(),
	        alpha);
    }

    /**
     * Outline around the origin, which becomes the click point after the transform.
     */
    protected abstract Shape makeShape();

    public double getRotateSpeed() {
        return m_rotateSpeed;
    }

    public void setRotateSpeed(double rotateSpeed) {
        m_rotateSpeed = rotateSpeed;
    }

    public Color getColor() {
	return m_color;
    }

    public void setColor(Color color) {
	m_color = color;
    }

    public void setStrokeWidth(int px) {
	m_stroke = new BasicStroke(px);
    }

    public double getBaseRotate() {
	return m_baseRotate;
    }

    public void setBaseRotate(double baseRotate) {
	m_baseRotate = baseRotate;
    }

    public double getScaleSpeed() {
	return m_scaleSpeed;
    }

    public void setScaleSpeed(double scaleSpeed) {
	m_scaleSpeed = scaleSpeed;
    }

    public double getBaseScale() {
	return m_baseScale;
    }

    public void setBaseScale(double baseScale) {
	m_baseScale = baseScale;
    }

    protected double getAlphaColorSpeed() {
	return m_alphaColorSpeed;
    }

    protected void setAlphaColorSpeed(double alphaColorSpeed) {
	m_alphaColorSpeed = alphaColorSpeed;
    }
}
