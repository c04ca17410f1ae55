/*
 * Checks the pause menu's continue, sound toggle and quit. A career quit saves and returns to the
 * menu at once, while a multiplayer quit asks first.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class PauseTest {
    @Test
    public void thePauseMenuContinuesTogglesSoundAndQuits() throws Exception {
        start();
        newCareer();
        play();
        Flags event = StrengthGame.activeEvent;
        press(RIGHT_SOFT);
        assertEquals(2, event.phase);
        press(SELECT);
        assertEquals(3, event.phase);
        press(RIGHT_SOFT);
        // The second item toggles sound, and the third quits.
        press(DOWN);
        press(SELECT);
        assertEquals(0, StrengthGame.soundOn);
        press(DOWN);
        press(SELECT);
        waitState(1, 10);
        assertEquals(Boolean.TRUE, call(StrengthGame.class, "hasSave"));
        // a multiplayer game asks before it quits
        twoPlayers();
        play();
        event = StrengthGame.activeEvent;
        press(RIGHT_SOFT);
        press(DOWN, 2);
        press(SELECT);
        // In multiplayer, the quit item moves the event to phase 7, and the screen stays in play
        // until SELECT confirms.
        assertEquals(7, event.phase);
        assertEquals(4, StrengthGame.screenState);
        press(SELECT);
        waitState(1, 10);
    }
}
