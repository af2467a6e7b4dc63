/*
 * Static helpers for ArrayList: copying into plain arrays, deleting every element equal to a
 * value, and removing duplicates while keeping each first occurrence. The removal methods change
 * the list passed in and walk it from the end, so deleting an element never shifts an index still
 * to be visited.
 */
package Gix.util;

import java.util.ArrayList;

public class GArrayList {

	// ====================================================================================================================================
	// ToArray
	// ====================================================================================================================================
	public static String[] ToArrayString( ArrayList<String> vList ) {
		// A null list gives null, not an empty array.
		if( vList == null ) return null;
		
		int iLen = vList.size();
		String[] rlt = new String[iLen];
		for( int i=0; i<iLen; i++ )
			rlt[i] = vList.get(i);
		return rlt;
	}

	public static int[] ToArrayInt32( ArrayList<Integer> vList ) {
		if( vList == null ) return null;
		
		int iLen = vList.size();
		int[] rlt = new int[iLen];
		for( int i=0; i<iLen; i++ )
			rlt[i] = vList.get(i);
		return rlt;
	}

	public static long[] ToArrayInt64( ArrayList<Long> vList ) {
		if( vList == null ) return null;
		
		int iLen = vList.size();
		long[] rlt = new long[iLen];
		for( int i=0; i<iLen; i++ )
			rlt[i] = vList.get(i);
		return rlt;
	}
	// ====================================================================================================================================
	

	// ====================================================================================================================================
	// Remove At
	// ====================================================================================================================================
	public static void RemoveAtString( ArrayList<String> vList, String v ) {
		// A null value is ignored, so null entries in the list are never removed.
		if( v==null ) return; 
		// In this backward walk, removing index i leaves every index below i where it was.
		for( int i=vList.size()-1; i>=0; i-- ) {
			String vCheck = vList.get(i);
			if( vCheck != null && v.equals(vCheck) )
				vList.remove(i);
		}
	}
	
	public static void RemoveAtInt32( ArrayList<Integer> vList, int v ) {
		for( int i=vList.size()-1; i>=0; i-- ) {
			int vCheck = vList.get(i);
			// Unboxed values are compared, so equal numbers match even in distinct Integer
			// objects.
			if( v == vCheck ) vList.remove(i);
		}		
	} 	
	
	public static void RemoveAtInt64( ArrayList<Long> vList, long v ) {
		for( int i=vList.size()-1; i>=0; i-- ) {
			long vCheck = vList.get(i);
			if( v == vCheck ) vList.remove(i);
		}		
	}
	// ====================================================================================================================================

	
	// ====================================================================================================================================
	// Remove Overlap 
	// ====================================================================================================================================
	public static void RemoveOverlapAtString( ArrayList<String> vList ) {
		// Each element is compared with every earlier one and dropped on a match, so only first
		// occurrences survive, in their original order. For example, [5, 3, 5, 3] becomes [5, 3];
		// the cost grows with the square of the size.
		for( int i=vList.size()-1; i>=0; i-- ) {
			String vCheck = vList.get(i);
			
			for( int j=i-1; j>=0; j-- ) {
				if( vCheck.equals( vList.get(j) ) ) {
					vList.remove(i);
					break;
				}
			}
		}
	} 	

	public static void RemoveOverlapAtInt64( ArrayList<Long> vList ) {
		for( int i=vList.size()-1; i>=0; i-- ) {
			long vCheck = vList.get(i);
			
			for( int j=i-1; j>=0; j-- ) {
				// One operand is a primitive long, so the Long is unboxed and values, not
				// references, are compared.
				if( vList.get(j) == vCheck ) {
					vList.remove(i);
					break;
				}
			}
		}
	} 	

	public static void RemoveOverlapAtInt32( ArrayList<Integer> vList ) {
		for( int i=vList.size()-1; i>=0; i-- ) {
			int vCheck = vList.get(i);
			
			for( int j=i-1; j>=0; j-- ) {
				if( vList.get(j) == vCheck ) {
					vList.remove(i);
					break;
				}
			}
		}
	} 	
	// ====================================================================================================================================

	
}
