/*
 * Runs one event screen as a phase state machine that update() steps once per frame: intro (1),
 * help (4), fade-in (5), countdown and play (3), pause (2), quit confirm (7) and the wait after
 * the result (0). Subclasses such as Scene supply the titles, the per-frame play step, the drawing
 * and the scoring through the abstract methods. setup must be called before start and update, and
 * start resets the per-run counters. update returns false once the exit fade has finished or
 * advance() returns false. canvas, exiting, redraw, redrawTable and cheatOn are static and so
 * shared by every instance, while the fade step lives on the StrengthGame object.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Flags {
    /**
     * Set by setup and used only to queue sound tracks; being static, the last setup call wins for
     * all instances.
     */
    public static GameCanvas canvas;
    /**
     * Each start() adds one, and each constructor sets it back to 0.
     */
    public static int startCount;
    public StrengthGame game;
    /**
     * The state that update() dispatches on; any value other than 0, 1, 2, 4, 5 and 7 takes the
     * countdown-and-play path, and 3 is the value used for it.
     */
    public int phase;
    /**
     * Counts the countdown frames from 0 up to 60; play starts once it reaches 60.
     */
    public int timer;
    public int won;
    /**
     * Counts frames of the end sequence; Scene.endEvent caps it at 32.
     */
    public int endFrames;
    /**
     * Once set, update() runs the exit fade instead of advance(); start() clears it.
     */
    public static boolean exiting;
    public String introText;
    public static boolean redraw;
    /**
     * Set by start() so the results table is drawn again; Scene.drawIntro clears it after drawing.
     */
    public static boolean redrawTable;
    /**
     * Scene.endEvent sets this to 1 when time runs out; in phase 0 it can mark the player as out.
     */
    public int failed;
    public static boolean cheatOn = false;
    public int comboIndex;
    /**
     * Indexes into GameCanvas.keyEdge that must be pressed in this order to turn the cheat on.
     */
    public int[] comboKeys;
    public int helpPage;
    
    public Flags() {
        this.introText = null;
        this.failed = 0;
        this.comboIndex = 0;
        this.comboKeys = new int[] { 5, 7, 6, 5, 11 };
        this.helpPage = 0;
        this.won = 0;
        this.endFrames = 0;
        // Resets the shared counter, so it counts starts since the most recent construction of any
        // subclass.
        Flags.startCount = 0;
    }
    
    /**
     * Must run before start(), update() or any draw helper, since they use canvas and game.
     */
    public final void setup(final StrengthGame game, final GameCanvas canvas) {
        Flags.canvas = canvas;
        this.game = game;
    }
    
    /**
     * introText is rebuilt on every start so it follows currentPlayer and careerMode.
     */
    public void start() {
        Flags.redrawTable = true;
        this.timer = 0;
        this.phase = 1;
        this.won = 0;
        this.endFrames = 0;
        this.failed = 0;
        Flags.exiting = false;
        this.introText = this.buildIntroText();
        ++Flags.startCount;
    }
    
    public abstract boolean canContinue();
    
    public abstract String getTitle();
    
    public abstract String getSubtitle();
    
    public abstract int checkButton(final int slot);
    
    public abstract void drawFrame();
    
    public abstract boolean advance();
    
    public abstract void recordScore();
    
    public abstract void placeObjects();
    
    /**
     * Subclasses append their own fields after these five, and loadState must read them back in
     * exactly this order.
     */
    public void saveState(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.phase);
        dataOutputStream.writeInt(this.timer);
        dataOutputStream.writeInt(this.won);
        dataOutputStream.writeInt(this.endFrames);
        dataOutputStream.writeInt(this.failed);
    }
    
    public void loadState(final DataInputStream dataInputStream) throws IOException {
        this.phase = dataInputStream.readInt();
        this.timer = dataInputStream.readInt();
        this.won = dataInputStream.readInt();
        this.endFrames = dataInputStream.readInt();
        this.failed = dataInputStream.readInt();
    }
    
    /**
     * The subtitle is added only when careerMode is set. playerLabels is indexed from 2 by
     * currentPlayer.
     */
    public String buildIntroText() {
        if (StrengthGame.careerMode) {
            return this.getTitle() + "\n\n" + StrengthGame.playerLabels[2 + StrengthGame.currentPlayer] + "\n\n" + this.getSubtitle();
        }
        return this.getTitle() + "\n\n" + StrengthGame.playerLabels[2 + StrengthGame.currentPlayer];
    }
    
    /**
     * Does nothing on an empty array.
     */
    public static void fill(final int[] array, final int value) {
        for (int i = 0; i < array.length; ++i) {
            array[i] = value;
        }
    }
    
    /**
     * First, a nonzero checkButton for the current player forces the exit path from any phase.
     * That path does not reset fadeStep, so the fade picks up from whatever value it last had.
     */
    public final boolean update() {
        if (this.checkButton(StrengthGame.currentPlayer) != 0) {
            Flags.exiting = true;
            this.phase = 3;
        }
        if (this.phase == 2) {
            // True means Quit was confirmed and musicPlaying is already cleared. Without a save, the
            // confirm dialog (phase 7) comes first.
            if (this.updatePauseMenu()) {
                if (StrengthGame.careerMode) {
                    StrengthGame.setState(1);
                }
                else {
                    this.phase = 7;
                }
            }
            return true;
        }
        if (this.phase == 7) {
            final int choice = this.game.confirm(11, 23);
            if (choice == 1) {
                this.game.back();
            }
            if (choice == 0) {
                this.phase = 2;
            }
            return true;
        }
        // This branch has no return. After setting phase 3 it falls through to the exiting check,
        // so the exit fade starts in the same frame.
        if (this.phase == 0) {
            if (GameCanvas.keyEdge[18] == 0) {
                return true;
            }
            // Event 0 is exempt: a failure there never puts the player out.
            if (StrengthGame.currentEvent != 0 && this.failed == 1 && StrengthGame.careerMode) {
                StrengthGame.playerOut[StrengthGame.currentPlayer] = true;
            }
            this.recordScore();
            Flags.exiting = true;
            this.game.fadeStep = 0;
            this.phase = 3;
        }
        if (this.phase == 1) {
            StrengthGame.drawBackground();
            if (StrengthGame.currentEvent == 3) {
                // Shift binds looser than subtraction, so this is (208 - width) / 2. For example,
                // a 48-pixel sprite lands at x 80, centred across 208 pixels.
                GameCanvas.drawSprite(StrengthGame.stonesSprites[10], 208 - StrengthGame.stonesSprites[10].width >> 1, 30);
                StrengthGame.drawWrapped(this.introText, 30 + (StrengthGame.stonesSprites[10].height + (StrengthGame.lineHeight(GameConstants.dialogFont) << 1)), GameConstants.introLineLength, GameConstants.dialogFont);
            }
            else {
                StrengthGame.drawWrapped(this.introText, 30, GameConstants.introLineLength, GameConstants.dialogFont);
            }
            StrengthGame.drawText(StrengthGame.texts[21], 2, 208 - StrengthGame.lineHeight(0), 0);
            // Entering help always clears the cheat and the round selector, so the combo must be
            // entered again on each visit.
            if (GameCanvas.keyEdge[16] != 0) {
                Flags.cheatOn = false;
                this.game.roundChoice = false;
                this.comboIndex = 0;
                this.phase = 4;
                this.helpPage = 0;
            }
            if (GameCanvas.keyEdge[18] != 0) {
                this.phase = 5;
                this.game.fadeStep = 0;
            }
            return true;
        }
        if (this.phase == 4) {
            StrengthGame.drawBackground();
            if (Flags.cheatOn) {
                StrengthGame.drawText("CHEAT ON", 208 - StrengthGame.textWidth("CHEAT ON", 0) >> 1, 40, 0);
            }
            if (!Flags.cheatOn) {
                StrengthGame.drawWrapped((this.helpPage == 0) ? StrengthGame.eventInfo[StrengthGame.currentEvent] : StrengthGame.extraStrings[StrengthGame.currentEvent], 40, GameConstants.helpLineLength, GameConstants.helpFont);
                // Entering the key sequence in comboKeys turns the cheat on; any other key restarts it
                if (GameCanvas.keyEdge[this.comboKeys[this.comboIndex]] == 0) {
                    // A frame where the expected key has no edge but some other key does restarts
                    // the sequence, and a frame with no key at all keeps the progress.
                    for (int i = 0; i < GameCanvas.keyEdge.length; ++i) {
                        if (GameCanvas.keyEdge[i] != 0) {
                            this.comboIndex = 0;
                            break;
                        }
                    }
                }
                else if (++this.comboIndex >= this.comboKeys.length) {
                    Flags.cheatOn = true;
                    this.game.roundChoice = true;
                }
            }
            // lastPage means the next key 17 leaves help. It is true on the second page, and also
            // at once for event 2 and up or variant 0, in which case the second page is never
            // shown. Label 47 or 45 shows which case applies.
            final boolean lastPage = this.helpPage == 1 || StrengthGame.currentEvent >= 2 || StrengthGame.variant == 0;
            final int label = lastPage ? 47 : 45;
            StrengthGame.drawText(StrengthGame.texts[label], 206 - StrengthGame.textWidth(StrengthGame.texts[label], 0), 208 - StrengthGame.lineHeight(0), 0);
            // The first press moves to the second page (helpPage 1). A press with lastPage set
            // returns to the intro.
            if (GameCanvas.keyEdge[17] != 0) {
                if (lastPage) {
                    this.phase = 1;
                }
                this.helpPage = 1;
            }
            return true;
        }
        if (this.phase == 5) {
            // Holding timer at 0 here means the countdown starts from 3 once drawFade moves to
            // phase 3.
            this.timer = 0;
            this.drawFade();
            return true;
        }
        // From here on the phase is the play phase (3). For example, timer 25 shows 3 - 25 / 20 =
        // 2.
        if (this.timer < 60) {
            Flags.redraw = true;
            this.drawFrame();
            Flags.redraw = true;
            // Countdown 3, 2, 1 over 60 frames
            final String countdown = new StringBuffer().append("").append(3 - this.timer / 20).toString();
            StrengthGame.drawText(countdown, 208 - StrengthGame.textWidth(countdown, 3) >> 1, 81, 3);
            StrengthGame.drawText(StrengthGame.playerLabels[2 + StrengthGame.currentPlayer], 208 - StrengthGame.textWidth(StrengthGame.playerLabels[2 + StrengthGame.currentPlayer], 0) >> 1, 123, 0);
            StrengthGame.drawText(StrengthGame.athleteNames[StrengthGame.playerAthlete[StrengthGame.currentPlayer]], 208 - StrengthGame.textWidth(StrengthGame.athleteNames[StrengthGame.playerAthlete[StrengthGame.currentPlayer]], 0) >> 1, 123 + StrengthGame.lineHeight(0), 0);
            ++this.timer;
            // Track 3 is queued when timer reaches 1, 21 and 41, one tick per digit, and track 4
            // is queued when it reaches 60.
            if (this.timer >= 60) {
                if (StrengthGame.soundOn == 1) {
                    Flags.canvas.queueTrack(4);
                }
            }
            else if (this.timer % 20 == 1 && StrengthGame.soundOn == 1) {
                Flags.canvas.queueTrack(3);
            }
            // Key 18 skips the rest of the countdown, and the next frame goes straight to play.
            if (GameCanvas.keyEdge[18] != 0) {
                this.timer = 60;
                Flags.redraw = true;
            }
            return true;
        }
        if (Flags.exiting) {
            // fadeOut returns true only on the frame the fade completes, and update then returns
            // false to end the screen.
            if (!this.fadeOut()) {
                return true;
            }
            return false;
        }
        else {
            // Opening the pause menu highlights item 0, and advance() still runs on this frame.
            if (GameCanvas.keyEdge[17] != 0) {
                StrengthGame.dialogHilite = 0;
                this.phase = 2;
            }
            return this.advance();
        }
    }
    
    /**
     * With fadeStep reset to 0, the steps run 0, 2, …, 32. When it reaches 34 it is pulled back to
     * 32 and drawn once more, and that frame returns true, about 17 frames after the start.
     */
    public final boolean fadeOut() {
        boolean done = false;
        if (this.game.fadeStep > 32) {
            this.game.fadeStep = 32;
            done = true;
        }
        this.drawFade();
        return done;
    }
    
    /**
     * fadeStep rises by 2 per frame. Below 32 only the transition is drawn (last argument 64);
     * from 32 the play frame is drawn under it (128). At 64 the phase becomes 3 and the method
     * returns false, so a fade-in from 0 lasts 32 frames.
     */
    public final boolean drawFade() {
        if (this.game.fadeStep >= 32) {
            Flags.redraw = true;
            this.drawFrame();
            StrengthGame.drawTransition(StrengthGame.titleSprites[2], 104, 104, this.game.fadeStep, 128);
        }
        else {
            StrengthGame.drawTransition(StrengthGame.titleSprites[2], 104, 104, this.game.fadeStep, 64);
        }
        this.game.fadeStep += 2;
        if (this.game.fadeStep >= 64) {
            this.phase = 3;
            return false;
        }
        return true;
    }
    
    /**
     * frames is divided by 20, the same frames-per-step as the countdown, before formatTime.
     */
    public final void drawTimeBox(final int x, final int y, final int frames) {
        GameCanvas.drawSprite(StrengthGame.menuSprites[0], x, y);
        StrengthGame.drawText(this.game.formatTime(frames / 20), x + 11, y + 10, 2);
    }
    
    public final void drawTextBox(final int x, final int y, final String text) {
        GameCanvas.drawSprite(StrengthGame.menuSprites[0], x, y);
        StrengthGame.drawText(text, x + 11, y + 10, 2);
    }
    
    /**
     * The fill covers value/max of the sprite width, multiplying first. For example, 30 of 60 over
     * an 80-pixel sprite gives 40. A max of 0 throws ArithmeticException.
     */
    public static void drawBar(final int x, final int y, final int value, final int max) {
        GameCanvas.drawSprite(StrengthGame.menuSprites[0], x, y);
        GameCanvas.drawSpriteFlipped(StrengthGame.menuSprites[5], x + 10, y + 10, value * StrengthGame.menuSprites[5].width / max, StrengthGame.menuSprites[5].height, 0, 0, 0);
    }
    
    /**
     * Scene.endEvent passes endFrames (up to 32) as the step for the win label. drawSecondLabel is
     * used the same way for a failure.
     */
    public final void drawFirstLabel(final int x, final int y, final int step) {
        StrengthGame.caption = StrengthGame.playerLabels[0];
        StrengthGame.drawTransition(StrengthGame.menuSprites[6], x, y, step, 4);
    }
    
    public final void drawSecondLabel(final int x, final int y, final int step) {
        StrengthGame.caption = StrengthGame.playerLabels[1];
        StrengthGame.drawTransition(StrengthGame.menuSprites[7], x, y, step, 4);
    }
    
    /**
     * Scene.animatePulse passes steps 0 to 95.
     */
    public final void drawPulseLabel(final int x, final int y, final int step) {
        // Fires only when step is 1, so once per animation.
        if (step == 1 && StrengthGame.soundOn == 1) {
            Flags.canvas.queueTrack(6);
        }
        StrengthGame.caption = StrengthGame.playerLabels[15];
        StrengthGame.drawTransition(StrengthGame.menuSprites[8], x, y, step, 16);
    }
    
    public final void drawFadeLabel(final int x, final int y, final int step) {
        // Fires only when step is 1, so once per animation.
        if (step == 1 && StrengthGame.soundOn == 1) {
            Flags.canvas.queueTrack(5);
        }
        StrengthGame.caption = StrengthGame.playerLabels[16];
        StrengthGame.drawTransition(StrengthGame.menuSprites[9], x, y, step, 16);
    }
    
    /**
     * Computed as value * 32 / 100 in int, so 50 gives 16 and 3 gives 0.
     */
    public static int scaleValue(final int value) {
        return value * 16 * 2 / 100;
    }
    
    /**
     * menuSprites[1] holds 9 frames side by side, and frame picks one. It is drawn centred on x
     * and y, since width / 18 is half a frame.
     */
    public static void drawProgressBar(final int x, final int y, final int frame) {
        GameCanvas.drawSpriteFlipped(StrengthGame.menuSprites[1], x - StrengthGame.menuSprites[1].width / 18, y - (StrengthGame.menuSprites[1].height >> 1), StrengthGame.menuSprites[1].width / 9, StrengthGame.menuSprites[1].height, frame * (StrengthGame.menuSprites[1].width / 9), 0, 0);
    }
    
    /**
     * Returns true only when item 2 (Quit) is confirmed with key 23; every other frame returns
     * false.
     */
    public final boolean updatePauseMenu() {
        Flags.redraw = true;
        StrengthGame.drawBackground();
        this.game.pauseValues[1] = ((StrengthGame.soundOn == 1) ? StrengthGame.texts[19] : StrengthGame.texts[20]);
        // The last item, the round selector, is counted and shown only while roundChoice is set by
        // the cheat.
        final int count = this.game.pauseItems.length - (this.game.roundChoice ? 0 : 1);
        final int selected = this.game.drawOptionMenuRows(this.game.pauseItems, this.game.pauseValues, StrengthGame.blink, count, 0);
        this.game.drawColumn(this.game.pauseValues, selected, count, 0);
        StrengthGame.blink ^= 1;
        this.game.moveCursor(count);
        if (this.game.roundChoice) {
            this.game.pauseValues[this.game.pauseItems.length - 1] = StrengthGame.digits[StrengthGame.round];
            if (StrengthGame.dialogHilite == this.game.pauseItems.length - 1) {
                // The round is kept between 0 and schedule.length - 2, one step at a time.
                StrengthGame.round = StrengthGame.adjustValue(StrengthGame.round, 0, this.game.schedule.length - 2, 1);
            }
        }
        if (GameCanvas.keyEdge[23] != 0) {
            // Item 0 resumes play by returning to phase 3. Item 1 toggles sound and sets
            // soundChanged.
            if (StrengthGame.dialogHilite == 0) {
                this.phase = 3;
            }
            if (StrengthGame.dialogHilite == 1) {
                StrengthGame.soundOn ^= 1;
                this.game.soundChanged = true;
            }
            if (StrengthGame.dialogHilite == 2) {
                StrengthGame.musicPlaying = false;
                return true;
            }
            // Confirming the round selector moves on with nextEvent(), using the round chosen
            // above.
            if (this.game.roundChoice && StrengthGame.dialogHilite == this.game.pauseItems.length - 1) {
                this.game.nextEvent();
            }
        }
        return false;
    }
}
