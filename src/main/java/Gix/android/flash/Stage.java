/*
 * Root of the display tree: one static Stage created by InitClass holds the screen size and the
 * scale that fits the design-size graphics onto it. Each frame, DrawStage refreshes the draw cache
 * from the root down and then draws the tree through OpenGL. Static helpers forward web loaders,
 * GL-thread tasks, sound, voice and music to the game object given to InitClass. Most of them
 * swallow exceptions, so calls made before InitClass or after DisposeClass do nothing. Mute flags
 * are checked before playback, and each volume is the caller's value times a category volume.
 */
package Gix.android.flash;

import Gix.Net.Web.WebLoader;
import Gix.android.game.AMusic;
import Gix.android.game.ATouchHandler;
import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;

public class Stage extends Sprite{
	private static final String LOG_TAG = "Stage";
	/**
	 * Raw screen size in pixels, set by InitClass.
	 */
	public static int stageWidth;
	public static int stageHeight;
	public static int stageWidthForUI; // ui 기준 좌표 대응 ( ui 의 상/하/좌/우 가 전체 스테이지와 동일한 비율일경우, 즉 16 : 9나 아이패드 안드로이드 이런거에. 근데 이때. top bottom right left, x , y 좌표계 가 ui 좌표계랑 다를 수잇다)
	public static int stageHeightForUI;
	/**
	 * Design size of the graphics, set by InitClass.
	 */
	public static int uiWidth;
	public static int uiHeight;
	public static boolean isLandscape;
	/**
	 * Uniform scale that fits the design size onto the screen without cropping.
	 */
	public static float deviceScale = 1f;
	public static int frameRate = 30;
	public static boolean isSoundOff = false;
	public static boolean isVoiceOff = false;
	public static boolean isMusicOff = false;
	
	public static float volume_music = 0.35f;
	public static float volume_sfx = 1f;
	public static float volume_voice = 1f;
	
	public static Stage stage;
	private static FlashGameGL gameGL;
	public static FlashGameGL gameGL(){
		return gameGL;
	}
	
	/**
	 * deviceScale is the smaller of the two axis ratios, so the whole design fits: a 1280x800
	 * stage with 960x640 graphics gives 1.333 and 1.25, so deviceScale is 1.25 and the stage in UI
	 * units is 1024x640. Each call replaces the static stage and gameGL.
	 */
	public static Stage InitClass(FlashGameGL fg,int iStageWidth, int iStageHeight, int iGraphicSizeW, int iGraphicSizeH){
		Stage rlt = new Stage();
		rlt.init();
				
		stage = rlt;
		gameGL = fg;
		
		stage.width = stageWidth = iStageWidth;
		stage.height = stageHeight = iStageHeight;
		
		float fPercentW = (float)iStageWidth / (float)iGraphicSizeW;			//그래픽 사이즈 기준 비율
		float fPercentH = (float)iStageHeight / (float)iGraphicSizeH;
		
		if(fPercentW < fPercentH){
			deviceScale = fPercentW;
		}else{
			deviceScale = fPercentH;
		}
		
		uiWidth = iGraphicSizeW;
		uiHeight = iGraphicSizeH;
		
		stageWidthForUI = (int)(stageWidth / deviceScale);
		stageHeightForUI = (int)(stageHeight / deviceScale);
		
		return rlt;
	}
	
	/**
	 * A null gameGL before InitClass throws inside the try and is swallowed, so the loader is
	 * silently dropped.
	 */
	public static void AddWebLoader(WebLoader wl){
		try{
			gameGL.AddWebLoader(wl);
		}catch(Exception e){;}
	}
	
	/**
	 * Runs r on the GL thread through the view's queueEvent; the task is silently dropped when
	 * gameGL is unset.
	 */
	public static void AddQueueGL(Runnable r){
		try{
			gameGL.glView.queueEvent(r);
		}catch(Exception e){;}
	}
	
	/**
	 * Afterwards gameGL() returns null, so the sound and voice helpers fall into their catch
	 * blocks and do nothing.
	 */
	public static void DisposeClass(){
		Log.i(LOG_TAG, "DisposeClass");
		if(stage != null){
			stage.Dispose();
		}
		stage = null;
		gameGL = null;
		
		MusicStop();
	}
	
	/**
	 * Centers dp in the stage's unscaled size and needs stage to be set: a stage width of 800 and
	 * a scaled width of 200 give x = 300.
	 */
	public static void AlignToCenter(DisplayObject dp){
		dp.x = (stage.width - dp.GetScaledWidth()) / 2;
		dp.y = (stage.height - dp.GetScaledHeight()) / 2;
	}
	
	private Stage(){
	}

