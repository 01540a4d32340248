/*
 * Draws a fixed polygon outline that grows, spins and fades with the default settings of
 * ShapeRotationAnimation.
 */
package evvedex.effect;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class NegiAnimation extends ShapeRotationAnimation {

    public NegiAnimation(Point2D p, Dimension2D screenSize) {
	super(p, screenSize);
    }
    
    /**
     * Closed outline of 14 points that starts and ends at (1,-8) and passes back through (1,-8)
     * and (9,-2), so its parts share those vertices; the subclass reuses it.
     */
    protected Polygon makeNegi() {
	Polygon negi = new Polygon();
	negi.addPoint(1, -8);
	negi.addPoint(9, -2);
	negi.addPoint(18, -11);
	negi.addPoint(53, -11);
	negi.addPoint(53, -21);
	negi.addPoint(23, -21);
	negi.addPoint(28, -36);
	negi.addPoint(18, -36);
	negi.addPoint(13, -21);
	negi.addPoint(1, -8);
	negi.addPoint(-35, 22);
	negi.addPoint(-27, 29);
	negi.addPoint(9, -2);
	negi.addPoint(1, -8);
	return negi;
    }

    @Override
    protected Shape makeShape() {
	return makeNegi();
    }
}
