/*
 * Sends HTTP requests through HttpURLConnection and wraps each outcome in an HttpRestResponse
 * holding the status code, the body text and the final URL. There are three entry points: a
 * multipart JPEG upload read from an InputStream, a POST of a string body, and a GET. Each entry
 * point clears the shared volatile cancel flag. disconnect sets that flag, and the upload loop and
 * streamToString check it and give up with null. POST and GET get their headers and timeouts from
 * setConnectionToDefault, and every connection opened is disconnected in a finally block before
 * the method returns.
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One instance holds a single cancel flag, so a disconnect call stops whichever request is running
 * on that instance. Two requests running at once on the same instance also clear each other's
 * cancellation when they start.
 */
public class HttpConnector {
    /** Deprecated key of the uploaded image url. */
    @Deprecated
    public static final String KEY_UPLOADED_IMAGE_URL = "imageUrl";

    // Context ---------------------------------------------------------------------------------------.
    private Context mContext;

    // Cancel upload ---------------------------------------------------------------------------------.
    private volatile boolean mIsCanceled = false;

    /**
     * The context must be non-null before any POST or GET, because setConnectionToDefault
     * dereferences it.
     */
    public HttpConnector(Context context) {
        super();
        mContext = context;
    }

    // Cancel upload ---------------------------------------------------------------------------------.
    public void disconnect() {
        // The flag is reset when the next upload, GET or POST starts on this instance.
        mIsCanceled = true;
    }

