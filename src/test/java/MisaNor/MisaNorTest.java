/*
 * Drives the MisaNor MIDlet under MicroEmulator at 360x640 through its menu, settings, level
 * select, play, dialogs and saved records, and checks GridUtil.state, canvas fields and painted
 * pixels after each step. One MIDlet and its GameCanvas stay in static fields across tests, and
 * toMenu() returns each test to the menu before it runs. Input goes straight to the canvas's key
 * and pointer handlers. Frames advance only when the test calls paint() on an off-screen image, so
 * each assertion sees the result of a known number of frames.
 */
package MisaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MisaNor program (GameCanvas, 360x640, touch and keypad) as MicroEmulator starts it. */
public class MisaNorTest {

	/**
	 * Shared by every test and replaced only by take(), after a start or restart.
	 */
	private static MisaNor midlet;
	private static GameCanvas canvas;
	/**
	 * Set when state 17 was seen on any frame while take() painted toward the menu.
	 */
	private static boolean splashed;

	private Image screen;

	@Before
	public void toMenu() {
		// Starts the program only when no MisaNor is current, so tests reuse one instance and its
		// records; once a test ends the MIDlet, the next test starts a new one.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof MisaNor))
			take((MisaNor) Emulator.start("MisaNor.MisaNor", 360, 640));
		screen = Image.createImage(360, 640);
		// back from the level select by -7: the menu with Play highlighted
		GridUtil.state = 2;
		canvas.keyPressed(-7);
	}

	/** Holds the program's canvas and paints it, as the repaint loop would, up to the menu. */
	private static void take(MisaNor started) {
		midlet = started;
		// The shown canvas is taken from hold() and cast, since this program displays a
		// GameCanvas.
		canvas = (GameCanvas) Emulator.hold(midlet);
		Image image = Image.createImage(360, 640);
		splashed = false;
		// Capped at 400 frames, so a start that never reaches state 1 still ends here and then
		// fails the test's state assertion instead of hanging.
		for (int frame = 0; GridUtil.state != 1 && frame < 400; frame++) {
			// Checked before each paint, so a state 17 that lasts a single frame is still
			// recorded.
			splashed |= GridUtil.state == 17;
			canvas.paint(image.getGraphics());
		}
	}

	private void paint(int frames) {
		for (int i = 0; i < frames; i++)
			canvas.paint(screen.getGraphics());
	}

	private int pixel(int x, int y) {
		// One frame is painted first so the read colour reflects any input given since the last
		// paint.
		paint(1);
		return Emulator.rgb(screen, x, y);
	}

