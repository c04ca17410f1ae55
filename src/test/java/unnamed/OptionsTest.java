/*
 * Walks the options screens, paging through two of them and back, toggles the sound, and checks
 * that the sound setting is saved and read back.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void optionsKeepTheSoundAndShowCreditsAndHelp() throws Exception {
        start();
        newCareer();
        play();
        quit();
        press(DOWN, 3);
        press(SELECT);
        assertEquals(2, StrengthGame.screenState);
        press(DOWN);
        press(SELECT);
        assertEquals(22, StrengthGame.screenState);
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        // RIGHT_SOFT then LEFT_SOFT returns to page 0.
        assertEquals(0, StrengthGame.page);
        // Four RIGHT_SOFT presses page through the rest and leave to the options screen.
        press(RIGHT_SOFT, 4);
        assertEquals(2, StrengthGame.screenState);
        press(DOWN, 2);
        press(SELECT);
        assertEquals(23, StrengthGame.screenState);
        press(RIGHT_SOFT, 3);
        assertEquals(2, StrengthGame.screenState);
        press(SELECT);
        assertEquals(0, StrengthGame.soundOn);
        press(RIGHT_SOFT);
        assertEquals(1, StrengthGame.screenState);
        // Stopping the loop lets the test read the save and call loadGame on its own thread, with
        // no game tick running at the same time.
        stopLoop();
        assertEquals(Boolean.TRUE, call(StrengthGame.class, "hasSave"));
        // read back as at the next start
        StrengthGame.soundOn = 1;
        // soundOn is set back to 1 first, so the 0 that follows can only come from the save.
        StrengthGame.soundOnly = true;
        call(GameCanvas.game, "loadGame");
        assertEquals(0, StrengthGame.soundOn);
    }
}
