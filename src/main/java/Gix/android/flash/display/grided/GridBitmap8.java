package Gix.android.flash.display.grided;

import Gix.android.flash.FLBitmapGrid;

/***
 * 8가지 그리드를 적용한 비트맵
 * 16 로우를 사용하여 총 16개의 vertex 를 가지는 객체
 * 그 중 고정으로 쓰이는 버텍스 좌표들 정보와 UV 값들은 고정으로 지정해 주고,
 * 변하는 버텍스값에 대해서만 scale 처리와 이동을 시켜주면 고정시켜줄 수 있다.
 */
public class GridBitmap8 extends FLBitmapGrid {
	public static FLBitmapGrid CreateWith( String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH ) {
		return CreateWith_2( sFileName, bIsReadFromAsset, iGridW, iGridH );
	}
	
	public static FLBitmapGrid New( int iGridW, int iGridH ) {
		return New_3( iGridW, iGridH );
	}
	
	public static GridBitmap8 New_3( int iGridW, int iGridH ) {
		GridBitmap8 rlt = new GridBitmap8();
		rlt.initWith_grid(iGridW, iGridH);
		return rlt;
	}
	
	public static GridBitmap8 CreateWith_2( String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH ) {
		GridBitmap8 rlt = new GridBitmap8();
		rlt.initWith_file_grid(sFileName, bIsReadFromAsset, iGridW, iGridH);
		return rlt;
	}
	
	public void SetSize( int iW, int iH ) {
		float xAdd, yAdd;
		
		// Size is clamped to at least two grid cells on each axis.
		if( iW < _w_grid*2 ) iW = _w_grid*2;
		if( iH < _h_grid*2 ) iH = _h_grid*2;
		
		this.width = iW;
		this.height = iH;
		
		for( int i = 0; i < 16; ++ i ) {
			int ic = i % 4;
			int ir = i / 4;
			
			// The 16 vertices form a 4x4 lattice; columns 2-3 shift by iW-3*_w_grid and rows 2-3
			// by iH-3*_h_grid. For example, a grid of 10 and a width of 50 shifts by 20.
			if( ic >= 2 || ir >= 2 ) {
				if( ic < 2 ) xAdd = 0;
				else {
					xAdd = ( iW - _w_grid * 3 );
				}
				
				if( ir < 2 ) yAdd = 0;
				else {
					yAdd = ( iH - _h_grid * 3 );
				}
				
				this.SetVertexMove( i, xAdd, yAdd, 0 );
			}
		}
	}
}
