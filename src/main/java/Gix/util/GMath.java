/*
 * Euclidean distance between two integer points; (0,0) to (3,4) gives 5.0.
 */
package Gix.util;

public class GMath {
	
	public static double distance(int ix1, int iy1, int ix2, int iy2) {
		
		double dist = Math.sqrt( (ix1-ix2)*(ix1-ix2) + (iy1-iy2)*(iy1-iy2) );
		
		return dist;
		
	}
}
