package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class EndingTest {
    @Test
    public void afterTheLastRoundTheWinnerWalksToThePodium() throws Exception {
        start();
        newCareer();
        // the cheat's round choice jumps to round 6, the last log lift that is played
        cheatToRound(5);
        // Once the chosen event starts, round already reads one more than the chosen round.
        assertEquals(7, StrengthGame.round);
        play();
        // no key: the lift fails when its time runs out, and the weight is the result
        frames(330);
        assertEquals(1, StrengthGame.activeEvent.failed);
        press(SELECT);
        waitState(8, 60);
        press(SELECT);
        waitState(9, 60);
        assertEquals(TurnScreen.level, StrengthGame.liftResults[0]);
        press(SELECT);
        // the log lifts left are skipped: every human has a result
        waitState(17, 10);
        // A single human with a result is the one winner.
        assertEquals(1, StrengthGame.winnerCount);
        assertEquals("PLAYER 1 WINS!", StrengthGame.endTitle);
        press(SELECT);
        assertEquals(18, StrengthGame.screenState);
        // All three podium levels read 0.
        assertArrayEquals(new int[] { 0, 0, 0 }, StrengthGame.podiumLevels);
        press(SELECT);
        assertEquals(1, StrengthGame.screenState);
    }
}
