/*
 * Walks an element and its element descendants, recording as a key in the caller's map each
 * attribute value that contains a registered extension. The constructor seeds the extension list,
 * AddExtention extends it, and Extract reads it. Dispose drops the list, after which AddExtention
 * and Extract do nothing.
 */
package Gix.Xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GXMLFileExtracter {
	public void Dispose() {
		_extentions = null;
	}

	public GXMLFileExtracter() {
		// Runs after the field initializer has created the list. _extentions_len must be refreshed
		// after any change, since Extract loops up to it.
		_extentions.add("jpg");
		_extentions.add("png");
		_extentions.add("gif");

		_extentions.add("ogg");
		_extentions.add("mp3");
		_extentions.add("wav");

		_extentions.add("xml");
		_extentions.add("txt");
		_extentions_len = _extentions.size();
	}
	//
	//抽出対象とする拡張子
	//
	private ArrayList<String> _extentions = new ArrayList<String>();
	private int _extentions_len;


	public void AddExtention(String s) {
		if (_extentions == null) {
			return;
		}
		if (s == null) {
			return;
		}
		if (s.length() <= 0) {
			return;
		}
		// Stored with a leading dot and lowercased, so "PNG" becomes ".png", and a repeat is
		// ignored.
		String sTest = "." + s;
		sTest = sTest.toLowerCase(Locale.ENGLISH);
		//既に登録済みかどうかを探索
		for (int i = _extentions.size() - 1; i >= 0; i--) {
			if (_extentions.get(i).equals(sTest)) {
				return;
			}
		}
		_extentions.add(sTest);
		_extentions_len = _extentions.size();
	}

	public void Extract(Node tx, HashMap<String, Integer> vList) {
		if (_extentions == null || vList == null) {
			return;
		}
		if (tx == null) {
			return;
		}
		if (_extentions_len <= 0) {
			return;
		}

		// tx must be an Element; recursion only passes element children.
		NamedNodeMap attributes = ((Element)tx).getAttributes();
		int iLen = attributes.getLength();
		for (int i = 0; i < iLen; i++) {
			Attr attr = (Attr) attributes.item(i);
			String attrValue = attr.getNodeValue();
			if (attrValue == null || attrValue.length() <= 0) {
				continue;
			}
			String attrValue_lower = attrValue.toLowerCase(Locale.ENGLISH);
			for (int ie = 0; ie < _extentions_len; ie++) {
				// A case-insensitive substring test anywhere in the value. The map keeps the
				// original spelling, and repeats just overwrite the value 1.
				if (attrValue_lower.contains(_extentions.get(ie))) {
					vList.put(attrValue, 1);
				}
			}
		}
		/*
		 * 子を辿る
		 */
		NodeList nList = tx.getChildNodes();
		iLen = nList.getLength();
		for (int i = 0; i < iLen; i++) {
			Node n = nList.item(i);
			if (n instanceof Element) {
				Extract(n, vList);
			}
		}
	}
}
