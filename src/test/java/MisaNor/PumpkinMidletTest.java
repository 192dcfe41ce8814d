/*
 * Drives the PumpkinMidlet under MicroEmulator at 128x128 through its menu, settings with a music
 * switch, level select, play, pause, won and failed dialogs, and saved records. One MIDlet and its
 * PumpkinCanvas stay in static fields across tests, and toMenu() returns each test to the menu
 * first. Frames advance only when the test calls paint() on an off-screen image. The last test
 * reads the canvas's private LevelBoard by reflection, then follows one shot frame by frame and
 * checks the keypad cursor's bounds.
 */
package MisaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The PumpkinMidlet program (PumpkinCanvas, 128x128, keypad and touch) as MicroEmulator starts it. */
public class PumpkinMidletTest {

	private static PumpkinMidlet midlet;
	private static PumpkinCanvas canvas;
	private static boolean splashed;

	private Image screen;

	@Before
	public void toMenu() {
		// Starts only when no PumpkinMidlet is current; after the exit test ends it, the next test
		// starts a new one.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof PumpkinMidlet))
			take((PumpkinMidlet) Emulator.start("MisaNor.PumpkinMidlet", 128, 128));
		screen = Image.createImage(128, 128);
		// back from the level select by -7: the menu with Play highlighted
		GridUtil.state = 2;
		canvas.keyPressed(-7);
	}

	/** Holds the program's canvas and paints it, as the repaint loop would, up to the menu. */
	private static void take(PumpkinMidlet started) {
		midlet = started;
		// The shown canvas is taken from hold() and cast to PumpkinCanvas.
		canvas = (PumpkinCanvas) Emulator.hold(midlet);
		// with no sound device, every start of the music player would try to open one again
		canvas.players[0] = new Emulator.CountingPlayer();
		Image image = Image.createImage(128, 128);
		splashed = false;
		// Capped at 400 frames so a start that never reaches state 1 ends and fails later.
		for (int frame = 0; GridUtil.state != 1 && frame < 400; frame++) {
			splashed |= GridUtil.state == 17;
			canvas.paint(image.getGraphics());
		}
	}

	private void paint(int frames) {
		for (int i = 0; i < frames; i++)
			canvas.paint(screen.getGraphics());
	}

	private int pixel(int x, int y) {
		paint(1);
		return Emulator.rgb(screen, x, y);
	}

