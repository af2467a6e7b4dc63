/*
 * Finds grid paths with an eight-direction best-first search over a map queried only through
 * IMatrixAstar, always with z = 0. GetPathClose2D first moves a blocked goal to a nearby walkable
 * cell using GetFirstOpenNode2D, then calls GetPath2D. GetPath2D returns the nodes from start to
 * goal, or to the last selected cell when the search stops early. Cells are keyed by "x-y" strings
 * in HashMap open and closed sets, and ANode.prev links rebuild the route.
 */
package Gix.android.geom.matrixastar;

import java.util.ArrayList;
import java.util.HashMap;

public class MatrixAStarPathFinder {
	protected static final int INDEX_2D_X = 0;
	protected static final int INDEX_2D_Y = 1;
	protected static final int INDEX_2D_G = 2;
	protected static final int INDEX_2D_H = 3;
	protected static final int INDEX_2D_F = 4;
	protected static final int INDEX_2D_PREV = 5;

	protected static final int INDEX_3D_X = 0;
	protected static final int INDEX_3D_Y = 1;
	protected static final int INDEX_3D_Z = 2;
	protected static final int INDEX_3D_G = 3;
	protected static final int INDEX_3D_H = 4;
	protected static final int INDEX_3D_F = 5;
	protected static final int INDEX_3D_PREV = 6;

	/**
	 * Straight moves cost 10 and diagonal moves 14, roughly 10 times the square root of two, on
	 * the same scale as HEURISTIC_BASE.
	 */
	protected static int STEP_COST_STRAIGHT = 10;
	protected static int STEP_COST_DIAGONAL = 14;
	protected static int HEURISTIC_BASE = 10;

	public static void GetPath3D(int iStartX, int iStartY, int iStartZ,int iEndX, int iEndY, int iEndZ) {

	}

	public static ArrayList<ANode> GetPathClose2D(IMatrixAstar targetMap,int iStartX, int iStartY, int iEndX, int iEndY) {
		// The same budget caps both the goal relocation and the path search.
		int maxFindCount = 1000;
		if (!targetMap.GetIsWalkable(iEndX, iEndY, 0)) {
			// If no walkable cell is found, the blocked goal comes back unchanged and GetPath2D
			// then returns null.
			int[] arrRelocateEndLocation = GetFirstOpenNode2D(targetMap, iEndX,
					iEndY, maxFindCount);
			iEndX = arrRelocateEndLocation[0];
			iEndY = arrRelocateEndLocation[1];
		}
		return GetPath2D(targetMap, iStartX, iStartY, iEndX, iEndY,
				maxFindCount);
	}

	/**
	 * Returns null when the goal is blocked. Otherwise the list starts at the start cell, whose
	 * own walkability is never checked, and ends at the goal, or at the last selected node if the
	 * open set empties or the budget runs out.
	 */
	public static ArrayList<ANode> GetPath2D(IMatrixAstar targetMap,int iStartX, int iStartY, int iEndX, int iEndY,int maxFindCount) {
		if (targetMap.GetIsWalkable(iEndX, iEndY, 0)) {

			HashMap<String, ANode> openListObject = new HashMap<String, ANode>();
			HashMap<String, Integer> closeListObject = new HashMap<String, Integer>();

			// {x, y, g, h, f}
			int h = GetHuristic2D(iStartX, iStartY, iEndX, iEndY);
			openListObject
					.put("" + iStartX + "-" + iStartY, new ANode(iStartX, iStartY, 0,
							h, h, null));
			int inOpenListCount = 1;
			ANode currentNode = null;
			int totalSearch = 0;
			// At most maxFindCount - 1 nodes are expanded, e.g. 999 for a budget of 1000, because
			// the counter is checked before each selection.
			while (inOpenListCount > 0) {
				totalSearch++;
				if (totalSearch >= maxFindCount) {
					break;
				}

				// Find Mininum current
				int leastF = Integer.MAX_VALUE;
				// Linear scan for the lowest f; with strict comparison the first equal node in
				// HashMap order wins, so ties depend on hash order.
				for (ANode node : openListObject.values()) {
					if (node != null) {
						if (leastF > node.f) {
							currentNode = node;
							leastF = node.f;
						}
					}
				}

				if (currentNode.x == iEndX && currentNode.y == iEndY) {
					break;
				}
				openListObject.remove("" + currentNode.x + "-" + currentNode.y);
				closeListObject.put("" + currentNode.x + "-" + currentNode.y, 1);
				inOpenListCount--;
				// Visits the eight neighbours; a diagonal step tests only its target cell, not the
				// two cells beside the corner.
				for (int ic = -1; ic <= 1; ic++) {
					for (int ir = -1; ir <= 1; ir++) {
						if (ic == 0 && ir == 0)
							continue;
						int newX = currentNode.x + ic;
						int newY = currentNode.y + ir;
						// check is walkable
						if (!targetMap.GetIsWalkable(newX, newY, 0)) {
							continue;
						}

						String cellKey = "" + newX + "-" + newY;
						Object objectCheck = closeListObject.get(cellKey);
						if (objectCheck != null) {
							continue;
						}

						int g;
						// A zero product means one offset is zero, i.e. a straight step.
						if (ic * ir == 0) {
							g = currentNode.g + STEP_COST_STRAIGHT;
						} else {
							g = currentNode.g + STEP_COST_DIAGONAL;
						}
						h = GetHuristic2D(newX, newY, iEndX, iEndY);
						ANode checknode = openListObject.get(cellKey);
						// A cell already in the open set keeps its first g and parent even if this
						// route is cheaper.
						if (checknode == null) {
							openListObject.put(cellKey,new ANode(newX, newY, g, h,g + h, currentNode));
							inOpenListCount++;
						}
					}
				}
			}

			// reverse back
			int checkResultCount = 0;

			ArrayList<ANode> rList = new ArrayList<MatrixAStarPathFinder.ANode>();
			rList.add(currentNode);
			// Walks prev links back to the start, capped at 100000 steps, then reverses the list
			// so index 0 is the start.
			while (rList.get(rList.size() - 1).prev != null) {
				checkResultCount++;
				if (checkResultCount >= 100000) {
					break;
				}
				rList.add(rList.get(rList.size() - 1).prev);
			}

			ArrayList<ANode> rListReturn = new ArrayList<MatrixAStarPathFinder.ANode>();
			for (int i = rList.size() - 1; i >= 0; i--) {
				rListReturn.add(rList.get(i));
			}
			return rListReturn;

		} else {
			return null;
		}

	}

