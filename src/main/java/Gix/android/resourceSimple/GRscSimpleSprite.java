/*
 * Wraps a GRscSimple in a Sprite and drives it from the frame loop. StartDownload begins the file
 * check; each OnEnterFrame reads the phase, starts the download once the check is complete, and on
 * download completion dispatches EVENT_DOWNLOAD_COMPLETE and resets the phase. Instances are built
 * with New, which calls init before creating the downloader.
 */
package Gix.android.resourceSimple;

import Gix.android.flash.Sprite;

import android.app.Activity;

public class GRscSimpleSprite extends Sprite {
	
	/*
	 * 
	 * Static Functions
	 * 
	 */
	public static GRscSimpleSprite New(Activity context, String sAppDirES, String sDownloadBaseURL, int i_max_download_thread_count) {
		final GRscSimpleSprite rlt = new GRscSimpleSprite();
		rlt.init();
		rlt.CreateDownloader(context, sAppDirES, sDownloadBaseURL, i_max_download_thread_count);
		
		return rlt;
	}
	
	/*
	 * 
	 * Instance Members
	 * 
	 */
	public final String EVENT_DOWNLOAD_COMPLETE = "OnDownLoadComplete";
	
	protected GRscSimpleSprite() {}
	
	private boolean _isProcessing = false;
	protected GRscSimple _dl;
	
	public GRscSimple downloader() { return _dl; }
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		// Interrupts the downloader's threads and drops the reference, so later frames and
		// StartDownload skip all downloader work.
		if(_dl != null) _dl.Dispose();
		_dl = null;
	}
	
	protected void CreateDownloader(Activity context, String sAppDirES, String sDownloadBaseURL, int i_max_download_thread_count) {
		_dl = new GRscSimple(context, sAppDirES, sDownloadBaseURL, i_max_download_thread_count);
	}
	
	// start download process.
	public void StartDownload() {
		if(_dl!=null) {
			_isProcessing = true;
			_dl.CheckFile();
		}
	}
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if(_isProcessing) {
			if(_dl != null) {
				
				// Download sets PHASE_DOWNLOAD and ResetPhase sets PREPARE before the next frame,
				// so each case acts once per run even though this is polled every frame.
				switch(_dl.phase()) {
					case GRscSimple.PHASE_FILE_CHECK_COMPLETE:
						// next. download.
						_dl.Download();
						break;
					case GRscSimple.PHASE_DOWNLOAD_COMPLETE:
						// finish download.
						OnDownLoadComplete();
					
						if(_dl != null) _dl.ResetPhase();
						break;
					default:
						break;
				}
			}
		}
	}
	
	protected void OnDownLoadComplete() {
		// Cleared first so later frames stop polling the downloader.
		_isProcessing = false;
		dispatchEvent(EVENT_DOWNLOAD_COMPLETE);
	}
}
