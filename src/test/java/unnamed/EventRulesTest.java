/*
 * Checks the scoring rules of the log lift, truck pull, stones and farmers walk by calling event
 * code directly, one tick or helper at a time. All tests share one running phone, so static fields
 * such as Flags.cheatOn, TurnScreen.difficulty and the player counts carry over between tests, and
 * each test sets the ones it relies on.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the events rest on, called on the running game with its loop stopped. */
public class EventRulesTest {
    /**
     * The loop is stopped once for the class, so the game thread never ticks during the calls made
     * here.
     */
    @BeforeClass
    public static void startThePhone() throws Exception {
        start();
        stopLoop();
    }

    /**
     * Binds the event to the running game and canvas, then starts it, which loads its tuning.
     */
    private static <T extends Flags> T event(T event) {
        event.setup(GameCanvas.game, GameCanvas.instance);
        event.start();
        return event;
    }

    /**
     * Clears every key edge, so a tick sees at most the one slot given; -1 leaves no key down. In
     * the farmers walk, slot 7 is key 4 and slot 9 is key 6.
     */
    private static void key(int slot) {
        java.util.Arrays.fill(GameCanvas.keyEdge, 0);
        if (slot >= 0) {
            GameCanvas.keyEdge[slot] = 1;
        }
    }

    @Test
    public void logLiftRangesAndIndicesHoldAtTheirEdges() {
        // Range 0 ends at 2560 inclusive and 2561 starts range 1; values far above the table fall
        // in the last range, 6.
        assertEquals(0, TurnScreen.findRange(2560));
        assertEquals(1, TurnScreen.findRange(2561));
        assertEquals(6, TurnScreen.findRange(99999));
        assertEquals(4, TurnScreen.computeIndex(0, 2560));
        assertEquals(3, TurnScreen.computeIndex(1, 2560 + 10 * 256));
        assertEquals(0, TurnScreen.computeIndex(1, 2560));
    }

    @Test
    public void logLiftSplitsThePhaseOverItsCounters() {
        TurnScreen.difficulty = 4;
        assertArrayEquals(new int[] { 23, 17, 12 }, event(new TurnScreen()).counters);
    }

    @Test
    public void logLiftCountsOnlyTheAskedKeyAndAsksAnotherKeyNext() throws Exception {
        TurnScreen.difficulty = -3;
        TurnScreen lift = event(new TurnScreen());
        lift.selectedIndex = 0;
        key(5);
        call(lift, "processTurn");
        assertEquals(0, lift.progress);
        // Runs 40 times from the same restored state, so any choice made per call is sampled more
        // than once.
        for (int i = 0; i < 40; i++) {
            lift.counters = new int[] { 6, 12, 3 };
            lift.selectedIndex = 0;
            lift.remaining = 1;
            key(4);
            call(lift, "processTurn");
            assertTrue(lift.selectedIndex != 0);
            int counter = lift.counters[lift.selectedIndex];
            assertTrue(lift.remaining >= Math.min(counter, 5) && lift.remaining <= 10);
        }
    }

    @Test
    public void truckKicksByZoneMissesOnTheWrongSideAndHoldsItsSpeed() {
        ScoreScene truck = event(new ScoreScene());
        int[][] cases = { // offset, key slot, speed before, speed after
                { -50, 9, 500, 442 }, { 50, 9, 500, 470 }, { 120, 9, 500, 619 }, { 160, 9, 500, 514 }, { 248, 9, 500, 500 },
                { -120, 7, 1500, 1536 }, { 50, 7, 10, 0 } };
        for (int[] c : cases) {
            truck.offset = c[0];
            truck.hitState = 0;
            truck.speeds[0] = c[2];
            key(c[1]);
            truck.advance();
            assertEquals("offset " + c[0], c[3], truck.speeds[0]);
        }
    }

    @Test
    public void sceneLanesMoveAboveTheLimitWaveAndProjectTheRival() {
        ScoreScene truck = event(new ScoreScene());
        // Distance comes only from speed above the limit: 384 at a limit of 384 gives 0, and 385
        // gives 1.
        assertEquals(0, truck.clampSpeed(384, 384));
        assertEquals(1, truck.clampSpeed(385, 384));
        int first = -1;
        int cycle = 0;
        // Counts the ticks between two consecutive times wait reaches 8, which is one full wave.
        for (int i = 0; i < 60 && cycle == 0; i++) {
            truck.updateWave();
            if (truck.wait == 8) {
                if (first >= 0) {
                    cycle = i - first;
                }
                first = i;
            }
        }
        assertEquals(Scene.waveLimit + 9, cycle);
        StrengthGame.humanCount = 1;
        StrengthGame.slotCount = 3;
        System.arraycopy(new boolean[] { false, false, false }, 0, StrengthGame.playerOut, 0, 3);
        Scene.maxDistance = 256000;
        Scene.maxSeconds = 30;
        // At 20 ticks a second, 400 ticks is 20 s. The expected values follow that pace: 128000 in
        // 20 s reaches 192000 by the 30 s limit, and 200000 in 20 s reaches 256000 after 25.6 s,
        // kept as 25.
        int[][] cases = { // time, distance, projected level, projected seconds
                { 400, 128000, 192000, 30 }, { 400, 200000, 256000, 25 } };
        for (int[] c : cases) {
            StrengthGame.currentPlayer = 0;
            truck.rivalFrames = c[0];
            truck.distances[1] = c[1];
            truck.recordScore();
            assertEquals(c[2], truck.levels[1]);
            assertEquals(c[3], truck.timers[1]);
        }
    }

