/*
 * Runs the game on its own thread and owns its key input, drawing helpers and MIDI players. The
 * run loop draws a frame only when the canvas is shown and more than 50 ms have passed since the
 * last one. Each frame it updates key edges, paints synchronously through game.paint, then carries
 * out any stop or play request. Key events write keyState, and updateKeys turns that into
 * per-frame latched and edge arrays. The music calls only set pendingTrack or pendingStop, and the
 * game thread acts on them. The static draw helpers use the Graphics stored by paint, so they only
 * work during a paint.
 */
package unnamed;

import MILE.MILEENTRY;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * Full-screen canvas that owns the game thread, the per-frame key edge detection and the MIDI
 * players kept in game.tracks.
 */
public final class GameCanvas extends Canvas implements Runnable {
    
    /**
     * Created when the class loads, so the constructor has already filled the static game field by
     * the time anything reads it.
     */
    public static GameCanvas instance = new GameCanvas();
  
    private volatile Thread thread = null;
    
    public static StrengthGame game;
    
    /**
     * A nonzero value ends the outer loop once the current inner loop has exited.
     */
    static public int quit = 0;
    /**
     * A nonzero value ends the inner frame loop, and the outer loop then calls game.start again.
     */
    static public int endLoop = 0;
    /**
     * Counts frames that were actually drawn, not passes through the loop.
     */
    static public int frameCount;
    /**
     * Written by showNotify and hideNotify on the UI side and read by the game thread, hence
     * volatile.
     */
    public volatile int hidden = 0;
    public static Graphics graphics;
    
    /**
     * A rough image memory estimate that only loadImage adds to.
     */
    public int memoryUsed = 0;
    
    
    
    /**
     * At 0, playPending returns without playing, and the request is still cleared.
     */
    public int soundEnabled = 1;
    /**
     * A slot in game.tracks to start on the next frame, or -1 when nothing is queued.
     */
    public int pendingTrack = -1;
    /**
     * The slot that rewindTrack stops and rewinds on the next frame; stopMusic always uses slot 0.
     */
    public int pendingStop = -1;
    public String mediaPath;
    public boolean looping;
    public int currentTrack = -1;
    public int musicOn = 0;
    
    public static int[] keyState;
    public static int[] keyPrevious;
    public static int[] keyLatch;
    public static int[] keyEdge;
    
       
    static{
        
        // Slots 0..18 hold raw keys and slots 19..28 hold combined keys built in updateKeys.
        keyState = new int[29];
        keyPrevious = new int[29];
        keyLatch = new int[29];
        keyEdge = new int[29];
    }
    
    public GameCanvas(){

        game = new StrengthGame();
    }
    
    
    public final void start() {
        
	this.thread = new Thread(this);
	this.thread.start();
    }
    
    public final void pause() {
        
	Thread.yield();
    }
    
    /**
     * The MIDlet starts this thread before startApp puts the canvas on the display, so loading
     * waits here until the canvas is shown and the splash repaints reach the screen.
     */
    public final void beginLoading() {
        while (!isShown()) {
            pause();
        }
    }

    public final void showNotify() {

        hidden = 0;
    }


    
    /**
     * Stops and rewinds slot 0 right away instead of waiting for the frame loop, which skips work
     * while hidden. It also clears the keys, because a key held during hiding may never send its
     * release.
     */
    public final void hideNotify() {
	
        hidden = 1;

        StrengthGame.pause();

        try
	{
		// stopMusic sets pendingStop to 0, which rewindTrack reads on the next line.
		stopMusic();
		rewindTrack();
	}
	catch (Exception exception)
	{
	}
	clearKeys();
    }



    
    
