/*
 * Cycles through the four plain shapes in order, showing each one twice before moving on, by
 * passing a fixed eight-entry list to the sequence generator.
 */
package evvedex.effect;

public class SequenceAllEffectGenerator extends SequenceEffectGenerator {

    public SequenceAllEffectGenerator(int duplicate) {
        super(createAllEffects(duplicate));
    }

    private static Effect[] createAllEffects(int duplicate) {

        return new Effect[] {
                Effect.Circle, Effect.Circle,
                Effect.Line, Effect.Line,
                Effect.Triangle, Effect.Triangle,
                Effect.Rectangle, Effect.Rectangle,
        };
    }

}
