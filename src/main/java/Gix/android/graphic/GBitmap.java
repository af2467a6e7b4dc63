package Gix.android.graphic;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GBitmap
{
	public static final int	FLIP_VERTICAL	= 1;
	public static final int	FLIP_HORIZONTAL	= 2;

	/**
	 * Returns a mirrored copy of src, or null when src is null or type is neither FLIP_VERTICAL
	 * nor FLIP_HORIZONTAL.
	 */
	public static Bitmap flip( Bitmap src, int type )
	{
		Bitmap bitmap = null;

		if( src != null )
		{
			Matrix matrix = new Matrix();

			if( type == FLIP_VERTICAL ) {
				matrix.preScale( 1.0f, -1.0f );
			} else if( type == FLIP_HORIZONTAL ) {
				matrix.preScale( -1.0f, 1.0f );
			} else {
				return bitmap;
			}

			// createBitmap moves the mirrored content back into bounds, so the result has the same
			// size as src; true enables bilinear filtering.
			bitmap = Bitmap.createBitmap( src, 0, 0, src.getWidth(), src.getHeight(), matrix, true );
		}

		return bitmap;
	}

	/**
	 * Fills an iW by iH bitmap by repeating src from the top-left corner, column by column.
	 * Returns null when src is null.
	 */
	public static Bitmap TiledBitmap( Bitmap src, int iW, int iH, boolean bTransperant )
	{
		Bitmap rlt;

		if( src == null )
		{
			rlt = null;
		} else {

			// Both configs use 2 bytes per pixel; only ARGB_4444 keeps an alpha channel.
			rlt = Bitmap.createBitmap( iW, iH, bTransperant ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565 );

			int left = 0, top = 0, bgTileWidth = src.getWidth(), bgTileHeight = src.getHeight();
			Canvas canvas = new Canvas( rlt );
	
			// Tiles on the right and bottom edges are clipped by the canvas. Example: a 64x48 src
			// on 100x100 draws columns at x 0 and 64 and rows at y 0, 48 and 96, for 6 draws.
			while( left < iW )
			{
				while( top < iH ) {
					canvas.drawBitmap(	src, left, top, null );
					top += bgTileHeight;
				}
	
				left += bgTileWidth;
				top = 0;
			}
		}

		return rlt;
	}


	/*
	 * 
	 * Returns a rounded rectangle
	 *
	 * Parameter :
	 *
	 * - int iColorARGB : color for the rectangle, in ARGB format
	 * - int iW : width of the rect
	 * - int iH : height of the rect
	 * - float roundX : horizontal roundness
	 * - float roundY : vertical roundness
	 *   
	 */

	public static Bitmap GetRoundedRect( int iColorARGB, int iW, int iH, float roundX, float roundY )
	{
		// ARGB_8888 starts fully transparent, so the area outside the rounded corners stays
		// transparent.
		Bitmap bm = Bitmap.createBitmap( iW, iH, Bitmap.Config.ARGB_8888 );

		Canvas cv = new Canvas( bm );

		Paint paint = new Paint();
		paint.setColor( iColorARGB );

		RectF rect = new RectF( 0.0f, 0.0f, iW, iH );
		cv.drawRoundRect( rect, roundX, roundY, paint );

		return bm;
	}

	/*
	 *  
	 *  Returns the part of the src bitmap bounded by (left, top, right, bottom) that represents its non transparent area
	 *  
	 */

	public static Bitmap Optimize( Bitmap src )
	{
		if( src != null )
		{
			int x, y;

			// Find left

			int iLeft = 0, iPixel, iRight, iTop = 0, iBottom;

			final int iW = src.getWidth();
			final int iH = src.getHeight();
			// The whole bitmap is copied once so that the four scans below read an array, not the
			// bitmap.
			final int[] colors = new int[iW * iH];

			iRight = iW;
			iBottom = iH;

			src.getPixels( colors, 0, iW, 0, 0, iW, iH );

			boolean bFind = false;

			for( x = 0; x < iW; x++ )
			{
				for( y = 0; y < iH; y++ )
				{
					iPixel	= colors[x + (y*iW)];

					// Only the value 0 counts as empty, so a pixel with alpha 0 and any colour
					// bits set is kept as content.
					if( iPixel != 0 ) {
						iLeft	= x;
						bFind	= true;

						break;
					}
				}

				if( bFind )
					break;
			}

			// Find right

			bFind = false;

			for( x = iW-1; x >= 0; x-- )
			{
				for( y = iH-1; y >= 0; y-- )
				{
					iPixel	= colors[x + (y*iW)];

					if( iPixel != 0 )
					{
						iRight	= x + 1;
						bFind	= true;

						break;
					}
				}

				if( bFind )
					break;
			}

			// Find top

			bFind = false;

			for( y = 0; y < iH; y++ )
			{
				for( x = 0; x < iW; x++ )
				{
					iPixel	= colors[x + (y*iW)];

					if( iPixel != 0 )
					{
						iTop 	= y;
						bFind	= true;

						break;
					}
				}

				if( bFind )
					break;
			}

			// Find bottom
			
			bFind  = false;
			
			for( y = iH-1; y >= 0; y-- )
			{
				for( x = iW-1; x >= 0; x-- )
				{
					iPixel	= colors[x + (y*iW)];

					if( iPixel != 0 )
					{
						iBottom	= y + 1;
						bFind	= true;

						break;
					}
				}

				if( bFind )
					break;
			}

			// put the content of the image there...
			// iRight and iBottom are exclusive bounds

			int width	= iRight - iLeft;
			int height	= iBottom - iTop;

			return Bitmap.createBitmap(src, iLeft, iTop, width, height );

		} else {
			
			return null;
		}
	}
	
	/*
	 * Parameter :
	 * 
	 * - assets : needed if reading from Asset
	 * - fileFullPath : full path and filename
	 * - boolean isReadFromAsset : true to read from Assets
	 *
	 */

	public static Bitmap LoadBitmap( AssetManager assets, String fileFullPath, boolean isReadFromAsset )
	{
		InputStream in		= null;
		Bitmap bitmap = null;

		try
		{
			if( isReadFromAsset ) {
				in	= assets.open( fileFullPath );
			} else { 
				in	= new FileInputStream( fileFullPath );
			}

			bitmap	= BitmapFactory.decodeStream( in );

		} catch( IOException e ) {
			e.printStackTrace();
		} finally {

			if( in != null ) {
				try {
					in.close();
				} catch( IOException e ){
				}
			}
		}

		return bitmap;
	}
}
