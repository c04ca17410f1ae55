package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The farmers walk: keys 4 and 6 in turn step the athlete on, and a step taken while the marker
 * is in the middle zone adds power; lane 1 is the computer rival.
 */
public final class FarmersWalkEvent extends Scene {
   public static final int INDEX = 2;
   /**
    * counters is static, so every instance shares it, and it keeps its values across events until
    * resetAll zeroes it.
    */
   public static int[] counters = {0, 0, 0};
   public int extraKeyProgress;
   public int hitPower;
   public int powerLoss;
   public int maxPower;
   public int buttonSpeed;
   public int buttonRange;
   public int offset = 0;
   public int markerDirection = 1;
   // The foot that stepped last: 0 key 4, 1 key 6, -1 none yet.
   public int lastFoot = -1;
   public static String label;

   public static void resetAll() {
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
    * start and loadState load the same tuning values.
    */
   public final void start() {
      super.start();
      // A fresh start zeroes the clock, centres the marker and clears the last foot, so either key
      // can take the first step.
      super.elapsedFrames = 0;
      this.offset = 0;
      this.lastFoot = -1;
      this.loadTuning();
   }

   public final void loadState(DataInputStream stream) throws IOException {
      // Unlike start, restoring keeps offset, markerDirection and lastFoot as they are and only
      // reloads the tuning.
      super.loadState(stream);
      this.loadTuning();
   }

   private void loadTuning() {
      Scene.maxDistance = GameConstants.farmersMaxProgress;
      Scene.maxSeconds = GameConstants.farmersMaxTime;
      this.extraKeyProgress = GameConstants.farmersExtraKeyProgress;
      this.hitPower = GameConstants.farmersHitPower;
      this.powerLoss = GameConstants.farmersPowerLoss;
      this.maxPower = GameConstants.farmersMaxPower;
      this.buttonSpeed = GameConstants.farmersButtonSpeed;
      this.buttonRange = GameConstants.farmersButtonRange;
   }

   public final String getTitle() {
      return StrengthGame.eventNames[2];
   }

   public final String getSubtitle() {
      return StrengthGame.miscStrings[2];
   }

   private boolean updateGame() {
      this.drawFrame();
      if (this.endEvent()) {
         return true;
      }
      this.resetTimer();
      // the marker swings between -buttonRange and buttonRange, reversing at either end
      this.offset += this.markerDirection * this.buttonSpeed;
      // Clamping to the edge keeps the marker within plus or minus buttonRange. With range 256 and
      // speed 30, an offset of 240 would go to 270, so it is set to 256 and turns back.
      if (StrengthGame.abs(this.offset) >= this.buttonRange) {
         this.offset = this.markerDirection * this.buttonRange;
         this.markerDirection = -this.markerDirection;
      }
      int foot = -1;
      // Slot 7 is tested first, so if both keys come in one tick, foot 0 steps.
      if (GameCanvas.keyEdge[7] != 0) {
         foot = 0;
      } else if (GameCanvas.keyEdge[9] != 0) {
         foot = 1;
      }
      // Only the foot that is due steps; the same foot twice does nothing.
      if (foot != -1 && foot != this.lastFoot) {
         this.lastFoot = foot;
         // Every due step walks, in the zone or not; only the power depends on the marker.
         super.distances[0] += this.extraKeyProgress;
         // a step with the marker inside the middle half of its range adds power
         if (StrengthGame.abs(this.offset) < this.buttonRange >> 1) {
            super.speeds[0] += this.hitPower;
         }
      }
      // The loss applies every tick, after any hit, and the result is held to 0..maxPower. A hit
      // from 0 power leaves hitPower - powerLoss.
      super.speeds[0] = StrengthGame.clamp(super.speeds[0] - this.powerLoss, 0, this.maxPower);
      // The cheat multiplies each tick's distance gain by 16, as in the truck pull.
      int shift = Flags.cheatOn ? 4 : 0;
      // clampSpeed turns the power, measured against getLimit(), into distance that adds to what
      // the steps gave.
      super.distances[0] += this.clampSpeed(super.speeds[0], this.getLimit()) << shift;
      this.updateWave();
      // The rival's power falls by the same loss and is not clamped here.
      super.speeds[1] -= this.powerLoss;
      this.updateVelocity();
      // The clock runs at 20 ticks a second, and drawFrame shows maxSeconds * 20 minus this.
      ++super.elapsedFrames;
      return true;
   }

   public final void recordScore() {
      super.recordScore();
   }

   public final void drawFrame() {
      GameCanvas.fillRect(0, 0, 208, 208, -12235442);
      // The ground scrolls down as the player walks up the screen, one pixel per 800 of distance.
      int scroll = Flags.scaleValue(super.distances[0]) >> 8;
      GameImage tile = StrengthGame.farmersWalkSprites[0];
      // Starting at scroll % height - height puts the first row above the top, so the scrolling
      // ground shows no gap. Rows stop at 168, above the bar.
      for (int y = scroll % tile.height - tile.height; y < 168; y += tile.height) {
         for (int x = 0; x < 208; x += tile.width) {
            GameCanvas.drawSprite(tile, x, y);
         }
      }
      // The player stays at y 60, so the finish line sits the remaining distance above him and is
      // drawn only while it falls on the ground area.
      int finishY = 60 - (Flags.scaleValue(Scene.maxDistance) >> 8) + scroll;
      if (finishY >= 0 && finishY < 168) {
         GameCanvas.fillRect(0, finishY, 208, 3, -1);
      }
      int rivalY = 60 - (Flags.scaleValue(super.distances[1]) >> 8) + scroll;
      // The rival takes the next athlete, clamped to 2, so against athlete 2 both wear the same
      // head.
      drawScene(64, rivalY, walkFrame(super.distances[1]), StrengthGame.clamp(StrengthGame.playerAthlete[StrengthGame.currentPlayer] + 1, 0, 2), 1);
      drawScene(144, 60, walkFrame(super.distances[0]), StrengthGame.playerAthlete[StrengthGame.currentPlayer], 0);
      GameImage bar = StrengthGame.farmersWalkSprites[7];
      GameCanvas.drawSprite(bar, 208 - bar.width >> 1, 175);
      // Same scale as the truck's marker: an offset of 256 lands 75 pixels from the centre.
      int zone = (this.buttonRange >> 1) * 75 >> 8;
      // The green band spans the same half range the power test uses. Range 256 gives 128 * 75 >>
      // 8 = 37, a band from x 67 that is 74 wide.
      GameCanvas.fillRect(104 - zone, 185, zone << 1, 12, -16737980);
      GameImage marker = StrengthGame.farmersWalkSprites[8];
      // Subtracting half the sprite width centres the marker on its offset.
      GameCanvas.drawSprite(marker, 104 + (this.offset * 75 >> 8) - (marker.width >> 1), 183);
      this.drawTimeBox(137, 2, Scene.maxSeconds * 20 - super.elapsedFrames);
      Flags.drawBar(3, 2, super.speeds[0], this.maxPower);
      this.animatePulse(104, 40, this.maxPower);
   }

   // Frames 0-5 walk, one frame per 8 pixels walked; frame 6 stands before the first step.
   private static int walkFrame(int distance) {
      if (distance == 0) {
         return 6;
      }
      return (Flags.scaleValue(distance) >> 11) % 6;
   }

   /**
    * Draws athlete (0..2) at frame of the seven-frame tables, centred on x with its top at y:
    * left arm with its weight, body, head at the pivot, right arm. Mode 0 labels it as the
    * current player, mode 1 as the computer, and any other mode keeps the last label.
    */
   public static void drawScene(int x, int y, int frame, int athlete, int mode) {
      GameImage body = StrengthGame.farmersWalkSprites[1];
      GameImage arms = StrengthGame.farmersWalkSprites[2];
      GameImage weight = StrengthGame.farmersWalkSprites[6];
      int[] arm = StrengthGame.leftArmRects[frame];
      // Shifting back by half of the right arm's offset plus its width centres the figure on x.
      x -= StrengthGame.rightArmOffsets[frame][0] + StrengthGame.rightArmRects[frame][2] >> 1;
      int handX = x + StrengthGame.leftArmOffsets[frame][0];
      int handY = y + StrengthGame.leftArmOffsets[frame][1] + arm[3];
      // Drawing order sets the layers: left arm and weight behind the body, head over it, right
      // arm last and in front.
      StrengthGame.drawSprite(arms, handX, y + StrengthGame.leftArmOffsets[frame][1], arm);
      // The weight is centred across the arm's width and on the arm's lower end.
      GameCanvas.drawSprite(weight, handX + (arm[2] - weight.width >> 1), handY - (weight.height >> 1));
      StrengthGame.drawSprite(body, x + StrengthGame.bodyOffsets[frame][0], y + StrengthGame.bodyOffsets[frame][1], StrengthGame.bodyRects[frame]);
      GameImage head = StrengthGame.farmersWalkSprites[3 + athlete];
      int headX = x + StrengthGame.bodyPivots[frame][0];
      int headY = y + StrengthGame.bodyPivots[frame][1];
      GameCanvas.drawSpriteFlipped(head, headX, headY, StrengthGame.size[frame][0], StrengthGame.size[frame][1], 0, 0, 0);
      StrengthGame.drawSprite(arms, x + StrengthGame.rightArmOffsets[frame][0], y + StrengthGame.rightArmOffsets[frame][1], StrengthGame.rightArmRects[frame]);
      // label is static and shared, so a mode other than 0 or 1 draws whichever label was set
      // last.
      if (mode == 0) {
         label = StrengthGame.playerLabels[5 + StrengthGame.currentPlayer];
      }
      if (mode == 1) {
         label = StrengthGame.playerLabels[14];
      }
      int width = StrengthGame.textWidth(label, GameConstants.nameFont);
      // The label is centred over the head and ends 2 pixels above it.
      StrengthGame.drawText(label, headX + (StrengthGame.size[frame][0] - width >> 1), headY - 2 - StrengthGame.lineHeight(GameConstants.nameFont), GameConstants.nameFont);
   }
}
