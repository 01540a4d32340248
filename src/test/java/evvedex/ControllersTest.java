/*
 * Checks the value controllers on a freshly built Rig: which values clamp and which wrap, the MIDI
 * messages they send, and the status lines they write. Each test builds its own Rig in build() and
 * releases it in destroy(), so counts and message indexes start fresh.
 */
package evvedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import evvedex.effect.EffectGenerator;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ControllersTest {
    private Rig rig;
    private Controllers controllers;
    private PlayingManager playing;

    @Before
    public void build() {
        rig = Rig.build();
        controllers = rig.evveDex.getControllers();
        playing = rig.evveDex.getPlayingManager();
    }

    @After
    public void destroy() {
        rig.destroy();
    }

    /**
     * Calls up() the given number of times, or down() for a negative count; a count of zero does
     * nothing.
     */
    private static void step(Controller c, int times) {
        for (int i = 0; i < Math.abs(times); i++) {
            if (times > 0)
                c.up();
            else
                c.down();
        }
    }

    /**
     * Velocity clamps to 0..127 and octave to -5..4, while pitch has no limit, so 30 downs reach
     * -30.
     */
    @Test
    public void velocityAndOctaveStayInRangeAndPitchHasNone() {
        step(controllers.getVelocityController(), 40);
        assertEquals(127, playing.getVelocity());
        step(controllers.getVelocityController(), -200);
        assertEquals(0, playing.getVelocity());
        step(controllers.getOctaveController(), 9);
        assertEquals(4, playing.getOctave());
        step(controllers.getOctaveController(), -20);
        assertEquals(-5, playing.getOctave());
        step(controllers.getPitchController(), -30);
        assertEquals(-30, playing.getPitch());
        assertEquals("Pitch -30", Rig.status(rig.evveDex)[0]);
    }

    /**
     * Setting 200 clamps to 127 and sends C0 7F. A negative bend sensitivity clamps to 0 and sends
     * the RPN with data 00. The status lists the newest line first; positive values carry a plus
     * sign and zero carries none.
     */
    @Test
    public void programAndBendSensitivityAreClampedAndSent() {
        controllers.getProgramNumberController().setIntValue(200);
        assertEquals(127, playing.getProgramNumber());
        controllers.getProgramNumberController().down();
        controllers.getPitchBendSensitivityController().setIntValue(-3);
        assertEquals(Arrays.asList("C0 7F", "C0 7E", "B0 65 00", "B0 64 00", "B0 06 00", "B0 26 00"), rig.sent);
        assertEquals(0, playing.getPitchBendSensitivity());
        assertEquals(Arrays.asList("Pitch Bend Sensivity 0", "Program Number +126", "Program Number +127"),
                Arrays.asList(Rig.status(rig.evveDex)).subList(0, 3));
    }

    /**
     * The effect index starts at 4 and two ups reach 0, so going up past the last generator wraps
     * to 0. One down from 0 wraps to the last generator.
     */
    @Test
    public void effectControllerWrapsBothWays() {
        Controllers.EffectController effect = controllers.getEffectController();
        EffectGenerator[] generators = effect.getEffectGenerators();
        assertEquals(4, effect.getCurrentIntValue());
        step(effect, 2);
        assertEquals(0, effect.getCurrentIntValue());
        assertEquals("Effect 丸", Rig.status(rig.evveDex)[0]);
        effect.down();
        assertEquals(generators[generators.length - 1], rig.evveDex.getEffectManager().getEffectGenerator());
    }

    /**
     * The values 0, 1, 2, 0, 1, 2 make six status lines. Only the five newest remain, newest
     * first, so the first Octave 0 is dropped.
     */
    @Test
    public void statusKeepsTheFiveNewestLines() {
        for (int i = 0; i < 6; i++)
            controllers.getOctaveController().setIntValue(i % 3);
        assertArrayEquals(new String[] {"Octave +2", "Octave +1", "Octave 0", "Octave +2", "Octave +1"}, Rig.status(rig.evveDex));
    }
}
