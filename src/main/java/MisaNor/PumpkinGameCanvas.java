/*
 * Runs the game's non-play screens on one full-screen canvas: it loads every image and sound
 * player up front, draws whichever screen the shared static GridUtil.state names, and turns
 * touches into moves between screens. Touch handling is split in two. pointerPressed only sets
 * highlight flags or selectedAction, which paint draws as pressed buttons. pointerReleased makes
 * most transitions, though picking an unlocked level already starts play on press. Play-related
 * states hand drawing and touches to a PlayScreen built with this canvas. run repaints in an
 * endless loop, and each paint call doubles as the tick that advances the splash and menu
 * counters.
 */
package MisaNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class PumpkinGameCanvas extends Canvas implements Runnable
{
	private MIDlet midlet;
	
	// Images
	Image gem[][];
	/**
	 * Source strips for the gem frames; loadGameImages cuts each one into six equal frames stored
	 * in gem, row 0 red, 1 yellow, 2 green, 3 blue.
	 */
	private Image gemRed;
	private Image gemBlue;
	private Image gemYellow;
	private Image gemGreen;
	/**
	 * Backdrop drawn centred on the menu, level, help and about screens, so a smaller or larger
	 * image stays centred on any screen size.
	 */
	Image bg;
	private Image eyeRed;
	private Image eyeYellow;
	/**
	 * Both are built from eyeYellow and sliced into eye rows 2 and 3, so those rows show the same
	 * frames as row 1.
	 */
	private Image eyeYellow1;
	private Image eyeYellow2;
	
	Image shotBall;
	/**
	 * Six equal-width frames cut side by side from cloudImage.
	 */
	Image cloud[];
	Image featherFrames[];
	private Image cloudImage;
	private Image featherImage;
	
	private Image fontImage;
	private Image lFontImage;
	
	Image levelImage;
	
	Image scoreImage;
	
	Image youfailed;
	Image board;
	Image welldone;
	Image gamePause;
	
	private PlayScreen playScreen;
	
	/**
	 * Four rows of five frames: row 0 from the red eye strip, rows 1 to 3 from the yellow one.
	 */
	Image eye[][];
	
	/**
	 * Level number, 1 to 40, chosen on the level grid and raised by one by the next-level button
	 * after a win.
	 */
	int selectedLevel;
	
	int shotsLeft;
	int shotsFired;
	int levelScore;
	/**
	 * In every two-image button array, index 0 is the normal look and index 1 is drawn over it
	 * while the button is held.
	 */
	private Image[] playButtons, soundOnButtons, soundOffButtons, aboutButtons, helpButtons, exitButtons;
	Image[] nextLevelButtons, replayButtons, menuButtons, play1Buttons;
	
	private Image nest;
	private Image levelEgg;
	
	Image tapLeft;
	
	Image tap;
	
	Image highScore;
	private Image[] pageDownFrames;
	private Image pageDown;
	
	Image congrats;
	Image pauseButtons[];
	/**
	 * Each flag is 0 or 1; pointerPressed sets it for the button under the finger, pointerReleased
	 * clears all of them, and paint adds the index 1 overlay while it is 1.
	 */
	private int playPressed, soundPressed, aboutPressed, helpPressed, exitPressed;
	/**
	 * Which board button is held: 0 none, 1 replay, 2 next level or resume, 3 menu, 4 reset. Only
	 * 3 gets a highlight from this class's paint.
	 */
	int selectedAction;
	/**
	 * Advanced only while the main menu is painted; it paces bobOffset.
	 */
	private int frameCounter;
	
	
	
	private Image ghost;
	/**
	 * Each of the four arrays holds four copies of the same ghost image, one array per rotation:
	 * none, 180, mirrored 270 and 90.
	 */
	Image[] ghostFramesA;
	Image[] ghostFramesB;
	Image[] ghostFramesC;
	Image[] ghostFramesD;
	
	Image[] soundIcons;
	
	/**
	 * Starting from 0 it rises by 4 on every fifth menu paint to 4, 8, 12, 16; once above 15 it
	 * steps down to 12, then back up to 16, so it settles into swinging between 12 and 16.
	 */
	private int bobOffset;
	
	/**
	 * Defaults are replaced in the constructor by the canvas size, and all layout below is
	 * computed from these two values.
	 */
	int screenWidth = 480;
	
	int screenHeight = 800;
	
	private Image aboutImage;
	
	private Image helpImage;
	
	/**
	 * Top-left origin of the level grid; with spacing 100 and origin (100, 150), cell i = 5
	 * (column 1, row 1) puts its nest at (160, 240) after the -40 and -10 offsets used in paint.
	 */
	private int gridX;
	private int gridY;
	
	private int gridSpacingX;
	private int gridSpacingY;
	
	/**
	 * 0 shows levels 1 to 20 and 1 shows levels 21 to 40; the page button flips between the two.
	 */
	private int worldPage;
	/**
	 * Highest level the player may start; a cell is playable when this is at least its level
	 * number.
	 */
	int unlockedLevels;
	
	/**
	 * 0 means sound on and any other value muted; the sound button on the main menu toggles it
	 * between 0 and 1.
	 */
	int soundMuted;
	
	SaveStore saveData;
	
	/**
	 * Shared by both splash screens and never reset, so the second splash starts counting where
	 * the first left off.
	 */
	private int splashTimer = 0;
	private Image splash;
	
	
	private Image gameScreen;
	
	/**
	 * Indices 0 to 3 each hold a separate player for the same WAV clip, and index 4 holds the
	 * background MIDI.
	 */
	public Player[] sounds;
	
	Image[] resetButtons;
	
	public PumpkinGameCanvas(MisaNor_2 midletInstance){
		super();
		bobOffset = 0;
		
		// Full-screen mode is set before getWidth and getHeight are read, so the stored size
		// covers the whole display.
		setFullScreenMode(true);
		
		gridX = 100;
		gridY = 150;
		
		gridSpacingX = 100;
		gridSpacingY = 100;
		
		midlet = midletInstance;
		
		screenWidth = getWidth();
		
		screenHeight = getHeight();
		
		// Images must be loaded here, before paint or any pointer handler runs, because both read
		// their sizes without null checks.
		loadMenuImages();
		
		loadGameImages();
		
		saveData=new SaveStore();
		
		// A heart value of 0 triggers seeding of the three records: heart "1", level "1" and score
		// "0".
		if(saveData.loadHeartValue()==0)
		{
			saveData.addHeartRecord("1");
			saveData.addLevelRecord("1");
			saveData.addScoreRecord("0"); 
		}
		unlockedLevels = saveData.loadLevelValue();
		
		try
		{
			// Any failure here is swallowed, leaving later slots null; playSound's own catch then
			// absorbs the resulting errors.
			sounds = new Player[5];
			sounds[0] =Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
			sounds[1] =Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
			sounds[2] =Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
			sounds[3] =Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
			sounds[4] =Manager.createPlayer(getClass().getResourceAsStream("/BG.mid"), "audio/midi");
		}
		catch (Exception e) {
		}
		
		// Every launch begins at the first splash screen.
		GridUtil.state = 0;
		
	}
	
	/**
	 * All loads share one try block, so a single missing resource stops every later load in this
	 * method and leaves those fields null; the error is only printed.
	 */
	private void loadMenuImages() {
		
		try {
			
			// Buttons Array
			playButtons = new Image[2];
			soundOnButtons = new Image[2];
			soundOffButtons = new Image[2];
			aboutButtons = new Image[2];
			helpButtons = new Image[2];
			exitButtons = new Image[2];
			nextLevelButtons = new Image[2];
			replayButtons = new Image[2];
			menuButtons = new Image[2];
			play1Buttons=new Image[2];
			pauseButtons = new Image[2];
			soundIcons = new Image[2];
			resetButtons = new Image[2];
			
			pageDown = Image.createImage("/pagedown.png");
			
			pageDownFrames = new Image[2];
			
			for (int i = 0; i < 2; i ++)
			{
				playButtons[i] = Image.createImage("/play"+i+".png");
				soundOnButtons[i] = Image.createImage("/soundon"+i+".png");
				soundOffButtons[i] = Image.createImage("/soundoff"+i+".png");
				aboutButtons[i] = Image.createImage("/aboutus"+i+".png");
				helpButtons[i] = Image.createImage("/help"+i+".png");
				exitButtons[i] = Image.createImage("/exit"+i+".png");
				nextLevelButtons[i] = Image.createImage("/nextlevel"+i+".png");
				replayButtons[i] = Image.createImage("/replay"+i+".png");
				menuButtons[i] = Image.createImage("/menu"+i+".png");
				play1Buttons[i]=Image.createImage("/play1"+i+".png");
				pauseButtons[i] = Image.createImage("/pous"+i+".png");
				soundIcons[i] = Image.createImage("/soundico"+i+".png");
				resetButtons[i] = Image.createImage("/reset"+i+".png");
				
				// Sprite transform values 0 and 1 are TRANS_NONE and TRANS_MIRROR_ROT180, so frame
				// 1 is the page-down image flipped top to bottom and serves as the arrow shown on
				// page 1.
				pageDownFrames[i]=Image.createImage(pageDown, 0, 0, pageDown.getWidth(), pageDown.getHeight(), i);
			}
			
			nest=Image.createImage("/nest.png");
			levelEgg=Image.createImage("/levelegg.png");
			
			youfailed=Image.createImage("/youfaild.png");
			board=Image.createImage("/board.png");
			welldone=Image.createImage("/welldone.png");
			Image.createImage("/nomore.png");
			
			fontImage =Image.createImage("/font.png");
			
			levelImage=Image.createImage("/level.png");
			
			scoreImage=Image.createImage("/score.png");
			
			tapLeft=Image.createImage("/tapleft.png");
			tap=Image.createImage("/tap.png");
			
			highScore=Image.createImage("/highscore.png");
			lFontImage=Image.createImage("/levelfont.png");
			
			congrats=Image.createImage("/congra.png");	
			
			
			gamePause=Image.createImage("/gamepause.png");
			
			splash=Image.createImage("/splash.jpg");
			
			gameScreen=Image.createImage("/gameneeti.jpg");
			
			aboutImage=Image.createImage("/about.jpg");
			helpImage=Image.createImage("/help.jpg");
			
		} catch (Exception e) {
			System.out.println("img problem   "+e);
		}
	}

	/**
	 * One try block again: a failure stops all remaining slicing, and later arrays keep null
	 * entries or stay unallocated.
	 */
	private void loadGameImages() {
		
		try {
			
			// Balls
			gemRed=Image.createImage("/red.png");
			gemGreen=Image.createImage("/green.png");
			gemYellow=Image.createImage("/yellow.png");
			gemBlue=Image.createImage("/blue.png");
			
			cloudImage=Image.createImage("/blastcloud.png");
			featherImage=Image.createImage("/feather1.png");
			
			
			
			
			// MONSTERS
			
			ghost=Image.createImage("/ghost.png");
			
			ghostFramesA=new Image[4];
			ghostFramesB=new Image[4];
			ghostFramesC=new Image[4];
			ghostFramesD=new Image[4];
			
			for (int i = 0; i < 4; i++) {
				ghostFramesA[i] = Image.createImage(ghost , 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_NONE);
				ghostFramesB[i] = Image.createImage(ghost , 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_ROT180);
				ghostFramesC[i] = Image.createImage(ghost , 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_MIRROR_ROT270);
				ghostFramesD[i] = Image.createImage(ghost , 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_ROT90);
			}
			
			
			
			gem = new Image[4][6];
			
			// Gems
			
			for (int i = 0; i < 6; i++) {
				// Frame i starts at i times a sixth of the strip width; a 300-pixel strip gives
				// 50-pixel frames at x = 0, 50, ..., 250. Integer division drops any remainder
				// pixels at the right edge.
				gem[0][i]=Image.createImage(gemRed, i*gemRed.getWidth()/6, 0, gemRed.getWidth()/6, gemRed.getHeight(), Sprite.TRANS_NONE);
				gem[2][i]=Image.createImage(gemGreen, i*gemGreen.getWidth()/6, 0, gemGreen.getWidth()/6, gemGreen.getHeight(), Sprite.TRANS_NONE);
				gem[1][i]=Image.createImage(gemYellow, i*gemYellow.getWidth()/6, 0, gemYellow.getWidth()/6, gemYellow.getHeight(), Sprite.TRANS_NONE);
				gem[3][i]=Image.createImage(gemBlue, i*gemBlue.getWidth()/6, 0, gemBlue.getWidth()/6, gemBlue.getHeight(), Sprite.TRANS_NONE);
			}
			
			bg=Image.createImage("/BG3.jpg");
			
			// Eyes
			
			eyeRed=Image.createImage("/RedEye.png");
			eyeYellow=Image.createImage("/YellowEye.png");
			
			
			// Shot Balls
			shotBall=Image.createImage("/shotball.png");
			
			// Cloud
			
			cloud=new Image[6];
			
			for (int i = 0; i < cloud.length; i++) {
				// Frame width is the strip width over cloud.length (6), using the same slicing as
				// the gems.
				cloud[i]=Image.createImage(cloudImage, i*cloudImage.getWidth()/cloud.length, 0, cloudImage.getWidth()/cloud.length, cloudImage.getHeight(), Sprite.TRANS_NONE);
			}
			
			// Feather			
			featherFrames=new Image[6];
			
			for (int i = 0; i < featherFrames.length; i++) {
				
				featherFrames[i]=Image.createImage(featherImage, i*featherImage.getWidth()/featherFrames.length, 0, featherImage.getWidth()/cloud.length, featherImage.getHeight(), Sprite.TRANS_NONE);
			}
			
			
			
			eyeYellow1=Image.createImage(eyeYellow);
			
			
			
			eyeYellow2=Image.createImage(eyeYellow);
			
			
			eye = new Image[4][5];
			
			// Eyes 
			for (int i = 0; i < 5; i++) {
				
				// Eye strips hold five frames, so each frame is a fifth of the strip width; a
				// 250-pixel strip gives 50-pixel frames.
				eye[0][i]=Image.createImage(eyeRed, i*eyeRed.getWidth()/5, 0, eyeRed.getWidth()/5, eyeRed.getHeight(), Sprite.TRANS_NONE);
				eye[1][i]=Image.createImage(eyeYellow, i*eyeYellow.getWidth()/5, 0, eyeYellow.getWidth()/5, eyeYellow.getHeight(), Sprite.TRANS_NONE);
				
				
				eye[2][i]=Image.createImage(eyeYellow1, i*eyeYellow1.getWidth()/5, 0, eyeYellow1.getWidth()/5, eyeYellow1.getHeight(), Sprite.TRANS_NONE);
				eye[3][i]=Image.createImage(eyeYellow2, i*eyeYellow2.getWidth()/5, 0, eyeYellow2.getWidth()/5, eyeYellow2.getHeight(), Sprite.TRANS_NONE);
				
			}
			
			
		} catch (Exception e) {
			
			System.out.println("Exception"+e);
		}
	}
	
	/**
	 * Draws the screen named by GridUtil.state, and for the two splash states also moves to the
	 * next state once the shared timer passes its limit.
	 */
	protected final void paint(Graphics g)
	{
		switch(GridUtil.state)
		{
		case 0: // first splash screen
			
			g.setColor(255,255,255);
			g.fillRect(0,0,getWidth(),getHeight());
			
			g.drawImage(gameScreen, screenWidth/2 ,screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
			
			// The test comes before the increment, so the first splash is painted 102 times, with
			// the timer at 0 to 101, before state 16 takes over.
			if(splashTimer > 100)
				GridUtil.state = 16;
			
			splashTimer++;
			break;
		case 1: // main menu
			// Five buttons are stacked on the centre line at vertical offsets -300, -150, 0, +150
			// and +300; pointerPressed and pointerReleased test the same rectangles.
			g.drawImage(bg, screenWidth/2 - bg.getWidth()/2, screenHeight/2 - bg.getHeight()/2, Graphics.LEFT|Graphics.TOP);
			
			if(playPressed == 0)
			{
				g.drawImage(playButtons[0], screenWidth/2 - playButtons[0].getWidth()/2, screenHeight/2 - playButtons[0].getHeight()/2 - 300, Graphics.LEFT|Graphics.TOP);
			}else{
				g.drawImage(playButtons[0], screenWidth/2 - playButtons[0].getWidth()/2, screenHeight/2 - playButtons[0].getHeight()/2 - 300, Graphics.LEFT|Graphics.TOP);
				g.drawImage(playButtons[1], screenWidth/2 - playButtons[0].getWidth()/2, screenHeight/2 - playButtons[0].getHeight()/2 - 300, Graphics.LEFT|Graphics.TOP);
			}
			
			// The sound button shows the on or off image set according to soundMuted, but it is
			// always positioned by the size of the off image.
			if(soundMuted == 0)
			{
				if(soundPressed == 0)
				{
					g.drawImage(soundOnButtons[0], screenWidth/2 - soundOffButtons[0].getWidth()/2, screenHeight/2 - soundOffButtons[0].getHeight()/2 - 150, Graphics.LEFT|Graphics.TOP);
				}else{
					g.drawImage(soundOnButtons[0], screenWidth/2 - soundOffButtons[0].getWidth()/2, screenHeight/2 - soundOffButtons[0].getHeight()/2 - 150, Graphics.LEFT|Graphics.TOP);
					g.drawImage(soundOnButtons[1], screenWidth/2 - soundOffButtons[0].getWidth()/2, screenHeight/2 - soundOffButtons[0].getHeight()/2 - 150, Graphics.LEFT|Graphics.TOP);
				}
			}else{
				if(soundPressed == 0)
				{
					g.drawImage(soundOffButtons[0], screenWidth/2 - soundOffButtons[0].getWidth()/2, screenHeight/2 - soundOffButtons[0].getHeight()/2 - 150, Graphics.LEFT|Graphics.TOP);
				}else{
					g.drawImage(soundOffButtons[0], screenWidth/2 - soundOffButtons[0].getWidth()/2, screenHeight/2 - soundOffButtons[0].getHeight()/2 - 150, Graphics.LEFT|Graphics.TOP);
					g.drawImage(soundOffButtons[1], screenWidth/2 - soundOffButtons[0].getWidth()/2, screenHeight/2 - soundOffButtons[0].getHeight()/2 - 150, Graphics.LEFT|Graphics.TOP);
				}
			}
			
			if(aboutPressed == 0)
			{
				g.drawImage(aboutButtons[0], screenWidth/2 - aboutButtons[0].getWidth()/2, screenHeight/2 - aboutButtons[0].getHeight()/2, Graphics.LEFT|Graphics.TOP);
			}else{
				g.drawImage(aboutButtons[0], screenWidth/2 - aboutButtons[0].getWidth()/2, screenHeight/2 - aboutButtons[0].getHeight()/2, Graphics.LEFT|Graphics.TOP);
				g.drawImage(aboutButtons[1], screenWidth/2 - aboutButtons[0].getWidth()/2, screenHeight/2 - aboutButtons[0].getHeight()/2, Graphics.LEFT|Graphics.TOP);
			}
			
			if(helpPressed == 0)
			{
				g.drawImage(helpButtons[0], screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 + 150, Graphics.LEFT|Graphics.TOP);
			}else{
				g.drawImage(helpButtons[0], screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 + 150, Graphics.LEFT|Graphics.TOP);
				g.drawImage(helpButtons[1], screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 + 150, Graphics.LEFT|Graphics.TOP);
			}
			
			if(exitPressed == 0)
			{
				g.drawImage(exitButtons[0], screenWidth/2 - exitButtons[0].getWidth()/2, screenHeight/2 - exitButtons[0].getHeight()/2 + 300, Graphics.LEFT|Graphics.TOP);
			}else{
				g.drawImage(exitButtons[0], screenWidth/2 - exitButtons[0].getWidth()/2, screenHeight/2 - exitButtons[0].getHeight()/2 + 300, Graphics.LEFT|Graphics.TOP);
				g.drawImage(exitButtons[1], screenWidth/2 - exitButtons[0].getWidth()/2, screenHeight/2 - exitButtons[0].getHeight()/2 + 300, Graphics.LEFT|Graphics.TOP);
			}
			
			frameCounter++;
			
			if(bobOffset > 15)
			{
				if((frameCounter%5) == 0)
					bobOffset -= 4;
			}else{
				if(frameCounter%5 == 0)
					bobOffset += 4;
			}
			
			break;
			case 2: // level selection
				
				g.drawImage(bg, screenWidth/2 - bg.getWidth()/2, screenHeight/2 - bg.getHeight()/2, Graphics.LEFT|Graphics.TOP);
				
				// Twenty cells in four columns and five rows: i % 4 is the column and i / 4 the
				// row.
				for (int i = 0; i < 20; i++) {
					
					g.drawImage(nest, gridX + (i%4 )*gridSpacingX  - 40, gridY + (i/4)*gridSpacingY - 10, Graphics.LEFT|Graphics.TOP);
					
					// Cell i on page p is level i + 1 + 20p; it shows its number when unlocked and
					// a closed egg otherwise.
					if(unlockedLevels >= (i+1) + (worldPage*20))
					{
						// Level numbers
						
						if(worldPage == 1)
						{
							// Every level on page 1 (21 to 40) has two digits, so the label shifts
							// 10 pixels left to stay roughly centred.
							drawLevelNumber(g, i+1+20, (nest.getWidth()/2 - levelEgg.getWidth()/2) +gridX+(i%4)*gridSpacingX  - 40 - 10, gridY + (i/4)*gridSpacingY);
						}
						else
						{
							// On page 0 only i up to 8 (levels 1 to 9) have one digit; from level
							// 10 the label takes the same 10-pixel left shift.
							if(i <= 8)
							{
								drawLevelNumber(g, i+1, (nest.getWidth()/2 - levelEgg.getWidth()/2) +gridX+(i%4)*gridSpacingX  - 40, gridY + (i/4)*gridSpacingY);
							}else{
								drawLevelNumber(g, i+1, (nest.getWidth()/2 - levelEgg.getWidth()/2) +gridX+(i%4)*gridSpacingX  - 40 - 10, gridY + (i/4)*gridSpacingY);
							}
						}
						
					}else{
						
						// Draw the egg.
						
						g.drawImage(levelEgg, gridX + (i%4 )*gridSpacingX - 40 + nest.getWidth()/2 - levelEgg.getWidth()/2, gridY + (i/4)*gridSpacingY, Graphics.LEFT|Graphics.TOP);
						
					}
					
				}
				
				// The flipped arrow frame marks page 1, and the plain one marks page 0.
				if(worldPage == 1)
				{
					g.drawImage(pageDownFrames[1], screenWidth/2 - pageDownFrames[1].getWidth()/2, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
				}else{
					g.drawImage(pageDownFrames[0], screenWidth/2 - pageDownFrames[1].getWidth()/2, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
				}
				
				g.drawImage(menuButtons[0], screenWidth - screenWidth/4, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
				if(selectedAction == 3)
					g.drawImage(menuButtons[1], screenWidth - screenWidth/4, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
				
				break;
		case 7: // help
			
			g.drawImage(bg, screenWidth/2 - bg.getWidth()/2, screenHeight/2 - bg.getHeight()/2, Graphics.LEFT|Graphics.TOP);
			
			if(GridUtil.state == 7)
				g.drawImage(helpImage, 0, 0, Graphics.LEFT|Graphics.TOP);
			
			g.drawImage(menuButtons[0], screenWidth - screenWidth/4, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
			if(selectedAction == 3)
				g.drawImage(menuButtons[1], screenWidth - screenWidth/4, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
			
			break;
		case 4: // about us
			g.drawImage(bg, screenWidth/2 - bg.getWidth()/2, screenHeight/2 - bg.getHeight()/2, Graphics.LEFT|Graphics.TOP);
			
			if(GridUtil.state == 4)
			{
				g.drawImage(board, screenWidth/2 - board.getWidth()/2, screenHeight/2 - board.getHeight()/2, Graphics.LEFT|Graphics.TOP);
				g.drawImage(aboutImage, screenWidth/2 - aboutImage.getWidth()/2, screenHeight/2 - aboutImage.getHeight()/2, Graphics.LEFT|Graphics.TOP);
			}
			
			g.drawImage(menuButtons[0], screenWidth - screenWidth/4, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
			if(selectedAction == 3)
				g.drawImage(menuButtons[1], screenWidth - screenWidth/4, screenHeight - 50, Graphics.LEFT | Graphics.TOP);
			
			break;
		// Play, pause and result states are drawn entirely by playScreen, which pointerPressed and
		// pointerReleased assign each time they enter state 5.
		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
			
			playScreen.paint(g);
			
			break;
			
		case 16: // second splash screen
		{
			// Continues from the first splash's timer value, 102, and hands over to the main menu
			// on the paint where it exceeds 150, so it shows for 50 paints.
			g.drawImage(splash, screenWidth/2 ,screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
			
			if(splashTimer > 150)
				GridUtil.state = 1;
			
			splashTimer++;
			
			break;
		}
		}
	}
	
	protected final void keyPressed(int keyCode)
	{
		switch(GridUtil.state)
		{
		}
		
	}
	
	/**
	 * Press handling only marks what is under the finger. The exceptions are a level tap, which
	 * starts play at once, and the reset button, which clears the saved score at once.
	 */
	public final void pointerPressed(int x , int y)
	{
		switch(GridUtil.state)
		{
		case 1:
			
			// All flags are cleared first so a new press highlights only the buttons under the
			// finger.
			exitPressed=0;
			helpPressed=0;
			aboutPressed=0;
			soundPressed=0;
			playPressed=0;
			
			if(isInRect(x , y , screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 - 300, helpButtons[0].getWidth(), playButtons[0].getHeight()))
			{
				playPressed=1;
				
			}
			
			if(isInRect(x , y , screenWidth/2 - soundOnButtons[0].getWidth()/2, screenHeight/2 - soundOnButtons[0].getHeight()/2 - 150, soundOnButtons[0].getWidth(), soundOnButtons[0].getHeight()))
			{
				
				soundPressed=1;
				
				
			}
			if(isInRect(x , y , screenWidth/2 - aboutButtons[0].getWidth()/2, screenHeight/2 - aboutButtons[0].getHeight()/2, aboutButtons[0].getWidth(), aboutButtons[0].getHeight()))
			{
				aboutPressed=1;
				
				
			}
			if(isInRect(x , y , screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 + 150, helpButtons[0].getWidth(), helpButtons[0].getHeight()))
			{
				helpPressed=1;
				
			}
			if(isInRect(x , y , screenWidth/2 - exitButtons[0].getWidth()/2, screenHeight/2 - exitButtons[0].getHeight()/2 + 300, exitButtons[0].getWidth(), exitButtons[0].getHeight()))
			{
				exitPressed=1;
				
			}
			
			break;
		case 2:
			selectedAction = 0;
			for (int i = 0; i < 20; i++) {
				
				// The hit box starts at the cell's top edge, without the 10-pixel upward shift
				// used when drawing the nest, and uses the nest's full size.
				if(isInRect(x, y, gridX + (i%4)*gridSpacingX - 40, gridY + (i/4)*gridSpacingY, nest.getWidth(), nest.getHeight()))
				{
					// Selected Level	
					
					if(worldPage == 1)
						selectedLevel = i + 1 + 20;
					else
						selectedLevel = i + 1;
					
					System.out.println("level"+selectedLevel);
					
					// A locked level does nothing; an unlocked one gets a new PlayScreen, built
					// after selectedLevel is set, and the state moves to 5.
					if(unlockedLevels >= selectedLevel)
					{
						playScreen = new PlayScreen(this);
						
						GridUtil.state = 5;
					}
				}
				
			}
			
			// Taps on the centred page button flip between page 0 and page 1.
			if(isInRect(x , y , screenWidth/2 - pageDownFrames[1].getWidth()/2, screenHeight - 50, pageDownFrames[1].getWidth(), pageDownFrames[1].getHeight()))
			{
				if(worldPage == 1)
					worldPage = 0;
				else
					worldPage = 1;
			}
			
			if(isInRect(x , y , screenWidth - screenWidth/4, screenHeight - 50, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				selectedAction = 3;
			}
			break;
		case 3:
			playScreen.handlePointerPressed(x,y);
			break;
		case 7:
		case 4:
			selectedAction = 0;
			if(isInRect(x , y , screenWidth - screenWidth/4, screenHeight - 50, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				selectedAction = 3;
			}
			break;
		case 6:
			
			selectedAction = 0;
			// Board buttons sit along the bottom of the board: replay at its left edge shifted 20
			// pixels further left, menu against its right edge, and next level or resume in the
			// centre.
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 - 20, screenHeight/2 - board.getHeight()/2 + board.getHeight() - replayButtons[0].getHeight() - 10, replayButtons[0].getWidth(), replayButtons[0].getHeight()))
			{
				selectedAction = 1;
			}
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 + board.getWidth() - menuButtons[0].getWidth() - 10, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				selectedAction = 3;
			}
			if(isInRect(x , y , screenWidth/2 - nextLevelButtons[0].getWidth()/2, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, nextLevelButtons[0].getWidth(), nextLevelButtons[0].getHeight()))
			{
				selectedAction = 2;
			}
			break;
		case 8:
		case 9:
			
			selectedAction = 0;
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 - 20, screenHeight/2 - board.getHeight()/2 + board.getHeight() - replayButtons[0].getHeight() - 10, replayButtons[0].getWidth(), replayButtons[0].getHeight()))
			{
				selectedAction = 1;
			}
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 + board.getWidth() - menuButtons[0].getWidth() - 10, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				selectedAction = 3;
			}
			// The centre button is live only in state 9; state 8 offers just replay and menu.
			if(GridUtil.state == 9)
				if(isInRect(x , y , screenWidth/2 - nextLevelButtons[0].getWidth()/2, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, nextLevelButtons[0].getWidth(), nextLevelButtons[0].getHeight()))
				{
					selectedAction = 2;
				}
			break;
		case 11:
			selectedAction = 0;
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 + board.getWidth() - menuButtons[0].getWidth() , screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight(), menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				selectedAction = 3;
			}
			// The saved score goes back to "0" on the press itself, before any release is seen.
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 , screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight(), resetButtons[0].getWidth(), resetButtons[0].getHeight()))
			{
				selectedAction = 4;
				saveData.updateScoreRecord("0");
			}
			break;
		}
		
		
	}
	
	/**
	 * Performs the transition for the button under the release point. Each rectangle is tested
	 * separately, so overlapping buttons would all act.
	 */
	public final void pointerReleased(int x , int y)
	{
		switch(GridUtil.state)
		{
		case 1:
			
			exitPressed=0;
			helpPressed=0;
			aboutPressed=0;
			soundPressed=0;
			playPressed=0;
			
			if(isInRect(x , y , screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 - 300, playButtons[0].getWidth(), playButtons[0].getHeight()))
			{
				
				playPressed=0;
				GridUtil.state = 2;
				
				
			}
			
			// Each release on the sound button flips soundMuted between 0 and 1.
			if(isInRect(x , y , screenWidth/2 - soundOnButtons[0].getWidth()/2, screenHeight/2 - soundOnButtons[0].getHeight()/2 - 150, soundOnButtons[0].getWidth(), soundOnButtons[0].getHeight()))
			{
				soundPressed=0;
				
				if(soundMuted == 0)
				{
					soundMuted = 1;
				}else{
					soundMuted = 0;
				}
				
			}
			if(isInRect(x , y , screenWidth/2 - aboutButtons[0].getWidth()/2, screenHeight/2 - aboutButtons[0].getHeight()/2, aboutButtons[0].getWidth(), aboutButtons[0].getHeight()))
			{
				aboutPressed=0;
				GridUtil.state = 4;
				
				
			}
			if(isInRect(x , y , screenWidth/2 - helpButtons[0].getWidth()/2, screenHeight/2 - helpButtons[0].getHeight()/2 + 150, helpButtons[0].getWidth(), helpButtons[0].getHeight()))
			{
				
				helpPressed=0;
				
				GridUtil.state = 7;
			}
			if(isInRect(x , y , screenWidth/2 - exitButtons[0].getWidth()/2, screenHeight/2 - exitButtons[0].getHeight()/2 + 300, exitButtons[0].getWidth(), exitButtons[0].getHeight()))
			{
				
				exitPressed=0;
				
				midlet.notifyDestroyed();
			}
			
			break;
		case 2:
			selectedAction = 0;
			if(isInRect(x , y , screenWidth - screenWidth/4, screenHeight - 50, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				GridUtil.state = 1;
			}
			break;
		case 3:
			
			// pause button in the top-right corner of the play screen
			playScreen.canvas.selectedAction = 0;
			// The pause area starts 50 pixels from the play screen's right edge at the top and
			// takes the pause icon's size; a hit moves to state 6.
			if(PlayScreen.isInRect(x, y, playScreen.getWidth() - 50, 0, playScreen.canvas.pauseButtons[0].getWidth(), playScreen.canvas.pauseButtons[0].getHeight()))
			{
				GridUtil.state = 6;
				playScreen.canvas.selectedAction = 0;
			}
			break;
		case 7:
		case 4:
			selectedAction = 0;
			if(isInRect(x , y , screenWidth - screenWidth/4, screenHeight - 50, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				selectedAction = 0;
				GridUtil.state = 1;
			}
			break;
		case 6:
			
			selectedAction = 0;
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 - 20, screenHeight/2 - board.getHeight()/2 + board.getHeight() - replayButtons[0].getHeight() - 10, replayButtons[0].getWidth(), replayButtons[0].getHeight()))
			{
				// Replay builds a fresh PlayScreen for the same selectedLevel and re-enters state
				// 5.
				playScreen = new PlayScreen(this);
				GridUtil.state = 5;
			}
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 + board.getWidth() - menuButtons[0].getWidth() - 10, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				GridUtil.state = 1;
			}
			if(isInRect(x , y , screenWidth/2 - nextLevelButtons[0].getWidth()/2, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, nextLevelButtons[0].getWidth(), nextLevelButtons[0].getHeight()))
			{
				// The centre button in state 6 returns to state 3 and keeps the current
				// playScreen, so play resumes where it stopped.
				GridUtil.state = 3;
			}
			
			break;
		case 8:
		case 9:
			selectedAction = 0;
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 - 20, screenHeight/2 - board.getHeight()/2 + board.getHeight() - replayButtons[0].getHeight() - 10, replayButtons[0].getWidth(), replayButtons[0].getHeight()))
			{
				playScreen = new PlayScreen(this);
				GridUtil.state = 5;
			}
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 + board.getWidth() - menuButtons[0].getWidth() - 10, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				GridUtil.state = 1;
			}
			// After a replay hit the state is already 5, so this check is skipped and one release
			// cannot both replay and advance.
			if(GridUtil.state == 9)
				if(isInRect(x , y , screenWidth/2 - nextLevelButtons[0].getWidth()/2, screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight() - 10, nextLevelButtons[0].getWidth(), nextLevelButtons[0].getHeight()))
				{
					// The level is raised before the new PlayScreen is built; nothing here
					// compares it with unlockedLevels.
					selectedLevel++;
					playScreen = new PlayScreen(this);
					GridUtil.state = 5;
				}
			break;
		case 11:
			
			selectedAction = 0;
			if(isInRect(x , y , screenWidth/2 - board.getWidth()/2 + board.getWidth() - menuButtons[0].getWidth(), screenHeight/2 - board.getHeight()/2 + board.getHeight() - nextLevelButtons[0].getHeight(), menuButtons[0].getWidth(), menuButtons[0].getHeight()))
			{
				GridUtil.state = 1;
			}

			
			break;
		}
	}
	
	/**
	 * Draws score digit by digit from a ten-cell strip of digits 0 to 9; ch - 48 turns '0'..'9'
	 * into cell 0..9. With a 200-pixel strip, the score 305 uses source x 60, 0 and 100 and is
	 * drawn at x, x + 20 and x + 40. Only digit characters map into the strip.
	 */
	final void drawScore(Graphics g , int score , int x , int y)
	{
		String s=""+score;
		
		for(int i=0;i<s.length();i++)
		{
			char ch=s.charAt(i);
			g.drawRegion(fontImage, (ch-48)*fontImage.getWidth()/10, 0, fontImage.getWidth()/10, fontImage.getHeight(), 0, x+(i*fontImage.getWidth()/10), y, 0);
		}
	}
	/**
	 * Same digit layout as drawScore, using the level-number font strip for the grid labels.
	 */
	private void drawLevelNumber(Graphics g , int level , int x , int y)
	{
		String s=""+level;
		
		for(int i=0;i<s.length();i++)
		{
			char ch=s.charAt(i);
			g.drawRegion(lFontImage, (ch-48)*lFontImage.getWidth()/10, 0, lFontImage.getWidth()/10, lFontImage.getHeight(), 0, x+(i*lFontImage.getWidth()/10), y, 0);
		}
	}
	
	/**
	 * Sound plays only in states 3, 8, 9 and 11. In any other state every player is stopped and
	 * nothing starts, and when muted the call does nothing.
	 */
	public final void playSound(int sound)
	{
		try
		{
			if(GridUtil.state != 3 && GridUtil.state != 8 && GridUtil.state != 9 && GridUtil.state != 11)
			{
				sounds[0].stop();
				sounds[1].stop();
				sounds[2].stop();
				sounds[3].stop();
				sounds[4].stop();
				return;
			}
			
			if(soundMuted != 0)
				return;
			
			if(sound==4)
			{
				if(sounds[4] != null)
				{
					// A player that has finished its media drops back to PREFETCHED, so it is
					// released, closed and replaced by a fresh player from the same resource, and
					// the clip restarts from the start.
					if(sounds[4].getState()==Player.PREFETCHED)
					{
						sounds[4].deallocate();
						sounds[4].close();
						
						sounds[4] =Manager.createPlayer(getClass().getResourceAsStream("/BG.mid"), "audio/midi");
					}
				}
				// A player that is still running is left alone rather than restarted.
				if(sounds[sound].getState()==Player.STARTED)
				{
					return;
				}
				sounds[sound].start();
				
				System.out.println("********** start ********** ");
			}else{
				if(sounds[sound] != null)
				{
					if(sounds[sound].getState()==Player.PREFETCHED)
					{
						sounds[sound].deallocate();
						sounds[sound].close();
						
						sounds[sound] =Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
					}
				}
				if(sounds[sound].getState()==Player.STARTED)
				{
					return;
				}
				sounds[sound].start();
				
				System.out.println("********** start ********** ");
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Stops all five players in order; an exception from one skips the players after it.
	 */
	public final void stopSounds()
	{
		try
		{
			sounds[0].stop();
			sounds[1].stop();
			sounds[2].stop();
			sounds[3].stop();
			sounds[4].stop();
		}
		catch (Exception e) {
		}
	}
	/**
	 * Requests a repaint on every pass with only a zero-length sleep between passes, so paint runs
	 * as often as the platform services repaints; the splash timers and menu counter count these
	 * paints. Any exception ends the loop silently.
	 */
	public final void run()
	{
		try
		{
			
			while(true)
			{
				switch(GridUtil.state)
				{
				
				}
				
			Thread.sleep(0);
			repaint();
			}
			
		} catch (Exception e) {

		}
	}
	/**
	 * Bounds are strict, so edge pixels miss. With xStart = 100 and width = 50, only x from 101 to
	 * 149 is accepted.
	 */
	private static boolean isInRect(int x, int y, int xStart, int yStart, int width, int height) {
		if(x > xStart && x < xStart + width)
			if(y > yStart && y < yStart + height)
				return true;
			else
				return false;
		else
			return false;
	}
}