	/**
	 * Manhattan distance times HEURISTIC_BASE, e.g. (2,3) to (5,1) gives (3 + 2) * 10 = 50.
	 */
	protected static int GetHuristic2D(int iStartX, int iStartY,int iEndX, int iEndY) {
		return (Math.abs(iEndX - iStartX) + Math.abs(iEndY - iStartY))
				* HEURISTIC_BASE;
	}

	/**
	 * Searches outward from a blocked cell through other blocked cells, ordered by f with h
	 * measured back to that cell, and returns the first walkable neighbour it meets, testing x-1
	 * before x and y-1 before y. It returns the input cell itself when that cell is walkable or
	 * when nothing is found within the budget.
	 */
	public static int[] GetFirstOpenNode2D(IMatrixAstar targetMap, int iEndX,
			int iEndY, int maxFindCount) {
		if (!targetMap.GetIsWalkable(iEndX, iEndY, 0)) {
			HashMap<String, ANode> openListObject = new HashMap<String, ANode>();
			HashMap<String, Integer> closeListObject = new HashMap<String, Integer>();

			// Set start
			openListObject.put("" + iEndX + "-" + iEndY, new ANode(iEndX,
					iEndY, 0, 0, 0, null));
			int inOpenListCount = 1;

			ANode currentNode = null;
			int totalSearch = 0;
			while (inOpenListCount > 0) {
				totalSearch++;
				if (totalSearch >= maxFindCount) {
					break;
				}

				// Find Mininum current
				int leastF = Integer.MAX_VALUE;
				for (ANode node : openListObject.values()) {
					if (node != null) {
						if (leastF > node.f) {
							currentNode = node;
							leastF = node.f;
						}
					}
				}

				openListObject.remove("" + currentNode.x + "-" + currentNode.y);
				closeListObject.put("" + currentNode.x + "-" + currentNode.y, 1);
				inOpenListCount--;
				for (int ic = -1; ic <= 1; ic++) {
					for (int ir = -1; ir <= 1; ir++) {
						if (ic == 0 && ir == 0)
							continue;
						int newX = currentNode.x + ic;
						int newY = currentNode.y + ir;
						// check is walkable
						if (targetMap.GetIsWalkable(newX, newY, 0)) {
							// Found First Walkable Point
							return new int[] { newX, newY };
						}
						String cellKey = "" + newX + "-" + newY;
						Object objectCheck = closeListObject.get(cellKey);
						if (objectCheck != null) {
							continue;
						}

						int g;
						if (ic * ir == 0) {
							g = currentNode.g + STEP_COST_STRAIGHT;
						} else {
							g = currentNode.g + STEP_COST_DIAGONAL;
						}
						int h = GetHuristic2D(newX, newY, iEndX, iEndY);
						ANode checknode = openListObject.get(cellKey);
						if (checknode == null) {
							openListObject.put(cellKey,
									new ANode(newX, newY, g, h, g + h,
											currentNode));
							inOpenListCount++;
						}
					}
				}

			}
			return new int[] { iEndX, iEndY };

		} else {
			return new int[] { iEndX, iEndY };
		}
	}

	/**
	 * f is the sum g + h.
	 */
	public static class ANode {
		public int x;
		public int y;
		public int g;
		public int h;
		public int f;
		public ANode prev;

		/**
		 * f is passed in rather than computed, so callers supply g + h.
		 */
		public ANode(int x, int y, int g, int h, int f, ANode prev) {
			this.x = x;
			this.y = y;
			this.g = g;
			this.h = h;
			this.f = f;
			this.prev = prev;
		}
	}
}
