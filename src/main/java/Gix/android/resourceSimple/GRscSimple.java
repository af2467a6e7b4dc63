/*
 * Keeps a list of resource files under the app directory, checks which of them exist on disk, and
 * fetches the missing ones over HTTP from a base URL. Callers add paths with AddFile, call
 * CheckFile, wait for PHASE_FILE_CHECK_COMPLETE, then call Download and wait for
 * PHASE_DOWNLOAD_COMPLETE. Each stage runs on its own background thread. That thread copies
 * _files, updates progress counters under its own lock object, clears its thread field when done
 * and then sets the phase. Download starts one worker thread per missing file, with at most
 * _max_download_thread_count running at once; each worker writes to a random temp file and then
 * renames it into place.
 */
package Gix.android.resourceSimple;

import Gix.android.GAppPath;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

public class GRscSimple {
	public static final String LOG_TAG = "GRscSimple";
	
	/**
	 * Phase moves PREPARE, FILE_CHECK, FILE_CHECK_COMPLETE, DOWNLOAD, DOWNLOAD_COMPLETE as
	 * CheckFile, its thread, Download and its thread set it in turn; ResetPhase returns it to
	 * PREPARE.
	 */
	public static final int PHASE_PREPARE = 0;
	public static final int PHASE_FILE_CHECK = 11;
	public static final int PHASE_FILE_CHECK_COMPLETE = 12;
	public static final int PHASE_DOWNLOAD = 21;
	public static final int PHASE_DOWNLOAD_COMPLETE = 22;
	
	/**
	 * Lock for _phase, which the check and download threads write while other threads read it
	 * through phase().
	 */
	private Object _sync_phase = new Object();
	private int _phase = PHASE_PREPARE;
	/**
	 * Shared by every download worker for the speed log, so each use is wrapped in synchronized
	 * because DecimalFormat is not thread-safe; ".##" prints at most two decimals.
	 */
	private DecimalFormat _formatForTime = new DecimalFormat(".##");
	
	/*
	 * 
	 * static utility functions & constructor.
	 * 
	 */
	
	public static String[] ParseFilePathInApp(String s_filePath_in_app) {
		// Splits at the last slash into [directory under PATH_APP ending in "/", file name]. For
		// example, "img/a/b.png" gives PATH_APP+"img/a/" and "b.png", while "b.png" gives PATH_APP
		// and "b.png"; a trailing slash gives an empty file name.
		String[] rlt = new String[2];
		
		// file path.
		String sPath;
		String sFileName;
		
		final int iLastIndexOfSlush = s_filePath_in_app.lastIndexOf("/");
		if(iLastIndexOfSlush >= 0) {
			sPath = GAppPath.PATH_APP + s_filePath_in_app.substring(0, iLastIndexOfSlush+1);
			sFileName = s_filePath_in_app.substring(iLastIndexOfSlush +1);
		}
		else {
			// file in app root path.
			sPath = GAppPath.PATH_APP;
			sFileName = s_filePath_in_app;
		}
		
		// return value.
		rlt[0] = sPath;
		rlt[1] = sFileName;
		
		return rlt;
	}
	
	public static boolean CheckFileExist(String s_real_path, String s_real_filename) {
		final File file = new File(s_real_path, s_real_filename);
		return file.exists();
	}
	
	public static void CreateDir(String sPath) {
		final File fileForDir = new File(sPath);
		
		// check & make dir.
		if(!fileForDir.exists()) {
			// Tries mkdirs up to 100 times, 1 ms apart, and stops once the directory exists, so
			// creation by another thread in the meantime also ends the loop; nothing is returned
			// either way.
			int iCount = 0;
			
			boolean bMake = false;
			while( bMake==false && iCount < 100 ) {
				if(fileForDir.exists()) {
					bMake = true;
				}
				else {
					bMake = fileForDir.mkdirs();
				}
				iCount++;
				
				try { Thread.sleep(1); }
				catch (Exception e) { e.printStackTrace(); }
			}
		}
	}
	