  /**
   * Outer loop restarts the game whenever endLoop becomes nonzero, and exits to MILEENTRY.quit()
   * only once quit is nonzero.
   */
  public final void run() {
      long lastFrame = 0L;

      while (quit == 0)
      {
        setFullScreenMode(true);
        sizeChanged(208, 208);
        game.start(this);
        // Cleared after game.start returns, so any earlier restart request is discarded.
        endLoop = 0;
         while (endLoop == 0) {
          if (hidden == 0) {
           long now = System.currentTimeMillis();
           // Example: with the last frame at 1000 ms, nothing happens at 1050, and a frame runs at
           // 1051.
           if (isShown() && now - lastFrame > 50L) {
            GameCanvas.updateKeys();
            lastFrame = now;
            repaint();
            serviceRepaints();
            Thread.yield();
            // The stop is handled before the music check below, and stopMusic has already set
            // musicOn to 0, so the stopped track is not queued again.
            if (pendingStop != -1) {
             rewindTrack();
             pendingStop = -1;
            }
            // While music is on and the current track has stopped playing (400 is the started
            // state), track 0 is queued again, looping.
            if (musicOn == 1 && currentTrack != -1 && game.tracks[currentTrack] != null && game.tracks[currentTrack].player != null && game.tracks[currentTrack].player.getState() != 400) {
             pendingTrack = 0;
             looping = true;
            }
            // pendingTrack is reset even when playPending returns early, so the request is dropped
            // rather than retried.
            if (pendingTrack != -1) {
             playPending();
             pendingTrack = -1;
            }
            GameCanvas.frameCount++;
           }
           Thread.yield();
          }
         }


      }
    // Reached only after quit is nonzero and the last inner loop has ended.
    MILEENTRY.quit();
  }

    
    /**
     * Stores g in the static field that the draw helpers use, and skips game painting while
     * hidden.
     */
    public final void paint(Graphics g) {

        if (this.hidden == 0) {
	    
	    graphics = g;
            
            game.paint(this);
        }	
    }
    
    

    /**
     * Returns a non-null gameImage unchanged, so repeated calls load once. It appends ".png" and
     * returns null if loading fails. memoryUsed grows by two bytes per pixel, for example 40x30
     * adds 2400.
     */
    public final GameImage loadImage(GameImage gameImage, String path) {
        if (gameImage !=null) return gameImage;
     
       try{ gameImage = new GameImage();
            gameImage.image = Image.createImage(path + ".png");
            }catch(Exception e){
            return null;
            }
        
        gameImage.width = gameImage.image.getWidth();
        gameImage.height = gameImage.image.getHeight();
        memoryUsed += (gameImage.width * gameImage.height) * 2;
        
        return gameImage;
    }
    
    
    
    /**
     * Returns its argument unchanged.
     */
    public final static GameImage passThrough(GameImage gameImage) {
        return gameImage;
    }

    /**
     * Copies the w by h region at (x2, y2) of the image to (x, y). It clips to the destination
     * rectangle and draws the whole image shifted by (-x2, -y2).
     */
    public static void drawSpriteFlipped(GameImage gameImage, int x, int y, int w, int h, int x2, int y2, int flag) {
	DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
	int flip = 0;

        
        if (gameImage == null) {return;}
        if (gameImage.image==null) {return;}
        
	// Flag bit 1 mirrors horizontally, and the region's left edge then lies at width - x2 - w in
	// the mirrored image. Example: width 64, x2 8 and w 16 give 40.
	if ((flag & 1) == 1) {
	    flip = 0x2000;
	    x2 = (gameImage.width - x2 - w);
	}
	// Bit 2 does the same vertically using the height, and both bits together combine the flips.
	if ((flag & 2) == 2) {
	    flip |= 0x4000;
	    y2 = (gameImage.height - y2 - h);
	}
	
        graphics.setClip(x, y, w, h);
        graphics.clipRect(x, y, w, h);
        
        if(flip != 0){
        dg.drawImage(gameImage.image, x - x2, y - y2, (Graphics.TOP|Graphics.LEFT), flip);
        }else{
        graphics.drawImage(gameImage.image, x - x2, y - y2, (Graphics.TOP|Graphics.LEFT));
        }       
    }


    /**
     * Draws the whole image at (x, y), clipped to its own bounds.
     */
    public static void drawSprite(GameImage gameImage, int x, int y) {

        if (gameImage == null) {return;}
        if (gameImage.image==null) {return;}

        graphics.setClip(x, y, gameImage.width, gameImage.height);
        graphics.clipRect(x, y, gameImage.width, gameImage.height);

        graphics.drawImage(gameImage.image, x, y, (Graphics.TOP|Graphics.LEFT));
    }


