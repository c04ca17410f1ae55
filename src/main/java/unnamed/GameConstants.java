package unnamed;

public final class GameConstants
{
   public static int modeFlag;
   public static int modeAlt;
   
   public static int borderWidth;
   
   public static int rowStride;
   
   public static int bufferSize;
   
   public static int hitRadius;
   
   public static int minStep;
   
   public static int maxStep;
   
   public static int spriteGap;
   
   public static int hudLines;
   
   public static int hudPad;
   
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
   
   public static int shadowX;
   
   public static int shadowY;
   
   public static int pageBytes;
   
   public static int chunkBytes;
   
   public static int storageLimit;
   
   public static int tickRate;
   
   public static int ramBytes;
   
   public static int iconWidth;
   public static int iconHeight;
   public static int listBase;
   
   public static int labelHeight;
   public static int labelWidth;
   
   public static int itemHeight;
   
   public static int dataLimit;
   public static int pulseRate;
   public static int colorMask;
   
   public static int soundEnabled;
   public static int musicEnabled;
   public static int vibrateEnabled;
   public static int selectedOption;
   public static int hoverOption;
   public static int keyRepeat;
   
   public static int keyLock;
   
   public static int pendingKey;
   
   public static int lastKey;
   
   public static int menuFirst;
   public static int menuSecond;
   public static int menuThird;
   public static int menuFourth;
   public static int menuFifth;
   public static int menuSixth;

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
         // rowStride is in 8-bit fixed point, so 3840 is 15 whole units. It is also TurnScreen's
         // baseTime.
         GameConstants.rowStride = 3840;
         // bufferSize is the progress total that TurnScreen counts toward. It equals 30 units of
         // 512, inside the rangeTable span that ends at 25600.
         GameConstants.bufferSize = 15360;
         // hitRadius is subtracted from the phase on reset and added back at stage 1, so the phase
         // starts from 0.
         GameConstants.hitRadius = 3;
         
         // minStep is the amount each correct press removes from the counters. It also scales
         // stepSize.
         GameConstants.minStep = 1;
         GameConstants.maxStep = 5;
         GameConstants.spriteGap = 4;
         GameConstants.hudLines = 5;
         GameConstants.hudPad = 5;
         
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
         GameConstants.shadowX = 6;
         GameConstants.shadowY = 4;
         GameConstants.pageBytes = 384;
         GameConstants.chunkBytes = 1536;
         GameConstants.storageLimit = 260000;

         GameConstants.tickRate = 30;
         GameConstants.ramBytes = 76800;
         GameConstants.iconWidth = 10;
         GameConstants.iconHeight = 58;
         GameConstants.listBase = 119;
         
         GameConstants.labelHeight = 14;
         GameConstants.labelWidth = 45;
         GameConstants.itemHeight = 60;
         GameConstants.dataLimit = 40000;
         
         GameConstants.pulseRate = 75;
         GameConstants.colorMask = -14269879;
         
         // The sound, music, vibrate, repeat and lock defaults all follow modeFlag. With modeFlag
         // 1 they are all 0.
         GameConstants.soundEnabled = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.musicEnabled = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.vibrateEnabled = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.selectedOption = 0;
         GameConstants.hoverOption = 0;
         
         GameConstants.keyRepeat = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.keyLock = 0 == GameConstants.modeFlag ? 1 : 0;
         GameConstants.pendingKey = 0;
         
         GameConstants.lastKey = 0;
      
         GameConstants.menuFirst = 18;
         GameConstants.menuSecond = 19;
         GameConstants.menuThird = 19;
         
          GameConstants.menuFourth = 19;
         GameConstants.menuFifth = 20;
         GameConstants.menuSixth = 22;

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
