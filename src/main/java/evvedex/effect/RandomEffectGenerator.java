/*
 * Picks one of the four plain shape effects uniformly at random on each click; it keeps no
 * sequence state, so reset does nothing.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Random;

public class RandomEffectGenerator implements EffectGenerator {

    private Effect[] m_effects;
    private Random m_random;

    public RandomEffectGenerator() {
	m_random = new Random();
	// Only these four are offered; Negi and NegiRotation are never chosen here.
	m_effects = new Effect[] {
	        Effect.Circle,
	        Effect.Line, 
	        Effect.Triangle,
	        Effect.Rectangle };
    }

    @Override
    public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
	int i = m_random.nextInt(m_effects.length);
	Effect e = m_effects[i];
	return e.generate(p, pageSize);
    }

    @Override
    public void reset() {
	//  none

    }
    
    @Override
    public String getName() {
        return "クリック毎に変わる(ランダム)";
    }

}
