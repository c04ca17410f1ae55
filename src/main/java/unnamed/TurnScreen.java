/*
 * Runs the timed press event: the player must press whichever of three keys is currently asked,
 * and each correct press moves progress toward a fixed total before the timer runs out. start()
 * splits the static difficulty into three per-key press counters and derives stepSize from their
 * sum. Each advance() calls updateFrame, which reads keys through processTurn, counts the timer
 * down, sets won or failed, and draws. Progress is mapped through rangeTable and transitionTable
 * to a pose in currentValue, which drawFrame and drawRow render. recordScore turns the timer into
 * a per-slot time that canContinue lays out as a results table, and reset() reinitialises the
 * static level, difficulty and slotFlags shared by all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TurnScreen extends Flags
{
   /**
    * Which of the three keys is asked now; a press is read from GameCanvas.keyEdge[4 +
    * selectedIndex].
    */
   public int selectedIndex;
   /**
    * Correct presses still needed before processTurn picks a new key to ask.
    */
   public int remaining;
   public static int difficulty;
   /**
    * One flag per slot, set to 1 by recordScore when that player failed and read back by
    * checkButton.
    */
   public static int[] slotFlags;

   public int bonus;
   public int progress;
   /**
    * Counts down 256 per frame while progress is below maxProgress; timer >> 8 is the number of
    * frames left.
    */
   public int timer;
   public static int maxProgress;
   public static int baseTime;
   public static int level;
   public static String footerText;
   public static String headerText;
   public static int stepSize;
   /**
    * Pose that was last drawn, so drawFrame repaints only when currentValue differs from it or a
    * redraw is forced.
    */
   public int lastValue;
   public static int currentValue;
   public boolean dirty;

   /**
    * One row per progress stage. All entries but the last are pose frames, and the last entry is a
    * mode flag for computeIndex: 1 scales the offset across the row, and 0 clamps it.
    */
   public static int[][] transitionTable;
   /**
    * Inclusive progress bounds for each stage. Neighbouring stages share an endpoint, and
    * findRange gives such a value to the lower stage.
    */
   public static int[][] rangeTable;
   /**
    * Head-sheet column to draw for each pose frame in drawRow.
    */
   public static int[] columnOrder;
   
   public String countText;
   public String[] labels;
   public int textX;
   public int barX;
   public int valueX;
   /**
    * Time per player slot in whole units; 99 marks a slot with no time to show.
    */
   public int[] slotValues;
   /**
    * Presses still owed to each of the three keys. Their sum at start sets stepSize, and
    * processTurn asks only keys whose counter is above zero.
    */
   public int[] counters;
   public boolean advanced;
   public boolean pendingTitle;

   static
   {
      slotFlags = new int[] { 0, 0, 0 };
      level = 150;
      maxProgress = 0;
      baseTime = GameConstants.logLiftMaxTime;
      transitionTable = new int[][] { { 0, 0, 1, 2, 2, 1 }, { 2, 2, 3, 3, 0 }, { 4, 5, 1 }, { 5, 5, 6, 6, 6, 0 }, { 7, 7, 7, 8, 8, 8, 0 }, { 9, 10, 1 }, { 10, 0 } };
      rangeTable = new int[][] { { 0, 512 * 5 }, { 512 * 5, 512 * 10 }, { 512 * 10, 512 * 15 }, { 512 * 15, 512 * 20 }, { 512 * 20, 512 * 25 }, { 512 * 25, 512 * 28 }, { 512 * 28, 512 * 50 } };
      columnOrder = new int[] { 0, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2 };
      stepSize = 0;
      currentValue = 0;
   }

   public TurnScreen()
   {
      lastValue = 0;
      countText = null;
      bonus = 0;
      timer = 0;
      progress = 0;
      remaining = 0;
      dirty = false;
      pendingTitle = true;
      selectedIndex = 0;
      slotValues = new int[] { 0, 0, 0 };
      // Default counters, which start() overwrites from the difficulty.
      counters = new int[] { 20, 15, 10 };
      labels = new String[] { StrengthGame.playerLabels[10], StrengthGame.playerLabels[10], StrengthGame.playerLabels[10], StrengthGame.playerLabels[0] };
   }

   public static void reset()
   {
      // With level 145 here, a start while Flags.startCount is 0 raises it to 150.
      level = 145;
      difficulty = -GameConstants.logLiftDifficultyIncrease;
      Flags.fill(TurnScreen.slotFlags, 0);
   }

   public final int checkButton(final int slot)
   {
      // Returns 1 when recordScore marked this slot's player as failed.
      return TurnScreen.slotFlags[slot];
   }

   public final void start()
   {
      // The level grows by 5 only when Flags.startCount is 0, before super.start() runs.
      if (Flags.startCount == 0)
         level += 5;
      super.start();
      progress = 0;
      TurnScreen.baseTime = GameConstants.logLiftMaxTime;
      // The timer counts down in units of 256 per frame; with logLiftMaxTime 3840 it starts at
      // 76800, which lasts 300 frames.
      timer = TurnScreen.baseTime * 20;
      remaining = 0;
      if (Flags.startCount == 1)
         difficulty += GameConstants.logLiftDifficultyIncrease;
      // Split the difficulty across the three counters: with difficulty 7, share is 2 and extra
      // is 1, so the counters become 23, 17, 12 (the first counter takes the extra one).
      int extra = TurnScreen.difficulty % 3;
      final int share = TurnScreen.difficulty / 3;
      // spread the leftover of the difficulty over the first counters
      for (int i = 0; i < 3; ++i)
      {
         this.counters[i] = 20 - i * 5 + share;
         if (extra-- > 0)
            ++this.counters[i];
      }
      remaining = 5;
      this.selectedIndex = StrengthGame.abs(StrengthGame.nextRandom()) % 3;
      TurnScreen.maxProgress = this.counters[0] + this.counters[1] + this.counters[2];
      // stepSize is logLiftMaxProgress * logLiftPressStep divided by the number of presses; with
      // counters 20, 15, 10 that is 15360/45 = 341, so 45 correct presses reach about 15345.
      // maxProgress must not be zero here.
      stepSize = GameConstants.logLiftMaxProgress * GameConstants.logLiftPressStep / TurnScreen.maxProgress;
      // maxProgress is then replaced by logLiftMaxProgress, so progress is compared against that
      // fixed total and not the press count.
      TurnScreen.maxProgress = GameConstants.logLiftMaxProgress;
      currentValue = 0;
      this.updateTexts();
   }

   private void updateTexts()
   {
      // The header and footer pair the level number with fixed labels. Any 99 marker left from a
      // failed attempt is cleared to 0 so the new attempt starts from a plain value.
      TurnScreen.headerText = "" + TurnScreen.level + StrengthGame.playerLabels[8];
      TurnScreen.footerText = "" + TurnScreen.level + StrengthGame.playerLabels[9];
      for (int i = 0; i < StrengthGame.slotCount; ++i)
         if (this.slotValues[i] == 99)
            this.slotValues[i] = 0;
      // Forces the next drawFrame to repaint the scene and the header box.
      pendingTitle = true;
      dirty = true;
   }

   @Override
   public final void saveState(final DataOutputStream dataOutputStream) throws IOException
   {
      // loadState must read the same values in the same order after super.loadState: level,
      // progress, timer, bonus, difficulty, slotCount slot values, then the three counters.
      super.saveState(dataOutputStream);
      dataOutputStream.writeInt(TurnScreen.level);
      dataOutputStream.writeInt(progress);
      dataOutputStream.writeInt(timer);
      dataOutputStream.writeInt(bonus);
      dataOutputStream.writeInt(TurnScreen.difficulty);
      for (int i = 0; i < StrengthGame.slotCount; ++i)
         dataOutputStream.writeInt(this.slotValues[i]);
      dataOutputStream.writeInt(this.counters[0]);
      dataOutputStream.writeInt(this.counters[1]);
      dataOutputStream.writeInt(this.counters[2]);
   }

   @Override
   public final void loadState(final DataInputStream dataInputStream) throws IOException
   {
      super.loadState(dataInputStream);
      TurnScreen.level = dataInputStream.readInt();
      progress = dataInputStream.readInt();
      timer = dataInputStream.readInt();
      bonus = dataInputStream.readInt();
      TurnScreen.difficulty = dataInputStream.readInt();
      for (int i = 0; i < StrengthGame.slotCount; ++i)
         this.slotValues[i] = dataInputStream.readInt();
      this.counters[0] = dataInputStream.readInt();
      this.counters[1] = dataInputStream.readInt();
      this.counters[2] = dataInputStream.readInt();
      // The header, footer and intro text are rebuilt from the restored level, since only the
      // numbers were saved.
      this.updateTexts();
      introText = buildIntroText();
   }

   @Override
   public final String getTitle()
   {
      return StrengthGame.eventNames[0];
   }

   @Override
   public final String getSubtitle()
   {
      return StrengthGame.miscStrings[0];
   }

   @Override
   public final String buildIntroText()
   {
      // Lines are the title, the level with its label, the current player's label and the
      // subtitle, with blank lines between the last three.
      return this.getTitle() + "\n" + TurnScreen.level + StrengthGame.playerLabels[9] + "\n\n" + StrengthGame.playerLabels[2 + StrengthGame.currentPlayer] + "\n\n" + this.getSubtitle();
   }

   @Override
   public final boolean advance()
   {
      return this.updateFrame();
   }

   @Override
   public final boolean canContinue()
   {
      if (Flags.redrawTable)
      {
         // Three rows (player tag, athlete short name, time), with one column per slot.
         final String[][] matrix = new String[3][StrengthGame.slotCount];
         final int[] order = StrengthGame.sortIndices(this.slotValues, null);
         // Walks the sorted order from its last entry to its first, filling columns left to right.
         int index = StrengthGame.slotCount - 1;
         for (int i = 0; i < matrix[0].length; ++i)
         {
            if (order[index] < StrengthGame.humanCount)
               matrix[0][i] = "P" + (order[index] + 1) + "  ";
            else
               matrix[0][i] = "CPU ";
            matrix[1][i] = StrengthGame.athleteShortNames[StrengthGame.playerAthlete[order[index]]] + " ";
            // A slot that already has a lift result, or whose player is out in career mode, shows
            // X:XX instead of a time. A 99 slot leaves an empty column.
            if (StrengthGame.liftResults[order[index]] != -1 || (StrengthGame.playerOut[order[index]] && StrengthGame.careerMode))
               matrix[2][i] = "X:XX";
            else if (this.slotValues[order[index]] == 99)
            {
               matrix[0][i] = "";
               matrix[1][i] = "";
               matrix[2][i] = "";
            }
            else
               matrix[2][i] = this.game.formatTime(this.slotValues[order[index]]);
            --index;
         }
         // Centres the table on a 208-pixel-wide screen. drawTable with true only measures, and
         // with false it draws.
         final int x = 208 - StrengthGame.drawTable(matrix, 0, 0, true) >> 1;
         StrengthGame.drawBackground();
         StrengthGame.drawTable(matrix, x, 85, false);
         Flags.redrawTable = false;
      }
      // Returns false once key 18 is pressed, which ends the results screen.
      if (GameCanvas.keyEdge[18] != 0)
         return false;
      return true;
   }

   public final void placeObjects()
   {
      for (int i = StrengthGame.humanCount; i < StrengthGame.slotCount; ++i)
         this.slotValues[i] = StrengthGame.clamp(StrengthGame.nextRandom(), TurnScreen.baseTime / 2, TurnScreen.baseTime) >> 8;
      for (int i = 0; i < StrengthGame.slotCount; ++i)
         if (StrengthGame.liftResults[i] != -1)
            this.slotValues[i] = 99;
   }

   private boolean updateFrame()
   {
      this.processTurn();
      if (this.timer > 0)
      {
         if (progress < TurnScreen.maxProgress)
         {
            this.countText = this.remaining + " " + StrengthGame.playerLabels[11];
            // The icon is a ninth of the menu sprite's width.
            final int iconWidth = StrengthGame.menuSprites[1].width / 9;
            // Centres label, icon and count on the 208-pixel line with 3-pixel gaps. barX is the
            // icon's centre, and valueX starts 3 pixels past its right edge.
            this.textX = 208 - StrengthGame.textWidth(this.countText, 0) - 3 - iconWidth - 3 - StrengthGame.textWidth(labels[this.selectedIndex], 0) >> 1;
            this.barX = this.textX + StrengthGame.textWidth(labels[this.selectedIndex], 0) + 3 + (iconWidth >> 1);
            this.valueX = this.barX + (iconWidth >> 1) + 3;
         }
         else
         {
            // The win track is queued only on the first frame won becomes 1.
            if (won == 0 && StrengthGame.soundOn == 1)
               Flags.canvas.queueTrack(1);
            won = 1;
            Flags.redraw = true;
         }
         // The timer freezes once progress reaches maxProgress, so recordScore measures the time
         // at the winning press.
         if (progress < TurnScreen.maxProgress)
            this.timer -= 256;
      }
      else
      {
         // Running out of time before reaching maxProgress fails the attempt.
         failed = 1;
         Flags.redraw = true;
      }
      this.drawFrame();
      if (failed + won == 0)
      {
         StrengthGame.drawText(labels[this.selectedIndex], this.textX, 137, 0);
         if (progress < TurnScreen.maxProgress && this.timer > 0)
            Flags.drawProgressBar(this.barX, 137 + (StrengthGame.lineHeight(0) >> 1), this.selectedIndex);
         StrengthGame.drawText(this.countText, this.valueX, 137, 0);
         this.drawTimeBox(1, 155, this.timer >> 8);
         if (this.pendingTitle)
         {
            this.drawTextBox(139, 155, TurnScreen.headerText);
            this.pendingTitle = false;
         }
         if (StrengthGame.menuSprites[2] != null)
            GameCanvas.drawSprite(StrengthGame.menuSprites[2], 208 - StrengthGame.menuSprites[2].width >> 1, 187);
         return true;
      }
      // endFrames saturates at 32. From 20 on the event's phase is set to 0, leaving play.
      if (endFrames < 32)
         ++endFrames;
      if (endFrames >= 20)
         phase = 0;
      if (won == 1)
         this.drawFirstLabel(104, 90, endFrames);
      if (failed == 1)
         this.drawSecondLabel(104, 90, endFrames);
      return true;
   }

   @Override
   public final void recordScore()
   {
      if (failed == 1)
      {
         TurnScreen.slotFlags[StrengthGame.currentPlayer] = 1;
         this.slotValues[StrengthGame.currentPlayer] = 99;
      }
      else
         this.slotValues[StrengthGame.currentPlayer] = (TurnScreen.baseTime * 20 - this.timer) / 20 >> 8;
      if (StrengthGame.humanCount == 1)
      {
         for (int i = StrengthGame.currentPlayer + 1; i < StrengthGame.slotCount; ++i)
            this.slotValues[i] = StrengthGame.clamp(StrengthGame.nextRandom(), TurnScreen.baseTime / 2, TurnScreen.baseTime) >> 8;
      }
      else
      {
         for (int j = StrengthGame.currentPlayer + 1; j < StrengthGame.slotCount; ++j)
            this.slotValues[j] = 99;
         for (int k = 0; k < StrengthGame.currentPlayer; ++k)
            if (StrengthGame.liftResults[k] != -1)
               this.slotValues[k] = 99;
      }
   }

   // Handles the first pressed key; only the currently asked key advances the progress.
   private void processTurn()
   {
      // One random number is drawn and discarded every frame, so the random sequence also advances
      // with each frame played.
      StrengthGame.nextRandom();
      this.advanced = false;
      // Keys are checked in index order and the loop returns after the first pressed one. A wrong
      // key pressed together with a higher-indexed asked key swallows the correct press, and a
      // wrong key alone costs nothing.
      for (int selection = 0; selection < 3; ++selection)
      {
         this.advanced = (GameCanvas.keyEdge[4 + selection] != 0 || (Flags.cheatOn && GameCanvas.keyLatch[4 + selection] != 0));
         if (!this.advanced)
            continue;
         if (selection == this.selectedIndex)
         {
            dirty = true;
            Flags.redraw = true;
            progress += TurnScreen.stepSize;
            this.remaining -= GameConstants.logLiftPressStep;
            this.counters[selection] -= GameConstants.logLiftPressStep;
            // Example with stepSize 341: after 20 presses progress is 6820, which falls in stage 2
            // (5120 to 7680). computeIndex gives (6820 - 5120) >> 8 = 6, scaled 1 * 6 / 10 = 0, so
            // the pose is 4.
            final int stage = findRange(progress);
            TurnScreen.currentValue = TurnScreen.transitionTable[stage][computeIndex(stage, progress)];
            if (this.remaining <= 0)
            {
               int left = 0;
               for (int i = 0; i < 3; ++i)
                  if (this.counters[i] > 0)
                     ++left;
               if (left > 0)
               {
                  if (StrengthGame.soundOn == 1)
                     Flags.canvas.queueTrack(0);
                  while (true)
                  {
                     // Only keys with presses still owed can be chosen, so the modulo below never
                     // divides by zero.
                     do
                        this.selectedIndex = StrengthGame.abs(StrengthGame.nextRandom()) % 3;
                     while (this.counters[this.selectedIndex] <= 0);
                     if (left == 1)
                     {
                        // When only one key has presses left, all of them are asked at once.
                        this.remaining = this.counters[this.selectedIndex];
                        return;
                     }
                     // With two or more keys left, the next asked key must differ from the one
                     // just finished.
                     if (this.selectedIndex == selection)
                        continue;
                     // Example: counter 20 and a random draw of 3 give 3, which is raised to the
                     // minimum of 5. A draw of 19 leaves 1 < 2, so it becomes 20, then is capped
                     // to 10.
                     this.remaining = StrengthGame.abs(StrengthGame.nextRandom()) % this.counters[this.selectedIndex];
                     if (this.counters[this.selectedIndex] - this.remaining < 2)
                        this.remaining = this.counters[this.selectedIndex];
                     int min = StrengthGame.min(this.counters[this.selectedIndex], 5);
                     if (this.remaining < min)
                        this.remaining = min;
                     this.remaining = StrengthGame.min(10, this.remaining);
                     return;
                  }
               }
               // No counters remain, so progress jumps to the full total and updateFrame records
               // the win.
               progress = TurnScreen.maxProgress;
            }
         }
         return;
      }
   }

   public final void drawFrame()
   {
      if (StrengthGame.logLiftSprites[1] != null)
      {
         int width = StrengthGame.logLiftSprites[1].width;
         // During play without a forced redraw, only a 61-pixel strip on each side of x 104 is
         // repainted.
         if (won != 1 && failed != 1 && !Flags.redraw)
            width = 61;
         if (TurnScreen.currentValue != this.lastValue || dirty || Flags.redraw)
         {
            // Both halves use the rightmost width pixels of the sprite. The left half is drawn
            // unflipped ending at 104, and the right half is drawn with flag 1 starting at 104,
            // mirroring the picture about the centre.
            GameCanvas.drawSpriteFlipped(StrengthGame.logLiftSprites[1], 104 - width, -27, width, StrengthGame.logLiftSprites[1].height, StrengthGame.logLiftSprites[1].width - width, 0, 0);
            GameCanvas.drawSpriteFlipped(StrengthGame.logLiftSprites[1], 104, -27, width, StrengthGame.logLiftSprites[1].height, StrengthGame.logLiftSprites[1].width - width, 0, 1);
         }
      }
      if (TurnScreen.currentValue != this.lastValue || dirty || Flags.redraw)
      {
         GameCanvas.drawSprite(StrengthGame.logLiftSprites[7], 104 - (StrengthGame.logLiftSprites[7].width >> 1), 135 - (StrengthGame.logLiftSprites[7].height >> 1));
         drawRow(104, 130, TurnScreen.currentValue, StrengthGame.currentPlayer, 0);
         dirty = false;
         Flags.redraw = false;
         // After the scene repaints over it, the header box must be drawn again, so updateFrame
         // redraws it this frame.
         pendingTitle = true;
         this.lastValue = TurnScreen.currentValue;
      }
   }

   public static int drawRow(final int x, int y, final int frame, final int player, final int mode)
   {
      final GameImage body = StrengthGame.logLiftSprites[0];
      // The body is cut from the sheet by rects[frame] and placed with its bottom at y, centred on
      // x.
      final int bodyHeight = StrengthGame.rects[frame][3];
      if (mode == 1)
         y += StrengthGame.rects[0][3] >> 1;
      StrengthGame.drawSprite(body, x - (body.width >> 1), y - bodyHeight, StrengthGame.rects[frame]);
      final int headY = y - bodyHeight + StrengthGame.offsetsY[frame] + 2;
      final GameImage head = StrengthGame.logLiftSprites[4 + StrengthGame.playerAthlete[player]];
      if (frame != 5)
         GameCanvas.drawSpriteFlipped(head, x - (head.width / 22), headY, StrengthGame.logLiftSprites[4 + StrengthGame.playerAthlete[player]].width / 11, StrengthGame.logLiftSprites[4 + StrengthGame.playerAthlete[player]].height, StrengthGame.logLiftSprites[4 + StrengthGame.playerAthlete[player]].width / 11 * TurnScreen.columnOrder[frame], 0, 0);
      if (mode < 2)
         GameCanvas.drawSprite(StrengthGame.logLiftSprites[3], x - (StrengthGame.logLiftSprites[3].width >> 1), y - (bodyHeight >> 1) + StrengthGame.offsets[frame] - (StrengthGame.logLiftSprites[3].height >> 1));
      if (mode != 1)
      {
         int labelY = headY - 2 - StrengthGame.lineHeight(GameConstants.nameFont);
         // In mode 2 at podium level 0, the name sits above the body and the height of
         // athleteSprites[5] instead of above the head.
         if (mode == 2 && StrengthGame.podiumLevel == 0)
            labelY = y - bodyHeight - StrengthGame.lineHeight(GameConstants.nameFont) - 2 - StrengthGame.athleteSprites[5].height;
         final String label = (player < StrengthGame.humanCount) ? StrengthGame.playerLabels[5 + player] : StrengthGame.playerLabels[14];
         StrengthGame.drawText(label, x - (StrengthGame.textWidth(label, GameConstants.nameFont) >> 1), labelY, GameConstants.nameFont);
      }
      return headY;
   }

   public static int findRange(final int value)
   {
      int i;
      for (i = 0; i < TurnScreen.rangeTable.length; ++i)
         if (value >= TurnScreen.rangeTable[i][0] && value <= TurnScreen.rangeTable[i][1])
            return i;
      // A value outside every row, above 25600 or below 0, maps to the last stage.
      return i - 1;
   }

   public static int computeIndex(final int range, final int value)
   {
      final int[] row = TurnScreen.transitionTable[range];
      final int[] bounds = TurnScreen.rangeTable[range];
      // Offset into the stage in whole units of 256.
      int index = value - bounds[0] >> 8;
      if (row[row.length - 1] == 1)
         index = (row.length - 2) * index / (bounds[1] - bounds[0] >> 8);
      if (row[row.length - 1] == 0)
         index = StrengthGame.clamp(index, 0, row.length - 2);
      return index;
   }
}
