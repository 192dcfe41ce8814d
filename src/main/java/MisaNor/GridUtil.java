package MisaNor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game state shared by every screen, the 40 levels, and one level's board as the three play
 * screens play it: cells are [column][row], -1 empty, 0 ripe (bursts on its next hit), 1-3 hits
 * left. A burst empties its cell and sends four shots from its centre: first up, second down,
 * third left, fourth right. A shot moves a fixed step each painted frame; one that reaches a ball
 * stops and hits it, one that passes the board's edge stops.
 */
public final class GridUtil {

	public static byte state = 0;

	public static void setState(byte newState) {
		state = newState;
	}

	/** Each level: six rows of five cells, then the taps it allows. */
	static final int[][][] LEVELS = {
		{{-1,-1,0,-1,-1},{-1,-1,-1,0,-1},{-1,-1,-1,-1,-1},{-1,-1,-1,-1,-1},{-1,-1,0,0,-1},{0,-1,-1,-1,-1},{4}},
		{{-1,-1,0,-1,-1},{-1,-1,-1,-1,0},{-1,-1,-1,-1,0},{-1,-1,-1,-1,-1},{-1,0,-1,-1,0},{-1,-1,-1,-1,-1},{4}},
		{{-1,-1,-1,-1,0},{-1,-1,0,-1,-1},{-1,-1,-1,-1,-1},{-1,-1,-1,-1,0},{-1,-1,-1,-1,-1},{-1,0,-1,-1,1},{4}},
		{{-1,-1,-1,-1,-1},{-1,-1,-1,-1,-1},{-1,-1,-1,-1,-1},{-1,0,-1,-1,-1},{1,2,-1,0,1},{-1,-1,-1,-1,-1},{5}},
		{{0,0,-1,-1,0},{-1,-1,1,-1,-1},{-1,-1,-1,-1,-1},{-1,-1,-1,-1,-1},{0,-1,-1,-1,0},{-1,-1,-1,-1,-1},{5}},
		{{-1,-1,0,-1,-1},{-1,0,-1,-1,-1},{0,-1,1,-1,-1},{0,-1,-1,0,1},{-1,-1,-1,-1,-1},{-1,-1,-1,-1,-1},{5}},
		{{-1,-1,-1,-1,-1},{-1,1,1,-1,-1},{0,-1,0,-1,-1},{-1,-1,1,0,-1},{-1,-1,-1,-1,-1},{-1,-1,-1,0,-1},{5}},
		{{-1,-1,-1,-1,-1},{-1,-1,-1,2,0},{0,-1,2,-1,-1},{-1,-1,-1,-1,-1},{-1,0,0,-1,-1},{-1,-1,0,-1,0},{6}},
		{{0,-1,2,0,2},{-1,-1,-1,-1,2},{2,-1,-1,-1,0},{-1,-1,-1,-1,-1},{-1,-1,-1,-1,0},{-1,-1,0,0,-1},{6}},
		{{-1,1,-1,-1,1},{-1,-1,0,-1,-1},{-1,0,0,-1,-1},{-1,-1,0,0,-1},{-1,-1,-1,-1,-1},{0,1,-1,3,-1},{6}},
		{{-1,3,1,-1,0},{1,0,-1,1,-1},{-1,0,-1,-1,0},{-1,-1,-1,-1,-1},{-1,-1,0,-1,-1},{1,-1,1,-1,1},{5}},
		{{-1,-1,1,-1,-1},{-1,1,3,-1,-1},{1,0,1,-1,0},{-1,1,-1,0,-1},{0,-1,1,-1,1},{-1,-1,2,-1,-1},{6}},
		{{-1,-1,3,0,-1},{0,-1,-1,0,1},{2,-1,0,0,-1},{-1,-1,-1,-1,-1},{0,1,-1,2,-1},{-1,3,-1,0,-1},{6}},
		{{0,0,3,1,0},{2,0,-1,-1,0},{-1,-1,-1,-1,-1},{2,-1,-1,1,2},{-1,-1,-1,0,-1},{-1,-1,-1,2,-1},{6}},
		{{-1,-1,-1,-1,1},{-1,2,0,-1,0},{0,2,-1,-1,-1},{2,-1,-1,-1,-1},{0,1,-1,-1,0},{3,0,2,1,2},{6}},
		{{-1,-1,1,-1,0},{-1,-1,0,3,2},{0,0,-1,0,-1},{-1,-1,-1,2,-1},{-1,-1,0,1,-1},{-1,-1,2,-1,0},{7}},
		{{-1,-1,-1,0,2},{2,0,0,1,-1},{-1,2,-1,-1,0},{2,-1,0,-1,-1},{1,2,-1,-1,-1},{0,0,-1,1,-1},{7}},
		{{-1,1,1,-1,-1},{-1,-1,2,-1,-1},{0,0,2,0,-1},{-1,3,-1,0,-1},{1,1,-1,0,-1},{0,1,1,-1,2},{7}},
		{{-1,0,2,1,1},{-1,-1,-1,-1,-1},{0,0,-1,-1,-1},{-1,-1,-1,0,3},{2,-1,2,0,0},{3,0,3,1,-1},{7}},
		{{-1,3,-1,3,-1},{-1,0,-1,1,-1},{-1,-1,-1,1,3},{-1,-1,1,1,2},{-1,0,0,0,-1},{1,-1,1,0,2},{8}},
		{{0,-1,2,0,-1},{-1,3,1,-1,-1},{0,-1,-1,-1,3},{0,1,1,-1,0},{1,0,3,0,3},{-1,1,-1,-1,-1},{8}},
		{{2,2,1,3,-1},{2,3,0,0,-1},{2,-1,0,-1,0},{-1,2,-1,0,-1},{-1,1,3,1,-1},{1,0,-1,-1,0},{8}},
		{{0,0,-1,0,-1},{1,1,-1,2,3},{-1,-1,0,3,0},{0,-1,2,-1,3},{0,-1,2,0,-1},{2,1,2,0,-1},{8}},
		{{2,1,-1,0,-1},{0,1,-1,-1,-1},{2,2,2,-1,1},{0,2,-1,1,-1},{-1,-1,3,-1,0},{2,1,0,0,3},{9}},
		{{2,1,-1,3,0},{0,2,-1,2,0},{-1,-1,3,3,0},{1,-1,2,-1,1},{-1,0,0,0,1},{-1,3,0,-1,3},{9}},
		{{0,0,0,2,0},{0,2,3,-1,2},{1,0,2,-1,-1},{0,-1,-1,-1,0},{1,-1,-1,2,-1},{0,3,0,-1,3},{8}},
		{{3,0,1,3,-1},{2,1,-1,3,0},{-1,-1,-1,2,0},{0,2,0,1,0},{3,3,2,1,2},{-1,-1,3,2,-1},{8}},
		{{1,-1,-1,-1,1},{3,3,0,1,3},{-1,2,2,0,3},{0,1,1,-1,1},{-1,-1,1,1,-1},{2,0,-1,2,1},{9}},
		{{3,2,-1,1,2},{-1,1,1,1,-1},{0,3,2,-1,2},{2,3,1,1,1},{-1,0,-1,-1,0},{3,1,0,2,-1},{9}},
		{{-1,2,0,1,2},{0,0,1,2,3},{-1,-1,1,1,0},{3,3,2,0,-1},{0,2,-1,1,-1},{3,-1,2,3,0},{9}},
		{{-1,-1,3,1,1},{3,1,1,1,1},{3,0,2,3,-1},{-1,1,2,2,0},{1,1,0,3,2},{-1,0,2,0,3},{9}},
		{{0,3,3,1,2},{2,1,-1,1,0},{2,-1,-1,-1,1},{0,2,3,3,1},{3,1,0,1,3},{-1,3,3,-1,0},{10}},
		{{1,3,3,3,0},{0,1,1,-1,-1},{-1,-1,1,0,1},{0,2,-1,3,0},{1,1,2,3,2},{0,1,0,2,3},{10}},
		{{1,3,1,0,-1},{1,1,2,3,0},{3,3,3,3,1},{-1,3,-1,0,0},{0,2,1,0,0},{1,2,1,0,1},{10}},
		{{1,0,2,3,1},{1,3,2,3,3},{1,0,-1,3,1},{3,0,3,-1,0},{-1,0,1,0,1},{0,2,3,3,0},{10}},
		{{3,1,3,3,0},{3,0,1,1,1},{1,3,0,3,2},{2,2,1,-1,1},{0,3,-1,2,3},{0,0,3,2,2},{11}},
		{{1,2,0,-1,0},{3,2,2,2,2},{3,0,-1,2,1},{1,-1,3,2,2},{1,3,2,0,1},{2,1,0,2,1},{11}},
		{{1,2,3,3,0},{1,1,2,3,-1},{3,2,1,0,0},{2,3,2,2,-1},{2,1,2,1,0},{2,0,2,2,0},{11}},
		{{1,1,1,1,2},{1,0,2,3,-1},{1,2,1,3,3},{0,1,-1,2,3},{1,0,1,2,1},{2,2,1,1,1},{11}},
		{{0,-1,1,3,0},{3,2,3,3,1},{3,3,0,1,1},{0,3,2,1,0},{3,1,1,1,3},{3,2,-1,0,1},{12}}
	};

