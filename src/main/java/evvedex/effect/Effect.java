/*
 * Lists the available effects and maps each one to its animation class and a fixed display label;
 * generators pick constants from here and call generate once for each click.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public enum Effect {
    Circle, Line, Triangle, Rectangle, 
    Negi, NegiRotation;

    public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
	EffectAnimation e = null;
        // Each present constant has its own case, so the default branch and the null start value
        // are not reached.
        switch (this) {
            case Circle:
        	e = new CircleAnimation(p, pageSize);
        	break;
            case Line:
        	e = new LineAnimation(p, pageSize);
        	break;
            case Triangle:
        	e = new TriangleAnimation(p, pageSize);
        	break;
            case Rectangle:
        	e = new RectangleAnimation(p, pageSize);
        	break;
        	
            case Negi:
        	e = new NegiAnimation(p, pageSize);
        	break;
        	
            case NegiRotation:
        	e = new NegiHuriRotationAnimation(p, pageSize);
        	break;
	default:
	    break;
        }
        return e;
    }

    /**
     * Returns a fixed label for each constant, which ConstantEffectGenerator reuses as its own
     * name.
     */
    public String getName() {
        switch (this) {
            case Circle:
        	return "丸";
            case Line:
        	return "線";
            case Triangle:
        	return "三角";
            case Rectangle:
        	return "四角";
            case Negi:
        	return "ネギ";
            case NegiRotation:
        	return "ネギ振り";
	default:
	    return null;
        }
    }
}
