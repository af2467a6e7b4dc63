/*
 * Fetches a URL on a background AsyncTask, sending an optional form-encoded query as the request
 * body, and hands the response text to a listener on the UI thread. Callers pick the target with
 * one of the Set overloads, assign the listener and flags, then call Load. The inner task reads
 * the outer instance's URL, query and compression flag, and writes its result and success flag
 * back into that instance. After either callback fires, the loader disposes itself, so each
 * instance serves a single load.
 */
package Gix.Net.Web;

import Gix.util.GString;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class WebLoader {
	private static final String LOG_TAG = "WebLoader";
	/**
	 * Shared counter: each new loader takes its current value as loaderIndex, and the constructor
	 * then bumps it.
	 */
	protected static long LOADER_INDEX_NEXT = 1;
	
	protected class DataAsyncTask extends AsyncTask<Integer, Integer, Void> {
		protected int mID=0;
		protected Void doInBackground(Integer... params) {
			URLConnection conn = null;
			OutputStreamWriter wr = null;
			BufferedReader rd = null;
			try {
	           // Send data
	           URL objURL = new URL(_url);
	           conn = objURL.openConnection();
	           conn.setConnectTimeout(30000);
	           // Enabling output means the query, when present, goes out as a request body; for
	           // HTTP connections this makes the request a POST.
	           conn.setDoOutput(true);
	           wr = new OutputStreamWriter(conn.getOutputStream());
	           if(_query != null && _query.length() > 0){
	        	   wr.write(_query);
	           }
	           wr.flush();
	           
	           // Get the response
	           rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	           String line;
	           StringBuilder sb = new StringBuilder();
	           
	           while ((line = rd.readLine()) != null) {
	               // Every line, including the last, gets a trailing newline, so a one-line body
	               // ok becomes "ok\n".
	               sb.append(line + "\n");
	           }
	           result = sb.toString();
	           if(isCompressed) result = GString.DeCompress(result);
	           // Set only after the whole read and any decompression succeed; any exception leaves
	           // it false, so onPostExecute reports failure.
	           _isLoadSuccess = true;
	        } catch (Exception e) {
	           e.printStackTrace();
	        } finally {
	           try { if(wr != null) wr.close(); } catch (Exception e) {}
	           try { if(rd != null) rd.close(); } catch (Exception e) {}
	           if(conn instanceof HttpURLConnection) ((HttpURLConnection)conn).disconnect();
	        }
			return null;
		}
		
		/**
		 * Runs on the UI thread after doInBackground, so both listener callbacks happen there.
		 */
		protected void onPostExecute(Void rlt) {
			if(_isLoadSuccess){
				OnLoad(result);
			}else{
				OnLoadFailed();
			}
	    }
	}
	
	public String tagString = "",result;
	public int	tagValue = 0;
	public boolean isCompressed = false;
	protected String _url,_query;
	protected boolean _isLoadSuccess = false;
	/**
	 * Field initialisers run before the constructor body, so the first loader gets 1 and the
	 * counter then moves to 2.
	 */
	public final long loaderIndex = LOADER_INDEX_NEXT;
	public IWebLoadable listener;
	
	public WebLoader(){
		result = "";
		tagString = "";
		tagValue = 0;
		isCompressed = false;
		_isLoadSuccess = false;
		LOADER_INDEX_NEXT ++;
	}
	
	public void Dispose(){
		listener = null;
		_url = null;
		_query = null;
		result = null;
		tagString = null;
	}
	
	public void Set(String url){
		_url = url;
		_query = "";
	}
	
	/**
	 * Builds key=value pairs, each URL-encoded as UTF-8 and joined with &, in the Hashtable's
	 * enumeration order; an empty table gives an empty query.
	 */
	public void Set(String url,Hashtable<String,String> query){
		String strQ = "";
		Enumeration<String> en    = query.keys();
    	String key;
    	int iParamCount = 0;
		while(en.hasMoreElements()){
			if(iParamCount > 0) strQ += "&";
			key = en.nextElement();
			try {
				strQ += URLEncoder.encode(key,"UTF-8") + "=" + URLEncoder.encode(query.get(key), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			iParamCount ++;
		}
		Set(url,strQ);
	}
	
	public WebLoader Set(String url,String query){
		_url = url;
		_query = query;
		return this;
	}
	
	public void Load(Activity context){
		// AsyncTask must be started from the main thread, so calls from other threads are reposted
		// through the activity.
		if(Looper.getMainLooper() != Looper.myLooper()){
			context.runOnUiThread(new Runnable() {
	        	public void run() {
	        		DataAsyncTask asyncdata = new DataAsyncTask();
	        		asyncdata.execute();		
	        	}
	        });
		}else{
    		DataAsyncTask asyncdata = new DataAsyncTask();
    		asyncdata.execute();		
    	}
	}
	
	/**
	 * Dispose runs right after the listener returns and clears the result, tag and URL, so
	 * listeners must take what they need during the callback.
	 */
	protected void OnLoad(String rlt){
		if(listener != null) listener.OnLoadWebLoader(this,rlt);
		Dispose();
	}
	
	protected void OnLoadFailed(){
		if(listener != null) listener.OnLoadFailedWebLoader(this);
		Dispose();
	}
}
