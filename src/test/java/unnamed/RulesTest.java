/*
 * Checks StrengthGame's rules for sorting, wrapping, formatting, results, turn and event order,
 * endings and saving, against the live game after Phone.start. The loop is stopped so no frame
 * changes state between calls. Every test shares one game and its static fields, so each test
 * writes the fields it relies on before calling. Methods and fields not called directly are
 * reached by name through Phone's call and field helpers.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the flows rest on, called on the running game with its loop stopped. */
public class RulesTest {
    /**
     * Set once in startThePhone and shared by every test in the class.
     */
    private static StrengthGame game;

    @BeforeClass
    public static void startThePhone() throws Exception {
        start();
        // With the loop stopped, only the calls made here change game state.
        stopLoop();
        game = GameCanvas.game;
    }

    /**
     * Overwrites only the first values.length entries and leaves the rest of target as it was;
     * target must be at least that long.
     */
    private static void set(boolean[] target, boolean... values) {
        System.arraycopy(values, 0, target, 0, values.length);
    }

    private static void set(int[] target, int... values) {
        System.arraycopy(values, 0, target, 0, values.length);
    }

    @Test
    public void sortIndicesPutsTheHighestFirstAndBreaksTiesOnlyWhenAsked() {
        // Matches the three-entry arrays sorted below.
        StrengthGame.slotCount = 3;
        // Scores 5, 7, 7 give 1, 2, 0: highest first, and without tie-break values the tied
        // indices 1 and 2 keep their order.
        assertArrayEquals(new int[] { 1, 2, 0 }, StrengthGame.sortIndices(new int[] { 5, 7, 7 }, null));
        // With tie-break values 9 and 3 for the tied indices 1 and 2, index 2 comes first, so the
        // lower tie-break value wins.
        assertArrayEquals(new int[] { 2, 1, 0 }, StrengthGame.sortIndices(new int[] { 5, 7, 7 }, new int[] { 0, 9, 3 }));
    }

    @Test
    public void wrapAndClampHoldBothEnds() {
        assertEquals(0, StrengthGame.wrap(3, 0, 2));
        assertEquals(2, StrengthGame.wrap(-1, 0, 2));
        assertEquals(2, StrengthGame.wrap(2, 0, 2));
        // The bounds may be given in either order: with 2 and 0, a value of 3 still wraps to 0.
        assertEquals(0, StrengthGame.wrap(3, 2, 0));
        assertEquals(0, StrengthGame.clamp(-5, 0, 9));
        assertEquals(9, StrengthGame.clamp(12, 0, 9));
        assertEquals(4, StrengthGame.clamp(4, 0, 9));
    }

    @Test
    public void timesAndDistancesAreFormatted() {
        assertEquals("1:15", game.formatTime(75));
        assertEquals("0:05", game.formatTime(5));
        // Both cases equal the raw value divided by 25600, shown with two decimals: 512000 gives
        // 20.00 and 78080 gives 3.05.
        assertEquals("20.00", game.formatValue(512000));
        assertEquals("3.05", game.formatValue(78080));
    }

    /**
     * Copies four event scores for each of three players into realScores. It then sets a
     * three-human, three-slot round, and sets refreshResults so that drawResults rebuilds ranking,
     * podiumLevels, winnerCount and leader.
     */
    private static void results(int[][] scores) throws Exception {
        int[][] real = (int[][]) field(StrengthGame.class, null, "realScores");
        for (int p = 0; p < 3; p++) {
            System.arraycopy(scores[p], 0, real[p], 0, 4);
        }
        StrengthGame.humanCount = 3;
        StrengthGame.slotCount = 3;
        StrengthGame.round = 1;
        StrengthGame.turnIndex = 0;
        StrengthGame.turnPlayer = 0;
        StrengthGame.refreshResults = true;
        call(game, "drawResults", false);
    }

    @Test
    public void resultsAwardFiveThreeAndOneAndSharePodiumLevelsOnTies() throws Exception {
        // Player 0 has the largest raw total, 30, but ranks last. The order comes from places won
        // in each event, not from summed scores.
        results(new int[][] { { 30, 0, 0, 0 }, { 20, 5, 0, 0 }, { 10, 0, 4, 0 } });
        assertArrayEquals(new int[] { 1, 2, 0 }, StrengthGame.ranking);
        assertArrayEquals(new int[] { 1, 0, 2 }, StrengthGame.podiumLevels);
        assertEquals(1, StrengthGame.winnerCount);
        assertEquals(1, StrengthGame.leader);
        // Players 0 and 1 tie at the top, so both share level 0 and winnerCount becomes 2.
        results(new int[][] { { 30, 0, 0, 0 }, { 30, 0, 0, 0 }, { 10, 0, 0, 0 } });
        assertArrayEquals(new int[] { 0, 1, 2 }, StrengthGame.ranking);
        assertArrayEquals(new int[] { 0, 0, 2 }, StrengthGame.podiumLevels);
        assertEquals(2, StrengthGame.winnerCount);
        // A tie below the top: two entries share level 1.
        results(new int[][] { { 30, 0, 0, 0 }, { 20, 0, 0, 0 }, { 20, 0, 0, 0 } });
        assertArrayEquals(new int[] { 1, 0, 1 }, StrengthGame.podiumLevels);
    }

