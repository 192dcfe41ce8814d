/*
 * Runs the MisaNor_2 program in MicroEmulator on a 480x800 screen, but takes its canvas off the
 * display and paints it by hand, so each test decides how many frames pass. The MIDlet, its canvas
 * and the recorded start states are static and kept between tests, and setup puts the game back at
 * the menu (state 1) before each one. Input is a press followed by a release at fixed screen
 * points. Results are checked through GridUtil.state, canvas fields, pixel colours, counted sound
 * starts and record stores that outlive a restart.
 */
package MisaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MisaNor_2 program (PumpkinGameCanvas, 480x800, touch) as MicroEmulator starts it. */
public class MisaNor2Test {

	private static MisaNor_2 midlet;
	private static PumpkinGameCanvas canvas;
	private static List<Integer> startStates;

	private Image screen;

	@Before
	public void toMenu() {
		// A new emulator starts only when the current MIDlet is not MisaNor_2, such as on the
		// first test or after exitEndsTheMidlet.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof MisaNor_2))
			take((MisaNor_2) Emulator.start("MisaNor.MisaNor_2", 480, 800));
		screen = Image.createImage(480, 800);
		// Forcing the menu state lets each test start from the menu, whatever state the previous
		// test left behind.
		GridUtil.state = 1;
	}

