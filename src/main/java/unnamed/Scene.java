package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Adds two speed/distance lanes. Lane 1 is driven by updateWave and updateVelocity, while lane 0
 * is only read here. Results are capped at maxDistance.
 */
public abstract class Scene extends Flags {
    public int[] speeds;
    public int[] distances;
    public static int limit;
    public static int maxDistance;
    public static int maxSeconds;
    public int elapsedFrames;
    public int pulseLeft;
    public int pulsing;
    public int fadeLevel;
    public int faded;
    public int startOffset;
    public int resetOffset;
    public int pulseTotal;
    public int fadeTotal;
    public int moving;
    public int wait;
    public static int waveLimit;
    public int direction;
    public int[] timers;
    public int[] levels;
    public int rivalFrames;
    
    static {
        Scene.limit = 384;
        Scene.maxDistance = 256000;
        Scene.maxSeconds = 30;
        Scene.waveLimit = GameConstants.defaultWaveLimit;
    }
    
    public Scene() {
        this.speeds = new int[] { 0, 0 };
        this.distances = new int[] { 0, 0 };
        this.pulseLeft = 0;
        this.pulsing = 0;
        this.fadeLevel = 0;
        this.faded = 0;
        this.startOffset = -40;
        this.resetOffset = -10;
        this.pulseTotal = 96;
        this.fadeTotal = 96;
        this.moving = 0;
        this.wait = 0;
        this.direction = 1;
        this.timers = new int[] { 0, 0, 0 };
        this.levels = new int[] { 0, 0, 0 };
        this.rivalFrames = 0;
    }
    
    /**
     * Lanes are cleared and rivalFrames set to 600 (30 * 20) before super.start, and the pulse and
     * fade counters are set after it. fadeLevel starts at startOffset (-40), so the fade needs 136
     * counted frames to reach fadeTotal 96.
     */
    @Override
    public void start() {
        fill(this.speeds, 0);
        fill(this.distances, 0);
        this.rivalFrames = Scene.maxSeconds * 20;
        super.start();
        this.pulseLeft = this.resetOffset;
        this.pulsing = 0;
        this.fadeLevel = this.startOffset;
        this.faded = 0;
    }
    
    public int getLimit() {
        return Scene.limit;
    }
    
    public final void advanceDistance(final int lane) {
        this.distances[lane] += this.clampSpeed(this.speeds[lane], this.getLimit());
    }
    
    /**
     * Only speed above getLimit() moves a lane: 500 against a limit of 384 adds 116, and 384 or
     * less adds 0. Callers pass getLimit() as limit.
     */
    public final int clampSpeed(final int speed, final int limit) {
        if (speed > this.getLimit()) {
            return speed - limit;
        }
        return 0;
    }
    
    /**
     * wait counts down on every call. Each reset to 8 gives 8 calls with moving set, then
     * waveLimit + 1 idle calls, so one cycle is waveLimit + 9 calls.
     */
    public void updateWave() {
        --this.wait;
        if (this.wait < -Scene.waveLimit) {
            this.wait = 8;
        }
        this.moving = 0;
        if (this.wait > 0) {
            this.moving = 1;
        }
    }
    
    /**
     * Lane 1 gains 102 * direction while moving and loses 102 otherwise, before the wrap and the
     * distance step.
     */
    public final void updateVelocity() {
        if (this.moving > 0) {
            this.speeds[1] += 102 * this.direction;
        }
        else {
            this.speeds[1] -= 102;
        }
        this.speeds[1] = StrengthGame.wrap(this.speeds[1], this.getLimit(), 1536);
        this.advanceDistance(1);
    }
    
