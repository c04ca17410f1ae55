/*
 * Plays the first career log lift by pressing the keys it asks for, checks the recorded time, and
 * uses the cheat to reach the next log lift round.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class LogLiftTest {
    @Test
    public void theKeysTheScreenAsksForLiftTheLogInTime() throws Exception {
        start();
        newCareer();
        TurnScreen lift = (TurnScreen) StrengthGame.activeEvent;
        assertEquals(150, TurnScreen.level);
        play();
        int[] counters = lift.counters.clone();
        int asked = lift.selectedIndex;
        // A key one past the asked one leaves every counter as it was.
        press('1' + (asked + 1) % 3);
        assertArrayEquals(counters, lift.counters);
        while (lift.won == 0 && lift.timer > 0) {
            press('1' + lift.selectedIndex);
        }
        assertEquals(1, lift.won);
        // Takes the frames used, at 20 a second, shifted down 8 bits; this is computed before the
        // result screens as the value expected in slotValues.
        int seconds = (TurnScreen.baseTime * 20 - lift.timer) / 20 >> 8;
        frames(25);
        press(SELECT);
        waitState(8, 60);
        assertEquals(seconds, lift.slotValues[0]);
        // After a successful lift, the weight result for the player stays -1.
        assertEquals(-1, StrengthGame.liftResults[0]);
        press(SELECT);
        waitState(9, 60);
        press(SELECT);
        waitState(4, 10);
        // each log lift round adds 5 kg: jump to the next one with the cheat
        cheatToRound(0);
        assertEquals(0, StrengthGame.currentEvent);
        assertEquals(155, TurnScreen.level);
    }
}
