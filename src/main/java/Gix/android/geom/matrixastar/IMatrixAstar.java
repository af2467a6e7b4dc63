/*
 * Reports whether grid cell (x, y, z) can be stepped on.
 */
package Gix.android.geom.matrixastar;

public interface IMatrixAstar {
	public boolean GetIsWalkable(int iX, int iY, int iZ);
}