    public void recordScore() {
        this.timers[StrengthGame.currentPlayer] = this.elapsedFrames / 20;
        this.levels[StrengthGame.currentPlayer] = StrengthGame.min(this.distances[0], Scene.maxDistance);
        // Finished slots and slots after the current one get 900.
        for (int i = 0; i < StrengthGame.slotCount; ++i) {
            if (StrengthGame.playerOut[i] || i > StrengthGame.currentPlayer) {
                this.timers[i] = 900;
            }
        }
        // Lane 1's result is projected only when there is a single human player.
        if (StrengthGame.humanCount > 1) {
            return;
        }
        // Projects lane 1 at its current pace. For example, rivalFrames 400 at 128000 gives 800,
        // which is over the 600 cap, so distance becomes 128000 * 600 / 400 = 192000 and time
        // becomes 600. The int product rivalFrames * 256000 stays in range only for rivalFrames up
        // to 8388.
        if (this.distances[1] < Scene.maxDistance) {
            final int projected;
            if ((projected = this.rivalFrames * Scene.maxDistance / this.distances[1]) > Scene.maxSeconds * 20) {
                this.distances[1] = StrengthGame.min(this.distances[1] * (Scene.maxSeconds * 20) / this.rivalFrames, Scene.maxDistance);
                this.rivalFrames = Scene.maxSeconds * 20;
            }
            else {
                this.rivalFrames = projected;
                this.distances[1] = Scene.maxDistance;
            }
        }
        this.levels[1] = StrengthGame.min(this.distances[1], Scene.maxDistance);
        this.timers[1] = this.rivalFrames / 20;
        ++StrengthGame.currentPlayer;
    }
    
    public final void resetTimer() {
        if (this.distances[1] <= Scene.maxDistance) {
            this.rivalFrames = this.elapsedFrames;
        }
    }
    
    /**
     * Both labels latch and only start() clears them. The pulse starts once speeds[0] reaches
     * threshold, and the fade starts once frames with speeds[0] <= 0 have counted fadeLevel up to
     * fadeTotal. The steps passed to the draw calls run from 0 to 95.
     */
    public final void animatePulse(final int x, final int y, final int threshold) {
        if (this.pulsing == 0 && this.speeds[0] >= threshold) {
            this.pulseLeft = this.pulseTotal;
            this.pulsing = 1;
        }
        if (this.faded == 0 && this.speeds[0] <= 0) {
            ++this.fadeLevel;
            if (this.fadeLevel >= this.fadeTotal) {
                this.fadeLevel = this.fadeTotal;
                this.faded = 1;
            }
        }
        if (this.pulsing == 1 && this.pulseLeft > 0) {
            this.drawPulseLabel(x, y, this.pulseTotal - this.pulseLeft);
            --this.pulseLeft;
        }
        if (this.faded == 1 && this.fadeLevel > 0) {
            this.drawFadeLabel(x, y, this.fadeTotal - this.fadeLevel);
            --this.fadeLevel;
        }
    }
    
    @Override
    public void placeObjects() {
        // Slots from humanCount on get maxSeconds and a random level, with maxDistance / 2 and
        // maxDistance passed as clamp bounds. With a single human this starts one slot later, so
        // slot 1 keeps its projected result.
        int first = StrengthGame.humanCount;
        if (StrengthGame.humanCount == 1) {
            ++first;
        }
        for (int i = first; i < StrengthGame.slotCount; ++i) {
            this.timers[i] = Scene.maxSeconds;
            this.levels[i] = StrengthGame.clamp(StrengthGame.nextRandom(), Scene.maxDistance / 2, Scene.maxDistance);
        }
        for (int j = 0; j < StrengthGame.slotCount; ++j) {
            if (StrengthGame.playerOut[j]) {
                this.timers[j] = 900;
            }
        }
        // The result weighs level by 30 and subtracts the timer, so a level of 256000 with timer
        // 20 gives 7680010.
        for (int k = 0; k < StrengthGame.slotCount; ++k) {
            if (!StrengthGame.playerOut[k]) {
                this.game.addScore(k, this.levels[k] * Scene.maxSeconds + Scene.maxSeconds - this.timers[k]);
            }
        }
    }
    
