/*
 * Runs a small screen-by-screen game on a fixed 128 by 128 layout. The shared static
 * GridUtil.state picks the screen, and paint, keyPressed, pointerPressed and pointerReleased each
 * switch on it, so any of them can move the game to another screen that the next repaint draws.
 * The constructor loads every image, seeds and reads GameStorage and creates the music player.
 * run() then repaints in a loop, and the frame counters kept in paint advance once per repaint.
 * Starting, replaying or advancing a level builds a new LevelBoard from this canvas, which then
 * draws the in-game, pause and result screens. Pointer presses only highlight a button through
 * selectedLevelFlag or levFlag, pointer releases act on it, and keys move and fire the same flags.
 */
package MisaNor;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that draws and handles input for every screen, chosen by GridUtil.state.
 * In-game, pause and result states are painted by the current LevelBoard. run() repaints without
 * pause, so counters kept in paint advance once per repaint.
 */
public final class PumpkinCanvas extends Canvas implements Runnable {

    /**
     * Kept for platformRequest in openStorePage and handed to VservManager on the exit paths.
     */
    private MIDlet midlet;
    /**
     * Indexed [colour][frame]: 0 red, 1 yellow, 2 green, 3 blue, with two animation frames each
     * loaded from the numbered files.
     */
    Image[][] ballFrames;
    Image background;
    Image shotBall;
    /**
     * Six equal-width slices cut from the blastcloud sheet in loadGameImages.
     */
    Image[] blastCloudFrames;
    Image[] featherFrames;
    private Image blastCloud;
    private Image feather;
    private Image smallFont;
    private Image levelNumberSprite;
    Image levelImg;
    Image levelPlayImage;
    Image scoreBanner;
    Image failedBanner;
    Image boardImage;
    Image wellDoneBanner;
    Image pause;
    /**
     * Every layout position in this class is computed from canvasWidth and canvasHeight. These are
     * set to 128 in the constructor rather than read from getWidth or getHeight.
     */
    int canvasWidth;
    int canvasHeight;
    /**
     * The current board. It is replaced by a new LevelBoard on each start, replay or next level,
     * and it must be non-null before any state that paint hands to level.paint.
     */
    private LevelBoard level;
    /**
     * The selected level, kept between 1 and 40 by the key handlers. It is set before each new
     * LevelBoard(this), and replay copies it back from level.levelIndex first.
     */
    int levelIndex;
    /**
     * Decremented by one on each accepted fire in state 3, and fire does nothing once it reaches
     * 0.
     */
    int shotsLeft;
    int shotsFired;
    /**
     * Cleared only when a level starts from the level-select screen. Replay and next level build a
     * new board without clearing it.
     */
    int levelScore;
    private Image[] playBtn;
    private Image[] soundOnBtn;
    private Image[] soundOffBtn;
    private Image[] aboutBtn;
    private Image[] helpBtn;
    private Image[] exitBtn;
    private Image[] opBtn;
    Image nextLevelBtn;
    Image replayBtn;
    Image menuBtn;
    Image smallPlayBtn;
    private Image[] level_nest;
    private Image levelEgg;
    Image tapLeft;
    Image tap;
    Image highScoreBanner;
    private Image[] pageArrows;
    private Image ptr_down;
    Image congratsBanner;
    /**
     * The pause button's hit area in the top-right corner uses the size of pauseButtons[0].
     */
    Image[] pauseButtons;
    private Image back;
    Image buttonSelected;
    /**
     * Slot 0 to 5 of the last level nest touched on the current page.
     */
    private int selectedIndex;
    /**
     * Highlighted button on pause, result, help, about and options screens: 1 replay, 2 resume or
     * next, 3 menu or back, 4 reset, 0 none.
     */
    int levFlag;
    /**
     * Highlighted entry on the main and options menus, 1 to 3 from top to bottom. A pointer press
     * or release sets it to 0, which draws no highlight.
     */
    private int selectedLevelFlag;
    private Image ghost;
    Image[] ghostNormal;
    Image[] ghostRotated180;
    Image[] ghostRotated270;
    Image[] ghostRotated90;
    private Image aboutus;
    private Image help;
    /**
     * Level-select grid origin and spacing. Slot i sits at column i % 2 and row i / 2. For
     * example, slot 3 is drawn at x = 5 + 1 * 70 = 75 and y = 5 + 1 * 45 = 50.
     */
    private int gridX;
    private int gridY;
    private int horizonatlGap;
    private int verticalGap;
    /**
     * Level-select page, 0 to 6, with six levels per page. Page 6 holds only levels 37 to 40.
     */
    private int point;
    /**
     * Levels numbered up to this value can be started. It is read once from GameStorage in the
     * constructor.
     */
    int unlockedLevels;
    /**
     * 0 lets startMusic play, and any other value keeps it silent. The options screen toggles it
     * between 0 and 1.
     */
    private int soundMuted;
    GameStorage saveData;
    /**
     * Counts repaints in states 0 and 17 to time the logo and splash screens. It is reset to 0
     * only when the soft key is pressed in state 15.
     */
    private int stateTimer;
    private Image splashImage;
    private Image logoImage;
    /**
     * Holds one MIDI player. The element stays null if creating it throws in the constructor.
     */
    public Player[] players;
    Image[] selectionFrames;
    private Image selection;
    Image[] resetBtn;
    /**
     * Raises the pause-screen button hit areas above the bottom of the centred board image.
     */
    int bottomOffset;
    Image btnSelect;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Once true, every exit branch in this class breaks out before building another configuration
     * table and VservManager.
     */
    static boolean isEndInstanceRunning;