    // Upload Bitmap stream --------------------------------------------------------------------------.
    public HttpRestResponse uploadBitmapStream(String url, InputStream is)
    {
        HttpURLConnection conn = null;
        DataOutputStream out = null;

        final String CRLF = "\r\n";
        String twoHyphens = "--";
        // The body frames the part with "--" + boundary and closes it with "--" + boundary + "--".
        // The Content-Type header carries the boundary without the leading hyphens.
        String boundary = "---------------------------50872822230714";
        // Sets both the read size and how often cancellation is checked; a 3000-byte stream goes
        // out as chunks of 1024, 1024 and 952 bytes.
        int maxBufferSize = 1024;
        // Cleared first so that a cancel left over from an earlier request does not abort this
        // one.
        mIsCanceled = false;

        try
        {
            URL connectUrl = new URL(url);
            conn = (HttpURLConnection) connectUrl.openConnection();

            // Allow Inputs & Outputs - Set timeout 35 sec.
            conn.setConnectTimeout(35 * 1000);
            // The 35 second limits apply separately to connecting and to each read, and are longer
            // than the 10 seconds used for GET and POST.
            conn.setReadTimeout(35 * 1000);
            conn.setDoInput(true);   // 서버에서 응답을 받겠다.
            conn.setDoOutput(true);  // 서버에서 POST 방식으로 데이터를 전달,
            conn.setUseCaches(false);

            // Enable POST method - Set Content-Type
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            out = new DataOutputStream( conn.getOutputStream() );

            // start content wrapper.
            out.writeBytes(twoHyphens + boundary + CRLF);
            // The name is img_ followed by the millisecond clock reading and .jpg, so two uploads
            // in the same millisecond get the same name.
            String randomFilename = "img_" + System.currentTimeMillis() + ".jpg";
            String contentDisposition = "Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
                    + randomFilename
                    + "\"" + CRLF;

            out.writeBytes(contentDisposition);
            out.writeBytes("Content-Type: image/jpeg" + CRLF);
            // This blank line ends the part headers; the image bytes follow straight after it.
            out.writeBytes(CRLF);

            byte[] buffer = new byte[maxBufferSize];

            // A read may return fewer than 1024 bytes, and only bytesRead bytes are written. A
            // return of 0 ends the loop just as -1 does.
            int bytesRead = is.read(buffer, 0, maxBufferSize);

            // Sending stops at the end of the stream. Cancellation is checked once per chunk of at
            // most 1024 bytes; a canceled upload is abandoned without its closing boundary.
            while (bytesRead > 0 && !mIsCanceled) {
                out.write(buffer, 0, bytesRead);

                bytesRead = is.read(buffer, 0, maxBufferSize);
            }

            // Returning here still runs the finally block, which closes both streams and
            // disconnects.
            if (mIsCanceled) {
                return null;
            }

            // new line.
            out.writeBytes(CRLF);

            // end content wrapper.
            out.writeBytes(twoHyphens + boundary + twoHyphens + CRLF);

            // is close.
            is.close();

            out.flush();

            // getResponseCode blocks until the status arrives. Only 200 counts as success; any
            // other code, including 201, comes back with null data and a null url.
            int responseCode = conn.getResponseCode();
            if( responseCode == HttpURLConnection.HTTP_OK )
            {
                // If streamToString returns null after a cancel or a read error, the response
                // still carries the 200 code, with null data.
                String responseBody = streamToString(conn.getInputStream(), "UTF-8");

                return new HttpRestResponse(responseCode, responseBody, conn.getURL().toString());
            }
            else
            {
                return new HttpRestResponse(responseCode, null, null);
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            // On success the stream was already closed above; this close covers the early return
            // and the exception paths.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                   /* NO-OP */
                }
            }

            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                   /* NO-OP */
                }
            }

            if (null != conn) {
                conn.disconnect();
            }
        }

        // A null result means the URL was malformed or the transfer failed or was canceled. The caller's stream is
        // closed on every path.
        return null;
    }

  // Send POST Request -----------------------------------------------------------------------------.
    public HttpRestResponse requestPost(String url, String data)
    {
        HttpURLConnection conn = null;
        mIsCanceled = false;

        try {
            URL getRequestUrl = new URL(url);
            conn = (HttpURLConnection)getRequestUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // This also sets Content-Type to application/json and applies 10 second timeouts,
            // whatever the data contains.
            setConnectionToDefault(conn);

            OutputStream out = conn.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            out.write(data.getBytes());
            out.flush();

            int responseCode = conn.getResponseCode();
            // Any status other than 200 falls through to the final return null, so unlike
            // requestGet the caller gets no code for it.
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                String result = streamToString(conn.getInputStream(), "UTF-8");
                return new HttpRestResponse(responseCode, result, conn.getURL().toString());
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (ConnectException ce)
        {
            ce.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if( null != conn )
            {
                conn.disconnect();
            }
        }

        return null;
    }

    // Send GET Request ------------------------------------------------------------------------------.
    public HttpRestResponse requestGet(String url)
    {
        HttpURLConnection conn = null;
        // Stays null when an IOException happens before a response is built.
        HttpRestResponse response = null;
        int responseCode = -1;
        mIsCanceled = false;

        try
        {
            URL getRequestUrl = new URL(url);
            conn = (HttpURLConnection)getRequestUrl.openConnection();
            conn.setRequestMethod("GET");
            setConnectionToDefault(conn);
            conn.connect();

            String result = null;
            responseCode = conn.getResponseCode();

            // A 200 response reads the normal input stream; any other code, for example 404, goes
            // to the error-stream branch.
            switch(responseCode)
            {
                case HttpURLConnection.HTTP_OK:
                    result = streamToString(conn.getInputStream(), "UTF-8");
                    response = new HttpRestResponse(responseCode, result, conn.getURL().toString());
                    break;

                default:
                    // Read the body from the error stream for non-OK responses.
                    InputStream errorStream = conn.getErrorStream();
                    if( null == errorStream )
                    {
                        // With no error body, the response carries the code and the url with null
                        // data.
                        response = new HttpRestResponse(responseCode, result, conn.getURL().toString());
                    }
                    else
                    {
                        result = streamToString(conn.getErrorStream(), "UTF-8");
                        // If the error body reads as null, the normal input stream is tried next.
                        // For statuses of 400 and above, getInputStream throws an IOException,
                        // which is swallowed here and leaves data null.
                        if( null == result )
                        {
                            try {
                                result = streamToString(conn.getInputStream(), "UTF-8");
                            }catch(IOException io)
                            {
                            }
                        }

                        response = new HttpRestResponse(responseCode, result, conn.getURL().toString());
                    }
                    break;
            }
        }
        catch( IOException e )
        {
            // MalformedURLException is an IOException, so a bad URL also lands here and the method
            // returns null.
            e.printStackTrace();
        }
        finally
        {
            if( null != conn )
            {
                conn.disconnect();
            }
        }

        return response;
    }

    // Convert Stream to String format ---------------------------------------------------------------.
    private final String streamToString(InputStream stream, String charset)
    {
        String result = null;
        BufferedReader reader = null;

        try
        {
            // InputStreamReader throws UnsupportedEncodingException only for an unknown charset
            // name; every caller in this class passes UTF-8.
            reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringBuffer sb = new StringBuffer();
            char[] chars = new char[1024];
            int count;

            // The body is copied as read, line terminators included. The
            // method returns null on cancel or read failure.
            while( (count = reader.read(chars)) != -1 )
            {
                // A canceled read yields no data.
                if (mIsCanceled)
                    return null;

                sb.append(chars, 0, count);
            }

            result = sb.toString();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch(IOException e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            if( null != reader )
            {
                try
                {
                    // Closing the BufferedReader also closes the InputStreamReader and the stream
                    // that was passed in.
                    reader.close();
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }

        // Stays null if an exception occurred. An empty body gives the empty string, not null.
        return result;
    }

    // Set connection default ------------------------------------------------------------------------.
    private final void setConnectionToDefault(HttpURLConnection con)
    {
        con.setRequestProperty("Server", "Apache-Coyote/1.1");
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        con.setRequestProperty("Cache-Control", "cache");
        // GET requests carry this JSON Content-Type header too, even though they send no body.
        con.setRequestProperty("Content-Type", "application/json");
        // The header ends with the Android release and the device locale in its toString form,
        // such as en_US, separated by a semicolon.
        con.setRequestProperty("User-Agent", String.format("GMTSoft-SDK/%s (Android %s;%s)", "1.0", Build.VERSION.RELEASE, mContext.getResources().getConfiguration().locale));
        con.setRequestProperty("Connection", "keep-alive");
        con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        con.setDoInput(true);

        // setFollowRedirects is static, so it changes redirect handling for every
        // HttpURLConnection in the process. Because redirects are followed, conn.getURL() gives
        // the address reached after any redirects.
        HttpURLConnection.setFollowRedirects(true);
    }

    /**
     * An immutable holder. data and url may be null; for example, a failed upload status gives a
     * null url.
     */
    public static final class HttpRestResponse
    {
        /**
         * None of these three codes is assigned in this class, since code always comes from the
         * server or the caller. 308 is also the HTTP Permanent Redirect status, so a server
         * response with that status compares equal to STATUS_NO_CLIENT_ID.
         */
        public static final int STATUS_NO_CLIENT_ID = 308;
        public static final int STATUS_NO_CLIENT_SECRET = 309;
        public static final int STATUS_NO_REDIRECT_URI = 310;

        public final int code;
        public final String data;
        public final String url;

        public HttpRestResponse(int statusCode, String responseData, String responseUrl)
        {
            this.code = statusCode;
            this.data = responseData;
            this.url = responseUrl;
        }
    }
}
