/*
 * Draws a 100-pixel circle centred on the click point that grows and fades without turning, using
 * the shared rotation animation settings.
 */
package evvedex.effect;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class CircleAnimation extends ShapeRotationAnimation {

    public CircleAnimation(Point2D p, Dimension2D screenSize) {
	super(p, screenSize);
	setRotateSpeed(0); // no rotation
    }

    @Override
    protected Shape makeShape() {
	return new Ellipse2D.Double(-50, -50, 100, 100);
    }
}
