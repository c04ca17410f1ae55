/*
 * Checks that the player count stays between 2 and 3, and that each of three players picks an
 * athlete in turn.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class MultiplayerTest {
    @Test
    public void threePlayersEachPickAnAthlete() throws Exception {
        start();
        press(DOWN, 2);
        press(SELECT);
        waitState(3, 10);
        assertEquals(2, StrengthGame.humanCount);
        // LEFT at 2 stays at 2, and two RIGHT presses stop at 3.
        press(LEFT);
        assertEquals(2, StrengthGame.humanCount);
        press(RIGHT, 2);
        assertEquals(3, StrengthGame.humanCount);
        press(DOWN);
        press(SELECT);
        for (int player = 0; player < 3; player++) {
            waitState(5, 10);
            assertEquals(player, StrengthGame.currentPlayer);
            // SELECT without moving the cursor takes the first free athlete, so the players get 0,
            // 1 and 2.
            press(SELECT);
        }
        waitState(9, 10);
        assertFalse(StrengthGame.careerMode);
        assertEquals(3, StrengthGame.slotCount);
        assertArrayEquals(new int[] { 0, 1, 2 }, StrengthGame.playerAthlete);
    }
}
