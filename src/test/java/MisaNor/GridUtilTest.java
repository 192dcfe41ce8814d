package MisaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules of play that all three play screens share. */
public class GridUtilTest {

	/** A board of empty cells but for the given {column, row, value} triples. */
	private static GridUtil board(int[][] balls) {
		GridUtil grid = new GridUtil(1, 30, 30, 60);
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++)
				grid.cells[c][r] = -1;
		}
		for (int i = 0; i < balls.length; i++)
			grid.cells[balls[i][0]][balls[i][1]] = balls[i][2];
		return grid;
	}

	/** Plays frames until no shot flies and no burst plays; returns the bursts counted. */
	private static int settle(GridUtil grid) {
		int bursts = 0;
		for (int frame = 0; grid.busy(); frame++) {
			assertTrue("the board never settles", frame < 1000);
			bursts += grid.step();
		}
		return bursts;
	}

	@Test
	public void burstsChainAndEachShotHitsOnlyTheFirstBallItReaches() {
		GridUtil grid = board(new int[][] {{2, 0, 0}, {2, 3, 0}, {2, 5, 2}, {4, 3, 1}, {0, 0, 0}});
		assertTrue(grid.tap(2, 0));
		// (2,0) down to (2,3), which bursts: down to (2,5), right to (4,3); left to (0,0) from (2,0)
		assertEquals(3, settle(grid));
		assertEquals(-1, grid.cells[2][3]);
		assertEquals(-1, grid.cells[0][0]);
		assertEquals(1, grid.cells[2][5]);
		assertEquals(0, grid.cells[4][3]);
		assertFalse(grid.cleared());
	}

	@Test
	public void aTapLowersABallAboveZeroAndAnEmptyCellCostsNothing() {
		GridUtil grid = board(new int[][] {{1, 1, 2}});
		assertTrue(grid.tap(1, 1));
		assertEquals(1, grid.cells[1][1]);
		assertFalse(grid.busy());
		assertFalse(grid.tap(3, 3));
		assertTrue(grid.tap(1, 1));
		assertTrue(grid.tap(1, 1));
		assertEquals(1, settle(grid));
		assertTrue(grid.cleared());
	}

	@Test
	public void everyLevelCanBeWonWithinItsTaps() {
		for (int level = 1; level <= 40; level++)
			assertNotNull("level " + level, solve(level));
	}

	/** Taps, as {column, row}, that clear a level within its taps, each tried on a settled board. */
	static List<int[]> solve(int level) {
		GridUtil grid = new GridUtil(level, 30, 30, 60);
		return solve(grid.cells, GridUtil.taps(level));
	}

	private static List<int[]> solve(int[][] cells, int taps) {
		List<int[]> moves = new ArrayList<int[]>();
		List<int[][]> results = new ArrayList<int[][]>();
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++) {
				GridUtil grid = board(new int[0][]);
				for (int i = 0; i < 5; i++)
					grid.cells[i] = (int[]) cells[i].clone();
				if (!grid.tap(c, r))
					continue;
				settle(grid);
				if (grid.cleared()) {
					List<int[]> win = new ArrayList<int[]>();
					win.add(new int[] {c, r});
					return win;
				}
				// the boards with the least left to hit are tried first
				int at = 0;
				while (at < results.size() && left(results.get(at)) <= left(grid.cells))
					at++;
				moves.add(at, new int[] {c, r});
				results.add(at, grid.cells);
			}
		}
		for (int i = 0; taps > 1 && i < moves.size(); i++) {
			List<int[]> rest = solve(results.get(i), taps - 1);
			if (rest != null) {
				rest.add(0, moves.get(i));
				return rest;
			}
		}
		return null;
	}

	private static int left(int[][] cells) {
		int hits = 0;
		for (int c = 0; c < 5; c++) {
			for (int r = 0; r < 6; r++)
				hits += cells[c][r] + 1;
		}
		return hits;
	}
}
