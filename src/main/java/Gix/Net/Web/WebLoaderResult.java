/*
 * Immutable snapshot of one web load, whose response text is parsed into an XML root element on
 * first request and then cached.
 */
package Gix.Net.Web;

import Gix.Xml.GXMLBuilder;

import org.w3c.dom.Node;

public class WebLoaderResult {
	public final long loader_index;
	public final String data;
	public final boolean isSuccess;
	public final String tagString;
	public final int tagValue;
	
	private boolean _hasCreateXML = false;
	
	public WebLoaderResult(long lindex,String sData,boolean bSuceess,String sTagString,int iTagValue){
		loader_index = lindex;
		data = sData;
		isSuccess = bSuceess;
		tagString = sTagString;
		tagValue = iTagValue;
	}
	
	public Node xml = null;
	public Node CreateXML(){
		// The flag caches a null outcome too, so an empty or unparseable body is parsed only once.
		if(_hasCreateXML) return xml;
		_hasCreateXML = true;
		if(data != null && data.length() > 0){
			xml = GXMLBuilder.StringToXML(data);
		}else{
			xml = null;
		}
		return xml;
	}
	
	public boolean isOk(){
		return isSuccess && CreateXML() != null;
	}
}
