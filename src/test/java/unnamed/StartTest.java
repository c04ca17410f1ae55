/*
 * Checks that launch ends on the main menu with its strings and title images loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void launchReachesTheMainMenuWithItsStrings() throws Exception {
        Phone.start();
        assertEquals(1, StrengthGame.screenState);
        assertEquals("NEW CAREER", StrengthGame.mainMenuItems[1]);
        assertEquals("EXIT", StrengthGame.mainMenuItems[4]);
        assertEquals(208, StrengthGame.titleSprites[2].width);
    }
}
