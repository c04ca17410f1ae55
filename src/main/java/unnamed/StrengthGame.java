package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class StrengthGame
{
	public static final int[]		SPLASH_COLORS	= { -16777216 , -1 , -1 };
	public static final int[][]		rects			= { { 0 , 388 , 49 , 86 } , { 0 , 848 , 49 , 54 } , { 0 , 716 , 49 , 62 } , { 0 , 783 , 49 , 60 } ,
			{ 0 , 565 , 49 , 71 } , { 0 , 641 , 49 , 70 } , { 0 , 478 , 49 , 82 } , { 0 , 106 , 49 , 89 } , { 0 , 200 , 49 , 89 } , { 0 , 294 , 49 , 89 } ,
			{ 0 , 0 , 49 , 101 } };
	public static final int[]		offsets			= { 36 , 18 , 19 , 20 , -9 , -41 , -32 , -47 , -48 , -48 , -51 };
	public static final int[]		offsetsY		= { -2 , -2 , -2 , -2 , -2 , -12 , 0 , 4 , 4 , 4 , 14 };
	public static final int[][]		leftArmRects	= { { 16 , 0 , 8 , 36 } , { 0 , 0 , 8 , 38 } , { 8 , 0 , 8 , 37 } , { 24 , 0 , 8 , 36 } , { 32 , 0 , 8 , 36 } ,
			{ 40 , 0 , 8 , 35 } , { 48 , 0 , 7 , 36 } };
	public static final int[][]		leftArmOffsets	= { { 2 , 9 } , { 2 , 8 } , { 2 , 9 } , { 2 , 9 } , { 2 , 10 } , { 2 , 11 } , { 3 , 12 } };
	public static final int[][]		rightArmRects	= { { 16 , 0 , 8 , 36 } , { 24 , 0 , 8 , 36 } , { 40 , 0 , 8 , 35 } , { 32 , 0 , 8 , 36 } , { 0 , 0 , 8 , 38 } ,
			{ 8 , 0 , 8 , 37 } , { 48 , 0 , 7 , 36 } };
	public static final int[][]		rightArmOffsets	= { { 27 , 9 } , { 27 , 10 } , { 27 , 11 } , { 27 , 9 } , { 27 , 8 } , { 27 , 9 } , { 27 , 12 } };
	public static final int[][]		size			= { { 10 , 10 } , { 10 , 10 } , { 10 , 11 } , { 10 , 10 } , { 10 , 10 } , { 10 , 11 } , { 10 , 11 } };
	public static final int[][]		bodyRects		= { { 32 , 0 , 15 , 26 } , { 62 , 0 , 15 , 26 } , { 17 , 0 , 15 , 26 } , { 47 , 0 , 15 , 26 } ,
			{ 77 , 0 , 15 , 25 } , { 92 , 0 , 15 , 25 } , { 0 , 0 , 17 , 24 } };
	public static final int[][]		bodyOffsets		= { { 11 , 24 } , { 11 , 24 } , { 11 , 25 } , { 11 , 24 } , { 11 , 24 } , { 11 , 25 } , { 10 , 25 } };
	public static final int[][]		bodyPivots		= { { 14 , 3 } , { 14 , 3 } , { 14 , 4 } , { 14 , 3 } , { 14 , 3 } , { 14 , 4 } , { 14 , 5 } };
	public static final int[][]		stonesRects		= { { 35 , 0 , 35 , 30 } , { 209 , 21 , 29 , 17 } , { 179 , 21 , 30 , 19 } , { 209 , 0 , 30 , 20 } ,
			{ 179 , 0 , 30 , 21 } , { 0 , 42 , 30 , 22 } , { 70 , 33 , 28 , 30 } , { 125 , 30 , 28 , 29 } , { 125 , 0 , 28 , 30 } , { 153 , 0 , 26 , 32 } ,
			{ 99 , 0 , 26 , 33 } , { 35 , 30 , 29 , 32 } , { 70 , 0 , 29 , 33 } , { 0 , 0 , 35 , 42 } , { 99 , 33 , 24 , 26 } };
	public static final int[][]		stonesOffsets	= { { 0 , 6 } , { 3 , 19 } , { 3 , 17 } , { 3 , 16 } , { 3 , 15 } , { 3 , 14 } , { 3 , 6 } , { 3 , 7 } ,
			{ 3 , 6 } , { 4 , 4 } , { 4 , 3 } , { 3 , 16 } , { 3 , 15 } , { 0 , 6 } , { 5 , 22 } };
	public static final int[][]		stonesHeadOffsets		= { { 14 , 0 } , { 14 , 16 } , { 14 , 11 } , { 14 , 10 } , { 14 , 9 } , { 14 , 8 } , { 14 , 8 } ,
			{ 14 , 8 } , { 14 , 8 } , { 14 , 8 } , { 14 , 8 } , { 14 , 11 } , { 14 , 10 } , { 14 , 0 } , { 14 , 0 } };
	// glyph metrics of font 0: x, width, row
	public static final int[][]		fontGlyphs;
	public static final String[][]	imagePaths;
	public static final GameImage[]	titleSprites;
	public static final GameImage[]	menuSprites;
	public static final GameImage[]	truckPullSprites;
	public static final GameImage[]	logLiftSprites;
	public static final GameImage[]	athleteSprites;
	public static final GameImage[]	farmersWalkSprites;
	public static final GameImage[]	stonesSprites;
	public int						scrollOffset	= 0;
	public static GameCanvas		canvas;
	public static int				currentEvent;
	public static final String[]	digits;
	public static String			caption;
	public int						introFrame		= 0;
	public int						textY;
	public static boolean			careerMode;
	public static final String[]	mainMenuItems;
	public static final String[]	yesNoItems;
	public static final String[]	playerMenuItems;
	public static final String[]	optionsItems;
	public static String[]			eventLabels;
	public static final String[]	creditsPages;
	public static String[]			helpPages;
	public static final String[]	selectTexts;
	public static final String[]	athleteNames;
	public static final String[]	athleteTitles;
	public static final String[]	athleteShortNames;
	public static final String[]	rowLabels;
	public static final String[]	eventNames;
	public static final String[]	eventInfo;
	public static String[]			extraStrings;
	public static final String[]	miscStrings;
	public static final String[]	playerLabels;
	public static final String[]	texts;
	public int						tickCount		= 0;
	public static int				screenState;
	public static int				previousState;
	public int[]					slotFlags		= { -1 , -1 , -1 , -1 , 0 };
	public String[]					playerCountTexts	= { "1" , "" , "" };
	public static final int[]		order;
	public static int[]				frameGroupLow;
	public static int[]				frameGroupHigh;
	public int[]					athleteOwner	= { -1 , -1 , -1 };
	public static int[]					zoneCues;
	public static int[]				playerAthlete;
	public boolean					ready;
	public static boolean			skipFrame;
	public GameImage[]				splashImages	= new GameImage[ 2 ];
	public static int				splashIndex;
	public AudioHolder[]					tracks			= { null , null , null , null , null , null , null , null };
	public static Flags				activeEvent;
	public static boolean			musicPlaying;
	public String					bannerText		= "";
	public static final boolean[]	playerOut;
	public static final int[]		liftResults;
	public static int				turnPlayer;
	public static boolean			refreshResults;
	public static boolean			morePlayers;
	public static int[]				winners;
	public static int				winnerCount;
	public static int				leader;
	public static int				savedTurn;
	public static int[]				ranking;
	public static int[]				podiumLevels;
	public static RecordStore		rs;
	public final int[]				eventOrder		= { 1 , 2 , 3 , 0 };
	public static int				round;
	public int[]					schedule;
	private static int[][]			realScores;
	public static String			endTitle;
	public static String[]			endLines;
	public static boolean			showImageProgress;
	public int						titleFrames;
	public int						athleteCursor;
	public int						athleteTarget;
	public int						scrollStep;
	public String					playerPrompt;
	public static boolean			dirty;
	public boolean					cursorMoved;
	public static int				currentPlayer;
	public static int				playerStep;
	public static int				turnIndex;
	public static int				dialogHilite;
	public static int				blink;
	public static boolean			tuningVisited;
	public static int				holdFrames;
	public static int				tuneEvent;
	public static int				tuneParam;
	public static int				tuneDigits;
	public static final String[]	TUNE_EVENTS;
	public static final String[][]	TUNE_PARAMS;
	public static final int[]		DIGIT_KEYS;
	public static int				animPos;
	public static int				animTicks;
	public static int				animPhase;
	public static int				fadeLevel;
	public static int				fadeStep;
	public static int				nextState;
	public static final int[]		PODIUM_ORDER;
	public static int				podiumWidth;
	public static int				podiumLevel;
	public static int				slotCount;
	public static int				humanCount;
	public StringBuffer				valueBuffer;
	public int						lastValue;
	public String					valueText;
	public int						lastTime;
	public String					timeText;
	public String[]					pauseItems;
	public boolean					roundChoice;
	public static int				soundOn;
	public static int				variant;
	public static String			textPath;
	public static int				loadingPercents;
	public boolean					soundChanged;
	public static boolean			soundOnly;
	public String[]					optionValues;
	public String[]					pauseValues;
	public boolean					keepState;
	public static int				page;
	public static int				nextLineY;
	public static int[][]			bigGlyphs;
	public static int[]				fontImages;
	public static final String[]	FONT_CHARS;
	public static final int[][]		FONT_OFFSETS;
	public static int[]				bounceOffsets;
	public static int				randomSeed;

	static
	{
		fontGlyphs = new int[][]{ { 0 , 8 , 0 } , { 8 , 4 , 0 } , { 12 , 8 , 0 } , { 20 , 8 , 0 } , { 28 , 8 , 0 } , { 36 , 8 , 0 } , { 44 , 8 , 0 } , { 52 , 8 , 0 } ,
				{ 60 , 8 , 0 } , { 68 , 8 , 0 } , { 76 , 8 , 0 } , { 84 , 8 , 0 } , { 92 , 8 , 0 } , { 100 , 8 , 0 } , { 108 , 8 , 0 } , { 116 , 8 , 0 } ,
				{ 124 , 8 , 0 } , { 132 , 8 , 0 } , { 140 , 3 , 0 } , { 143 , 8 , 0 } , { 151 , 8 , 0 } , { 159 , 8 , 0 } , { 0 , 12 , 1 } , { 12 , 8 , 1 } ,
				{ 20 , 8 , 1 } , { 28 , 8 , 1 } , { 36 , 9 , 1 } , { 45 , 8 , 1 } , { 53 , 8 , 1 } , { 61 , 9 , 1 } , { 70 , 8 , 1 } , { 78 , 8 , 1 } ,
				{ 86 , 12 , 1 } , { 99 , 8 , 1 } , { 107 , 8 , 1 } , { 115 , 7 , 1 } , { 122 , 5 , 1 } , { 127 , 9 , 1 } , { 136 , 3 , 1 } , { 139 , 3 , 1 } ,
				{ 142 , 7 , 1 } , { 149 , 8 , 1 } , { 157 , 3 , 1 } , { 160 , 3 , 1 } , { 163 , 3 , 1 } , { 0 , 7 , 2 } , { 7 , 3 , 2 } , { 10 , 8 , 2 } ,
				{ 18 , 9 , 2 } , { 27 , 9 , 2 } , { 36 , 6 , 2 } , { 43 , 6 , 2 } , { 51 , 6 , 2 } , { 59 , 6 , 2 } , { 66 , 8 , 2 } , { 74 , 4 , 2 } ,
				{ 78 , 4 , 2 } , { 82 , 6 , 2 } , { 89 , 5 , 2 } , { 94 , 5 , 2 } , { 99 , 7 , 2 } , { 106 , 8 , 2 } , { 114 , 8 , 2 } , { 122 , 8 , 2 } ,
				{ 130 , 8 , 2 } , { 138 , 8 , 2 } , { 146 , 8 , 2 } , { 154 , 3 , 2 } , { 157 , 3 , 2 } , { 160 , 3 , 2 } , { 0 , 8 , 3 } , { 8 , 8 , 3 } ,
				{ 16 , 8 , 3 } , { 24 , 8 , 3 } , { 32 , 8 , 3 } , { 40 , 8 , 3 } , { 48 , 8 , 3 } , { 56 , 8 , 3 } , { 64 , 3 , 3 } , { 67 , 8 , 3 } ,
				{ 75 , 8 , 3 } , { 84 , 5 , 3 } , { 90 , 8 , 3 } , { 98 , 8 , 3 } , { 106 , 8 , 3 } , { 114 , 8 , 3 } , { 122 , 8 , 3 } , { 130 , 4 , 3 } };
		imagePaths = new String[][]{ { "/ab" , "/ac" , "/ad" , "/ae" , "/af" , "/ag" , "/ah" } ,
				{ "/ai" , "/aj" , "/ak" , "/al" , "/am" , "/an" , "/ao" , "/ap" , "/aq" , "/ar" } ,
				{ "/as" , "/at" , "/au" , "/av" , "/aw" , "/ax" , "/ay" , "/az" , "/ba" , "/bb" , "/bc" , "/bd" , "/be" , "/bf" ,
				"/bg" , "/bh" , "/bi" , "/bj" , "/bk" , "/bl" , "/bm" , "/bn" , "/bo" } ,
				{ "/bq" , "/cb" , "/cc" , "/cd" , "/ce" , "/cf" , "/cg" , "/ch" } , { "/ci" , "/cj" , "/ck" , "/cl" , "/cm" , "/cn" } ,
				{ "/co" , "/cp" , "/cq" , "/cr" , "/cs" , "/ct" , "/cu" , "/cv" , "/cw" , "/cx" , "/cy" , "/cz" , "/da" , "/db" ,
				"/dc" } , { "/dd" , "/de" , "/df" , "/dg" , "/dh" , "/di" , "/dj" , "/dk" , "/dl" , "/dm" , "/dn" } };
		titleSprites = new GameImage[ imagePaths[ 0 ].length ];
		menuSprites = new GameImage[ imagePaths[ 1 ].length ];
		truckPullSprites = new GameImage[ imagePaths[ 2 ].length ];
		logLiftSprites = new GameImage[ imagePaths[ 3 ].length ];
		athleteSprites = new GameImage[ imagePaths[ 4 ].length ];
		farmersWalkSprites = new GameImage[ imagePaths[ 5 ].length ];
		stonesSprites = new GameImage[ imagePaths[ 6 ].length ];
		currentEvent = 0;
		digits = new String[ 10 ];
		caption = null;
		careerMode = false;
		mainMenuItems = new String[ 5 ];
		yesNoItems = new String[ 2 ];
		playerMenuItems = new String[ 3 ];
		optionsItems = new String[ 3 ];
		eventLabels = new String[ 3 ];
		creditsPages = new String[ 8 ];
		helpPages = null;
		selectTexts = new String[ 4 ];
		athleteNames = new String[ 3 ];
		athleteTitles = new String[ 3 ];
		athleteShortNames = new String[ 3 ];
		rowLabels = new String[ 4 ];
		eventNames = new String[ 4 ];
		eventInfo = new String[ 4 ];
		extraStrings = null;
		miscStrings = new String[ 4 ];
		playerLabels = new String[ 17 ];
		texts = new String[ 49 ];
		screenState = 0;
		previousState = 1;
		order = new int[]{ 0 , 1 , 2 };
		playerAthlete = new int[]{ 0 , 0 , 0 };
		skipFrame = false;
		musicPlaying = false;
		playerOut = new boolean[]{ false , false , false };
		liftResults = new int[]{ -1 , -1 , -1 };
		turnPlayer = 0;
		winners = new int[]{ 0 , 0 , 0 };
		winnerCount = 0;
		savedTurn = 0;
		ranking = null;
		podiumLevels = new int[]{ 1 , 0 , 2 };
		endTitle = "";
		endLines = new String[]{ "" , "" , "" , "" };
		showImageProgress = false;
		dirty = false;
		currentPlayer = 0;
		playerStep = 0;
		turnIndex = 0;
		dialogHilite = 0;
		blink = 0;
		tuningVisited = false;
		holdFrames = 0;
		tuneEvent = 0;
		tuneParam = 0;
		tuneDigits = 1;
		TUNE_EVENTS = new String[]{ "LOGLIFT" , "TRUCKPULL" , "FARMERSWALK" , "STONES OF STRENGTH" };
		TUNE_PARAMS = new String[][]{ { "MAXTIME" , "MAXPROGRESS" , "DIFFICULTY INCREASE" } ,
				{ "MAXPOWER" , "MAXPROGRESS" , "MAXTIME" , "POWERLOSS" , "BADSTRIKEPOWERLOSS" , "VERYGOODPOWER" , "GOODPOWER" ,
				"RYTHMSPEED" } ,
				{ "MAXPROGRESS" , "EXTRAKEYPROGRESS" , "MAXTIME" , "SUCCESSFULLHITPOWER" , "POWERLOSS" , "MAXPOWER" ,
				"BUTTON SPEED" , "BUTTON RANGE" } , { "MAXTIME" , "MAXPROGRESS" } };
		DIGIT_KEYS = new int[]{ 13 , 4 , 5 , 6 , 7 , 8 , 9 , 10 , 11 , 12 };
		animPos = 0;
		animTicks = 0;
		animPhase = 0;
		fadeLevel = 0;
		fadeStep = 0;
		nextState = 0;
		PODIUM_ORDER = new int[]{ 1 , 0 , 2 };
		podiumWidth = 55;
		podiumLevel = -1;
		slotCount = 3;
		humanCount = 1;
		soundOn = 1;
		textPath = "/text.dat";
		soundOnly = false;
		page = 0;
		bigGlyphs = new int[][]{ { 10 , 0 , 19 } , { 0 , 19 , 40 } , { 0 , 59 , 39 } };
		FONT_CHARS = new String[]{ "-%:;@\u00a9.,!?'&^\u00a3+/\\\"*()#<>\u00ac\u00c4\u00c1\u00c0\u00c9\u00c8\u00ca\u00ce\u00cd\u00cc\u00d6\u00d3\u00d2\u00dc\u00da\u00d9\u00d1\u00df\u00a1\u00bf$o\u00c7\u00c2\u00d4\u00db |" ,
				".,:;/!?-+'\"&()*#@\u00a9\u00c7\u00c9\u00c8.\u00c0...\u00d9\u00d6\u00dc\u00df\u00c1\u00d1\u00cd\u00d3\u00da\u00a1\u00bf\u00c4\u00cc o|" ,
				":. " , " " };
		FONT_OFFSETS = new int[][]{ { 0 , 10 , 36 } , { 0 , 10 , 36 } , { 0 , 0 , 10 } , { -1 , 0 , 0 } };
		bounceOffsets = new int[]{ 1 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 };
		randomSeed = 564356;
	}

	public StrengthGame()
	{
		titleFrames = 0;
		athleteCursor = -1;
		athleteTarget = -1;
		scrollStep = 0;
		playerPrompt = null;
		cursorMoved = false;
		lastTime = 0;
		pauseItems = null;
		roundChoice = false;
		soundChanged = false;
		optionValues = new String[]{ "" , "" , "" , "" };
		pauseValues = new String[]{ "" , "" , "" , "" };
		keepState = false;
	}

	public static int abs( int n )
	{
		if ( n < 0 ) { return -n; }
		return n;
	}

	public static int min( int a , int b )
	{
		if ( a < b ) { return a; }
		return b;
	}

	public static int max( int a , int b )
	{
		if ( a > b ) { return a; }
		return b;
	}

	private void initTables()
	{
		zoneCues = new int[]{ 14 , 16 , 15 , 15 , 15 , 15 };
		fontImages = new int[]{ 0 , 1 , 3 , 4 };
		frameGroupLow = new int[]{ 8 , 9 , 10 };
		frameGroupHigh = new int[]{ 11 , 12 , 13 };
	}

	public final void start( GameCanvas view )
	{
		if ( skipFrame )
		{
			skipFrame = false;
			return;
		}

		ready = false;

		canvas = view;

		enterGame();

		ready = true;
	}

	public final void paint( GameCanvas view )
	{
		if ( screenState == 15 )
		{
			splashImages[ splashIndex ] = view.loadImage( splashImages[ splashIndex ] , new StringBuffer().append( "/SP" ).append( splashIndex ).toString() );
			GameCanvas.fillRect( 0 , 0 , 208 , 208 , SPLASH_COLORS[ splashIndex ] );
			GameCanvas.drawSprite( splashImages[ splashIndex ] , 208 - splashImages[ splashIndex ].width >> 1 , 208 - splashImages[ splashIndex ].height >> 1 );
			return;
		}
		if ( screenState == 16 )
		{
			GameCanvas.fillRect( 0 , 208 - GameConstants.loadingBarHeight , 208 * loadingPercents / 100 , GameConstants.loadingBarHeight , -16711936 );
		}
		if ( ready )
		{
			nextFrame();
		}
		if ( skipFrame )
		{
			GameCanvas.endLoop = 1;
		}
	}

	private void enterGame()
	{
		loadResources();
		activeEvent = new TurnScreen();
		activeEvent.setup( this , canvas );
		schedule = new int[]{ 0 , 1 , 0 , 2 , 0 , 3 , 0 , 0 , 0 , 0 , 0 };
		realScores = new int[ 3 ][ eventOrder.length ];
		for ( int i = 0 ; i < realScores.length ; i++ )
		{
			Flags.fill( realScores[ i ] , 0 );
		}
		setState( 1 );
	}

	// music plays only on the title and menu screens (0 to 3)
	public static void setState( int state )
	{
		dirty = true;
		if ( state != 1 && state != 0 && state != 2 && state != 3 )
		{
			if ( musicPlaying ) { canvas.stopMusic(); }
			musicPlaying = false;
		}
		else if ( soundOn == 1 )
		{
			if ( !musicPlaying ) { canvas.startMusic(); }
			musicPlaying = true;
		}
		System.gc();
		dialogHilite = 0;
		screenState = state;
	}

	public static void pause()
	{
		Flags.redraw = true;
		Flags.redrawTable = true;
		if ( screenState == 4 )
		{
			if ( activeEvent != null ) { activeEvent.phase = 2; }
		}
		else if ( screenState != 13 )
		{
			previousState = screenState;
			screenState = 13;
		}
		musicPlaying = false;
	}

	private void nextFrame()
	{
		nextRandom();
		switch ( screenState )
		{
			case 0:
				updateTitle();
				return;
			case 1:
				updateMainMenu();
				return;
			case 2:
				updateOptions();
				return;
			case 3:
				updatePlayerMenu();
				return;
			case 4:
				if ( !activeEvent.update() )
				{
					if ( activeEvent.failed == 1 )
					{
						if ( currentEvent == 0 )
						{
							if ( liftResults[ currentPlayer ] == -1 ) { liftResults[ currentPlayer ] = TurnScreen.level; }
						}
						else if ( careerMode )
						{
							playerOut[ currentPlayer ] = true;
						}
					}
					nextPlayer();
					if ( currentPlayer < humanCount )
					{
						setState( 12 );
						bannerText = eventNames[ currentEvent ];
						if ( currentEvent == 0 )
						{
							bannerText = new StringBuffer().append( bannerText ).append( " " ).append( TurnScreen.footerText ).toString();
						}
						turnIndex = currentPlayer;
						return;
					}
					if ( round > 5 )
					{
						for ( int i = humanCount ; i < slotCount ; i++ )
						{
							if ( liftResults[ i ] == -1 ) { liftResults[ i ] = TurnScreen.level; }
						}
					}
					activeEvent.placeObjects();
					turnIndex = humanCount - 1;
					turnPlayer = 0;
					setState( 8 );
					bannerText = eventNames[ currentEvent ];
					if ( currentEvent == 0 )
					{
						bannerText = new StringBuffer().append( bannerText ).append( " " ).append( TurnScreen.footerText ).toString();
						return;
					}
				}
				break;
			case 5:
				updateAthleteMenu();
				return;
			case 8:
			{
				boolean animating = activeEvent.canContinue();
				drawWrapped( bannerText , 9 , GameConstants.bannerLineLength , GameConstants.bannerFont );
				if ( !animating )
				{
					refreshResults = true;
					boolean missing = false;
					for ( int i = 0 ; i < slotCount ; i++ )
					{
						if ( liftResults[ i ] == -1 ) { missing = true; }
					}
					if ( !missing )
					{
						for ( int i = 0 ; i < slotCount ; i++ )
						{
							realScores[ i ][ 3 ] += liftResults[ i ];
						}
					}
					setState( 9 );
					return;
				}
				break;
			}
			case 9:
			{
				boolean firstRound = round == 0;
				if ( !drawResults( firstRound ) )
				{
					nextEvent();
					return;
				}
				if ( firstRound )
				{
					round = 0;
					return;
				}
				break;
			}
			case 11:
				updateNewGameConfirm();
				return;
			case 12:
			{
				boolean animating = activeEvent.canContinue();
				drawWrapped( bannerText , 10 , GameConstants.bannerLineLength , GameConstants.bannerFont );
				drawText( texts[ 8 ] , -1 , 183 , 0 );
				drawText( texts[ turnIndex ] , -1 , 183 + lineHeight( 0 ) , 0 );
				if ( !animating )
				{
					setState( 4 );
					startEvent();
					return;
				}
				break;
			}
			case 13:
				updatePause();
				return;
			case 17:
				updateEnding();
				return;
			case 18:
				updatePodium();
				return;
			case 19:
			{
				int answer;
				if ( ( answer = confirm( 30 , -1 ) ) == 1 )
				{
					GameCanvas.endLoop = 1;
					GameCanvas.quit = 1;
				}
				if ( answer == 0 )
				{
					setState( 1 );
					return;
				}
				break;
			}
			case 20:
				updateNoSave();
				return;
			case 21:
				updateDescription();
				break;
			case 22:
				updatePages( creditsPages , GameConstants.creditsLineLength );
				return;
			case 23:
				updatePages( helpPages , GameConstants.helpLineLength );
				return;
			case 24:
				updateTuning();
				return;
			default:
				break;
		}
	}

	private static void nextPlayer()
	{
		currentPlayer++;
		if ( currentPlayer < slotCount )
		{
			if ( currentEvent == 0 )
			{
				if ( liftResults[ currentPlayer ] != -1 ) { nextPlayer(); }
				return;
			}
			if ( careerMode && playerOut[ currentPlayer ] ) { nextPlayer(); }
		}
	}

	private static void previousTurn()
	{
		turnIndex--;
		if ( turnIndex >= humanCount ) { previousTurn(); }
	}

	private boolean drawResults( boolean firstRound )
	{
		int[] totals = new int[ slotCount ];
		int[][] points = new int[ slotCount ][ eventOrder.length ];
		if ( refreshResults )
		{
			for ( int e = 0 ; e < eventOrder.length ; e++ )
			{
				int[] eventScores = new int[ slotCount ];
				for ( int p = 0 ; p < eventScores.length ; p++ )
				{
					eventScores[ p ] = realScores[ p ][ e ];
				}
				// Ranks players by their score in this event, highest first.
				int[] sorted = sortIndices( eventScores , null );
				int award = 5;
				for ( int k = 0 ; k < sorted.length ; k++ )
				{
					points[ sorted[ k ] ][ e ] = 0;
					// A player who scored nothing in an event gets no points there, whatever the
					// rank.
					if ( eventScores[ sorted[ k ] ] > 0 ) { points[ sorted[ k ] ][ e ] = award; }
					if ( k < sorted.length - 1 && eventScores[ sorted[ k + 1 ] ] < eventScores[ sorted[ k ] ] )
					{
						// After a drop in score, the next award is 5 minus twice the number of
						// players already placed: the second place gets 3 and the third 1, while
						// tied players keep the higher award.
						award = 5 - ( k + 1 << 1 );
					}
				}
			}
			for ( int p = 0 ; p < totals.length ; p++ )
			{
				totals[ p ] = 0;
				for ( int e = 0 ; e < points[ p ].length ; e++ )
				{
					totals[ p ] += points[ p ][ e ];
				}
			}
			ranking = sortIndices( totals , null );
			podiumLevels[ 0 ] = 1;
			podiumLevels[ 1 ] = 0;
			// With the top two tied both stand on the same level.
			if ( totals[ ranking[ 0 ] ] == totals[ ranking[ 1 ] ] ) { podiumLevels[ 0 ] = 0; }
			if ( slotCount == 2 )
			{
				// With only two slots the third podium place is hidden.
				podiumLevels[ 2 ] = -1;
			}
			else
			{
				podiumLevels[ 2 ] = 2;
				// If second and third are tied, third shares second's level.
				if ( totals[ ranking[ 1 ] ] == totals[ ranking[ 2 ] ] ) { podiumLevels[ 2 ] = podiumLevels[ 0 ]; }
			}
			// One column per player plus a label column; rows are name, athlete, one per event and
			// the total.
			String[][] table = new String[ eventOrder.length + 3 ][ slotCount + 1 ];
			table[ 0 ][ 0 ] = "";
			table[ 1 ][ 0 ] = "";
			table[ 2 ][ 0 ] = rowLabels[ 1 ];
			table[ 3 ][ 0 ] = rowLabels[ 2 ];
			table[ 4 ][ 0 ] = rowLabels[ 3 ];
			table[ 5 ][ 0 ] = rowLabels[ 0 ];
			table[ 6 ][ 0 ] = "";
			leader = ranking[ 0 ];
			int best = totals[ leader ];
			winnerCount = 0;
			for ( int col = 1 ; col < table[ 0 ].length ; col++ )
			{
				int p = ranking[ col - 1 ];
				// Only human players can be listed as winners, and only those sharing the best
				// total.
				if ( totals[ p ] == best && p < humanCount ) { winners[ winnerCount++ ] = p; }
				if ( p < humanCount )
				{
					table[ 0 ][ col ] = playerLabels[ 5 + p ];
				}
				else
				{
					table[ 0 ][ col ] = playerLabels[ 14 ];
				}
				table[ 1 ][ col ] = new StringBuffer().append( ":" ).append( athleteShortNames[ playerAthlete[ p ] ] ).append( "|" ).toString();
				for ( int row = 2 ; row < table.length - 1 ; row++ )
				{
					table[ row ][ col ] = new StringBuffer().append( "" ).append( points[ p ][ row - 2 ] ).toString();
				}
				table[ table.length - 1 ][ col ] = new StringBuffer().append( "" ).append( totals[ p ] ).toString();
			}
			drawBackground();
			drawText( texts[ 35 ] , -1 , 10 , 0 );
			// The table is first measured, without drawing, so it can be centered horizontally
			// before the real draw.
			drawTable( table , 208 - drawTable( table , 0 , 0 , true ) >> 1 , 69 , false );
			refreshResults = false;
			savedTurn = turnIndex;
			// With one human, the turn always reflects turnPlayer, so no extra player prompts are
			// shown.
			if ( humanCount == 1 ) { turnIndex = turnPlayer; }
			if ( turnIndex > turnPlayer )
			{
				morePlayers = true;
				previousTurn();
				drawText( texts[ 8 ] , -1 , 183 , 0 );
				drawText( texts[ turnIndex ] , -1 , 183 + lineHeight( 0 ) , 0 );
			}
			else
			{
				morePlayers = false;
				boolean prompt = true;
				if ( humanCount == 1 )
				{
					if ( playerOut[ 0 ] )
					{
						prompt = false;
					}
					else if ( round > 5 && liftResults[ 0 ] != -1 )
					{
						prompt = false;
					}
				}
				else
				{
					if ( round > 5 )
					{
						prompt = false;
						for ( int p = 0 ; p < humanCount ; p++ )
						{
							if ( liftResults[ p ] == -1 ) { prompt = true; }
						}
					}
					// In a log lift round, a human who already has a result is skipped and the
					// first one still without a result is prompted instead.
					if ( schedule[ round ] == 0 && liftResults[ turnPlayer ] != -1 )
					{
						// skip players that already have a log lift result
						for ( int p = turnPlayer ; p < humanCount ; p++ )
						{
							if ( liftResults[ p ] == -1 )
							{
								turnPlayer = p;
								turnIndex = p + 1;
								refreshResults = true;
								// Redraws immediately for the newly chosen player; the recursion
								// ends because turnPlayer only moves forward to a player with no
								// result.
								return drawResults( firstRound );
							}
						}
					}
				}
				if ( prompt )
				{
					drawText( texts[ turnPlayer ] , -1 , variant != 0 && variant != 4 ? 183 + lineHeight( 0 ) : 183 , 0 );
					drawText( texts[ 9 ] , -1 , variant != 0 && variant != 4 ? 183 : 183 + lineHeight( 0 ) , 0 );
				}
			}
		}
		// The confirm key only leaves the results screen once no further players are pending;
		// otherwise it just forces a redraw.
		if ( GameCanvas.keyEdge[ 18 ] != 0 )
		{
			refreshResults = true;
			if ( !morePlayers ) { return false; }
		}
		return true;
	}

	private static void deleteSave()
	{
		if ( rs != null )
		{
			try
			{
				rs.closeRecordStore();
			}
			catch ( RecordStoreException e ) {}
			rs = null;
		}
		try
		{
			RecordStore.deleteRecordStore( "StrongMan" );
		}
		catch ( RecordStoreException e ) {}
	}

	/**
	 * Writes the career state to record 1 of the "StrongMan" store, deleting the old store first
	 * so a fresh one is created; outside career mode nothing is saved.
	 */
	private void save()
	{
		if ( !careerMode ) { return; }
		deleteSave();
		try
		{
			byte[] data;
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream( bytes );
				// The sound setting is always the first int, so it can be read back even from a
				// save that holds nothing else.
				out.writeInt( soundOn );
				soundChanged = false;
				// With soundOnly set only the sound setting is written, leaving no game to resume.
				if ( !soundOnly )
				{
					out.writeInt( round );
					out.writeInt( humanCount );
					out.writeInt( currentPlayer );
					out.writeInt( screenState );
					// Fixed layout per player: one score per event, then athlete, owner, out flag
					// and lift result; loadGame reads the same order, so both must change
					// together.
					for ( int i = 0 ; i < 3 ; i++ )
					{
						for ( int k = 0 ; k < eventOrder.length ; k++ )
						{
							out.writeInt( realScores[ i ][ k ] );
						}
						out.writeInt( playerAthlete[ i ] );
						out.writeInt( athleteOwner[ i ] );
						out.writeInt( playerOut[ i ] ? 1 : 0 );
						out.writeInt( liftResults[ i ] );
					}
					out.writeInt( currentEvent );
					// The active event appends its own state last, after the event index it needs
					// to be recreated on load.
					activeEvent.saveState( out );
				}
				data = bytes.toByteArray();
				out.close();
			}
			catch ( IOException e )
			{
				// Stream failures are turned into a store failure so the outer handler abandons
				// the save.
				throw new RecordStoreException();
			}
			try
			{
				rs = RecordStore.openRecordStore( "StrongMan" , true );
			}
			catch ( RecordStoreException e ) { return; }
			try
			{
				// Overwrites record 1 if it exists; if that fails, a new record is added, which in
				// a new store becomes record 1.
				rs.setRecord( 1 , data , 0 , data.length );
			}
			catch ( RecordStoreException e )
			{
				rs.addRecord( data , 0 , data.length );
			}
			if ( rs != null )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e ) {}
				rs = null;
			}
		}
		catch ( RecordStoreException e ) {}
	}

	/**
	 * Reports whether record 1 exists and holds at least two ints, meaning more than just the
	 * sound setting.
	 */
	private static boolean hasSave()
	{
		boolean found = true;
		try
		{
			// Opening with create set to true means a missing store is created empty rather than
			// reported.
			rs = RecordStore.openRecordStore( "StrongMan" , true );
			byte[] record;
			if ( ( record = rs.getRecord( 1 ) ) == null )
			{
				found = false;
			}
			else
			{
				DataInputStream in = new DataInputStream( new ByteArrayInputStream( record ) );
				// Reading the second int throws when the record holds only the sound setting,
				// which then counts as no save.
				in.readInt();
				in.readInt();
			}
			rs.closeRecordStore();
			rs = null;
		}
		catch ( Exception e )
		{
			found = false;
		}
		if ( rs != null )
		{
			try
			{
				rs.closeRecordStore();
			}
			catch ( RecordStoreException e ) {}
			rs = null;
		}
		return found;
	}

	private void loadGame()
	{
		Flags.redraw = true;
		Flags.redrawTable = true;
		try
		{
			rs = RecordStore.openRecordStore( "StrongMan" , true );
			byte[] record;
			if ( ( record = rs.getRecord( 1 ) ) != null )
			{
				try
				{
					DataInputStream in = new DataInputStream( new ByteArrayInputStream( record ) );
					// When soundChanged is set the stored sound setting is read past, keeping
					// the current one.
					if ( soundChanged )
					{
						in.readInt();
						soundChanged = false;
					}
					else
					{
						soundOn = in.readInt();
					}
					// During soundOnly loading only the sound setting is restored.
					if ( !soundOnly )
					{
						round = in.readInt();
						humanCount = in.readInt();
						currentPlayer = in.readInt();
						screenState = in.readInt();
						for ( int i = 0 ; i < 3 ; i++ )
						{
							for ( int k = 0 ; k < eventOrder.length ; k++ )
							{
								realScores[ i ][ k ] = in.readInt();
							}
							playerAthlete[ i ] = in.readInt();
							athleteOwner[ i ] = in.readInt();
							playerOut[ i ] = in.readInt() == 1;
							liftResults[ i ] = in.readInt();
						}
						currentEvent = in.readInt();
						// The event is rebuilt from its index before its own saved state is read
						// back.
						createEvent( currentEvent );
						activeEvent.start();
						activeEvent.loadState( in );
					}
					in.close();
				}
				catch ( IOException e ) {}
			}
		}
		catch ( RecordStoreException e ) {}
		if ( rs != null )
		{
			try
			{
				rs.closeRecordStore();
			}
			catch ( RecordStoreException e ) {}
			rs = null;
		}
		// keepState stops the load from switching to the stored screen, for callers that only need
		// the data.
		if ( !keepState ) { setState( screenState ); }
	}

	private void startEvent()
	{
		setState( 4 );
		activeEvent.start();
		tickCount = 0;
	}

	public final void nextEvent()
	{
		currentPlayer = 0;
		playerStep = 0;
		// A career ends early once every human is out.
		if ( !allPlayersOut() )
		{
			// Career games run the whole schedule; other games stop after 7 rounds.
			int rounds = careerMode ? schedule.length : 7;
			if ( round < rounds )
			{
				// The per-event shared state is reset at the start of a new game.
				if ( round == 0 )
				{
					TurnScreen.reset();
					FarmersWalkEvent.resetAll();
					ScoreScene.clearCounters();
				}
				createEvent( schedule[ round ] );
				currentEvent = schedule[ round ];
				// a log lift round is skipped when every human player already has a result
				boolean skip = schedule[ round ] == 0;
				if ( skip )
				{
					for ( int p = 0 ; p < humanCount ; p++ )
					{
						if ( liftResults[ p ] == -1 )
						{
							skip = false;
							break;
						}
						// currentPlayer advances past each human that already has a lift result,
						// stopping at the first without one.
						currentPlayer++;
					}
				}
				startEvent();
				round++;
				if ( !skip )
				{
					// round stays pointing at the last schedule entry so addScore, which reads
					// schedule[round - 1], keeps a valid index.
					if ( round >= rounds ) { round--; }
					save();
					return;
				}
				// A skipped log lift round goes straight on to the next round.
				nextEvent();
				return;
			}
		}
		setState( 18 );
		nextState = 1;
		// The finished game is replaced by a save holding only the sound setting when several
		// humans played or the career ran past round 6.
		if ( humanCount > 1 || round > 6 )
		{
			soundOnly = true;
			deleteSave();
			save();
			soundOnly = false;
		}
		if ( humanCount == 1 && playerOut[ 0 ] )
		{
			// -1 marks a single human knocked out, shown as its own ending.
			winnerCount = -1;
		}
		else
		{
			prepareEnding();
		}
		animPos = 0;
		animTicks = 0;
		animPhase = 0;
		fadeLevel = 0;
		fadeStep = GameConstants.initialFadeStep;
	}

	private static void prepareEnding()
	{
		// line starts at winnerCount so the clearing loop below leaves the winner lines in place.
		int line = winnerCount;
		if ( winnerCount == 1 )
		{
			endTitle = new StringBuffer().append( texts[ winners[ 0 ] ] ).append( texts[ 22 ] ).toString();
			setState( 17 );
			nextState = 18;
		}
		else if ( winnerCount > 0 )
		{
			endLines[ line++ ] = texts[ 36 ];
		}
		else
		{
			endLines[ 1 ] = texts[ 38 ];
			endLines[ 2 ] = texts[ 38 + leader ];
			endLines[ 3 ] = texts[ 41 ];
			line = 4;
		}
		// Each winner gets a line; with several humans the player's name is appended.
		for ( int i = 0 ; i < winnerCount ; i++ )
		{
			endLines[ i ] = texts[ 26 ];
			if ( humanCount > 1 )
			{
				endLines[ i ] = new StringBuffer().append( endLines[ i ] ).append( " " ).append( texts[ winners[ i ] ] ).toString();
			}
		}
		// Clears any lines after the last one written, up to index 3.
		for ( int i = line ; i <= 3 ; i++ )
		{
			endLines[ i ] = "";
		}
	}

	private boolean allPlayersOut()
	{
		if ( !careerMode ) { return false; }
		// Uses currentPlayer as the loop counter, so it is left at the first human still in, or at
		// humanCount.
		for ( currentPlayer = 0 ; currentPlayer < humanCount ; currentPlayer++ )
		{
			if ( !playerOut[ currentPlayer ] ) { return false; }
		}
		if ( humanCount > 1 || round > 6 ) { deleteSave(); }
		return true;
	}

	/**
	 * Indices 0, 1 and 3 map to fixed events; the farmers walk event uses its own INDEX constant.
	 */
	private void createEvent( int index )
	{
		activeEvent = null;
		if ( index == 0 ) { activeEvent = new TurnScreen(); }
		if ( index == 1 ) { activeEvent = new ScoreScene(); }
		if ( index == FarmersWalkEvent.INDEX ) { activeEvent = new FarmersWalkEvent(); }
		if ( index == 3 ) { activeEvent = new CpuScene(); }
		activeEvent.setup( this , canvas );
	}

	private void updateTitle()
	{
		drawTitle( 0 );
		if ( titleFrames > 30 ) { setState( 1 ); }
		titleFrames++;
	}

	private void openAthleteMenu()
	{
		setState( 5 );
		athleteCursor = -1;
		athleteTarget = athleteCursor;
	}

	private void updateDescription()
	{
		if ( dirty )
		{
			dirty = false;
			drawBackground();
			drawWrapped( selectTexts[ athleteCursor + 1 ] , 20 , GameConstants.menuLineLength , GameConstants.menuFont );
			drawText( texts[ 34 ] , 206 - textWidth( texts[ 34 ] , 0 ) , 208 - lineHeight( 0 ) , 0 );
		}
		if ( GameCanvas.keyEdge[ 17 ] != 0 ) { setState( 5 ); }
	}

	private void updateAthleteMenu()
	{
		int shown = 0;
		if ( athleteCursor != -1 ) { shown = athleteCursor; }
		int width = athleteSprites[ shown ].width;
		int height = athleteSprites[ shown ].height;
		int step = 0;
		if ( athleteCursor == -1 ) { step = 1; }
		cursorMoved = false;
		if ( athleteTarget == athleteCursor )
		{
			if ( GameCanvas.keyEdge[ 22 ] != 0 ) { step = 1; }
			if ( GameCanvas.keyEdge[ 21 ] != 0 ) { step = -1; }
			cursorMoved = step != 0;
			// move to the next athlete nobody has picked yet
			while ( step != 0 )
			{
				athleteTarget += step;
				athleteTarget = wrap( athleteTarget , 0 , order.length - 1 );
				if ( athleteOwner[ athleteTarget ] == -1 )
				{
					// A negative delta marks that the cursor moved, which the next block turns
					// into a committed selection.
					scrollStep = -width / 4;
					step = 0;
				}
			}
		}
		scrollOffset += scrollStep;
		if ( scrollStep < 0 )
		{
			athleteCursor = athleteTarget;
			scrollOffset = 0;
			scrollStep = 0;
			playerPrompt = new StringBuffer().append( playerLabels[ 12 ] ).append( currentPlayer + 1 ).toString();
		}
		if ( cursorMoved ) { dirty = true; }
		if ( dirty )
		{
			dirty = false;
			drawBackground();
			if ( athleteCursor != -1 )
			{
				drawText( athleteNames[ athleteCursor ] , -1 , 3 , GameConstants.titleFont );
				drawText( athleteTitles[ athleteCursor ] , 104 - ( textWidth( athleteTitles[ athleteCursor ] , GameConstants.titleFont ) >> 1 ) , 3 + lineHeight( GameConstants.titleFont ) , GameConstants.titleFont );
				GameCanvas.drawSpriteFlipped( athleteSprites[ athleteCursor ] , 104 - ( width >> 1 ) , 27 , width , height , 0 , 0 , 0 );
			}
			drawWrapped( playerPrompt , 183 , GameConstants.menuLineLength , GameConstants.menuFont );
			drawWrapped( selectTexts[ 0 ] , 90 , GameConstants.descriptionLineLength , GameConstants.menuFont );
			if ( currentPlayer < 2 )
			{
				drawText( "^" , 5 , 27 + ( athleteSprites[ 0 ].height - lineHeight( 0 ) >> 1 ) , 0 );
				drawText( "\u00a3" , 208 - textWidth( "\u00a3" , 0 ) - 5 , 27 + ( athleteSprites[ 0 ].height - lineHeight( 0 ) >> 1 ) , 0 );
			}
			if ( GameConstants.menuFont == 1 && athleteCursor != -1 )
			{
				GameCanvas.fillRect( 0 , 124 , 208 , 1 , -1315344 );
			}
		}
		if ( athleteCursor != -1 )
		{
			if ( GameCanvas.keyEdge[ 18 ] != 0 )
			{
				GameCanvas.keyEdge[ 18 ] = 0;
				dirty = true;
				if ( athleteOwner[ athleteCursor ] == -1 )
				{
					athleteOwner[ athleteCursor ] = currentPlayer;
					scrollOffset = 0;
					scrollStep = 0;
					playerAthlete[ currentPlayer ] = athleteCursor;
					confirmAthlete();
					// A state other than 5 means every human has picked, so the rest go to the
					// computer players.
					if ( screenState != 5 )
					{
						// the computer players get the remaining athletes
						for ( int slot = humanCount ; slot < slotCount ; slot++ )
						{
							// Each computer slot takes the lowest-numbered athlete still free.
							for ( athleteCursor = 0 ; athleteCursor < athleteOwner.length ; athleteCursor++ )
							{
								if ( athleteOwner[ athleteCursor ] == -1 )
								{
									athleteOwner[ athleteCursor ] = slot;
									playerAthlete[ slot ] = athleteCursor;
									break;
								}
							}
						}
					}
				}
			}
			if ( GameCanvas.keyEdge[ 15 ] != 0 ) { setState( 21 ); }
		}
		drawBackButton();
	}

	private void confirmAthlete()
	{
		nextPlayer();
		// Once the last human has chosen, play starts on the results screen at round 0.
		if ( currentPlayer >= humanCount )
		{
			currentPlayer = 0;
			playerStep = 0;
			refreshResults = true;
			round = 0;
			turnIndex = humanCount - 1;
			turnPlayer = 0;
			setState( 9 );
			return;
		}
		openAthleteMenu();
	}

	private static void drawTitle( int frame )
	{
		// Frames below 32 draw the title still, without the background.
		if ( frame < 32 )
		{
			frame = 0;
		}
		else
		{
			drawBackground();
			frame -= 32;
		}
		if ( titleSprites[ 4 ] == null ) { return; }
		if ( titleSprites[ 5 ] == null ) { return; }
		// Title parts slide apart as frame grows: the center image moves down 7 pixels per frame
		// and the sides up by the same amount.
		int centerX = 208 - titleSprites[ 4 ].width >> 1;
		GameCanvas.drawSprite( titleSprites[ 4 ] , centerX , 0 + frame * 7 );
		int leftX = centerX - titleSprites[ 3 ].width;
		int sideY = -( frame * 7 );
		GameCanvas.drawSpriteFlipped( titleSprites[ 3 ] , leftX , sideY , titleSprites[ 3 ].width , 208 , 0 , 0 , 0 );
		int rightX = centerX + titleSprites[ 4 ].width;
		GameCanvas.drawSpriteFlipped( titleSprites[ 5 ] , rightX , sideY , titleSprites[ 5 ].width , 208 , 0 , 0 , 0 );
		GameCanvas.drawSprite( titleSprites[ 6 ] , 208 - titleSprites[ 6 ].width >> 1 , 133 - frame * 3 );
	}

	private static void drawPrompt( int title , int lines )
	{
		drawDialog( title , texts , lines , texts , 0 );
	}

	private static void drawDialog( int title , String[] titles , int first , String[] lines , int font )
	{
		int titleY = 105;
		// Option lines start two lines below the title on the podium screen; elsewhere the
		// background is redrawn with fixed positions.
		int linesY = 105 + ( lineHeight( font ) << 1 );
		if ( screenState != 18 )
		{
			drawBackground();
			linesY = 120;
			titleY = 10;
		}
		if ( title >= 0 )
		{
			drawText( titles[ title ] , -1 , titleY , 0 );
		}
		if ( first >= 0 )
		{
			drawText( lines[ first ] , -1 , linesY , font );
			drawText( lines[ first + 1 ] , -1 , linesY + lineHeight( font ) , font );
			drawText( lines[ first + 2 ] , -1 , linesY + ( lineHeight( font ) << 1 ) , font );
		}
	}

	public final int confirm( int title , int lines )
	{
		drawPrompt( title , lines );
		drawMenu( yesNoItems , blink , 0 );
		blink ^= 1;
		moveCursor( yesNoItems.length );
		if ( GameCanvas.keyEdge[ 18 ] != 0 )
		{
			GameCanvas.keyEdge[ 18 ] = 0;
			// Returns 1 for yes, 0 for no and -1 while nothing is confirmed.
			if ( dialogHilite == 0 ) { return 1; }
			if ( dialogHilite == 1 ) { return 0; }
		}
		return -1;
	}

	private void updateNewGameConfirm()
	{
		int answer;
		if ( ( answer = confirm( 11 , 12 ) ) == 1 )
		{
			careerMode = true;
			newGame();
		}
		if ( answer == 0 ) { setState( 1 ); }
	}

	private void updateMainMenu()
	{
		drawTitle( introFrame );
		// The menu appears only after 64 intro frames of the title animation.
		if ( introFrame < 64 )
		{
			introFrame++;
			return;
		}
		textY = 105;
		drawMenu( mainMenuItems , blink , 0 );
		textY = 50;
		blink ^= 1;
		moveSelection( mainMenuItems.length );
		if ( GameCanvas.keyEdge[ 18 ] != 0 )
		{
			GameCanvas.keyEdge[ 18 ] = 0;
			if ( dialogHilite == 0 )
			{
				dialogHilite = 0;
				if ( hasSave() )
				{
					careerMode = true;
					loadGame();
				}
				else
				{
					setState( 20 );
				}
			}
			if ( dialogHilite == 1 )
			{
				careerMode = true;
				currentPlayer = 0;
				playerStep = 0;
				humanCount = 1;
				if ( hasSave() )
				{
					setState( 11 );
				}
				else
				{
					newGame();
				}
			}
			if ( dialogHilite == 2 )
			{
				careerMode = false;
				currentPlayer = 0;
				playerStep = 0;
				setState( 3 );
			}
			if ( dialogHilite == 3 )
			{
				dialogHilite = 0;
				setState( 2 );
			}
			if ( dialogHilite == 4 ) { setState( 19 ); }
		}
		else if ( GameCanvas.keyLatch[ 14 ] != 0 )
		{
			// holding the key opens the tuning screen
			holdFrames++;
			int limit = 200;
			// The hold needs over 200 frames the first time; with the cheat on or after one visit it
			// opens at once.
			if ( Flags.cheatOn || tuningVisited ) { limit = 0; }
			if ( holdFrames > limit )
			{
				holdFrames = 0;
				tuneEvent = 0;
				setState( 24 );
				tuningVisited = true;
			}
			return;
		}
		holdFrames = 0;
	}

	private static void updateTuning()
	{
		drawBackground();
		if ( GameCanvas.keyEdge[ 2 ] != 0 )
		{
			tuneEvent--;
			tuneParam = 0;
			tuneDigits = 1;
		}
		else if ( GameCanvas.keyEdge[ 3 ] != 0 )
		{
			tuneEvent++;
			tuneParam = 0;
			tuneDigits = 1;
		}
		else if ( GameCanvas.keyEdge[ 0 ] != 0 )
		{
			tuneParam--;
			tuneDigits = 1;
		}
		else if ( GameCanvas.keyEdge[ 1 ] == 0 )
		{
			for ( int digit = 0 ; digit < 10 ; digit++ )
			{
				if ( GameCanvas.keyEdge[ DIGIT_KEYS[ digit ] ] != 0 )
				{
					applyTuningDigit( digit );
					break;
				}
			}
		}
		else
		{
			tuneParam++;
			tuneDigits = 1;
		}
		// Event and parameter selections wrap around at both ends.
		if ( tuneEvent < 0 ) { tuneEvent = 3; }
		if ( tuneEvent > 3 ) { tuneEvent = 0; }
		if ( tuneParam < 0 ) { tuneParam = TUNE_PARAMS[ tuneEvent ].length - 1; }
		if ( tuneParam >= TUNE_PARAMS[ tuneEvent ].length ) { tuneParam = 0; }
		drawText( TUNE_EVENTS[ tuneEvent ] , -1 , 5 , 1 );
		drawText( TUNE_PARAMS[ tuneEvent ][ tuneParam ] , -1 , 20 , 1 );
		drawText( new StringBuffer().append( "" ).append( tuningValue() ).toString() , -1 , 35 , 1 );
		if ( GameCanvas.keyEdge[ 17 ] != 0 ) { setState( 1 ); }
	}

	private static void applyTuningDigit( int value )
	{
		// The first digit replaces the value; later digits append to it: typing 4 then 2 gives 42.
		if ( tuneDigits != 1 ) { value += tuningValue() * 10; }
		tuneDigits++;
		if ( tuneEvent == 0 )
		{
			if ( tuneParam == 0 ) { GameConstants.logLiftMaxTime = value; }
			if ( tuneParam == 1 ) { GameConstants.logLiftMaxProgress = value; }
			if ( tuneParam == 2 ) { GameConstants.logLiftDifficultyIncrease = value; }
		}
		else if ( tuneEvent == 1 )
		{
			if ( tuneParam == 0 ) { GameConstants.truckMaxPower = value; }
			if ( tuneParam == 1 ) { GameConstants.truckMaxProgress = value; }
			if ( tuneParam == 2 ) { GameConstants.truckMaxTime = value; }
			if ( tuneParam == 3 ) { GameConstants.truckPowerLoss = value; }
			if ( tuneParam == 4 ) { GameConstants.truckBadStrikePowerLoss = value; }
			if ( tuneParam == 5 ) { GameConstants.truckVeryGoodPower = value; }
			if ( tuneParam == 6 ) { GameConstants.truckGoodPower = value; }
			if ( tuneParam == 7 ) { GameConstants.truckRhythmSpeed = value; }
		}
		else if ( tuneEvent == 2 )
		{
			if ( tuneParam == 0 ) { GameConstants.farmersMaxProgress = value; }
			if ( tuneParam == 1 ) { GameConstants.farmersExtraKeyProgress = value; }
			if ( tuneParam == 2 ) { GameConstants.farmersMaxTime = value; }
			if ( tuneParam == 3 ) { GameConstants.farmersHitPower = value; }
			if ( tuneParam == 4 ) { GameConstants.farmersPowerLoss = value; }
			if ( tuneParam == 5 ) { GameConstants.farmersMaxPower = value; }
			if ( tuneParam == 6 ) { GameConstants.farmersButtonSpeed = value; }
			if ( tuneParam == 7 ) { GameConstants.farmersButtonRange = value; }
		}
		else if ( tuneEvent == 3 )
		{
			if ( tuneParam == 0 ) { GameConstants.stonesMaxTime = value; }
			if ( tuneParam == 1 ) { GameConstants.stonesMaxProgress = value; }
		}
	}

	private static int tuningValue()
	{
		if ( tuneEvent == 0 )
		{
			if ( tuneParam == 0 ) { return GameConstants.logLiftMaxTime; }
			if ( tuneParam == 1 ) { return GameConstants.logLiftMaxProgress; }
			if ( tuneParam == 2 ) { return GameConstants.logLiftDifficultyIncrease; }
		}
		else if ( tuneEvent == 1 )
		{
			if ( tuneParam == 0 ) { return GameConstants.truckMaxPower; }
			if ( tuneParam == 1 ) { return GameConstants.truckMaxProgress; }
			if ( tuneParam == 2 ) { return GameConstants.truckMaxTime; }
			if ( tuneParam == 3 ) { return GameConstants.truckPowerLoss; }
			if ( tuneParam == 4 ) { return GameConstants.truckBadStrikePowerLoss; }
			if ( tuneParam == 5 ) { return GameConstants.truckVeryGoodPower; }
			if ( tuneParam == 6 ) { return GameConstants.truckGoodPower; }
			if ( tuneParam == 7 ) { return GameConstants.truckRhythmSpeed; }
		}
		else if ( tuneEvent == 2 )
		{
			if ( tuneParam == 0 ) { return GameConstants.farmersMaxProgress; }
			if ( tuneParam == 1 ) { return GameConstants.farmersExtraKeyProgress; }
			if ( tuneParam == 2 ) { return GameConstants.farmersMaxTime; }
			if ( tuneParam == 3 ) { return GameConstants.farmersHitPower; }
			if ( tuneParam == 4 ) { return GameConstants.farmersPowerLoss; }
			if ( tuneParam == 5 ) { return GameConstants.farmersMaxPower; }
			if ( tuneParam == 6 ) { return GameConstants.farmersButtonSpeed; }
			if ( tuneParam == 7 ) { return GameConstants.farmersButtonRange; }
		}
		else if ( tuneEvent == 3 )
		{
			if ( tuneParam == 0 ) { return GameConstants.stonesMaxTime; }
			if ( tuneParam == 1 ) { return GameConstants.stonesMaxProgress; }
		}
		return -1;
	}

	private static void updatePause()
	{
		drawPrompt( 15 , 16 );
		if ( GameCanvas.keyEdge[ 18 ] != 0 )
		{
			// Returning to the results screen must redraw it and restore the turn it had saved.
			if ( previousState == 9 && !refreshResults )
			{
				refreshResults = true;
				turnIndex = savedTurn;
			}
			Flags.redraw = true;
			Flags.redrawTable = true;
			setState( previousState );
		}
	}

	private static void updateNoSave()
	{
		drawPrompt( -1 , 31 );
		if ( GameCanvas.keyEdge[ 18 ] != 0 ) { setState( 1 ); }
	}

	private static void updateEnding()
	{
		if ( ( animPhase & 1 ) == 0 )
		{
			drawBackground();
			drawText( endTitle , -1 , 10 , 0 );
		}
		if ( winnerCount > 0 )
		{
			if ( animPhase == 0 )
			{
				int weight;
				int stage;
				// Maps the animation position to a lift weight: animPos 5 gives 342.
				int frame = TurnScreen.computeIndex( stage = TurnScreen.findRange( weight = animPos * 342 / 5 ) , weight );
				TurnScreen.drawRow( 104 , 104 , TurnScreen.transitionTable[ stage ][ frame ] , winners[ 0 ] , 1 );
			}
			if ( animPhase == 2 )
			{
				ScoreScene.label = "";
				ScoreScene.drawTruck( animPos , 64 , playerAthlete[ winners[ 0 ] ] , animPos + 104 , 2 );
			}
			if ( animPhase == 4 )
			{
				FarmersWalkEvent.label = "";
				FarmersWalkEvent.drawScene( 104 , 208 - animPos , animPos % 6 , playerAthlete[ winners[ 0 ] ] , 2 );
			}
			// Odd phases are fades between scenes; each ends at once and moves on, leaving after
			// phase 4.
			if ( ( animPhase & 1 ) == 1 )
			{
				fadeLevel = 256;
				if ( fadeLevel >= 256 )
				{
					fadeStep = -fadeStep;
					animPhase++;
					if ( animPhase > 4 ) { setState( 18 ); }
				}
			}
			else
			{
				animTicks++;
				if ( animPhase == 0 )
				{
					animPos = animTicks;
					// The lift plays for 225 ticks; the next phase then starts from negative
					// values so the truck enters from off screen.
					if ( animPos >= 225 )
					{
						animPos = -104;
						animTicks = -416;
						animPhase++;
						fadeLevel = 0;
					}
				}
				else if ( animPhase == 2 || animPhase == 4 )
				{
					boolean done;
					if ( animPhase == 2 )
					{
						// The truck scene advances one pixel every 8 ticks and the walk one every
						// 10.
						animPos = animTicks >> 3;
						done = animPos > 104;
					}
					else
					{
						animPos = animTicks / 10;
						done = animPos > 198 - lineHeight( 0 );
					}
					if ( done )
					{
						animPos = 0;
						animTicks = 0;
						animPhase++;
						fadeLevel = 0;
					}
				}
			}
			if ( fadeStep < 0 )
			{
				fadeLevel = -1;
				if ( fadeLevel < 0 ) { fadeStep = -fadeStep; }
			}
		}
		if ( GameCanvas.keyEdge[ 18 ] != 0 ) { setState( nextState ); }
	}

	private static void updatePodium()
	{
		if ( winnerCount != -1 )
		{
			drawBackground();
			podiumWidth = athleteSprites[ 4 ].width + 10;
			// The podium width is kept even so halving it stays exact.
			if ( ( podiumWidth & 1 ) == 1 ) { podiumWidth++; }
			int blockHeight = 0;
			int x = 208 - podiumWidth * slotCount >> 1;
			int standX = 208 - athleteSprites[ 4 ].width >> 1;
			if ( slotCount == 2 && podiumLevels[ 0 ] == 1 ) { standX += podiumWidth >> 1; }
			for ( int place = 0 ; place < slotCount ; place++ )
			{
				if ( podiumLevels[ place ] != -1 )
				{
					int tileWidth = athleteSprites[ 3 ].width;
					// Higher podium levels show a shorter block: the image height is halved per
					// level.
					blockHeight = athleteSprites[ 3 ].height >> podiumLevels[ place ];
					for ( int offset = 0 ; offset < podiumWidth ; offset += athleteSprites[ 3 ].width )
					{
						// The last tile is cut to fit the podium width.
						if ( offset + athleteSprites[ 3 ].width > podiumWidth ) { tileWidth = podiumWidth - offset; }
						GameCanvas.drawSpriteFlipped( athleteSprites[ 3 ] , x + offset , 208 - blockHeight , tileWidth , blockHeight , 0 , athleteSprites[ 3 ].height - blockHeight , 0 );
					}
					int frame = 10;
					// Only the winner's level uses the raised pose frame.
					if ( podiumLevels[ place ] != 0 ) { frame = 0; }
					podiumLevel = podiumLevels[ place ];
					TurnScreen.drawRow( x + ( podiumWidth >> 1 ) , 208 - blockHeight , frame , ranking[ PODIUM_ORDER[ place ] ] , 2 );
					if ( podiumLevel == 0 )
					{
						GameCanvas.drawSprite( athleteSprites[ 5 ] , x + ( podiumWidth - athleteSprites[ 5 ].width >> 1 ) , 213 - blockHeight - athleteSprites[ 5 ].height - rects[ 10 ][ 3 ] );
					}
					x += podiumWidth;
				}
			}
			if ( blockHeight > 0 )
			{
				GameCanvas.drawSprite( athleteSprites[ 4 ] , standX , 208 - athleteSprites[ 4 ].height );
			}
			if ( GameCanvas.keyEdge[ 18 ] != 0 ) { setState( 1 ); }
			return;
		}
		drawTitle( 64 );
		if ( winnerCount == -1 ) { drawDialog( 37 , texts , 42 , texts , GameConstants.dialogFont ); }
		if ( winnerCount == 0 ) { drawDialog( 37 , texts , 1 , endLines , GameConstants.dialogFont ); }
		if ( winnerCount == 1 ) { drawDialog( 0 , endLines , 27 , texts , GameConstants.dialogFont ); }
		if ( winnerCount > 1 ) { drawDialog( -1 , null , 0 , endLines , GameConstants.dialogFont ); }
		if ( GameCanvas.keyEdge[ 18 ] != 0 ) { setState( 1 ); }
	}

	private void newGame()
	{
		Flags.fill( athleteOwner , -1 );
		slotCount = humanCount;
		// a single human plays against two computer players
		if ( slotCount == 1 ) { slotCount = 3; }
		for ( int i = 0 ; i < playerOut.length ; i++ )
		{
			if ( i < slotCount )
			{
				playerOut[ i ] = false;
				liftResults[ i ] = -1;
			}
			else
			{
				playerOut[ i ] = true;
				liftResults[ i ] = 0;
			}
		}
		round = 0;
		// The computer lift result starts at 150.
		TurnScreen.level = 150;
		for ( int i = 0 ; i < realScores.length ; i++ )
		{
			Flags.fill( realScores[ i ] , 0 );
		}
		nextEvent();
		openAthleteMenu();
		Flags.redraw = true;
		Flags.redrawTable = true;
	}

	private void drawMenu( String[] items , int blinkOn , int font )
	{
		for ( int i = 0 ; i < items.length ; i++ )
		{
			if ( dialogHilite != i || blinkOn != 0 )
			{
				drawText( items[ i ] , -1 , textY + lineHeight( font ) * i , font );
			}
		}
	}

	private int drawOptionMenu( String[] items , String[] values , int blinkOn , int font )
	{
		for ( int i = 0 ; i < items.length ; i++ )
		{
			if ( dialogHilite != i || blinkOn != 0 )
			{
				drawText( items[ i ] , 208 - textWidth( items[ i ] , font ) - textWidth( values[ i ] , font ) >> 1 , textY + lineHeight( font ) * i , font );
			}
		}
		// Returns the x where the value column starts, so names and values are centered as one
		// line.
		return 208 + textWidth( items[ 0 ] , font ) - textWidth( values[ 0 ] , font ) >> 1;
	}

	public final int drawOptionMenuRows( String[] items , String[] values , int blinkOn , int count , int font )
	{
		for ( int i = 0 ; i < count ; i++ )
		{
			if ( dialogHilite != i || blinkOn != 0 )
			{
				drawText( items[ i ] , 208 - textWidth( items[ i ] , font ) - textWidth( values[ i ] , font ) >> 1 , textY + lineHeight( font ) * i , font );
			}
		}
		return 208 + textWidth( items[ 0 ] , font ) - textWidth( values[ 0 ] , font ) >> 1;
	}

	public final void drawColumn( String[] items , int x , int count , int font )
	{
		for ( int i = 0 ; i < count ; i++ )
		{
			drawText( items[ i ] , x , textY + lineHeight( font ) * i , font );
		}
	}

	public final void moveCursor( int count )
	{
		moveSelection( count );
	}

	private static void moveSelection( int count )
	{
		if ( GameCanvas.keyEdge[ 19 ] != 0 ) { dialogHilite--; }
		if ( GameCanvas.keyEdge[ 20 ] != 0 ) { dialogHilite++; }
		dialogHilite = wrap( dialogHilite , 0 , count - 1 );
	}

	private void updatePlayerMenu()
	{
		playerCountTexts[ 0 ] = digits[ humanCount ];
		drawBackground();
		int valueX = drawOptionMenu( playerMenuItems , playerCountTexts , blink , 0 );
		drawColumn( playerCountTexts , valueX , 1 , 0 );
		blink ^= 1;
		moveCursor( playerMenuItems.length );
		if ( GameCanvas.keyEdge[ 18 ] != 0 )
		{
			if ( dialogHilite == 1 )
			{
				careerMode = false;
				newGame();
			}
			if ( dialogHilite == 2 )
			{
				dialogHilite = 0;
				setState( 1 );
			}
		}
		// The player count is changed in place while its row is highlighted, within 2 to 3.
		if ( dialogHilite == 0 ) { humanCount = adjustValue( humanCount , 2 , 3 , 1 ); }
		drawBackButton();
	}

	// indices of the first slotCount entries ordered by value, highest first
	public static int[] sortIndices( int[] values , int[] tieBreak )
	{
		int[] indices = new int[ values.length ];
		for ( int i = 0 ; i < indices.length ; i++ )
		{
			indices[ i ] = i;
		}
		// Only the first slotCount indices are sorted; any entries past slotCount stay in their
		// initial order, so callers must pass arrays whose meaningful part is the first slotCount
		// entries.
		for ( int i = 1 ; i < slotCount ; i++ )
		{
			for ( int j = 0 ; j < i ; j++ )
			{
				int current = indices[ i ];
				int other = indices[ j ];
				// An entry moves ahead of an earlier one only when strictly greater, or on a tie
				// when tieBreak is given and its tieBreak value is lower; without tieBreak, equal
				// values keep their index order.
				if ( values[ current ] >= values[ other ] && ( tieBreak != null ? values[ current ] != values[ other ] || tieBreak[ current ] < tieBreak[ other ] : values[ current ] != values[ other ] ) )
				{
					int moved = indices[ i ];
					// Shifts the entries from j to i - 1 up by one so the moved index can be
					// inserted at j, an insertion sort step.
					System.arraycopy( indices , j , indices , j + 1 , i - j );
					indices[ j ] = moved;
					break;
				}
			}
		}
		return indices;
	}

	public final String formatValue( int value )
	{
		// The text is rebuilt only when the value changes, so repeated calls in one frame reuse
		// the same string.
		if ( valueText == null || value != lastValue )
		{
			if ( valueBuffer == null )
			{
				valueBuffer = new StringBuffer( 5 );
			}
			valueBuffer.delete( 0 , valueBuffer.length() );
			// Renders value as a two-decimal number after dropping the low 8 bits and dividing by
			// 100 for the integer part: 76800 (300 << 8) gives "3.00", as 76800 / 100 >> 8 is 3,
			// with the fraction taken from (value >> 8) % 100.
			valueBuffer.append( value / 100 >> 8 ).append( "." ).append( ( value >> 8 ) % 100 / 10 ).append( ( value >> 8 ) % 100 % 10 );
			lastValue = value;
			valueText = valueBuffer.toString();
		}
		return valueText;
	}

	public final String formatTime( int seconds )
	{
		// Cached like formatValue; only a changed value rebuilds the string.
		if ( timeText == null || seconds != lastTime )
		{
			// Formats whole seconds as m:ss, padding the seconds with an explicit tens digit: 75
			// gives "1:15" and 5 gives "0:05".
			timeText = new StringBuffer().append( "" ).append( seconds / 60 ).append( ":" ).append( seconds % 60 / 10 ).append( seconds % 60 % 10 )
					.toString();
			lastTime = seconds;
		}
		return timeText;
	}

	private static void loadImages( int group , GameImage[] images )
	{
		for ( int i = 0 ; i < imagePaths[ group ].length ; i++ )
		{
			if ( imagePaths[ group ][ i ] != null )
			{
				images[ i ] = canvas.loadImage( images[ i ] , imagePaths[ group ][ i ] );
				if ( showImageProgress )
				{
					showLoading( i * 100 / imagePaths[ group ].length );
				}
			}
		}
		if ( showImageProgress )
		{
			showLoading( 100 );
		}
	}

	// each string is stored as one length byte followed by its bytes
	private static int readStrings( byte[] data , String[] target , int offset )
	{
		int count = target.length;
		int i = 0;
		int pos = offset;
		while ( i < count )
		{
			int length;
			// Length bytes are unsigned, so negative bytes are mapped to 128 to 255.
			if ( ( length = data[ pos++ ] ) < 0 )
			{
				length += 256;
			}
			target[ i ] = null;
			System.gc();
			target[ i++ ] = new String( data , pos , length );
			pos += length;
		}
		return pos;
	}

	private static void showLoading( int percent )
	{
		loadingPercents = percent;
		screenState = 16;
		canvas.repaintNow();
	}

	private void loadResources()
	{
		variant = 0;
		initTables();
		canvas.beginLoading();
		screenState = 15;
		int frames = 0;
		splashIndex = 0;
		// Each splash image shows for GameConstants.splashFrames repaints and is released before
		// the next.
		while ( splashIndex < 2 )
		{
			canvas.repaintNow();
			frames++;
			if ( frames == GameConstants.splashFrames )
			{
				splashImages[ splashIndex ] = GameCanvas.passThrough( splashImages[ splashIndex ] );
				splashIndex++;
				frames = 0;
			}
		}
		screenState = 16;
		for ( int i = 0 ; i < 10 ; i++ )
		{
			digits[ i ] = new StringBuffer().append( "" ).append( i ).toString();
		}
		showLoading( 5 );
		// All text must fit in this 5000-byte buffer.
		byte[] data = new byte[ 5000 ];
		canvas.readResource( textPath , data );
		// The read order must match the order of the groups in the text file.
		int pos = readStrings( data , mainMenuItems , 0 );
		pos = readStrings( data , yesNoItems , pos );
		showLoading( 6 );
		pos = readStrings( data , playerMenuItems , pos );
		pos = readStrings( data , optionsItems , pos );
		showLoading( 7 );
		pos = readStrings( data , eventLabels , pos );
		pos = readStrings( data , creditsPages , pos );
		showLoading( 8 );
		// The number of help pages depends on variant; pages are read as title and body pairs.
		helpPages = new String[ variant == 3 ? 8 : 6 ];
		pos = readStrings( data , helpPages , pos );
		pos = readStrings( data , selectTexts , pos );
		showLoading( 9 );
		pos = readStrings( data , athleteNames , pos );
		pos = readStrings( data , athleteTitles , pos );
		showLoading( 10 );
		pos = readStrings( data , athleteShortNames , pos );
		pos = readStrings( data , rowLabels , pos );
		showLoading( 11 );
		pos = readStrings( data , eventNames , pos );
		pos = readStrings( data , eventInfo , pos );
		if ( variant != 0 )
		{
			extraStrings = new String[ 2 ];
			pos = readStrings( data , extraStrings , pos );
		}
		showLoading( 12 );
		pos = readStrings( data , miscStrings , pos );
		pos = readStrings( data , playerLabels , pos );
		readStrings( data , texts , pos );
		showLoading( 13 );
		helpPages[ 3 ] = new StringBuffer().append( helpPages[ 3 ] ).append( "\n\nVERSION 1.0.1" ).toString();
		System.gc();
		showLoading( 15 );
		showImageProgress = false;
		loadImages( 0 , titleSprites );
		showLoading( 20 );
		loadImages( 1 , menuSprites );
		showLoading( 30 );
		loadImages( 4 , athleteSprites );
		showLoading( 40 );
		loadImages( 2 , truckPullSprites );
		showLoading( 50 );
		loadImages( 3 , logLiftSprites );
		showLoading( 60 );
		loadImages( 5 , farmersWalkSprites );
		showLoading( 70 );
		loadImages( 6 , stonesSprites );
		showLoading( 80 );
		System.gc();
		pauseItems = new String[ eventLabels.length + 1 ];
		pauseItems[ eventLabels.length ] = "EVENT: ";
		System.arraycopy( eventLabels , 0 , pauseItems , 0 , eventLabels.length );
		eventLabels = null;
		System.gc();
		showLoading( 90 );
		optionValues[ 0 ] = new StringBuffer().append( "0.00" ).append( texts[ 5 ] ).toString();
		canvas.playSong( "/T0" );
		canvas.loadTracks();
		// Only the stored sound setting is loaded at start, leaving any game to be resumed from
		// the menu.
		soundOnly = true;
		loadGame();
		soundOnly = false;
		showLoading( 100 );
		screenState = 0;
	}

	private void updateOptions()
	{
		drawBackground();
		drawText( texts[ 4 ] , -1 , 10 , 0 );
		if ( soundOn == 1 )
		{
			optionValues[ 0 ] = texts[ 19 ];
		}
		else
		{
			optionValues[ 0 ] = texts[ 20 ];
		}
		int valueX = drawOptionMenu( optionsItems , optionValues , blink , GameConstants.optionsFont );
		drawColumn( optionValues , valueX , 2 , GameConstants.optionsFont );
		blink ^= 1;
		moveCursor( optionsItems.length );
		if ( GameCanvas.keyEdge[ 18 ] != 0 )
		{
			if ( dialogHilite == 0 )
			{
				soundOn ^= 1;
				if ( soundOn == 0 ) { canvas.stopMusic(); }
				if ( soundOn == 1 ) { canvas.startMusic(); }
				musicPlaying = soundOn == 1;
				// store the new sound setting without losing a saved game
				boolean wasCareer = careerMode;
				careerMode = true;
				keepState = true;
				int sound = soundOn;
				loadGame();
				soundOn = sound;
				soundOnly = !hasSave();
				save();
				soundOnly = false;
				keepState = false;
				careerMode = wasCareer;
				screenState = 2;
				setState( 2 );
			}
			if ( dialogHilite == 1 )
			{
				page = 0;
				setState( 22 );
			}
			if ( dialogHilite == 2 )
			{
				page = 0;
				setState( 23 );
			}
		}
		drawBackButton();
	}

	private void updatePages( String[] pages , int lineLength )
	{
		drawBackground();
		drawText( pages[ page << 1 ] , -1 , 10 , 0 );
		drawWrapped( pages[ ( page << 1 ) + 1 ] , 40 , lineLength , GameConstants.pageFont );
		if ( page > 0 )
		{
			drawText( texts[ 46 ] , 2 , 208 - lineHeight( 0 ) , 0 );
			if ( GameCanvas.keyEdge[ 16 ] != 0 )
			{
				GameCanvas.keyEdge[ 16 ] = 0;
				page--;
			}
		}
		// Pages come in title and body pairs; the last pair shows a different label.
		int label = page < ( pages.length >> 1 ) - 1 ? 45 : 47;
		drawText( texts[ label ] , 208 - textWidth( texts[ label ] , 0 ) - 2 , 208 - lineHeight( 0 ) , 0 );
		if ( GameCanvas.keyEdge[ 17 ] != 0 )
		{
			GameCanvas.keyEdge[ 17 ] = 0;
			page++;
			if ( page >= pages.length >> 1 )
			{
				setState( 2 );
			}
		}
	}

	public static int adjustValue( int value , int low , int high , int step )
	{
		if ( GameCanvas.keyEdge[ 22 ] != 0 || GameCanvas.keyEdge[ 9 ] != 0 )
		{
			value += step;
		}
		if ( GameCanvas.keyEdge[ 21 ] != 0 || GameCanvas.keyEdge[ 7 ] != 0 )
		{
			value -= step;
		}
		return clamp( value , low , high );
	}

	public static int drawWrapped( String text , int y , int lineLength , int font )
	{
		int lines = 0;
		int lineY = y;
		int widest = 0;
		int count;
		for ( int start = 0 ; start < text.length() ; start += count )
		{
			count = min( lineLength , text.length() - start );
			int lastSpace = 0;
			int newline = 0;
			// The scan goes past the line length over trailing spaces so a break can fall just
			// after them.
			for ( int i = 0 ; i < count || i < text.length() - start && text.charAt( start + i ) == ' ' ; i++ )
			{
				if ( text.charAt( start + i ) == '\n' )
				{
					newline = i + 1;
					break;
				}
				if ( text.charAt( start + i ) == ' ' )
				{
					lastSpace = i + 1;
				}
			}
			// A full-length line breaks after its last space; a newline always ends the line.
			if ( count == lineLength && lastSpace != 0 ) { count = lastSpace; }
			if ( newline != 0 ) { count = newline; }
			widest = max( widest , drawChars( text , 208 - measure( text , start , count , font ) >> 1 , lineY , start , count , font ) );
			lineY = nextLineY;
		}
		return widest;
	}

	public static int drawText( String text , int x , int y , int font )
	{
		// An x of -1 centers the text on the 208 pixel screen.
		if ( x == -1 )
		{
			x = 208 - textWidth( text , font ) >> 1;
		}
		return drawChars( text , x , y , 0 , text.length() , font );
	}

	private static int drawChars( String text , int x , int y , int start , int count , int font )
	{
		for ( int i = start ; i < start + count ; i++ )
		{
			char ch;
			if ( ( ch = text.charAt( i ) ) != '\n' )
			{
				int glyph = glyphIndex( font , ch );
				if ( ch != ' ' )
				{
					if ( font == 0 )
					{
						// Font 0 takes its glyph x and width from fontGlyphs and its row from the
						// third entry, 11 pixels per row.
						GameCanvas.drawSpriteFlipped( titleSprites[ fontImages[ 0 ] ] , x , y , fontGlyphs[ glyph ][ 1 ] , 11 , fontGlyphs[ glyph ][ 0 ] , fontGlyphs[ glyph ][ 2 ] * 11 , 0 );
					}
					if ( font == 1 )
					{
						int width = 7;
						if ( ch == '|' ) { width = 3; }
						// Font 1 glyphs lie in a 17 wide grid of 7 by 9 cells.
						GameCanvas.drawSpriteFlipped( titleSprites[ fontImages[ 1 ] ] , x , y , width , 9 , glyph % 17 * 7 , glyph / 17 * 9 , 0 );
					}
					if ( font == 2 )
					{
						if ( glyph == 10 )
						{
							x += 2;
							GameCanvas.drawSpriteFlipped( menuSprites[ fontImages[ 2 ] ] , x , y , 5 , menuSprites[ fontImages[ 2 ] ].height , 130 , 0 , 0 );
							x += 2;
						}
						else if ( glyph == 11 )
						{
							GameCanvas.drawSpriteFlipped( menuSprites[ fontImages[ 2 ] ] , x , y , menuSprites[ fontImages[ 2 ] ].width - 135 , menuSprites[ fontImages[ 2 ] ].height , 135 , 0 , 0 );
						}
						else
						{
							GameCanvas.drawSpriteFlipped( menuSprites[ fontImages[ 2 ] ] , x , y , 13 , menuSprites[ fontImages[ 2 ] ].height , glyph * 13 , 0 , 0 );
						}
					}
					if ( font == 3 )
					{
						GameCanvas.drawSpriteFlipped( menuSprites[ fontImages[ 3 ] ] , x + bigGlyphs[ glyph ][ 0 ] , y , bigGlyphs[ glyph ][ 2 ] , 33 , bigGlyphs[ glyph ][ 1 ] , 0 , 0 );
					}
				}
				// '|' advances only 3 pixels whatever the font.
				if ( ch == '|' )
				{
					x += 3;
				}
				else
				{
					x += glyphWidth( glyph , font );
				}
			}
		}
		// Stores the y for the next line, which drawWrapped reads back.
		nextLineY = y + lineHeight( font );
		return x;
	}

	public static int textWidth( String text , int font )
	{
		return measure( text , 0 , text.length() , font );
	}

	private static int measure( String text , int start , int count , int font )
	{
		int width = 0;
		int widest = 0;
		int end = start + count;
		for ( int i = start ; i < end ; i++ )
		{
			char ch;
			if ( ( ch = text.charAt( i ) ) == '\n' )
			{
				if ( widest < width ) { widest = width; }
				width = 0;
			}
			else
			{
				int glyph = glyphIndex( font , ch );
				if ( font == 1 && ch == '|' )
				{
					width += 3;
					continue;
				}
				width += glyphWidth( glyph , font );
			}
		}
		if ( widest < width ) { widest = width; }
		return widest;
	}

	public static final int drawTable( String[][] columns , int x , int y , boolean measureOnly )
	{
		int right = x;
		for ( int i = 0 ; i < columns.length ; i++ )
		{
			right = drawTableColumn( columns[ i ] , right , y , measureOnly );
		}
		return right;
	}

	private static int drawTableColumn( String[] cells , int x , int y , boolean measureOnly )
	{
		int left = x;
		int rowY = y;
		int widest = 0;
		for ( int i = 0 ; i < cells.length ; i++ )
		{
			if ( !measureOnly )
			{
				drawText( cells[ i ] , left , rowY , GameConstants.tableFont );
			}
			rowY += lineHeight( GameConstants.tableFont );
			widest = max( widest , textWidth( cells[ i ] , GameConstants.tableFont ) );
		}
		return left + widest;
	}

	private static int glyphIndex( int font , char ch )
	{
		if ( font == 2 && ch == '*' ) { return 11; }
		// Digits and capitals map to runs starting at the font's offsets; other characters are
		// looked up in the font's string, and unknown ones fall back to glyph 0.
		if ( ch >= '0' && ch <= '9' ) { return ch - 48 + FONT_OFFSETS[ font ][ 0 ]; }
		if ( ch >= 'A' && ch <= 'Z' ) { return ch - 65 + FONT_OFFSETS[ font ][ 1 ]; }
		for ( int i = 0 ; i < FONT_CHARS[ font ].length() ; i++ )
		{
			if ( ch == FONT_CHARS[ font ].charAt( i ) )
			{
				return FONT_OFFSETS[ font ][ 2 ] + i;
			}
		}
		return 0;
	}

	private static int glyphWidth( int glyph , int font )
	{
		if ( font == 0 ) { return fontGlyphs[ glyph ][ 1 ]; }
		if ( font == 1 )
		{
			if ( glyph == 75 ) { return 3; }
			return 6;
		}
		if ( font == 2 )
		{
			if ( glyph == 10 ) { return 5; }
			if ( glyph == 11 ) { return menuSprites[ fontImages[ 2 ] ].width - 135; }
			return 13;
		}
		return 40;
	}

	public static int lineHeight( int font )
	{
		if ( font == 0 ) { return 12; }
		if ( font == 2 ) { return 16; }
		if ( font == 1 ) { return 9; }
		return 0;
	}

	public static void drawSprite( GameImage image , int x , int y , int[] rect )
	{
		GameCanvas.drawSpriteFlipped( image , x , y , rect[ 2 ] , rect[ 3 ] , rect[ 0 ] , rect[ 1 ] , 0 );
	}

	public static int drawTransition( GameImage image , int x , int y , int frame , int flags )
	{
		int step = frame;
		// Frames under 32 are the intro, 32 to 63 the effect selected by flags, and 64 onward
		// repeats or outro.
		if ( frame < 32 )
		{
			if ( ( flags & 4 ) == 4 )
			{
				if ( frame <= 10 )
				{
					// The caption drops from the top to y over the first 10 frames: frame 5 gives
					// half of y.
					y = y * step / 10;
				}
				else if ( frame < 20 )
				{
					y = y - bounceOffsets[ step - 11 ];
				}
				drawText( caption , x - ( textWidth( caption , 0 ) >> 1 ) , y - ( lineHeight( 0 ) >> 1 ) , 0 );
			}
			else
			{
				frame += 32;
			}
		}
		if ( frame >= 32 && frame < 64 )
		{
			if ( ( flags & 1 ) == 1 )
			{
				if ( frame > 42 ) { step = 42; }
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y - image.height * ( 42 - step ) / 20 , image.width , image.height * ( 42 - step ) / 10 , 0 ,
						image.height * ( step - 32 ) / 20 , 0 );
			}
			else if ( ( flags & 0x80 ) == 128 )
			{
				int half = ( image.width >> 1 ) * ( 16 - ( frame - 32 >> 1 ) ) >> 4;
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y - ( image.height >> 1 ) , half , image.height , 0 , 0 , 0 );
				GameCanvas.drawSpriteFlipped( image , x + ( image.width >> 1 ) - half , y - ( image.height >> 1 ) , half , image.height , image.width - half , 0 , 0 );
			}
			else if ( ( flags & 0x100 ) == 256 )
			{
				int part = frame - 32 >> 1;
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y - ( image.height >> 1 ) , image.width , image.height * ( 16 - part ) >> 5 , 0 , 0 , 0 );
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y + ( image.height * part >> 5 ) , image.width , image.height * ( 16 - part ) >> 5 , 0 ,
						( image.height >> 1 ) + ( image.height * part >> 5 ) , 0 );
			}
			else if ( ( flags & 0x20 ) == 32 )
			{
				int part = frame - 32;
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y - ( image.height >> 1 ) + ( part * image.height >> 5 ) , image.width , ( image.height >> 5 ) + 1 , 0 , part * image.height >> 5 ,
						0 );
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y + ( image.height >> 1 ) - ( part * image.height >> 5 ) , image.width , ( image.height >> 5 ) + 1 , 0 ,
						image.height - ( part * image.height >> 5 ) , 0 );
			}
			else if ( ( flags & 0x40 ) == 64 )
			{
				int part = frame - 32 >> 1;
				GameCanvas.drawSpriteFlipped( image , x - ( image.width >> 1 ) , y - ( image.height >> 1 ) , part * image.width >> 5 , image.height , 0 , 0 , 0 );
				GameCanvas.drawSpriteFlipped( image , x + ( image.width >> 1 ) - ( part * image.width >> 5 ) , y - ( image.height >> 1 ) , part * image.width >> 5 , image.height ,
						image.width - ( part * image.width >> 5 ) , 0 , 0 );
			}
			else if ( ( flags & 0x10 ) == 16 )
			{
				if ( ( frame - 32 & 7 ) < 4 )
				{
					drawText( caption , x - ( textWidth( caption , 0 ) >> 1 ) , y - ( lineHeight( 0 ) >> 1 ) , 0 );
				}
			}
			else
			{
				GameCanvas.drawSprite( image , x - ( image.width >> 1 ) , y - ( image.height >> 1 ) );
			}
		}
		if ( frame >= 64 )
		{
			if ( ( flags & 8 ) == 8 )
			{
				int rest;
				// The outro runs backwards, at most 10 frames, until frame 96.
				if ( ( rest = 96 - frame ) > 10 ) { rest = 10; }
				return drawTransition( image , x , y , rest , 4 );
			}
			// Without the outro flag, later frames repeat the effect 32 frames earlier.
			drawTransition( image , x , y , frame - 32 , flags );
		}
		return -1;
	}

	public static void drawBackground()
	{
		GameCanvas.drawSprite( titleSprites[ 2 ] , 208 - titleSprites[ 2 ].width >> 1 , 208 - titleSprites[ 2 ].height >> 1 );
	}

	private void drawBackButton()
	{
		// The back option is hidden during a non-career event.
		if ( !careerMode && screenState == 4 ) { return; }
		drawText( texts[ 34 ] , 206 - textWidth( texts[ 34 ] , 0 ) , 208 - lineHeight( 0 ) , 0 );
		if ( GameCanvas.keyEdge[ 17 ] != 0 )
		{
			GameCanvas.keyEdge[ 17 ] = 0;
			back();
		}
	}

	public final void back()
	{
		if ( screenState != 1 )
		{
			// Leaving any screen except options saves a career game first.
			if ( screenState != 2 ) { save(); }
			setState( 1 );
		}
	}

	public static final int wrap( int value , int low , int high )
	{
		// Swapped bounds are accepted, so the range is the same whichever bound is passed first.
		if ( high < low )
		{
			int swap = low;
			low = high;
			high = swap;
		}
		int offset = value - low;
		int range = high - low;
		if ( offset > range )
		{
			// Offsets above the range wrap from the bottom: wrap(3, 0, 2) gives 3 % 3 = 0.
			offset = offset % ( range + 1 );
		}
		else if ( offset < 0 )
		{
			// Negative offsets wrap from the top of the range: wrap(-1, 0, 2) has offset -1 and
			// range 2, giving 2 - (1 + 2) % 3 = 2.
			offset = range - ( abs( offset ) + range ) % ( range + 1 );
		}
		return offset + low;
	}

	public static final int clamp( int value , int low , int high )
	{
		return max( low , min( high , value ) );
	}

	public static final int nextRandom()
	{
		// Linear congruential step with int overflow wrapping silently; the result can be negative
		// because the seed is signed.
		randomSeed = randomSeed * 1103515245 + 12345;
		// Drops the low 16 bits and keeps a value below 32768 in magnitude.
		return randomSeed / 65536 % 32768;
	}

	public final void addScore( int player , int points )
	{
		// Players who are out score nothing more.
		if ( playerOut[ player ] ) { return; }
		for ( int i = 0 ; i < eventOrder.length ; i++ )
		{
			// Points go to the event played in the round just started, as round has already been
			// advanced.
			if ( eventOrder[ i ] == schedule[ round - 1 ] )
			{
				realScores[ player ][ i ] += points;
				return;
			}
		}
	}
}
