package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CpuScene extends Scene {
   // Round length in seconds (20 ticks each)
   public int playerTicks;

   // Progress needed to fill all five stacks
   public static int timeLimit;

   // Color index of each tile, per row and column
   public int[][] tileX;

   // Fixed-point horizontal position of each tile, per row and column
   public int[][] tileY;

   // Tile size in pixels
   public int boxSize;

   // Flash countdown of each matched tile
   public int[][] flashTimer;

   // Caption drawn beside a stack
   public static String caption;

   // Left edge of the tile grid
   public int boxX;

   // Top edge of the tile grid
   public int boxY;

   // True once the round is over
   public boolean playerBoxDone;

   // Stack count reached by each slot
   public int[] slotScores;

   // Per-slot counts reported to the scene
   public static int[] playerCounts;

   // Filled stacks of the player (0) and the rival (1)
   public static int[] enemyCounts;

   // Countdown that drives the shaking flag
   public int shakeTimer;

   // Horizontal center of the bottom panel
   public int centerX;

   // Color index left by the last grid scan
   public int boxCol;

   // Ticks between automatic matches in demo mode
   public int matchDelay;

   static {
      playerCounts = new int[] { 0, 0, 0 };
      enemyCounts = new int[] { 0, 0 };
      timeLimit = GameConstants.stonesMaxProgress * 5;
   }

   public CpuScene() {
      this.playerTicks = GameConstants.stonesMaxTime;
      this.matchDelay = 0;
      this.shakeTimer = 0;
      this.slotScores = new int[] { 0, 0, 0 };
   }

   public final int checkButton(int index) {
      return playerCounts[index];
   }

   public final int getLimit() {
      return 0;
   }

   public final void start() {
      this.initPlayerBoxes();
      enemyCounts[0] = 0;
      enemyCounts[1] = 0;
      this.targetTime = 0;
      this.playerBoxDone = false;
      super.start();
      this.applySpawnSettings();
   }

   private void applySpawnSettings() {
      Scene.maxDistance = GameConstants.stonesMaxProgress;
      Scene.baseFrames = GameConstants.stonesMaxTime;
      this.playerTicks = GameConstants.stonesMaxTime;
      timeLimit = GameConstants.stonesMaxProgress * 5;
      Scene.waveLimit = GameConstants.defaultWaveLimit;
      this.spawnXCenterRow(this.tileX, this.tileX[0].length / 2);
   }

   public final void saveState(DataOutputStream stream) throws IOException {
      super.saveState(stream);
      stream.writeInt(enemyCounts[0]);
      stream.writeInt(enemyCounts[1]);

      for(int i = 0; i < 3; ++i) {
         for(int j = 0; j < 5; ++j) {
            stream.writeInt(this.tileX[i][j]);
            stream.writeInt(this.flashTimer[i][j]);
            stream.writeInt(this.tileY[i][j]);
         }
      }

   }

   public final void loadState(DataInputStream stream) throws IOException {
      super.loadState(stream);
      enemyCounts[0] = stream.readInt();
      enemyCounts[1] = stream.readInt();
      this.initPlayerBoxes();
      this.applySpawnSettings();

      for(int i = 0; i < 3; ++i) {
         for(int j = 0; j < 5; ++j) {
            this.tileX[i][j] = stream.readInt();
            this.flashTimer[i][j] = stream.readInt();
            this.tileY[i][j] = stream.readInt();
         }
      }

   }

   public final boolean advance() {
      this.drawFrame();
      if (this.playerBoxDone) {
         if (this.spawnCpuPlayer(0)) {
            if (this.score == 0 && StrengthGame.soundOn == 1) {
               Flags.canvas.queueTrack(1);
            }

            this.score = 1;
         } else {
            this.mode = 1;
         }

         if (this.subScore < 32) {
            ++this.subScore;
         }

         if (this.score == 1) {
            this.drawFirstLabel(104, 68, this.subScore);
         }

         if (this.mode == 1) {
            this.drawSecondLabel(104, 68, this.subScore);
         }

         // After 20 frames of the result animation the outcome is stored and the scene leaves
         // play.
         if (this.subScore >= 20) {
            this.syncPlayerBoxResults();
            this.phase = 0;
         }
      }

      // hiscore tracks runtime only while the rival is unfinished, so it freezes at the rival's
      // finishing tick.
      if (enemyCounts[1] < 4 || this.distances[1] < Scene.maxDistance) {
         this.timeLeft = this.targetTime;
      }

      // Round ends after playerTicks seconds at 20 ticks per second.
      if (this.targetTime > 20 * this.playerTicks) {
         this.playerBoxDone = true;
         return true;
      } else {
         // Every pass checks side 0, so the loop count does not change the result.
         for(int i = 0; i < enemyCounts.length; ++i) {
            if (this.spawnCpuPlayer(0)) {
               this.playerBoxDone = true;
               return true;
            }
         }

         if (Flags.cheatOn && GameCanvas.keyEdge[18] != 0) {
            this.playerBoxDone = true;
            return true;
         } else {
            this.updateCpuBoxes();
            this.updateThumbJump();
            this.updateWave();
            this.updateVelocity();
            this.updatePlayerBoxes();
            ++this.targetTime;
            return true;
         }
      }
   }

   public final void recordScore() {
   }

   private void syncPlayerBoxResults() {
      // Stored in seconds: runtime is in ticks at 20 per second.
      this.timers[StrengthGame.currentPlayer] = this.targetTime / 20;
      this.slotScores[StrengthGame.currentPlayer] = enemyCounts[0];
      // A full fifth stack still in progress counts as one more stack.
      if (this.distances[0] >= Scene.maxDistance) {
         ++this.slotScores[StrengthGame.currentPlayer];
      }

      if (StrengthGame.humanCount <= 1) {
         // Project the rival's result from its progress so far
         if (enemyCounts[1] < 4 || this.distances[1] < Scene.maxDistance) {
            // Filled stacks are folded into progress as a full stack each before projecting.
            this.distances[1] += enemyCounts[1] * Scene.maxDistance;
            int projected;
            // Scales the rival's elapsed time by how far it got: time to finish equals hiscore *
            // timeLimit / progress, capped at the round length in ticks.
            if ((projected = this.timeLeft * timeLimit / this.distances[1]) > Scene.baseFrames * 20) {
               projected = Scene.baseFrames * 20;
               // When capped, progress is scaled down to what the rival would reach by the cap,
               // never above timeLimit.
               this.distances[1] = StrengthGame.min(this.distances[1] * projected / this.timeLeft, timeLimit);
               this.timeLeft = Scene.baseFrames * 20;
            } else {
               this.timeLeft = projected;
               this.distances[1] = timeLimit;
            }

            // A projection that reaches timeLimit counts as four stacks plus a full fifth,
            // matching spawnCpuPlayer's finish test.
            if (this.distances[1] >= timeLimit) {
               this.distances[1] = Scene.maxDistance;
               enemyCounts[1] = 4;
            } else {
               // Otherwise split total progress back into whole stacks and the remainder.
               enemyCounts[1] = this.distances[1] / Scene.maxDistance;
               this.distances[1] %= Scene.maxDistance;
            }
         }

         this.timers[1] = this.timeLeft / 20;
         this.slotScores[1] = enemyCounts[1];
         if (this.distances[1] >= Scene.maxDistance) {
            ++this.slotScores[1];
         }

         StrengthGame.currentPlayer++;
      } else {
         for(int slot = StrengthGame.currentPlayer + 1; slot < StrengthGame.slotCount; ++slot) {
            // Slots after the current one get 900, the marker handleKeyInput uses to leave their
            // rows blank.
            this.timers[slot] = 900;
         }

      }
   }

   private void updatePlayerBoxes() {
      for(int i = 0; i < this.flashTimer.length; ++i) {
         for(int j = 0; j < this.flashTimer[i].length; ++j) {
            if (this.flashTimer[i][j] != 0) {
               this.flashTimer[i][j]--;
            }
         }
      }

   }

   private void updateCpuBoxes() {
      for(int i = 0; i < this.distances.length; ++i) {
         // A full stack is banked and progress restarts, up to four banked stacks; at four,
         // progress stays full.
         if (this.distances[i] >= Scene.maxDistance) {
            if (enemyCounts[i] < 4) {
               ++enemyCounts[i];
               this.distances[i] = 0;
               this.speeds[i] = 0;
            }
         } else {
            this.advanceDistance(i);
         }
      }

   }

   private boolean spawnCpuPlayer(int side) {
      // Finished only with four banked stacks and the fifth full.
      if (this.distances[side] >= Scene.maxDistance && enemyCounts[side] == 4) {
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
      int playerFrame = playerStage = indexForTime(this.distances[0]);
      if (playerStage == 14) {
         playerStage = 0;
      }

      int playerX;
      drawCpuPlayer((playerX = 34 + enemyCounts[0] * 34) - 16, 13, playerStage, StrengthGame.playerAthlete[StrengthGame.currentPlayer], 0, true);
      this.drawSlots(18, 13, 34, 0, playerFrame);

      int rivalStage;
      int rivalFrame = rivalStage = indexForTime(this.distances[1]);
      if (rivalStage == 14) {
         rivalStage = 0;
      }

      drawCpuPlayer(136 - enemyCounts[1] * 34 + 34 - 16, 69, rivalStage, StrengthGame.clamp(StrengthGame.playerAthlete[StrengthGame.currentPlayer] + 1, 0, 2), 1, true);
      this.drawSlots(155, 69, -34, 1, rivalFrame);
      this.boxSize = 0;
      this.boxSize = StrengthGame.stonesSprites[3].width;
      this.boxX = 9;
      this.boxY = 138;

      for(int row = 0; row < this.tileX.length; ++row) {
         for(int col = 0; col < this.tileX[row].length; ++col) {
            int color = this.tileX[row][col];
            // Positions are fixed point, 256 per column; e.g. 640 is column 2.5.
            int pos = StrengthGame.clamp(this.tileY[row][col], 0, toFixed(this.tileX[row].length));
            int width = this.boxSize;
            // A position beyond the last column happens while a row wraps from right to left.
            if (pos > toFixed(this.tileX[row].length - 1)) {
               // Tile slides past the last column: draw its right part there and the rest at the left edge
               int overflowX;
               // With boxSize 24 and pos 4.5 columns (1152): overflowX is 108, width 108 - 96 =
               // 12.
               width = (overflowX = pos * this.boxSize >> 8) - (toFixed(this.tileX[row].length - 1) * this.boxSize >> 8);
               GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[3], this.boxX + overflowX, this.boxY + row * this.boxSize, this.boxSize - width, this.boxSize, 0, this.boxSize * color, 0);
               pos = toFixed(0);
            }

            int tileOffset = pos * this.boxSize >> 8;
            GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[3], this.boxX + tileOffset, this.boxY + row * this.boxSize, width, this.boxSize, this.boxSize - width, this.boxSize * color, 0);
         }
      }

      for(int row = 0; row < this.tileX.length; ++row) {
         for(int col = 0; col < this.tileX[row].length; ++col) {
            int inset = StrengthGame.stonesSprites[4].width - this.boxSize >> 1;
            // Draws the highlight on alternate pairs of ticks, giving a blink.
            if (this.flashTimer[row][col] > 0 && (this.flashTimer[row][col] / 2 & 1) == 1) {
               GameCanvas.drawSprite(StrengthGame.stonesSprites[4], this.boxX + (toFixed(col) * this.boxSize >> 8) - inset, this.boxY + row * this.boxSize - inset);
            }
         }
      }

      this.centerX = 0;
      this.centerX = 208 + StrengthGame.stonesSprites[8].width >> 1;
      GameCanvas.drawSprite(StrengthGame.stonesSprites[9], this.centerX - (StrengthGame.stonesSprites[9].width >> 1), 129);
      GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[3], this.centerX - (StrengthGame.stonesSprites[9].width >> 1) + 10, 137, this.boxSize, this.boxSize, 0, this.boxSize * this.boxCol, 0);
      this.drawTimeBox(this.centerX - 34, 168, Scene.baseFrames * 20 - this.targetTime);
      GameCanvas.drawSprite(StrengthGame.stonesSprites[8], 0, 129);
   }

   private void drawSlots(int x, int y, int step, int side, int stage) {
      int count = enemyCounts[side];
      // Stage 14 means the current stack is full, so one more slot is drawn.
      if (stage == 14) {
         ++count;
      }

      int last = StrengthGame.stonesOffsets.length - 1;

      for(int i = 0; i < count; ++i) {
         int slotY = i == count - 1 && stage == 14 ? y + 1 : y + 2;
         StrengthGame.drawSprite(StrengthGame.stonesSprites[2], x + i * step + StrengthGame.stonesOffsets[last][0], slotY + StrengthGame.stonesOffsets[last][1] - slotSpacing(i), StrengthGame.stonesRects[last]);
      }

   }

   private static void drawCpuPlayer(int x, int y, int stage, int skin, int side, boolean withCaption) {
      if (stage != 14) {
         int half = StrengthGame.stonesSprites[5 + skin].width >> 1;
         GameCanvas.drawSpriteFlipped(StrengthGame.stonesSprites[5 + skin], x + StrengthGame.stonesHeadOffsets[stage][0], y + StrengthGame.stonesHeadOffsets[stage][1] - slotSpacing(enemyCounts[side]), StrengthGame.stonesSprites[5 + skin].width >> 1, StrengthGame.stonesSprites[5 + skin].height, stage == 1 ? half : 0, 0, 0);
      }

      int textX = x + StrengthGame.stonesOffsets[stage][0];
      StrengthGame.drawSprite(StrengthGame.stonesSprites[2], textX, y + StrengthGame.stonesOffsets[stage][1] - slotSpacing(enemyCounts[side]), StrengthGame.stonesRects[stage]);
      if (side == 0) {
         caption = StrengthGame.playerLabels[5 + StrengthGame.currentPlayer];
         if (enemyCounts[0] < 4) {
            textX += StrengthGame.stonesRects[0][2] + 2;
         } else {
            textX -= 2 + StrengthGame.textWidth(caption, GameConstants.nameFont);
         }
      }

      if (side == 1) {
         caption = StrengthGame.playerLabels[14];
         if (enemyCounts[1] < 4) {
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

   public final boolean canContinue() {
      if (Flags.started) {
         String[][] columns = new String[4][StrengthGame.slotCount];
         int[] order = StrengthGame.sortIndices(this.slotScores, this.timers);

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
               columns[2][row] = " " + this.slotScores[order[row]];
               columns[3][row] = " " + this.game.formatTime(this.timers[order[row]]);
            }
         }

         // First call only measures the table width
         int left = 208 - StrengthGame.drawTable(columns, 0, 0, true) >> 1;
         StrengthGame.drawBackground();
         StrengthGame.drawTable(columns, left, 85, false);
         Flags.started = false;
      }

      if (GameCanvas.keyEdge[18] != 0) {
         return false;
      } else {
         return true;
      }
   }

   private static int slotSpacing(int index) {
      return index * 3;
   }

   private static int indexForTime(int value) {
      // Maps progress 0..maxDistance to a frame index over the stones frames, the last being 14
      // when full.
      return StrengthGame.wrap(value * (StrengthGame.stonesRects.length - 1) / (Scene.maxDistance >> 8) >> 8, 0, StrengthGame.stonesRects.length - 1);
   }

   private static void setAt(int index, int value, int[] values) {
      values[index] = value;
   }

   /**
    * The incoming tile starts one column to the left (-256) so stepGrid slides it in.
    */
   private void slideBoxesRight(int row) {
      rotateRight(this.tileX[row]);
      rotateRight(this.tileY[row]);
      this.tileY[row][0] = toFixed(-1);
   }

   private static void rotateRight(int[] values) {
      int lastValue = values[values.length - 1];

      for(int i = values.length - 2; i >= 0; --i) {
         values[i + 1] = values[i];
      }

      values[0] = lastValue;
   }

   private void slideBoxesLeft(int row) {
      // Set before rotation so the wrapped tile starts one column past the end and slides back.
      this.tileY[row][0] = toFixed(this.tileY[row].length);
      rotateLeft(this.tileX[row]);
      rotateLeft(this.tileY[row]);
   }

   private static void rotateLeft(int[] values) {
      int firstValue = values[0];

      for(int i = 0; i < values.length - 1; ++i) {
         values[i] = values[i + 1];
      }

      values[values.length - 1] = firstValue;
   }

   private boolean checkColumn(int[][] grid, int column) {
      // Demo mode matches every 15 ticks regardless of colors.
      if (Flags.cheatOn) {
         this.matchDelay++;
         if (this.matchDelay == 15) {
            this.matchDelay = 0;
            return true;
         } else {
            return false;
         }
      } else {
         // A match needs the same color in the column in every row.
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

   private static int stepToward(int current, int target, int step) {
      // Snaps to target when within one step, so positions land exactly on whole columns.
      if (StrengthGame.abs(target - current) < StrengthGame.abs(step)) {
         return target;
      } else {
         if (target < current) {
            step = -StrengthGame.abs(step);
         }

         return current + step;
      }
   }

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

         // A match boosts timers[0], which decays by one per tick within 0..1536.
         this.speeds[0] += 102;

         for(int row = 0; row < grid.length; ++row) {
            setAt(center, this.randomSlot(), grid[row]);
            this.flashTimer[row][center] = 20;
            this.spawnXCenterRow(grid, center);
         }
      }

      // True while the match flash runs, which blocks input in updateThumbJump.
      return this.flashTimer[0][center] > 0;
   }

   private boolean isSolved(int[][] grid) {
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
   private boolean hasMissingValue(int[][] grid) {
      int found = 0;

      for(int color = 0; color < 8; ++color) {
         this.boxCol = color;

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

   private void spawnXCenterRow(int[][] grid, int column) {
      // Rerolls the column until some color occurs in every row, so a match stays possible.
      while(this.hasMissingValue(grid)) {
         for(int row = 0; row < grid.length; ++row) {
            grid[row][column] = this.randomSlot();
         }
      }

   }

   private int randomSlot() {
      // randomSlot gives colors 0..7, the range hasMissingValue scans.
      return StrengthGame.clamp(StrengthGame.nextRandom(), 0, 7);
   }

   private void initPlayerBoxes() {
      this.tileX = new int[3][5];
      this.flashTimer = new int[3][5];
      this.tileY = new int[3][5];

      for(int i = 0; i < this.tileX.length; ++i) {
         for(int j = 0; j < this.tileX[i].length; ++j) {
            this.tileX[i][j] = this.randomSlot();
            this.tileY[i][j] = toFixed(j);
            this.flashTimer[i][j] = 0;
         }
      }

      // Column 0 is rerolled here, while applySpawnSettings rerolls the center column.
      this.spawnXCenterRow(this.tileX, 0);
   }

   private void updateThumbJump() {
      this.stepGrid(this.tileY, 63);
      // Input only counts once all tiles rest on whole columns and no match is flashing.
      if (this.isSolved(this.tileY) && !this.tryMatch(this.tileX)) {
         if (GameCanvas.keyEdge[4] != 0) {
            this.slideBoxesRight(0);
         }

         if (GameCanvas.keyEdge[7] != 0) {
            this.slideBoxesRight(1);
         }

         if (GameCanvas.keyEdge[10] != 0) {
            this.slideBoxesRight(2);
         }

         if (GameCanvas.keyEdge[6] != 0) {
            this.slideBoxesLeft(0);
         }

         if (GameCanvas.keyEdge[9] != 0) {
            this.slideBoxesLeft(1);
         }

         if (GameCanvas.keyEdge[12] != 0) {
            this.slideBoxesLeft(2);
         }
      }

      this.speeds[0]--;
      this.speeds[0] = StrengthGame.clamp(this.speeds[0], 0, 1536);
   }

   public final void updateWave() {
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
      // With one player, slot 1 is the rival and is scored by syncPlayerBoxResults instead.
      if (StrengthGame.humanCount == 1) {
         ++firstCpu;
      }

      for(int slot = firstCpu; slot < StrengthGame.slotCount; ++slot) {
         int score = StrengthGame.clamp(StrengthGame.nextRandom(), 1, 5);
         // CPU times fall from half to the full round length.
         int time = StrengthGame.clamp(StrengthGame.nextRandom(), 0, this.playerTicks / 2) + this.playerTicks / 2;
         this.slotScores[slot] = score;
         this.timers[slot] = time;
      }

      for(int slot = 0; slot < StrengthGame.slotCount; ++slot) {
         // More stacks score higher; among equal stacks a shorter time scores higher.
         int points = this.slotScores[slot] * this.playerTicks + this.playerTicks - this.timers[slot];
         this.game.addScore(slot, points);
      }

      for(int slot = 0; slot < StrengthGame.slotCount; ++slot) {
         if (StrengthGame.playerOut[slot]) {
            this.timers[slot] = 900;
         }
      }

   }
}
