/*
 * Wraps one MediaPlayer for looping background music. The caller loads it with SetFromAsset or
 * SetFromPath, which prepare synchronously and throw RuntimeException on failure. The isPlaying
 * field records that playback was requested, while isPlaying() asks the player; isPrepared is set
 * only from onPrepared. So play() before preparation is remembered and retried by onPrepared, and
 * stop() prepares the player again asynchronously so a later play() can start it.
 */
package Gix.android.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class AMusic implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener 
{

	public String filename() 
	{
		return _filename;
	}
	private String _filename;

	public boolean isAsset()
	{
		return this._isAsset;
	}
	private boolean _isAsset;
	private MediaPlayer mediaPlayer;
	private boolean isPrepared = false;
	private boolean isPlaying = false;
	private float _volume;

	public AMusic(String filename, boolean bLoadFromAsset)
	{
		this._filename = filename;
		this._isAsset = bLoadFromAsset;
		CreateMediaPlayer();
	}
	public void SetFromAsset(AssetFileDescriptor assetDescriptor) 
	{
		try 
		{
			mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			mediaPlayer.prepare();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new RuntimeException("Couldn't load music");
		}
	}
	public void SetFromPath(String sFileName)
	{
		try 
		{
			mediaPlayer.setDataSource(sFileName);
			mediaPlayer.prepare();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new RuntimeException("Couldn't load music");
		}
	}
	private void CreateMediaPlayer()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
	}
	public void Dispose()
	{
		if(mediaPlayer != null)
		{
			// Stops first only when the player reports playing; release frees the native player
			// either way.
			if(isPlaying()){mediaPlayer.stop();}
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}
	public boolean isLooping() 
	{
		try 
		{
			return (mediaPlayer == null) ? false : mediaPlayer.isLooping();
		} catch (Exception e) 
		{
			return false;
		}

	}
	public boolean isPlaying() 
	{
		try 
		{
			return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
		} catch (Exception e) 
		{
			return false;
		}

	}
	public boolean isStopped() 
	{
		return !isPrepared;
	}
	public void pause() 
	{
		if (isPlaying())
			mediaPlayer.pause();
	}
	public void play() 
	{
		isPlaying = true;
		if (isPrepared && mediaPlayer != null && !isPlaying()) 
		{
			try 
			{
				// Playback always loops, overriding an earlier setLooping(false).
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
				mediaPlayer.setVolume(this._volume, this._volume);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Returning false means the error is not handled, so MediaPlayer goes on to call
		// onCompletion, which clears both flags.
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		synchronized (this) 
		{
			isPrepared = false;
			isPlaying = false;
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		if (mediaPlayer != null) 
		{
			synchronized (this) 
			{
				isPrepared = true;
			}
			if (isPlaying)
				play();
		}
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{

	}
	public void setLooping(boolean isLooping) 
	{
		if (mediaPlayer != null) 
		{
			mediaPlayer.setLooping(isLooping);
		}
	}
	public void setVolume(float volume) 
	{
		// Only values above 1.0 are clamped; the value is kept in _volume so play() can apply it
		// after start().
		if(volume > 1.0f){volume = 1.0f;}
		this._volume = volume;
		if (mediaPlayer != null)
		{
			mediaPlayer.setVolume(volume, volume);
		}
	}
	public void stop() 
	{
		isPlaying = false;
		try 
		{
			if (mediaPlayer != null) 
			{
				mediaPlayer.stop();
				isPrepared = false;
				// A stopped MediaPlayer must be prepared again before start(). isPrepared stays
				// false until onPrepared, and since isPlaying is now false, onPrepared does not
				// restart playback.
				mediaPlayer.prepareAsync();
			}
		} 
		catch (Exception e) 
		{
		}
	}
}
