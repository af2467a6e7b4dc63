/*
 * Runs a talk (dialogue) scene in three stages. First it gets the script XML, either read straight
 * from app assets or downloaded to local storage and read from there. Then it downloads the files
 * listed in _files_download. Only then does it build the dialogue UI and start the talk. Each
 * stage uses the single _sp_downloader, which is cleared before each stage begins, and a failed
 * download shows a popup whose dismissal restarts that stage. Overrides supply the text field,
 * character sprites spaced across the screen, the selection UI, and custom script commands that
 * raise battle or flag events or play screen effects.
 */
package com.melrelio.unleashed.thai.fl.talk;

import Gix.Xml.GXMLBuilder;
import Gix.android.GAppPath;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.talk.TalkPlayer;
import Gix.android.flash.talk.TalkUISelection;

import com.melrelio.unleashed.thai.LTWeb;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.dl.LTDownloadDisplayMini;
import com.melrelio.unleashed.thai.fl.common.dl.LTGRscSimpleSprite;
import com.melrelio.unleashed.thai.fl.pop.PopMusicCopy;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;

import java.io.File;

import org.w3c.dom.Node;

public class LTTalkPlayer extends TalkPlayer {
	@Override
	public void Dispose() {
		super.Dispose();
		_sp_downloader = null;
		EFOnDownload_error_retry_4_script = null;
	}
	
	/**
	 * Building the player also starts loading. For an asset script the whole chain through
	 * StartTalk can run inside this call before it returns.
	 */
	public static LTTalkPlayer New(boolean bIsAsset, String sFileNameScript) {
		LTTalkPlayer rlt = new LTTalkPlayer();
		rlt.initWithFileName(bIsAsset,sFileNameScript);
		return rlt;
	}
	
	public final String EVENT_INVOKE_BATTLE = "OnInvokeBattle"; //(long cd_monster_set , long flag_for_update)()
	public final String EVENT_SET_FLAG = "OnSetFlag"; //(long flag)()

	
	private boolean _isAsset;
	private String _fileNameScript;
	
	protected LTTalkPlayer() {
		
	}
	
	public long cd_sys_script;
	protected void initWithFileName(boolean bIsAsset, String sFileNameScript) {
		super.init();
		
		// A stage-sized object is added as a child and assigned as this.mask, so the player's mask
		// covers Stage.uiWidth by Stage.uiHeight.
		DisplayObject mask = DisplayObject.CreateWithSize(Stage.uiWidth, Stage.uiHeight);
		this.addChild(mask);
		this.mask = mask;
		
		_isAsset = bIsAsset;
		_fileNameScript = sFileNameScript;
		
		cd_sys_script = 0;
		
		// Prepares the looping sound that AddText plays for each line of text.
		Stage.SoundPrepare("snd/loop.ogg", true);

		
		// Kept last because, for assets, it runs the rest of the load chain immediately.
		StartDownload_Script();										
		
	}
	
