/*
 * Linear searches over long, int and String arrays. Every method treats a null array as empty, so
 * searches give -1 or false.
 */
package Gix.util;

public class GArray {

	public static boolean CheckHasValue( long[] arr, long v ) {
		if( arr!=null ) {
			for( int i=0, iLen=arr.length; i<iLen; i++ )
				if( arr[i]==v ) return true;
		}
		return false;
	}
	
	public static int indexOf( long[] arr, long v ) {
		if( arr!=null ) {
			for( int i=0, iLen=arr.length; i<iLen; i++ )
				if( arr[i]==v ) return i;
		}
		return -1;
	}
	
	/**
	 * Scans from the end, so with duplicates it returns the highest matching index: {4, 7, 4}
	 * searched for 4 gives 2.
	 */
	public static int lastIndexOf( long[] arr, long v ) {
		if( arr!=null ) {
			for( int i=arr.length-1; i>=0; i-- )
				if( arr[i]==v ) return i;
		}
		return -1;
	}
	
	public static boolean CheckHasAll( String[] arr_data, String[] arr_check ) {
		// An empty or null check list counts as fully contained, even when arr_data is null.
		if( arr_check==null || arr_check.length <= 0 ) return true;
		if( arr_data==null ) return false;
		
		for( int i=arr_check.length-1; i>=0; i-- ) {
			String l_check = arr_check[i];
			
			// Each check value is looked up with a full indexOf scan, so the cost is the product
			// of both lengths.
			if( indexOf( arr_data, l_check )<0 ) return false;						
		}
		
		return true;
	}

	public static boolean CheckHasOne( String[] arr_data, String[] arr_check ) {
		// Unlike CheckHasAll, an empty or null check list gives false, since there is nothing to
		// find.
		if( arr_check==null || arr_check.length <= 0 ) return false;
		if( arr_data==null ) return false;
		
		for( int i=arr_check.length-1; i>=0; i-- ) {
			String l_check = arr_check[i];
			
			if( indexOf( arr_data, l_check )>=0 ) return true;
		}
		
		return false;
	}
	
	public static int indexOf( String[] arr, String v ) {
		if( arr!=null ) {
			// Matching uses equals, so a null v never matches.
			for( int i=0, iLen=arr.length; i<iLen; i++ )
				if( arr[i].equals(v) ) return i;
		}
		return -1;
	}
	
	public static boolean CheckHasValue( int[] arr, int v ) {
		if( arr!=null ) {
			for( int i=0, iLen=arr.length; i<iLen; i++ )
				if( arr[i]==v ) return true;
		}
		return false;
	}
	
	public static int indexOf( int[] arr, int v ) {
		if( arr!=null ) {
			for( int i=0, iLen=arr.length; i<iLen; i++ )
				if( arr[i]==v ) return i;
		}
		return -1;
	}
	
	public static int lastIndexOf( int[] arr, int v ) {
		if( arr!=null ) {
			for( int i=arr.length-1; i>=0; i-- )
				if( arr[i]==v ) return i;
		}
		return -1;
	}

}
