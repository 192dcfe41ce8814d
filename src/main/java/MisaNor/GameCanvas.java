/*
 * Runs a paged, level-based game's front end as a single full-screen canvas that acts as a state
 * machine keyed on GridUtil.state. The states cover a timed logo and splash, the main menu, a
 * 40-level selection grid shown six slots per page, settings with help and about pages, and a
 * publisher prompt. The run loop requests repaints without pause, and paint draws the current
 * state, so the splash timers advance once per paint. Key handlers and pointer releases change
 * state, while pointer presses only set the highlight. Play, level start, pause and end-of-level
 * dialogs are handed to a LevelScreen built from this canvas. Progress is read through
 * GameStorage, and five media players supply a blast clip and background music.
 */
package MisaNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so that run can drive repaints from its own thread while the canvas handles
 * input on the event thread.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Held only to call notifyDestroyed when the game quits and platformRequest when the publisher
	 * page is opened.
	 */
	private MIDlet midlet;
        
        /**
         * Indexed as [colour row][frame]: row 0 is cut from the red strip, 1 from yellow, 2 from
         * green and 3 from blue, and each row has six frames filled by loadSprites.
         */
        Image ballFrames[][];
        private Image redStrip;
        private Image blueStrip;
        private Image yellowStrip;
        private Image greenStrip;
        
        Image background;
        
        private Image redEye;
        private Image yellowEye;
        private Image yellowEyeCopy;
        private Image eyeCopy;
        
        Image shotBall;
        Image blastCloudFrames[];
        Image featherFrames[];

        private Image blastCloud,feather;
        
        private Image smallFont,levelFont;
        
        Image levelBanner,scoreBanner,failedBanner,boardImage;
        Image wellDoneBanner,pauseBanner;
        
        /**
         * These are defaults only; the constructor replaces both with getWidth and getHeight once
         * full-screen mode is on, and every centred layout in paint and the hit tests depends on
         * them.
         */
        int screenWidth = 360;
        int screenHeight = 640;
        
        private LevelScreen levelScreen;
        
        /**
         * Four rows of five frames each: row 0 is sliced from the red eye strip, and rows 1 to 3
         * are sliced from the yellow eye image and its two copies.
         */
        Image eyeFrames[][];
        
        /**
         * The level under the cursor on the grid screen, kept within 1 to 40 by the key handler;
         * replay and next-level actions also reset or advance it before a new LevelScreen is
         * built.
         */
        int currentLevel;
        
        int shotsLeft;
        int shotsFired;
        
        /**
         * Cleared to 0 only when a level is opened from the grid; replay and next-level actions
         * leave it unchanged.
         */
        int levelScore;

        private Image []playButtons,soundOnButtons,soundOffButtons,aboutButtons,
                       helpButtons,exitButtons,settingButtons;
        Image nextLevelButton,replayButton,menuButton,playButtonSmall;
        
        private Image nestImage,eggImage;
  
        Image tapLeftHint,tapHint;
        
        Image highScoreBanner;
        
        private Image pageDownImage;
        private Image []pageDownFrames;
              
        Image congratsBanner;
            
        Image pauseButtons[];
        
        private Image backButton;
       
        /**
         * Overlay drawn 2 pixels above the back button when dialogSelection is 3, marking it as
         * pressed.
         */
        Image buttonSelected;
        
        /**
         * selectedIndex holds the grid slot (0 to 5) last hit by the pointer on the level screen.
         */
        private int selectedIndex;

        /**
         * Highlight and choice code shared by the dialogs and back buttons: 1 is replay, 2 the
         * middle next or resume button, 3 menu or back, 4 the game-over reset button, and 0 means
         * nothing is pressed.
         */
        int dialogSelection;
        
        /**
         * Which of the three stacked buttons is highlighted on the main menu or settings screen, 1
         * for top to 3 for bottom; a pointer press can set it to 0 so none is highlighted.
         */
        private int menuSelection;
        /**
         * Persistent store; the constructor seeds it on first run and reads the number of unlocked
         * levels from it.
         */
        GameStorage saveData;        
        
        private Image ghostStrip;
        
        Image ghostFramesA[];
        Image ghostFramesB[];
        Image ghostFramesC[];
        Image ghostFramesD[];
        
        private Image aboutImage,helpImage;
        
        /**
         * Top-left of the level grid and the spacing between its two columns and three rows, in
         * pixels; the constructor sets them to 40, 30, 90 and 140.
         */
        private int gridLeft;
        private int gridTop;
        private int gridColumnWidth;
        private int gridRowHeight;
        
        /**
         * Page of the level grid from 0 to 6; page p shows levels 6p+1 to 6p+6, so page 6 holds
         * only levels 37 to 40.
         */
        private int pageIndex;
        /**
         * Highest level the player may open; a grid level is playable only while it is not greater
         * than this value.
         */
        int unlockedLevels;
        
        /**
         * Zero means sound is on; any other value makes playSound return without playing, and the
         * settings screen shows the sound-off button.
         */
        private int soundMuted;
        
        /**
         * State codes compared with GridUtil.state; every handler switches on these values, so
         * each must stay distinct.
         */
        private final byte STATE_MAIN_MENU = 1;
        private final byte STATE_LEVEL_SCREEN = 2;
        private final byte STATE_GAME_IS_ON = 3;   
        private final byte STATE_ABOUT = 4;
        private final byte STATE_LEVEL_START = 5;
        private final byte STATE_HELP = 7;
        private final byte STATE_SETTING = 14;
        private final byte  STATE_UPDATE = 15;
        private final byte STATE_GAME_OVER = 11;
        private final byte STATE_EXIT = 16;
        private final byte STATE_CONTINUE_OPTION = 6;
        private final byte STATE_FAILED_OPTION = 8;
        private final byte STATE_WON_OPTION = 9;
        private final byte STATE_ENTERTAINMENT = 17;
        private final byte STATE_SPLASH_LOGO = 0;

        /**
         * Counts paints while the logo and splash are on screen; it is private to this class and
         * is reset only when the update prompt goes back to the splash.
         */
        private int stateTimer;
        
        private Image splashImage;
        private Image logoImage;
        
        /**
         * Slots 0 to 3 each hold a player for the same blast clip and slot 4 holds the background
         * MIDI; playSound rebuilds them once they are prefetched.
         */
        public Player[] players;
        
        /**
         * The two halves of the selection strip, left half at index 0 and right half at index 1.
         */
        Image selectionFrames[];
        private Image selectionStrip;
         Image [] resetButtons;
         
	public GameCanvas(MisaNor midlet)
	{
                  // Full-screen mode is switched on before the size is read, so getWidth and
                  // getHeight return the whole display for every later layout.
                  this.setFullScreenMode(true);
                  gridLeft = 40;
                  gridTop = 30;
                  gridColumnWidth = 90;
                  gridRowHeight = 140;
                  this.midlet = midlet;
                  screenWidth = getWidth();
                  screenHeight = getHeight();
                  // Starts the main menu with its top button highlighted.
                  menuSelection = 1; 
                  // UI images are loaded before the constructor goes on; a load failure is only
                  // printed, so any image after the failing one stays null.
                  loadUiImages();
                  loadSprites();

                  saveData = new GameStorage();
                  // A zero game value is treated as a first run, so the game, level and score
                  // records are seeded with "1", "1" and "0", and the read below then yields level
                  // 1 unlocked.
                  if(saveData.readGameValue() == 0)
                  {
                      saveData.addGameRecord("1");
                      saveData.addLevelRecord("1");
                      saveData.addScoreRecord("0");
                  }
                  // Read once here; the grid's lock test compares currentLevel against this cached
                  // value.
                  unlockedLevels = saveData.readLevel();
            
                  // Any failure while creating a player is swallowed, so the slots after the
                  // failing one stay null and later calls on them end in the catch blocks of
                  // playSound and stopSounds.
                  try {
                      players = new Player[5];
                      players[0] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
                      players[1] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
                      players[2] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
                      players[3] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
                      players[4] = Manager.createPlayer(getClass().getResourceAsStream("/BG.mid"), "audio/midi");
                  } catch (Exception e) {
                  }
                  // Play begins on the logo; paint then moves on to the splash and main menu as
                  // stateTimer grows.
                  GridUtil.setState(STATE_SPLASH_LOGO);
                  
        }
		
        /**
         * Called when the canvas leaves the screen; a game in progress is moved to the continue
         * dialog so it does not keep running while hidden, and every other state is left as it is.
         */
        protected final void hideNotify()
        {
          if(GridUtil.state == this.STATE_GAME_IS_ON)
          {
            GridUtil.setState(this.STATE_CONTINUE_OPTION);
          }
        }
        
        /**
         * Loads every menu, button, banner and font image; it runs inside one try, so the first
         * image that fails to load stops the rest and leaves them null.
         */
        private void loadUiImages()
        {
                
                try
                {
                        playButtons = new Image[2];
                        soundOnButtons = new Image[2];
                        soundOffButtons = new Image[2];
                        aboutButtons = new Image[2];
                        helpButtons = new Image[2];
                        exitButtons = new Image[2];
                       
                        pauseButtons = new Image[2];
                        settingButtons = new Image[2];
                        pageDownImage = Image.createImage("/pagedown.png");
                        
                         selectionStrip = Image.createImage("/selection.png");
                        
                         pageDownFrames = new Image[2];
                         
                         selectionFrames = new Image[2];
                         resetButtons = new Image[2];
                        
                        // Each button has two images, index 0 for the normal look and index 1 for
                        // the highlighted look that paint draws over it.
                        for (int i = 0; i < 2; i++)
                        {
                                playButtons[i] = Image.createImage("/play" + i + ".png");
                                settingButtons[i] = Image.createImage("/setting" + i + ".png");
                                soundOnButtons[i] = Image.createImage("/soundon" + i + ".png");
                                soundOffButtons[i] = Image.createImage("/soundoff" + i + ".png");
                                aboutButtons[i] = Image.createImage("/aboutus" + i + ".png");
                                helpButtons[i] = Image.createImage("/help" + i + ".png");
                                exitButtons[i] = Image.createImage("/exit" + i + ".png");
                                pauseButtons[i] = Image.createImage("/pous" + i + ".png");
                                nestImage = Image.createImage("/nest.png");
                                resetButtons[i] = Image.createImage("/reset" +i+ ".png");
                                
                                // Both arrows come from the same image: i is passed as the Sprite
                                // transform, so index 0 is drawn as stored and index 1 with
                                // TRANS_MIRROR_ROT180, which flips it upside down for the up
                                // arrow.
                                pageDownFrames[i] = Image.createImage(pageDownImage,0,0,pageDownImage.getWidth(),pageDownImage.getHeight(),i);
                                
                                // Splits the strip into two equal halves; for a 120-pixel-wide
                                // strip, index 0 takes x 0 to 59 and index 1 takes x 60 to 119.
                                selectionFrames[i] = Image.createImage(selectionStrip,(i * selectionStrip.getWidth())/2,0,selectionStrip.getWidth()/2,selectionStrip.getHeight(),0);
                            
                        }
                        
                        // These dialog buttons have only a single image each, so no highlight
                        // version exists for them.
                        nextLevelButton = Image.createImage("/nextlevel0.png");
                        replayButton = Image.createImage("/replay0.png");
                        menuButton = Image.createImage("/menu0.png");
                        playButtonSmall = Image.createImage("/play10.png");
                        
                        eggImage = Image.createImage("/levelegg.png");
                        failedBanner = Image.createImage("/youfaild.png");
                        boardImage = Image.createImage("/board.png");
                        wellDoneBanner = Image.createImage("/welldone.png");
                        smallFont = Image.createImage("/font.png");
                        levelBanner = Image.createImage("/level.png");
                        scoreBanner = Image.createImage("/score.png");
                        tapLeftHint = Image.createImage("/tapleft.png");
                        tapHint = Image.createImage("/tap.png");
                        highScoreBanner = Image.createImage("/highscore.png");
                        levelFont =Image.createImage("/levelfont.png");
                        congratsBanner = Image.createImage("/congra.png"); 
                        pauseBanner = Image.createImage("/gamepause.png"); 
                        splashImage = Image.createImage("/splash.jpg");
                        logoImage = Image.createImage("/gameneeti.jpg");
                        aboutImage = Image.createImage("/about.jpg");
                        helpImage = Image.createImage("/help.jpg");
                        backButton = Image.createImage("/back.png");
                        buttonSelected = Image.createImage("/buttonse.png");
                }
                catch (Exception e)
                {
                        // The failure is only printed; callers carry on with whatever images had
                        // been loaded before it.
                        System.out.println("img problem   " + e);
                }
        }

        /**
         * Cuts the ball, ghost, cloud, feather and eye animation strips into frame arrays; as with
         * the UI images, one failure ends the whole load and leaves later arrays null.
         */
        private void loadSprites()
        {
                try
                {
                        //Ball Sprites
                        redStrip = Image.createImage("/red.png");
                        greenStrip = Image.createImage("/green.png");
                        yellowStrip = Image.createImage("/yellow.png");
                        blueStrip = Image.createImage("/blue.png");
                        blastCloud = Image.createImage("/blastcloud.png");
                        feather = Image.createImage("/feather1.png");
                        
                        ghostStrip = Image.createImage("/ghost.png");
                        
                        // Arrays A to C have four slots and D has three.
                        ghostFramesA = new Image[4];
                        ghostFramesB = new Image[4];
                        ghostFramesC = new Image[4];
                        ghostFramesD = new Image[3];
                               
                        for(int i = 0; i < 3; i++)
                        {
                            // Each ghost array uses the whole ghost image with a different Sprite
                            // transform. The loop fills indices 0–2.
                            ghostFramesA[i] = Image.createImage(ghostStrip,0,0,ghostStrip.getWidth(),ghostStrip.getHeight(),Sprite.TRANS_NONE);
                            ghostFramesB[i] = Image.createImage(ghostStrip,0,0,ghostStrip.getWidth(),ghostStrip.getHeight(),Sprite.TRANS_ROT180);
                            ghostFramesC[i] = Image.createImage(ghostStrip,0,0,ghostStrip.getWidth(),ghostStrip.getHeight(),Sprite.TRANS_ROT270);
                            ghostFramesD[i] = Image.createImage(ghostStrip,0,0,ghostStrip.getWidth(),ghostStrip.getHeight(),Sprite.TRANS_ROT90);
                            
                        }
                        
                        // Each colour strip holds six frames side by side, so each frame is one
                        // sixth of the strip's width.
                        ballFrames = new Image[4][6];
                        for(int i = 0; i < 6; i++)
                        {
                            // For a 300-pixel-wide strip, frame 2 starts at 2 times 300 divided by
                            // 6, which is 100, and is 50 pixels wide; the product is taken before
                            // the division because the operators run left to right.
                            ballFrames[0][i] = Image.createImage(redStrip,i * redStrip.getWidth()/6,0,redStrip.getWidth()/6,redStrip.getHeight(),0);
                            ballFrames[2][i] = Image.createImage(greenStrip,i * greenStrip.getWidth()/6,0,greenStrip.getWidth()/6,greenStrip.getHeight(),0);
                            ballFrames[1][i] = Image.createImage(yellowStrip,i * yellowStrip.getWidth()/6,0,yellowStrip.getWidth()/6,yellowStrip.getHeight(),0);
                            ballFrames[3][i] = Image.createImage(blueStrip,i * blueStrip.getWidth()/6,0,blueStrip.getWidth()/6,blueStrip.getHeight(),0);
                        }

                        redEye = Image.createImage("/RedEye.png");
                        yellowEye = Image.createImage("/YellowEye.png");
                        // The two copies give rows 2 and 3 of eyeFrames their own source images,
                        // cut in the same way as the yellow eye.
                        yellowEyeCopy = Image.createImage(yellowEye);
                        eyeCopy = Image.createImage(yellowEye);
                        
                        background = Image.createImage("/BG3.jpg");
                        
                        shotBall = Image.createImage("/shotball.png");
                        
                       blastCloudFrames = new Image[6];
			// The array length is used as the frame count, so the cloud strip is cut into six
			// equal slices.
			for(int i = 0; i < blastCloudFrames.length; i++)
			{
				blastCloudFrames[i] = Image.createImage(blastCloud,i * blastCloud.getWidth()/blastCloudFrames.length,0,blastCloud.getWidth()/blastCloudFrames.length,blastCloud.getHeight(),0);
			}
                        featherFrames = new Image[6];
			for(int i = 0; i < featherFrames.length; i++)
			{
				// Both arrays have length 6, so each feather slice is one sixth of the feather
				// strip's width.
				featherFrames[i] = Image.createImage(feather,i * feather.getWidth()/featherFrames.length,0,feather.getWidth()/blastCloudFrames.length,feather.getHeight(),0);
			}
                       
                        // The eye strips hold five frames each; eyeFrames[0].length sets both the
                        // slice count and the slice width.
                        eyeFrames = new Image[4][5];
			for(int i = 0; i < eyeFrames[0].length; i++)
			{
				eyeFrames[0][i] = Image.createImage(redEye,i * redEye.getWidth()/eyeFrames[0].length,0,redEye.getWidth()/eyeFrames[0].length,redEye.getHeight(),0);
				eyeFrames[1][i] = Image.createImage(yellowEye,i * yellowEye.getWidth()/eyeFrames[0].length,0,yellowEye.getWidth()/eyeFrames[0].length,yellowEye.getHeight(),0);
                                eyeFrames[2][i] = Image.createImage(yellowEyeCopy,i * yellowEyeCopy.getWidth()/eyeFrames[0].length,0,yellowEyeCopy.getWidth()/eyeFrames[0].length,yellowEyeCopy.getHeight(),0);
                                eyeFrames[3][i] = Image.createImage(eyeCopy,i * eyeCopy.getWidth()/eyeFrames[0].length,0,eyeCopy.getWidth()/eyeFrames[0].length,eyeCopy.getHeight(),0);
			
                        }
                }
                catch (Exception e)
                {
                        System.out.println("" + e);
                }
        }

        /**
         * Dispatches on GridUtil.state. Play, level start, dialogs and game over all delegate to
         * levelScreen. Every shown switch to STATE_LEVEL_START first builds a new levelScreen.
         */
        protected final void paint(Graphics g)
        {
          // Everything drawn comes from the state read here; the logo and splash branches also
          // change the state, so painting drives those transitions.
          switch (GridUtil.state)
          {
            case STATE_GAME_IS_ON:
               levelScreen.paint(g);
               break;
               
            case STATE_MAIN_MENU:
          
              // Every element is centred by subtracting half its size from half the screen size;
              // the three buttons are stacked 60 pixels apart around the middle.
              g.drawImage(background, (screenWidth / 2 - background.getWidth() / 2), (screenHeight / 2 - background.getHeight() / 2), 0);
              g.drawImage(playButtons[0], (screenWidth / 2 - playButtons[0].getWidth() / 2), (screenHeight / 2 - playButtons[0].getHeight() / 2) - 60, 0);
              g.drawImage(settingButtons[0],(screenWidth / 2 - settingButtons[0].getWidth() / 2),(screenHeight / 2 - settingButtons[0].getHeight() / 2), 0);
              g.drawImage(exitButtons[0],(screenWidth / 2 - exitButtons[0].getWidth() / 2),(screenHeight / 2 - exitButtons[0].getHeight() / 2) + 60, 0);
              
              // The highlighted button image is drawn over the normal one at the same spot; a
              // menuSelection of 0 draws no highlight.
              switch (menuSelection)
              {
                case 1:
                  g.drawImage(playButtons[menuSelection],(screenWidth / 2 - playButtons[0].getWidth() / 2),(screenHeight / 2 - playButtons[0].getHeight() / 2) - 60, 0);
                  break;
                case 2:
                  g.drawImage(settingButtons[1],(screenWidth / 2 - settingButtons[0].getWidth() / 2),(screenHeight / 2 - settingButtons[0].getHeight() / 2), 0);
                  break;
                case 3:
                  g.drawImage(exitButtons[1],(screenWidth / 2 - exitButtons[0].getWidth() / 2),(screenHeight / 2 - exitButtons[0].getHeight() / 2) + 60, 0);
                  break;
                default:
              }
                
                
                break;
                
            case STATE_GAME_OVER:
              levelScreen.paint(g);
              break;
              
            // Draws six nest slots in two columns and three rows for the current page, with a
            // level number on unlocked nests and an egg on locked ones.
            case STATE_LEVEL_SCREEN:
          
                g.drawImage(background, screenWidth / 2 - background.getWidth() /
                                 2, screenHeight / 2 - background.getHeight() / 2, 0);
                 
                 for(int i = 0;i < 6;i ++){
                      // The level in slot i is i+1+6·pageIndex; slots past level 40 are skipped,
                      // so page 6 draws only four nests.
                      if((i+1+pageIndex * 6) <= 40){
                            // Slot i sits in column i%2 and row i/2; with the constructor's
                            // values, slot 3 lands at x 40+90 = 130 and y 30+140 = 170.
                            g.drawImage(nestImage,gridLeft + (i%2) * gridColumnWidth,
                         gridTop + gridRowHeight * ( i/2),0);
                                if(unlockedLevels >= i+1+pageIndex * 6)
                                {
                                    // The number starts 10 pixels right of the point where the egg
                                    // would be centred in the nest; for two-digit levels the extra
                                    // −10 cancels that shift, so the wider text starts 10 pixels
                                    // further left.
                                    if(pageIndex > 0 ){
                                        if(i+1+6*pageIndex <= 9){ 
                                             drawLevelText(g,i+1+6*pageIndex,gridLeft + (i%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 +10,gridTop + gridRowHeight * ( i/2) +30);
                                        }else { 
                                            drawLevelText(g,i+1+6*pageIndex,gridLeft + (i%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 - 10 +10 ,gridTop + gridRowHeight * ( i/2) +30);
                                                                                 
                                        }
                                    }else {
                                        if(i <= 8){
                                     drawLevelText(g,i+1,gridLeft + (i%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 +10,gridTop + gridRowHeight * ( i/2) +30);
                                        }else {
                                    drawLevelText(g,i+1,gridLeft + (i%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 - 10 +10,gridTop + gridRowHeight * ( i/2) +30);
                                        }
                                    }
                                       
                                     // The chosen level's nest and number are drawn again at its
                                     // own slot; its slot index j is currentLevel−6·pageIndex−1,
                                     // with column j%2 and row j/2.
                                     if(unlockedLevels >= currentLevel)
                                    {
                                       if(pageIndex > 0)
                                            {
                                             if(currentLevel != 0)
                                             {
                                            // Adding 1 instead of subtracting 1 keeps the same
                                            // parity, so the column still comes out as j%2; for
                                            // currentLevel 9 on page 1, j is 2, giving column 0
                                            // and row 1, which is x 40 and y 170.
                                            g.drawImage(nestImage,gridLeft + ((currentLevel-pageIndex*6+1)%2) * gridColumnWidth,
                                                    gridTop + gridRowHeight * ( (currentLevel-pageIndex*6-1)/2),0);
                                                 
                                                    if(currentLevel < 10){
                                    drawLevelText(g,currentLevel,gridLeft + ((currentLevel-pageIndex*6+1)%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 + 10,gridTop + gridRowHeight * ( (currentLevel-pageIndex*6-1)/2) +30);
                                                  
                                                    }else {
                                                    drawLevelText(g,currentLevel,gridLeft + ((currentLevel-pageIndex*6+1)%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 - 10 +10,gridTop + gridRowHeight * ( (currentLevel-pageIndex*6-1)/2) +30); 
                                                    }
                                          }      
                                          }else {
                                                if(currentLevel != 0)
                                                { 
                                      g.drawImage(nestImage,gridLeft + ((currentLevel-1)%2) * gridColumnWidth,
                                                    gridTop + gridRowHeight * ( (currentLevel-1)/2),0);
                                      drawLevelText(g,currentLevel,gridLeft + ((currentLevel-1)%2) * gridColumnWidth+nestImage.getWidth()/2 - eggImage.getWidth()/2 + 10,gridTop + gridRowHeight * ( (currentLevel-1)/2) +30);
                      
                                                }
                                          }
                                    }
                                }else
                                {                   
                                   // If the chosen level is locked, its nest and an egg are drawn
                                   // at its slot, using the same slot formula as above.
                                   if(currentLevel != 0 && currentLevel > unlockedLevels)
                                            {
                                      g.drawImage(nestImage,gridLeft + ((currentLevel-pageIndex*6+1)%2) * gridColumnWidth,
                                              gridTop + gridRowHeight * ( (currentLevel-pageIndex*6-1)/2),0);
                                       g.drawImage(eggImage,gridLeft + ((currentLevel-pageIndex*6+1)%2) * gridColumnWidth + nestImage.getWidth()/2 - eggImage.getWidth()/2,
                                               gridTop + gridRowHeight * ( (currentLevel-pageIndex*6-1)/2),0);  
                                            }    
                                     
                                    // A locked slot shows the egg centred across the nest width,
                                    // aligned with the nest's top edge.
                                    g.drawImage(eggImage,gridLeft + (i%2) * gridColumnWidth + nestImage.getWidth()/2 - eggImage.getWidth()/2,
                                         gridTop + gridRowHeight * ( i/2),0);  
                                }
                                 
                      }
                }
                 
                 // The down arrow sits at the bottom centre on all pages except the last (6), and
                 // the up arrow at the top centre on all pages except the first; the pointer
                 // handlers test these same rectangles.
                 if(pageIndex != 6){
                      g.drawImage(pageDownFrames[0],(screenWidth/2 - pageDownFrames[1].getWidth()/2),(screenHeight-pageDownFrames[0].getHeight()), 0);
                  }
                 if(pageIndex != 0){
                      g.drawImage(pageDownFrames[1],(screenWidth/2 - pageDownFrames[1].getWidth()/2),0, 0);
                 }
               
                 // The back button is anchored to the bottom-right corner; the pointer handlers
                 // test the same rectangle.
                 g.drawImage(backButton,(screenWidth - backButton.getWidth()),(screenHeight - backButton.getHeight()), 0);
                 if(dialogSelection == 3)
                  g.drawImage(buttonSelected,(screenWidth - backButton.getWidth()),(screenHeight - backButton.getHeight() -2), 0);
 
               break;
               
             case STATE_ABOUT:
               case STATE_HELP:
                   g.drawImage(background, screenWidth / 2 - background.getWidth() /
                                 2, screenHeight / 2 - background.getHeight() / 2, 0);
               // The help image is drawn from the top-left corner, while the about page centres a
               // board and then the about image on top of it.
               if(GridUtil.state == this.STATE_HELP)
               { 
                g.drawImage(helpImage,0,0, 0);
               }
               if(GridUtil.state == this.STATE_ABOUT)
               { 
                 g.drawImage(boardImage,(screenWidth /2 - boardImage.getWidth() / 2),(screenHeight / 2 - boardImage.getHeight() / 2), 0);
                g.drawImage(aboutImage,(screenWidth /2 - aboutImage.getWidth() / 2),(screenHeight / 2 - aboutImage.getHeight() / 2), 0);
               }
           
                    g.drawImage(backButton,(screenWidth - backButton.getWidth()),(screenHeight - backButton.getHeight()), 0);
                    if(dialogSelection == 3)
                    {
                       g.drawImage(buttonSelected,(screenWidth - backButton.getWidth()),(screenHeight - backButton.getHeight() -2), 0);
                    }
            
                    break;
             case STATE_SETTING:
                    g.drawImage(background, screenWidth / 2 - background.getWidth() /
                                 2, screenHeight / 2 - background.getHeight() / 2, 0);
                   
                    // The unhighlighted sound button reflects soundMuted, and the highlight below
                    // picks its second image from the same pair.
                    if(soundMuted == 0)
                    {
                     g.drawImage(soundOnButtons[0], (screenWidth / 2 - soundOnButtons[0].getWidth() / 2), (screenHeight / 2 - soundOnButtons[0].getHeight() / 2) - 60, 0);
                      
                    }
                    else
                    {
                       g.drawImage(soundOffButtons[0], (screenWidth / 2 - soundOnButtons[0].getWidth() / 2), (screenHeight / 2 - soundOnButtons[0].getHeight() / 2) - 60, 0);
                       
                    }
                    g.drawImage(helpButtons[0],(screenWidth / 2 - helpButtons[0].getWidth() / 2),(screenHeight / 2 - helpButtons[0].getHeight() / 2), 0);
                    g.drawImage(aboutButtons[0],(screenWidth / 2 - aboutButtons[0].getWidth() / 2),(screenHeight / 2 - aboutButtons[0].getHeight() / 2) + 60, 0);
                    
                    
              // The same overlay scheme as the main menu, with slot 1 using the sound-on or
              // sound-off pair to match the current setting.
              switch (menuSelection)
              {
                case 1:
                   if(soundMuted == 0)
                    {
                     g.drawImage(soundOnButtons[menuSelection],(screenWidth / 2 - soundOnButtons[0].getWidth() / 2),(screenHeight / 2 - soundOnButtons[0].getHeight() / 2) - 60, 0);
                      
                    }
                    else
                    {
                       g.drawImage(soundOffButtons[menuSelection],(screenWidth / 2 - soundOnButtons[0].getWidth() / 2),(screenHeight / 2 - soundOnButtons[0].getHeight() / 2) - 60, 0);
                       
                    }
                  break;
                case 2:
                  g.drawImage(helpButtons[1],(screenWidth / 2 - helpButtons[0].getWidth() / 2),(screenHeight / 2 - helpButtons[0].getHeight() / 2), 0);
                  break;
                case 3:
                  g.drawImage(aboutButtons[1],(screenWidth / 2 - aboutButtons[0].getWidth() / 2),(screenHeight / 2 - aboutButtons[0].getHeight() / 2) + 60, 0);
                  break;
                default:
              }
                    g.drawImage(backButton,(screenWidth - backButton.getWidth()),(screenHeight - backButton.getHeight()), 0);
                    if(dialogSelection == 3)
                    {
                       g.drawImage(buttonSelected,(screenWidth - backButton.getWidth()),(screenHeight - backButton.getHeight() -2), 0);
                    }
                    
                    break;
             
          // The timer is checked before it is increased, so the switch happens on the paint where
          // it reads 101; it is not reset, so it is already 102 when the splash starts.
          case STATE_SPLASH_LOGO:
                    g.drawImage(logoImage,screenWidth / 2,screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    if(stateTimer > 100)
                    {
                        GridUtil.setState(STATE_ENTERTAINMENT);
                    }
                    stateTimer++;
              break;
              
          case STATE_ENTERTAINMENT:
              
                   g.drawImage(splashImage,screenWidth / 2,screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // Carrying on from 102, this test first passes at 161, so the splash is
                    // painted about 60 times before the main menu appears.
                    if(stateTimer > 160)
                    {
                        GridUtil.setState(STATE_MAIN_MENU);
                    }
                    stateTimer++;
              break;    
              
             // These states are drawn by levelScreen, which the code sets before any move into
             // them.
             case STATE_LEVEL_START:
             case STATE_FAILED_OPTION:
             case STATE_WON_OPTION:
             case STATE_CONTINUE_OPTION:
                  
                   levelScreen.paint(g);
                   break;
                   
            }
            }

        /**
         * Each state reads the key through getGameAction for direction and fire, and compares the
         * raw code with −7 and −6 for the two extra keys it handles.
         */
        protected final void keyPressed(int key)
	{
                switch (GridUtil.state)
                {
                case STATE_MAIN_MENU:
                    // Up and down wrap around the three buttons: up from 1 goes to 3, and down
                    // from 3 goes to 1.
                    switch (getGameAction(key)) {
                        case UP:
                            if(menuSelection != 1) {
                                menuSelection--;
                                break;
                            }
                            menuSelection = 3;
                            break;
                            
                        case DOWN:
                            if(menuSelection != 3) {
                                menuSelection++;
                                break;
                            }
                            menuSelection = 1;
                            break;
                            
                        case FIRE:
                            switch (menuSelection) {
                                case 1:
                                    // The grid opens with level 1 under the cursor; pageIndex
                                    // keeps whatever value it held before.
                                    GridUtil.setState(STATE_LEVEL_SCREEN);
                                    currentLevel = 1;
                                    break;
                                case 2:
                                   GridUtil.setState(STATE_SETTING);
                                   // Settings opens with its top button highlighted.
                                   menuSelection = 1;
                                     break;
                                case 3:
                                    // The method returns at once after asking the platform to end
                                    // the MIDlet, so nothing else runs on this key.
                                    midlet.notifyDestroyed();
                                    return;
                            }
                    }
                    break;
                    
                 case STATE_LEVEL_SCREEN:
                        switch (getGameAction(key)) {
                            // UP and DOWN move 2 because the grid has two columns, LEFT and RIGHT
                            // move 1. Moves are blocked at the ends so currentLevel stays within
                            // 1–40.
                            case UP:
                                    if((currentLevel == 1) || (currentLevel == 2))
                                        break;
                                    currentLevel -=2;
                                    updatePage();
                                    break;
                                case LEFT:
                                    if(currentLevel == 1)
                                        break;
                                    currentLevel--;
                                    updatePage();
                                    break;
                                 case RIGHT:
                                    if(currentLevel == 40)
                                        break;
                                    currentLevel++;
                                    updatePage();
                                    break;  
                                 case DOWN:
                                    if((currentLevel == 40) || (currentLevel== 39))
                                        break;
                                    currentLevel +=2;
                                    updatePage();
                                    break;
                                // Only an unlocked level starts: the score is cleared and a new
                                // LevelScreen is built while currentLevel still holds the chosen
                                // level.
                                case FIRE:
                                    if(unlockedLevels >= currentLevel)
                                    {
                                       levelScore = 0;
                                       levelScreen = new LevelScreen(this);
                                       GridUtil.setState(STATE_LEVEL_START);
                                    }
                                    break;
                               }
                        
                    // This test runs after the game-action switch, so key −7 goes back to the main
                    // menu whatever its game action is.
                    if(key == -7)
                    {
                         GridUtil.setState(STATE_MAIN_MENU);
                         menuSelection = 1;
                    }
                    
                    break;
                    
                  case STATE_GAME_IS_ON:
                      
                      // The key goes to the running level first; if it is −7, the pause dialog
                      // then opens with replay highlighted.
                      levelScreen.handleKeyPressed(key);
                      
                      if(key == -7)
                      {
                          GridUtil.setState(STATE_CONTINUE_OPTION);
                          dialogSelection = 1;
                      }
                   
                    break;
                       
                        
                  case STATE_CONTINUE_OPTION:
                      switch(getGameAction(key)) 
                      {
                          // Left and right wrap over the three dialog buttons, as on the menus:
                          // left from 1 goes to 3, and right from 3 goes to 1.
                          case LEFT:
                              
                                if(dialogSelection > 1)
                                {
                                  dialogSelection--;
                                  break;
                                }

                                dialogSelection = 3;
                                 break;
                          case RIGHT: 
                                 if(dialogSelection != 3)
                                {
                                  dialogSelection++;
                                  break;
                                }

                                dialogSelection = 1;
                               break;
                               
                           case FIRE:
                               switch(dialogSelection)
                               {
                                   case 1:
                                       // Replay reads the level number from the current
                                       // LevelScreen before replacing it, so the same level
                                       // restarts even if currentLevel has moved.
                                       currentLevel = levelScreen.levelNumber;
                                       levelScreen = new LevelScreen(this);
                                       GridUtil.setState(STATE_LEVEL_START);
                               
                                       break;
                                  case 2:
                                      // Resume simply returns to play, and the existing
                                      // levelScreen keeps its state.
                                      GridUtil.setState(STATE_GAME_IS_ON);
                                        break;
                                  case 3:
                                      GridUtil.setState(STATE_MAIN_MENU);
                                      menuSelection = 1;
                                      return;
                                }
                                break;
                             }
                      break;
                      
                   case STATE_ABOUT:
                   case STATE_HELP:  
                     switch(getGameAction(key)) {
                            // Fire or key −7 both go back to settings with its top button
                            // highlighted.
                            case FIRE:
                             GridUtil.setState(STATE_SETTING);
                                    menuSelection = 1;
                                    break;
                            
                        }
                     if(key == -7)
                     {
                         GridUtil.setState(STATE_SETTING);
                         menuSelection = 1;
                     }
                         break;
                      
                     
                     case STATE_SETTING:
                         switch(getGameAction(key)) {
                        case UP:
                            if(menuSelection != 1) {
                                menuSelection--;
                                break;
                            }
                            menuSelection = 3;
                            break;
                            
                        case DOWN:
                            if(menuSelection != 3) {
                                menuSelection++;
                                break;
                            }
                            menuSelection = 1;
                            break;
                            
                        // Fire on slot 1 toggles soundMuted between 0 and 1; slots 2 and 3 open
                        // help and about.
                        case FIRE:
                            switch (menuSelection){
                                case 1:         
                                    if(soundMuted == 0) {
                                         soundMuted = 1;
                                    break;
                                    }
                                     soundMuted = 0;
                                    break;
                                case 2:
                                    GridUtil.setState(STATE_HELP);
                                    break;
                                case 3:
                                
                                    GridUtil.setState(STATE_ABOUT);
                                    
                                    break;
                            }
                            break;
                     }
                        
                        // Key −7 leaves settings for the main menu whatever game action it maps
                        // to.
                        if(key == -7)
                        {
                             GridUtil.setState(STATE_MAIN_MENU);
                             menuSelection = 1;
                        }
                   break; 
                   
                   
               // Both end-of-level dialogs share these keys; they differ only in whether the
               // middle button can be chosen.
               case STATE_WON_OPTION:
               case STATE_FAILED_OPTION:
                   
                      switch(getGameAction(key)) 
                      {
                          case LEFT:
                               
                              // After a win, left and right step through all three buttons with
                              // wrap-around.
                              if(GridUtil.state == STATE_WON_OPTION)
                               {
                                if(dialogSelection != 1)
                                {
                                  dialogSelection--;
                                  break;
                                }

                                dialogSelection = 3;
                               break;
                               }
                               // After a failure, left and right only toggle between 1 and 3, so
                               // button 2 is never highlighted; for example, 1 goes to 3 and 3
                               // goes back to 1.
                               if(dialogSelection == 1){
                                  dialogSelection = 3;
                                  break;
                                }
                               dialogSelection = 1;
                               break;
                         case RIGHT: 
                              if(GridUtil.state == STATE_WON_OPTION)
                               {
                                 if(dialogSelection != 3)
                                {
                                  dialogSelection++;
                                  break;
                                }

                                dialogSelection = 1;
                                break;
                               }
                                if(dialogSelection == 1){
                                  dialogSelection = 3;
                                  break;
                                }
                               dialogSelection = 1;
                               break;
                               
                         case FIRE:
                                
                               switch(dialogSelection)
                               {
                                   case 1:
                                       currentLevel = levelScreen.levelNumber;
                                       levelScreen = new LevelScreen(this);
                                       GridUtil.setState(STATE_LEVEL_START);
                               
                                       break;
                                  case 2:
                                       // The middle button does nothing after a failure, so the
                                       // method returns without changing anything.
                                       if(GridUtil.state == STATE_FAILED_OPTION)
                                         return;
                                        // The next level is found by adding one to currentLevel,
                                        // and a new LevelScreen is built after that.
                                        currentLevel++;
                                        levelScreen = new LevelScreen(this);
                                        GridUtil.setState(STATE_LEVEL_START);
                                       break;
                                  case 3:
                                      GridUtil.setState(STATE_MAIN_MENU);
                                      menuSelection = 1;
                                      return;
                                }
                                break;
                             }
                      break;
                   
                  case STATE_GAME_OVER:
                      switch(getGameAction(key)) 
                      {
                          case FIRE:
                                GridUtil.setState(STATE_MAIN_MENU);
                                menuSelection = 1;
                                break;
                        }
                        // Fire or key −7 returns to the main menu.
                        if(key == -7)
                        {
                             GridUtil.setState(STATE_MAIN_MENU);
                             menuSelection = 1;
                        }
                        
                        // Key −6 writes a score record of "0", the same reset the pointer handler
                        // does for the reset button.
                        if(key == -6){
                            saveData.setScoreRecord("0");
                        }
                      
                        break;
                  
              // Fire on either prompt opens the publisher page through the platform.
              case STATE_UPDATE:
                  case STATE_EXIT:
                      switch (getGameAction(key))
                      {
                          
                        case FIRE:
                             openPublisherPage();
                              break;
                          }
                    if(key == -7)
                    {
                        // Key −7 takes the update prompt back to the splash with its timer
                        // restarted at 0; the exit test below reads the state again, so the first
                        // branch cannot set it off.
                        if(GridUtil.state == STATE_UPDATE)
                        {
                            GridUtil.setState(STATE_ENTERTAINMENT);
                            stateTimer = 0;
                        }
                        
                        if(GridUtil.state == STATE_EXIT)
                        {
                          midlet.notifyDestroyed();
                        }
                    }
                break;
              }
        }

      
      /**
       * Maps currentLevel to its page in blocks of six, so 1 to 6 go to page 0 and 37 to 40 to
       * page 6; for 20, the 19–24 test sets page 3. Values outside 1 to 40 leave pageIndex
       * unchanged.
       */
      private void updatePage(){
         
          if((currentLevel >0) && (currentLevel <=6))
           {
                pageIndex = 0;
           }
           if((currentLevel >=7) && (currentLevel <=12))
           {
                pageIndex = 1;        
           }
           if((currentLevel >=13) && (currentLevel <=18))
           {
                pageIndex = 2;
           }
         if((currentLevel >=19) && (currentLevel <=24))
           {
                pageIndex = 3;
                      
           }
         if((currentLevel >=25) && (currentLevel <=30))
           {
                pageIndex = 4;
           }
         if((currentLevel >=31) && (currentLevel <=36))
           {
                pageIndex = 5;
           }
         if((currentLevel >=37) && (currentLevel <=40))
           {
                pageIndex = 6;
           }
          
      }
      
      /**
       * Presses only set highlight codes (and turn pages on the level grid); pointerReleased tests
       * the same rectangles again to carry out the action.
       */
      public final void pointerPressed(int x, int y)
	{
          switch (GridUtil.state)
          {
           case STATE_MAIN_MENU:
               // The highlight is cleared first, so a press outside every button leaves none lit.
               menuSelection = 0;
                 if(isInside(x, y, (screenWidth / 2 - playButtons[0].getWidth() / 2), (screenHeight / 2 - playButtons[0].getHeight() / 2) - 60, playButtons[0].getWidth(), playButtons[0].getHeight()))
                    {
                        menuSelection = 1;
                    }
                 if(isInside(x, y, (screenWidth / 2 - settingButtons[0].getWidth() / 2), (screenHeight / 2 - settingButtons[0].getHeight() / 2), settingButtons[0].getWidth(), settingButtons[0].getHeight()))
                    {
                        menuSelection = 2;
                    }
                    if(isInside(x, y, (screenWidth / 2 - exitButtons[0].getWidth() / 2), (screenHeight / 2 - exitButtons[0].getHeight() / 2) + 60, exitButtons[0].getWidth(), exitButtons[0].getHeight()))
                    {
                        menuSelection = 3;
                    }
                    break;
                    
            case STATE_LEVEL_SCREEN:
                dialogSelection = 0;
                // The bound stops at level 40, so the page 6 loop tests only four nests; a press
                // on a nest only moves the cursor here.
                for (int i = 0; i < 6 && i + 1 + 6 * pageIndex <= 40; i ++)
                {
                    if(isInside(x, y, (gridLeft + ((i%2) * gridColumnWidth)),
                    (gridTop + gridRowHeight * (i/2)), nestImage.getWidth(),nestImage.getHeight()))
                    {
                       System.out.println("_________"+selectedIndex);
                       selectedIndex = i;
                       if(pageIndex > 0){ 
                        // Both branches give selectedIndex+1+6·pageIndex, because 6·0 is 0 on page
                        // 0; for slot 4 on page 2, currentLevel becomes 17.
                        currentLevel =  selectedIndex + 1 + 6 * pageIndex;
                       }else {  
                          currentLevel = selectedIndex + 1;
                       }
                       
                       
                       System.out.println("level"+" = "+currentLevel);
                      
                    }
                }
                
                 // The page arrows act on press, not on release; the bottom arrow moves forward
                 // and the top arrow moves back, clamped to pages 0 to 6, and currentLevel is left
                 // unchanged.
                 if(isInside(x, y, (screenWidth/2 - pageDownFrames[1].getWidth()/2),
                                   (screenHeight-pageDownFrames[1].getHeight()), 
                                    pageDownFrames[1].getWidth(),
                                    pageDownFrames[1].getHeight()))
                             {
                                if(pageIndex!=6){
                                  pageIndex++;
                                }
                    }
                 if(isInside(x, y, (screenWidth/2 - pageDownFrames[1].getWidth()/2),
                                 0, 
                                  pageDownFrames[1].getWidth(),
                                  pageDownFrames[1].getHeight()))
                             {
                                if(pageIndex!=0){
                                    pageIndex--;
                                }
                    }
                
                 // Only lights the back button here; leaving the grid happens on release.
                 if(isInside(x, y, (screenWidth - backButton.getWidth()),
                            (screenHeight - backButton.getHeight()), 
                            backButton.getWidth(),
                            backButton.getHeight()))
                    {
                        dialogSelection = 3;
                    }
                
                break;
                
                case  STATE_GAME_IS_ON:
                     levelScreen.handlePointerPressed(x,y);
                     break;
                    
                         
                      case STATE_ABOUT:
                       case STATE_HELP:
                           dialogSelection = 0;
               
                        if(isInside(x, y, (screenWidth - backButton.getWidth()),
                            (screenHeight - backButton.getHeight()), 
                            backButton.getWidth(),
                            backButton.getHeight()))
                            {
                                dialogSelection = 3;
                            }
                       break; 
                       
                  case STATE_CONTINUE_OPTION:
                                 dialogSelection = 0;
                                
                                 // The replay button is tested at the board's bottom-left corner:
                                 // for a 360 by 640 screen, a 300 by 200 board and a 60-pixel
                                 // button, its top-left is x 30 and y 220+200−60 = 360.
                                 if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-replayButton.getHeight()),
                                 replayButton.getWidth(),replayButton.getHeight()))
                                
                                 {
                                       dialogSelection = 1;
                                  }
                               
                                // The menu button is tested at the board's bottom-right corner;
                                // its top edge uses the next-level button's height, while its size
                                // uses its own.
                                if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2 +boardImage.getWidth()-menuButton.getWidth()),
                                (screenHeight / 2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()),
                                 menuButton.getWidth(),menuButton.getHeight()))
                                 {
                                        dialogSelection = 3;
                                 }
                                 // The middle button is centred on the screen and set 3 pixels
                                 // lower than the corner buttons.
                                 if(isInside(x, y, (screenWidth/2 - nextLevelButton.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()+3),
                                 nextLevelButton.getWidth(),nextLevelButton.getHeight()))
                                 {
                                        dialogSelection = 2;
                                 }
                                
                         break;
                         
                case STATE_WON_OPTION:
                case STATE_FAILED_OPTION:
                   dialogSelection = 0;
                     if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-replayButton.getHeight()),
                                 replayButton.getWidth(),replayButton.getHeight()))
                                
                                 {
                                        dialogSelection = 1;                                 
                                 }
                    
                    if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2 +boardImage.getWidth()-menuButton.getWidth()),
                                (screenHeight / 2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()),
                                 menuButton.getWidth(),menuButton.getHeight()))
                                 {
                                        dialogSelection = 3;
                                 }
                   // The middle button can only be lit after a win, in line with the key handler.
                   if((GridUtil.state != STATE_FAILED_OPTION)) 
                   { 
                       if(isInside(x, y, (screenWidth/2 - nextLevelButton.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()+3),
                                 nextLevelButton.getWidth(),nextLevelButton.getHeight()))
                                 {
                                        dialogSelection = 2;
                                 }
                   }
                    break;
         // Highlights the stacked settings button under the pointer; menuSelection is not cleared
         // first, so a press outside keeps the previous highlight.
         case STATE_SETTING:
                    if(isInside(x, y, (screenWidth / 2 - soundOnButtons[0].getWidth() / 2), (screenHeight / 2 - soundOnButtons[0].getHeight() / 2) - 60, soundOnButtons[0].getWidth(), soundOnButtons[0].getHeight()))
                    {
                      menuSelection = 1;
                    }
                    if(isInside(x, y, (screenWidth / 2 - helpButtons[0].getWidth() / 2), (screenHeight / 2 - helpButtons[0].getHeight() / 2), helpButtons[0].getWidth(), helpButtons[0].getHeight()))
                    {
                       menuSelection = 2;
                    }
                    if(isInside(x, y, (screenWidth / 2 - aboutButtons[0].getWidth() / 2 ),(screenHeight / 2 - aboutButtons[0].getHeight() / 2) + 60, aboutButtons[0].getWidth(), aboutButtons[0].getHeight()))
                    {
                        menuSelection = 3;
                    }
                  
                     if(isInside(x, y, (screenWidth - backButton.getWidth()),
                            (screenHeight - backButton.getHeight()), 
                            backButton.getWidth(),
                            backButton.getHeight()))
                    {
                          dialogSelection = 3;
                    }
                    break;
                    
                    case STATE_GAME_OVER:
                    dialogSelection = 0;
                    // The reset button is at the bottom-left corner, and pressing it writes the
                    // "0" score record at once, without waiting for release.
                    if(isInside(x, y, 
                               0,
                              (screenHeight - resetButtons[0].getHeight()),
                               resetButtons[0].getWidth(),
                               resetButtons[0].getHeight()))
                         {
                           dialogSelection = 4;
                          saveData.setScoreRecord("0");
                    } 
                    else
                     {
                              // The menu test runs only when the reset button was not hit.
                              if(isInside(x, y, (screenWidth - menuButton.getWidth()),
                            (screenHeight - menuButton.getHeight()), 
                             menuButton.getWidth(),
                            menuButton.getHeight()))
                            {
                              dialogSelection = 3;
                            }
                    }        
                    break;
           }
        }
      
        
        /**
         * Releases perform the action for the button under the pointer, using the same rectangles
         * as pointerPressed.
         */
        public final void pointerReleased(int x, int y)
	{
          switch (GridUtil.state)
          {
           case STATE_MAIN_MENU:
               // Clearing the highlight means the next screen, and a later return to this menu,
               // start with no button lit until a key moves it.
               menuSelection = 0;
                 // Each button is tested in turn against the release point; play opens the grid at
                 // level 1, settings opens settings, and exit asks the platform to end the MIDlet.
                 if(isInside(x, y, (screenWidth / 2 - playButtons[0].getWidth() / 2), (screenHeight / 2 - playButtons[0].getHeight() / 2) - 60, playButtons[0].getWidth(), playButtons[0].getHeight()))
                    {
                        GridUtil.setState(STATE_LEVEL_SCREEN);
                        currentLevel = 1;
                    }
                 if(isInside(x, y, (screenWidth / 2 - settingButtons[0].getWidth() / 2), (screenHeight / 2 - settingButtons[0].getHeight() / 2), settingButtons[0].getWidth(), settingButtons[0].getHeight()))
                    {
                        GridUtil.setState(STATE_SETTING);
                    }
                    if(isInside(x, y, (screenWidth / 2 - exitButtons[0].getWidth() / 2), (screenHeight / 2 - exitButtons[0].getHeight() / 2) + 60, exitButtons[0].getWidth(), exitButtons[0].getHeight()))
                    {
                        midlet.notifyDestroyed();
                    }
                    break;
                    
            case STATE_LEVEL_SCREEN:
                dialogSelection = 0;
                for (int i = 0; i < 6 && i + 1 + 6 * pageIndex <= 40; i ++)
                {
                    if(isInside(x, y, (gridLeft + ((i%2) * gridColumnWidth)),
                    (gridTop + gridRowHeight * (i/2)), nestImage.getWidth(),nestImage.getHeight()))
                    {
                        dialogSelection = 0;
                       System.out.println("_________"+selectedIndex);
                       selectedIndex = i;
                       if(pageIndex > 0){ 
                        currentLevel =  selectedIndex + 1 + 6 * pageIndex;
                       }else {  
                          currentLevel = selectedIndex + 1;
                       }
                       
                       
                       System.out.println("level"+" = "+currentLevel);
                       // Releasing on an unlocked nest opens its level straight away; a locked
                       // nest only moves the cursor.
                       if(unlockedLevels >= currentLevel)
                       {
                           levelScore = 0;
                           levelScreen = new LevelScreen(this);
                           GridUtil.setState(STATE_LEVEL_START);
                       }
                    }
                }
                
                // The back button returns to the main menu; this is tested after the nest loop, so
                // the grid's hit results above are already applied.
                if(isInside(x, y, (screenWidth - backButton.getWidth()),
                            (screenHeight - backButton.getHeight()), 
                            backButton.getWidth(),
                            backButton.getHeight()))
                    {
                      
                        GridUtil.setState(STATE_MAIN_MENU);
                    }
                
                break;
                
                case  STATE_GAME_IS_ON:
                    
                     levelScreen.handlePointerReleased(x,y);
                     break;
                    
                         
                      case STATE_ABOUT:
                      case STATE_HELP:
                           dialogSelection = 0;
               
                        if(isInside(x, y, (screenWidth - backButton.getWidth()),
                            (screenHeight - backButton.getHeight()), 
                            backButton.getWidth(),
                            backButton.getHeight()))
                            {
                                
                                 // Back from help or about returns to settings with nothing
                                 // highlighted.
                                 dialogSelection = 0;
                                 GridUtil.setState(STATE_SETTING);
                            }
                       break; 
                       
                case STATE_CONTINUE_OPTION:
                                 dialogSelection = 0;
                                
                                 if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-replayButton.getHeight()),
                                 replayButton.getWidth(),replayButton.getHeight()))
                                
                                 {
                                        
                                        // Replay restarts the level that the current LevelScreen
                                        // reports, as the key handler does.
                                        currentLevel = levelScreen.levelNumber;
                                      levelScreen = new LevelScreen(this);
                                       GridUtil.setState(STATE_LEVEL_START);
                                    
                                 }
                               
                                if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2 +boardImage.getWidth()-menuButton.getWidth()),
                                (screenHeight / 2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()),
                                 menuButton.getWidth(),menuButton.getHeight()))
                                 {
                                        GridUtil.setState(STATE_MAIN_MENU);
                                 }
                                 if(isInside(x, y, (screenWidth/2 - nextLevelButton.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()+3),
                                 nextLevelButton.getWidth(),nextLevelButton.getHeight()))
                                 {
                                        // Releasing on the middle button resumes the paused game
                                        // without rebuilding levelScreen.
                                        GridUtil.setState(STATE_GAME_IS_ON);
                                 }
                                
                         break; 
                    
                case STATE_WON_OPTION:
                case STATE_FAILED_OPTION:
                   dialogSelection = 0;
                     if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-replayButton.getHeight()),
                                 replayButton.getWidth(),replayButton.getHeight()))
                                
                                 {
                                        
                                 currentLevel = levelScreen.levelNumber;
                                      levelScreen = new LevelScreen(this);
                                       GridUtil.setState(STATE_LEVEL_START);
                                 }
                    
                    if(isInside(x, y, (screenWidth/2 - boardImage.getWidth()/2 +boardImage.getWidth()-menuButton.getWidth()),
                                (screenHeight / 2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()),
                                 menuButton.getWidth(),menuButton.getHeight()))
                                 {
                                        GridUtil.setState(STATE_MAIN_MENU);
                                 }
                   // Earlier tests in this same call may already have changed the state (replay to
                   // level start, menu to main menu), which would let this outer test pass; the
                   // inner check for STATE_WON_OPTION makes sure only a real win advances a level.
                   if((GridUtil.state != STATE_FAILED_OPTION)) 
                   { 
                       if(isInside(x, y, (screenWidth/2 - nextLevelButton.getWidth()/2),
                                 (screenHeight/2 - boardImage.getHeight()/2 + boardImage.getHeight()-nextLevelButton.getHeight()+3),
                                 nextLevelButton.getWidth(),nextLevelButton.getHeight()))
                                 {
                                        if(GridUtil.state == STATE_WON_OPTION)
                                        {
                                         // The next level is currentLevel plus one, and a new
                                         // LevelScreen is built for it.
                                         currentLevel++;
                                        levelScreen = new LevelScreen(this);
                                        GridUtil.setState(STATE_LEVEL_START);
                                            
                                        }
                                 }
                   }
                    break;
            
            case STATE_SETTING:
                // Both selections are cleared, so settings shows no highlight after any release.
                dialogSelection = 0;
                    menuSelection = 0;
                    // Releasing on the top button toggles soundMuted between 0 and 1; help and
                    // about switch to their pages, and back returns to the main menu.
                    if(isInside(x, y, (screenWidth / 2 - soundOnButtons[0].getWidth() / 2), (screenHeight / 2 - soundOnButtons[0].getHeight() / 2) - 60, soundOnButtons[0].getWidth(), soundOnButtons[0].getHeight()))
                    {
                       if(soundMuted == 0)
                       {
                           soundMuted = 1;
                       }
                       else
                       {
                           soundMuted = 0;
                       }
                    }
                    if(isInside(x, y, (screenWidth / 2 - helpButtons[0].getWidth() / 2), (screenHeight / 2 - helpButtons[0].getHeight() / 2), helpButtons[0].getWidth(), helpButtons[0].getHeight()))
                    {
                       GridUtil.setState(STATE_HELP);
                    }
                    if(isInside(x, y, (screenWidth / 2 - aboutButtons[0].getWidth() / 2 ),(screenHeight / 2 - aboutButtons[0].getHeight() / 2) + 60, aboutButtons[0].getWidth(), aboutButtons[0].getHeight()))
                    {
                        GridUtil.setState(STATE_ABOUT);
                    }
                  
                     if(isInside(x, y, (screenWidth - backButton.getWidth()),
                            (screenHeight - backButton.getHeight()), 
                            backButton.getWidth(),
                            backButton.getHeight()))
                    {
                         GridUtil.setState(STATE_MAIN_MENU);
                    }
                    break;
           
                // Only the menu button acts on release here; the reset button's effect already
                // took place on press.
                case STATE_GAME_OVER:
                     dialogSelection = 0;
                     if(isInside(x, y,  
                                 (screenWidth - menuButton.getWidth()),
                              (screenHeight - menuButton.getHeight()), 
                               menuButton.getWidth(),
                              menuButton.getHeight()))
                         {
                           GridUtil.setState(STATE_MAIN_MENU);
                    }
                     break;
           }
        
	}
        /**
         * Hit test for an axis-aligned box; both tests are strict, so points on the box's edges
         * count as misses.
         */
        private static boolean isInside(int pointerX, int pointerY, int spriteX,
			int spriteY, int spriteWidth, int spriteHeight) {
		// For a box at x 40 that is 100 pixels wide, x values 41 to 139 hit, while 40 and 140
		// miss.
		if ((pointerX > spriteX && pointerX < spriteX + spriteWidth)) {
			if ((pointerY > spriteY && pointerY < spriteY + spriteHeight)) {
				return true;
			}
		}
		return false;
	}
        
        
        /**
         * Draws a number as glyphs from a font strip of ten equal cells, where cell d holds digit
         * d; each character is treated as a digit from 0 to 9.
         */
        final void drawScore(Graphics g,int score,int x,int y){
		String scoreStr = score + "";
		for (int i = 0; i < scoreStr.length(); i++) 
		{
			char digit = scoreStr.charAt(i);
			// For score 305 and a 200-pixel-wide font, each cell is 20 pixels; '3' is taken from x
			// 60 and drawn at x, '0' from x 0 at x+20, and '5' from x 100 at x+40.
			g.drawRegion(smallFont,(digit-'0')*smallFont.getWidth()/10,0,smallFont.getWidth()/10,smallFont.getHeight(),0,x + i * smallFont.getWidth()/10,y,0);
		}
	}
	
	/**
	 * The same ten-cell digit drawing as drawScore, but using the level font, for the numbers on
	 * the grid nests.
	 */
	private void drawLevelText(Graphics g, int level,int x,int y)
	{
		String levelStr = level + "";
		for (int i = 0; i < levelStr.length(); i++) 
		{
			char digit = levelStr.charAt(i);
			g.drawRegion(levelFont,(digit-'0')*levelFont.getWidth()/10,0,levelFont.getWidth()/10,levelFont.getHeight(),0,x + i * levelFont.getWidth()/10,y,0);
		}
	}

       
        /**
         * Sound is played only in play and end-of-game states; in any other state this call stops
         * all five players. Any media exception is swallowed.
         */
        public final void playSound(int index){
            try {
                if((GridUtil.state == STATE_GAME_IS_ON) || (GridUtil.state == STATE_FAILED_OPTION) || (GridUtil.state == STATE_WON_OPTION) || (GridUtil.state == STATE_GAME_OVER))
                {
                    // When muted, the call returns before any player is started or rebuilt.
                    if(soundMuted != 0)
                    {
                        return;   
                    }
                    if(index == 4){
                        // A PREFETCHED background player is closed and rebuilt from BG.mid before
                        // it starts again, so every start uses a new player.
                        if ((players[4] != null) && (players[4].getState() == Player.PREFETCHED)) {
                    players[4].deallocate();
                    players[4].close();
                    players[4] = Manager.createPlayer(getClass().getResourceAsStream("/BG.mid"), "audio/midi");
                    }
                    // A track that is still playing is left alone rather than restarted.
                    if(players[index].getState() == Player.STARTED){
                       return;
                    }
                    // A newly built player starts in UNREALIZED, and start realizes and prefetches
                    // it itself before playing.
                    players[index].start();
                    System.out.println("********** start ********** ");

                     } else { 
                        // Blast slots follow the same rule as the music: a prefetched or finished
                        // player is closed and rebuilt from the blast clip, and one that is still
                        // playing is not restarted.
                        if ((players[index] != null) && (players[index].getState() == Player.PREFETCHED)) {
                    players[index].deallocate();
                    players[index].close();
                    players[index] = Manager.createPlayer(getClass().getResourceAsStream("/birdblast.wav"), "audio/x-wav");
                    }
                    if(players[index].getState() == Player.STARTED){
                    return;
                    }

                    players[index].start();
                    System.out.println("********** start ********** ");
                    }   
         } else {
                    // Leaving the sound states stops every slot; an exception from any call skips
                    // the stops after it.
                    players[0].stop();
                    players[1].stop();
                    players[2].stop();
                    players[3].stop();
                    players[4].stop();
                }
            }
            catch(Exception e){
          }
        }
        
        /**
         * Stops all five players in slot order; the first exception ends the call, so later slots
         * are not stopped.
         */
        public final void stopSounds(){
                try {
                players[0].stop();
                players[1].stop();
                players[2].stop();
                players[3].stop();
                players[4].stop();
            } catch (Exception e) {
            }
        }
        /**
         * Hands a fixed request to the platform through the MIDlet; any failure is only printed.
         */
        private void openPublisherPage()
    {     
        // The boolean that platformRequest returns is not checked here.
        try {
            midlet.platformRequest("http://store.ovi.com/publisher/examplestudio");
        }catch (Exception ex) {
            ex.printStackTrace();
        }    
    }
            
        /**
         * Repaints without end; paint then draws the current state and advances the splash timers,
         * so their timing depends on how often the platform actually repaints.
         */
        public final void run()
	{
		try
		{
			while (true)
                        {
                         // Both branches sleep for 0 ms, so the loop runs with no delay between
                         // repaint requests.
                         switch (GridUtil.state)
                         {
                          case STATE_SETTING:
                              Thread.sleep(0);
                              break;
                         
                              
                          default:
                              Thread.sleep(0);
                              break;
                         }
				// repaint only asks for a paint, and the platform may merge several requests, so
				// stateTimer counts real paints rather than passes of this loop.
				repaint();
			}
		}
		catch (Exception e) { }
	}
}
