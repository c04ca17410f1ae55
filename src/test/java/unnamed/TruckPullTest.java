/*
 * Plays the truck pull by pressing 4 or 6 whenever the marker is idle and 105 to 150 from centre,
 * on the side of its sign, until the event is won. It then checks the progress level, the timer
 * and the score recorded in realScores.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class TruckPullTest {
    @Test
    public void keysOnTheMarkersSidePullTheTruckToTheLine() throws Exception {
        start();
        newCareer();
        StrengthGame.round = 1;
        GameCanvas.game.nextEvent();
        ScoreScene truck = (ScoreScene) StrengthGame.activeEvent;
        play();
        for (int i = 0; i < 700 && truck.won == 0 && truck.failed == 0; i++) {
            frames(1);
            // the next frame's keys meet the marker where it is now
            int next = truck.offset;
            // Keys are sent only when hitState is 0; a negative offset takes '4', a positive one
            // '6'.
            if (truck.hitState == 0 && StrengthGame.abs(next) >= 105 && StrengthGame.abs(next) < 150) {
                int key = next < 0 ? '4' : '6';
                GameCanvas.instance.keyPressed(key);
                frames(1);
                GameCanvas.instance.keyReleased(key);
            }
        }
        assertEquals(1, truck.won);
        // A win leaves a positive speed and distance in index 1.
        assertTrue(truck.speeds[1] > 0 && truck.distances[1] > 0);
        frames(25);
        press(SELECT);
        waitState(8, 60);
        assertEquals(GameConstants.truckMaxProgress, truck.levels[0]);
        // The timer counts elapsed frames in steps of 20.
        assertEquals(truck.elapsedFrames / 20, truck.timers[0]);
        int[][] scores = (int[][]) field(StrengthGame.class, null, "realScores");
        // The score is max progress × 30 plus 30, less the timer.
        assertEquals(GameConstants.truckMaxProgress * 30 + 30 - truck.timers[0], scores[0][0]);
    }
}