	@Override
    public void OnScreenTouch(ATouchHandler.TouchEventList tEvents){
		// Cleared at the root before every dispatch, so a stop set by a handler during the
		// previous touch does not block this one.
		_IS_STOP_DISPATCH_TOUCH = false;
		super.OnScreenTouch(tEvents);
	}
	
	@Override
    public void ReloadTexture(){
		// Order matters: the tree prepares first, then the texture pool reloads, then super
		// reloads each node.
		PrepareReloadTexture();
		Texture.ReloadTextures();
		super.ReloadTexture();
	}
	
	public void DrawStage(SpriteBatcher batcher){
		// The cache must be current first because DrawGL reads the _cache_ values.
		RefreshDrawCache();
		__draw_timeTest = 0;
		this.DrawGL(batcher);
	}
	
	/**
	 * Walks the pool from the end so that removing a null entry at index i does not shift entries
	 * still to be visited. Each texture that no node references is removed by file name, and the
	 * log reports the pool size from before the pass.
	 */
	public void RemoveNoneReferenceTextures(){
		//현재 사용중인것으로 되어잇는 텍스쳐중에. 실제로 참조하고 있지 않는것들을 삭제.
		//구조 문제로 불가피하게 회색지대가 생기므로. 실제로 reference 리스트에 들어가있지만,  참조되지 않고 있을 경우는
		//수동으로 profile , release시 사용중 체크 루틴을 통해 텍스쳐를 삭제 시켜주어야 함.
		
		ArrayList<Texture> vList = Texture.GetTexturesInPool();
		if(vList == null){
			return;	
		}
		Texture txt;
		
		int iLen = vList.size();
		int i_count_remove = 0;
		for(int i = iLen - 1; i >= 0; i--){
			txt = vList.get(i);
			if(txt == null){
				vList.remove(i);
				continue;
			}
			
			boolean isRefernce = CheckTextureReference(txt);
			if(isRefernce == false){
				i_count_remove++;
				Texture.RemoveAndDeleteFromPool(txt.fileName);
			}
		}
		
		Log(LOG_TAG, "RemoveNoneReferenceTextures. Prev Texture pool size : " + iLen + "  / Removed : " + i_count_remove);
	}
	
	/**
	 * Lays the stage out at design size, scaled by deviceScale and centered: a scaled size of
	 * 1200x800 on a 1280x800 screen gives x = 40, y = 0. The mask is a plain object of design size
	 * placed at index 0, and DrawGL clips to its cached rectangle. It is created only once, so
	 * repeated calls reuse it.
	 */
	public void UseFixedAspectRatio(){ //깨지는 비율을 막기 위해 마스킹 껴줌..
		width = uiWidth;
		height = uiHeight;
		scaleX = scaleY = deviceScale;
		x = (stageWidth - this.GetScaledWidth()) / 2;
		y = (stageHeight - this.GetScaledHeight()) / 2;
	
		if(this.mask == null){
			DisplayObject dp_mask = new DisplayObject();
			dp_mask.width = uiWidth;
			dp_mask.height = uiHeight;
			this.addChildAt(dp_mask, 0);
			mask = dp_mask;
		}
	}
	
	/**
	 * Only moves the stage; width, height and scale stay as they are.
	 */
	public void RelocateStageForAspectRatio(){
		x = GetXForAspectRatio();
		y = GetYForAspectRatio();
	}
	
	public float GetXForAspectRatio(){
		return (stageWidth - this.GetScaledWidth()) / 2;
	}
	
	public float GetYForAspectRatio(){
		return (stageHeight - this.GetScaledHeight()) / 2;
	}
	
	/**
	 * Root version: copies its own fields into the cache without calling super.RefreshDrawCache,
	 * forces _cache_visible to true, computes draw size as width times scale in double before
	 * narrowing to float, then refreshes the children.
	 */
	protected void RefreshDrawCache(){
		_cache_visible = true;
		
		_cache_rotation = rotation;
		
		_cache_drawX = x;
		_cache_drawY = y;
		
		_cache_scaleX = scaleX;
		_cache_scaleY = scaleY;
		
		_cache_drawW = (float)((double)width * (double)_cache_scaleX);
		_cache_drawH = (float)((double)height * (double)_cache_scaleY);
		
		_cache_alpha = alpha;
		
		_cache_gl_R = gl_R;
		_cache_gl_G = gl_G;
		_cache_gl_B = gl_B;
		
		RefreshDrawCacheChilds();
	}
	
	
	