	protected void StartDownload_Script() {
		// The retry handler re-enters here, so any earlier downloader and its listeners are
		// dropped first.
		ClearDownloader();
		
		
		if(_isAsset==true) {
			
			OnDownloadCompleteScript();
			
		}else {

			String[] arr_p_n = GAppPath.GetPathAndFileName(_fileNameScript); //오프라인
			String sPath = arr_p_n[0];			
			String sFileName = arr_p_n[1];			
			File fileForScript = new File(sPath, sFileName);			
			// Removes any stored copy at the target path before downloading. delete() also returns
			// false when no file existed, and the result is only logged.
			boolean deleted = fileForScript.delete();			
			Log("LTTalkPlayer", "Delete prev script file. b :" + deleted + " / filePath : " + sPath + sFileName);
			
			_sp_downloader = LTDownloadDisplayMini.New(LTWeb.PATH_RESOURCE);
			addChild(_sp_downloader);						
			// The completion listener is attached before StartDownload so the completion is
			// handled.
			_eventManager.AddEventListener(_sp_downloader, "OnDownLoadComplete", EFOnDownloadCompleteScript);
			_sp_downloader.downloader().AddFile(_fileNameScript);		

			_sp_downloader.StartDownload();
			
		}
	} 
	private LTGRscSimpleSprite _sp_downloader;
	private EventFunction EFOnDownloadCompleteScript = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Removes every listener on the downloader so this stage's completion cannot be
			// handled twice.
			_eventManager.RemoveEventListener(e.currentTarget);
			OnDownloadCompleteScript();
		}
	};
	
	
	private EventFunction EFOnDownload_error_retry_4_script = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Attached to the error popup's OnDispose, so closing the popup restarts the script
			// download from scratch.
			_eventManager.RemoveEventListener(e.currentTarget);				
			StartDownload_Script();
		}
	};
	private void OnDownloadCompleteScript() {
		Node xml_script = null;
		
		if(_isAsset==true) {
			xml_script = GXMLBuilder.GetXMLFromAssets(Stage.gameGL(), _fileNameScript);
			
		}else {

			// Any file the downloader reports as missing stops the chain here, and the player
			// waits on the retry popup.
			if(_sp_downloader.downloader().hasNotFileExist()==true) {
				UIPop pop = UIPop.NotifyToStage(UIText.Download_error_for_retry());
				_eventManager.AddEventListener(pop, "OnDispose", EFOnDownload_error_retry_4_script);				
				return;
			}
			
			ClearDownloader();
			String[] arr_p_n = GAppPath.GetPathAndFileName(_fileNameScript); //오프라인
			String sPath = arr_p_n[0];			
			String sFileName = arr_p_n[1];
			xml_script = GXMLBuilder.GetXMLFromES(sPath, sFileName); //오프라인			
			
		}
		
		// A null XML ends the chain silently: no file download and no UI, leaving only the mask.
		if(xml_script==null) {
			return;
		}else {
			// Must come before StartDownload_Files, which reads _files_download.
			SetTalkXML(xml_script);
			
			StartDownload_Files();							
		}
	}
	
	private EventFunction EFOnDownload_error_retry_4_files = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);				
			StartDownload_Files();
		}
	};
	protected void StartDownload_Files() {
		ClearDownloader();
		Log("LTTalkPlayer", "StartDownload_Files . files length : " + (_files_download == null ? 0 : _files_download.length));
		// A null or empty list skips downloading and goes straight to the talk UI.
		if(_files_download==null || _files_download.length<=0) {
			StartTalkPlay();
		}else {
						
			_sp_downloader = LTDownloadDisplayMini.New(LTWeb.PATH_RESOURCE);
			addChild(_sp_downloader);

			_eventManager.AddEventListener(_sp_downloader, "OnDownLoadComplete", EFOnDownloadCompleteFiles);
			
			int iLen = _files_download.length;
			// Every name is queued on the same downloader, so one OnDownLoadComplete handler
			// covers the whole batch.
			for(int i=0;i<iLen;i++) _sp_downloader.downloader().AddFile(_files_download[i]); 		

			_sp_downloader.StartDownload();											
		}
	}
	private EventFunction EFOnDownloadCompleteFiles = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			OnDownloadCompleteFiles();
		}
	};
	private void OnDownloadCompleteFiles() {
		// Retrying calls StartDownload_Files, which disposes this downloader and re-queues the
		// full list, not only the missing files.
		if(_sp_downloader.downloader().hasNotFileExist()==true) {
			UIPop pop = UIPop.NotifyToStage(UIText.Download_error_for_retry());
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDownload_error_retry_4_files);			
		}else {
			StartTalkPlay();
		}
	}
	/**
	 * Removes all listeners registered on the downloader before disposing it. When it is already
	 * null, only the assignment runs.
	 */
	private void ClearDownloader() {
		if(_sp_downloader!=null) {
			_eventManager.RemoveEventListener(_sp_downloader);
			_sp_downloader.Dispose();
		}
		_sp_downloader=null;
	}

	
	/**
	 * Lays out the dialogue UI at fixed coordinates on a 1024-wide layout, passes it to
	 * SetPlayerUI, then starts the talk. The text panel sits at y 420 with height 206, the next
	 * button covers that same area, and the skip button is at the top right.
	 */
	private void StartTalkPlay() {
		ClearDownloader();
		
		
		Sprite sp_bg_text = Sprite.New_2();
		FLBitmap bg_text = FLBitmap.NewWithFile("ui/common/bg_black.jpg", true);
		// The black image is scaled to 1024 by 206 and drawn at 70% opacity behind the text.
		bg_text.alpha = 0.7f;
		bg_text.SetScaleForW(1024);
		bg_text.SetScaleForH(206);
		bg_text.SetXY(0, 420);
		sp_bg_text.addChild(bg_text);
		
		FLBitmap bg_text_ilne = FLBitmap.NewWithFile("ui/common/chat_line.png", true);
		bg_text_ilne.SetXY(49, 464);
		sp_bg_text.addChild(bg_text_ilne);
		
		SimpleButton btn_next = SimpleButton.New_3();
		btn_next.SetXY(0, 420);
		Sprite sp = Sprite.New_2();
		int w_btn = 1024;
		int h_btn = 206;		
		// An empty sprite sized 1024 by 206 serves as the button's only shape, so a tap anywhere
		// on the text panel counts as next. The over values of 2.0 brighten it.
		sp.width = w_btn;
		sp.height = h_btn;
		btn_next.SetObjectSingle(sp, 1.0f);
		btn_next.rgb_over_r = 2.0f;
		btn_next.rgb_over_g = 2.0f;
		btn_next.rgb_over_b = 2.0f;
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/next.png", true);
		bm.x = 405; bm.y = 605;
		FLBitmap bm_touch_help = bm;
		// An 80-long repeating motion takes alpha to 0.5 over steps 0 to 40, then back to 1 over
		// steps 40 to 80, so the next icon blinks.
		GMotion motion = GMotion.New(bm, 60 * 1 + 20, false);
		motion.SetMotionAlpha(0.5f, 0, 0, 40);
		motion.SetMotionAlpha(1f, 0, 40, 40);
		motion.isRepeat = true;
		
		
		
		SimpleButton btn_skip = ButtonNormal.New(UIText.Text_Skip());
		btn_skip.SetScales( 0.9f);
		btn_skip.SetXY(840, 4);		
		
		
		TextField tf_name = TextField.NewWith(256, 64, null, 0, 30, 0xFFF1E9CC);
		tf_name.SetXY(50, 428);
		
		
		Sprite sp_text = Sprite.New_2();
		sp_text.SetXY(50, 471);
		
		// The dialogue text color is the same as the name field's color.
		SetPlayerUI(sp_bg_text, btn_next, bm_touch_help, sp_text, null, tf_name, btn_skip, 0xFFF1E9CC, 2, 910);		
		
		StartTalk();
	}
	
	public void DisplayAppear() {
		// Starts fully black and tints back to normal color over a 30-long motion.
		SetRGB(0,0,0);
		GMotion motion = GMotion.New(this, 30, false);
		motion.SetMotionColorRGB(1.0f, 1.0f, 1.0f, 0);
	}
	public void DisposeWithAnimate() {
		// Over a 40-long motion, the color goes to black during the first 20 steps and alpha goes
		// to 0 during the last 20.
		GMotion motion = GMotion.New(this, 40, true);
		motion.SetMotionColorRGB(0.0f, 0, 0, 0, 0, 20);
		motion.SetMotionAlpha(0f, 0, 20, 20);
	}
	
	
	@Override
	protected void AddText(String s) {
		super.AddText(s);
		
		// The loop sound plays only when neither skip mode nor fast text is on.
		if (isSkipMode()==false) {
			if (isFastText()==false) {
				Stage.SoundPlay("snd/loop.ogg",true, 1f);
			}
		}
	}
	
	
	
	@Override
	protected TextField CreateTextField() {
		return TextField.NewWith(0, 0, null, 0, 31, _display_text_color);
	}
	
	@Override
	protected DisplayObject CreateCharacter(String value_of_chr, String name_of_object) {
		LTCakeSprite sp_cake = null;
		try{
			
			String[] arr_strings = value_of_chr.split("/");
			String s_code = arr_strings[0];
			
			long cd_cake = 0;
			if(s_code.contains("CAKE")) {
				cd_cake = Long.parseLong(s_code.replace("CAKE", ""));
			}else if(s_code.contains("USER")) {
				cd_cake = LTUser.CD_CAKE_LEV;
			}
			
			LTImageCake cake = LTImageCake.GetInstance(LTNoxData.ConvertCakeSkin(cd_cake));
			if(cake!=null)sp_cake = LTCakeSprite.New(cake);		
			
			
			if(sp_cake==null) {
			}else {

				FLBitmapGixCake gcake = sp_cake.GetGixCake();
				if(gcake!=null) {
					// Turns off touch-driven acceleration and gravity on the cake while it is
					// shown in the talk.
					gcake.isUseTouchMotionAccel = false;
					gcake.isUseTouchMotionGravity = false;
				}
				
				int iPersonIndex = 1;
				int iMaxPerson = 1;
				
				// With one part, the defaults of index 1 and max 1 centre the character.
				if (arr_strings.length == 1) {
					
				}
				else if (arr_strings.length == 2) {
					//정보추가 x/2
					try {
						
						
						// With two parts, four slots are assumed. For example "CAKE12/3" gives
						// index 3 of 4.
						iPersonIndex = Integer.parseInt(arr_strings[1]);						
						iMaxPerson = 4;
						
					} catch (Exception e) {
						e.printStackTrace();
						iPersonIndex = 1;
						iMaxPerson = 1;
					}						
				}
				else if (arr_strings.length >= 3) {
					//정보추가 1/4
					
					try {
						iPersonIndex = Integer.parseInt(arr_strings[1]);						
						iMaxPerson = Integer.parseInt(arr_strings[2]);
					} catch (Exception e) {
						e.printStackTrace();
						iPersonIndex = 1;
						iMaxPerson = 1;
					}						
				}	
				// There are iMaxPerson+1 gaps, and the character sits at gap index. If uiWidth
				// were 1024, "CAKE12/2/4" would give 1024/5 = 204, so x = 408. A max of -1 divides
				// by zero, and the outer catch returns the sprite unpositioned.
				int iTerm = Stage.uiWidth / (iMaxPerson + 1);
				int iLocate = iPersonIndex;
				
				sp_cake.x = iTerm * iLocate;
				sp_cake.y = Stage.uiHeight / 2;
				sp_cake.name = name_of_object;
				
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		
		return sp_cake;
		
	}
	@Override
	protected void FocusToChr(String obj_chr_name) {
		// Does nothing for a null or empty name, or when no character object with that name has a
		// parent.
		if (obj_chr_name == null || obj_chr_name.length() <= 0) return;
		
		DisplayObject dp = GetDisplayObject("chr", obj_chr_name);
		if (dp != null && dp.parent != null) {
			// Brings the speaking character to the front and, for cakes, gives it an acceleration
			// jolt.
			dp.parent.setChildIndexToFront(dp);
			
			if(dp instanceof LTCakeSprite) {
				LTCakeSprite sp_cake = (LTCakeSprite)dp;
				FLBitmapGixCake gcake = sp_cake.GetGixCake();
				if(gcake!=null) gcake.MotionAccel(200, -200, 0.5f);
			}
		}
		
	}
		
	@Override
	protected TalkUISelection CreateSelectionUI(String sTitle, int count, String[] select_texts, int[] indexs) {
		LTTalkSelection rlt = LTTalkSelection.New();
		rlt.SetSelection(sTitle, count, select_texts, indexs);
		return rlt;
	}
	@Override
	protected int RunScriptActCustom(String custom) {
		// The base result is ignored. The return value is this command's wait: 20 for SCREENON and
		// SCREENOFF, 90 for FULLTEXT, and 0 otherwise, including after failed parses.
		super.RunScriptActCustom(custom);
		if(custom==null) {
			return 0;
		}else {
			// each command is followed by one separator character before its arguments
			if(custom.startsWith("BATTLE")) {
				try {
					// For example "BATTLE:MSET5/3" gives set 5 and flag 3. A bad format is
					// silently ignored and nothing is dispatched.
					String s_custom = custom.substring("BATTLE".length() + 1);
					String[] arr_s_custom = s_custom.split("/");
					
					long cd_monster_set = Long.parseLong(arr_s_custom[0].replace("MSET", ""));
					long flag_for_update = Long.parseLong(arr_s_custom[1]);
					
					dispatchEventWithObject(EVENT_INVOKE_BATTLE, new long[] {cd_monster_set,flag_for_update});
				}catch(Exception e) {
					
				}
			}else if(custom.startsWith("FLAG")) {
				try {
					
					String s_custom = custom.substring("FLAG".length() + 1);
					// For example "FLAG:7" dispatches 7.
					long flag_for_update = Long.parseLong(s_custom);					
					dispatchEventWithLong(EVENT_SET_FLAG, flag_for_update);
					
				}catch(Exception e) {
					
				}

			}else if(custom.startsWith("SCREENON")) {
				// Three images begin past the right edge, at x 1024, 1152 and 1280 (the last one
				// mirrored), and slide via SetMotionX. They are grouped as sc_change so SCREENOFF
				// can find them. The command returns 20 even when the pop layer is missing.
				Sprite layer = GetLayer("pop");
				if(layer!=null) {
					Sprite sp = Sprite.New_2();
					sp.name = "sc_change";
					FLBitmap bm = FLBitmap.NewWithFile("images/eff/screen_change_head.png",true);
					bm.x = 1024;
					sp.addChild(bm);
					GMotion motion = GMotion.New(bm, 20, false);
					motion.SetMotionX(-128,-0.90f, 0, 10);

					bm = FLBitmap.NewWithFile("images/eff/fs_black.png",true);
					bm.x = 1152;
					sp.addChild(bm);
					motion = GMotion.New(bm, 20, false);
					motion.SetMotionX(0,-0.90f, 0, 10);

					bm = FLBitmap.NewWithFile("images/eff/screen_change_head.png",true);
					bm.x = 1280;
					bm.scaleX = -1.0f;
					sp.addChild(bm);
					motion = GMotion.New(bm, 20, false);
					motion.SetMotionX(1152,-0.90f, 0, 10);

					layer.addChild(sp);					
					
				}
				return 20;
			}else if(custom.startsWith("SCREENOFF")) {
				
				// Moves the sc_change group found in the pop layer. If none is found, it just
				// returns 20.
				DisplayObject sc_change = GetDisplayObject("pop", "sc_change");
				if(sc_change!=null) {					
					GMotion motion = GMotion.New(sc_change, 20, true);
					motion.SetMotionX(-1152,-0.90f);
				}
				return 20;
				
			}else if(custom.startsWith("MUSCOPY")) {
				try {
					String s_custom = custom.substring("MUSCOPY".length() + 1);
					// Passes everything after the separator to PopMusicCopy.DisplayCopy.
					PopMusicCopy.DisplayCopy(s_custom);
				}catch(Exception e) {
					
				}
			}else if(custom.startsWith("FULLTEXT")) {
				try {
					
					// Shows a full-screen dark overlay with wrapped white text at y 292. Over a
					// 122-long motion, alpha rises to 1 over steps 0 to 20, then falls to 0 from
					// step 92 over 30 steps. The command returns 90, less than the motion length.
					String s_custom = custom.substring("FULLTEXT".length() + 1);
					Sprite sp = Sprite.New_2();
					FLBitmap bm = FLBitmap.NewWithFile("images/eff/fs_black.png",true);
					bm.scaleX = 1.1f; bm.scaleY = 1.1f;
					bm.SetXY(-100, -50);
					sp.addChild(bm);
					
					TextField tf = TextField.NewWith(1024,128, null, 1, 63, 0xFFFFFFFF);
					tf.isWrap = true;
					tf.EnableShadow(10, 0, 0, 0xFFFFFFBE);
					tf.SetText(s_custom);
					tf.SetXY(0,292);
					sp.addChild(tf);
					
					sp.alpha = 0;
					this.addChild(sp);
					
					GMotion motion = GMotion.New(sp, 60*2+2, true);					
					motion.SetMotionAlpha(1, 0, 0, 20);
					motion.SetMotionAlpha(0, 0, 60*1+32, 30);
					return 60*1+30;
					
				}catch(Exception e) {
					
				}
			}
			
		}
		// Also reached by a MUSCOPY command and by a FULLTEXT that throws.
		return 0;
		
	}
	

}
