/*
 * Follows a two-player log lift through its phases: the intro and its help page, the fade-in, the
 * countdown, play until the lift succeeds, the result, and the banner for player 2.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class EventFlowTest {
    @Test
    public void anEventRunsFromItsIntroToTheNextPlayersBanner() throws Exception {
        start();
        twoPlayers();
        Flags event = StrengthGame.activeEvent;
        TurnScreen lift = (TurnScreen) event;
        assertEquals(1, event.phase);
        // Line breaks are shown as backslash-n, so a mismatch prints on one line.
        assertEquals("LOG LIFT\\n150 KG\\n\\nPLAYER 1\\n\\nLIFT MORE THAN YOUR RIVALS.", event.introText.replace("\n", "\\n"));
        // LEFT_SOFT opens phase 4, and RIGHT_SOFT goes back to the intro in phase 1.
        press(LEFT_SOFT);
        assertEquals(4, event.phase);
        press(RIGHT_SOFT);
        assertEquals(1, event.phase);
        press(SELECT);
        assertEquals(5, event.phase);
        frames(40);
        assertEquals(3, event.phase);
        // After the fade-in, the countdown runs with a timer between 0 and 60; SELECT skips to
        // play, where the timer reads 60.
        assertTrue(event.timer > 0 && event.timer < 60);
        press(SELECT);
        assertEquals(60, event.timer);
        // Presses whichever key the lift asks for, '1' plus selectedIndex, and stops at 300
        // presses.
        for (int i = 0; i < 300 && event.won == 0; i++) {
            press('1' + lift.selectedIndex);
        }
        assertEquals(1, event.won);
        // 25 frames after the win the event reaches phase 0, where SELECT leads on to the next
        // player's banner.
        frames(25);
        assertEquals(0, event.phase);
        press(SELECT);
        waitState(12, 60);
        assertEquals(1, StrengthGame.currentPlayer);
        press(SELECT);
        waitState(4, 10);
        assertEquals(1, StrengthGame.activeEvent.phase);
    }
}