	///////////////////////////////////////////////////// dispose
	public void Dispose(){
		super.Dispose();
	}
	
	
	/////////////////////////////////////////////////////// sound
	public static int SoundPrepare(String filename , boolean bIsAsset){
		// Returns 0 when sound is muted or the audio call fails, so callers must treat 0 as no
		// sound.
		if(isSoundOff == true){
			return 0;
		}
		try{
			return gameGL().audio.newSound(filename, bIsAsset);
		}catch(Exception e){ }
		return 0;
	}
	
	public static void SoundPlay(String filename , boolean bIsAsset , float volume){
		if(isSoundOff == true){
			return;
		}
		try{
			// The final volume is volume_sfx times the caller's volume, for example 1.0 x 0.5 =
			// 0.5.
			gameGL().audio.PlaySound(filename, bIsAsset , volume_sfx * volume);
		}catch(Exception e){;}
	}
	
	public static void SoundPlayWithID(int iSoundID , float volume){
		if(isSoundOff == true){
			return;
		}
		try{
			gameGL().audio.PlaySoundWithID(iSoundID, volume_sfx * volume);
		}catch(Exception e){;}
	}
	
	// 음성
	public static int VoicePrepare(String filename , boolean bIsAsset){
		// Voices load through the same audio.newSound as effects but follow isVoiceOff and
		// volume_voice.
		if(isVoiceOff == true){
			return 0;
		}
		try{
			return gameGL().audio.newSound(filename, bIsAsset);
		}catch(Exception e){ }
		return 0;
	}
	
	public static void VoicePlay(String filename , boolean bIsAsset , float volume){
		if(isVoiceOff == true){
			return;
		}
		try{
			gameGL().audio.PlaySound(filename, bIsAsset , volume_voice * volume);
		}catch(Exception e){;}
	}
	
	public static void VoicePlayWithID(int iSoundID , float volume){
		if(isVoiceOff == true){
			return;
		}
		try{
			gameGL().audio.PlaySoundWithID(iSoundID, volume_voice * volume);
		}catch(Exception e){;}
	}
	
	////////////// muisc
	public static AMusic music;
	/**
	 * The last MusicPlay request, kept even while muted so MusicReplay can start it later.
	 */
	private static String __music_last_filename;
	private static boolean __music_last_isAsset;
	private static float __music_last_volume;

	/**
	 * Records the request before the mute check, so muting and then calling MusicReplay brings the
	 * track back. If the same file with the same asset flag is already loaded, it keeps playing
	 * and the new volume is ignored. Otherwise the old track is disposed and a new one created,
	 * which needs gameGL set because this call is not inside a try. Played volume is volume times
	 * volume_music, for example 1.0 x 0.35 = 0.35.
	 */
	public static void MusicPlay(String filename, boolean bIsAsset , float volume){
		__music_last_filename = filename;
		__music_last_isAsset = bIsAsset;
		__music_last_volume = volume;
		
		if(isMusicOff == true){
			return;
		}
		if(filename == null){
			return;
		}
		boolean bSameMusic = false;
		if(music != null){
			if(filename.equals(music.filename()) && music.isAsset() == bIsAsset){
				bSameMusic = true;
			} else{
				bSameMusic = false;
			}
		}
		if(bSameMusic == false){
			MusicStop();
			
			music = gameGL().audio.newMusic(filename, bIsAsset);
			if(music != null){
				music.setVolume(volume * volume_music);
				music.play();
			}
		}
	}	
	
	/**
	 * f is relative and scaled by volume_music; it is not stored, so MusicReplay uses the volume
	 * from the last MusicPlay.
	 */
	public static void MusicSetVolume(float f){
		if(music != null){
			music.setVolume(volume_music * f);
		}
	}
	
	public static void MusicReplay(){
		if(__music_last_filename != null){
			MusicPlay(__music_last_filename , __music_last_isAsset , __music_last_volume);
		}
	}
	
	/**
	 * Disposes the track and drops the reference, so the next MusicPlay creates a new one even for
	 * the same file.
	 */
	public static void MusicStop(){
		if(music != null){
			music.Dispose();
		}
		music = null;
	}
	
	///////////////////////////////////////////// other
	public static void FinishWithMessage(final String s){ 
	    // The dialog is built on the UI thread; it cannot be cancelled, and its only button
	    // finishes the activity. Nothing happens while gameGL is unset.
	    if(Stage.gameGL() != null){
		    Stage.gameGL().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				    final AlertDialog.Builder builder = new AlertDialog.Builder(Stage.gameGL());
				    builder.setMessage(s);
				    builder.setCancelable(false);
				    builder.setPositiveButton("네", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				        	Stage.gameGL().finish();
				        }
				    });       
				    AlertDialog alert = builder.create();
				    alert.show();
				}
			});
	    }
	}
	
	public static void ViewWeb(String sURL){
		if(gameGL != null){
			gameGL.ViewWeb(sURL);
		}
	}
}
