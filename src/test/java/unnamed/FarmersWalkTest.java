/*
 * Plays the farmers walk through real key presses, stepping only when the marker will be in the
 * middle zone, and checks the win, the time taken and the recorded score.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class FarmersWalkTest {
    @Test
    public void stepsInTurnInTheMiddleZoneWalkToTheLine() throws Exception {
        start();
        newCareer();
        StrengthGame.round = 3;
        GameCanvas.game.nextEvent();
        FarmersWalkEvent walk = (FarmersWalkEvent) StrengthGame.activeEvent;
        play();
        int foot = 0;
        for (int i = 0; i < 700 && walk.won == 0 && walk.failed == 0; i++) {
            frames(1);
            // Predicts the marker for the next tick using the same step updateGame takes; the
            // reversal at either end is ignored, but such a position lies outside the zone anyway.
            int next = walk.offset + walk.markerDirection * walk.buttonSpeed;
            if (StrengthGame.abs(next) < walk.buttonRange >> 1) {
                int key = foot == 0 ? '4' : '6';
                // The feet alternate because a repeated foot does not step.
                foot ^= 1;
                GameCanvas.instance.keyPressed(key);
                frames(1);
                GameCanvas.instance.keyReleased(key);
            }
        }
        assertEquals(1, walk.won);
        // 30 seconds at 20 frames a second.
        assertTrue(walk.elapsedFrames < 30 * 20);
        frames(25);
        press(SELECT);
        waitState(8, 60);
        assertEquals(GameConstants.farmersMaxProgress, walk.levels[0]);
        int[][] scores = (int[][]) field(StrengthGame.class, null, "realScores");
        // realScores is private, so it is read by reflection. The score is distance times 30, plus
        // 30 minus the recorded time, so a faster walk scores more.
        assertEquals(GameConstants.farmersMaxProgress * 30 + 30 - walk.timers[0], scores[0][1]);
    }
}
