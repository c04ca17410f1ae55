/*
 * Runs a timed stacking event driven by a tile puzzle: lining up one color down the center column
 * of a three-by-five grid is a match that boosts speeds[0]. Each tick, advance draws the frame,
 * ends the round on timeout, on the player's finish or on the cheat key, and otherwise banks full
 * stacks, eases tiles, reads row slides and counts down flashes. Sides 0 (player) and 1 (rival)
 * keep progress in the inherited distances array; four banked stacks plus a full fifth finish a
 * side. storeResults records each slot, while canContinue and placeObjects build the standings and
 * award points.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CpuScene extends Scene {
   // Round length in seconds (20 ticks each)
   public int roundSeconds;

   // Progress needed to fill all five stacks
   public static int totalProgress;

   // Color index of each tile, per row and column
   public int[][] tileColors;

   // Fixed-point horizontal position of each tile, per row and column
   public int[][] tilePositions;

   // Tile size in pixels
   public int tileSize;

   // Flash countdown of each matched tile
   public int[][] flashTimer;

   // Caption drawn beside a stack
   public static String caption;

   // Left edge of the tile grid
   public int gridX;

   // Top edge of the tile grid
   public int gridY;

   // True once the round is over
   public boolean roundOver;

   // Stack count reached by each slot
   public int[] slotStacks;

   // Per-slot counts reported to the scene
   public static int[] playerCounts;

   // Filled stacks of the player (0) and the rival (1)
   public static int[] stackCounts;

   // Countdown that drives the shaking flag
   public int shakeTimer;

   // Horizontal center of the bottom panel
   public int centerX;

   // Color index left by the last grid scan
   public int scanColor;

   // Ticks between automatic matches under the cheat
   public int matchDelay;

   static {
      playerCounts = new int[] { 0, 0, 0 };
      stackCounts = new int[] { 0, 0 };
      // totalProgress is five full stacks of stonesMaxProgress; applyTuning recomputes it along
      // with Scene.maxDistance, so it stays five times maxDistance, which the rival projection in
      // storeResults relies on.
      totalProgress = GameConstants.stonesMaxProgress * 5;
   }

   public CpuScene() {
      this.roundSeconds = GameConstants.stonesMaxTime;
      this.matchDelay = 0;
      this.shakeTimer = 0;
      this.slotStacks = new int[] { 0, 0, 0 };
   }

   /**
    * Reads the static per-slot counts, which this class initializes to zeros.
    */
   public final int checkButton(int index) {
      return playerCounts[index];
   }

   public final int getLimit() {
      return 0;
   }

   public final void start() {
      // initTiles must run before applyTuning, which rerolls the center column of tileColors.
      // stackCounts is static, so it is zeroed here for every round.
      this.initTiles();
      stackCounts[0] = 0;
      stackCounts[1] = 0;
      this.elapsedFrames = 0;
      this.roundOver = false;
      super.start();
      this.applyTuning();
   }

   /**
    * Copies the event's tuning constants into the shared Scene limits and this round's length;
    * bankStacks, isFinished, stageForProgress and storeResults read Scene.maxDistance.
    */
   private void applyTuning() {
      Scene.maxDistance = GameConstants.stonesMaxProgress;
      Scene.maxSeconds = GameConstants.stonesMaxTime;
      this.roundSeconds = GameConstants.stonesMaxTime;
      totalProgress = GameConstants.stonesMaxProgress * 5;
      Scene.waveLimit = GameConstants.defaultWaveLimit;
      // Ensures some color appears in every row so the center column can be lined up; under
      // loadState the saved colors overwrite this result.
      this.rerollColumn(this.tileColors, this.tileColors[0].length / 2);
   }

   public final void saveState(DataOutputStream stream) throws IOException {
      // Order is super state, both stack counts, then the fifteen tiles row by row as color, flash
      // timer, position; loadState must read in exactly this order.
      super.saveState(stream);
      stream.writeInt(stackCounts[0]);
      stream.writeInt(stackCounts[1]);

      for(int i = 0; i < 3; ++i) {
         for(int j = 0; j < 5; ++j) {
            stream.writeInt(this.tileColors[i][j]);
            stream.writeInt(this.flashTimer[i][j]);
            stream.writeInt(this.tilePositions[i][j]);
         }
      }

   }

   public final void loadState(DataInputStream stream) throws IOException {
      super.loadState(stream);
      stackCounts[0] = stream.readInt();
      stackCounts[1] = stream.readInt();
      // initTiles and applyTuning rebuild the arrays and Scene limits first; the loop below then
      // overwrites the freshly randomized tiles with the saved ones.
      this.initTiles();
      this.applyTuning();

      for(int i = 0; i < 3; ++i) {
         for(int j = 0; j < 5; ++j) {
            this.tileColors[i][j] = stream.readInt();
            this.flashTimer[i][j] = stream.readInt();
            this.tilePositions[i][j] = stream.readInt();
         }
      }

   }

   /**
    * Always returns true; the round's end is signalled through roundOver and phase instead.
    */
   public final boolean advance() {
      this.drawFrame();
      // Once the round is over, the player's finish marks a win (the track is queued only on the
      // first such tick) and anything else a failure; the label animates for up to 32 end frames
      // and results are stored once endFrames reaches 20.
      if (this.roundOver) {
         if (this.isFinished(0)) {
            if (this.won == 0 && StrengthGame.soundOn == 1) {
               Flags.canvas.queueTrack(1);
            }

            this.won = 1;
         } else {
            this.failed = 1;
         }

         if (this.endFrames < 32) {
            ++this.endFrames;
         }

         if (this.won == 1) {
            this.drawFirstLabel(104, 68, this.endFrames);
         }

         if (this.failed == 1) {
            this.drawSecondLabel(104, 68, this.endFrames);
         }

         if (this.endFrames >= 20) {
            this.storeResults();
            this.phase = 0;
         }
      }

      // rivalFrames tracks elapsedFrames only while the rival is unfinished, so it freezes at the
      // rival's finishing tick.
      if (stackCounts[1] < 4 || this.distances[1] < Scene.maxDistance) {
         this.rivalFrames = this.elapsedFrames;
      }

      // Round ends after roundSeconds seconds at 20 ticks per second.
      if (this.elapsedFrames > 20 * this.roundSeconds) {
         this.roundOver = true;
         return true;
      } else {
         for(int i = 0; i < stackCounts.length; ++i) {
            if (this.isFinished(0)) {
               this.roundOver = true;
               return true;
            }
         }

         // With the cheat on, key 18 ends the round at once.
         if (Flags.cheatOn && GameCanvas.keyEdge[18] != 0) {
            this.roundOver = true;
            return true;
         } else {
            // Per tick: bank or advance progress, move tiles and read input, run the inherited
            // wave and velocity updates, count down flashes, then count the tick.
            this.bankStacks();
            this.updateTiles();
            this.updateWave();
            this.updateVelocity();
            this.updateFlashes();
            ++this.elapsedFrames;
            return true;
         }
      }
   }

   public final void recordScore() {
   }

   /**
    * Converts the round into per-slot seconds and stack counts; advance calls it once endFrames
    * reaches 20.
    */
   private void storeResults() {
      // Stored in seconds: elapsedFrames is in ticks at 20 per second.
      this.timers[StrengthGame.currentPlayer] = this.elapsedFrames / 20;
      // A full in-progress stack counts as one more, so a finished player records 5.
      this.slotStacks[StrengthGame.currentPlayer] = stackCounts[0];
      if (this.distances[0] >= Scene.maxDistance) {
         ++this.slotStacks[StrengthGame.currentPlayer];
      }

      // With at most one human, slot 1 receives the rival's projected result and currentPlayer is
      // incremented; with several humans, later slots get the pending marker instead.
      if (StrengthGame.humanCount <= 1) {
         // Project the rival's result from its progress so far
         if (stackCounts[1] < 4 || this.distances[1] < Scene.maxDistance) {
            // Filled stacks are folded into progress as a full stack each before projecting.
            this.distances[1] += stackCounts[1] * Scene.maxDistance;
            // Example with maxDistance 1000 (totalProgress 5000), 2 stacks and 500 progress:
            // distances[1] becomes 2500; rivalFrames 400 projects to 800 ticks, under a 60-second
            // cap of 1200, so the rival records 40 seconds and five stacks.
            int projected;
            // Scales the rival's elapsed time by how far it got: time to finish equals rivalFrames
            // * totalProgress / progress, capped at the round length in ticks.
            if ((projected = this.rivalFrames * totalProgress / this.distances[1]) > Scene.maxSeconds * 20) {
               // Example: rivalFrames 600 and progress 2000 project to 1500 ticks, capped at 1200;
               // progress scales to 2000 * 1200 / 600 = 4000, giving four stacks and no partial
               // one.
               projected = Scene.maxSeconds * 20;
               // When capped, progress is scaled down to what the rival would reach by the cap,
               // never above totalProgress.
               this.distances[1] = StrengthGame.min(this.distances[1] * projected / this.rivalFrames, totalProgress);
               this.rivalFrames = Scene.maxSeconds * 20;
            } else {
               this.rivalFrames = projected;
               this.distances[1] = totalProgress;
            }

            // A projection that reaches totalProgress counts as four stacks plus a full fifth,
            // matching isFinished's finish test.
            if (this.distances[1] >= totalProgress) {
               this.distances[1] = Scene.maxDistance;
               stackCounts[1] = 4;
            } else {
               stackCounts[1] = this.distances[1] / Scene.maxDistance;
               this.distances[1] %= Scene.maxDistance;
            }
         }

         this.timers[1] = this.rivalFrames / 20;
         this.slotStacks[1] = stackCounts[1];
         if (this.distances[1] >= Scene.maxDistance) {
            ++this.slotStacks[1];
         }

         StrengthGame.currentPlayer++;
      } else {
         for(int slot = StrengthGame.currentPlayer + 1; slot < StrengthGame.slotCount; ++slot) {
            // Slots after the current one get 900, the marker canContinue uses to leave their rows
            // blank.
            this.timers[slot] = 900;
         }

      }
   }

   /**
    * Each nonzero flash timer drops by one per tick and stops at zero; drawFrame blinks the
    * highlight while it is positive, and tryMatch blocks input while the center one is.
    */
   private void updateFlashes() {
      for(int i = 0; i < this.flashTimer.length; ++i) {
         for(int j = 0; j < this.flashTimer[i].length; ++j) {
            if (this.flashTimer[i][j] != 0) {
               this.flashTimer[i][j]--;
            }
         }
      }

   }

   /**
    * A side reaching maxDistance banks a stack and restarts from zero progress and speed, up to
    * four stacks; at four the full distance is kept, which is what isFinished tests. A full side
    * is not advanced further.
    */
   private void bankStacks() {
      for(int i = 0; i < this.distances.length; ++i) {
         if (this.distances[i] >= Scene.maxDistance) {
            if (stackCounts[i] < 4) {
               ++stackCounts[i];
               this.distances[i] = 0;
               this.speeds[i] = 0;
            }
         } else {
            this.advanceDistance(i);
         }
      }

   }

   private boolean isFinished(int side) {
      if (this.distances[side] >= Scene.maxDistance && stackCounts[side] == 4) {
         return true;
      } else {
         return false;
      }
   }

   public final void drawFrame() {
      Flags.redraw = true;
      GameCanvas.fillRect(0, 0, 208, 208, GameConstants.stonesBackgroundColor);
      GameCanvas.drawSprite(StrengthGame.stonesSprites[0], -16, -32);

      int playerStage;
      // Frame 14 (full progress) keeps its value for drawStacks, which then draws the in-progress
      // stack as banked, while the athlete is drawn with frame 0.
      int playerFrame = playerStage = stageForProgress(this.distances[0]);
      if (playerStage == 14) {
         playerStage = 0;
      }

      // The player's figure moves 34 pixels right per banked stack; with none it sits at x 18,
      // where drawStacks begins.
      drawAthlete(34 + stackCounts[0] * 34 - 16, 13, playerStage, StrengthGame.playerAthlete[StrengthGame.currentPlayer], 0, true);
      this.drawStacks(18, 13, 34, 0, playerFrame);

      int rivalStage;
      int rivalFrame = rivalStage = stageForProgress(this.distances[1]);
      if (rivalStage == 14) {
         rivalStage = 0;
      }

      // The rival mirrors this, moving 34 pixels left per stack from x 154 beside its stacks at
      // 155, and uses the skin after the player's, clamped to 0..2.
      drawAthlete(136 - stackCounts[1] * 34 + 34 - 16, 69, rivalStage, StrengthGame.clamp(StrengthGame.playerAthlete[StrengthGame.currentPlayer] + 1, 0, 2), 1, true);
      this.drawStacks(155, 69, -34, 1, rivalFrame);
      this.tileSize = StrengthGame.stonesSprites[3].width;
      this.gridX = 9;
      this.gridY = 138;

      for(int row = 0; row < this.tileColors.length; ++row) {
         for(int col = 0; col < this.tileColors[row].length; ++col) {
            int color = this.tileColors[row][col];
            // Positions are clamped to 0..5 columns for drawing, so the -1 column that a right
            // slide assigns draws at column 0 while it eases in.
            int pos = StrengthGame.clamp(this.tilePositions[row][col], 0, toFixed(this.tileColors[row].length));
            int width = this.tileSize;
            if (pos > toFixed(this.tileColors[row].length - 1)) {
               // Tile slides past the last column: draw its right part there and the rest at the
               // left edge
               int overflowX;
               // With tileSize 24 and pos 4.5 columns (1152): overflowX is 108, width 108 - 96 =
               // 12.
               width = (overflowX = pos * this.tileSize >> 8) - (toFixed(this.tileColors[row].length - 1) * this.tileSize >> 8);
               GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[3], this.gridX + overflowX, this.gridY + row * this.tileSize, this.tileSize - width, this.tileSize, 0, this.tileSize * color, 0);
               pos = toFixed(0);
            }

            // Fixed-point position times tile size, shifted right by 8, gives the pixel offset;
            // with tileSize 24, 2.5 columns (640) gives 60.
            int tileOffset = pos * this.tileSize >> 8;
            GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[3], this.gridX + tileOffset, this.gridY + row * this.tileSize, width, this.tileSize, this.tileSize - width, this.tileSize * color, 0);
         }
      }

      for(int row = 0; row < this.tileColors.length; ++row) {
         for(int col = 0; col < this.tileColors[row].length; ++col) {
            // inset centers the larger highlight over a tile. It shows while timer/2 is odd, so a
            // 20-tick flash blinks two ticks on, two off: on at 19 and 18, off at 17 and 16.
            int inset = StrengthGame.stonesSprites[4].width - this.tileSize >> 1;
            if (this.flashTimer[row][col] > 0 && (this.flashTimer[row][col] / 2 & 1) == 1) {
               GameCanvas.drawSprite(StrengthGame.stonesSprites[4], this.gridX + (toFixed(col) * this.tileSize >> 8) - inset, this.gridY + row * this.tileSize - inset);
            }
         }
      }

      // Precedence makes this (208 + width) >> 1.
      this.centerX = 208 + StrengthGame.stonesSprites[8].width >> 1;
      GameCanvas.drawSprite(StrengthGame.stonesSprites[9], this.centerX - (StrengthGame.stonesSprites[9].width >> 1), 129);
      // The panel tile shows scanColor, a color present in every row; slides only rotate rows, so
      // it stays valid until a match rerolls the grid.
      GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[3], this.centerX - (StrengthGame.stonesSprites[9].width >> 1) + 10, 137, this.tileSize, this.tileSize, 0, this.tileSize * this.scanColor, 0);
      // The time box is given remaining ticks, not seconds.
      this.drawTimeBox(this.centerX - 34, 168, Scene.maxSeconds * 20 - this.elapsedFrames);
      GameCanvas.drawSprite(StrengthGame.stonesSprites[8], 0, 129);
   }

   /**
    * Draws one sprite per banked stack, plus the in-progress one when stage is 14, drawn a pixel
    * higher; each is shifted step pixels sideways and raised 3 pixels per index by stackRise,
    * always with the last frame's rectangle and offsets.
    */
   private void drawStacks(int x, int y, int step, int side, int stage) {
      int count = stackCounts[side];
      if (stage == 14) {
         ++count;
      }

      int last = StrengthGame.stonesOffsets.length - 1;

      for(int i = 0; i < count; ++i) {
         int slotY = i == count - 1 && stage == 14 ? y + 1 : y + 2;
         StrengthGame.drawSprite(StrengthGame.stonesSprites[2], x + i * step + StrengthGame.stonesOffsets[last][0], slotY + StrengthGame.stonesOffsets[last][1] - stackRise(i), StrengthGame.stonesRects[last]);
      }

   }

   /**
    * Draws the head (skipped on stage 14) at half the sprite's width, with a source offset of half
    * the width on stage 1, then the body frame raised by the side's stack count. The player's
    * caption goes right of the body under four stacks and left at four; the rival's does the
    * reverse. caption is static and keeps the last label set.
    */
   private static void drawAthlete(int x, int y, int stage, int skin, int side, boolean withCaption) {
      if (stage != 14) {
         int half = StrengthGame.stonesSprites[5 + skin].width >> 1;
         GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[5 + skin], x + StrengthGame.stonesHeadOffsets[stage][0], y + StrengthGame.stonesHeadOffsets[stage][1] - stackRise(stackCounts[side]), StrengthGame.stonesSprites[5 + skin].width >> 1, StrengthGame.stonesSprites[5 + skin].height, stage == 1 ? half : 0, 0, 0);
      }

      int textX = x + StrengthGame.stonesOffsets[stage][0];
      StrengthGame.drawSprite(StrengthGame.stonesSprites[2], textX, y + StrengthGame.stonesOffsets[stage][1] - stackRise(stackCounts[side]), StrengthGame.stonesRects[stage]);
      if (side == 0) {
         caption = StrengthGame.playerLabels[5 + StrengthGame.currentPlayer];
         if (stackCounts[0] < 4) {
            textX += StrengthGame.stonesRects[0][2] + 2;
         } else {
            textX -= 2 + StrengthGame.textWidth(caption, GameConstants.nameFont);
         }
      }

      if (side == 1) {
         caption = StrengthGame.playerLabels[14];
         if (stackCounts[1] < 4) {
            textX -= 2 + StrengthGame.textWidth(caption, GameConstants.nameFont);
         } else {
            textX += StrengthGame.stonesRects[0][2] + 2;
         }
      }

      if (withCaption) {
         StrengthGame.drawText(caption, textX, y, GameConstants.nameFont);
      }

   }

   public final String getTitle() {
      return StrengthGame.eventNames[3];
   }

   public final String getSubtitle() {
      return StrengthGame.miscStrings[3];
   }

   /**
    * Rebuilds the standings only while Flags.redrawTable is set and then clears it, so later calls
    * just poll key 18 and return false once it is pressed. Out players show X even though
    * placeObjects gives them the 900 marker, because that test comes first.
    */
   public final boolean canContinue() {
      if (Flags.redrawTable) {
         String[][] columns = new String[4][StrengthGame.slotCount];
         int[] order = StrengthGame.sortIndices(this.slotStacks, this.timers);

         for(int row = 0; row < StrengthGame.slotCount; ++row) {
            if (order[row] < StrengthGame.humanCount) {
               columns[0][row] = "P" + (order[row] + 1) + "  ";
            } else {
               columns[0][row] = "CPU ";
            }

            columns[1][row] = StrengthGame.athleteShortNames[StrengthGame.playerAthlete[order[row]]];
            if (StrengthGame.playerOut[order[row]]) {
               columns[2][row] = " X";
               columns[3][row] = " X:XX  ";
            } else if (this.timers[order[row]] == 900) {
               columns[0][row] = "";
               columns[1][row] = "";
               columns[2][row] = "";
               columns[3][row] = "";
            } else {
               columns[2][row] = " " + this.slotStacks[order[row]];
               columns[3][row] = " " + this.game.formatTime(this.timers[order[row]]);
            }
         }

         // First call only measures the table width
         int left = 208 - StrengthGame.drawTable(columns, 0, 0, true) >> 1;
         StrengthGame.drawBackground();
         StrengthGame.drawTable(columns, left, 85, false);
         Flags.redrawTable = false;
      }

      if (GameCanvas.keyEdge[18] != 0) {
         return false;
      } else {
         return true;
      }
   }

   private static int stackRise(int index) {
      return index * 3;
   }

   /**
    * Example: with maxDistance 25600, progress 12800 gives 12800 * 14 / 100 >> 8 = 7, halfway
    * through the frames.
    */
   private static int stageForProgress(int value) {
      // Maps progress 0..maxDistance to a frame index over the stones frames, the last being 14
      // when full.
      return StrengthGame.wrap(value * (StrengthGame.stonesRects.length - 1) / (Scene.maxDistance >> 8) >> 8, 0, StrengthGame.stonesRects.length - 1);
   }

   private static void setAt(int index, int value, int[] values) {
      values[index] = value;
   }

   /**
    * Colors and positions rotate together, so each tile keeps its old position and eases one
    * column right to its new index; the tile wrapped into column 0 gets -1 column and eases in
    * from the left edge.
    */
   private void slideRowRight(int row) {
      rotateRight(this.tileColors[row]);
      rotateRight(this.tilePositions[row]);
      this.tilePositions[row][0] = toFixed(-1);
   }

   private static void rotateRight(int[] values) {
      int lastValue = values[values.length - 1];

      for(int i = values.length - 2; i >= 0; --i) {
         values[i + 1] = values[i];
      }

      values[0] = lastValue;
   }

   private void slideRowLeft(int row) {
      // Set before rotating, so the wrapped tile lands at the last index with position 5 and eases
      // back to 4, drawn split across both edges while the others ease one column left.
      this.tilePositions[row][0] = toFixed(this.tilePositions[row].length);
      rotateLeft(this.tileColors[row]);
      rotateLeft(this.tilePositions[row]);
   }

   private static void rotateLeft(int[] values) {
      int firstValue = values[0];

      for(int i = 0; i < values.length - 1; ++i) {
         values[i] = values[i + 1];
      }

      values[values.length - 1] = firstValue;
   }

   private boolean checkColumn(int[][] grid, int column) {
      // The cheat matches every 15 ticks regardless of colors.
      if (Flags.cheatOn) {
         this.matchDelay++;
         if (this.matchDelay == 15) {
            this.matchDelay = 0;
            return true;
         } else {
            return false;
         }
      } else {
         // Comparing each row with the next means all three rows share the column's color.
         for(int row = 0; row < grid.length - 1; ++row) {
            if (grid[row][column] != grid[row + 1][column]) {
               return false;
            }
         }

         return true;
      }
   }

   private static int toFixed(int value) {
      return value * 256;
   }

   /**
    * Moves current toward target by the size of step, snapping once closer than one step; from 256
    * to 0 with step 63 it goes 193, 130, 67, 4, then 0.
    */
   private static int stepToward(int current, int target, int step) {
      if (StrengthGame.abs(target - current) < StrengthGame.abs(step)) {
         return target;
      } else {
         if (target < current) {
            step = -StrengthGame.abs(step);
         }

         return current + step;
      }
   }

   /**
    * Eases every tile toward its home position, column times 256.
    */
   private void stepGrid(int[][] grid, int step) {
      for(int row = 0; row < grid.length; ++row) {
         for(int col = 0; col < grid[row].length; ++col) {
            grid[row][col] = stepToward(grid[row][col], toFixed(col), step);
         }
      }

   }

   private boolean tryMatch(int[][] grid) {
      int center = grid[0].length / 2;
      if (this.checkColumn(grid, center)) {
         if (StrengthGame.soundOn == 1) {
            Flags.canvas.queueTrack(0);
         }

         // A match boosts speeds[0], which decays by one per tick within 0..1536.
         this.speeds[0] += 102;

         // Each row's center tile gets a new random color and a 20-tick flash, and the column is
         // rerolled until some color is common to all rows again.
         for(int row = 0; row < grid.length; ++row) {
            setAt(center, this.randomColor(), grid[row]);
            this.flashTimer[row][center] = 20;
            this.rerollColumn(grid, center);
         }
      }

      // True while the match flash runs, which blocks input in updateTiles.
      return this.flashTimer[0][center] > 0;
   }

   /**
    * Input is read only when every tile rests exactly at its home column, so one slide finishes
    * before the next is taken.
    */
   private boolean isSettled(int[][] grid) {
      for(int row = 0; row < grid.length; ++row) {
         for(int col = 0; col < grid[row].length; ++col) {
            if (grid[row][col] != toFixed(col)) {
               return false;
            }
         }
      }

      return true;
   }

   // True when no color occurs in every row of the grid
   private boolean hasNoCommonColor(int[][] grid) {
      int found = 0;

      // Leaves scanColor at the lowest color present in every row, or 7 when none is; drawFrame
      // shows it on the panel.
      for(int color = 0; color < 8; ++color) {
         this.scanColor = color;

         for(int row = 0; row < grid.length; ++row) {
            found = 0;

            for(int col = 0; col < grid[0].length; ++col) {
               if (color == grid[row][col]) {
                  found = 1;
                  break;
               }
            }

            if (found == 0) {
               break;
            }
         }

         if (found != 0) {
            break;
         }
      }

      if (found == 0) {
         return true;
      } else {
         return false;
      }
   }

   private void rerollColumn(int[][] grid, int column) {
      // Redraws the whole column until some color occurs in every row; since rows only rotate,
      // that color can be slid into the center column. The loop runs for as long as the random
      // draws keep failing.
      while(this.hasNoCommonColor(grid)) {
         for(int row = 0; row < grid.length; ++row) {
            grid[row][column] = this.randomColor();
         }
      }

   }

   private int randomColor() {
      // randomColor gives colors 0..7, the range hasNoCommonColor scans.
      return StrengthGame.clamp(StrengthGame.nextRandom(), 0, 7);
   }

   private void initTiles() {
      this.tileColors = new int[3][5];
      this.flashTimer = new int[3][5];
      this.tilePositions = new int[3][5];

      for(int i = 0; i < this.tileColors.length; ++i) {
         for(int j = 0; j < this.tileColors[i].length; ++j) {
            this.tileColors[i][j] = this.randomColor();
            this.tilePositions[i][j] = toFixed(j);
            this.flashTimer[i][j] = 0;
         }
      }

      // Column 0 is rerolled here, while applyTuning rerolls the center column.
      this.rerollColumn(this.tileColors, 0);
   }

   private void updateTiles() {
      // At 63 per tick a one-column move of 256 settles in five ticks.
      this.stepGrid(this.tilePositions, 63);
      if (this.isSettled(this.tilePositions) && !this.tryMatch(this.tileColors)) {
         // Keys 4, 7 and 10 slide rows 0, 1 and 2 right and keys 6, 9 and 12 slide them left;
         // several rows can move on the same tick.
         if (GameCanvas.keyEdge[4] != 0) {
            this.slideRowRight(0);
         }

         if (GameCanvas.keyEdge[7] != 0) {
            this.slideRowRight(1);
         }

         if (GameCanvas.keyEdge[10] != 0) {
            this.slideRowRight(2);
         }

         if (GameCanvas.keyEdge[6] != 0) {
            this.slideRowLeft(0);
         }

         if (GameCanvas.keyEdge[9] != 0) {
            this.slideRowLeft(1);
         }

         if (GameCanvas.keyEdge[12] != 0) {
            this.slideRowLeft(2);
         }
      }

      this.speeds[0]--;
      this.speeds[0] = StrengthGame.clamp(this.speeds[0], 0, 1536);
   }

   public final void updateWave() {
      // A new instance starts shakeTimer at 0 and start does not reset it, so it opens in the
      // still part of the cycle before its first shake.
      this.shakeTimer--;
      // Cycles: eight ticks shaking, then stonesStillTicks + 1 ticks still.
      if (this.shakeTimer < -GameConstants.stonesStillTicks) {
         this.shakeTimer = 8;
      }

      this.moving = 0;
      if (this.shakeTimer > 0) {
         this.moving = 1;
      }

   }

   public final void placeObjects() {
      int firstCpu = StrengthGame.humanCount;
      // With one player, slot 1 is the rival and is scored by storeResults instead.
      if (StrengthGame.humanCount == 1) {
         ++firstCpu;
      }

      for(int slot = firstCpu; slot < StrengthGame.slotCount; ++slot) {
         // Each CPU slot is clamped to 1..5 stacks and a time of half the round plus up to another
         // half.
         int score = StrengthGame.clamp(StrengthGame.nextRandom(), 1, 5);
         int time = StrengthGame.clamp(StrengthGame.nextRandom(), 0, this.roundSeconds / 2) + this.roundSeconds / 2;
         this.slotStacks[slot] = score;
         this.timers[slot] = time;
      }

      for(int slot = 0; slot < StrengthGame.slotCount; ++slot) {
         // Each stack is worth a full round of seconds, and unused seconds add on: 5 stacks in 40
         // of 60 seconds gives 300 + 20 = 320.
         int points = this.slotStacks[slot] * this.roundSeconds + this.roundSeconds - this.timers[slot];
         this.game.addScore(slot, points);
      }

      for(int slot = 0; slot < StrengthGame.slotCount; ++slot) {
         // Out players get the 900 marker only after scoring, so their points come from their
         // earlier timer.
         if (StrengthGame.playerOut[slot]) {
            this.timers[slot] = 900;
         }
      }

   }
}