    @Override
    public void saveState(final DataOutputStream dataOutputStream) throws IOException {
        // Appends five ints after the base fields, and loadState reads them in the same order.
        super.saveState(dataOutputStream);
        dataOutputStream.writeInt(this.speeds[0]);
        dataOutputStream.writeInt(this.speeds[1]);
        dataOutputStream.writeInt(this.distances[0]);
        dataOutputStream.writeInt(this.distances[1]);
        dataOutputStream.writeInt(this.elapsedFrames);
    }
    
    @Override
    public void loadState(final DataInputStream dataInputStream) throws IOException {
        super.loadState(dataInputStream);
        this.speeds[0] = dataInputStream.readInt();
        this.speeds[1] = dataInputStream.readInt();
        this.distances[0] = dataInputStream.readInt();
        this.distances[1] = dataInputStream.readInt();
        this.elapsedFrames = dataInputStream.readInt();
    }

    /**
     * The end of a distance event, once the time is up or lane 0 has reached maxDistance: counts
     * endFrames to 32, leaves play from 20 and shows the win or the failure. False while play goes
     * on.
     */
    public final boolean endEvent() {
        if (this.elapsedFrames > Scene.maxSeconds * 20 || this.distances[0] >= Scene.maxDistance) {
            if (this.endFrames < 32) {
                ++this.endFrames;
            }

            // endFrames keeps counting to 32 for the end animation, but play ends (phase 0) from
            // frame 20.
            if (this.endFrames >= 20) {
                this.phase = 0;
            }

            if (this.distances[0] >= Scene.maxDistance) {
                // won is still 0 only on the first ending frame, so the sound plays once.
                if (this.won == 0 && StrengthGame.soundOn == 1) {
                    Flags.canvas.queueTrack(1);
                }

                this.won = 1;
                this.drawFirstLabel(104, 94, this.endFrames);
            } else {
                this.failed = 1;
                this.drawSecondLabel(104, 94, this.endFrames);
            }

            return true;
        }
        return false;
    }

    /**
     * The results table of a distance event, drawn once per Flags.redrawTable; false on key 18.
     */
    public final boolean drawIntro() {
        if (Flags.redrawTable) {
            int count = StrengthGame.slotCount;
            String[][] rows = new String[4][count];
            StrengthGame.drawBackground();
            int[] order = StrengthGame.sortIndices(this.levels, this.timers);

            for(int row = 0; row < count; ++row) {
                this.drawPlayerRow(order[row], rows, row);
            }

            // Shift binds looser than minus, so this is (208 - width) / 2, which centres the
            // measured table on the 208-pixel screen.
            int x = 208 - StrengthGame.drawTable(rows, 0, 0, true) >> 1;
            StrengthGame.drawBackground();
            StrengthGame.drawTable(rows, x, 85, false);
            Flags.redrawTable = false;
        }

        return GameCanvas.keyEdge[18] == 0;
    }

    public final void drawPlayerRow(int player, String[][] rows, int row) {
        if (player < StrengthGame.humanCount) {
            rows[0][row] = (new StringBuffer()).append("P").append(player + 1).toString();
        } else {
            rows[0][row] = "CPU";
        }

        rows[1][row] = (new StringBuffer()).append(" ").append(StrengthGame.athleteShortNames[StrengthGame.playerAthlete[player]]).append(" ").toString();
        if (StrengthGame.playerOut[player] && StrengthGame.careerMode) {
            rows[2][row] = " X:XX";
            rows[3][row] = " X.XX M";
        } else if (this.timers[player] == 900) {
            rows[0][row] = "";
            rows[1][row] = "";
            rows[2][row] = "";
            rows[3][row] = "";
        } else {
            rows[2][row] = (new StringBuffer()).append(" ").append(this.game.formatTime(this.timers[player])).append(" ").toString();
            rows[3][row] = (new StringBuffer()).append(" ").append(this.game.formatValue(this.levels[player])).append(" M").toString();
        }

    }
}
