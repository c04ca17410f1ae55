/*
 * Plays the stones event through its keys until it is won. Each frame it finds a colour present in
 * all three rows and turns each row until that colour sits in column 2. It then checks the stack
 * counts and the event's score in realScores.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class StonesTest {
    // keys that turn each row right and left
    private static final int[][] KEYS = { { '1', '3' }, { '4', '6' }, { '7', '9' } };

    @Test
    public void matchingTheMiddleColumnLiftsFiveStones() throws Exception {
        start();
        newCareer();
        StrengthGame.round = 5;
        GameCanvas.game.nextEvent();
        CpuScene stones = (CpuScene) StrengthGame.activeEvent;
        play();
        // Capped at 1300 frames, so a stuck event fails the assertions instead of looping.
        for (int i = 0; i < 1300 && stones.won == 0 && stones.failed == 0; i++) {
            frames(1);
            int[][] tiles = stones.tileColors;
            int colour = -1;
            // If no colour is in all three rows, colour stays -1 and column returns -1, so every
            // row gets its first key.
            for (int c = 0; c < 8 && colour == -1; c++) {
                if (column(tiles[0], c) >= 0 && column(tiles[1], c) >= 0 && column(tiles[2], c) >= 0) {
                    colour = c;
                }
            }
            for (int row = 0; row < 3; row++) {
                int at = column(tiles[row], colour);
                // Rows already holding the colour at column 2 are left alone. A tile left of the
                // middle gets the first key and one right of it the second.
                if (at != 2) {
                    GameCanvas.instance.keyPressed(KEYS[row][at < 2 ? 0 : 1]);
                }
            }
            // The keys are held for one frame and then released, so each press is seen once.
            frames(1);
            for (int[] keys : KEYS) {
                GameCanvas.instance.keyReleased(keys[0]);
                GameCanvas.instance.keyReleased(keys[1]);
            }
        }
        assertEquals(1, stones.won);
        // At the win, stackCounts shows 4, while slotStacks on the results screen shows 5.
        assertEquals(4, CpuScene.stackCounts[0]);
        frames(25);
        press(SELECT);
        waitState(8, 60);
        assertEquals(5, stones.slotStacks[0]);
        int[][] scores = (int[][]) field(StrengthGame.class, null, "realScores");
        // The score is 5 stacks × 60 plus 60, less the timer: 360 - timers[0].
        assertEquals(5 * 60 + 60 - stones.timers[0], scores[0][2]);
    }

    // the column of the colour nearest the middle, or -1
    private static int column(int[] row, int colour) {
        int best = -1;
        for (int col = 0; col < row.length; col++) {
            // Among several matches, the one closest to column 2 wins; ties keep the leftmost.
            if (row[col] == colour && (best == -1 || Math.abs(col - 2) < Math.abs(best - 2))) {
                best = col;
            }
        }
        return best;
    }
}
