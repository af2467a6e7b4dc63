/*
 * Parses XML from strings, app assets or files on external storage into DOM root elements, and
 * serialises nodes back to text. All parsing goes through one lazily created DocumentBuilder and
 * all serialising through one Transformer, each cached in a static field and reused across calls.
 * Parse and serialise failures are caught and printed rather than thrown, leaving null or, for
 * XMLToString, whatever text was written.
 */
package Gix.Xml;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class GXMLBuilder {
	private static DocumentBuilder __builder = null;
	private static Transformer __transformer = null;
	
	private static DocumentBuilder GetBuilder(){
		// A failed creation leaves the field null, so the next call tries again; meanwhile parse
		// attempts fail and return null.
		if(__builder != null) return __builder;
		DocumentBuilder builder = null;
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			factory.setIgnoringElementContentWhitespace(true);
			// Turns off external general and parameter entities; a parser that rejects these
			// feature names is still used without them.
			try{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException e){
				// parser does not support these features
			}
			builder = factory.newDocumentBuilder();
		}catch(ParserConfigurationException e){
			e.printStackTrace();
		}
		__builder = builder;
		return builder;
	}
	
	private static Transformer GetTransformer(){
		if(__transformer != null) return __transformer;
		Transformer transformer = null;
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			transformer = tf.newTransformer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		__transformer = transformer;
		return transformer;
	}
	
	public static Node StringToXML(String t_xmlStr){
		Node rlt = null;
		try{
			InputSource inputSrc = new InputSource();
			inputSrc.setCharacterStream(new StringReader(t_xmlStr));
			DocumentBuilder builder = GetBuilder();
			// Returns only the root element; its owner document stays reachable through
			// getOwnerDocument.
			rlt = builder.parse(inputSrc).getDocumentElement();
		}catch(Exception e){
			e.printStackTrace();
		}
		return rlt;
	}
	
	public static Node GetXMLFromAssets(Context context,String fileName){
		AssetManager assetManager = context.getAssets();
		return GetXMLFromAssets(assetManager,fileName);
	}
	
	public static Node GetXMLFromAssets(AssetManager assetManager,String fileName){
		Node rlt = null;
		InputStream inputSrc = null;
		try{
			inputSrc = assetManager.open(fileName);
			DocumentBuilder builder = GetBuilder();
			rlt = builder.parse(inputSrc).getDocumentElement();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inputSrc != null) try{ inputSrc.close(); }catch(Exception e){}
		}
		return rlt;
	}
	
	public static Node GetXMLFromES(String path,String fileName){
		Node rlt = null;
		try{
			File file = new File(path,fileName);
			// A missing file returns null before a builder is even created.
			if(file.exists() == false) return null;
			DocumentBuilder builder = GetBuilder();
			rlt = builder.parse(file).getDocumentElement();
		}catch(Exception e){
			e.printStackTrace();
		}
		return rlt;
	}
	
	public static String XMLToString(Node tx){
		StringWriter stringWriter = new StringWriter();
		try{
			Transformer transformer = GetTransformer();
			transformer.transform(new DOMSource(tx), new StreamResult(stringWriter));
		}catch(Exception e){
			e.printStackTrace();
		}
		return stringWriter.toString();
	}
	
	public static Node Clone(Node tx){
		// Round-trips through text, so the copy is the root element of a fresh document,
		// independent of the source tree; a failed serialise or parse yields null.
		return StringToXML(XMLToString(tx));
	}
}
