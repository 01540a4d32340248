/*
 * Spins the same polygon at twice its size without growing, so it only turns and fades.
 */
package evvedex.effect;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class NegiHuriRotationAnimation extends NegiAnimation {

    public NegiHuriRotationAnimation(Point2D p, Dimension2D screenSize) {
	super(p, screenSize);
	
	setRotateSpeed(0.01);
	setBaseScale(2.0);
	setScaleSpeed(0.0);
    }
    
    @Override
    protected Shape makeShape() {
	Polygon negi = makeNegi();
	// Moves vertex (-35,22) to (-9,0), close to the origin the shape rotates about.
	negi.translate(26, -22);
	return negi;
    }
}
