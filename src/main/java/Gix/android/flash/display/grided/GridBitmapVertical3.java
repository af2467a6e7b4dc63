/*
 * Stretches a grid bitmap vertically only. The factories build from a grid size or a file, and
 * SetSize moves the lower vertices so the middle band grows to the new height.
 */
package Gix.android.flash.display.grided;

import Gix.android.flash.FLBitmapGrid;

/***
 * Vertical 로만 3분할 Grid 정보를 가진 bitmap
 */
public class GridBitmapVertical3 extends FLBitmapGrid {
	public static FLBitmapGrid CreateWith( String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH ) {
		return CreateWith_2( sFileName, bIsReadFromAsset, iGridW, iGridH );
	}
	
	public static FLBitmapGrid New( int iGridW, int iGridH ) {
		return New_3( iGridW, iGridH );
	}
	
	public static GridBitmapVertical3 New_3( int iGridW, int iGridH ) {
		GridBitmapVertical3 rlt = new GridBitmapVertical3();
		rlt.initWith_grid(iGridW, iGridH);
		return rlt;
	}
	
	public static GridBitmapVertical3 CreateWith_2( String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH ) {
		GridBitmapVertical3 rlt = new GridBitmapVertical3();
		rlt.initWith_file_grid(sFileName, bIsReadFromAsset, iGridW, iGridH);
		return rlt;
	}
	
	public void SetSize( int iH ) {
		float xAdd, yAdd;
		
		// Height is clamped to at least two grid cells, e.g. _h_grid 8 with iH 10 becomes 16.
		if( iH < _h_grid*2 ) iH = _h_grid*2;
		
		this.height = iH;
		
		for( int i = 0; i < 8; ++ i ) {
			xAdd = 0;
			// Vertices are taken as four rows of two; rows 2 and 3 move down by iH - 3*_h_grid,
			// e.g. 60 - 24 = 36, while rows 0 and 1 get a zero move.
			int ir = i / 2;
			
			if( ir < 2 ) yAdd = 0;
			else {
				yAdd = ( iH - _h_grid * 3 );
			}
			
			this.SetVertexMove( i, xAdd, yAdd, 0 );
		}
	}
}
