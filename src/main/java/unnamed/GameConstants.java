package unnamed;

public final class GameConstants
{
   public static int modeFlag;
   public static int modeAlt;
   
   public static int borderWidth;
   
   public static int logLiftMaxTime;
   
   public static int logLiftMaxProgress;
   
   public static int logLiftDifficultyIncrease;
   
   public static int logLiftPressStep;
   
   public static int defaultWaveLimit;
   
   public static int spriteGap;
   
   public static int hudLines;
   
   public static int truckWaveLimit;
   
   public static int memoryBudget;
   public static int memoryReserve;
   public static int frameLimit;
   public static int wheelAngle;
   public static int centerX;
   public static int minCoord;
   public static int coordSpan;
   public static int maxCoord;
   public static int fillColor;
   
   public static int fontSize;
   
   public static int cacheSize;
   
   public static int columnCount;
   
   public static int rowCount;
   
   public static int cellHeight;
   
   public static int cellWidth;
   
   public static int truckBodyFrames;
   
   public static int truckWheelFrames;
   
   public static int truckStartPower;
   
   public static int truckMaxPower;
   
   public static int truckMaxProgress;
   
   public static int truckMaxTime;
   
   public static int ramBytes;
   
   public static int truckPowerLoss;
   public static int truckBadStrikePowerLoss;
   public static int truckVeryGoodPower;
   
   public static int truckGoodPower;
   public static int truckRhythmSpeed;
   
   public static int stonesMaxTime;
   
   public static int stonesMaxProgress;
   public static int stonesStillTicks;
   public static int stonesBackgroundColor;
   
   public static int titleFont;
   public static int menuFont;
   public static int helpFont;
   public static int nameFont;
   public static int dialogFont;
   public static int bannerFont;
   
   public static int pageFont;
   
   public static int optionsFont;
   
   public static int tableFont;
   
   public static int helpLineLength;
   public static int bannerLineLength;
   public static int menuLineLength;
   public static int introLineLength;
   public static int descriptionLineLength;
   public static int creditsLineLength;

   public static int loadingBarHeight;
   public static int splashFrames;
   public static int initialFadeStep;

   public static int farmersMaxProgress;
   public static int farmersExtraKeyProgress;
   public static int farmersMaxTime;
   public static int farmersHitPower;
   public static int farmersPowerLoss;
   public static int farmersMaxPower;
   public static int farmersButtonSpeed;
   public static int farmersButtonRange;
    static
    {
         modeFlag = 1;
         modeAlt = 2;
         
         borderWidth = 5;
         // logLiftMaxTime is in 8-bit fixed point, so 3840 is 15 whole units. It is also
         // TurnScreen's baseTime.
         GameConstants.logLiftMaxTime = 3840;
         // logLiftMaxProgress is the progress total that TurnScreen counts toward. It equals 30
         // units of 512, inside the rangeTable span that ends at 25600.
         GameConstants.logLiftMaxProgress = 15360;
         // logLiftDifficultyIncrease is subtracted from the difficulty on reset and added back at
         // stage 1, so the difficulty starts from 0.
         GameConstants.logLiftDifficultyIncrease = 3;
         
         // logLiftPressStep is the amount each correct press removes from the counters. It also
         // scales stepSize.
         GameConstants.logLiftPressStep = 1;
         GameConstants.defaultWaveLimit = 5;
         GameConstants.spriteGap = 4;
         GameConstants.hudLines = 5;
         GameConstants.truckWaveLimit = 5;
         
         GameConstants.memoryBudget = 512000;
         // memoryReserve is one eighth of the budget: 512000 >> 3 = 64000.
         GameConstants.memoryReserve = GameConstants.memoryBudget >> 3;
         GameConstants.frameLimit = 60;
         GameConstants.wheelAngle = 770;

         GameConstants.centerX = 12800;
         GameConstants.minCoord = -512;
         GameConstants.maxCoord = 128;
         // coordSpan is derived as 128 - (-512) = 640, so it must be recomputed if either end
         // changes.
         GameConstants.coordSpan = GameConstants.maxCoord - GameConstants.minCoord;
         GameConstants.fillColor = 99;
      
         GameConstants.fontSize = 7;
         GameConstants.cacheSize = 1536;
         
         GameConstants.columnCount = 3;
         GameConstants.rowCount = 6;
         GameConstants.cellHeight = 12;
         
         GameConstants.cellWidth = 31;
         GameConstants.truckBodyFrames = 6;
         GameConstants.truckWheelFrames = 4;
         GameConstants.truckStartPower = 384;
         GameConstants.truckMaxPower = 1536;
         GameConstants.truckMaxProgress = 260000;

         GameConstants.truckMaxTime = 30;
         GameConstants.ramBytes = 76800;
         GameConstants.truckPowerLoss = 10;
         GameConstants.truckBadStrikePowerLoss = 58;
         GameConstants.truckVeryGoodPower = 119;
         
         GameConstants.truckGoodPower = 14;
         GameConstants.truckRhythmSpeed = 45;
         GameConstants.stonesMaxTime = 60;
         GameConstants.stonesMaxProgress = 40000;
         
         GameConstants.stonesStillTicks = 75;
         GameConstants.stonesBackgroundColor = -14269879;
         
         // The title, menu, help, banner and page fonts all follow modeFlag. With modeFlag 1 they
         // are all 0.
         GameConstants.titleFont = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.menuFont = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.helpFont = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.nameFont = 0;
         GameConstants.dialogFont = 0;
         
         GameConstants.bannerFont = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.pageFont = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.optionsFont = 0;
         
         GameConstants.tableFont = 0;
      
         GameConstants.helpLineLength = 18;
         GameConstants.bannerLineLength = 19;
         GameConstants.menuLineLength = 19;
         
          GameConstants.introLineLength = 19;
         GameConstants.descriptionLineLength = 20;
         GameConstants.creditsLineLength = 22;

         GameConstants.loadingBarHeight = 5;
         // The splash loop repaints without waiting, so each splash stays this many repaints.
         GameConstants.splashFrames = 40;
         GameConstants.initialFadeStep = 2;

         // The farmers walk is 10.00 M (256000) in 30 seconds. Each step on the due foot adds
         // 1280, so four steps a second give 256 a frame; power only moves the walker above
         // Scene.limit (384). A step with the marker in the middle zone adds 128 power and 8 is
         // lost each frame (160 a second), so three good steps a second (384) fill the 1024 cap
         // in a few seconds: 640 + 256 a frame reaches the line in about 15 seconds. Steps alone
         // need 1000 frames, and no steps never move, so both lose.
         GameConstants.farmersMaxProgress = 256000;
         GameConstants.farmersExtraKeyProgress = 1280;
         GameConstants.farmersMaxTime = 30;
         GameConstants.farmersHitPower = 128;
         GameConstants.farmersPowerLoss = 8;
         GameConstants.farmersMaxPower = 1024;
         // The marker swings 32 a frame between -256 and 256, a cycle of 32 frames; the middle
         // zone is the half within 128 of the centre.
         GameConstants.farmersButtonSpeed = 32;
         GameConstants.farmersButtonRange = 256;
    }
}