	private static String GetTempPath() {
		// Temp area that Download() creates before workers write random-named files here; each
		// finished file is renamed out of it.
		return GAppPath.PATH_APP + "temp/";
	}
	
	/*
	 * instance values & functions.
	 */
	
	// limited download thread count.
	public final int _max_download_thread_count;
	// main download url.
	public final String _downloadBaseURL;
	
	// not only download count. reserved field. 
	protected ArrayList<GSRscLine> _files = new ArrayList<GRscSimple.GSRscLine>();
	
	
	/*
	 * 
	 * file check parts.
	 * 
	 */
	
	private Object _sync_filecheck = new Object();
	/**
	 * Size of the snapshot being checked and how many of its lines are done, reset at the start of
	 * each check run.
	 */
	private int _filecheck_len;
	private int _filecheck_complete;
	private Thread _filecheck_thread = null;
	
	/*
	 * 
	 * file download parts.
	 * 
	 */
	
	private Object _sync_download = new Object();
	/**
	 * Files queued for download, workers finished, and workers currently running, the last kept at
	 * or below _max_download_thread_count.
	 */
	private int _download_len;
	private int _download_complete;
	private int _download_thread_count = 0;
	private Thread _download_thread = null;
	
	
	public GRscSimple(Activity context, String sAppDirES, String sDownloadBaseURL, int i_max_download_thread_count) {
		GAppPath.InitClass(context, sAppDirES);
		
		_downloadBaseURL = sDownloadBaseURL;
		_max_download_thread_count = i_max_download_thread_count;
	}
	
	public int phase() {
		synchronized (_sync_phase) {
			return _phase;
		}
	}
	// manual reset option.
	public void ResetPhase() {
		synchronized (_sync_phase) {
			_phase = PHASE_PREPARE;
		}
	}
	
	
	/*
	 * 
	 * implement internal classes.
	 * 
	 */
	
	public class GSRscLine {
		/**
		 * Path relative to the app directory, also appended as is to _downloadBaseURL to form the
		 * download URL.
		 */
		public String filePath;	// path in app
		private final String _real_path;
		private final String _real_filename;
		
		/**
		 * Set by CheckFileExist and by a completed DownLoad; the download thread queues only lines
		 * where this is false, including lines never checked.
		 */
		public boolean isFileExist;
		/**
		 * When true, DownLoad logs file size, elapsed seconds and speed.
		 */
		public boolean isCalcDownTime = false;
		
		public GSRscLine(String sFilePath) {
			this.filePath = sFilePath;
			
			// directory and filename process.
			String[] arr_filepath = ParseFilePathInApp(sFilePath);
				
			_real_path = arr_filepath[0];
			_real_filename = arr_filepath[1];
		}
		
		public boolean CheckFileExist() {
			final File file = new File(_real_path, _real_filename);
			isFileExist = file.exists();
			return isFileExist;
		}
		
		public void CreateDir() {
			GRscSimple.CreateDir(_real_path);
		}
		
