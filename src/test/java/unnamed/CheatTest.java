/*
 * Enters the cheat from the help page of a career intro, then uses the extra pause item it adds to
 * jump to a later event.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class CheatTest {
    @Test
    public void theHelpPageComboAddsTheRoundChoice() throws Exception {
        start();
        newCareer();
        press(LEFT_SOFT);
        press('2');
        press('4');
        press('3');
        press('2');
        // The cheat turns on only with the fifth key; the first four are not enough.
        assertFalse(Flags.cheatOn);
        press('8');
        assertTrue(Flags.cheatOn);
        press(RIGHT_SOFT);
        play();
        press(RIGHT_SOFT);
        assertEquals("EVENT: ", GameCanvas.game.pauseItems[3]);
        // The round choice is the fourth pause item, three steps down from the top.
        press(DOWN, 3);
        assertEquals(3, StrengthGame.dialogHilite);
        press(RIGHT, 2);
        assertEquals("3", GameCanvas.game.pauseValues[3]);
        // Two steps right and SELECT start the farmers walk as round 4.
        press(SELECT);
        assertTrue(StrengthGame.activeEvent instanceof FarmersWalkEvent);
        assertEquals(4, StrengthGame.round);
    }
}