    /**
     * Loads all images before GameStorage is read, then creates the music player. The game opens in
     * state 0.
     */
    public PumpkinCanvas(PumpkinMidlet midlet) {
        // These fixed sizes, not the device screen size, drive all layout and hit testing below.
        canvasWidth = 128;
        canvasHeight = 128;
        stateTimer = 0;
        bottomOffset = 40;
        setFullScreenMode(true);
        gridX = 5;
        gridY = 5;
        horizonatlGap = 70;
        verticalGap = 45;
        this.midlet = midlet;
        selectedLevelFlag = 1;
        // Images are loaded before GameStorage is touched. Each loader drops its exception, so a
        // failed image leaves the fields after it null.
        loadUiImages();
        loadGameImages();
        saveData = new GameStorage();
        // When readGameValue returns 0, the store gets game "1", level "1" and score "0" first, so
        // readLevel below has a record to read on a first run.
        if (saveData.readGameValue() == 0) {
            saveData.addGameRecord("1");
            saveData.addLevelRecord("1");
            saveData.addScoreRecord("0");
        }
        unlockedLevels = saveData.readLevel();
        try {
            // The array is allocated before createPlayer, so a failure leaves players[0] null
            // rather than the array null. startMusic and stopMusic swallow the errors this causes.
            players = new Player[1];
            players[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/BG.mid"), "audio/midi");
        } catch (Exception e) {
        }
        // Starting in state 0 shows the logo first; paint then moves on to the splash in state 17
        // and the main menu in state 1 on its own.
        GridUtil.state = 0;

    }

    /**
     * When the canvas is hidden during play, the game switches to the pause screen so that it does
     * not keep running unseen.
     */
    protected final void hideNotify() {
        if (GridUtil.state == 3) {
            GridUtil.state = 6;
        }
    }

    /**
     * All UI images are loaded in one try block, so a missing resource stops every load after it
     * without notice.
     */
    private void loadUiImages() {
        try {
            btnSelect = Image.createImage("/btnselection.png");
            playBtn = new Image[1];
            soundOnBtn = new Image[1];
            soundOffBtn = new Image[1];
            aboutBtn = new Image[1];
            helpBtn = new Image[1];
            exitBtn = new Image[1];
            pauseButtons = new Image[2];
            opBtn = new Image[1];
            level_nest = new Image[2];
            selectionFrames = new Image[2];
            resetBtn = new Image[1];
            ptr_down = Image.createImage("/pagedown.png");
            selection = Image.createImage("/selection.png");
            pageArrows = new Image[2];

            // This loop runs exactly once, and only index 0 of each one-element button array is
            // filled.
            for (int i = 0; i <= 0; i++) {
                playBtn[0] = Image.createImage("/play0.png");
                opBtn[0] = Image.createImage("/setting0.png");
                soundOnBtn[0] = Image.createImage("/soundon0.png");
                soundOffBtn[0] = Image.createImage("/soundoff0.png");
                aboutBtn[0] = Image.createImage("/aboutus0.png");
                helpBtn[0] = Image.createImage("/help0.png");
                exitBtn[0] = Image.createImage("/exit0.png");
                resetBtn[0] = Image.createImage("/reset0.png");
            }

            for (int i = 0; i < 2; i++) {
                pauseButtons[i] = Image.createImage("/pous" + i + ".png");
                level_nest[i] = Image.createImage("/nest" + i + ".png");
                // the second arrow is the first one turned upside down
                pageArrows[i] = Image.createImage(ptr_down, 0, 0, ptr_down.getWidth(), ptr_down.getHeight(), i);
                // The selection sheet holds two frames side by side. For example, a 40-pixel-wide
                // sheet gives frame 0 at x 0 and frame 1 at x 20, each 20 wide.
                selectionFrames[i] = Image.createImage(selection, i * selection.getWidth() / 2, 0, selection.getWidth() / 2, selection.getHeight(), 0);
            }
            nextLevelBtn = Image.createImage("/nextlevel0.png");
            replayBtn = Image.createImage("/replay0.png");
            menuBtn = Image.createImage("/menu0.png");
            smallPlayBtn = Image.createImage("/play10.png");
            levelEgg = Image.createImage("/levelegg.png");
            failedBanner = Image.createImage("/youfaild.png");
            boardImage = Image.createImage("/board.png");
            wellDoneBanner = Image.createImage("/welldone.png");
            smallFont = Image.createImage("/font.png");
            levelImg = Image.createImage("/level.png");
            levelPlayImage = Image.createImage("/levelplay.png");
            scoreBanner = Image.createImage("/score.png");
            tapLeft = Image.createImage("/tapleft.png");
            tap = Image.createImage("/tap.png");
            highScoreBanner = Image.createImage("/highscore.png");
            levelNumberSprite = Image.createImage("/levelfont.png");
            congratsBanner = Image.createImage("/congra.png");
            pause = Image.createImage("/gamepause.png");
            splashImage = Image.createImage("/splash.jpg");
            logoImage = Image.createImage("/gameneeti.jpg");
            aboutus = Image.createImage("/about.jpg");
            help = Image.createImage("/help.jpg");
            back = Image.createImage("/back.png");
            buttonSelected = Image.createImage("/buttonse.png");
        } catch (Exception e) {
        }
    }

    private void loadGameImages() {
        try {
            blastCloud = Image.createImage("/blastcloud.png");
            feather = Image.createImage("/feather1.png");
            ghost = Image.createImage("/ghost.png");
            // Each ghost array repeats the same ghost image in slots 0 to 2 with one fixed
            // rotation per array: none, 180, 270 or 90 degrees.
            ghostNormal = new Image[4];
            ghostRotated180 = new Image[4];
            ghostRotated270 = new Image[4];
            ghostRotated90 = new Image[3];
            for (int i = 0; i < 3; i++) {
                ghostNormal[i] = Image.createImage(ghost, 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_NONE);
                ghostRotated180[i] = Image.createImage(ghost, 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_ROT180);
                ghostRotated270[i] = Image.createImage(ghost, 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_ROT270);
                ghostRotated90[i] = Image.createImage(ghost, 0, 0, ghost.getWidth(), ghost.getHeight(), Sprite.TRANS_ROT90);
            }
            // Resources are numbered from 1, so frame i reads the file ending in i + 1.
            ballFrames = new Image[4][2];
            for (int i = 0; i < 2; i++) {
                ballFrames[0][i] = Image.createImage("/red_0" + (i + 1) + ".png");
                ballFrames[2][i] = Image.createImage("/green_0" + (i + 1) + ".png");
                ballFrames[1][i] = Image.createImage("/yellow_0" + (i + 1) + ".png");
                ballFrames[3][i] = Image.createImage("/blue_0" + (i + 1) + ".png");
            }

            background = Image.createImage("/bg4.jpg");
            shotBall = Image.createImage("/shotball.png");
            blastCloudFrames = new Image[6];
            // The cloud sheet is cut into six equal slices. For example, with a width of 120,
            // slice i starts at i * 120 / 6 = 20 * i and is 20 wide. Multiplying before dividing
            // keeps the start positions on whole pixels.
            for (int i = 0; i < blastCloudFrames.length; i++) {
                blastCloudFrames[i] = Image.createImage(blastCloud, i * blastCloud.getWidth() / blastCloudFrames.length, 0, blastCloud.getWidth() / blastCloudFrames.length, blastCloud.getHeight(), 0);
            }
            featherFrames = new Image[6];
            // The feather sheet is cut into six slices the same way as the cloud.
            for (int i = 0; i < featherFrames.length; i++) {
                featherFrames[i] = Image.createImage(feather, i * feather.getWidth() / featherFrames.length, 0, feather.getWidth() / blastCloudFrames.length, feather.getHeight(), 0);
            }
        } catch (Exception e) {
            // Unlike loadUiImages, this loader prints the exception before carrying on.
            System.out.println("" + e);
        }
    }

    /**
     * Draws whichever screen GridUtil.state names. In states 0 and 17 it also advances stateTimer
     * and moves to the next state, so screen timing depends on how often run() repaints.
     */
    protected final void paint(Graphics g) {


        // The VM is asked to collect garbage before every frame is drawn.
        System.gc();
        switch (GridUtil.state) {
            case 0: {
                // The frame that switches to state 17 still shows the logo; the splash appears
                // from the next repaint on.
                g.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                // stateTimer is shared with state 17 and not reset between them. State 0 lasts
                // until stateTimer passes 50, then state 17 runs until it passes 100, about 50 more
                // frames.
                if (stateTimer > 50) {
                    GridUtil.state = 17;
                }

                stateTimer++;
                break;
            }
            // Main menu. Its three buttons sit at the centre height minus 50, minus 10 and plus
            // 30, which is y 14, 54 and 94 on the 128-high layout. The highlight is drawn 2 pixels
            // above the selected button.
            case 1: {
                g.drawImage(background, canvasWidth / 2 - background.getWidth() / 2, canvasHeight / 2 - background.getHeight() / 2, 0);
                g.drawImage(playBtn[0], canvasWidth / 2 - playBtn[0].getWidth() / 2, canvasHeight / 2 - 50, 0);
                g.drawImage(opBtn[0], canvasWidth / 2 - opBtn[0].getWidth() / 2, canvasHeight / 2 - 10, 0);
                g.drawImage(exitBtn[0], canvasWidth / 2 - exitBtn[0].getWidth() / 2, canvasHeight / 2 + 30, 0);
                // selectedLevelFlag 0, set by a pointer event, matches no case, so no highlight is
                // drawn.
                switch (selectedLevelFlag) {
                    case 1:
                        g.drawImage(btnSelect, canvasWidth / 2 - btnSelect.getWidth() / 2, canvasHeight / 2 - 50 - 2, 0);
                        break;
                    case 2:
                        g.drawImage(btnSelect, canvasWidth / 2 - btnSelect.getWidth() / 2, canvasHeight / 2 - 10 - 2, 0);
                        break;
                    case 3:
                        g.drawImage(btnSelect, canvasWidth / 2 - btnSelect.getWidth() / 2, canvasHeight / 2 + 30 - 2, 0);
                        break;
                }
                break;
            }
            // Level-select page. For each of the six slots it draws a nest, then either the level
            // number if the level is unlocked or an egg if it is locked, then the highlighted nest
            // for levelIndex.
            case 2: {
                g.drawImage(background, canvasWidth / 2 - background.getWidth() / 2, canvasHeight / 2 - background.getHeight() / 2, 0);
                // six level slots per page, two per row
                for (int i = 0; i < 6; i++) {
                    // Slots past level 40 are left empty. On page 6, for example, slots 4 and 5
                    // would be levels 41 and 42, so nothing is drawn there.
                    if (i + 1 + point * 6 <= 40) {
                        g.drawImage(level_nest[0], gridX + (i % 2) * horizonatlGap, gridY + (i / 2) * verticalGap, 0);
                        if (unlockedLevels >= (i + 1) + point * 6) {
                            if (point > 0) {
                                // One-digit numbers are nudged 6 pixels right and two-digit
                                // numbers 5, to centre them over the egg position.
                                if ((i + 1) + 6 * point <= 9) {
                                    drawLevelNumber(g, (i + 1) + 6 * point, gridX + (i % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 6, gridY + ((i / 2) * verticalGap) + 8);
                                } else {
                                    drawLevelNumber(g, (i + 1) + 6 * point, gridX + (i % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 5, gridY + ((i / 2) * verticalGap) + 8);
                                }
                            } else if (i <= 8) {
                                drawLevelNumber(g, (i + 1), gridX + (i % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 6, gridY + ((i / 2) * verticalGap) + 8);
                            } else {
                                drawLevelNumber(g, (i + 1), gridX + (i % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 5, gridY + ((i / 2) * verticalGap) + 8);
                            }
                            // The selected level's highlighted nest is found from levelIndex
                            // alone. On page 1, level 8 gives column (8 - 6 + 1) % 2 = 1 and row
                            // (8 - 6 - 1) / 2 = 0, which is slot 1. It is redrawn for every
                            // unlocked slot, so it ends on top of the plain nests drawn before it.
                            if (unlockedLevels >= levelIndex) {
                                if (point > 0) {
                                    if (levelIndex != 0) {
                                        g.drawImage(level_nest[1], gridX + ((levelIndex - point * 6 + 1) % 2) * horizonatlGap, gridY + (((levelIndex - point * 6 - 1) / 2) * verticalGap), 0);
                                        if (levelIndex < 10) {
                                            drawLevelNumber(g, levelIndex, gridX + ((levelIndex - point * 6 + 1) % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 6, gridY + (((levelIndex - point * 6 - 1) / 2) * verticalGap) + 8);
                                        } else {
                                            drawLevelNumber(g, levelIndex, gridX + ((levelIndex - point * 6 + 1) % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 5, gridY + (((levelIndex - point * 6 - 1) / 2) * verticalGap) + 8);
                                        }
                                    }
                                } else {
                                    if (levelIndex != 0) {
                                        // On page 0 the slot is levelIndex - 1 directly. This has
                                        // the same parity as the + 1 form used on later pages, so
                                        // both pick the same column.
                                        g.drawImage(level_nest[1], gridX + ((levelIndex - 1) % 2) * horizonatlGap, gridY + (((levelIndex - 1) / 2) * verticalGap), 0);
                                        drawLevelNumber(g, levelIndex, gridX + ((levelIndex - 1) % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2) + 6, gridY + (((levelIndex - 1) / 2) * verticalGap) + 8);
                                    }
                                }
                            }
                        } else {
                            // A locked slot gets an egg. If the selected level is itself locked,
                            // its highlighted nest and egg are drawn at its slot too. For example,
                            // with level 5 selected on page 0, that is column (5 + 1) % 2 = 0 and
                            // row (5 - 1) / 2 = 2, which is slot 4.
                            if (levelIndex != 0) {
                                if (levelIndex > unlockedLevels) {
                                    g.drawImage(level_nest[1], gridX + ((levelIndex - point * 6 + 1) % 2) * horizonatlGap, gridY + (((levelIndex - point * 6 - 1) / 2) * verticalGap), 0);
                                    g.drawImage(levelEgg, gridX + ((levelIndex - point * 6 + 1) % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2), gridY + (((levelIndex - point * 6 - 1) / 2) * verticalGap), 0);
                                }
                            }
                            g.drawImage(levelEgg, gridX + (i % 2) * horizonatlGap + (level_nest[0].getWidth() / 2) - (levelEgg.getWidth() / 2), gridY + ((i / 2) * verticalGap), 0);
                        }
                    }
                }
                // The down arrow is hidden on the last page (6) and the up arrow on the first page
                // (0), matching the page limits in pointerPressed.
                if (point != 6) {
                    g.drawImage(pageArrows[0], canvasWidth / 2 - pageArrows[1].getWidth() / 2, canvasHeight - pageArrows[0].getHeight(), 0);
                }
                if (point != 0) {
                    g.drawImage(pageArrows[1], canvasWidth / 2 - pageArrows[1].getWidth() / 2, 0, 0);
                }
                g.drawImage(back, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), 0);
                break;
            }
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
                // LevelBoard draws the starting, in-game, pause and result screens. level must
                // already be set, and every path in this class that enters these states builds it
                // first.
                level.paint(g);
                break;
            case 4:
            case 7: {
                g.drawImage(background, canvasWidth / 2 - background.getWidth() / 2, canvasHeight / 2 - background.getHeight() / 2, 0);
                // About (4) and help (7) share the background and the back button. buttonSelected
                // marks back while levFlag is 3.
                if (GridUtil.state == 7) {
                    g.drawImage(help, 0, 0, 0);
                }
                if (GridUtil.state == 4) {
                    g.drawImage(boardImage, canvasWidth / 2 - boardImage.getWidth() / 2, canvasHeight / 2 - boardImage.getHeight() / 2, 0);
                    g.drawImage(aboutus, canvasWidth / 2 - aboutus.getWidth() / 2, canvasHeight / 2 - aboutus.getHeight() / 2, 0);
                }
                g.drawImage(back, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), 0);
                if (levFlag == 3) {
                    g.drawImage(buttonSelected, canvasWidth - back.getWidth() - 5, canvasHeight - back.getHeight() - 2, 0);
                }
                break;
            }
            // Options screen. Its layout and highlight positions match the main menu, with the
            // sound toggle in the top slot.
            case 14: {
                g.drawImage(background, canvasWidth / 2 - background.getWidth() / 2, canvasHeight / 2 - background.getHeight() / 2, 0);
                // soundMuted 0 shows the sound-on button, any other value the sound-off one.
                if (soundMuted == 0) {
                    g.drawImage(soundOnBtn[0], canvasWidth / 2 - soundOnBtn[0].getWidth() / 2, canvasHeight / 2 - 50, 0);
                } else {
                    // The sound-off button is centred using the sound-on button's width, so both
                    // images are expected to be the same size.
                    g.drawImage(soundOffBtn[0], canvasWidth / 2 - soundOnBtn[0].getWidth() / 2, canvasHeight / 2 - 50, 0);
                }
                g.drawImage(helpBtn[0], canvasWidth / 2 - helpBtn[0].getWidth() / 2, canvasHeight / 2 - 10, 0);
                g.drawImage(aboutBtn[0], canvasWidth / 2 - aboutBtn[0].getWidth() / 2, canvasHeight / 2 + 30, 0);
                switch (selectedLevelFlag) {
                    case 1:
                        g.drawImage(btnSelect, canvasWidth / 2 - btnSelect.getWidth() / 2, canvasHeight / 2 - 50 - 2, 0);
                        break;
                    case 2:
                        g.drawImage(btnSelect, canvasWidth / 2 - btnSelect.getWidth() / 2, canvasHeight / 2 - 10 - 2, 0);
                        break;
                    case 3:
                        g.drawImage(btnSelect, canvasWidth / 2 - btnSelect.getWidth() / 2, canvasHeight / 2 + 30 - 2, 0);
                        break;
                }
                g.drawImage(back, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), 0);
                if (levFlag == 3) {
                    g.drawImage(buttonSelected, canvasWidth - back.getWidth() - 5, canvasHeight - back.getHeight() - 2, 0);
                }
                break;
            }

            case 17: {
                // Reached from state 0 with stateTimer already past 50, or from state 15 with
                // stateTimer reset to 0. In the second case the splash lasts about 100 repaints
                // before the main menu.
                g.drawImage(splashImage, 0, 0, 0);
                if (stateTimer > 100) {
                    GridUtil.state = 1;
                }
                stateTimer++;
                break;
            }
        }
    }

    /**
     * Key input for the current state. Navigation keys go through getGameAction, while some states
     * also test the raw key codes -7 and -6 after the action switch.
     */
    protected final void keyPressed(int keyCode) {
        switch (GridUtil.state) {
            case 1: {
                switch (getGameAction(keyCode)) {
                    case UP:
                        // UP wraps from 1 to 3 and DOWN from 3 to 1, cycling through play, options
                        // and exit.
                        if (selectedLevelFlag == 1) {
                            selectedLevelFlag = 3;
                        } else {
                            selectedLevelFlag--;
                        }
                        break;
                    case DOWN:
                        if (selectedLevelFlag == 3) {
                            selectedLevelFlag = 1;
                        } else {
                            selectedLevelFlag++;
                        }
                        break;
                    case FIRE:
                        switch (selectedLevelFlag) {
                            case 1:
                                // Entering level select always selects level 1, but the page held
                                // in point is left as it was.
                                GridUtil.state = 2;
                                levelIndex = 1;

                                break;
                            case 2:
                                GridUtil.state = 14;
                                selectedLevelFlag = 1;
                                break;
                            // Exit: the midlet is stored statically and the configuration table is
                            // rebuilt. Both are handed to VservManager, and showAtEnd is called.
                            // The isEndInstanceRunning guard allows this only once.
                            case 3:
                                PumpkinCanvas.vservMidlet = midlet;
                                if (PumpkinCanvas.isEndInstanceRunning) {
                                    break;
                                }
                                PumpkinCanvas.isEndInstanceRunning = true;
                                PumpkinCanvas.configHashTable = new Hashtable();
                                PumpkinCanvas.configHashTable.put("staticAdOnlyOnFailure", "false");
                                PumpkinCanvas.configHashTable.put("viewMandatory", "false");
                                PumpkinCanvas.configHashTable.put("zoneId", "YOUR_ZONE_ID");
                                PumpkinCanvas.configHashTable.put("showAt", "both");
                                PumpkinCanvas.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                                PumpkinCanvas.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                                PumpkinCanvas.configHashTable.put("staticAdPosition", "0");
                                PumpkinCanvas.configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                                PumpkinCanvas.configHashTable.put("showAds", "true");
                                VservManager vservManager = new VservManager(PumpkinCanvas.vservMidlet, PumpkinCanvas.configHashTable);
                                vservManager.showAtEnd();
                                break;
                        }
                }
                break;
            }
            case 2: {
                switch (getGameAction(keyCode)) {
                    // UP and DOWN move a row of two levels, LEFT and RIGHT move one. Each keeps
                    // levelIndex within 1 to 40, and the page follows.
                    case UP: {
                        // From levels 1 and 2 there is no row above, so UP is ignored. Otherwise
                        // the page follows levelIndex; for example, going up from 7 to 5 moves
                        // from page 1 to page 0.
                        if (levelIndex == 1 || levelIndex == 2) {
                        } else {
                            levelIndex -= 2;
                            updatePageFromLevel();
                        }
                        break;
                    }
                    case RIGHT: {
                        if (levelIndex == 40) {
                        } else {
                            levelIndex++;
                            updatePageFromLevel();
                        }
                        break;
                    }
                    // Only unlocked levels start. The score is cleared and the new LevelBoard
                    // reads this canvas when it is built, so levelIndex must already be set.
                    case FIRE: {
                        if (unlockedLevels >= levelIndex) {
                            levelScore = 0;
                            level = new LevelBoard(this);
                            GridUtil.state = 5;
                        }
                        break;
                    }
                    case DOWN: {
                        // From levels 39 and 40 there is no row below. For example, DOWN from 6
                        // gives 8 and turns to page 1.
                        if (levelIndex == 40 || levelIndex == 39) {
                        } else {
                            levelIndex += 2;
                            updatePageFromLevel();
                        }
                        break;
                    }
                    case LEFT: {
                        if (levelIndex == 1) {
                        } else {
                            levelIndex--;
                            updatePageFromLevel();
                        }
                        break;
                    }
                }
                // Key code -7 leaves level select for the main menu, whatever game action it also
                // mapped to.
                if (keyCode == -7) {
                    GridUtil.state = 1;
                    selectedLevelFlag = 1;
                }
                break;
            }
            case 3: {
                LevelBoard board = level;
                // In-game keys move a cursor over a 5-column by 6-row board: cursorColumn stays in
                // 0 to 4 and cursorRow in 0 to 5. cellHits and the other board arrays are indexed
                // [column][row].
                switch (board.getGameAction(keyCode)) {
                    case UP:
                        if (board.cursorRow != 0) {
                            board.cursorRow--;
                        }
                        break;
                    case LEFT:
                        if (board.cursorColumn != 0) {
                            board.cursorColumn--;
                        }
                        break;
                    case RIGHT:
                        if (board.cursorColumn != 4) {
                            board.cursorColumn++;
                        }
                        break;
                    case DOWN:
                        if (board.cursorRow != 5) {
                            board.cursorRow++;
                        }
                        break;
                    case FIRE:
                        // Fire needs ammo left. An untouched cell (0 hits) bursts and is set to
                        // -1, so later presses on it do nothing and cost no ammo. A cell with hits
                        // left loses one. Both cases cost one ammo and add to shotsFired.
                        if (board.canvas.shotsLeft != 0) {
                            int column = board.cursorColumn;
                            int row = board.cursorRow;
                            if (board.cellHits[column][row] == 0) {
                                // the cell bursts and sends shots out from its position
                                board.canvas.shotsLeft--;
                                board.canvas.shotsFired++;
                                board.cellBurst[column][row] = true;
                                board.firstShotActive[column][row] = true;
                                board.secondShotActive[column][row] = true;
                                board.thirdShotActive[column][row] = true;
                                board.fourthShotActive[column][row] = true;
                                board.fourthShotX[column][row] = board.thirdShotX[column][row] = board.secondShotX[column][row] = board.firstShotX[column][row] = board.cellX[column][row];
                                board.fourthShotY[column][row] = board.thirdShotY[column][row] = board.secondShotY[column][row] = board.firstShotY[column][row] = board.cellY[column][row];
                                board.cellHits[column][row] = -1;
                            } else if (board.cellHits[column][row] > 0) {
                                board.cellHits[column][row]--;
                                board.canvas.shotsLeft--;
                                board.canvas.shotsFired++;
                            }
                        }
                        break;
                }
                // Key code -7 pauses the game and highlights replay (levFlag 1) on the pause
                // screen.
                if (keyCode == -7) {
                    GridUtil.state = 6;
                    board.canvas.levFlag = 1;
                }
                break;
            }
            case 4:
            case 7: {
                switch (getGameAction(keyCode)) {
                    case FIRE: {
                        GridUtil.state = 14;
                        selectedLevelFlag = 1;
                        break;
                    }
                }
                if (keyCode == -7) {
                    GridUtil.state = 14;
                    selectedLevelFlag = 1;
                }
                break;
            }
            // Pause screen. LEFT and RIGHT cycle levFlag through 1, 2 and 3. LEFT from 0, left by
            // a pointer event, also wraps to 3.
            case 6: {
                switch (getGameAction(keyCode)) {
                    case LEFT:
                        if (levFlag <= 1) {
                            levFlag = 3;
                        } else {
                            levFlag--;
                        }
                        break;
                    case RIGHT:
                        if (levFlag == 3) {
                            levFlag = 1;
                        } else {
                            levFlag++;
                        }
                        break;
                    case FIRE:
                        switch (levFlag) {
                            case 1:
                                // Replay copies the board's level number back into levelIndex
                                // before building the new board, so the same level restarts.
                                levelIndex = level.levelIndex;
                                level = new LevelBoard(this);
                                GridUtil.state = 5;
                                break;
                            case 2:
                                GridUtil.state = 3;
                                break;
                            case 3:
                                GridUtil.state = 1;
                                selectedLevelFlag = 1;
                                break;
                        }
                }
                break;
            }
            // Result screens. State 9 cycles levFlag through 1, 2 and 3, while state 8 only flips
            // between 1 and 3 because it has no next button. From 0 or 2, either key in state 8
            // gives 1.
            case 8:
            case 9: {
                switch (getGameAction(keyCode)) {
                    case LEFT:
                        if (GridUtil.state == 9) {
                            if (levFlag == 1) {
                                levFlag = 3;
                            } else {
                                levFlag--;
                            }
                        } else {
                            if (levFlag == 1) {
                                levFlag = 3;
                            } else {
                                levFlag = 1;
                            }
                        }
                        break;
                    case RIGHT:
                        if (GridUtil.state == 9) {
                            if (levFlag == 3) {
                                levFlag = 1;
                            } else {
                                levFlag++;
                            }
                        } else {
                            if (levFlag == 1) {
                                levFlag = 3;
                            } else {
                                levFlag = 1;
                            }
                        }
                        break;
                    case FIRE:
                        switch (levFlag) {
                            case 1:
                                levelIndex = level.levelIndex;
                                level = new LevelBoard(this);
                                GridUtil.state = 5;
                                break;
                            case 2:
                                // Next level only exists in state 9. For example, after level 7,
                                // levelIndex becomes 8 and a fresh board starts. In state 8,
                                // choice 2 does nothing.
                                if (GridUtil.state == 9) {
                                    levelIndex++;
                                    level = new LevelBoard(this);
                                    GridUtil.state = 5;
                                } else {
                                }
                                break;
                            case 3:
                                GridUtil.state = 1;
                                selectedLevelFlag = 1;
                                break;
                        }
                }
                break;
            }
            case 11: {
                switch (getGameAction(keyCode)) {
                    case FIRE: {
                        GridUtil.state = 1;
                        selectedLevelFlag = 1;
                        break;
                    }
                }
                if (keyCode == -7) {
                    GridUtil.state = 1;
                    selectedLevelFlag = 1;
                }
                // -6 writes "0" to the high score, as the reset button does on touch.
                if (keyCode == -6) {
                    saveData.setScoreRecord("0");
                }
                break;
            }
            // Options screen keys. UP and DOWN wrap as on the main menu, and FIRE toggles sound or
            // opens help (state 7) or about (state 4).
            case 14: {
                switch (getGameAction(keyCode)) {
                    case UP:
                        if (selectedLevelFlag == 1) {
                            selectedLevelFlag = 3;
                        } else {
                            selectedLevelFlag--;
                        }
                        break;
                    case DOWN:
                        if (selectedLevelFlag == 3) {
                            selectedLevelFlag = 1;
                        } else {
                            selectedLevelFlag++;
                        }
                        break;
                    case FIRE:
                        switch (selectedLevelFlag) {
                            case 1:
                                // Option 1 toggles soundMuted between 0 and 1.
                                if (soundMuted == 0) {
                                    soundMuted = 1;
                                } else {
                                    soundMuted = 0;
                                }
                                break;
                            case 2:
                                GridUtil.state = 7;
                                break;
                            case 3:
                                GridUtil.state = 4;
                                break;
                        }

                }
                if (keyCode == -7) {
                    GridUtil.state = 1;
                    selectedLevelFlag = 1;
                }
                break;
            }
            // In states 15 and 16, FIRE opens the address in openStorePage. Key code -7 moves on:
            // state 15 goes to the splash with a fresh timer, and state 16 takes the exit path.
            case 15:
            case 16: {
                switch (getGameAction(keyCode)) {
                    case FIRE:
                        openStorePage();
                        break;
                }
                if (keyCode == -7) {
                    if (GridUtil.state == 15) {
                        GridUtil.state = 17;
                        stateTimer = 0;
                    }
                    // This test is reached after the state 15 branch above may have set 17, so
                    // only a state that was 16 from the start takes the exit path.
                    if (GridUtil.state == 16) {
                        PumpkinCanvas.vservMidlet = midlet;
                        if (PumpkinCanvas.isEndInstanceRunning) {
                            break;
                        }
                        PumpkinCanvas.isEndInstanceRunning = true;
                        PumpkinCanvas.configHashTable =
                                new Hashtable();


                        PumpkinCanvas.configHashTable.put("staticAdOnlyOnFailure", "false");
                        PumpkinCanvas.configHashTable.put("viewMandatory", "false");
                        PumpkinCanvas.configHashTable.put("zoneId", "YOUR_ZONE_ID");
                        PumpkinCanvas.configHashTable.put("showAt", "both");
                        PumpkinCanvas.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                        PumpkinCanvas.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                        PumpkinCanvas.configHashTable.put("staticAdPosition", "0");
                        PumpkinCanvas.configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                        PumpkinCanvas.configHashTable.put("showAds", "true");

                        VservManager vservManager = new VservManager(PumpkinCanvas.vservMidlet, PumpkinCanvas.configHashTable);
                        vservManager.showAtEnd();
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps levelIndex to its six-level page, the same as (levelIndex - 1) / 6 over 1 to 40. For
     * example, 13 gives 2 and 40 gives 6. Values outside 1 to 40 leave point unchanged.
     */
    private void updatePageFromLevel() {
        if (levelIndex > 0 && levelIndex <= 6) {
            point = 0;
        }
        if (levelIndex >= 7 && levelIndex <= 12) {
            point = 1;
        }
        if (levelIndex >= 13 && levelIndex <= 18) {
            point = 2;
        }
        if (levelIndex >= 19 && levelIndex <= 24) {
            point = 3;
        }
        if (levelIndex >= 25 && levelIndex <= 30) {
            point = 4;
        }
        if (levelIndex >= 31 && levelIndex <= 36) {
            point = 5;
        }
        if (levelIndex >= 37 && levelIndex <= 40) {
            point = 6;
        }
    }

    /**
     * Presses only set a highlight, except for the page arrows and the reset button, which act at
     * once. In state 3 the press goes to the board. The matching release handles the action.
     */
    public final void pointerPressed(int x, int y) {
        switch (GridUtil.state) {
            case 1: {
                // Clearing first means a press outside all three buttons leaves no highlight.
                selectedLevelFlag = 0;
                if ((hitTest(x, y, (canvasWidth / 2) - (playBtn[0].getWidth() / 2), (canvasHeight / 2) - (50), playBtn[0].getWidth(), playBtn[0].getHeight()))) {
                    selectedLevelFlag = 1;
                }
                if ((hitTest(x, y, (canvasWidth / 2 - (opBtn[0].getWidth() / 2)), (canvasHeight / 2) - 10, opBtn[0].getWidth(), opBtn[0].getHeight()))) {
                    selectedLevelFlag = 2;
                }
                if ((hitTest(x, y, (canvasWidth / 2) - (exitBtn[0].getWidth() / 2), canvasHeight / 2 + 30, exitBtn[0].getWidth(), exitBtn[0].getHeight()))) {
                    selectedLevelFlag = 3;
                }
                break;
            }
            case 2: {
                levFlag = 0;
                // The loop condition stops at level 40, so on page 6 only slots 0 to 3 can be hit.
                for (int i = 0; i < 6 && i + 1 + 6 * point <= 40; i++) {
                    if ((hitTest(x, y, gridX + (i % 2) * (horizonatlGap), gridY + (i / 2) * verticalGap, level_nest[0].getWidth(), level_nest[0].getHeight()))) {
                        // The previous slot is printed, because selectedIndex is assigned only
                        // after this line.
                        System.out.println("_________" + selectedIndex);
                        selectedIndex = i;
                        if (point > 0) {
                            levelIndex = (i + 1) + 6 * point;
                        } else {
                            levelIndex = (i + 1);
                        }
                        System.out.println("level = " + levelIndex);
                    }
                }
                // The page arrows change point on press but leave levelIndex alone, so the
                // highlighted level may be on a different page from the one shown.
                if ((hitTest(x, y, canvasWidth / 2 - pageArrows[1].getWidth() / 2, canvasHeight - pageArrows[1].getHeight(), pageArrows[1].getWidth(), pageArrows[1].getHeight()))) {
                    if (point != 6) {
                        point++;
                    }
                }
                if ((hitTest(x, y, canvasWidth / 2 - pageArrows[1].getWidth() / 2, 0, pageArrows[1].getWidth(), pageArrows[1].getHeight()))) {
                    if (point != 0) {
                        point--;
                    }
                }
                if ((hitTest(x, y, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), back.getWidth(), back.getHeight()))) {
                    levFlag = 3;
                }

                break;
            }
            case 3: {
                level.pointerPressed(x, y);
                break;
            }
            case 4:
            case 7: {
                levFlag = 0;
                if ((hitTest(x, y, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), back.getWidth(), back.getHeight()))) {
                    levFlag = 3;
                }
                break;
            }
            case 6: {
                levFlag = 0;
                // Pause-screen hit boxes are measured from the bottom of the centred board image.
                // Replay starts at x = 64 - 2 * replay width, and all rows sit bottomOffset above
                // the board's bottom. For example, a 100-high board and a 20-high button give y =
                // 64 - 50 + 100 - 20 - 40 = 54. pointerReleased tests the same boxes, so both must
                // change together.
                if ((hitTest(x, y, (canvasWidth / 2) - (replayBtn.getWidth() << 1), (canvasHeight / 2) - (boardImage.getHeight() / 2) + boardImage.getHeight() - (replayBtn.getHeight()) - bottomOffset, replayBtn.getWidth(), replayBtn.getHeight()))) {
                    levFlag = 1;
                }
                if ((hitTest(x, y, canvasWidth / 2 + menuBtn.getWidth(), (canvasHeight / 2) - (boardImage.getHeight() / 2) + boardImage.getHeight() - (nextLevelBtn.getHeight()) - bottomOffset, menuBtn.getWidth(), menuBtn.getHeight()))) {
                    levFlag = 3;
                }
                // The middle button resumes the game. Its box is 15 pixels left of centre and 3
                // pixels lower than the other two.
                if ((hitTest(x, y, (canvasWidth / 2) - 15, (canvasHeight / 2) - (boardImage.getHeight() / 2) + boardImage.getHeight() - (nextLevelBtn.getHeight()) + 3 - bottomOffset, nextLevelBtn.getWidth(), nextLevelBtn.getHeight()))) {
                    levFlag = 2;
                }

                break;
            }
            case 8: {
                levFlag = 0;
                // On the result screens the buttons line up 10 pixels above the bottom edge. State
                // 8 has replay and menu, and state 9 adds next in the middle.
                if ((hitTest(x, y, (canvasWidth / 2) - (replayBtn.getWidth() << 1) + 10, canvasHeight - (replayBtn.getHeight()) - 10, replayBtn.getWidth(), replayBtn.getHeight()))) {
                    levFlag = 1;
                }
                if ((hitTest(x, y, canvasWidth / 2 + menuBtn.getWidth() / 2 + 5, canvasHeight - menuBtn.getHeight() - 10, menuBtn.getWidth(), menuBtn.getHeight()))) {
                    levFlag = 3;
                }
                break;
            }
            case 9: {
                levFlag = 0;
                if ((hitTest(x, y, (canvasWidth / 2) - (replayBtn.getWidth() << 1) + 10, canvasHeight - (replayBtn.getHeight()) - 10, replayBtn.getWidth(), replayBtn.getHeight()))) {
                    levFlag = 1;
                }
                if ((hitTest(x, y, canvasWidth / 2 + menuBtn.getWidth() / 2 + 5, canvasHeight - menuBtn.getHeight() - 10, menuBtn.getWidth(), menuBtn.getHeight()))) {
                    levFlag = 3;
                }
                if ((hitTest(x, y, (canvasWidth / 2) - 15, canvasHeight - nextLevelBtn.getHeight() - 10, nextLevelBtn.getWidth(), nextLevelBtn.getHeight()))) {
                    levFlag = 2;
                }

                break;
            }
            case 11: {
                levFlag = 0;
                if ((hitTest(x, y, canvasWidth - menuBtn.getWidth(), canvasHeight - menuBtn.getHeight(), menuBtn.getWidth(), menuBtn.getHeight()))) {
                    levFlag = 3;
                }
                // The reset button in the bottom-left corner writes the high score on
                // press, not on release.
                if ((hitTest(x, y, 0, canvasHeight - resetBtn[0].getHeight(), resetBtn[0].getWidth(), resetBtn[0].getHeight()))) {
                    levFlag = 4;
                    saveData.setScoreRecord("0");
                }
                break;
            }
            case 14: {
                // Unlike the main menu, the highlight is not cleared first, so a press outside the
                // buttons keeps the last highlight.
                if ((hitTest(x, y, (canvasWidth / 2) - (soundOnBtn[0].getWidth() / 2), (canvasHeight / 2) - (50), soundOnBtn[0].getWidth(), soundOnBtn[0].getHeight()))) {
                    selectedLevelFlag = 1;
                }
                if ((hitTest(x, y, (canvasWidth / 2 - (helpBtn[0].getWidth() / 2)), (canvasHeight / 2) - 10, helpBtn[0].getWidth(), helpBtn[0].getHeight()))) {
                    selectedLevelFlag = 2;
                }
                if ((hitTest(x, y, (canvasWidth / 2) - (aboutBtn[0].getWidth() / 2), canvasHeight / 2 + 30, aboutBtn[0].getWidth(), aboutBtn[0].getHeight()))) {
                    selectedLevelFlag = 3;
                }
                if ((hitTest(x, y, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), back.getWidth(), back.getHeight()))) {
                    levFlag = 3;
                }
                break;
            }
        }
    }

    /**
     * Acts on the button under the release point. Press and release are tested separately, so a
     * drag that ends on a button still triggers it.
     */
    public final void pointerReleased(int x, int y) {
        switch (GridUtil.state) {
            case 1: {
                selectedLevelFlag = 0;
                // Clearing the highlight here means the next menu shows no selection until a key
                // or press sets one.
                if ((hitTest(x, y, (canvasWidth / 2) - (playBtn[0].getWidth() / 2), (canvasHeight / 2) - (50), playBtn[0].getWidth(), playBtn[0].getHeight()))) {
                    GridUtil.state = 2;
                    levelIndex = 1;
                }
                if ((hitTest(x, y, ((canvasWidth / 2) - (opBtn[0].getWidth() / 2)), (canvasHeight / 2) - 10, opBtn[0].getWidth(), opBtn[0].getHeight()))) {
                    GridUtil.state = 14;
                }
                if ((hitTest(x, y, (canvasWidth / 2) - (exitBtn[0].getWidth() / 2), canvasHeight / 2 + 30, exitBtn[0].getWidth(), exitBtn[0].getHeight()))) {
                    PumpkinCanvas.vservMidlet = midlet;
                    if (PumpkinCanvas.isEndInstanceRunning) {
                        // This break leaves the whole state 1 case, so the exit path runs once.
                        break;
                    }
                    PumpkinCanvas.isEndInstanceRunning = true;
                    PumpkinCanvas.configHashTable = new Hashtable();
                    PumpkinCanvas.configHashTable.put("staticAdOnlyOnFailure", "false");
                    PumpkinCanvas.configHashTable.put("viewMandatory", "false");
                    PumpkinCanvas.configHashTable.put("zoneId", "YOUR_ZONE_ID");
                    PumpkinCanvas.configHashTable.put("showAt", "both");
                    PumpkinCanvas.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    PumpkinCanvas.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                    PumpkinCanvas.configHashTable.put("staticAdPosition", "0");
                    PumpkinCanvas.configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                    PumpkinCanvas.configHashTable.put("showAds", "true");
                    VservManager vservManager = new VservManager(PumpkinCanvas.vservMidlet, PumpkinCanvas.configHashTable);
                    vservManager.showAtEnd();
                }
                break;
            }
            case 2: {
                levFlag = 0;
                // A release on an unlocked slot selects and starts that level at once. A locked
                // slot is only selected, which moves the highlight.
                for (int i = 0; i < 6 && i + 1 + 6 * point <= 40; i++) {
                    if ((hitTest(x, y, gridX + (i % 2) * (horizonatlGap), gridY + (i / 2) * verticalGap, level_nest[0].getWidth(), level_nest[0].getHeight()))) {
                        System.out.println("_________" + selectedIndex);
                        selectedIndex = i;
                        if (point > 0) {
                            levelIndex = (i + 1) + 6 * point;
                        } else {
                            levelIndex = (i + 1);
                        }
                        System.out.println("level = " + levelIndex);
                        if (unlockedLevels >= levelIndex) {
                            levelScore = 0;
                            level = new LevelBoard(this);
                            GridUtil.state = 5;
                        }
                    }
                }
                if ((hitTest(x, y, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), back.getWidth(), back.getHeight()))) {
                    GridUtil.state = 1;
                }
                break;
            }
            case 3: {
                // Other in-game taps are handled by the board on press, so only the pause button
                // is checked here. Pausing by touch also stops the music.
                LevelBoard board = level;
                board.canvas.levFlag = 0;
                // the pause button sits in the top right corner
                if (LevelBoard.hitTest(x, y, board.canvas.canvasWidth - board.canvas.pauseButtons[0].getWidth(), 0, board.canvas.pauseButtons[0].getWidth(), board.canvas.pauseButtons[0].getHeight())) {
                    GridUtil.state = 6;
                    board.canvas.stopMusic();
                    board.canvas.levFlag = 0;
                }

                break;
            }
            case 4:
            case 7: {
                levFlag = 0;
                if ((hitTest(x, y, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), back.getWidth(), back.getHeight()))) {
                    levFlag = 0;
                    GridUtil.state = 14;
                }
                break;
            }
            case 6: {
                levFlag = 0;
                // The boxes match pointerPressed state 6. Replay restarts level.levelIndex, menu
                // returns to state 1, and the middle button resumes play in state 3.
                if ((hitTest(x, y, (canvasWidth / 2) - (replayBtn.getWidth() << 1), (canvasHeight / 2) - (boardImage.getHeight() / 2) + boardImage.getHeight() - (replayBtn.getHeight()) - bottomOffset, replayBtn.getWidth(), replayBtn.getHeight()))) {
                    levelIndex = level.levelIndex;
                    level = new LevelBoard(this);
                    GridUtil.state = 5;
                }
                if ((hitTest(x, y, canvasWidth / 2 + menuBtn.getWidth(), (canvasHeight / 2) - (boardImage.getHeight() / 2) + boardImage.getHeight() - (nextLevelBtn.getHeight()) - bottomOffset, menuBtn.getWidth(), menuBtn.getHeight()))) {
                    GridUtil.state = 1;
                }
                if ((hitTest(x, y, (canvasWidth / 2) - 15, (canvasHeight / 2) - (boardImage.getHeight() / 2) + boardImage.getHeight() - (nextLevelBtn.getHeight()) + 3 - bottomOffset, nextLevelBtn.getWidth(), nextLevelBtn.getHeight()))) {
                    GridUtil.state = 3;
                }
                break;
            }
            case 8: {
                levFlag = 0;
                if ((hitTest(x, y, (canvasWidth / 2) - (replayBtn.getWidth() << 1) + 10, canvasHeight - (replayBtn.getHeight()) - 10, replayBtn.getWidth(), replayBtn.getHeight()))) {
                    levelIndex = level.levelIndex;
                    level = new LevelBoard(this);
                    GridUtil.state = 5;
                }
                if ((hitTest(x, y, canvasWidth / 2 + menuBtn.getWidth() / 2 + 5, canvasHeight - menuBtn.getHeight() - 10, menuBtn.getWidth(), menuBtn.getHeight()))) {
                    GridUtil.state = 1;
                }
                break;
            }

            case 9: {
                levFlag = 0;
                if ((hitTest(x, y, (canvasWidth / 2) - (replayBtn.getWidth() << 1) + 10, canvasHeight - (replayBtn.getHeight()) - 10, replayBtn.getWidth(), replayBtn.getHeight()))) {
                    levelIndex = level.levelIndex;
                    level = new LevelBoard(this);
                    GridUtil.state = 5;
                }
                if ((hitTest(x, y, canvasWidth / 2 + menuBtn.getWidth() / 2 + 5, canvasHeight - menuBtn.getHeight() - 10, menuBtn.getWidth(), menuBtn.getHeight()))) {
                    GridUtil.state = 1;
                }
                // Checking for state 9 again stops a release that has already chosen replay or
                // menu from also starting the next level on top of it.
                if (GridUtil.state == 9 && (hitTest(x, y, (canvasWidth / 2) - 15, canvasHeight - nextLevelBtn.getHeight() - 10, nextLevelBtn.getWidth(), nextLevelBtn.getHeight()))) {
                    levelIndex++;
                    level = new LevelBoard(this);
                    GridUtil.state = 5;
                }
                break;
            }
            case 11: {
                levFlag = 0;
                if ((hitTest(x, y, canvasWidth - menuBtn.getWidth(), canvasHeight - menuBtn.getHeight(), menuBtn.getWidth(), menuBtn.getHeight()))) {
                    GridUtil.state = 1;
                }
                break;
            }
            case 14: {
                // Both highlights are cleared, so a release anywhere removes the highlight set by
                // the matching press.
                selectedLevelFlag = 0;
                levFlag = 0;
                if ((hitTest(x, y, (canvasWidth / 2) - (soundOnBtn[0].getWidth() / 2), (canvasHeight / 2) - (50), soundOnBtn[0].getWidth(), soundOnBtn[0].getHeight()))) {
                    // Tapping the sound button toggles soundMuted between 0 and 1.
                    if (soundMuted == 0) {
                        soundMuted = 1;
                    } else {
                        soundMuted = 0;
                    }
                }
                if ((hitTest(x, y, (canvasWidth / 2 - (helpBtn[0].getWidth() / 2)), (canvasHeight / 2) - 10, helpBtn[0].getWidth(), helpBtn[0].getHeight()))) {
                    GridUtil.state = 7;
                }
                if ((hitTest(x, y, (canvasWidth / 2) - (aboutBtn[0].getWidth() / 2), canvasHeight / 2 + 30, aboutBtn[0].getWidth(), aboutBtn[0].getHeight()))) {
                    GridUtil.state = 4;
                }
                if ((hitTest(x, y, canvasWidth - back.getWidth(), canvasHeight - back.getHeight(), back.getWidth(), back.getHeight()))) {
                    GridUtil.state = 1;
                }
                break;
            }
        }
    }

    /**
     * Draws n from a strip of ten equal-width digit glyphs, 0 to 9. Each character of the decimal
     * string must be a digit, so n is expected to be non-negative. For example, with an 80-wide
     * font, 305 draws glyph 3 from source x 24 at x, glyph 0 from source x 0 at x + 8, and glyph 5
     * from source x 40 at x + 16.
     */
    final void drawNumber(Graphics g, int n, int x, int y) {
        String str = "" + n;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            g.drawRegion(smallFont, (ch - '0') * smallFont.getWidth() / 10, 0, smallFont.getWidth() / 10, smallFont.getHeight(), 0, x + i * smallFont.getWidth() / 10, y, 0);
        }
    }

    /**
     * Works the same way as drawNumber but uses the larger level font. It is used for the numbers
     * in the level-select grid.
     */
    private void drawLevelNumber(Graphics g, int n, int x, int y) {
        String str = "" + n;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            g.drawRegion(levelNumberSprite, (ch - '0') * levelNumberSprite.getWidth() / 10, 0, levelNumberSprite.getWidth() / 10, levelNumberSprite.getHeight(), 0, x + i * levelNumberSprite.getWidth() / 10, y, 0);
        }
    }

    // the argument is ignored: there is only one player
    public final void startMusic(int i) {
        // Music plays only in states 3, 8, 9 and 11, and only while soundMuted is 0. Any other
        // state stops it. All errors, including a null player, are swallowed.
        try {
            // State is checked before soundMuted, so calling this from any other state stops the
            // music even when sound is off.
            if (GridUtil.state == 3 || GridUtil.state == 8 || GridUtil.state == 9 || GridUtil.state == 11) {
                if (soundMuted != 0) {
                    return;
                }
                if (players[0] != null) {
                    // A PREFETCHED player is closed and rebuilt from /BG.mid before starting. A
                    // player that is already STARTED is left running, so repeated calls do not
                    // restart the tune.
                    if (players[0].getState() == Player.PREFETCHED) {
                        players[0].deallocate();
                        players[0].close();
                        players[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/BG.mid"), "audio/midi");
                    }
                }
                if (players[0].getState() == Player.STARTED) {
                    return;
                }
                players[0].start();
                System.out.println("********** start ********** ");
            } else {
                players[0].stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Errors are dropped, including the one thrown when no player was created.
     */
    public final void stopMusic() {
        try {
            players[0].stop();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the platform, through MIDlet.platformRequest, to open the fixed address. A failure is
     * printed and play carries on.
     */
    private void openStorePage() {
        try {
            midlet.platformRequest("http://store.ovi.com/publisher/examplestudio");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repaints with no delay between requests, so frame rate and the frame-counted logo and splash
     * times depend on the device. The loop ends only if an exception escapes, and then it ends
     * silently.
     */
    public final void run() {
        try {
            while (true) {
                Thread.sleep(0);
                repaint();
            }
        } catch (Exception e) {
        }
    }

    // bounds are exclusive on every side
    private static boolean hitTest(int pointerX, int pointerY,
            int buttonX, int buttonY, int buttonWidth, int buttonHeight) {
        // Strict comparisons exclude the edges. For example, a button at x 10 with width 20
        // accepts pointer x values 11 to 29 only, and the same holds vertically.
        if (pointerX > buttonX && pointerX < buttonX + buttonWidth) {
            if (pointerY > buttonY && pointerY < buttonY + buttonHeight) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
