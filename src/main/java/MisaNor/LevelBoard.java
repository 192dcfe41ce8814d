package MisaNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * PumpkinCanvas's play screen, laid out for 128x128. It plays levelIndex and paints states 5
 * (level start), 3 (play), 6 (pause), 8 (failed), 9 (won) and 11 (game complete); the canvas
 * handles the keys and the dialog buttons, which are drawn at the rectangles it hit-tests. Its
 * FIRE code taps the cursor's cell through the arrays below, which are the board's own
 * ([column][row]); paint then moves the shots and plays out hits, chains, bursts, win and fail.
 * Taps left are in canvas.shotsLeft, taps used in canvas.shotsFired and the running score in
 * canvas.levelScore.
 */
public final class LevelBoard extends Canvas {

	/** Painted frames the level start shows before play begins. */
	private static final int START_FRAMES = 30;

	PumpkinCanvas canvas;
	int levelIndex;
	int cursorRow;
	int cursorColumn;
	int[][] cellHits;
	boolean[][] cellBurst;
	boolean[][] firstShotActive, secondShotActive, thirdShotActive, fourthShotActive;
	int[][] firstShotX, secondShotX, thirdShotX, fourthShotX;
	int[][] firstShotY, secondShotY, thirdShotY, fourthShotY;
	int[][] cellX;
	int[][] cellY;
	private final GridUtil grid;
	private int frame;

	public LevelBoard(PumpkinCanvas canvas) {
		setFullScreenMode(true);
		this.canvas = canvas;
		levelIndex = canvas.levelIndex;
		grid = new GridUtil(levelIndex, 12, 12, 20);
		cellHits = grid.cells;
		cellBurst = grid.burst;
		firstShotActive = grid.shot[0];
		secondShotActive = grid.shot[1];
		thirdShotActive = grid.shot[2];
		fourthShotActive = grid.shot[3];
		firstShotX = grid.shotX[0];
		secondShotX = grid.shotX[1];
		thirdShotX = grid.shotX[2];
		fourthShotX = grid.shotX[3];
		firstShotY = grid.shotY[0];
		secondShotY = grid.shotY[1];
		thirdShotY = grid.shotY[2];
		fourthShotY = grid.shotY[3];
		cellX = grid.cellX;
		cellY = grid.cellY;
		canvas.shotsLeft = GridUtil.taps(levelIndex);
		canvas.shotsFired = 0;
	}