    /**
     * Resets the clip to the full 208x208 area, because the sprite helpers leave a clip as small
     * as the last sprite. setARGBColor makes the top byte of color act as alpha.
     */
    public static void fillRect(int x, int y, int w, int h, int color) {

        DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

        graphics.setClip(0, 0, 208, 208);
        dg.setARGBColor(color);
        graphics.fillRect(x, y, w, h);
    }



    
        
    /**
     * Forces a synchronous paint unless hidden, and always yields.
     */
    public final void repaintNow() {
	
        if (hidden == 0) {
            repaint();
	    serviceRepaints();
        }
	Thread.yield();
    }
    
      
    
    
    /**
     * Only loads the file into slot 0 with ".MID" appended; startMusic is what plays it.
     */
    public final void playSong(String path){
        
        loadPlayer(0,path, "audio/midi", "MID");
    }

    
    
    
    /**
     * Queues slot 0 to loop on the next frame, and musicOn keeps requeueing it whenever the
     * current track is not started.
     */
    public final void startMusic(){
        
        
        pendingTrack = 0;
        looping = true;
        musicOn = 1;
        
    }
    
    
    public final void stopMusic(){
        
        
        pendingStop = 0;
        musicOn = 0;
        
    }
    
    
     /**
      * Stops the started track and deallocates the current one before starting the queued slot.
      * currentTrack takes the new index even when that slot has no player. A loop count of -1
      * repeats without end, and 1 plays once. All player errors are ignored.
      */
     private void playPending() {
         
        if (this.hidden != 0) {
	    return;
        }
        
        if(soundEnabled == 0)return;
        
	// IF PLAYING MUSIC STOP IT
	if(currentTrack != -1){
	
            if (game.tracks[currentTrack] != null && game.tracks[currentTrack].player != null) {
	        if (game.tracks[currentTrack].player.getState() == 400) {
	            try {
	                game.tracks[currentTrack].player.stop();
	            }catch (Exception ex) {}
	        }
	        try {
	            game.tracks[currentTrack].player.deallocate();
	        }catch (Exception ex) {}
            }
        }
        
        
	// START PLAYER
	currentTrack = pendingTrack;
	
        if (game.tracks[pendingTrack] != null && game.tracks[pendingTrack].player != null) {
            try {
                game.tracks[pendingTrack].player.prefetch();
                game.tracks[pendingTrack].player.setLoopCount(looping ? -1 : 1);
                game.tracks[pendingTrack].player.start();
            }catch (Exception ex) {}
	}
	
        
    }
     
       
     
    /**
     * Stops the track if it is started, then moves it back to time 0 so the next start plays from
     * the beginning.
     */
    private void rewindTrack() {

        if (game.tracks[pendingStop] != null && game.tracks[pendingStop].player != null) {
            try {
	    if (game.tracks[pendingStop].player.getState() == 400) {
	        game.tracks[pendingStop].player.stop();
	    }
	    game.tracks[pendingStop].player.setMediaTime(0L);
            }catch (Exception ex) {}
        }
    }
    
    
    
    /**
     * Fills slots 1..7 from /S0../S6. Slot 0 is left to playSong, and queueTrack(i) plays slot
     * i+1.
     */
    public final void loadTracks(){
         
        game.tracks[1] = loadPlayer(1, "/S0", "audio/midi", "MID");
        game.tracks[2] = loadPlayer(2, "/S1", "audio/midi", "MID");
        game.tracks[3] = loadPlayer(3, "/S2", "audio/midi", "MID");
        game.tracks[4] = loadPlayer(4, "/S3", "audio/midi", "MID");
        game.tracks[5] = loadPlayer(5, "/S4", "audio/midi", "MID");
        game.tracks[6] = loadPlayer(6, "/S5", "audio/midi", "MID");
        game.tracks[7] = loadPlayer(7, "/S6", "audio/midi", "MID");
    
    }

     
    