		public void DownLoad() {
			final String sFullURL = GRscSimple.this._downloadBaseURL + filePath;
			Log.i(GRscSimple.LOG_TAG, "DownLoadThread. 0. url : " + sFullURL);
			
			// connection variables.
			boolean inputOpened = false;
			HttpURLConnection urlConnection = null;
			InputStream is = null;
			OutputStream os = null;
			
			int fileLength = 0;
			int totalRead = 0;
			
			// file variables.
			final UUID uid = UUID.randomUUID();
			// UUID text with its hyphens removed, so concurrent workers write to distinct temp
			// files.
			final String rnd_file_name = uid.toString().replace("-", "");
			final File file_temp = new File(GetTempPath(), rnd_file_name);
			
			long timeStart = 0L, timeEnd = 0L;
			if(isCalcDownTime) {
				// start time
				timeStart = System.currentTimeMillis();
			}
			
			int iRetryCount = 0;
			// Pre-increment allows at most three attempts (counts 1, 2, 3). Adding 10 after a 200
			// response or any exception pushes the counter past 4, so only non-200 responses are
			// retried.
			while (++iRetryCount < 4) {	// 3 times try.
				try {
					boolean bContinue = false;	// retry download.
					//-- Open network connection --/
					urlConnection = (HttpURLConnection) (new URL(sFullURL)).openConnection();
					urlConnection.setDoOutput(false);
					
					urlConnection.connect();
					
					//-- 200 means everything is ok --/
					int iResponse = urlConnection.getResponseCode();
					if (iResponse == HttpURLConnection.HTTP_OK) {
						
						//-- If we don't have a failure, create the new file --/
						//-- and start the download process                  --/
						file_temp.createNewFile();
						os = new FileOutputStream(file_temp);
						
						is = urlConnection.getInputStream();
						inputOpened = true;
						
						//-- Geting file length --/
						fileLength = urlConnection.getContentLength();
						
						//-- Read from the stream until it ends --/
						int bufferLength = 0;
						final byte[] buffer = new byte[1024];
						
						while ((bufferLength = is.read(buffer)) > 0) {
							//-- Write from our temporal buffer to the final file --/
							os.write(buffer, 0, bufferLength);
							totalRead += bufferLength;
						}
						os.flush();
						
						// Read by the finally block to decide between moving the temp file into
						// place and deleting it.
						isFileExist = true;	// complete flag.
					} 
					else {
						Thread.sleep(10);
						bContinue = true;	// retry on next.
					}
					
					if(!bContinue) {
						// complete.
						iRetryCount += 10;
					}
				} 
				catch (final FileNotFoundException e) {
					e.printStackTrace();
					// no retry. mark complete.
					iRetryCount += 10;
					if(file_temp != null) file_temp.delete();
					
					Log.e(LOG_TAG, "FileNotFoundException DownLoad error. url : " + sFullURL);
				}
				catch (final Exception e) {
					e.printStackTrace();
					// no retry. mark complete.
					iRetryCount += 10;
					if(file_temp != null) file_temp.delete();
					
					Log.e(LOG_TAG, "DownLoad error. url : " + sFullURL);
				}
				finally {
					if (os != null) { try { os.close(); } catch (final Exception e) { e.printStackTrace(); } }
					// Tests inputOpened because the stream is assigned only once the response is
					// 200; os is closed first so the written bytes are on disk before the rename
					// below.
					if (inputOpened) { try { is.close(); } catch (final Exception e) { e.printStackTrace(); } }
					if (urlConnection != null) { try { urlConnection.disconnect(); } catch (final Exception e) { e.printStackTrace(); } }
					
					// check download process.
					if(isFileExist) {
						// A content length of -1 (unknown) or 0 skips the size check. For example,
						// length 4096 with 3072 bytes read deletes the temp file and clears
						// isFileExist.
						if(fileLength > 0 && totalRead < fileLength) {
							// cancel : not completed download file. delete temp.
							if(file_temp != null) file_temp.delete();
							isFileExist = false;	// download cancel.
							
							Log.e(LOG_TAG, "DownLoad Canceled. full path : " + sFullURL);
						}
						else {
							// change file name.
							file_temp.renameTo(new File(_real_path, _real_filename));
							Log.i(LOG_TAG, "DownLoad Success. full path : " + sFullURL);
						}
					} else {
						if(file_temp != null) file_temp.delete();	// delete download temp.
					}
				}
			}
			
			if(isCalcDownTime) {
				// end time
				timeEnd = System.currentTimeMillis();
				
				final long elapsTime = timeEnd - timeStart;	// mill sec
		        double elapsTimeSec = elapsTime / 1000.00d;	// sec
		        
		        // kbps
		        if(elapsTimeSec <= 0.000d) elapsTimeSec = 0.100d;
		        final double dKBytesFile = fileLength / 1024.0d;
		        final double dKBytesPerSec = dKBytesFile / elapsTimeSec; // kilo bytes per sec
		        
		        synchronized (_formatForTime) {
		        	Log.i(LOG_TAG, "Download. sFileName : " + _real_filename + " / File Size : " + _formatForTime.format(dKBytesFile) + "kb. / time(sec) : " + _formatForTime.format(elapsTimeSec) + " / kbps : " + _formatForTime.format(dKBytesPerSec));
		        }
			}
		}
	}
	
