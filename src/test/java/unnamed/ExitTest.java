/*
 * Checks that exit asks for confirmation, that declining returns to the main menu, and that
 * confirming ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import MILE.MILEENTRY;
import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksAndEndsTheMidlet() throws Exception {
        start();
        press(DOWN, 4);
        press(SELECT);
        assertEquals(19, StrengthGame.screenState);
        press(DOWN);
        press(SELECT);
        assertEquals(1, StrengthGame.screenState);
        press(UP);
        press(SELECT);
        assertEquals(19, StrengthGame.screenState);
        assertNotNull(MILEENTRY.instance);
        GameCanvas.instance.keyPressed(SELECT);
        // Ending is not immediate, so the test polls every 50 ms, for up to 5 s, until
        // MILEENTRY.instance is null.
        for (int i = 0; i < 100 && MILEENTRY.instance != null; i++) {
            Thread.sleep(50);
        }
        assertNull(MILEENTRY.instance);
    }
}