    @Test
    public void aLengthByteOver127IsUnsigned() throws Exception {
        // The first byte is the length, 200, and it is followed by 200 characters.
        byte[] data = new byte[201];
        data[0] = (byte) 200;
        java.util.Arrays.fill(data, 1, 201, (byte) 'A');
        String[] target = new String[1];
        // Returns the offset after the string, 1 + 200 = 201. Read as a signed byte, 200 would be
        // -56.
        assertEquals(201, call(StrengthGame.class, "readStrings", data, target, 0));
        assertEquals(200, target[0].length());
    }

    @Test
    public void nextPlayerSkipsPlayersWhoAreOutOrHaveALift() throws Exception {
        StrengthGame.careerMode = true;
        StrengthGame.slotCount = 3;
        set(StrengthGame.playerOut, false, true, false);
        // In event 1, player 1 is out, so the turn passes from 0 straight to 2.
        StrengthGame.currentEvent = 1;
        StrengthGame.currentPlayer = 0;
        call(StrengthGame.class, "nextPlayer");
        assertEquals(2, StrengthGame.currentPlayer);
        set(StrengthGame.playerOut, false, false, false);
        set(StrengthGame.liftResults, -1, 150, -1);
        StrengthGame.currentEvent = 0;
        StrengthGame.currentPlayer = 0;
        call(StrengthGame.class, "nextPlayer");
        assertEquals(2, StrengthGame.currentPlayer);
    }

    @Test
    public void nextEventSkipsALogLiftEveryHumanHasDoneAndEndsAfterSevenRounds() throws Exception {
        StrengthGame.careerMode = true;
        StrengthGame.humanCount = 1;
        StrengthGame.slotCount = 3;
        set(StrengthGame.playerOut, false, false, false);
        set(StrengthGame.liftResults, 150, -1, -1);
        StrengthGame.round = 4;
        // From round 4 the game moves to round 6 and event 3, a CpuScene, skipping a round.
        game.nextEvent();
        assertEquals(3, StrengthGame.currentEvent);
        assertTrue(StrengthGame.activeEvent instanceof CpuScene);
        assertEquals(6, StrengthGame.round);
        StrengthGame.careerMode = false;
        StrengthGame.humanCount = 2;
        // After the seventh round, a two-human non-career game goes to screen state 18.
        StrengthGame.round = 7;
        game.nextEvent();
        assertEquals(18, StrengthGame.screenState);
    }

    @Test
    public void theEndingNamesOneWinnerSeveralOrTheComputer() throws Exception {
        StrengthGame.humanCount = 2;
        StrengthGame.winnerCount = 1;
        set(StrengthGame.winners, 1, 0, 0);
        call(StrengthGame.class, "prepareEnding");
        assertEquals("PLAYER 2 WINS!", StrengthGame.endTitle);
        assertEquals(17, StrengthGame.screenState);
        StrengthGame.winnerCount = 2;
        call(StrengthGame.class, "prepareEnding");
        // Names follow the order of the winners array, so PLAYER 2 comes before PLAYER 1.
        assertArrayEquals(new String[] { "YOU ARE THE WINNER! PLAYER 2", "YOU ARE THE WINNER! PLAYER 1", "SHARED WIN!", "" }, StrengthGame.endLines);
        StrengthGame.winnerCount = 0;
        StrengthGame.leader = 2;
        call(StrengthGame.class, "prepareEnding");
        assertArrayEquals(new String[] { "THE WINNER IS", "CPU 2", "BETTER LUCK NEXT TIME." },
                java.util.Arrays.copyOfRange(StrengthGame.endLines, 1, 4));
    }

    @Test
    public void aCareerIsSavedAndLoadedAndASoundOnlySaveHoldsNoGame() throws Exception {
        StrengthGame.careerMode = true;
        StrengthGame.humanCount = 1;
        StrengthGame.currentEvent = 1;
        call(game, "createEvent", 1);
        StrengthGame.round = 5;
        call(game, "save");
        assertEquals(Boolean.TRUE, call(StrengthGame.class, "hasSave"));
        StrengthGame.round = 0;
        StrengthGame.currentEvent = 0;
        // Set before loading and cleared at the end, because the statics are shared.
        game.keepState = true;
        call(game, "loadGame");
        assertEquals(5, StrengthGame.round);
        assertEquals(1, StrengthGame.currentEvent);
        assertTrue(StrengthGame.activeEvent instanceof ScoreScene);
        StrengthGame.soundOn = 0;
        // A sound-only save leaves hasSave false.
        StrengthGame.soundOnly = true;
        call(game, "save");
        assertEquals(Boolean.FALSE, call(StrengthGame.class, "hasSave"));
        StrengthGame.soundOn = 1;
        // Loading a sound-only save still restores the saved soundOn of 0 over the 1 set here.
        call(game, "loadGame");
        assertEquals(0, StrengthGame.soundOn);
        StrengthGame.soundOnly = false;
        game.keepState = false;
    }
}
