package MisaNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameCanvas's play screen. It plays levelNumber and paints states 5 (level start), 3 (play),
 * 6 (continue), 8 (failed), 9 (won) and 11 (game complete); the canvas handles the dialog buttons,
 * which are drawn at the rectangles it hit-tests. Taps left are in canvas.shotsLeft, taps used in
 * canvas.shotsFired and the running score in canvas.levelScore.
 */
public final class LevelScreen {

	/** Painted frames the level start shows before play begins. */
	private static final int START_FRAMES = 30;
	private static final int SPACING = 60;

	private final GameCanvas canvas;
	int levelNumber;
	private final GridUtil grid;
	int cursorColumn;
	int cursorRow;
	private int frame;

	public LevelScreen(GameCanvas canvas) {
		this.canvas = canvas;
		levelNumber = canvas.currentLevel;
		grid = new GridUtil(levelNumber, canvas.screenWidth / 2 - 2 * SPACING,
				canvas.screenHeight / 2 - 5 * SPACING / 2, SPACING);
		canvas.shotsLeft = GridUtil.taps(levelNumber);
		canvas.shotsFired = 0;
	}

	void paint(Graphics g) {
		frame++;
		// every frame asks for music: the canvas's rule starts it in 3, 8, 9 and 11 and stops it in 5 and 6
		canvas.playSound(4);
		int width = canvas.screenWidth;
		int height = canvas.screenHeight;
		if (GridUtil.state == 5) {
			g.drawImage(canvas.background, width / 2 - canvas.background.getWidth() / 2, height / 2 - canvas.background.getHeight() / 2, 0);
			g.drawImage(canvas.levelBanner, width / 2, height / 2, Graphics.RIGHT | Graphics.VCENTER);
			canvas.drawScore(g, levelNumber, width / 2 + 4, height / 2 - 4);
			if (frame > START_FRAMES)
				GridUtil.setState((byte) 3);
			return;
		}
		if (GridUtil.state == 3)
			play();
		drawBoard(g);

		Image board = canvas.boardImage;
		int boardX = width / 2 - board.getWidth() / 2;
		int boardY = height / 2 - board.getHeight() / 2;
		int bottom = boardY + board.getHeight();
		switch (GridUtil.state) {
		case 6:
		case 8:
		case 9:
			g.drawImage(board, boardX, boardY, 0);
			Image banner = GridUtil.state == 6 ? canvas.pauseBanner : GridUtil.state == 8 ? canvas.failedBanner : canvas.wellDoneBanner;
			g.drawImage(banner, width / 2, boardY + 10, Graphics.HCENTER | Graphics.TOP);
			drawButton(g, canvas.replayButton, 1, boardX, bottom - canvas.replayButton.getHeight());
			drawButton(g, canvas.menuButton, 3, boardX + board.getWidth() - canvas.menuButton.getWidth(), bottom - canvas.nextLevelButton.getHeight());
			if (GridUtil.state != 8)
				drawButton(g, GridUtil.state == 6 ? canvas.playButtonSmall : canvas.nextLevelButton, 2,
						width / 2 - canvas.nextLevelButton.getWidth() / 2, bottom - canvas.nextLevelButton.getHeight() + 3);
			break;
		case 11:
			g.drawImage(board, boardX, boardY, 0);
			g.drawImage(canvas.congratsBanner, width / 2, boardY + 10, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(canvas.highScoreBanner, width / 2, height / 2, Graphics.RIGHT | Graphics.VCENTER);
			canvas.drawScore(g, canvas.saveData.readScore(), width / 2 + 4, height / 2 - 4);
			drawButton(g, canvas.resetButtons[0], 4, 0, height - canvas.resetButtons[0].getHeight());
			drawButton(g, canvas.menuButton, 3, width - canvas.menuButton.getWidth(), height - canvas.menuButton.getHeight());
			break;
		}
	}

	/** One frame of play: shots and bursts move on, then a settled board is won or failed. */
	private void play() {
		int bursts = grid.step();
		canvas.levelScore += bursts;
		for (int i = 0; i < bursts && i < 4; i++)
			canvas.playSound(i);
		if (grid.busy())
			return;
		if (grid.cleared())
			won();
		else if (canvas.shotsLeft == 0) {
			GridUtil.setState((byte) 8);
			canvas.dialogSelection = 1;
		}
	}

	private void won() {
		if (levelNumber < 40 && levelNumber + 1 > canvas.unlockedLevels) {
			canvas.unlockedLevels = levelNumber + 1;
			canvas.saveData.setLevelRecord("" + canvas.unlockedLevels);
		}
		if (canvas.levelScore > canvas.saveData.readScore())
			canvas.saveData.setScoreRecord("" + canvas.levelScore);
		GridUtil.setState(levelNumber == 40 ? (byte) 11 : 9);
		canvas.dialogSelection = 1;
	}

	private void drawBoard(Graphics g) {
		g.drawImage(canvas.background, canvas.screenWidth / 2 - canvas.background.getWidth() / 2, canvas.screenHeight / 2 - canvas.background.getHeight() / 2, 0);
		g.drawImage(canvas.levelBanner, 10, 10, 0);
		canvas.drawScore(g, levelNumber, 14 + canvas.levelBanner.getWidth(), 10);
		g.drawImage(canvas.tapLeftHint, 120, 10, 0);
		canvas.drawScore(g, canvas.shotsLeft, 124 + canvas.tapLeftHint.getWidth(), 10);
		g.drawImage(canvas.scoreBanner, 230, 10, 0);
		canvas.drawScore(g, canvas.levelScore, 234 + canvas.scoreBanner.getWidth(), 10);
		g.drawImage(canvas.pauseButtons[0], canvas.screenWidth - canvas.pauseButtons[0].getWidth(), 0, 0);

		Image[][] shots = {canvas.ghostFramesA, canvas.ghostFramesB, canvas.ghostFramesC, canvas.ghostFramesD};
		grid.draw(g, canvas.ballFrames, canvas.eyeFrames, canvas.blastCloudFrames, canvas.featherFrames, shots, frame);
		g.drawImage(canvas.selectionFrames[frame / 8 % 2], grid.cellX[cursorColumn][cursorRow], grid.cellY[cursorColumn][cursorRow],
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/** Draws a dialog button, with the selection mark over it while dialogSelection is action. */
	private void drawButton(Graphics g, Image button, int action, int x, int y) {
		g.drawImage(button, x, y, 0);
		if (canvas.dialogSelection == action)
			g.drawImage(canvas.buttonSelected, x, y - 2, 0);
	}

	private void tap(int column, int row) {
		if (canvas.shotsLeft != 0 && grid.tap(column, row)) {
			canvas.shotsLeft--;
			canvas.shotsFired++;
		}
	}

	/** A key in play: the game actions move the cursor over the board, FIRE taps its cell. */
	void handleKeyPressed(int key) {
		switch (canvas.getGameAction(key)) {
		case Canvas.UP:
			if (cursorRow != 0)
				cursorRow--;
			break;
		case Canvas.DOWN:
			if (cursorRow != 5)
				cursorRow++;
			break;
		case Canvas.LEFT:
			if (cursorColumn != 0)
				cursorColumn--;
			break;
		case Canvas.RIGHT:
			if (cursorColumn != 4)
				cursorColumn++;
			break;
		case Canvas.FIRE:
			tap(cursorColumn, cursorRow);
			break;
		}
	}

	/** A press on a ball taps it. */
	void handlePointerPressed(int x, int y) {
		int width = canvas.ballFrames[0][0].getWidth();
		int height = canvas.ballFrames[0][0].getHeight();
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				if (PlayScreen.isInRect(x, y, grid.cellX[c][r] - width / 2, grid.cellY[c][r] - height / 2, width, height))
					tap(c, r);
			}
		}
	}

	/** Releasing on the pause button at the top right opens the continue dialog and stops the sounds. */
	void handlePointerReleased(int x, int y) {
		Image pause = canvas.pauseButtons[0];
		if (PlayScreen.isInRect(x, y, canvas.screenWidth - pause.getWidth(), 0, pause.getWidth(), pause.getHeight())) {
			GridUtil.setState((byte) 6);
			canvas.stopSounds();
		}
	}
}
