package MisaNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * PumpkinGameCanvas's play screen. It plays canvas.selectedLevel and paints states 5 (level
 * start), 3 (play), 6 (pause), 8 (failed), 9 (won) and 11 (game complete); the canvas handles the
 * dialog buttons, which are drawn at the rectangles it hit-tests. Taps left are in
 * canvas.shotsLeft, taps used in canvas.shotsFired and the running score in canvas.levelScore.
 */
public final class PlayScreen extends Canvas {

	/** Painted frames the level start shows before play begins. */
	private static final int START_FRAMES = 30;
	private static final int SPACING = 80;

	PumpkinGameCanvas canvas;
	private final GridUtil grid;
	private int frame;

	public PlayScreen(PumpkinGameCanvas canvas) {
		setFullScreenMode(true);
		this.canvas = canvas;
		grid = new GridUtil(canvas.selectedLevel, canvas.screenWidth / 2 - 2 * SPACING,
				canvas.screenHeight / 2 - 5 * SPACING / 2, SPACING);
		canvas.shotsLeft = GridUtil.taps(canvas.selectedLevel);
		canvas.shotsFired = 0;
	}

	protected void paint(Graphics g) {
		frame++;
		// every frame asks for music: the canvas's rule starts it in 3, 8, 9 and 11 and stops it in 5 and 6
		canvas.playSound(4);
		int centreX = canvas.screenWidth / 2;
		int centreY = canvas.screenHeight / 2;
		if (GridUtil.state == 5) {
			g.drawImage(canvas.bg, centreX - canvas.bg.getWidth() / 2, centreY - canvas.bg.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
			g.drawImage(canvas.levelImage, centreX, centreY, Graphics.RIGHT | Graphics.VCENTER);
			canvas.drawScore(g, canvas.selectedLevel, centreX + 4, centreY - 4);
			if (frame > START_FRAMES)
				GridUtil.state = 3;
			return;
		}
		if (GridUtil.state == 3)
			play();
		drawBoard(g);

		int boardX = centreX - canvas.board.getWidth() / 2;
		int boardY = centreY - canvas.board.getHeight() / 2;
		int bottom = boardY + canvas.board.getHeight();
		int buttonY = bottom - canvas.nextLevelButtons[0].getHeight() - 10;
		switch (GridUtil.state) {
		case 6:
		case 8:
		case 9:
			g.drawImage(canvas.board, boardX, boardY, Graphics.LEFT | Graphics.TOP);
			Image banner = GridUtil.state == 6 ? canvas.gamePause : GridUtil.state == 8 ? canvas.youfailed : canvas.welldone;
			g.drawImage(banner, centreX, boardY + 10, Graphics.HCENTER | Graphics.TOP);
			drawButton(g, canvas.replayButtons, 1, boardX - 20, bottom - canvas.replayButtons[0].getHeight() - 10);
			drawButton(g, canvas.menuButtons, 3, boardX + canvas.board.getWidth() - canvas.menuButtons[0].getWidth() - 10, buttonY);
			if (GridUtil.state != 8)
				drawButton(g, GridUtil.state == 6 ? canvas.play1Buttons : canvas.nextLevelButtons, 2,
						centreX - canvas.nextLevelButtons[0].getWidth() / 2, buttonY);
			break;
		case 11:
			g.drawImage(canvas.board, boardX, boardY, Graphics.LEFT | Graphics.TOP);
			g.drawImage(canvas.congrats, centreX, boardY + 10, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(canvas.highScore, centreX, centreY, Graphics.RIGHT | Graphics.VCENTER);
			canvas.drawScore(g, canvas.saveData.loadScoreValue(), centreX + 4, centreY - 4);
			buttonY = bottom - canvas.nextLevelButtons[0].getHeight();
			drawButton(g, canvas.menuButtons, 3, boardX + canvas.board.getWidth() - canvas.menuButtons[0].getWidth(), buttonY);
			drawButton(g, canvas.resetButtons, 4, boardX, buttonY);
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
		else if (canvas.shotsLeft == 0)
			GridUtil.state = 8;
	}

	private void won() {
		int level = canvas.selectedLevel;
		if (level < 40 && level + 1 > canvas.unlockedLevels) {
			canvas.unlockedLevels = level + 1;
			canvas.saveData.updateLevelRecord("" + canvas.unlockedLevels);
		}
		if (canvas.levelScore > canvas.saveData.loadScoreValue())
			canvas.saveData.updateScoreRecord("" + canvas.levelScore);
		GridUtil.state = level == 40 ? (byte) 11 : 9;
	}

	private void drawBoard(Graphics g) {
		g.drawImage(canvas.bg, canvas.screenWidth / 2 - canvas.bg.getWidth() / 2, canvas.screenHeight / 2 - canvas.bg.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
		g.drawImage(canvas.levelImage, 10, 10, Graphics.LEFT | Graphics.TOP);
		canvas.drawScore(g, canvas.selectedLevel, 14 + canvas.levelImage.getWidth(), 10);
		g.drawImage(canvas.tapLeft, 150, 10, Graphics.LEFT | Graphics.TOP);
		canvas.drawScore(g, canvas.shotsLeft, 154 + canvas.tapLeft.getWidth(), 10);
		g.drawImage(canvas.scoreImage, 290, 10, Graphics.LEFT | Graphics.TOP);
		canvas.drawScore(g, canvas.levelScore, 294 + canvas.scoreImage.getWidth(), 10);
		g.drawImage(canvas.pauseButtons[0], getWidth() - 50, 0, Graphics.LEFT | Graphics.TOP);

		Image[][] shots = {canvas.ghostFramesA, canvas.ghostFramesB, canvas.ghostFramesC, canvas.ghostFramesD};
		grid.draw(g, canvas.gem, canvas.eye, canvas.cloud, canvas.featherFrames, shots, frame);
	}

	/** Draws a dialog button, with its pressed frame over it while the canvas highlights action. */
	private void drawButton(Graphics g, Image[] frames, int action, int x, int y) {
		g.drawImage(frames[0], x, y, Graphics.LEFT | Graphics.TOP);
		if (canvas.selectedAction == action)
			g.drawImage(frames[1], x, y, Graphics.LEFT | Graphics.TOP);
	}

	/** A press on a ball taps it. */
	void handlePointerPressed(int x, int y) {
		int width = canvas.gem[0][0].getWidth();
		int height = canvas.gem[0][0].getHeight();
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				if (isInRect(x, y, grid.cellX[c][r] - width / 2, grid.cellY[c][r] - height / 2, width, height)
						&& canvas.shotsLeft != 0 && grid.tap(c, r)) {
					canvas.shotsLeft--;
					canvas.shotsFired++;
				}
			}
		}
	}

	/** Bounds are strict, as in the canvas: edge pixels miss. */
	static boolean isInRect(int x, int y, int left, int top, int width, int height) {
		return x > left && x < left + width && y > top && y < top + height;
	}
}
