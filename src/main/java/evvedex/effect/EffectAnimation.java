/*
 * Adds colour and stroke width setters to the base animation contract.
 */
package evvedex.effect;

import animation.Animation;

import java.awt.Color;

public interface EffectAnimation extends Animation {
    void setColor(Color color);
    void setStrokeWidth(int px);
}
