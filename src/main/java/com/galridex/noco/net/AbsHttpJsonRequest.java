/*
 * Base for JSON requests: subclasses supply the JSON body and target URL, and
 * generateUriParameters builds query strings. BASE_URL is one mutable static shared by all
 * subclasses and starts at the alpha address.
 */
package com.galridex.noco.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsHttpJsonRequest {

    public final static String BASE_URL_ALPHA = "https://alpha-sapi.service.example:8890";
    public final static String BASE_URL_BETA = "https://beta-sapi.service.example:8890";
    public final static String BASE_URL_PRODUCT = "https://sapi.service.example:8890";
    public static String BASE_URL = BASE_URL_ALPHA;

    /**
     * This methods converts 'Java Object Structure' into 'JSON Object Structure'
     * 
     * @return Object - Json Object
     * @throws JSONException
     */
    public abstract JSONObject getJsonObject() throws JSONException;

    public abstract String getUrlString();
    
    /**
     * Each key and value is URL-encoded as UTF-8, and the pairs are joined with "&" without a
     * leading "?". Values go through String.valueOf, so null becomes "null". {q="a b", n=1} yields
     * "q=a+b&n=1", in the map's iteration order. An empty map yields "".
     */
    protected String generateUriParameters(Map<String,Object> params) throws UnsupportedEncodingException {
        String urlParamString = new String();
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for(Iterator<Map.Entry<String, Object>> it = entries.iterator(); it.hasNext();) {
          Map.Entry<String, Object> e = it.next();
          String eParamString = String.format(Locale.ENGLISH, "%s=%s", URLEncoder.encode(e.getKey(), "utf-8"), URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
          urlParamString += eParamString;
          
          if(it.hasNext()) {
            urlParamString += "&";
          }
        }
        return urlParamString;
    }
}
