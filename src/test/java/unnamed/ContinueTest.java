/*
 * Checks that continue restores the saved round, event and stone colours after quitting to the
 * menu, and that starting a new career over a save asks first.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void continueResumesTheSavedCareer() throws Exception {
        start();
        // Before any career exists, continue leads to its own screen, and SELECT returns to the
        // main menu.
        press(SELECT);
        assertEquals(20, StrengthGame.screenState);
        press(SELECT);
        waitState(1, 10);
        newCareer();
        play();
        quit();
        // a new career over a saved one asks first
        press(DOWN);
        press(SELECT);
        assertEquals(11, StrengthGame.screenState);
        press(DOWN);
        press(SELECT);
        waitState(1, 10);
        // Scrambling round and event in memory proves that the values seen after continue come
        // from the save.
        StrengthGame.round = 0;
        StrengthGame.currentEvent = 3;
        press(SELECT);
        waitState(4, 10);
        assertEquals(1, StrengthGame.round);
        assertEquals(0, StrengthGame.currentEvent);
        assertTrue(StrengthGame.activeEvent instanceof TurnScreen);
        // the stones are saved as they are dealt, and continue deals the same ones
        StrengthGame.round = 5;
        GameCanvas.game.nextEvent();
        int[][] tiles = ((CpuScene) StrengthGame.activeEvent).tileColors;
        // The rows are cloned so that the later comparison uses the colours as dealt, not arrays
        // the game may change during play.
        int[][] saved = { tiles[0].clone(), tiles[1].clone(), tiles[2].clone() };
        play();
        quit();
        press(SELECT);
        waitState(4, 10);
        assertArrayEquals(saved, ((CpuScene) StrengthGame.activeEvent).tileColors);
    }
}
