/*
 * Plays short sounds through a SoundPool and creates looping background music objects, resolving
 * file names in the app assets or under a storage directory. Sounds are cached by file name in
 * _sounds, so each file is loaded once. Because SoundPool loads asynchronously, a play request for
 * a sound that is not ready is queued as a sound ID and volume pair and replayed from the
 * load-complete callback. UnloadSoundAll replaces the whole pool and clears the cache and the
 * queue.
 */
package Gix.android.game;

import Gix.android.GAppPath;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class  AAudio
{

	private AssetManager _assets;
	private String _externalStoragePath;
	/**
	 * Maps file name to SoundPool sound ID; entries are valid only for the pool that loaded them.
	 */
	private HashMap<String, Integer> _sounds;
	private SoundPool _soundPool;
	/**
	 * Parallel lists: index i here pairs with index i of _reserved_sounds_volume, so every add and
	 * remove touches both.
	 */
	private ArrayList<Integer> _reserved_sounds_ids;
	private ArrayList<Float> _reserved_sounds_volume;

	public AAudio(Activity activity)
	{
		// Lets the hardware volume keys adjust the music stream, the stream the SoundPool plays
		// on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this._assets = activity.getAssets();
		_externalStoragePath = GAppPath.GetES(activity) + File.separator;
		CreateSoundPool();
		_sounds = new HashMap<String, Integer>();
		_reserved_sounds_ids = new ArrayList<Integer>();
		_reserved_sounds_volume = new ArrayList<Float>();
	}

	public void Dispose()
	{
		this._assets = null;
		if(_soundPool != null)
		{
			_soundPool.release();
			_soundPool = null;
		}
		if(_reserved_sounds_ids != null)
		{
			_reserved_sounds_ids.clear();
		}
		_reserved_sounds_ids = null;
		if(_reserved_sounds_volume != null)
		{
			_reserved_sounds_volume.clear();
		}
		_reserved_sounds_volume = null;
	}

	public AMusic newMusic(String filename)
	{
		return newMusic(filename, true);
	}
	public AMusic newMusic(String filename, boolean bLoadFromAsset) 
	{
		try 
		{
			AMusic rlt = new AMusic(filename, bLoadFromAsset);
			if(bLoadFromAsset)
			{
				AssetFileDescriptor assetDescriptor = _assets.openFd(filename);
				try
				{
					rlt.SetFromAsset(assetDescriptor);
				}
				finally
				{
					assetDescriptor.close();
				}
			}
			else
			{
				// A non-null GAppPath.PATH_APP takes precedence over the storage path; either
				// prefix is joined directly to filename.
				String s = GAppPath.PATH_APP != null ? GAppPath.PATH_APP + filename
						: _externalStoragePath + filename;
				rlt.SetFromPath(s);
			}
			return rlt;
		}
		catch (Exception e) 
		{
			// Any load failure, including the RuntimeException thrown by AMusic, ends here and the
			// method returns null.
			Log.i("AAudio", "Couldn't load music'" + filename + "'");
			e.printStackTrace();
		}
		return null;
	}

	public int newSound(String filename, boolean bLoadFromAsset) 
	{
		// Stays 0 when loading throws, and then nothing is cached, so a later call retries the
		// load.
		int soundID = 0;
		try 
		{
			if(this._sounds.containsKey(filename))
			{
				soundID = this._sounds.get(filename);
				return soundID;
			}
			if(bLoadFromAsset)
			{
				AssetFileDescriptor assetDescriptor = _assets.openFd(filename);
				try
				{
					// load returns at once with a sound ID; the sample is usable only after
					// onLoadComplete fires for that ID.
					soundID = _soundPool.load(assetDescriptor, 0);
				}
				finally
				{
					assetDescriptor.close();
				}
			}
			else
			{
				String s = GAppPath.PATH_APP != null ? GAppPath.PATH_APP + filename
						: _externalStoragePath + filename;
				soundID = _soundPool.load(s, 0);
			}
			this._sounds.put(filename, soundID);
		} 
		catch (Exception e) 
		{
			Log.i("AAudio", "Couldn't load sound '" + filename + "'");
		}
		return soundID;
	}
	public int PlaySound(String filename, boolean bIsAsset, float volume)
	{
		if(_soundPool == null){return 0;}

		int i_sound_ID = 0;
		if(this._sounds.containsKey(filename))
		{
			i_sound_ID = this._sounds.get(filename);
			i_sound_ID = PlaySoundWithID(i_sound_ID, volume);
		}
		else
		{
			// not loaded yet: queue it, OnLoadSound plays it once loading completes
			i_sound_ID = newSound(filename, bIsAsset);
			this._reserved_sounds_ids.add(i_sound_ID);
			this._reserved_sounds_volume.add(volume);
		}
		return i_sound_ID;
	}
	private SoundPool.OnLoadCompleteListener _listen_sound_complete
		= new SoundPool.OnLoadCompleteListener()
	{
		@Override
		public void onLoadComplete(SoundPool soundPool, int soundId,
				int status) 
			{
			OnLoadSound(soundId, status);
		}
	};
	private void OnLoadSound(int soundId, int status)
	{
		if(this._reserved_sounds_ids == null){return;}

		// Walking backwards lets entries be removed by index. Any entry PlaySoundWithID re-queues
		// lands past i, so it is not revisited in this pass.
		for(int i=_reserved_sounds_ids.size()-1; i>=0; i--)
		{
			int i_sound_ID = this._reserved_sounds_ids.get(i);
			if(i_sound_ID != soundId){continue;}

			float f_volume = _reserved_sounds_volume.get(i);
			_reserved_sounds_ids.remove(i);
			_reserved_sounds_volume.remove(i);
			PlaySoundWithID(i_sound_ID,f_volume);
		}
	}
	public int PlaySoundWithID(int i_sound_ID, float volume)
	{
		if(_soundPool == null){return 0;}
		int rlt =  _soundPool.play(i_sound_ID, volume, volume, 0, 0, 1);
		// SoundPool.play returns 0 when it cannot start a stream, such as for a sample still
		// loading, so the request is queued and OnLoadSound retries it.
		if(rlt == 0 && this._reserved_sounds_ids != null)
		{
			this._reserved_sounds_ids.add(i_sound_ID);
			this._reserved_sounds_volume.add(volume);
		}
		return rlt;
	}
	public void StopSound(int i_stream_ID)
	{
		if(i_stream_ID <= 0){return;}
		if(_soundPool == null){return;}
		_soundPool.stop(i_stream_ID);
	}
	public void UnloadSound(int i_sound_ID)
	{
		if(_soundPool == null){return;}
		this._soundPool.unload(i_sound_ID);
	}
	public void UnloadSoundAll()
	{
		if(this._sounds == null){return;}
		if(this._soundPool == null){return;}
		// Releasing and recreating the pool drops every loaded sample at once, so cached IDs and
		// queued requests, which refer to the old pool, are cleared too.
		CreateSoundPool();
		this._sounds.clear();
		if(this._reserved_sounds_ids != null)
		{
			this._reserved_sounds_ids.clear();
		}
		if(this._reserved_sounds_volume != null)
		{
			this._reserved_sounds_volume.clear();
		}
	}
	private void CreateSoundPool()
	{
		if(_soundPool != null)
		{
			_soundPool.release();
			_soundPool = null;
		}
		// Up to 20 simultaneous streams; the listener must be set on each new pool or queued
		// sounds would never play.
		_soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC,0);
		_soundPool.setOnLoadCompleteListener(_listen_sound_complete);
	}
}
