/*
 * Returns effects from the given array in order, one per click, wrapping back to the start; reset
 * restarts at the first entry.
 */
package evvedex.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class SequenceEffectGenerator implements EffectGenerator {

    private Effect[] m_effects;
    private int m_index = 0;

    /**
     * Stores the caller's array; it must not be empty, or generate throws on the first call.
     */
    public SequenceEffectGenerator(Effect[] effects) {
	m_effects = effects;
    }

    @Override
    public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
	EffectAnimation ea = m_effects[m_index].generate(p, pageSize);
	m_index++;
	// With 8 entries, the call that uses index 7 sets the index back to 0.
	if (m_index >= m_effects.length)
	    m_index = 0;
	return ea;
    }

    @Override
    public void reset() {
	m_index = 0;
    }

    @Override
    public String getName() {
        return "クリック毎に変わる(順番)";
    }

}