	/*
	 * 
	 * file download
	 * 
	 */
	public GSRscLine AddFile(String sFilePath) {
		// Returns the line already added for an equal filePath (found by linear scan), otherwise
		// appends a new one; null or empty input returns null.
		if(sFilePath!=null && sFilePath.length()>0) {
			final int iLen = this._files.size();
			GSRscLine _one_file;
			for(int i=0; i<iLen; i++) {
				_one_file = this._files.get(i);
				if(_one_file.filePath.equals(sFilePath)) {
					return _one_file;
				}
			}
			
			_one_file = new GSRscLine(sFilePath);
			_files.add(_one_file);
			
			return _one_file;
		}
		else {
			return null;
		}
	}
	public boolean CheckFileSingle(String sFilePath) {
		// Throwaway line not added to _files, so this only tests the disk.
		final GSRscLine l = new GSRscLine(sFilePath);
		return l.CheckFileExist();
	}
	
	public int filecheck_len() {
		return _filecheck_len;
	}
	public int filecheck_complete() {
		return _filecheck_complete;
	}
	
	/**
	 * True before the first CheckFile and after its thread finishes.
	 */
	public boolean isEndFileCheck() {
		synchronized (_sync_filecheck) {
			return _filecheck_thread == null;
		}
	}
	
	// start file check.
	public void CheckFile() {
		synchronized (_sync_phase) {_phase = PHASE_FILE_CHECK;}
		
		final Thread thread = new Thread(
				new Runnable() {
							@Override
							public void run() {
								ThreadCheckFile();
							}
				});
		
		// Registered before start, so isEndFileCheck is false from the moment CheckFile returns.
		synchronized (_sync_filecheck) {
			_filecheck_thread = thread;
		}
		
		thread.start();
	}
	
	// file check thread.
	private void ThreadCheckFile() {
		// Local copy because Dispose sets _sync_filecheck to null, in which case this thread does
		// nothing.
		final Object sync = _sync_filecheck;
		if(sync != null) {
			int i;
			GSRscLine o;
			final ArrayList<GSRscLine> vListCheck;
			
			synchronized (sync) {
				// Snapshot under the lock, so AddFile calls during the check do not change this
				// run.
				vListCheck = new ArrayList<GSRscLine>(this._files);
				_filecheck_len = vListCheck.size();
				_filecheck_complete = 0;
			}
			
			for(i=0; i<vListCheck.size(); i++) {
				o = vListCheck.get(i);
				// Stops at the first null entry, leaving later lines unchecked.
				if(o == null) break;
				o.CheckFileExist();
				if(!o.isFileExist) {
					// Makes the missing file's directory now so the later rename from the temp
					// area has a target.
					o.CreateDir();
				}
				
				synchronized (sync) {
					_filecheck_complete ++;
				}
			}
			
			synchronized (sync) {
				// Cleared before the phase changes, so a poller that sees
				// PHASE_FILE_CHECK_COMPLETE also sees isEndFileCheck true.
				_filecheck_thread = null;
			}
			
			// filecheck end.
			synchronized (_sync_phase) {_phase = PHASE_FILE_CHECK_COMPLETE;}
		}
	}
	
	public boolean hasNotFileExist() {
		if(_files != null) {
			// Scans from the end; true if any line is missing, false for an empty list.
			for(int i=(_files.size()-1); i>=0; i--) {
				if (!_files.get(i).isFileExist) {
					return true;
				}
			}
			
			return false;
		}
		else {
			return false;
		}
	}
	
