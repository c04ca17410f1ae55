/*
 * Checks that the title music flag follows the sound setting: it starts on, goes off and back on
 * through a menu, then goes off once a career starts.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class SoundTest {
    @Test
    public void theMenusAskForTheTitleMusicOnlyWithSoundOn() throws Exception {
        start();
        for (AudioHolder holder : GameCanvas.game.tracks) {
            assertNotNull(holder);
        }
        assertEquals(1, GameCanvas.instance.musicOn);
        // Three steps down, then SELECT twice, turns sound off, and musicOn follows it to 0.
        press(DOWN, 3);
        press(SELECT);
        press(SELECT);
        assertEquals(0, StrengthGame.soundOn);
        assertEquals(0, GameCanvas.instance.musicOn);
        // The next SELECT makes musicOn 1 again.
        press(SELECT);
        assertEquals(1, GameCanvas.instance.musicOn);
        press(RIGHT_SOFT);
        // Once play starts, musicOn is 0 even though the menus had it on.
        newCareer();
        assertEquals(0, GameCanvas.instance.musicOn);
    }
}