	protected void paint(Graphics g) {
		frame++;
		// every frame asks for music: the canvas's rule starts it in 3, 8, 9 and 11 and stops it in 5 and 6
		canvas.startMusic(0);
		int width = canvas.canvasWidth;
		int height = canvas.canvasHeight;
		if (GridUtil.state == 5) {
			g.drawImage(canvas.background, width / 2 - canvas.background.getWidth() / 2, height / 2 - canvas.background.getHeight() / 2, 0);
			g.drawImage(canvas.levelPlayImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(canvas.levelImg, width / 2, height / 2, Graphics.RIGHT | Graphics.VCENTER);
			canvas.drawNumber(g, levelIndex, width / 2 + 2, height / 2 - 4);
			if (frame > START_FRAMES)
				GridUtil.state = 3;
			return;
		}
		if (GridUtil.state == 3)
			play();
		drawBoard(g);

		Image board = canvas.boardImage;
		int boardY = height / 2 - board.getHeight() / 2;
		int bottom = boardY + board.getHeight();
		if (GridUtil.state == 6 || GridUtil.state == 8 || GridUtil.state == 9 || GridUtil.state == 11) {
			g.drawImage(board, width / 2 - board.getWidth() / 2, boardY, 0);
			Image banner = GridUtil.state == 6 ? canvas.pause : GridUtil.state == 8 ? canvas.failedBanner : GridUtil.state == 9 ? canvas.wellDoneBanner : canvas.congratsBanner;
			g.drawImage(banner, width / 2, boardY + 6, Graphics.HCENTER | Graphics.TOP);
		}
		switch (GridUtil.state) {
		case 6:
			drawButton(g, canvas.replayBtn, 1, width / 2 - (canvas.replayBtn.getWidth() << 1), bottom - canvas.replayBtn.getHeight() - canvas.bottomOffset);
			drawButton(g, canvas.smallPlayBtn, 2, width / 2 - 15, bottom - canvas.nextLevelBtn.getHeight() + 3 - canvas.bottomOffset);
			drawButton(g, canvas.menuBtn, 3, width / 2 + canvas.menuBtn.getWidth(), bottom - canvas.nextLevelBtn.getHeight() - canvas.bottomOffset);
			break;
		case 8:
		case 9:
			drawButton(g, canvas.replayBtn, 1, width / 2 - (canvas.replayBtn.getWidth() << 1) + 10, height - canvas.replayBtn.getHeight() - 10);
			if (GridUtil.state == 9)
				drawButton(g, canvas.nextLevelBtn, 2, width / 2 - 15, height - canvas.nextLevelBtn.getHeight() - 10);
			drawButton(g, canvas.menuBtn, 3, width / 2 + canvas.menuBtn.getWidth() / 2 + 5, height - canvas.menuBtn.getHeight() - 10);
			break;
		case 11:
			g.drawImage(canvas.highScoreBanner, width / 2, height / 2, Graphics.RIGHT | Graphics.VCENTER);
			canvas.drawNumber(g, canvas.saveData.readScore(), width / 2 + 2, height / 2 - 4);
			drawButton(g, canvas.resetBtn[0], 4, 0, height - canvas.resetBtn[0].getHeight());
			drawButton(g, canvas.menuBtn, 3, width - canvas.menuBtn.getWidth(), height - canvas.menuBtn.getHeight());
			break;
		}
	}

	/** One frame of play: shots and bursts move on, then a settled board is won or failed. */
	private void play() {
		canvas.levelScore += grid.step();
		if (grid.busy())
			return;
		if (grid.cleared())
			won();
		else if (canvas.shotsLeft == 0) {
			GridUtil.state = 8;
			canvas.levFlag = 1;
		}
	}

	private void won() {
		if (levelIndex < 40 && levelIndex + 1 > canvas.unlockedLevels) {
			canvas.unlockedLevels = levelIndex + 1;
			canvas.saveData.setLevelRecord("" + canvas.unlockedLevels);
		}
		if (canvas.levelScore > canvas.saveData.readScore())
			canvas.saveData.setScoreRecord("" + canvas.levelScore);
		GridUtil.state = levelIndex == 40 ? (byte) 11 : 9;
		canvas.levFlag = 1;
	}

	private void drawBoard(Graphics g) {
		g.drawImage(canvas.background, canvas.canvasWidth / 2 - canvas.background.getWidth() / 2, canvas.canvasHeight / 2 - canvas.background.getHeight() / 2, 0);
		Image pauseButton = canvas.pauseButtons[0];
		g.drawImage(pauseButton, canvas.canvasWidth - pauseButton.getWidth(), 0, 0);
		g.drawImage(canvas.tapLeft, 104, 20, 0);
		canvas.drawNumber(g, canvas.shotsLeft, 106, 30);
		g.drawImage(canvas.scoreBanner, 104, 44, 0);
		canvas.drawNumber(g, canvas.levelScore, 106, 54);
		g.drawImage(canvas.levelImg, 104, 68, 0);
		canvas.drawNumber(g, levelIndex, 106, 78);

		g.drawImage(canvas.selectionFrames[frame / 8 % 2], cellX[cursorColumn][cursorRow], cellY[cursorColumn][cursorRow],
				Graphics.HCENTER | Graphics.VCENTER);
		Image[][] shots = {canvas.ghostNormal, canvas.ghostRotated180, canvas.ghostRotated270, canvas.ghostRotated90};
		grid.draw(g, canvas.ballFrames, null, canvas.blastCloudFrames, canvas.featherFrames, shots, frame);
	}

	/** Draws a dialog button, with the selection mark over it while levFlag is action. */
	private void drawButton(Graphics g, Image button, int action, int x, int y) {
		g.drawImage(button, x, y, 0);
		if (canvas.levFlag == action)
			g.drawImage(canvas.buttonSelected, x - 5, y - 2, 0);
	}

	/** A press on a ball moves the cursor there and taps it as FIRE does. */
	public void pointerPressed(int x, int y) {
		int size = canvas.ballFrames[0][0].getWidth();
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				if (cellHits[c][r] >= 0 && hitTest(x, y, cellX[c][r] - size / 2, cellY[c][r] - size / 2, size, size)) {
					cursorColumn = c;
					cursorRow = r;
					canvas.keyPressed(getKeyCode(FIRE));
				}
			}
		}
	}

	/** Bounds are strict, as in the canvas: edge pixels miss. */
	static boolean hitTest(int x, int y, int left, int top, int width, int height) {
		return PlayScreen.isInRect(x, y, left, top, width, height);
	}
}