	public int download_len() {
		return _download_len;
	}
	public int download_complete() {
		return _download_complete;
	}
	public boolean isEndDownload() {
		synchronized (_sync_download) {
			return _download_thread ==null;
		}
	}
	/**
	 * Meant to follow a finished file check. It sets PHASE_DOWNLOAD before returning, which keeps
	 * a per-frame poller from calling it twice.
	 */
	public void Download() {
		// temp directory.
		CreateDir( GetTempPath() );
		
		synchronized (_sync_phase) {_phase = PHASE_DOWNLOAD;}
		
		// download thread.
		final Thread thread = new Thread(
				new Runnable() {
							@Override
							public void run() {
								ThreadDownload();
							}
				});
		
		synchronized (_sync_download) {
			_download_thread = thread;
		}
		
		thread.start();
	}
	
	// download thread.
	private void ThreadDownload() {
		final Object sync = _sync_download;
		if(sync == null) return;
		final ArrayList<GSRscLine> vListDownload = new ArrayList<GRscSimple.GSRscLine>();
		final ArrayList<GSRscLine> vListAll;
		synchronized (sync) {
			vListAll = new ArrayList<GSRscLine>(this._files);
		}
		GSRscLine o;
		for(int i=0; i<vListAll.size(); i++) {
			o = vListAll.get(i);
			if(o == null) break;
			if(!o.isFileExist) {
				vListDownload.add(o);
			}
		}
		
		synchronized (sync) {
			_download_len = vListDownload.size();
			_download_complete = 0;
			_download_thread_count = 0;
		}
		
		boolean bDownloadable;
		DownloadThread downloadThread;
		// Polls every 10 ms until finished workers equal queued files; with nothing queued, the
		// loop is skipped and the phase goes straight to complete.
		while( _download_complete < _download_len) {
			bDownloadable = false;
			
			synchronized (sync) {
				// Reserves a worker slot under the lock, and the worker returns it when it ends.
				// For example, with max 2 and 5 queued, two workers start, then one more each time
				// a worker finishes.
				if(_download_thread_count < _max_download_thread_count && vListDownload.size()>0) {
					bDownloadable = true;
					_download_thread_count++;
				}
			}
			
			if(bDownloadable) {
				o = vListDownload.remove(0);
				downloadThread = new DownloadThread(o);
				downloadThread._sync = sync;
				downloadThread.start();
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt, such as from Dispose, leaves the loop early while running workers
				// carry on.
				break;
			}
		}
		
		synchronized (sync) {
			_download_thread = null;
		}
		
		// download end.
		synchronized (_sync_phase) {_phase = PHASE_DOWNLOAD_COMPLETE;}
	}
	
	private class DownloadThread extends Thread {
		GSRscLine _line;
		Object _sync;
		
		public DownloadThread(GSRscLine line) {
			_line = line;
		}
		
		@Override
		public void run() {
			if(_line != null) {
				
				try {
					_line.DownLoad();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				
				synchronized (_sync) {
					// Runs even when DownLoad throws, so the completion count still reaches
					// _download_len and the polling loop ends.
					_download_thread_count--;
					_download_complete++;
				}
				
				_line = null;
			}
		}
	}
	

	/**
	 * Clears the list, interrupts any running check or download thread, and sets both lock objects
	 * to null, which the thread methods test before doing work.
	 */
	public void Dispose() {
		if(this._files != null) {
			this._files.clear();
		}
		
		if(_sync_filecheck != null) {
			synchronized (_sync_filecheck) {
				if(_filecheck_thread != null) {
					try {
						Log.i(GRscSimple.LOG_TAG, "interrupt file check thread");
						_filecheck_thread.interrupt();
					}
					catch(Exception e) {e.printStackTrace();}
				}
			}
			
			_sync_filecheck = null;
		}
		
		if(_sync_download != null) {
			synchronized (_sync_download) {
				if(_download_thread != null) {
					try {
						Log.i(GRscSimple.LOG_TAG, "interrupt file download thread");
						_download_thread.interrupt();
					}
					catch(Exception e) {e.printStackTrace();}
				}
			}
			
			_sync_download = null;
		}
	}
}
