/*
 * Stretches a grid bitmap horizontally only. The factories build an instance from a grid size or a
 * file, and SetSize moves the right-hand vertices so the middle band widens while both ends keep
 * their width.
 */
package Gix.android.flash.display.grided;

import Gix.android.flash.FLBitmapGrid;

/***
 * Horizontal 로만 3분할 Grid 정보를 가진 bitmap
 */
public class GridBitmapHorizon3 extends FLBitmapGrid {
	public static FLBitmapGrid CreateWith( String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH ) {
		return CreateWith_2( sFileName, bIsReadFromAsset, iGridW, iGridH );
	}
	
	public static FLBitmapGrid New( int iGridW, int iGridH ) {
		return New_3( iGridW, iGridH );
	}
	
	public static GridBitmapHorizon3 New_3( int iGridW, int iGridH ) {
		GridBitmapHorizon3 rlt = new GridBitmapHorizon3();
		rlt.initWith_grid(iGridW, iGridH);
		return rlt;
	}
	
	public static GridBitmapHorizon3 CreateWith_2( String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH ) {
		GridBitmapHorizon3 rlt = new GridBitmapHorizon3();
		rlt.initWith_file_grid(sFileName, bIsReadFromAsset, iGridW, iGridH);
		return rlt;
	}
	
	public void SetSize( int iW ) {
		float xAdd, yAdd;
		
		// Width never drops below two grid cells, e.g. _w_grid 10 and iW 15 gives 20.
		if( iW < _w_grid*2 ) iW = _w_grid*2;
		
		this.width = iW;
		
		// Eight vertices in two rows of four; columns 2 and 3 (i % 4) shift by iW - 3*_w_grid,
		// e.g. 50 - 30 = 20 for iW 50 and _w_grid 10.
		for( int i = 0; i < 8; ++ i ) {
			int ic = i % 4;
			
			if( ic >= 2 ) {
				if( ic < 2 ) xAdd = 0;
				else {
					xAdd = ( iW - _w_grid * 3 );
				}
				
				yAdd = 0;
				
				this.SetVertexMove( i, xAdd, yAdd, 0 );
			}
		}
	}
}
