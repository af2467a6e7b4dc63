/*
 * Keeps a fixed number of text lines in strings and moves them to and from a file: load() fills
 * each slot from one line, and save() writes each slot followed by a newline. With a null _fileIO
 * both use plain file streams on the name, and otherwise they go through readES and writeES.
 */
package Gix.android.io;

import Gix.android.game.AFileIO;
import Gix.android.opengles.GLGame2D;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class TextFile
{
	protected int _size	= 0;
	protected String fileName;
	protected AFileIO _fileIO;

	public String strings[];

	public TextFile( GLGame2D context, int iSize, String sFileName )
	{
		_fileIO= context.getFileIO();
		_size= iSize;

		// The length stays _size and both load and save walk exactly that many slots, so with a
		// size of 3 a five-line file yields only its first 3 lines.
		strings = new String[_size];

		// Empty strings keep save from receiving null entries when load never ran.
		for( int i = 0; i < _size; i++ )
			strings[i] = "";

		fileName	= sFileName;
	}

	public void load()
	{
		BufferedReader in	= null;

		try
		{
			if( _fileIO == null )
			{
				in = new BufferedReader( new InputStreamReader( new FileInputStream( fileName ) ) );
			} else {
				in = new BufferedReader( new InputStreamReader( _fileIO.readES( fileName ) ) );
			}

			// readLine returns null past the end of the file, so a shorter file leaves empty
			// entries after its last line.
			for( int i = 0; i < _size; i++ ) {
				String line = in.readLine();
				strings[i] = ( line != null ) ? line : "";
			}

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

	public void save()
	{
		BufferedWriter out	= null;

		try
		{
			if( _fileIO == null )
			{
				out = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( fileName ) ) );
			} else {
				out = new BufferedWriter( new OutputStreamWriter( _fileIO.writeES( fileName ) ) );
			}

			{
				for( int i = 0; i < _size; i++ ) {
					out.write( strings[i] );
					out.write( "\n" );
				}
			}

		} catch( IOException e ) {
		} finally {
			if( out != null )
			{
				try {
					out.close();
				} catch( IOException e ) {
				}
			}
		}
	}

	public void Dispose()
	{
		_fileIO	= null;
		strings	= null;
	}
}
