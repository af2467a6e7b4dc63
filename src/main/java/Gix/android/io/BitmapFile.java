/*
 * Holds one Bitmap tied to a file name: load() decodes it from the stream that AFileIO.readES
 * opens, save() encodes it with format and quality straight to a FileOutputStream, and Dispose()
 * drops both references.
 */
package Gix.android.io;

import Gix.android.game.AFileIO;
import Gix.android.opengles.GLGame2D;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapFile
{
	protected String fileName;
	protected AFileIO _fileIO;

	public Bitmap bitmap;
	public Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
	public int quality = 100;

	public BitmapFile( GLGame2D game, String sFileName )
	{
		_fileIO		= game.getFileIO();
		fileName	= sFileName;
	}

	public void load()
	{
		InputStream in	= null;

		try
		{
			in		= _fileIO.readES( fileName );
			// A failed open leaves bitmap unchanged, while data that cannot be decoded makes
			// decodeStream return null, which replaces it.
			bitmap	= BitmapFactory.decodeStream( in );
		} catch( IOException e ) {
		} catch( NumberFormatException e ) {
		} finally {
			if( in != null ) {
				try {
					in.close();
				} catch( IOException e2 ) {
				}
			}
		}
	}

	/**
	 * Returns false when the file cannot be written or the bitmap cannot be encoded. Only
	 * IOException is caught, so bitmap must be non-null here. PNG ignores quality.
	 */
	public boolean save()
	{
		FileOutputStream out 	= null;
		boolean saved			= false;

		try {
			out	= new FileOutputStream( fileName );
			saved = bitmap.compress( format, quality, out );
		} catch( IOException e ) {
		} finally {
			if( out != null )
			{
				try {
					out.close();
				} catch( IOException e ) {
					// A failed close turns a successful compress into false, since buffered bytes
					// may not have reached the file.
					saved = false;
				}
			}
		}
		return saved;
	}

	public void Dispose()
	{
		// After this, load() would throw on the null _fileIO.
		_fileIO	= null;
		bitmap	= null;
	}
}
