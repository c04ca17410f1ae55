/*
 * Runs a timing mini-game in which a marker sweeps back and forth across a bar, and each press of
 * one of two keys turns the marker's distance from centre into a speed change for the player's
 * truck, which then adds to its distance. advance runs one frame through updateGame: it draws,
 * checks for the end, reads the keys, applies a kick or friction, clamps speed, moves or bounces
 * the marker, and then decays the second truck's speed. start and loadState load the tuning from
 * GameConstants into both static and instance fields; until one of them runs, the field
 * initializers apply. A hit stores a cue in the slot arrays, which drawHud counts down and draws
 * each frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ScoreScene extends Scene {
   /**
    * Shared by every instance; clearCounters zeroes it and checkButton reads it, so an index
    * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    */
   public static int[] counters = {0, 0, 0};
   /**
    * Set once from truckStartPower in the static initializer and passed to clampSpeed every frame.
    */
   public static final int powerScale;
   /**
    * Static, so a reset in start or loadState applies to every instance; it caps speeds[0] and
    * scales the friction formula.
    */
   public static int maxSpeed = GameConstants.truckMaxPower;
   /**
    * Marker step per frame before the distance bonus; start replaces 37 with truckRhythmSpeed.
    */
   public int baseStep = 37;
   /**
    * Set to 1 by launch and cleared by the bounce block in the same frame, so the marker does not
    * move on a hit frame.
    */
   public int hitState = 0;
   /**
    * Half-width of the marker's travel; at each bounce offset is clamped to plus or minus this
    * value.
    */
   public int maxOffset = 248;
   /**
    * This copies maxOffset once, at construction. The values must rise, because the scan takes the
    * first match.
    */
   public int[] thresholds = {105, 150, 176, 195, maxOffset};
   /**
    * Speed change per zone, indexed like thresholds: the inner zone slows the truck by 30 and the
    * outer zones add power. start and loadState reset entries 1 to 4 but leave entry 0 at -30.
    */
   public int[] kickSpeeds = {-30, GameConstants.truckVeryGoodPower, GameConstants.truckGoodPower, GameConstants.truckGoodPower, GameConstants.truckGoodPower};
   public int hitPenalty = GameConstants.truckBadStrikePowerLoss;
   public int friction = GameConstants.truckPowerLoss;
   /**
    * Parallel cue slots holding the sprite index, the frames left to show it and the offset where
    * it appeared; launch writes only slot 0.
    */
   public int[] slotTypes = {0, 0, 0, 0, 0, 0, 0};
   public int[] slotCooldowns = {0, 0, 0, 0, 0, 0, 0};
   private int[] slotValues = {0, 0, 0, 0, 0, 0, 0};
   /**
    * Signed marker position around the bar centre; its sign decides which key counts as a bad
    * strike.
    */
   public int offset = 0;
   public int markerDirection = 1;
   public static String label;

   public static void clearCounters() {
      Flags.fill(counters, 0);
   }

   public final int checkButton(int index) {
      return counters[index];
   }

   public final boolean advance() {
      return this.updateGame();
   }

   public final boolean canContinue() {
      return this.drawIntro();
   }

   /**
    * Resets the player's speed and distance, the frame count, the marker and all tuning; speeds[1]
    * and distances[1] are not reset here.
    */
   public final void start() {
      super.start();
      super.elapsedFrames = 0;
      super.speeds[0] = 0;
      super.distances[0] = 0;
      maxSpeed = GameConstants.truckMaxPower;
      Scene.maxDistance = GameConstants.truckMaxProgress;
      Scene.maxSeconds = GameConstants.truckMaxTime;
      this.offset = 0;
      Scene.waveLimit = GameConstants.truckWaveLimit;
      this.baseStep = GameConstants.truckRhythmSpeed;
      this.hitPenalty = GameConstants.truckBadStrikePowerLoss;
      this.friction = GameConstants.truckPowerLoss;
      this.kickSpeeds[1] = GameConstants.truckVeryGoodPower;
      this.kickSpeeds[4] = this.kickSpeeds[3] = this.kickSpeeds[2] = GameConstants.truckGoodPower;
   }

   /**
    * Reloads the same tuning as start but leaves speeds, distances and elapsedFrames as
    * super.loadState set them.
    */
   public final void loadState(DataInputStream stream) throws IOException {
      super.loadState(stream);
      maxSpeed = GameConstants.truckMaxPower;
      Scene.maxDistance = GameConstants.truckMaxProgress;
      Scene.maxSeconds = GameConstants.truckMaxTime;
      this.offset = 0;
      Scene.waveLimit = GameConstants.truckWaveLimit;
      this.baseStep = GameConstants.truckRhythmSpeed;
      this.hitPenalty = GameConstants.truckBadStrikePowerLoss;
      this.friction = GameConstants.truckPowerLoss;
      this.kickSpeeds[1] = GameConstants.truckVeryGoodPower;
      this.kickSpeeds[4] = this.kickSpeeds[3] = this.kickSpeeds[2] = GameConstants.truckGoodPower;
   }

   public final String getTitle() {
      return StrengthGame.eventNames[1];
   }

   public final String getSubtitle() {
      return StrengthGame.miscStrings[1];
   }

   /**
    * Returns true on every path; when endEvent returns true, scenery and HUD are still drawn but
    * no game state changes.
    */
   private boolean updateGame() {
      this.drawScenery();
      this.drawHud();
      if (this.endEvent()) {
         return true;
      } else {
         this.resetTimer();
         if (GameCanvas.keyEdge[7] == 0 && GameCanvas.keyEdge[9] == 0) {
            this.hitState = 0;
            // Example: friction 256, speed 512 and maxSpeed 1024 give ((256*512)>>8)/4 = 128, so
            // speed drops to 384. Clearing hitState here arms the next press.
            super.speeds[0] -= ((this.friction * super.speeds[0]) >> 8) / (maxSpeed >> 8);
         } else {
            // The bad-strike tests give the same result on every pass, so they either end the loop
            // on the first pass or never fire. Key 9 with a negative offset, or key 7 otherwise,
            // costs hitPenalty and shows zone 0's cue.
            for(int zone = 0; zone < this.thresholds.length; ++zone) {
               if (this.offset < 0) {
                  if (GameCanvas.keyEdge[9] != 0) {
                     this.launch(0, 5, this.offset);
                     GameCanvas.keyEdge[9] = 0;
                     super.speeds[0] -= this.hitPenalty;
                     break;
                  }
               } else if (GameCanvas.keyEdge[7] != 0) {
                  this.launch(0, 5, this.offset);
                  GameCanvas.keyEdge[7] = 0;
                  super.speeds[0] -= this.hitPenalty;
                  break;
               }

               // Because the test is strict and the offset is clamped to maxOffset, a marker
               // sitting exactly on the edge matches no zone and gives no kick.
               if (StrengthGame.abs(this.offset) < this.thresholds[zone] && this.hitState == 0) {
                  // Example: offset -160 is not under 105 or 150 but is under 176, so zone 2 adds
                  // truckGoodPower.
                  super.speeds[0] += this.kickSpeeds[zone];
                  this.launch(zone, 5, this.offset);
                  break;
               }
            }
         }

         // Clamping after the kick keeps penalties and the negative zone-0 kick from taking speed
         // below 0, and kicks from passing maxSpeed.
         super.speeds[0] = StrengthGame.min(maxSpeed, super.speeds[0]);
         super.speeds[0] = StrengthGame.max(0, super.speeds[0]);
         // With cheatOn the distance gain is shifted left by 4, making it 16 times larger.
         int shift = Flags.cheatOn ? 4 : 0;
         super.distances[0] += this.clampSpeed(super.speeds[0], powerScale) << shift;
         if (this.hitState == 0) {
            // The step grows by 2 for every 25600 of distance, up to 8: distance 76800 gives
            // 76800/100 = 768, and 768>>8 = 3, so the step is baseStep + 6.
            this.offset += this.markerDirection * (this.baseStep + 2 * StrengthGame.min(super.distances[0] / 100 >> 8, 4));
         }

         // the marker bounces back at either edge or after a hit
         if (StrengthGame.abs(this.offset) > this.maxOffset || this.hitState == 1) {
            // After an overshoot, offset is pinned to the edge it was heading toward; after a hit
            // it stays where it was hit. Either way the new direction points away from offset's
            // side, and offset 0 turns to -1.
            if (this.hitState == 0) {
               this.offset = this.markerDirection * this.maxOffset;
            }

            this.hitState = 0;
            this.markerDirection = this.offset >= 0 ? -1 : 1;
         }

         this.updateWave();
         // The second truck's speed decays by the same formula but gets no kick in this method.
         super.speeds[1] -= ((this.friction * super.speeds[1]) >> 8) / (maxSpeed >> 8);
         this.updateVelocity();
         ++super.elapsedFrames;
         return true;
      }
   }

   public final void recordScore() {
      super.recordScore();
   }

   /**
    * Sets hitState, stops every slot's cooldown, then puts the zone's cue, the cooldown and the
    * position into slot 0; cue 16 also queues track 0 when sound is on.
    */
   private void launch(int zone, int cooldown, int position) {
      this.hitState = 1;

      for(int slot = 0; slot < this.slotTypes.length; ++slot) {
         this.slotCooldowns[slot] = 0;
      }

      this.slotTypes[0] = StrengthGame.zoneCues[zone];
      this.slotCooldowns[0] = cooldown;
      this.slotValues[0] = position;
      if (StrengthGame.zoneCues[zone] == 16 && StrengthGame.soundOn == 1) {
         Flags.canvas.queueTrack(0);
      }

   }


   /**
    * Rounds toward zero to a multiple of 512, then divides by 256, so the result is even: 1300
    * becomes 1024 and then 4.
    */
   private static int tileToScreen(int value) {
      return (value / 512 * 512) >> 8;
   }

   public final void drawFrame() {
      this.drawScenery();
      this.drawHud();
   }

   private static void drawBackgroundTile(int x, int y) {
      GameCanvas.drawSprite(StrengthGame.truckPullSprites[19], x, y);
   }

   /**
    * Scrolls the world by the player's scaled distance, so the player's truck stays at x 0 while
    * the finish line and the other truck are placed relative to scroll.
    */
   private void drawScenery() {
      GameCanvas.fillRect(0, 0, 208, 208, -12235442);
      int width = Flags.scaleValue(super.distances[0]);
      int scroll = tileToScreen(width);
      int skyHeight = StrengthGame.truckPullSprites[21].height;
      int row1 = skyHeight + StrengthGame.truckPullSprites[20].height + 12;
      int row2 = row1 + 50;
      int row3 = row2 + 50;
      // The finish sits 100 units past maxDistance (25600 is 100<<8), and its 3-by-100 bar is
      // drawn only when x lies on the 208-pixel screen.
      int finishX = Flags.scaleValue(Scene.maxDistance + 25600 >> 8) - scroll + 16;
      if (finishX < 208 && finishX >= 0) {
         GameCanvas.fillRect(finishX - 3, row1, 3, 100, -1);
      }

      int x;
      // Starting at minus scroll modulo the tile width makes the tiles fill from the left edge:
      // scroll 100 with 64-pixel tiles starts at -36.
      for(x = (scroll / 64 * 64) - scroll; x < 208; x += 64) {
         drawBackgroundTile(x, row1);
         drawBackgroundTile(x, row2);
         drawBackgroundTile(x, row3);
      }

      int tileWidth = StrengthGame.truckPullSprites[21].width;

      for(x = (scroll / tileWidth * tileWidth) - scroll; x < 208; x += tileWidth) {
         GameCanvas.drawSprite(StrengthGame.truckPullSprites[21], x, 0);
      }

      tileWidth = StrengthGame.truckPullSprites[20].width;

      for(x = (scroll / tileWidth * tileWidth) - scroll; x < 208; x += tileWidth) {
         GameCanvas.drawSprite(StrengthGame.truckPullSprites[20], x, skyHeight);
      }

      // The other truck is placed at its own distance minus the player's scroll, uses the athlete
      // index one above the player's clamped to 0 to 2, and advances its frame every 512 scaled
      // units.
      drawTruck(tileToScreen(Flags.scaleValue(super.distances[1])) - scroll, 0, StrengthGame.clamp(StrengthGame.playerAthlete[StrengthGame.currentPlayer] + 1, 0, 2), Flags.scaleValue(super.distances[1]) / 512, 1);
      drawTruck(0, 64, StrengthGame.playerAthlete[StrengthGame.currentPlayer], width / 512, 0);
   }

   private void drawHud() {
      GameCanvas.drawSprite(StrengthGame.truckPullSprites[1], 208 - StrengthGame.truckPullSprites[1].width >> 1, 175);

      // only the first slot with a running cooldown is drawn
      for(int slot = 0; slot < this.slotCooldowns.length; ++slot) {
         if (this.slotCooldowns[slot] > 0) {
            // Counting down here makes the cooldown a frame count, and zeroing later slots keeps a
            // single cue alive.
            --this.slotCooldowns[slot];

            for(int later = slot + 1; later < this.slotCooldowns.length; ++later) {
               this.slotCooldowns[later] = 0;
            }

            // Maps an offset around centre x 104: 248*150 = 37200, >>1 gives 18600, >>8 gives 72,
            // so x is 176; the marker below uses the same scale.
            int slotX = 104 + ((this.slotValues[slot] * 150 >> 1) >> 8);
            GameCanvas.drawSpriteFlipped(StrengthGame.truckPullSprites[this.slotTypes[slot]], slotX, 181, StrengthGame.truckPullSprites[this.slotTypes[slot]].width, StrengthGame.truckPullSprites[this.slotTypes[slot]].height, 0, 0, 0);
            break;
         }
      }

      int markerX = 104 + (((this.offset * 150 / 2) >> 8) - (StrengthGame.truckPullSprites[2].width >> 1));
      GameCanvas.drawSpriteFlipped(StrengthGame.truckPullSprites[2], markerX, 173, StrengthGame.truckPullSprites[2].width, StrengthGame.truckPullSprites[2].height, 0, 0, 0);
      // Remaining time is passed as frames, at 20 per second of maxSeconds.
      drawTimeBox(137, 2, (Scene.maxSeconds * 20) - super.elapsedFrames);
      Flags.drawBar(3, 2, super.speeds[0], maxSpeed);
      this.animatePulse(104, 40, maxSpeed);
   }

   /**
    * Draws one rig at x, y: track tiles from x+128 to the screen edge, then the body and two
    * athlete sprites cut as slice bodyFrame of strips split into truckBodyFrames frames, a label
    * and two wheels. Mode 0 labels with the current player's entry, mode 1 with a fixed entry, and
    * any other mode reuses the static label from the previous call.
    */
   public static void drawTruck(int x, int y, int athlete, int frame, int mode) {
      int wheelFrame = frame % GameConstants.truckWheelFrames;
      int bodyFrame = frame % GameConstants.truckBodyFrames;
      GameCanvas.drawSprite(StrengthGame.truckPullSprites[17], x + 94, y + 64);

      for(int trackX = x + 128; trackX < 208; trackX += StrengthGame.truckPullSprites[18].width) {
         GameCanvas.drawSprite(StrengthGame.truckPullSprites[18], trackX, y + 70);
      }

      GameCanvas.drawSpriteFlipped(StrengthGame.truckPullSprites[0], x + 104, y + 54, StrengthGame.truckPullSprites[0].width / GameConstants.truckBodyFrames, StrengthGame.truckPullSprites[0].height, (StrengthGame.truckPullSprites[0].width / GameConstants.truckBodyFrames) * bodyFrame, 0, 0);
      GameImage sprite;
      GameCanvas.drawSpriteFlipped(sprite = StrengthGame.truckPullSprites[StrengthGame.frameGroupLow[athlete]], x + 104 + 24, y + 57, sprite.width / GameConstants.truckBodyFrames, sprite.height, (sprite.width / GameConstants.truckBodyFrames) * bodyFrame, 0, 0);
      GameCanvas.drawSpriteFlipped(sprite = StrengthGame.truckPullSprites[StrengthGame.frameGroupHigh[athlete]], x + 104 + 43, y + 54, sprite.width / GameConstants.truckBodyFrames, sprite.height, (sprite.width / GameConstants.truckBodyFrames) * bodyFrame, 0, 0);
      if (mode == 0) {
         label = StrengthGame.playerLabels[5 + StrengthGame.currentPlayer];
      }

      if (mode == 1) {
         label = StrengthGame.playerLabels[14];
      }

      // sprite still holds the frameGroupHigh sprite from the line above, so the label is centred
      // over that frame.
      StrengthGame.drawText(label, x + 104 + 43 + (((sprite.width / GameConstants.truckBodyFrames) - StrengthGame.textWidth(label, GameConstants.nameFont)) >> 1), (y + 54 - 2) - StrengthGame.lineHeight(GameConstants.nameFont), GameConstants.nameFont);
      GameCanvas.drawSprite(StrengthGame.truckPullSprites[6], x + (104 - StrengthGame.truckPullSprites[6].width), y - 12);
      // Both wheels show frame % truckWheelFrames as a quarter-width slice of sprite 7, placed 9
      // and 112 right of sprite 6's left edge.
      GameCanvas.drawSpriteFlipped(StrengthGame.truckPullSprites[7], x + (104 - StrengthGame.truckPullSprites[6].width) + 9, y + 71, (StrengthGame.truckPullSprites[7].width >> 2), StrengthGame.truckPullSprites[7].height, (wheelFrame * StrengthGame.truckPullSprites[7].width) >> 2, 0, 0);
      GameCanvas.drawSpriteFlipped(StrengthGame.truckPullSprites[7], x + (104 - StrengthGame.truckPullSprites[6].width) + 112, y + 71, (StrengthGame.truckPullSprites[7].width >> 2), StrengthGame.truckPullSprites[7].height, (wheelFrame * StrengthGame.truckPullSprites[7].width) >> 2, 0, 0);
   }

   static {
      powerScale = GameConstants.truckStartPower;
   }
}