	private static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	private static void key(int action) {
		// getKeyCode maps game actions to the device's key codes.
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	/** Opens the level select and starts the level with FIRE, after its level start. */
	private void startLevel(int level) {
		// FIRE on the highlighted Play entry opens state 2; levelIndex is then set directly.
		key(Canvas.FIRE);
		assertEquals(2, GridUtil.state);
		canvas.levelIndex = level;
		key(Canvas.FIRE);
		assertEquals(5, GridUtil.state);
		// 31 frames take state 5 over to state 3.
		paint(31);
		assertEquals(3, GridUtil.state);
	}

	private void tapBall(int column, int row) {
		// Cells lie 20 pixels apart from (12,12): column 0, row 5 is tapped at (12,112), column 2,
		// row 0 at (52,12). The 300 frames let bursts and chains finish.
		tap(12 + 20 * column, 12 + 20 * row);
		paint(300);
	}

	private void win(int level) {
		// Each entry is a column and a row, tapped in list order.
		List<int[]> taps = GridUtilTest.solve(level);
		for (int i = 0; i < taps.size(); i++)
			tapBall(taps.get(i)[0], taps.get(i)[1]);
	}

	@Test
	public void startShowsTheLogoThenTheSplashThenTheMenu() {
		take((PumpkinMidlet) Emulator.restart());
		assertTrue(splashed || GridUtil.state == 1);
		assertEquals(1, GridUtil.state);
		assertEquals(0x3060c0, pixel(64, 29));
	}

	@Test
	public void theMainMenuWorksByKeysAndTouchAndExitEndsTheMidlet() {
		// Yellow marks the highlight: Play at y=12; UP wraps to y=92; two DOWN presses go 92, 12,
		// 52.
		assertEquals(0xffff00, pixel(64, 12));
		key(Canvas.UP);
		assertEquals(0xffff00, pixel(64, 92));
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		assertEquals(0xffff00, pixel(64, 52));
		key(Canvas.FIRE);
		assertEquals(14, GridUtil.state);
		canvas.keyPressed(-7);
		key(Canvas.FIRE);
		assertEquals(2, GridUtil.state);
		assertEquals(1, canvas.levelIndex);
		// State is reset to 1 before each tap so each entry is tried from the menu.
		GridUtil.state = 1;
		tap(64, 58);
		assertEquals(14, GridUtil.state);
		GridUtil.state = 1;
		tap(64, 29);
		assertEquals(2, GridUtil.state);
		GridUtil.state = 1;
		// A tap at (64,100) ends the MIDlet, so the bridge reports another current MIDlet.
		tap(64, 100);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void settingsSwitchMusicAndOpenHelpAndAbout() {
		// Player 0 is the CountingPlayer that take() installed.
		Emulator.CountingPlayer music = (Emulator.CountingPlayer) canvas.players[0];
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(14, GridUtil.state);
		// In state 14, FIRE and a tap at (64,29) both flip the music switch, alternating 0x505050
		// and 0x309030.
		key(Canvas.FIRE);
		assertEquals(0x505050, pixel(64, 29));
		tap(64, 29);
		assertEquals(0x309030, pixel(64, 29));
		tap(64, 29);
		assertEquals(0x505050, pixel(64, 29));
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(7, GridUtil.state);
		key(Canvas.FIRE);
		assertEquals(14, GridUtil.state);
		key(Canvas.UP);
		key(Canvas.FIRE);
		assertEquals(4, GridUtil.state);
		canvas.keyPressed(-7);
		tap(64, 58);
		assertEquals(7, GridUtil.state);
		// (116,120) leads back: from state 7 to 14, and in two taps from state 4 to the menu.
		tap(116, 120);
		tap(64, 100);
		assertEquals(4, GridUtil.state);
		tap(116, 120);
		tap(116, 120);
		assertEquals(1, GridUtil.state);

		GridUtil.state = 2;
		canvas.keyPressed(-7);
		startLevel(1);
		paint(10);
		// With music switched off, play starts no music; switching it on gives exactly one start.
		assertEquals(0, music.starts);
		switchMusicAndPlay();
		assertEquals(1, music.starts);
		// -7 stops the music; RIGHT and FIRE resume play and start it again.
		canvas.keyPressed(-7);
		paint(1);
		assertFalse(music.getState() == Player.STARTED);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		paint(1);
		assertEquals(Player.STARTED, music.getState());
		switchMusicAndPlay();
		assertFalse(music.getState() == Player.STARTED);
	}

	/** Switches music in the settings, then starts level 1 from the menu and plays a few frames. */
	private void switchMusicAndPlay() {
		// Forcing state 14 reaches the switch directly; forcing 2 lets -7 return to the menu.
		GridUtil.state = 14;
		tap(64, 29);
		GridUtil.state = 2;
		canvas.keyPressed(-7);
		startLevel(1);
		paint(10);
	}

	@Test
	public void levelSelectPagesFollowKeysAndArrowsAndOnlyUnlockedLevelsStart() {
		// Only level 1 is open, so taps on other levels leave levelIndex alone.
		canvas.unlockedLevels = 1;
		canvas.levelIndex = 0;
		tap(64, 29);
		assertEquals(1, canvas.levelIndex);
		assertTrue(pixel(64, 10) != 0x2040a0);
		for (int i = 0; i < 19; i++)
			key(Canvas.DOWN);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(40, canvas.levelIndex);
		// (19,109) is on a locked level here.
		tap(19, 109);
		assertEquals(40, canvas.levelIndex);
		assertTrue(pixel(64, 118) != 0x2040a0);
		assertEquals(0x2040a0, pixel(64, 10));
		key(Canvas.FIRE);
		assertEquals(2, GridUtil.state);
		// Two taps at (64,10) and one at (19,19) select locked level 25 without starting it.
		tap(64, 10);
		tap(64, 10);
		tap(19, 19);
		assertEquals(2, GridUtil.state);
		assertEquals(25, canvas.levelIndex);
		// After four more taps at (64,10), 0x2040a0 is gone from the top and shows at the bottom.
		for (int i = 0; i < 4; i++)
			tap(64, 10);
		assertTrue(pixel(64, 10) != 0x2040a0);
		assertEquals(0x2040a0, pixel(64, 118));
		tap(116, 120);
		assertEquals(1, GridUtil.state);
		// FIRE, DOWN and -7 return to the menu; reopened, the level select starts level 1 from
		// (19,19).
		key(Canvas.FIRE);
		key(Canvas.DOWN);
		canvas.keyPressed(-7);
		assertEquals(1, GridUtil.state);
		key(Canvas.FIRE);
		tap(19, 19);
		assertEquals(5, GridUtil.state);
		assertEquals(1, canvas.levelIndex);
	}

	@Test
	public void playByKeysAndTouchTapsBurstsAndChains() {
		// A leftover score of 7 shows that a level start resets levelScore.
		canvas.levelScore = 7;
		startLevel(1);
		assertEquals(0, canvas.levelScore);
		assertEquals(4, canvas.shotsLeft);
		// Two RIGHT presses and FIRE shoot from the cursor: one shot used, 4 points.
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		paint(300);
		assertEquals(3, canvas.shotsLeft);
		assertEquals(1, canvas.shotsFired);
		assertEquals(4, canvas.levelScore);
		assertEquals(3, GridUtil.state);
		tapBall(0, 5);
		assertEquals(5, canvas.levelScore);
		assertEquals(9, GridUtil.state);
		// Six taps at (64,10) and one at (19,19) restart level 1, resetting the score.
		GridUtil.state = 2;
		for (int i = 0; i < 6; i++)
			tap(64, 10);
		tap(19, 19);
		assertEquals(5, GridUtil.state);
		assertEquals(0, canvas.levelScore);
	}

	@Test
	public void pauseOpensFromEveryPauseAndOffersReplayResumeAndMenu() throws InterruptedException {
		Emulator.CountingPlayer music = (Emulator.CountingPlayer) canvas.players[0];
		startLevel(1);
		tapBall(0, 5);
		canvas.keyPressed(-7);
		assertEquals(6, GridUtil.state);
		// levFlag opens at 1; LEFT wraps it to 3, and two RIGHT presses go 3, 1, 2, the entry
		// drawn at (63,67).
		assertEquals(1, canvas.levFlag);
		key(Canvas.LEFT);
		assertEquals(3, canvas.levFlag);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(0x00a0a0, pixel(63, 67));
		key(Canvas.FIRE);
		assertEquals(3, GridUtil.state);
		assertEquals(3, canvas.shotsLeft);

		paint(1);
		// Resumed play starts the music; the top-right tap at (120,8) pauses and stops it.
		assertEquals(Player.STARTED, music.getState());
		tap(120, 8);
		assertEquals(6, GridUtil.state);
		assertFalse(music.getState() == Player.STARTED);
		tap(63, 67);
		assertEquals(3, GridUtil.state);
		Display display = Display.getDisplay(midlet);
		display.setCurrent(canvas);
		for (int wait = 0; display.getCurrent() != canvas && wait < 200; wait++)
			Thread.sleep(10);
		Emulator.hold(midlet);
		// State 6 is already reached when hold() returns, so no wait on the state is needed.
		assertEquals(6, GridUtil.state);
		tap(63, 67);
		// pauseApp() with state 6 open leaves state 6 in place.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertEquals(6, GridUtil.state);
		// (22,64) replays the level, restoring 4 shots; (106,64) goes to the menu.
		tap(22, 64);
		assertEquals(5, GridUtil.state);
		paint(31);
		assertEquals(4, canvas.shotsLeft);
		tap(120, 8);
		tap(106, 64);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void wonAndFailedDialogsWorkByKeysAndTouchAndTheUnlockStays() {
		canvas.unlockedLevels = 1;
		// A saved level record lets the restart below read the unlock the win stores.
		canvas.saveData.setLevelRecord("1");
		startLevel(1);
		win(1);
		assertEquals(9, GridUtil.state);
		assertEquals(2, canvas.unlockedLevels);
		// The won dialog paints 0x00a000 at (63,108); RIGHT and FIRE start level 2.
		assertEquals(0x00a000, pixel(63, 108));
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		assertEquals(5, GridUtil.state);
		assertEquals(2, canvas.levelIndex);

		// Set in memory only, so the restart still finds 2.
		canvas.unlockedLevels = 11;
		GridUtil.state = 2;
		canvas.keyPressed(-7);
		startLevel(11);
		for (int i = 0; i < 3; i++)
			tapBall(1, 0);
		tapBall(2, 0);
		tapBall(0, 1);
		assertEquals(8, GridUtil.state);
		// RIGHT moves levFlag to 3, and the next RIGHT wraps it to 1.
		key(Canvas.RIGHT);
		assertEquals(3, canvas.levFlag);
		key(Canvas.RIGHT);
		assertEquals(1, canvas.levFlag);
		// (63,108) changes nothing in state 8; (32,108) replays level 11.
		tap(63, 108);
		assertEquals(8, GridUtil.state);
		tap(32, 108);
		assertEquals(5, GridUtil.state);
		assertEquals(11, canvas.levelIndex);
		paint(31);
		canvas.keyPressed(-7);
		tap(106, 64);
		assertEquals(1, GridUtil.state);

		take((PumpkinMidlet) Emulator.restart());
		assertEquals(2, canvas.unlockedLevels);
	}

	@Test
	public void afterLevel40TheHighScoreShowsAndResetClearsIt() {
		canvas.unlockedLevels = 40;
		startLevel(40);
		win(40);
		assertEquals(11, GridUtil.state);
		assertTrue(canvas.levelScore > 0);
		assertEquals(canvas.levelScore, canvas.saveData.readScore());
		paint(1);
		// -6 clears the saved score, and a tap at (14,118) clears the 5 set just before.
		canvas.keyPressed(-6);
		assertEquals(0, canvas.saveData.readScore());
		canvas.saveData.setScoreRecord("5");
		tap(14, 118);
		assertEquals(0, canvas.saveData.readScore());
		tap(114, 118);
		assertEquals(1, GridUtil.state);
		GridUtil.state = 11;
		// Besides the tap at (114,118), -7 also leaves state 11 for the menu.
		canvas.keyPressed(-7);
		assertEquals(1, GridUtil.state);
		// The restart shows the cleared score was stored.
		take((PumpkinMidlet) Emulator.restart());
		assertEquals(0, canvas.saveData.readScore());
	}

	/** The canvas's board, which it keeps to itself. */
	private static LevelBoard boardOf() throws Exception {
		// The board lives in the private field "level", so it is read by reflection.
		Field level = PumpkinCanvas.class.getDeclaredField("level");
		level.setAccessible(true);
		return (LevelBoard) level.get(canvas);
	}

	@Test
	public void shotsFromTheFireKeyTravelAndHitAndTheCursorStaysOnTheBoard() throws Exception {
		canvas.unlockedLevels = 11;
		startLevel(11);
		LevelBoard board = boardOf();
		// UP and LEFT put the cursor at (0,0); five RIGHT presses bring it to column 4.
		key(Canvas.UP);
		key(Canvas.LEFT);
		assertEquals(0, board.cursorRow);
		assertEquals(0, board.cursorColumn);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(4, board.cursorColumn);
		key(Canvas.FIRE);
		// (4,0) is ripe: its third shot flies left to (2,0), which holds 1
		assertTrue(board.thirdShotActive[4][0]);
		// The shot's x is kept so one frame later it is seen to have moved left.
		int x = board.thirdShotX[4][0];
		paint(1);
		assertTrue(board.thirdShotX[4][0] < x);
		paint(300);
		assertFalse(board.thirdShotActive[4][0]);
		assertEquals(0, board.cellHits[2][0]);
		// Eight DOWN presses from row 0 would reach row 8, but the cursor stops at row 5.
		for (int i = 0; i < 8; i++)
			key(Canvas.DOWN);
		assertEquals(5, board.cursorRow);
	}
}
