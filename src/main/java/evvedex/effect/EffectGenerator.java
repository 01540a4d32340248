/*
 * Decides which effect animation to create for each click position and page size.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface EffectGenerator {

    EffectAnimation generate(Point2D p, Dimension2D pageSize);
    
    void reset();
    
    String getName();
}
