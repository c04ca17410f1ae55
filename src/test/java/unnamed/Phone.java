package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's Headless phone, with the game loaded by the
 * test's own class loader, and presses keys one frame at a time as a player does.
 */
public final class Phone {
    /**
     * Key codes as the emulated phone sends them to the canvas.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static boolean started;

    public static void start() throws InterruptedException {
        // The emulator runs once per JVM; later tests go on with the game as the last test left
        // it.
        if (started) {
            return;
        }
        started = true;
        // The system class loader lets the tests read the game's static fields directly. The 208
        // by 208 screen matches the game's drawing, and the record store lives in memory.
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "208", "208", "MILE.MILEENTRY" });
        waitState(1, 2000);
        // the main menu answers once the title has slid apart
        frames(70);
    }

    /** Waits for n frames of the game loop. */
    public static void frames(int n) throws InterruptedException {
        int end = GameCanvas.frameCount + n;
        // Allows 60 seconds plus 200 ms a frame, so a stopped loop fails the test instead of
        // hanging it.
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
        // Held for two frames so at least one tick sees the key; released for two so the next
        // press is a new edge.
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

    /** Starts a new career and picks the first athlete; returns at the first event's intro. */
    public static void newCareer() throws InterruptedException {
        press(DOWN);
        press(SELECT);
        waitState(5, 20);
        press(SELECT);
        waitState(9, 20);
        press(SELECT);
        waitState(4, 20);
    }

    /** Starts a two-player game, each picking the first free athlete; returns at the first intro. */
    public static void twoPlayers() throws InterruptedException {
        press(DOWN, 2);
        press(SELECT);
        waitState(3, 10);
        press(DOWN);
        press(SELECT);
        // One select confirms the count, and one per player picks an athlete.
        press(SELECT);
        press(SELECT);
        waitState(9, 10);
        // the table first names the next player, then goes on
        press(SELECT, 2);
        waitState(4, 10);
    }

    /** During play: the pause menu's quit, back to the main menu. */
    public static void quit() throws InterruptedException {
        press(RIGHT_SOFT);
        press(DOWN, 2);
        press(SELECT);
        waitState(1, 10);
    }

    /** From a career event's intro: the cheat, then its round choice moved on by steps. */
    public static void cheatToRound(int steps) throws InterruptedException {
        press(LEFT_SOFT);
        // The cheat combo on the help page.
        for (char key : "24328".toCharArray()) {
            press(key);
        }
        press(RIGHT_SOFT);
        play();
        press(RIGHT_SOFT);
        press(DOWN, 3);
        press(RIGHT, steps);
        press(SELECT);
    }

    /** From an event's intro: fade in and skip the countdown, to play. */
    public static void play() throws InterruptedException {
        press(SELECT);
        frames(40);
        press(SELECT);
    }

    /** Stops the game loop, so that a test can call the game's code on its own thread. */
    public static void stopLoop() throws InterruptedException {
        frames(1);
        // hidden = 1 stops the loop; the sleep lets a frame already under way finish.
        GameCanvas.instance.hidden = 1;
        Thread.sleep(300);
    }

    /** Calls a method of the game by name, private ones too. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            // The first method with that name and argument count is called, so overloads of equal
            // length are not told apart.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // A Class target calls a static method, with no instance.
                return m.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Reads a field of the game by name, private ones too. */
    public static Object field(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
