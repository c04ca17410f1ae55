package unnamed;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's Headless phone, with the game loaded by the
 * test's own class loader, and presses keys one frame at a time as a player does.
 */
public final class Phone {
    private static boolean started;

    public static void start() throws InterruptedException {
        if (started) {
            return;
        }
        started = true;
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "208", "208", "MILE.MILEENTRY" });
        waitState(1, 2000);
        // the main menu answers once the title has slid apart
        frames(70);
    }

    /** Waits for n frames of the game loop. */
    public static void frames(int n) throws InterruptedException {
        int end = GameCanvas.frameCount + n;
        long deadline = System.currentTimeMillis() + 60000L + n * 200L;
        while (GameCanvas.frameCount < end) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the game loop stopped at frame " + GameCanvas.frameCount);
            }
            Thread.sleep(2);
        }
    }

    /** Waits at most max frames for the screen state; fails if it never comes. */
    public static void waitState(int state, int max) throws InterruptedException {
        for (int i = 0; i < max && StrengthGame.screenState != state; i++) {
            frames(1);
        }
        if (StrengthGame.screenState != state) {
            throw new AssertionError("screen state " + StrengthGame.screenState + ", expected " + state);
        }
    }

    /** Holds a key for two frames, then lets it go for two. */
    public static void press(int keyCode) throws InterruptedException {
        GameCanvas.instance.keyPressed(keyCode);
        frames(2);
        GameCanvas.instance.keyReleased(keyCode);
        frames(2);
    }

    public static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }
}
