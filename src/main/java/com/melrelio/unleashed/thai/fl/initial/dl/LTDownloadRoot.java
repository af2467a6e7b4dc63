/*
 * Runs the startup resource download and, when not in opening view, plays the prologue talk
 * alongside it. In opening view the download starts at once. Otherwise the talk's start event
 * hides the plain download image and starts the download, and its end event disposes the talk. Two
 * markers, _has_download_end and a null _talk_opening, let whichever of download and talk finishes
 * last call PrepareDispose, which removes the mini download display and dispatches
 * EVENT_END_DOWNLOAD. The non-opening path also marks the shop's earlier-purchase check as done.
 */
package com.melrelio.unleashed.thai.fl.initial.dl;

import Gix.Xml.GXMLFileExtracter;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.android.resourceSimple.GRscSimple;

import com.melrelio.unleashed.thai.LTWeb;
import com.melrelio.unleashed.thai.element.data.LTBuff;
import com.melrelio.unleashed.thai.element.data.LTChrData;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.element.data.LTMarker;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.element.data.LTWorld;
import com.melrelio.unleashed.thai.element.sys.LTFileETC;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.element.sys.LTScriptMC;
import com.melrelio.unleashed.thai.fl.common.changer.ChangerScreen;
import com.melrelio.unleashed.thai.fl.common.dl.LTDownloadDisplayMini;
import com.melrelio.unleashed.thai.fl.iap.UIBuySphere;
import com.melrelio.unleashed.thai.fl.talk.LTTalkPlayer;

import java.util.HashMap;
import java.util.Set;

public class LTDownloadRoot extends Sprite
{
	// ========================================= { STATIC } =========================================
	public static LTDownloadRoot New(boolean isOpeningView)
	{
		// ---------[[ get ]]---------
		LTDownloadRoot rlt = new LTDownloadRoot();
		rlt.Init(isOpeningView);

		return rlt;
	}

	// ========================================= { CRT / DESTRUCTOR } =========================================
	protected LTDownloadRoot()
	{
		// Only the OnTalkStart listener is removed, so OnTalkEnd still reaches EFOnOpeningTalkEnd.
		// The null checks guard against the event arriving after Dispose has cleared the fields.
		EFOnOpeningTalkStart = new EventFunction()
		{
			@Override
			public void OnEvent(Event e)
			{
				// ---------[[ remove talk start event ]]---------
				if (_talk_opening != null && _eventManager != null)
				{   _eventManager.RemoveEventListener(_talk_opening, "OnTalkStart"); }

				if(_sp_normal_download != null)
				{   _sp_normal_download.visible(false); }

				SetDownload();
			}
		};

		// Removes the listeners on the mini display, marks the download done and lets the display
		// play its exit animation. Nulling the field keeps PrepareDispose and Dispose from
		// touching the display again.
		EFOnDownloadComplete = new EventFunction()
		{
			@Override
			public void OnEvent(Event e)
			{   // ---------[[ clear all action ]]---------
				_eventManager.RemoveEventListener(e.currentTarget);
				_has_download_end = true;

				// ---------[[ dispose ]]---------
				if(_dp_dl_mini != null)
				{   _dp_dl_mini.DisposeWithAnimate(); }
				_dp_dl_mini = null;

				OnDownLoadComplete();
			}
		};

		// Listeners on the talk player are removed before OnOpeningTalkEnd disposes it.
		EFOnOpeningTalkEnd = new EventFunction()
		{
			@Override
			public void OnEvent(Event e)
			{   // ---------[[ clear all action ]]---------
				_eventManager.RemoveEventListener(e.currentTarget);
				OnOpeningTalkEnd();
			}
		};
	}

	// ========================================= { MEMBERS } =========================================
	public final String EVENT_END_DOWNLOAD = "OnDownLoadEnd";
	private Sprite _sp_normal_download;
	private LTTalkPlayer _talk_opening;
	private LTDownloadDisplayMini _dp_dl_mini;
	private boolean _isOpeningView;
	private final String LOG_TAG = "LTDownloadRoot";
	/**
	 * Set when the download completes; OnOpeningTalkEnd checks it to choose between ending at once
	 * and showing the screen changer.
	 */
	private boolean _has_download_end = false;

	// ========================================= { METHODS } =========================================
	@Override
	public void Dispose()
	{   // ---------[[ super ]]---------
		super.Dispose();

		// ---------[[ me ]]---------
		_sp_normal_download = null;
		_talk_opening = null;
		// A display still held here means the download never completed; it is disposed without its
		// exit animation.
		if(_dp_dl_mini != null)
		{   _dp_dl_mini.Dispose(); }

		_dp_dl_mini = null;
	}