	/** Holds the program's canvas and paints it, as the repaint loop would, up to the menu. */
	private static void take(MisaNor_2 started) {
		midlet = started;
		canvas = (PumpkinGameCanvas) Emulator.hold(midlet);
		startStates = new ArrayList<Integer>();
		Image image = Image.createImage(480, 800);
		for (int frame = 0; GridUtil.state != 1 && frame < 400; frame++) {
			// A state is added only when it differs from the last one recorded, so startStates
			// holds each state once per run of frames.
			if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != GridUtil.state)
				startStates.add((int) GridUtil.state);
			canvas.paint(image.getGraphics());
		}
		// The loop records a state before painting, so the state reached by the last frame,
		// normally the menu, is added here.
		startStates.add((int) GridUtil.state);
	}

	private void paint(int frames) {
		for (int i = 0; i < frames; i++)
			canvas.paint(screen.getGraphics());
	}

	private static void tap(int x, int y) {
		// The press and the release are both sent, as a real touch would, so handlers that act on
		// either event fire.
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** Taps a level on the select screen's current page and plays its level start through. */
	private void startLevel(int slot) {
		tap(240, 100);
		assertEquals(2, GridUtil.state);
		// Slots sit four to a row, 100 px apart, from (80,170); slot 10 is at (280, 370).
		tap(80 + slot % 4 * 100, 170 + slot / 4 * 100);
		assertEquals(5, GridUtil.state);
		// Thirty-one frames are painted because the level start ends once its frame count passes
		// 30.
		paint(31);
		assertEquals(3, GridUtil.state);
	}

	/** Taps a ball, then plays frames until its shots and bursts are over. */
	private void tapBall(int column, int row) {
		// Cells are centred 80 px apart from (80,200), which is 240-2*80 and 400-5*80/2; ball
		// (2,0) is at (240,200).
		tap(80 + 80 * column, 200 + 80 * row);
		// Three hundred frames are taken as enough for every shot and burst to finish.
		paint(300);
	}

	private void win(int level) {
		List<int[]> taps = GridUtilTest.solve(level);
		for (int i = 0; i < taps.size(); i++)
			tapBall(taps.get(i)[0], taps.get(i)[1]);
	}

	private static MisaNor_2 restart() {
		take((MisaNor_2) Emulator.restart());
		return midlet;
	}

	@Test
	public void startShowsTheLogoThenTheSplashThenTheMenu() {
		restart();
		List<Integer> order = new ArrayList<Integer>();
		order.add(0);
		order.add(16);
		order.add(1);
		// Only logo (0), splash (16) and menu (1) may appear, and the next check requires each to
		// follow the one before it in that order.
		assertTrue(startStates.toString(), order.containsAll(startStates));
		for (int i = 1; i < startStates.size(); i++)
			assertTrue(startStates.toString(), order.indexOf(startStates.get(i - 1)) < order.indexOf(startStates.get(i)));
		assertEquals(1, GridUtil.state);
		paint(1);
		assertEquals(0x3060c0, Emulator.rgb(screen, 240, 100));
	}

	@Test
	public void theSoundButtonSwitchesSoundAndNothingPlaysWhileItIsOff() {
		// The counting players replace the canvas's sounds, so starts can be counted without a
		// sound device.
		Emulator.CountingPlayer[] players = new Emulator.CountingPlayer[5];
		for (int i = 0; i < 5; i++)
			canvas.sounds[i] = players[i] = new Emulator.CountingPlayer();
		tap(240, 250);
		assertEquals(1, canvas.soundMuted);
		paint(1);
		assertEquals(0x505050, Emulator.rgb(screen, 240, 250));
		startLevel(0);
		tapBall(2, 0);
		for (int i = 0; i < 5; i++)
			assertEquals(0, players[i].starts);

		GridUtil.state = 1;
		tap(240, 250);
		assertEquals(0, canvas.soundMuted);
		paint(1);
		assertEquals(0x309030, Emulator.rgb(screen, 240, 250));
		startLevel(0);
		tapBall(2, 0);
		// Player 4 is the music that paint asks for on every frame; player 0 is the sound for the
		// first burst.
		assertTrue(players[4].starts > 0);
		assertTrue(players[0].starts > 0);
		// (438,8) falls inside the pause button, which is drawn 50 px from the right edge.
		tap(438, 8);
		paint(1);
		assertFalse(players[4].getState() == Player.STARTED);
		tap(240, 430);
		paint(1);
		assertEquals(Player.STARTED, players[4].getState());
		GridUtil.state = 1;
		tap(240, 250);
		startLevel(0);
		tapBall(2, 0);
		assertFalse(players[4].getState() == Player.STARTED);
	}

	@Test
	public void aboutAndHelpOpenFromTheMenuAndTheirMenuButtonReturns() {
		tap(240, 400);
		assertEquals(4, GridUtil.state);
		paint(1);
		tap(374, 760);
		assertEquals(1, GridUtil.state);
		tap(240, 550);
		assertEquals(7, GridUtil.state);
		paint(1);
		tap(374, 760);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void levelSelectShowsLockedLevelsAsEggsAndTurnsItsPage() {
		canvas.unlockedLevels = 1;
		tap(240, 100);
		paint(1);
		// With one level unlocked, slot 0 shows its level and slot 1 shows the locked egg colour.
		assertEquals(0x000080, Emulator.rgb(screen, 73, 155));
		assertEquals(0xf0f0d0, Emulator.rgb(screen, 173, 155));
		tap(180, 170);
		assertEquals(2, GridUtil.state);
		// The page turn alternates between two pages, so a second turn brings back the first
		// page's look.
		tap(240, 760);
		paint(1);
		assertEquals(0xf0f0d0, Emulator.rgb(screen, 73, 155));
		tap(240, 760);
		paint(1);
		assertEquals(0x000080, Emulator.rgb(screen, 73, 155));
		tap(374, 760);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void playShowsTheLevelStartThenTapsBurstBallsInAChain() {
		// The score carries over from earlier play, so the test checks only how much this level
		// adds to it.
		int score = canvas.levelScore;
		startLevel(0);
		assertEquals(4, canvas.shotsLeft);
		paint(1);
		assertEquals(0xe02020, Emulator.rgb(screen, 255, 535));
		tapBall(2, 0);
		assertEquals(3, canvas.shotsLeft);
		assertEquals(1, canvas.shotsFired);
		// the tapped ball's shot bursts (2,4), whose shots burst (3,4) and, from there, (3,1)
		assertEquals(score + 4, canvas.levelScore);
		paint(1);
		assertFalse(Emulator.rgb(screen, 255, 535) == 0xe02020);
		assertEquals(3, GridUtil.state);
	}

	@Test
	public void pauseResumesKeepingTheBoardReplaysOrReturnsToTheMenu() {
		startLevel(0);
		tapBall(0, 5);
		tap(438, 8);
		assertEquals(6, GridUtil.state);
		paint(1);
		assertEquals(0x00a0a0, Emulator.rgb(screen, 240, 430));
		tap(240, 430);
		assertEquals(3, GridUtil.state);
		assertEquals(3, canvas.shotsLeft);

		// The emulator's pause turns play (3) into the pause dialog (6).
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertEquals(6, GridUtil.state);
		tap(174, 430);
		assertEquals(5, GridUtil.state);
		paint(31);
		assertEquals(4, canvas.shotsLeft);
		tap(438, 8);
		tap(276, 430);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void aWinUnlocksTheNextLevelForGoodAndOffersNext() throws Exception {
		canvas.unlockedLevels = 1;
		canvas.saveData.updateLevelRecord("1");
		startLevel(0);
		win(1);
		assertEquals(9, GridUtil.state);
		assertEquals(2, canvas.unlockedLevels);
		paint(1);
		assertEquals(0x00a000, Emulator.rgb(screen, 240, 430));
		tap(240, 430);
		assertEquals(5, GridUtil.state);
		assertEquals(2, canvas.selectedLevel);
		paint(31);
		assertEquals(GridUtil.taps(2), canvas.shotsLeft);

		restart();
		assertEquals(2, canvas.unlockedLevels);
		// a level store that lost its record unlocks no level: the heart value is not read as one
		canvas.saveData.levelStore.closeRecordStore();
		RecordStore.deleteRecordStore("LEVEL");
		restart();
		assertEquals(0, canvas.unlockedLevels);
		// A level record is put back so that later restarts find one in the store.
		canvas.saveData.addLevelRecord("1");
	}

	@Test
	public void aWinNeverLowersTheUnlockedLevel() {
		canvas.unlockedLevels = 5;
		canvas.saveData.updateLevelRecord("5");
		startLevel(0);
		win(1);
		assertEquals(9, GridUtil.state);
		assertEquals(5, canvas.unlockedLevels);
		assertEquals(5, canvas.saveData.loadLevelValue());
		tap(276, 430);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void runningOutOfTapsWithBallsLeftFailsWithReplayAndMenu() {
		canvas.unlockedLevels = 11;
		startLevel(10);
		// These five taps leave balls on level 11; play stays in state 3 until the last tap is
		// used.
		for (int i = 0; i < 3; i++)
			tapBall(1, 0);
		tapBall(2, 0);
		assertEquals(3, GridUtil.state);
		tapBall(0, 1);
		assertEquals(0, canvas.shotsLeft);
		assertEquals(8, GridUtil.state);
		// A failed dialog has no next button, so a tap where it would be leaves the state at 8.
		tap(240, 430);
		assertEquals(8, GridUtil.state);
		tap(174, 430);
		assertEquals(5, GridUtil.state);
		assertEquals(11, canvas.selectedLevel);
		paint(31);
		tap(438, 8);
		tap(276, 430);
		assertEquals(1, GridUtil.state);
	}

	@Test
	public void winningLevel40ShowsTheHighScoreWhichResetClears() {
		canvas.unlockedLevels = 40;
		tap(240, 100);
		tap(240, 760);
		// After one page turn, (380,570) is slot 19, (380-80)/100 = 3 across and (570-170)/100 = 4
		// down, which on the second page is level 40.
		tap(380, 570);
		paint(31);
		assertEquals(40, canvas.selectedLevel);
		win(40);
		assertEquals(11, GridUtil.state);
		assertTrue(canvas.levelScore > 0);
		assertEquals(canvas.levelScore, canvas.saveData.loadScoreValue());
		paint(1);
		tap(194, 440);
		assertEquals(0, canvas.saveData.loadScoreValue());
		tap(286, 440);
		assertEquals(1, GridUtil.state);
		// After the restart the score is read again from the record store, showing that the reset
		// was saved.
		restart();
		assertEquals(0, canvas.saveData.loadScoreValue());
	}

	@Test
	public void exitEndsTheMidlet() {
		tap(240, 700);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