	/** Frames of the blast-cloud and feather strips that a burst plays. */
	static final int BURST_FRAMES = 6;
	private static final int[] DX = {0, 0, -1, 1};
	private static final int[] DY = {-1, 1, 0, 0};

	int[][] cells;
	boolean[][] burst = new boolean[5][6];
	int[][] burstFrame = new int[5][6];
	boolean[][][] shot = new boolean[4][5][6];
	int[][][] shotX = new int[4][5][6];
	int[][][] shotY = new int[4][5][6];
	int[][] cellX = new int[5][6];
	int[][] cellY = new int[5][6];
	private final int step;

	/**
	 * Lays out level (1-40) with the centre of cell [0][0] at (left, top) and spacing pixels between
	 * cell centres; shots move a fifth of the spacing a frame.
	 */
	GridUtil(int level, int left, int top, int spacing) {
		int[][] rows = new int[6][];
		System.arraycopy(LEVELS[level - 1], 0, rows, 0, 6);
		cells = transpose(rows);
		step = spacing / 5;
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				cellX[c][r] = left + c * spacing;
				cellY[c][r] = top + r * spacing;
			}
		}
	}

	static int taps(int level) {
		return LEVELS[level - 1][6][0];
	}

	/** A tap on a cell: 0 bursts, above 0 loses one; returns false for an empty cell, which costs nothing. */
	boolean tap(int c, int r) {
		if (cells[c][r] < 0)
			return false;
		hit(c, r);
		return true;
	}

	private void hit(int c, int r) {
		if (cells[c][r] > 0) {
			cells[c][r]--;
			return;
		}
		cells[c][r] = -1;
		burst[c][r] = true;
		for (int d = 0; d < 4; d++) {
			shot[d][c][r] = true;
			shotX[d][c][r] = cellX[c][r];
			shotY[d][c][r] = cellY[c][r];
		}
	}

	/** Plays one painted frame of bursts and shots; returns how many bursts began. */
	int step() {
		int bursts = 0;
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				if (burst[c][r] && burstFrame[c][r]++ == 0)
					bursts++;
				if (burstFrame[c][r] > BURST_FRAMES) {
					burst[c][r] = false;
					burstFrame[c][r] = 0;
				}
			}
		}
		for (int d = 0; d < 4; d++) {
			for (int c = 0; c < 5; c++) {
				for (int r = 0; r < 6; r++) {
					if (shot[d][c][r])
						moveShot(d, c, r);
				}
			}
		}
		return bursts;
	}

	private void moveShot(int d, int c, int r) {
		int x = shotX[d][c][r] += DX[d] * step;
		int y = shotY[d][c][r] += DY[d] * step;
		int col = c + DX[d];
		int row = r + DY[d];
		// every cell the shot has reached, nearest first
		while (col >= 0 && col < 5 && row >= 0 && row < 6
				&& (x - cellX[col][row]) * DX[d] >= 0 && (y - cellY[col][row]) * DY[d] >= 0) {
			if (cells[col][row] >= 0) {
				shot[d][c][r] = false;
				hit(col, row);
				return;
			}
			col += DX[d];
			row += DY[d];
		}
		if (col < 0 || col > 4 || row < 0 || row > 5)
			shot[d][c][r] = false;
	}

	/** True while a shot flies or a burst plays. */
	boolean busy() {
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				if (burst[c][r] || shot[0][c][r] || shot[1][c][r] || shot[2][c][r] || shot[3][c][r])
					return true;
			}
		}
		return false;
	}

	/**
	 * Draws the board centred on its cells: each ball (frames of balls[value], eyes[value] over it
	 * where there are eyes), the bursts' cloud and feathers, and each shot with its direction's frame.
	 */
	void draw(Graphics g, Image[][] balls, Image[][] eyes, Image[] clouds, Image[] feathers, Image[][] shots, int frame) {
		int anchor = Graphics.HCENTER | Graphics.VCENTER;
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				int value = cells[c][r];
				if (value >= 0) {
					g.drawImage(balls[value][frame / 8 % balls[value].length], cellX[c][r], cellY[c][r], anchor);
					if (eyes != null)
						g.drawImage(eyes[value][frame / 8 % eyes[value].length], cellX[c][r], cellY[c][r], anchor);
				}
				if (burst[c][r] && burstFrame[c][r] > 0) {
					g.drawImage(clouds[burstFrame[c][r] - 1], cellX[c][r], cellY[c][r], anchor);
					g.drawImage(feathers[burstFrame[c][r] - 1], cellX[c][r], cellY[c][r], anchor);
				}
				for (int d = 0; d < 4; d++) {
					if (shot[d][c][r])
						g.drawImage(shots[d][0], shotX[d][c][r], shotY[d][c][r], anchor);
				}
			}
		}
	}

	boolean cleared() {
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				if (cells[c][r] >= 0)
					return false;
			}
		}
		return true;
	}
	
	public static int[][] transpose(int[][] mat) {
		int length = mat.length;
		// Rows must all share one length; for example, 2x3 in gives 3x2 out.
		int[][] transpose = new int[mat[length - 1].length][length];
		for (int j = 0; j < length; j++) {
			for (int k = 0, n = transpose.length; k < n; k++) {
				transpose[k][j] = mat[j][k];
			}
		}
		return transpose;
	}
}
