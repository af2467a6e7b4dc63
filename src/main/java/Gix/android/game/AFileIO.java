/*
 * Opens files for reading or writing from the app assets or from a storage directory, and decodes
 * bitmaps from them. Storage paths use GAppPath.PATH_APP when it is set, otherwise the
 * GAppPath.GetES path plus a separator. After Dispose clears the asset manager, readAsset, readES
 * and writeES return null instead of a stream.
 */
package Gix.android.game;

import Gix.android.GAppPath;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AFileIO
{
	public static String appPath = "";
	AssetManager assets;
	String externalStoragePath;
	public void Dispose()
	{
		this.assets = null;
	}	
	public AFileIO(Activity activity) 
	{
		this.assets = activity.getAssets();
		this.externalStoragePath = GAppPath.GetES(activity) + File.separator;
	}
  
	public InputStream readAsset(String fileName) throws IOException 
	{
		return this.assets == null ? null : this.assets.open(fileName);
	}
  
	public InputStream readES(String fileName) throws IOException 
	{
		String s = GAppPath.PATH_APP != null ? GAppPath.PATH_APP + fileName
				: externalStoragePath + fileName;
		return this.assets == null ? null : new FileInputStream(s); 
	}
  
	public OutputStream writeES(String fileName) throws IOException 
	{
		String s = GAppPath.PATH_APP != null ? GAppPath.PATH_APP + fileName
				: externalStoragePath + fileName;
		return this.assets == null ? null : new FileOutputStream(s);
	}
  
	public InputStream readFile(String sFileName, boolean bFromAsset) 
			throws IOException 
	{
		return bFromAsset ? readAsset(sFileName) : readES(sFileName);
	}
  
	public Bitmap readBitmap(String sFileName, boolean bFromAsset) 
	{
		InputStream in = null;
		Bitmap rlt = null;
		try 
		{
			in = readFile(sFileName, bFromAsset);
			rlt = BitmapFactory.decodeStream(in);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if(in != null) 
			{
				try 
				{
					in.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		return rlt;
	}

}
