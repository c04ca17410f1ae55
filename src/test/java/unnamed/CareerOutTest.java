/*
 * Checks that when a career truck pull runs out of time, it counts as a failure, puts the career
 * player out, and ends the game with no winner.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class CareerOutTest {
    @Test
    public void aTruckPullOutOfTimePutsTheCareerPlayerOut() throws Exception {
        start();
        newCareer();
        // A one-second limit makes the pull time out within the 40 frames waited after play
        // starts, with no key pressed.
        GameConstants.truckMaxTime = 1;
        StrengthGame.round = 1;
        // With round 1 set, nextEvent deals the truck pull instead of the first log lift.
        GameCanvas.game.nextEvent();
        Flags truck = StrengthGame.activeEvent;
        play();
        frames(40);
        assertEquals(1, truck.failed);
        assertEquals(0, truck.won);
        press(SELECT);
        waitState(8, 60);
        assertTrue(StrengthGame.playerOut[0]);
        press(SELECT);
        waitState(9, 60);
        press(SELECT);
        waitState(18, 10);
        assertEquals(-1, StrengthGame.winnerCount);
    }
}
