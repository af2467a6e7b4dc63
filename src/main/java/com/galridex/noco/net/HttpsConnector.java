/*
 * Sends HTTPS requests and returns the status code, body text and final URL wrapped in
 * HttpConnector.HttpRestResponse, or null on failure. The three request paths, a multipart JPEG
 * upload from a stream, a JSON POST and a GET, each open a new HttpsURLConnection, read the reply
 * through streamToString and disconnect in finally. POST and GET take their headers and 10-second
 * timeouts from setConnectionToDefault, which reads the Context given to the constructor. The
 * volatile cancel flag is shared by every request and by streamToString, and each request clears
 * it before its own I/O.
 */
package com.galridex.noco.net;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector
{
	@Deprecated
	public static final String KEY_UPLOADED_IMAGE_URL = "imageUrl";

	/**
	 * Volatile, so a set made on another thread is seen by the upload loop and by streamToString
	 * while they run.
	 */
	private volatile boolean	mIsCanceled = false;
	/**
	 * Read only by setConnectionToDefault for the User-Agent locale, so it must be non-null before
	 * requestGet or requestPost is called.
	 */
	private Context				mContext = null;

	public HttpsConnector(Context context)
	{
		mContext = context;
	}

	public void disconnect()
	{
		// Only sets a flag, so an open connection is not closed. The next upload, GET or POST on
		// this instance resets it.
		mIsCanceled = true;
	}

	// 서버에 이미지를 multipart form data 형식으로 업로드한다.
	public HttpConnector.HttpRestResponse uploadBitmapStream(String apiUrl, InputStream is)
	{
		// The body has one part named uploadedfile with a generated img_<millis>.jpg name, then
		// the raw stream bytes, then the boundary followed by "--". The caller's stream is closed
		// here, also on failure.
		HttpsURLConnection	conn			= null;
		DataOutputStream	wr				= null;

		String	lineEnd			= "\r\n";
		String	boundary		= "---------------------------50872822230714";
		String	twoHyphens		= "--";
		// Cleared before any I/O so that a cancel from an earlier request does not stop this one.
		mIsCanceled = false;

		try
		{
			URL url = new URL(apiUrl);
			conn = (HttpsURLConnection)url.openConnection();
			// Thirty-five-second timeouts, longer than the 10 seconds that GET and POST use.
			conn.setConnectTimeout(35 * 1000);
			conn.setReadTimeout(35 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");

			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			// getOutputStream opens the connection, so every request property must be set before
			// this point.
			wr = new DataOutputStream(conn.getOutputStream());

			wr.writeBytes(twoHyphens + boundary + lineEnd);

			String	strImgFileName		= "img_"+ System.currentTimeMillis() + ".jpg";			// 업로드할 이미지 파일 이름을 생성한다.

			wr.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + strImgFileName +"\"" + lineEnd);
			wr.writeBytes("Content-Type: image/jpeg" + lineEnd);
			wr.writeBytes(lineEnd);

			int nMaxBufferSize			= 1024;
			int nBytesRead			= 0;

			byte[]	buffer = new byte[nMaxBufferSize];
			nBytesRead = is.read(buffer, 0, nMaxBufferSize);

			// Chunks are at most 1024 bytes. The loop ends at the end of the stream, or on cancel.
			while (nBytesRead > 0 && !mIsCanceled)
			{
				wr.write(buffer, 0, nBytesRead);

				nBytesRead		= is.read(buffer, 0, nMaxBufferSize);
			}

			// A canceled upload returns null before the closing boundary is written, and finally
			// still closes both streams and disconnects.
			if (mIsCanceled)
			{
				return null;
			}

			wr.writeBytes(lineEnd);
			wr.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			is.close();
			wr.flush();

			// getResponseCode sends the request and waits for the reply. Only 200 yields a body
			// and URL; any other code, such as 201 or 404, gives a response with a null body and a
			// null URL.
			int nResponseCode = conn.getResponseCode();
			if (nResponseCode == HttpsURLConnection.HTTP_OK)
			{
				String							strResult	= streamToString(conn.getInputStream(), "UTF-8");
				HttpConnector.HttpRestResponse	response	= new HttpConnector.HttpRestResponse(nResponseCode, strResult, conn.getURL().toString());

				return response;
			}

			return new HttpConnector.HttpRestResponse(nResponseCode, null, null);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
			
			if (wr != null)
			{
				try
				{
					wr.close();
				}
				catch (IOException e)
				{
				}
			}
			
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		// Reached on a malformed URL, any IOException or a cancel, so callers must handle null.
		return null;
	}

	public HttpConnector.HttpRestResponse requestPost(String apiUrl, String body)
	{
		URL		url		= null;
		HttpsURLConnection	conn	= null;
		mIsCanceled = false;

		try
		{
			url = new URL(apiUrl);

			conn = (HttpsURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			// The method and doOutput are set before the shared defaults, and all of them must
			// come before getOutputStream, which connects.
			setConnectionToDefault(conn);

			// 파라미터를 넣어준다.
			OutputStream	out = conn.getOutputStream();
			// getBytes without a charset uses the platform default, which is UTF-8 on Android.
			out.write(body.getBytes());
			out.flush();

			int nResponseCode = conn.getResponseCode();
			// Unlike requestGet, a non-200 status returns null here, so a caller cannot tell an
			// HTTP error from a network failure.
			if (nResponseCode != HttpsURLConnection.HTTP_OK)
			{
				return null;
			}

			String							strResult	= streamToString(conn.getInputStream(), "UTF-8");
			HttpConnector.HttpRestResponse	response	= new HttpConnector.HttpRestResponse(nResponseCode, strResult, conn.getURL().toString());

			return response;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (ConnectException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		return null;
	}

	public HttpConnector.HttpRestResponse requestGet(String apiUrl)
	{
		URL		url			= null;
		HttpsURLConnection	conn		= null;
		mIsCanceled = false;

		try
		{
			url = new URL(apiUrl);
			conn = (HttpsURLConnection)url.openConnection();
			conn.setRequestMethod("GET");

			setConnectionToDefault(conn);

			conn.connect();

			int								nResponseCode	= conn.getResponseCode();
			HttpConnector.HttpRestResponse	response;

			// For a non-200 code the text comes from getErrorStream. When that is null the input
			// stream is tried, and its IOException is swallowed, which leaves the body null but
			// keeps the code and URL.
			switch (nResponseCode)
			{
			case HttpsURLConnection.HTTP_OK:
				String strResult = streamToString(conn.getInputStream(), "UTF-8");
				response = new HttpConnector.HttpRestResponse(nResponseCode, strResult, conn.getURL().toString());
				break;

			default:
				InputStream	errorStream = conn.getErrorStream();
				String	strError = (errorStream != null) ? streamToString(errorStream, "UTF-8") : null;

				if (strError == null)
				{
					try
					{
						strError = streamToString(conn.getInputStream(), "UTF-8");
					}
					catch (IOException e)
					{
					}
				}
				response = new HttpConnector.HttpRestResponse(nResponseCode, strError, conn.getURL().toString());
				break;
			}

			return response;

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * Reads the whole stream as text in the given charset. Returns null when canceled mid-read, on
	 * a read error, or on an unsupported charset. Closing the reader also closes the stream that
	 * was passed in.
	 */
	private final String streamToString(InputStream is, String strEncoding)
	{
		BufferedReader	br	= null;
		try
		{
			br = new BufferedReader(new InputStreamReader(is, strEncoding));
			StringBuffer	sb	= new StringBuffer();

			char[]	chars	= new char[1024];
			int		nCount;
			// The body is copied as read, line terminators included.
			while ((nCount = br.read(chars)) != -1)
			{
				if (mIsCanceled)
				{
					return null;
				}
				sb.append(chars, 0, nCount);
			}

			return sb.toString();

		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	private final void setConnectionToDefault(HttpsURLConnection conn)
	{
		conn.setRequestProperty("Server", "Apache-Coyote/1.1");
		// These 10-second limits apply to this connection only.
		conn.setConnectTimeout(10000); // milliseconds
		conn.setReadTimeout(10000); // milliseconds
		conn.setRequestProperty("Cache-Control", "cache");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("User-Agent", String.format("GMTSoft-SDK/%s (Android %s;%s)", "1.0", Build.VERSION.RELEASE, mContext.getResources().getConfiguration().locale));
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		conn.setDoInput(true);
		// setFollowRedirects is static, so it applies to every HttpURLConnection created
		// afterwards in the process. With redirects followed, conn.getURL() gives the final
		// address that is placed in the response.
		HttpsURLConnection.setFollowRedirects(true);
	}
}
