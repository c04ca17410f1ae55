/*
 * Checks that hiding the canvas pauses the game both at the menu and in play, and that the loop
 * draws frames again after showNotify, even while two other threads load the CPU.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class HiddenTest {
    /**
     * volatile, so the spinning threads see the stop written by the test thread.
     */
    private static volatile boolean busy;

    /** Hides the canvas for seconds while two threads keep the CPU busy, shows it, and waits for frames. */
    private static void hideWhileBusy() throws Exception {
        busy = true;
        Thread[] load = new Thread[2];
        for (int i = 0; i < load.length; i++) {
            load[i] = new Thread() {
                public void run() {
                    // The arithmetic only keeps a core busy until busy is cleared.
                    long x = 0;
                    while (busy) {
                        x = x * 31 + 7;
                    }
                }
            };
            load[i].start();
        }
        GameCanvas.instance.hideNotify();
        Thread.sleep(5000);
        GameCanvas.instance.showNotify();
        busy = false;
        for (Thread t : load) {
            t.join();
        }
        // Two new frames within 5 s show that the loop resumed after the canvas was shown again.
        int before = GameCanvas.frameCount;
        long deadline = System.currentTimeMillis() + 5000;
        while (GameCanvas.frameCount < before + 2) {
            assertTrue("no frame since the canvas was shown again", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void hidingTheCanvasPausesAndSelectResumes() throws Exception {
        start();
        hideWhileBusy();
        // Hidden at the menu, the game goes to screen state 13, and SELECT returns to the main
        // menu.
        assertEquals(13, StrengthGame.screenState);
        press(SELECT);
        assertEquals(1, StrengthGame.screenState);
        newCareer();
        play();
        Flags event = StrengthGame.activeEvent;
        hideWhileBusy();
        // Hidden in play, the event goes to phase 2, the same phase RIGHT_SOFT opens in the pause
        // test; SELECT carries on to phase 3 while the screen stays in play.
        assertEquals(2, event.phase);
        press(SELECT);
        assertEquals(3, event.phase);
        assertEquals(4, StrengthGame.screenState);
    }
}