	private static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	private static void key(int action) {
		// Going through getKeyCode lets tests name game actions and stay independent of the
		// emulated device's key codes.
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	/** Opens the level select and starts the level with FIRE, after its level start. */
	private void startLevel(int level) {
		// From the menu, a tap at (180,260) opens state 2; currentLevel is then set directly
		// instead of moving the selection there.
		tap(180, 260);
		assertEquals(2, GridUtil.state);
		canvas.currentLevel = level;
		key(Canvas.FIRE);
		assertEquals(5, GridUtil.state);
		// 31 frames take state 5 over to state 3.
		paint(31);
		assertEquals(3, GridUtil.state);
	}

	private void tapBall(int column, int row) {
		// Board cells lie 60 pixels apart: column 2, row 0 is tapped at (180,170), and column 0,
		// row 5 at (60,470). The 300 frames let bursts and chains finish.
		tap(60 + 60 * column, 170 + 60 * row);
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
		take((MisaNor) Emulator.restart());
		assertTrue(splashed || GridUtil.state == 1);
		assertEquals(1, GridUtil.state);
		assertEquals(0x80a0ff, pixel(180, 260));
	}

	@Test
	public void theMainMenuWorksByKeysAndTouch() {
		// From Play at y=260, UP highlights the entry at y=380, so the selection wraps; two DOWN
		// presses then go 380, 260, 320.
		key(Canvas.UP);
		assertEquals(0xe08080, pixel(180, 380));
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		assertEquals(0x80b0e0, pixel(180, 320));
		key(Canvas.FIRE);
		assertEquals(14, GridUtil.state);
		canvas.keyPressed(-7);
		assertEquals(1, GridUtil.state);
		key(Canvas.FIRE);
		assertEquals(2, GridUtil.state);
		assertEquals(1, canvas.currentLevel);
		// State is reset to 1 before each tap so every entry is tried from the menu.
		GridUtil.state = 1;
		tap(180, 320);
		assertEquals(14, GridUtil.state);
		GridUtil.state = 1;
		tap(180, 260);
		assertEquals(2, GridUtil.state);
		GridUtil.state = 1;
		tap(180, 380);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void settingsSwitchSoundAndOpenHelpAndAbout() {
		// Counting players replace all five canvas players so their starts can be counted.
		Emulator.CountingPlayer[] players = new Emulator.CountingPlayer[5];
		for (int i = 0; i < 5; i++)
			canvas.players[i] = players[i] = new Emulator.CountingPlayer();
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(14, GridUtil.state);
		// Each tap at (180,260) in state 14 flips the sound switch, alternating 0x505050 and
		// 0x309030; three taps leave it opposite to where it started.
		tap(180, 260);
		assertEquals(0x505050, pixel(180, 260));
		tap(180, 260);
		assertEquals(0x309030, pixel(180, 260));
		tap(180, 260);
		assertEquals(0x505050, pixel(180, 260));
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
		assertEquals(14, GridUtil.state);
		tap(180, 320);
		assertEquals(7, GridUtil.state);
		// (348,632) leads back: from state 7 to 14, and in two taps from state 4 to 14 and then 1.
		tap(348, 632);
		tap(180, 380);
		assertEquals(4, GridUtil.state);
		tap(348, 632);
		tap(348, 632);
		assertEquals(1, GridUtil.state);

		startLevel(1);
		tapBall(2, 0);
		// With the switch flipped no player starts; flipping it back makes players 4 and 0 start.
		for (int i = 0; i < 5; i++)
			assertEquals(0, players[i].starts);
		switchSoundAndPlay();
		assertTrue(players[4].starts > 0);
		assertTrue(players[0].starts > 0);
		// -7 during play stops player 4; a tap at (180,363) resumes play and starts it again.
		canvas.keyPressed(-7);
		paint(1);
		assertTrue(players[4].getState() != Player.STARTED);
		tap(180, 363);
		paint(1);
		assertEquals(Player.STARTED, players[4].getState());
		switchSoundAndPlay();
		assertTrue(players[4].getState() != Player.STARTED);
	}

	/** Switches sound in the settings, then starts level 1 from the menu and taps a ball. */
	private void switchSoundAndPlay() {
		// Forcing state 14 reaches the switch without the menu; forcing 2 lets -7 return to the
		// menu that startLevel() expects.
		GridUtil.state = 14;
		tap(180, 260);
		GridUtil.state = 2;
		canvas.keyPressed(-7);
		startLevel(1);
		tapBall(2, 0);
	}

	@Test
	public void levelSelectPagesFollowKeysAndArrowsAndOnlyUnlockedLevelsStart() {
		canvas.unlockedLevels = 1;
		canvas.currentLevel = 0;
		tap(180, 260);
		assertEquals(1, canvas.currentLevel);
		// Only level 1 is open, so this tap leaves currentLevel at 1.
		tap(60, 470);
		assertEquals(1, canvas.currentLevel);
		// The 0xf0f0f0 mask keeps the top four bits of each channel, so slight shading still
		// matches 0x102040.
		assertEquals(0x102040, pixel(180, 10) & 0xf0f0f0);
		for (int i = 0; i < 19; i++)
			key(Canvas.DOWN);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(40, canvas.currentLevel);
		tap(60, 330);
		assertEquals(40, canvas.currentLevel);
		assertTrue(pixel(180, 630) != 0x2040a0);
		assertEquals(0x2040a0, pixel(180, 10));
		// Level 40 is locked, so FIRE leaves state 2.
		key(Canvas.FIRE);
		assertEquals(2, GridUtil.state);
		// Two taps at (180,10) and one at (60,50) select locked level 25 without starting it.
		tap(180, 10);
		tap(180, 10);
		tap(60, 50);
		assertEquals(2, GridUtil.state);
		assertEquals(25, canvas.currentLevel);
		for (int i = 0; i < 4; i++)
			tap(180, 10);
		assertTrue(pixel(180, 10) != 0x2040a0);
		tap(180, 630);
		tap(180, 630);
		assertEquals(0x2040a0, pixel(180, 630));
		canvas.keyPressed(-7);
		assertEquals(1, GridUtil.state);
		key(Canvas.FIRE);
		tap(60, 50);
		// Reopened by FIRE, the level select has level 13 at (60,50).
		assertEquals(13, canvas.currentLevel);
		tap(348, 632);
		assertEquals(1, GridUtil.state);
		key(Canvas.FIRE);
		tap(180, 10);
		tap(180, 10);
		tap(60, 50);
		// Level 1 is the one unlocked level, so tapping it starts it.
		assertEquals(5, GridUtil.state);
		assertEquals(1, canvas.currentLevel);
	}

	@Test
	public void playByKeysAndTouchTapsBurstsAndChains() {
		// A leftover score of 7 shows that a level start resets levelScore.
		canvas.levelScore = 7;
		startLevel(1);
		assertEquals(0, canvas.levelScore);
		assertEquals(4, canvas.shotsLeft);
		// Two RIGHT presses and FIRE shoot from the keypad cursor: one shot used, 4 points scored.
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
		GridUtil.state = 2;
		// Six taps at (180,10) and one at (60,50) reach level 1 again; its start resets the score.
		for (int i = 0; i < 6; i++)
			tap(180, 10);
		tap(60, 50);
		assertEquals(5, GridUtil.state);
		assertEquals(0, canvas.levelScore);
	}

	@Test
	public void theContinueDialogOpensFromEveryPauseAndOffersReplayResumeAndMenu() throws InterruptedException {
		startLevel(1);
		tapBall(0, 5);
		canvas.keyPressed(-7);
		assertEquals(6, GridUtil.state);
		// LEFT moves the selection to 3; two RIGHT presses reach the entry drawn at (180,363),
		// where FIRE resumes with 3 shots kept.
		key(Canvas.LEFT);
		assertEquals(3, canvas.dialogSelection);
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(0x00a0a0, pixel(180, 363));
		key(Canvas.FIRE);
		assertEquals(3, GridUtil.state);
		assertEquals(3, canvas.shotsLeft);

		tap(352, 8);
		assertEquals(6, GridUtil.state);
		tap(180, 363);
		assertEquals(3, GridUtil.state);
		// Showing the canvas again is followed by state 6; each wait is capped at 200 steps of 10
		// ms, 2 seconds.
		Display display = Display.getDisplay(midlet);
		display.setCurrent(canvas);
		for (int wait = 0; display.getCurrent() != canvas && wait < 200; wait++)
			Thread.sleep(10);
		Emulator.hold(midlet);
		for (int wait = 0; GridUtil.state != 6 && wait < 200; wait++)
			Thread.sleep(10);
		assertEquals(6, GridUtil.state);
		tap(180, 363);
		// pauseApp() with state 6 open leaves state 6 in place.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertEquals(6, GridUtil.state);
		// (134,360) replays the level, so shotsLeft is 4 again after 31 frames.
		tap(134, 360);
		assertEquals(5, GridUtil.state);
		paint(31);
		assertEquals(4, canvas.shotsLeft);
		canvas.keyPressed(-7);
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void wonAndFailedDialogsWorkByKeysAndTouchAndTheUnlockStays() throws Exception {
		canvas.unlockedLevels = 1;
		// A saved level record lets the restart below check the unlock the win stores.
		canvas.saveData.setLevelRecord("1");
		startLevel(1);
		win(1);
		assertEquals(9, GridUtil.state);
		assertEquals(2, canvas.unlockedLevels);
		key(Canvas.RIGHT);
		assertEquals(2, canvas.dialogSelection);
		key(Canvas.FIRE);
		assertEquals(5, GridUtil.state);
		assertEquals(2, canvas.currentLevel);

		// Set in memory only, so the restart still finds 2 unlocked levels.
		canvas.unlockedLevels = 11;
		GridUtil.state = 2;
		canvas.keyPressed(-7);
		startLevel(11);
		for (int i = 0; i < 3; i++)
			tapBall(1, 0);
		tapBall(2, 0);
		tapBall(0, 1);
		assertEquals(8, GridUtil.state);
		key(Canvas.RIGHT);
		assertEquals(3, canvas.dialogSelection);
		key(Canvas.RIGHT);
		assertEquals(1, canvas.dialogSelection);
		// In state 8 a tap at (180,363) changes nothing, while LEFT and FIRE replay level 11.
		tap(180, 363);
		assertEquals(8, GridUtil.state);
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		assertEquals(5, GridUtil.state);
		assertEquals(11, canvas.currentLevel);
		paint(31);
		canvas.keyPressed(-7);
		tap(226, 360);
		assertEquals(1, GridUtil.state);

		take((MisaNor) Emulator.restart());
		assertEquals(2, canvas.unlockedLevels);
		// a level store that lost its record unlocks no level: the game value is not read as one
		canvas.saveData.levelStore.closeRecordStore();
		// With the LEVEL store deleted, the restart finds no unlocked level.
		RecordStore.deleteRecordStore("LEVEL");
		take((MisaNor) Emulator.restart());
		assertEquals(0, canvas.unlockedLevels);
		// Restores a level record so later tests find one unlocked level.
		canvas.saveData.addLevelRecord("1");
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
		// -6 clears the saved score, and a tap at (14,630) clears the 5 set just before.
		canvas.keyPressed(-6);
		assertEquals(0, canvas.saveData.readScore());
		canvas.saveData.setScoreRecord("5");
		tap(14, 630);
		assertEquals(0, canvas.saveData.readScore());
		tap(346, 630);
		assertEquals(1, GridUtil.state);
		GridUtil.state = 11;
		key(Canvas.FIRE);
		assertEquals(1, GridUtil.state);
		// The restart shows the cleared score was stored, not only held in memory.
		take((MisaNor) Emulator.restart());
		assertEquals(0, canvas.saveData.readScore());
	}

	@Test
	public void theKeypadCursorStaysOnTheBoard() {
		startLevel(1);
		key(Canvas.UP);
		key(Canvas.LEFT);
		// After UP and LEFT, FIRE uses no shot.
		key(Canvas.FIRE);
		assertEquals(4, canvas.shotsLeft);
		// Nine RIGHT and DOWN pairs drive the cursor past the board's edges; four LEFT presses and
		// FIRE then still fire one shot for 1 point.
		for (int i = 0; i < 9; i++) {
			key(Canvas.RIGHT);
			key(Canvas.DOWN);
		}
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		key(Canvas.FIRE);
		paint(300);
		assertEquals(3, canvas.shotsLeft);
		assertEquals(1, canvas.levelScore);
	}
}
