/*
 * Draws a triangle about 86 pixels wide around the click point that grows and fades without
 * turning.
 */
package evvedex.effect;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class TriangleAnimation extends ShapeRotationAnimation {

    public TriangleAnimation(Point2D p, Dimension2D screenSize) {
	super(p, screenSize);
	setRotateSpeed(0); // no rotation
    }

    @Override
    protected Shape makeShape() {
	// Each vertex lies about 50 pixels from the origin, close to an equilateral triangle.
	Polygon triangle = new Polygon();
	triangle.addPoint(0, -50);
	triangle.addPoint(43, 25);
	triangle.addPoint(-43, 25);
	return triangle;
    }
}
