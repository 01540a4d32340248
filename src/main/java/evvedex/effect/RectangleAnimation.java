/*
 * Draws a 100-pixel square centred on the click point that spins, grows and fades with the default
 * rotation animation settings.
 */
package evvedex.effect;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RectangleAnimation extends ShapeRotationAnimation {

    public RectangleAnimation(Point2D p, Dimension2D screenSize) {
	super(p, screenSize);
    }

    @Override
    protected Shape makeShape() {
	return new Rectangle2D.Double(-50, -50, 100, 100);
    }
}
