/*
 * Checks that holding '*' on the main menu opens the tuning screen, that typed digits set the
 * tuned values, and that a new career uses them.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class TuningTest {
    @Test
    public void heldStarOpensTuningAndTheEventPlaysWithIt() throws Exception {
        start();
        GameCanvas.instance.keyPressed('*');
        // After 190 frames of holding, the screen is still the main menu; the release after 20
        // more frames opens tuning, state 24, within 5 frames.
        frames(190);
        assertEquals(1, StrengthGame.screenState);
        frames(20);
        GameCanvas.instance.keyReleased('*');
        waitState(24, 5);
        press(RIGHT);
        press(DOWN);
        assertEquals("MAXPROGRESS", StrengthGame.TUNE_PARAMS[StrengthGame.tuneEvent][StrengthGame.tuneParam]);
        // Digits build the value in order: 4 then 2 gives 42.
        press('4');
        press('2');
        assertEquals(42, GameConstants.truckMaxProgress);
        press(LEFT);
        assertEquals(0, StrengthGame.tuneEvent);
        press('2');
        assertEquals(2, GameConstants.logLiftMaxTime);
        press(RIGHT_SOFT);
        assertEquals(1, StrengthGame.screenState);
        newCareer();
        // The first scene's timer is the tuned time of 2 in steps of 20, which is 40.
        assertEquals(2 * 20, ((TurnScreen) StrengthGame.activeEvent).timer);
    }
}