	protected void Init(boolean isOpeningView)
	{   // ---------[[ super ]]---------
		super.init();
		EnableEventManager();

		// ---------[[ download normal ]]---------
		_sp_normal_download = Sprite.New_2();
		addChild(_sp_normal_download);

		FLBitmap bm = FLBitmap.NewWithFile("ui/common/download/img_temp_download.png", true);
		bm.SetXY(699, 569);
		_sp_normal_download.addChild(bm);

		// ---------[[ motion img down ]]---------
		GMotion motion = GMotion.New(bm, 120, false);
		motion.SetMotionColorRGB(2.5F, 2.5F, 2.5F, 0, 0, 40);
		motion.SetMotionColorRGB(2.5F, 2.5F, 2.5F, 0, 60, 40);
		motion.isRepeat = true;

		// ---------[[ flag ]]---------
		_isOpeningView = isOpeningView;
		if(_isOpeningView)
		{
			// ---------[[ direct start download ]]---------
			SetDownload();
		}
		else
		{   // ---------[[ skip purchase check ]]---------
			// Set before the talk starts, so a UIBuySphere opened later does not call
			// Billing_getPurchase.
			UIBuySphere.hasCheckPurchasePrev = true;
			
			// ---------[[ opening talk player ]]---------
			_talk_opening = LTTalkPlayer.New(false, "xml/sc/c1/Prologue.xml");
			addChild(_talk_opening);

			// ---------[[ event ]]---------
			_eventManager.AddEventListener( _talk_opening, 
											"OnTalkStart", 
											EFOnOpeningTalkStart);
			
			_eventManager.AddEventListener( _talk_opening, 
											"OnTalkEnd", 
											EFOnOpeningTalkEnd);
		}

	}

	/**
	 * Each data class registers its files in one map keyed by file name, so a file named by
	 * several classes is queued once; the map's Integer values are not read here. For example, if
	 * three classes register the same file, keySet holds it once and AddFile runs once for it.
	 */
	private void SetDownload()
	{
		// ---------[[ new ]]---------
		_dp_dl_mini = LTDownloadDisplayMini.New(LTWeb.PATH_RESOURCE);
		GRscSimple downloader = _dp_dl_mini.downloader();

		// ---------[[ add to stage ]]---------
		Stage.stage.addChild(_dp_dl_mini);

		// ---------[[ list ]]---------
		HashMap<String, Integer> vList = new HashMap<String, Integer>();
		GXMLFileExtracter extracter = new GXMLFileExtracter();
		LTNoxData.RegistFiles(vList);
		LTMarker.RegistFiles(vList);
		LTBuff.RegistFiles(vList);
		LTTown.RegistFiles(extracter, vList);
		LTChrData.RegistFiles(vList);

		LTImageCake.RegistFiles(vList);
		LTFileETC.RegistFiles(vList);
		LTItem.RegistFiles(vList);
		LTScriptMC.RegistFiles(extracter, vList);
		LTWorld.RegistFiles(extracter, vList);

		// Files reach the downloader in HashMap key order, which is unspecified, so the download
		// order must not matter.
		Set<String> files = vList.keySet();
		int iLen = files.size();
		String[] arr = new String[iLen];
		files.toArray(arr);
		for(int i = 0; i < iLen; i++)
		{   // ---------[[ get ]]---------
			String file = arr[i];

			// ---------[[ add ]]---------
			downloader.AddFile(file);
		}

		// ---------[[ events ]]---------
		_eventManager.AddEventListener( _dp_dl_mini, 
										"OnDownLoadComplete", 
										EFOnDownloadComplete);

		// ---------[[ start ]]---------
		_dp_dl_mini.StartDownload();
	}

	/**
	 * When the download has already finished, the root ends at once. Otherwise a ChangerScreen is
	 * added and flagged isNextScreenHasReady on its OnChangeReady event, and the ending waits for
	 * OnDownLoadComplete, which will then find _talk_opening null.
	 */
	private void OnOpeningTalkEnd()
	{   // ---------[[ dispose ]]---------
		if(_talk_opening != null)
		{   _talk_opening.Dispose(); }
		_talk_opening = null;

		// ---------[[ show normal ]]---------
		if(_sp_normal_download != null)
		{   _sp_normal_download.visible(true); }

		if(_has_download_end)
		{   // ---------[[ download already done ]]---------
			PrepareDispose();
		}
		else
		{// ---------[[ screen changer ]]---------
			ChangerScreen changer = ChangerScreen.New(_talk_opening);
			addChild(changer);

			// ---------[[ event ]]---------
			_eventManager.AddEventListener( changer, 
											"OnChangeReady", 
											new EventFunction()
			{
				@Override
				public void OnEvent(Event e)
				{
					ChangerScreen changer = (ChangerScreen)e.currentTarget;
					// ---------[[ clear only 1 event ]]---------
					_eventManager.RemoveEventListener(e.currentTarget);

					// ---------[[ action ]]---------
					changer.isNextScreenHasReady = true;
				}
			});
		}
	}

	/**
	 * Reached only from EFOnDownloadComplete. While the talk is still playing it just records
	 * completion and leaves the ending to OnOpeningTalkEnd; in opening view _talk_opening is
	 * always null, so it ends immediately.
	 */
	private void OnDownLoadComplete()
	{
		Log(LOG_TAG, "OnDownLoadComplete");
		_has_download_end = true;
		if(_talk_opening == null)
		{   // ---------[[ download end ]]---------
			PrepareDispose();
		}
	}

	/**
	 * Every path to EVENT_END_DOWNLOAD passes through here, and only after the download has
	 * completed.
	 */
	private void PrepareDispose()
	{
		Log(LOG_TAG, "PrepareDispose");
		// ---------[[ download mini play out animate ]]---------
		if(_dp_dl_mini != null)
		{   _dp_dl_mini.DisposeWithAnimate(); }
		_dp_dl_mini = null;

		// ---------[[ event end out down load ]]---------
		dispatchEvent(EVENT_END_DOWNLOAD);
	}

	// ========================================= { EVENTS } =========================================
	private EventFunction EFOnOpeningTalkStart;
	private EventFunction EFOnDownloadComplete;
	private EventFunction EFOnOpeningTalkEnd;

}