    /**
     * Waits while hidden before each player step. It closes any old player in the slot, then
     * creates, realizes and rewinds a new one. If a step fails, the slot keeps an AudioHolder
     * whose player may be null or unrealized, and the play paths skip a null player. The holder is
     * returned, and callers store it back into the same slot.
     */
    private AudioHolder loadPlayer(int index, String path, String contentType, String extension) {
        
	mediaPath = path + "." + extension;
	
	while (this.hidden != 0) {
	    pause();
        }
        
	// KILL PREVIOUS
	if (game.tracks[index] != null && game.tracks[index].player != null) {
	    try {
		game.tracks[index].player.stop();
		game.tracks[index].player.deallocate();
		game.tracks[index].player.close();
	    }catch (Exception exception) {}
	    game.tracks[index].player = null;
	}
	game.tracks[index] = null;
	
	
        
	// NEW PLAYER
	game.tracks[index] = new AudioHolder();
	InputStream inputStream = getClass().getResourceAsStream(mediaPath);
	try {
            while (this.hidden != 0) {
		pause();
	    }
	    game.tracks[index].player = Manager.createPlayer(inputStream, contentType);
	    while (this.hidden != 0) {
		pause();
            }
	    game.tracks[index].player.realize();
            while (this.hidden != 0) {
		pause();
	    }
	    game.tracks[index].player.setMediaTime(0L);
            inputStream.close();
	}catch (Exception exception) {
	    try {
		inputStream.close();
	    }catch (Exception e) {}
	}
        
	return game.tracks[index];
    }

    
    
    /**
     * Plays once, not looping. If musicOn is 1, the frame loop requeues slot 0 as looping once
     * this track stops.
     */
    public final void queueTrack(int index) {
	this.pendingTrack = index + 1;
        this.looping = false;
    }

    
    
    /**
     * keyPrevious receives last frame's latch and keyLatch receives the current keyState, with the
     * combined slots rebuilt in both. keyEdge is 1 only on the frame a slot goes from 0 to
     * nonzero. Example: holding 5 sets edge[8] on the first frame and clears it on the next.
     */
    private static void updateKeys() {
        
        // Slots 19..28 merge a direction or action key with its number-key equivalent
        for (int i = 0; i < 29; i++) { keyPrevious[i] = keyLatch[i];}
        // Slot 19 is up (-1) or 2, 20 is down or 8, 21 is left or 4, and 22 is right or 6.
        keyPrevious[19] = keyLatch[0] | keyLatch[5];
        keyPrevious[20] = keyLatch[1] | keyLatch[11];
        keyPrevious[21] = keyLatch[2] | keyLatch[7];
        keyPrevious[22] = keyLatch[3] | keyLatch[9];
        keyPrevious[23] = keyLatch[8] | keyLatch[18] | keyLatch[16];
        // Slot 18 is overwritten as 5 or select, so pressing 5 also counts as select. Slot 23 adds
        // the -6 soft key to these.
        keyPrevious[18] = keyLatch[8] | keyLatch[18];
        keyPrevious[25] = keyLatch[11];
        keyPrevious[26] = keyLatch[14];
        keyPrevious[24] = keyLatch[13];
        keyPrevious[27] = keyLatch[4];
        keyPrevious[28] = keyLatch[6];

        for (int i = 0; i < 29; i++) {keyLatch[i] = keyState[i];}
        keyLatch[19] = keyState[0] | keyState[5];
        keyLatch[20] = keyState[1] | keyState[11];
        keyLatch[21] = keyState[2] | keyState[7];
        keyLatch[22] = keyState[3] | keyState[9];
        keyLatch[23] = keyState[8] | keyState[18] | keyState[16];
        keyLatch[18] = keyState[8] | keyState[18];
        keyLatch[25] = keyState[11];
        keyLatch[26] = keyState[14];
        keyLatch[24] = keyState[13];
        keyLatch[27] = keyState[4];
        keyLatch[28] = keyState[6];

        int key = 0;
        do{
            
            if (keyLatch[key] != 0 && keyPrevious[key] == 0)
            keyEdge[key] = 1;
            else
            keyEdge[key] = 0;
             ++key;
        
        }while (key < 29);
	    
    }
    
        
    /**
     * Zeroes every raw slot keyPressed can set, so the next updateKeys reads all keys as released
     * and produces no edges.
     */
    private static void clearKeys() {
        
        keyState[0] = 0;
        keyState[1] = 0;
        keyState[2] = 0;
        keyState[3] = 0;
        keyState[18] = 0;
        keyState[16] = 0;
        keyState[17] = 0;
        keyState[4] = 0;
        keyState[5] = 0;
        keyState[6] = 0;
        keyState[7] = 0;
        keyState[8] = 0;
        keyState[9] = 0;
        keyState[10] = 0;
        keyState[11] = 0;
        keyState[12] = 0;
        keyState[13] = 0;
        keyState[14] = 0;
        keyState[15] = 0;
        keyState[19] = 0;
        keyState[20] = 0;
        keyState[21] = 0;
        keyState[22] = 0;
        keyState[23] = 0;
       
    }
    

