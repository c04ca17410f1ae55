/*
 * Walks the new-career screens: moving the athlete cursor, the side screen on the hash key,
 * picking an athlete and the first round that follows. It then checks the schedule and that a save
 * exists.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class CareerTest {
    @Test
    public void newCareerPicksAnAthleteAndStartsTheSavedSchedule() throws Exception {
        start();
        press(DOWN);
        press(SELECT);
        waitState(5, 20);
        // The cursor starts on the first athlete, and RIGHT moves it on by one.
        assertEquals(0, GameCanvas.game.athleteCursor);
        press(RIGHT);
        assertEquals(1, GameCanvas.game.athleteCursor);
        press('#');
        assertEquals(21, StrengthGame.screenState);
        press(RIGHT_SOFT);
        press(SELECT);
        waitState(9, 20);
        // Picking athlete 1 puts it in the player's slot and gives 0 and 2, in order, to the other
        // slots.
        assertArrayEquals(new int[] { 1, 0, 2 }, StrengthGame.playerAthlete);
        assertTrue(StrengthGame.careerMode);
        press(SELECT);
        waitState(4, 20);
        assertTrue(StrengthGame.activeEvent instanceof TurnScreen);
        assertEquals(1, StrengthGame.round);
        assertArrayEquals(new int[] { 0, 1, 0, 2, 0, 3, 0, 0, 0, 0, 0 }, GameCanvas.game.schedule);
        // hasSave is private and static, so it is called by reflection on the class.
        assertEquals(Boolean.TRUE, call(StrengthGame.class, "hasSave"));
    }
}
