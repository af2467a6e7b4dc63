/*
 * Checks A* pathfinding on a 5x5 map, given as a lambda that ignores its third coordinate.
 * GetPath2D must run from start to goal in steps of at most one cell on each axis, landing only on
 * open cells and passing through the open bottom row. With a blocked goal GetPath2D returns null,
 * while GetPathClose2D ends on an open cell next to the goal.
 */
package Gix.android.geom.matrixastar;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixAStarPathFinderTest {
	// 5x5, '#' blocked; a wall at x=2 leaves only the bottom row open.
	private static final String[] GRID = { "..#..", "..#..", "..#..", "..#..", "....." };
	/**
	 * Out-of-range coordinates count as blocked, so no path can leave the grid; GRID is read row
	 * first, as GRID[y].charAt(x).
	 */
	private static final IMatrixAstar MAP = (x, y, z) ->
			x >= 0 && y >= 0 && y < GRID.length && x < GRID[y].length() && GRID[y].charAt(x) == '.';

	@Test public void pathGoesAroundTheWall() {
		ArrayList<MatrixAStarPathFinder.ANode> path = MatrixAStarPathFinder.GetPath2D(MAP, 0, 0, 4, 0, 1000);
		assertEquals(0, path.get(0).x);
		assertEquals(0, path.get(0).y);
		MatrixAStarPathFinder.ANode last = path.get(path.size() - 1);
		assertEquals(4, last.x);
		assertEquals(0, last.y);
		for (int i = 1; i < path.size(); i++) {
			MatrixAStarPathFinder.ANode a = path.get(i - 1), b = path.get(i);
			assertTrue(Math.abs(a.x - b.x) <= 1 && Math.abs(a.y - b.y) <= 1);
			assertTrue(MAP.GetIsWalkable(b.x, b.y, 0));
		}
		// The only way past the wall column x=2 is its open cell in row 4, so any valid path must
		// include (2,4).
		assertTrue(path.stream().anyMatch(n -> n.x == 2 && n.y == 4));

		// A blocked goal: GetPath2D gives up, GetPathClose2D walks to an open cell next to it.
		assertNull(MatrixAStarPathFinder.GetPath2D(MAP, 0, 0, 2, 1, 1000));
		ArrayList<MatrixAStarPathFinder.ANode> near = MatrixAStarPathFinder.GetPathClose2D(MAP, 0, 0, 2, 1);
		last = near.get(near.size() - 1);
		assertTrue(Math.abs(last.x - 2) <= 1 && Math.abs(last.y - 1) <= 1);
		assertTrue(MAP.GetIsWalkable(last.x, last.y, 0));
	}
}