    @Test
    public void stonesMatchAColumnBankStacksAndProjectTheRival() throws Exception {
        CpuScene stones = event(new CpuScene());
        stones.tileColors = new int[][] { { 0, 1, 5, 2, 3 }, { 4, 6, 5, 7, 0 }, { 1, 2, 5, 3, 4 } };
        Flags.cheatOn = false;
        // Column 2 holds 5 in every row, so it matches without the cheat; column 1 does not.
        assertTrue((Boolean) call(stones, "checkColumn", stones.tileColors, 2));
        assertFalse((Boolean) call(stones, "checkColumn", stones.tileColors, 1));
        Flags.cheatOn = true;
        // With the cheat on, the unmatched column 1 still fails fourteen calls in a row and passes
        // on the fifteenth.
        for (int i = 1; i < 15; i++) {
            assertFalse((Boolean) call(stones, "checkColumn", stones.tileColors, 1));
        }
        assertTrue((Boolean) call(stones, "checkColumn", stones.tileColors, 1));
        Flags.cheatOn = false;
        // with no match and no key the boost decays to 0 and stays there
        stones.tileColors[1][2] = 6;
        stones.speeds[0] = 0;
        key(-1);
        call(stones, "updateTiles");
        assertEquals(0, stones.speeds[0]);
        CpuScene.stackCounts[0] = 3;
        stones.distances[0] = Scene.maxDistance;
        call(stones, "bankStacks");
        assertEquals(4, CpuScene.stackCounts[0]);
        assertEquals(0, stones.distances[0]);
        stones.distances[0] = Scene.maxDistance;
        // Once the count is 4, a second full distance is not banked, and count and distance stay
        // as they were.
        call(stones, "bankStacks");
        assertEquals(4, CpuScene.stackCounts[0]);
        assertEquals(Scene.maxDistance, stones.distances[0]);
        // the rival has two stacks and a half after 400 ticks: at that pace it finishes at 800
        StrengthGame.humanCount = 1;
        StrengthGame.currentPlayer = 0;
        CpuScene.stackCounts[1] = 2;
        stones.distances[1] = Scene.maxDistance / 2;
        stones.rivalFrames = 400;
        // 800 ticks at 20 a second is the expected 40 s, and slotStacks records all 5 stacks.
        call(stones, "storeResults");
        assertEquals(40, stones.timers[1]);
        assertEquals(5, stones.slotStacks[1]);
    }

    @Test
    public void farmersStepOnTheDueFootAndGainPowerOnlyInTheZone() {
        FarmersWalkEvent walk = event(new FarmersWalkEvent());
        Flags.cheatOn = false;
        key(7);
        // The first tick on key 4 steps and, with the marker near the centre, adds power. The
        // expected values put the step at 1280 of distance and the power, after the tick's loss,
        // at 120, which is too low to add distance beyond the limit.
        walk.advance();
        assertEquals(1280, walk.distances[0]);
        assertEquals(120, walk.speeds[0]);
        // The edge from key 4 is still set, but the same foot twice does not step, so distance
        // stays at 1280.
        walk.advance();
        assertEquals(1280, walk.distances[0]);
        key(9);
        walk.offset = 200;
        // Key 6 is due, so it steps, but with the marker at 200 no power is added; power only
        // loses, dropping from 120 to 104 over two ticks.
        walk.advance();
        assertEquals(2560, walk.distances[0]);
        assertEquals(104, walk.speeds[0]);
        walk.speeds[0] = 1020;
        walk.offset = 0;
        key(7);
        // A hit at 1020 power goes past the cap and is clamped to maxPower, 1024 here.
        walk.advance();
        assertEquals(1024, walk.speeds[0]);
        walk.speeds[0] = 3;
        key(-1);
        // With 3 power and no key, the tick's loss would go below 0, and the clamp holds it at 0.
        walk.advance();
        assertEquals(0, walk.speeds[0]);
    }
}