    // -1..-4: up, down, left, right; -5: select; -6/-7: left/right soft key
    public final void keyPressed(int keyCode){
	
        switch(keyCode){
            case Canvas.KEY_NUM0: keyState[13] = 1; break;
	    case Canvas.KEY_NUM1: keyState[4] = 1; break;
	    case Canvas.KEY_NUM2: keyState[5] = 1; break;
	    case Canvas.KEY_NUM3: keyState[6] = 1; break;
	    case Canvas.KEY_NUM4: keyState[7] = 1; break;
            case Canvas.KEY_NUM5: keyState[8] = 1; break;
	    case Canvas.KEY_NUM6: keyState[9] = 1; break;
	    case Canvas.KEY_NUM7: keyState[10] = 1; break;
	    case Canvas.KEY_NUM8: keyState[11] = 1; break;
	    case Canvas.KEY_NUM9: keyState[12] = 1; break;
	    case -6: keyState[16] = 1; break;
            case -7: keyState[17] = 1; break;
            case -5: keyState[18] = 1; break;
            case -1: keyState[0] = 1; break;
            case -2: keyState[1] = 1; break;
            case -3: keyState[2] = 1; break;
            case -4: keyState[3] = 1; break;
            case Canvas.KEY_STAR: keyState[14] = 1; break;
            case Canvas.KEY_POUND: keyState[15] = 1; break;
	}
    }
    
    
    /**
     * Mirrors keyPressed, and codes it does not list are ignored.
     */
    public final void keyReleased(int keyCode){
	
        switch(keyCode){
            case Canvas.KEY_NUM0: keyState[13] = 0; break;
	    case Canvas.KEY_NUM1: keyState[4] = 0; break;
	    case Canvas.KEY_NUM2: keyState[5] = 0; break;
	    case Canvas.KEY_NUM3: keyState[6] = 0; break;
	    case Canvas.KEY_NUM4: keyState[7] = 0; break;
            case Canvas.KEY_NUM5: keyState[8] = 0; break;
	    case Canvas.KEY_NUM6: keyState[9] = 0; break;
	    case Canvas.KEY_NUM7: keyState[10] = 0; break;
	    case Canvas.KEY_NUM8: keyState[11] = 0; break;
	    case Canvas.KEY_NUM9: keyState[12] = 0; break;
	    case -6: keyState[16] = 0; break;
            case -7: keyState[17] = 0; break;
            case -5: keyState[18] = 0; break;
            case -1: keyState[0] = 0; break;
            case -2: keyState[1] = 0; break;
            case -3: keyState[2] = 0; break;
            case -4: keyState[3] = 0; break;
            case Canvas.KEY_STAR: keyState[14] = 0; break;
            case Canvas.KEY_POUND: keyState[15] = 0; break;
	}
    }
    
    
     /**
      * Reads at most buffer.length bytes in a single read and returns buffer.length even if fewer
      * arrived; 0 means the read failed.
      */
     public final int readResource(String path, byte[] buffer) {
        try {         
            InputStream inputStream = getClass().getResourceAsStream(path);
            // A missing resource gives a null stream, and the read then throws, which the catch
            // turns into 0. Bytes past the amount read keep their old contents.
            inputStream.read(buffer, 0, buffer.length);
            inputStream.close();
	}catch (Exception exception) {
	    return 0;
	}
        return buffer.length;
    }
    
       
}
