/*
 * Runs the app's startup sequence as a frame-driven sprite: a timed splash image, then a title
 * screen, then a server version check, a config download, and finally the login window.
 * OnEnterFrame counts frames to move from splash to title and from title to the version request.
 * OnWebLoaderResult parses the reply, publishes server hosts into static fields of other classes,
 * and then shows an update dialog, closes with a message, or moves on to the config step.
 * CheckConfig, StartDownLoadConfig and OnDownLoadConfigComplete form a retry loop that ends in
 * SetGameConfig, which feeds the parsed XML to the data classes, builds the menu buttons and shows
 * the login window, whose success is re-dispatched as EVENT_LOGIN_OK with a boolean.
 */
package com.melrelio.unleashed.thai.fl.initial;

import Gix.Net.Web.WebLoader;
import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLBuilder;
import Gix.Xml.GXMLConvert;
import Gix.android.GAppPath;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.android.resourceSimple.GRscSimple;
import Gix.util.GZip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import com.melrelio.unleashed.thai.LTWeb;
import com.melrelio.unleashed.thai.element.data.LTBuff;
import com.melrelio.unleashed.thai.element.data.LTChrData;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.element.data.LTMarker;
import com.melrelio.unleashed.thai.element.data.LTNoxCompose;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinData;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.element.data.LTWorld;
import com.melrelio.unleashed.thai.element.quest.LTDLCData;
import com.melrelio.unleashed.thai.element.sys.LTFileETC;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.element.sys.LTScriptMC;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMenus;
import com.melrelio.unleashed.thai.fl.common.dl.LTDownloadDisplayMini;
import com.melrelio.unleashed.thai.fl.common.localfile.LTFileOption;
import com.melrelio.unleashed.thai.fl.initial.login.WinLogin;
import com.melrelio.unleashed.thai.fl.pop.goption.PopGameOption;
import com.melrelio.unleashed.thai.fl.text.LTSysMsg;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTPolicy;
import com.melrelio.unleashed.thai.service.LTSystemCheck;
import com.galridex.noco.GMTWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class LoadingApp extends Sprite
{
	private final String LOG_TAG = "LoadingApp";
	
	/**
	 * Same as New, but typed as Sprite for callers that only need the display type.
	 */
	public static Sprite New_2(  )
	{
		return New(  );
	}
	
	/**
	 * The protected constructor does nothing and init runs only here, after construction, so
	 * instances come from New or New_2.
	 */
	public static LoadingApp New(  )
	{
		LoadingApp  rlt = new LoadingApp(  );
		rlt.init(  );
		return rlt;
	}
	
	protected LoadingApp(  )
	{
	}
	
	@Override
	public void Dispose(  )
	{
		// Besides the base cleanup, disposes the mini download display if a config download is
		// still showing, and drops the message field and several handler references.
		super.Dispose(  );
		
		if( _dp_dl_mini != null )
			_dp_dl_mini.Dispose(  );
		_dp_dl_mini = null;
		
		_tf_msg = null;
		
		EFOnClickGameOption = null;
		EFOnClickStartGame = null;
		EFOnClickGameNotice = null;
		EFOnLoginOk = null;
	}
	
	@Override
	protected void init(  )
	{
		super.init(  );
		// Needed before any listener is registered: StartDownLoadConfig, EFOnDownloadComplete and
		// DisplayLogin call _eventManager without a null check.
		EnableEventManager(  );
		
		GAppPath.InitClass( Stage.gameGL(  ), "" );
		// Class-wide defaults, set before any text field or button in this flow is created.
		TextField.defaultFont = Typeface.createFromAsset( Stage.gameGL(  ).getAssets(  ), "fonts/SeoulNamsan.ttf" );
		SimpleButton.__soundDown_default = "snd/sfx_btn.ogg";
		
		// 110 frames of splash. While this counter is positive, OnEnterFrame never reaches the
		// version branch, whose own counter is armed only by DisplayTitleScreen.
		_count_display_warning = 110;
		FLBitmap    bm;
		GMotion 	motion;
		
		bm = FLBitmap.NewWithFile( "images/first_screen.png", true );
		addChild( bm );
		bm.alpha = 0;
		// The splash motion spans the same 110 frames as the countdown, so the splash animation
		// and the countdown end together.
		motion = GMotion.New( bm, _count_display_warning, true );
		motion.SetMotionAlpha( 1, 0, 0, 40 );
		motion.SetMotionAlpha( 0, 0, 90, 20 );
	}
	
	private int							_count_display_warning;
	private void DisplayTitleScreen(  )
	{
		// The whole sprite, splash included, is made invisible and faded back in as the title
		// layers are added.
		alpha = 0;
		GMotion.New( this, 60, false ).SetMotionAlpha( 1, 0, 0, 30 );
		FLBitmap  bm;
		GMotion motion;
		TextField   tf;
		
		bm = FLBitmap.NewWithFile( "loading/bg_title.jpg", true );
		bm.isRemoveTextureAtDispose = true;
		addChild( bm );
		
		bm = FLBitmap.NewWithFile( "loading/img_lev.png", true );
		bm.SetXY( 267, 80 );
		bm.isRemoveTextureAtDispose = true;
		addChild( bm );
		bm.alpha = 0;
		motion = GMotion.New( bm, 60, false );
		motion.SetMotionAlpha( 1, 0, 0, 30 );
		motion.SetMotionColorRGB( 2, 2, 2, 0, 0, 30 );
		motion.SetMotionColorRGB( 1, 1, 1, 0, 46, 12 );
		// The delays stagger the two images: the level image starts 30 frames in and the logo 45.
		motion.SetDelay( 30 );
		
		bm = FLBitmap.NewWithFile( "loading/img_logo.png", true );
		bm.SetXY( 192, 76 );
		bm.isRemoveTextureAtDispose = true;
		addChild( bm );
		bm.alpha = 0;
		motion = GMotion.New( bm, 60, false );
		motion.SetMotionAlpha( 1, 0, 0, 30 );
		motion.SetMotionColorRGB( 2, 2, 2, 0, 0, 30 );
		motion.SetMotionColorRGB( 1, 1, 1, 0, 46, 12 );
		motion.SetDelay( 45 );
		
		// Mask for the logo only, since bm now holds the logo. It starts at zero width at the
		// horizontal centre of the UI and grows to full scale while moving to x 192, the logo's
		// own x. Its 45-frame delay matches the logo's.
		DisplayObject mask = DisplayObject.CreateWithSize( 640, 647 );
		mask.SetXY( Stage.uiWidth / 2, 0 );
		addChild( mask );
		bm.mask = mask;
		mask.scaleX = 0;
		motion = GMotion.New( mask, 15, false );
		motion.SetMotionScaleX( 1, 0.95f );
		motion.SetMotionX( 192, 0.95f );
		motion.SetDelay( 45 );
		
		tf = TextField.NewWith( 1024, 60, null, 1, 36, 0xFFFFFFFF );
		tf.SetXY( 0, 450 );
		tf.EnableGradientSimple( 0xFFDFFFFB, 0xFF99EBFF );
		tf.EnableStroke( 6, 0xCC1B242B );
		addChild( tf );
		// The message field exists only from here on; SetMsg called before the title screen does
		// nothing.
		_tf_msg  = tf;
		
		LTFileOption option = LTFileOption.New( Stage.gameGL(  ) );
		// Stored game options are applied before the title music starts.
		option.ApplyGameOption(  );
		Stage.MusicPlay( "snd/BGM_title_whale.ogg", true, 1.0f );
		
		// Arms the second countdown: 80 frames after the title screen appears, OnEnterFrame sends
		// the version request.
		_count_load_version = 80;
		_has_load_version   = false;
	}
	
	
	private TextField   _tf_msg;
	protected void SetMsg( String msg )
	{
		if( _tf_msg != null ) _tf_msg.SetText( msg );
	}
	
	private int     _count_load_version;
	private boolean _has_load_version;
	@Override
	public void OnEnterFrame(  )
	{
		super.OnEnterFrame(  );
		
		// Two chained countdowns. Frames 1 to 110 run the splash, and the 110th calls
		// DisplayTitleScreen. The next 80 frames count down _count_load_version, and the 190th
		// sends the version request. After that, _has_load_version keeps both branches idle.
		if( _count_display_warning > 0 )
		{
			_count_display_warning--;
			if( _count_display_warning <= 0 )
				DisplayTitleScreen(  );
		}
		else if( _has_load_version == false )
		{
			--_count_load_version;
			if( _count_load_version <= 0 )
			{
				_has_load_version = true;
				// Shows a status text in the message field, then sends the request.
				SetMsg( "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e48\u0e19\u0e2d\u0e22\u0e39\u0e48" );
				LoadVersion(  );
			}
		}
	}
	
	/**
	 * Endpoint used by LoadVersion. Its XML reply carries the server lists, config file names,
	 * policy, emergency and version data parsed in OnWebLoaderResult.
	 */
	private final String URL_CHECK_VERSION = "http://gateway.example/web/LT/VersionCheck.ashx";
	protected void LoadVersion(  )
	{
		// The counter rises before each send. The first two calls each send a request; the third,
		// after two unparsable replies, finds 3 > 2 and ends the app with a message.
		_retryCount_loadVersion++;
		if( _retryCount_loadVersion > 2 )
		{
			Stage.FinishWithMessage( "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e48\u0e19\u0e44\u0e14\u0e49!  \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e2d\u0e34\u0e19\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e17\u0e35\u0e48\u0e43\u0e0a\u0e49\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d" );
		}
		else
		{
			WebLoader loader;
			loader = new LTWebLoader(  );
			// The loader index is kept so OnWebLoaderResult can tell this reply from other web
			// results; a retry overwrites it with the new loader's index.
			_loaderIndex_version = loader.loaderIndex;
			loader.Set( URL_CHECK_VERSION, "" );
			Stage.AddWebLoader( loader );
		}
	}
	
	private long    	_loaderIndex_version;
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		
		// Results from other loaders are left to the base handler only.
		if( wlr.loader_index == _loaderIndex_version )
		{
			wlr.CreateXML(  );
			// A reply that does not parse as XML counts as a failed attempt and retries through
			// LoadVersion's counter.
			if( wlr.xml == null )
			{
				LoadVersion(  );
			}
			else
			{
				Node txRoot  = wlr.xml;
				
				//  Get Server List
				String  		DOMAIN_SERVER = GetRandomFromNodes(GXMLConvert.SelectSingleNode( txRoot, "serverlist" ), "server", "path");
				//  Get config server list
				DOMAIN_CONFIG_SERVER = GetRandomFromNodes(GXMLConvert.SelectSingleNode( txRoot, "configServerList" ), "server", "path");
				//  Get download list
				String  		DOMAIN_DOWNLOAD_SERVER = GetRandomFromNodes(GXMLConvert.SelectSingleNode( txRoot, "downloadServers" ), "server", "path");
				
				// Published into static fields of other classes, where other code reads them. A
				// missing or empty list yields an empty string here, not null.
				LTWebLoader.DOMAIN_SERVER = DOMAIN_SERVER;
				LTWeb.PATH_RESOURCE = DOMAIN_DOWNLOAD_SERVER;
				
				Node	txGameData;
				txGameData = GXMLConvert.SelectSingleNode( txRoot, "gamedata" );
				// Names of the config file and its zip. CheckConfig deletes both, and
				// StartDownLoadConfig fetches the zip.
				FILENAME_CONFIG     = GXMLConvert.ToString( txGameData, "filename");
				FILENAME_CONFIG_ZIP = GXMLConvert.ToString( txGameData, "filenameZip");
				
				//  E.M.E.R.G.E.N.C.Y
				Node      tx_emergency;
				tx_emergency = GXMLConvert.SelectSingleNode( txRoot, "emergency" );
				// A non-empty value here later makes SetGameConfig add the emergency button.
				if( tx_emergency != null ) URL_EMERGENCY = GXMLConvert.GetNodeValue( tx_emergency );
				
				//  get POLICY
				Node  txPolicy;
				txPolicy   = GXMLConvert.SelectSingleNode( txRoot, "policy" );
				if( txPolicy != null )
				{
					LTPolicy.URL_POLICY_GAME = GXMLConvert.ToString( txPolicy, "gameURL" );
					LTPolicy.URL_POLICY_PURCHASE = GXMLConvert.ToString( txPolicy, "purchaseURL" );
				}
				
				//  App Version Check
				Node      txVersion;
				txVersion  = GXMLConvert.SelectSingleNode( txRoot, "appversion" );
				if( txVersion != null )
				{
					String version     = GXMLConvert.ToString( txVersion, "version"      );
					String downloadURL = GXMLConvert.ToString( txVersion, "downloadURL" );
					// Exact string comparison with APP_VERSION: any different value, higher or
					// lower, offers the update, but only when a download URL is given. Otherwise
					// the flow continues as if the app were up to date.
					if( version.equals( APP_VERSION ) == false && downloadURL.length( ) > 0 )
					{
						_downloadURL_newVersion = downloadURL;
						//  Display new Version
						Stage.gameGL(  ).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DisplayUpdate(  );
							}
						});
					}
					else
					{
						//  CheckingMC
						LTSystemCheck syscheck = new LTSystemCheck( txRoot );
						// LTSystemCheck reads the same reply. When isChecking is set, the app
						// closes with its message; otherwise the update-today flag is kept for the
						// notice button and the config step starts.
						if( syscheck.isChecking )
						{
							Stage.FinishWithMessage( syscheck.GetCheckingMessage(  ) );
						}
						else
						{
							_is_update_today = syscheck.isUpdateToday;
							CheckConfig(  );
						}
					}
				}
			}
		}
	}
	
	private String URL_EMERGENCY = "";
	private String DOMAIN_CONFIG_SERVER = "";
	
	/**
	 * Fixed text for the label that SetGameConfig places under the menu.
	 */
	private final String SERVER_NAME = "Server : Asia Region - Thailand (United)";
	private boolean _is_update_today   = false;
	/**
	 * Compared verbatim with the version attribute of the reply.
	 */
	private final String APP_VERSION 		= "1.22";
	private int 				_retryCount_loadVersion = 0;
	private String  		_downloadURL_newVersion = "";
	
	private void DisplayUpdate(  )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( Stage.gameGL(  ) );
		builder.setMessage( "\u0e21\u0e35\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e48\u0e19\u0e43\u0e2b\u0e21\u0e48\n\u0e08\u0e30\u0e14\u0e32\u0e27\u0e19\u0e4c\u0e42\u0e2b\u0e25\u0e14\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e48\u0e19\u0e43\u0e2b\u0e21\u0e48\u0e15\u0e2d\u0e19\u0e19\u0e35\u0e49\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48?" );
		// Not cancelable, so the user must pick a button. Both buttons finish the activity; the
		// positive one first opens the download URL through an ACTION_VIEW intent.
		builder.setCancelable( false );
		builder.setPositiveButton( "\u0e2d\u0e37\u0e21", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OnClickYesDownload(  );
				Stage.gameGL(  ).finish(  );
			}
		});
		builder.setNegativeButton( "\u0e44\u0e21\u0e48\u0e40\u0e2d\u0e32\u0e15\u0e2d\u0e19\u0e19\u0e35\u0e49", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel(  );
				Stage.gameGL(  ).finish(  );
			}
		});
		builder.create(  ).show(  );
	}
	
	private void OnClickYesDownload(  )
	{
		Stage.gameGL(  ).startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( _downloadURL_newVersion )) );
	}
	
	private String FILENAME_CONFIG     = "";
	private String FILENAME_CONFIG_ZIP = "";
	private void CheckConfig(  )
	{
		//  Delete cache config file
		boolean bZip,bConfig;
		// Both cached files are deleted before every attempt, so a file left by an earlier run or
		// a failed attempt is never read as the new config. delete returns false when a file is
		// absent, and that is only logged.
		File    configZipFileForDelete = new File( GAppPath.PATH_APP, FILENAME_CONFIG_ZIP );
		bZip = configZipFileForDelete.delete(  );
		File    configFileForDelete = new File( GAppPath.PATH_APP, FILENAME_CONFIG );
		bConfig = configFileForDelete.delete(  );
		Log( LOG_TAG, "Delete prev config file. bZip : " + bZip + " / b :" + bConfig + " / filePath : " + GAppPath.PATH_APP + FILENAME_CONFIG );
		
		// _config_retry grows only on failure in OnDownLoadConfigComplete. Downloads therefore run
		// with counts 0 through 10, eleven attempts, and the twelfth call ends the app.
		if( _config_retry > 10 )
		{
			Stage.FinishWithMessage( "\u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32\u0e04\u0e48\u0e32\u0e40\u0e23\u0e34\u0e48\u0e21\u0e15\u0e49\u0e19\u0e02\u0e2d\u0e07\u0e40\u0e01\u0e21\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27\n\u0e2d\u0e36\u0e14\u0e2d\u0e31\u0e14\u0e2b\u0e19\u0e48\u0e2d\u0e22\u0e19\u0e30\u0e41\u0e15\u0e48, \u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e35\u0e2a\u0e15\u0e32\u0e23\u0e4c\u0e17\u0e40\u0e01\u0e21\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07" );
		}
		else
		{
			StartDownLoadConfig(  );
		}
	}
	private int     _config_retry = 0;
	
	
	
	private LTDownloadDisplayMini           _dp_dl_mini;
	private void StartDownLoadConfig(  )
	{
		// On a retry, the previous mini display is removed with its animation before a new one is
		// made for the config server.
		if( _dp_dl_mini != null ) _dp_dl_mini.DisposeWithAnimate(  );
		_dp_dl_mini = null;
		
		_dp_dl_mini = LTDownloadDisplayMini.New( DOMAIN_CONFIG_SERVER );
		addChild( _dp_dl_mini );
		GRscSimple dl = _dp_dl_mini.downloader(  );
		dl.AddFile( FILENAME_CONFIG_ZIP );
		// The completion listener is registered before the download starts, so the event cannot
		// arrive unheard.
		_eventManager.AddEventListener( _dp_dl_mini, "OnDownLoadComplete", EFOnDownloadComplete );
		_dp_dl_mini.StartDownload(  );
	}
	
	private EventFunction   EFOnDownloadComplete = new EventFunction(  )
			{
				@Override
				public void OnEvent(Event e) {
					// Listeners on the mini display are removed before handling, so each download
					// leads to one completion step.
					_eventManager.RemoveEventListener( e.currentTarget );
					OnDownLoadConfigComplete(  );
				}
			};
	
			
	private void OnDownLoadConfigComplete(  )
	{
		// Success is judged only by whether the unzipped config file exists and parses, not by the
		// completion event itself.
		GZip.Unzip( GAppPath.PATH_APP + "/" + FILENAME_CONFIG_ZIP );
		//  Read XML
		String[]    arr_filePath = GRscSimple.ParseFilePathInApp( FILENAME_CONFIG );
		// ParseFilePathInApp splits the name into directory (index 0) and file name (index 1).
		String      s_real_path  = arr_filePath[ 0 ];
		String      s_real_filename = arr_filePath[ 1 ];
		boolean bExist = GRscSimple.CheckFileExist( s_real_path, s_real_filename );
		Node    root = null;
		if( bExist ) root = GXMLBuilder.GetXMLFromES( s_real_path, s_real_filename );
		
		if( root != null )
		{
			SetGameConfig( root );
		}
		else
		{
			// A missing or unreadable file counts as one failure and loops back through
			// CheckConfig, which deletes the files and downloads again.
			_config_retry++;
			CheckConfig(  );
		}
	}
	
	public void SetGameConfig( Node root )
	{
		Log( LOG_TAG, "SetGameConfig" );
		
		// Public, so an already parsed root can also be passed in; any remaining download display
		// is removed first.
		if( _dp_dl_mini != null ) _dp_dl_mini.DisposeWithAnimate(  );
		_dp_dl_mini = null;
		
		//  .  .  .  .  .  .  .  Parse Config.  .  .  .  .  .  .  .  .  .  .  .  .  
		LTNoxData.InitClass( root );
		// The listed data classes are all initialised from the same config root.
		LTNoxCompose.InitClass( root );
		LTNoxSkinData.InitClass( root );
		LTMarker.InitClass( root );
		
		LTChrData.InitClass( root );
		LTSysMsg.InitClass( root );
		LTSkill.InitClass( root );
		LTBuff.InitClass( root );
		LTItem.InitClass( root );
		LTDLCData.InitClass( root );
		
		LTTown.InitClass( root );
		LTWorld.InitClass( root );
		
		LTImageCake.InitClass( root );
		LTFileETC.InitClass( root );
		LTScriptMC.InitClass( root );
		
		GMotion 	motion; 
		// The message field pulses between half and full opacity on a repeating 75-frame motion.
		motion = GMotion.New( _tf_msg, 75, false );
		motion.SetMotionAlpha( 0.5f, 0, 0, 15 );
		motion.SetMotionAlpha( 1, 0, 30, 15 );
		motion.isRepeat = true;
		SetMsg( UIText.Login_touch_screen(  ) );
		
		ButtonMenus     btn;
		btn = ButtonMenus.New( FLBitmap.NewWithFile( "ui/menu/ic_option.png", true ), UIText.Menus_option(  ), 0 );
		// The option button starts at x 1004 and is moved toward x 804.
		btn.SetXY( 1004, 554 );
		// Handlers are attached only when the event manager exists, which init ensures.
		if( _eventManager != null ) _eventManager.AddEventListener( btn, "OnClick", EFOnClickGameOption );
		addChild( btn );
		GMotion.New( btn, 10, false ).SetMotionX( 804, 0.9f );
		
		// The emergency button appears only when the version reply had a non-empty emergency
		// value. It sits 100 units above the notice button (y 454 against 554) and flashes with a
		// reddish tint on a repeating 30-frame loop.
		if( URL_EMERGENCY != null && URL_EMERGENCY.length( ) > 0 )
		{
			btn = ButtonMenus.New( FLBitmap.NewWithFile( "ui/menu/ic_notice.png", true ), UIText.Menus_emergency(  ), 0 );
			btn.SetXY( -395, 454 );
			if( _eventManager != null ) _eventManager.AddEventListener( btn, "OnClick", EFOnClickEmergency );
			addChild( btn );
			GMotion.New( btn, 10, false ).SetMotionX( 5, 0.9f );
			//  flash
			motion = GMotion.New( btn, 30, false );
			motion.isRepeat = true;
			motion.SetMotionColorRGB( 1, 0.5f, 0.5f, 0, 0, 10 );
			motion.SetMotionColorRGB( 1, 1, 1, 0, 20, 10 );
		}
		
		btn = ButtonMenus.New( FLBitmap.NewWithFile( "ui/menu/ic_notice.png", true ), UIText.Menus_notice(  ), 0 );
		btn.SetXY( -395, 554 );
		if( _eventManager != null ) _eventManager.AddEventListener( btn, "OnClick", EFOnClickGameNotice );
		addChild( btn );
		GMotion.New( btn, 10, false ).SetMotionX( 5, 0.9f );
		
		// When the system check set the update-today flag, the notice button blinks in alpha and
		// brightness on a repeating loop.
		if( _is_update_today )
		{
			motion = GMotion.New( btn, 30, false );
			motion.isRepeat = true;
			motion.SetMotionAlpha( 0.5f, 0, 0, 10 );
			motion.SetMotionAlpha( 1, 0, 20, 10 );
			motion.SetMotionColorRGB( 2, 2, 2, 0, 0, 10 );
			motion.SetMotionColorRGB( 1, 1, 1, 0, 20, 10 );
		}
		
		TextField   tf;
		tf = TextField.NewWith( 512, 60, null, 2, 24, 0xFFFFFFFF );
		tf.SetXY( 292, 610 );
		tf.EnableGradientSimple( 0xFFDFFFFB, 0xFF99EBFF );
		tf.EnableStroke( 6, 0xCC1B242B );
		addChild( tf );
		tf.SetText( SERVER_NAME );
		
		
		SetMsg( "" );
		DisplayLogin(  );
	}
	
	private EventFunction   EFOnClickGameOption = new EventFunction(  )
	{
		public void OnEvent(Event e) {
			OnClickGameOption(  );
		}
	};
	/**
	 * Opens the game option popup as a child on top of this sprite.
	 */
	protected void OnClickGameOption(  )
	{
		PopGameOption pop = PopGameOption.New(  );
		addChild( pop );
	}
	
	private EventFunction   EFOnClickGameNotice = new EventFunction(  )
	{
		public void OnEvent(Event e) {
			OnClickGameNotice(  );
		}
	};
	protected void OnClickGameNotice(  )
	{
		// Opens a web view activity at the given path with an empty parameter table. All three
		// callbacks are empty, so the outcome has no effect here.
		GMTWebViewActivity.openWebView(Stage.gameGL(), 1, "/game/main/", new Hashtable<String, String>(), new GMTWebViewActivity.GMTWebEventListener() {
			@Override
			public void onSuccess(String type, int gmtStatus, JSONObject data) {}
			
			@Override
			public void onError(String type, int gmtStatus, JSONObject data) {}
			
			@Override
			public void onCancel() {}
		});
	}
	
	
	private EventFunction   EFOnClickEmergency = new EventFunction(  )
	{
		public void OnEvent(Event e) {
			OnClickEmergency( );
		}
	};
	protected void OnClickEmergency( )
	{
		// Uses the URL taken from the emergency node of the version reply.
		Stage.ViewWeb( URL_EMERGENCY );
	}
	
	private EventFunction   EFOnClickStartGame = new EventFunction(  )
	{
		public void OnEvent(Event e) {
			// Removes the listener and disposes the clicked button before showing the login
			// window, so one click starts login once.
			_eventManager.RemoveEventListener( e.currentTarget );
			//  Dispose Button
			e.currentTarget.Dispose(  );
			
			SetMsg( "" );
			DisplayLogin(  );
		}
	};
	
	public final String EVENT_LOGIN_OK = "OnLoginOK";
	private EventFunction   EFOnLoginOk = new EventFunction(  )
	{
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener( e.currentTarget );
			// Stays false for any target that is not a WinLogin. The result is re-dispatched as
			// EVENT_LOGIN_OK with that boolean for listeners on this sprite.
			boolean isOpeningView = false;
			if( e.currentTarget instanceof WinLogin )
			{
				WinLogin    login = (WinLogin)e.currentTarget;
				isOpeningView = login.isOpeningView(  );
			}
			dispatchEventWithBoolean( EVENT_LOGIN_OK, isOpeningView );
		}
	};
	
	//  Picks the attribute of a random child node; empty string when none found.
	private String GetRandomFromNodes( Node txParent, String nodesName, String attribName )
	{
		String rlt = null;
		if( txParent != null )
		{
			ArrayList<Node> arrServers = GXMLConvert.SelectNodes( txParent, nodesName );
			if( arrServers != null )
			{
				ArrayList<String> arrStrings = new ArrayList<String>(  );
				int iLen = arrServers.size(  );
				for( int i = 0; i < iLen; i++ )
				{
					String temp = GXMLConvert.ToString( arrServers.get( i ), attribName );
					if( temp.length(  ) > 0 ) arrStrings.add( temp );
				}
				if( arrStrings.size(  ) > 0 )
				{
					// A uniform choice among the non-empty values. For example, with three server
					// nodes and one empty path, the list holds two entries, and Math.random()
					// times 2, truncated, gives index 0 or 1.
					String sSelected = arrStrings.get( (int)( Math.random(  ) * arrStrings.size(  ) ) );
					rlt = sSelected;
				}
			}
		}
		// A null parent, no matching nodes, or only empty attributes all end here with an empty
		// string.
		if( rlt == null ) rlt = "";
		return rlt;
	}
	
	//  Start Displaying login.
	private void DisplayLogin(  )
	{
		// Adds the login window and listens for its "OnLoginOk" event, which EFOnLoginOk handles.
		WinLogin login = WinLogin.New(  );
		addChild( login );
		_eventManager.AddEventListener( login, "OnLoginOk", EFOnLoginOk );
	}
}
