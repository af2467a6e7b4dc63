/*
 * Reads values out of a W3C DOM tree without XPath, pulling child-element text and attributes out
 * and converting them to strings, numbers, booleans or arrays. Lookups rest on three helpers:
 * SelectSingleNode and SelectNodes find children by name, and GetAttrib reads attributes. The
 * typed converters call one of these and then a standard parse method. The value readers turn a
 * missing node, empty text or a parse failure into a default (empty string, zero, false, empty
 * array) instead of an exception, so a caller cannot tell an absent value from a real zero.
 * Attribute readers cast the node to Element, so they need element nodes.
 */
package Gix.Xml;

import Gix.util.GString;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * XMLを解析する。なるべくDOM（W3C）の都合に付き合わず・欲しいモノだけを取り出せるようにする。
 */
public class GXMLConvert {
	
	//
	//ノードの値を取り出す
	//
	public static String GetNodeValue(Node txString) {
		String rlt = "";
		// A null node throws inside the try and falls through to the empty string.
		try {
			// Text is taken from the first child only, so for <a>x<b/>y</a> the result is "x"; an
			// element as first child has a null node value, which becomes "".
			if (txString.getFirstChild() == null) {
				rlt = "";
			}
			else {
				rlt = txString.getFirstChild().getNodeValue();
			}
			if (rlt == null) {
				rlt = "";
			}
		}
		catch (Exception e) {
		}
		return rlt;
	}

	//
	//その子要素ノードの値を取り出す
	//
	public static String GetNodeValue(Node tx, String nodeName) {
		String rlt = "";
		try {
			// Goes through SelectSingleNode, so with two <a> children the last one's text is
			// returned; no match gives null, which the one-argument overload turns into "".
			Node txString = SelectSingleNode(tx, nodeName);
			rlt = GetNodeValue(txString);
		} catch (Exception ex) {
		}
		return rlt;
	}

	//
	//子要素のノード値を読み取る
	//
	public static int GetNodeValueInt32(Node tx, String nodeName) {
		int i = 0;
		try {
			Node txString = SelectSingleNode(tx, nodeName);
			// If no child matches, txString is null and this dereference throws; the outer catch
			// prints it and 0 is returned.
			if (txString.getFirstChild() == null) {
				return i;
			}
			String rlt = txString.getFirstChild().getNodeValue();
			if (rlt == null) {
				return i;
			}
			try {
				// Text with surrounding whitespace or a non-integer such as "1.5" fails to parse
				// and leaves 0.
				i = Integer.parseInt(rlt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return i;
	}

	/**
	 * Same steps as GetNodeValueInt32 but parses to long; a missing child returns 0 without a
	 * stack trace, since the outer catch is silent.
	 */
	public static long GetNodeValueInt64(Node tx, String nodeName) {
		long i = 0;
		try {
			Node txString = SelectSingleNode(tx, nodeName);
			if (txString.getFirstChild() == null) {
				return i;
			}
			String rlt = txString.getFirstChild().getNodeValue();
			if (rlt == null) {
				return i;
			}
			try {
				i = Long.parseLong(rlt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
		}
		return i;
	}

	public static String[] GetNodeValueStringArray(Node tx, String sNodeName, char cDelimeter) {
		// Reads the text of the last matching child; "" covers both a missing child and empty
		// text.
		String s = GetNodeValue(tx, sNodeName);
		if (s.length() <= 0) {
			//
			//空の文字列なら空の配列を返す
			//
			return new String[0];
		}
		ArrayList<String> dac = GString.Split(s, cDelimeter);
		int iLen = dac.size();
		String[] daRlt = new String[iLen];
		for (int i = 0; i < iLen; i++) {
			daRlt[i] = dac.get(i);
		}
		return daRlt;
	}

	//
	//同じ階層にある子要素が複数存在する場合にまとめて取得する。<子要素name>ノード値<子要素name>...みたいにいっぱい子供が並んでいるときに
	//
	public static String[] GetNodeListValues(Node tx, String nodeName) {
		try {
			// Unlike SelectSingleNode, this keeps document order and only element children.
			ArrayList<Node> txStrings = SelectNodes(tx, nodeName);
			int iLen = txStrings.size();
			String[] rlt = new String[iLen];
			for (int i = 0; i < iLen; i++) {
				Node txString = txStrings.get(i);
				// An entry is null when a matching child's first child is itself an element, since
				// an element's node value is null.
				rlt[i] = txString.getFirstChild() == null ? "" : txString.getFirstChild().getNodeValue();
			}
			return rlt;
		} catch (Exception ex) {
			return new String[0];
		}
	}

	//
	//一つだけ返す。SelectNodesのようなXPathっぽい機能はナシで。
	//
	public static Node SelectSingleNode(Node tx, String nodeName) {
		Node rlt = null;
		if (tx == null) {
			return rlt;
		}
		// Matches any child node type by name, not only elements, and only direct children.
		NodeList nodeList = tx.getChildNodes();
		//childNodeは右から順に調べる。
		for (int i = nodeList.getLength() - 1; i >= 0; i--) {
			Node current = nodeList.item(i);
			// Scanning from the end means the last match wins: for <r><a>1</a><a>2</a></r> the
			// node holding 2 is returned.
			if (current.getNodeName().equals(nodeName)) {
				rlt = current;
				break;
			}
		}
		return rlt;
	}

	//
	//IDへの変換
	//
	public static long ToID64(Node tx, String attribname, String sIDHead) {
		long ret = 0;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				// replace strips every occurrence of the prefix, not just a leading one: with
				// sIDHead "id", "id42" gives 42. Any leftover non-digit makes parsing fail and ret
				// stays 0.
				String sNumber = s.replace(sIDHead, "");
				try {
					ret = Long.parseLong(sNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				ret = 0;
			}
		}
		return ret;
	}
	/**
	 * Int version of ToID64; a number beyond int range fails to parse and gives 0.
	 */
	public static int ToID32(Node tx, String attribname, String sIDHead) {
		int ret = 0;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				String sNumber = s.replace(sIDHead, "");
				try {
					ret = Integer.parseInt(sNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				ret = 0;
			}
		}
		return ret;
	}

	public static long[] ToIDRefs64(Node tx, String attribname, String sIDHead) {
		long[] ret = null;
		if (tx != null) {
			//ID属性自体がスペース区切りの列挙形式なので
			ArrayList<String> sArrayString = GXMLConvert.ToStringList(tx, attribname, ' ');
			// The attribute is split on single spaces: "id1 id2" with prefix "id" yields [1, 2]. A
			// token that is empty or fails to parse stays 0 in its slot, so the array length
			// equals the token count.
			int iLen = sArrayString.size();
			ret = new long[iLen];
			for (int i = iLen - 1; i >= 0; i--) {
				String s = sArrayString.get(i);
				if (s.length() > 0) {
					String sNumber = s.replace(sIDHead, "");
					try {
						ret[i] = Long.parseLong(sNumber);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					ret[i] = 0;
				}
			}
		}
		// ret is still null only when tx was null, so callers always get an array.
		if (ret == null) {
			ret = new long[0];
		}
		return ret;
	}
	/**
	 * Same as ToIDRefs64 with int parsing.
	 */
	public static int[] ToIDRefs32(Node tx, String attribname, String sIDHead) {
		int[] ret = null;
		if (tx != null) {
			//ID属性自体がスペース区切りの列挙形式なので
			ArrayList<String> sArrayString = GXMLConvert.ToStringList(tx, attribname, ' ');
			int iLen = sArrayString.size();
			ret = new int[iLen];
			for (int i = iLen - 1; i >= 0; i--) {
				String s = sArrayString.get(i);
				if (s.length() > 0) {
					String sNumber = s.replace(sIDHead, "");
					try {
						ret[i] = Integer.parseInt(sNumber);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					ret[i] = 0;
				}
			}
		}
		if (ret == null) {
			ret = new int[0];
		}
		return ret;
	}

	//
	//自明の型変換
	//
	public static long ToInt64(Node tx, String attribname) {
		return ToInt64(tx, attribname, 0);
	}
	/**
	 * The default survives a null node, a missing or empty attribute, and text that Long.parseLong
	 * rejects, such as "12.0" or " 12".
	 */
	public static long ToInt64(Node tx, String attribname, long vdefault) {
		long ret = vdefault;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				try {
					ret = Long.parseLong(s);
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
	public static int ToInt32(Node tx, String attribname) {
		return ToInt32(tx, attribname, 0);
	}
	/**
	 * Same as ToInt64 with int range; an out-of-range number returns vdefault.
	 */
	public static int ToInt32(Node tx, String attribname, int vdefault) {
		int ret = vdefault;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				try {
					ret = Integer.parseInt(s);
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
	public static short ToInt16(Node tx, String attribname) {
		return ToInt16(tx, attribname, (short)0);
	}
	/**
	 * Short range is -32768 to 32767, so "40000" fails to parse and returns vdefault.
	 */
	public static short ToInt16(Node tx, String attribname, short vdefault) {
		short ret = vdefault;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				try {
					ret = Short.parseShort(s);
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
	public static String ToString(Node tx, String attribname) {
		String ret = null;
		if (tx != null) {
			ret = GetAttrib(tx, attribname);
		}
		// GetAttrib never returns null, so this only covers a null tx.
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	public static boolean ToBoolean(Node tx, String attribname) {
		return ToBoolean(tx, attribname, false);
	}
	public static boolean ToBoolean(Node tx, String attribname, boolean vdefault) {
		boolean ret = vdefault;
		if (tx != null) {
			try {
				// A missing or empty attribute leaves the default.
				String s = GetAttrib(tx, attribname);
				if (s.length() > 0) {
					// parseBoolean is true only for "true" in any letter case; "1" or "yes" give
					// false, not the default.
					ret = Boolean.parseBoolean(s);
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}
	public static boolean ToBit(Node tx, String attribname) {
		/*
		 * ※）0/1表現：属性値が1ならtrue
		 */
		return ToBit(tx, attribname, false);
	}
	public static boolean ToBit(Node tx, String attribname, boolean vdefault) {
		boolean ret = vdefault;
		if (tx != null) {
			try {
				// Only the exact text "1" is true. A missing or empty attribute leaves the
				// default.
				String s = GetAttrib(tx, attribname);
				if (s.length() > 0) {
					// "true" here gives false, and so does "01".
					ret = s.equals("1");
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}
	public static float ToFloat(Node tx, String attribname) {
		return ToFloat(tx, attribname, 0.0f);
	}
	/**
	 * Float.parseFloat accepts leading and trailing whitespace, unlike the integer parsers above.
	 */
	public static float ToFloat(Node tx, String attribname, float vdefault) {
		float ret = vdefault;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				try {
					ret = Float.parseFloat(s);
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
	
	public static double ToDouble(Node tx, String attribname) {
		return ToDouble(tx, attribname, 0.0);
	}
	public static double ToDouble(Node tx, String attribname, double vdefault) {
		double ret = vdefault;
		if (tx != null) {
			String s = GetAttrib(tx, attribname);
			if (s.length() > 0) {
				try {
					ret = Double.parseDouble(s);
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}


	//
	//区切り文字で分割されている属性値を配列にする
	//
	public static String[] ToStringArray(Node tx, String attribname, char cDelimeter) {
		// An absent or empty attribute yields a zero-length array.
		ArrayList<String> vList = GXMLConvert.ToStringList(tx, attribname, cDelimeter);
		int iLen = vList.size();
		String[] rlt = new String[iLen];
		for (int i = 0; i < iLen; i++) {
			rlt[i] = vList.get(i);
		}
		return rlt;
	}

	public static ArrayList<String> ToStringList(Node tx, String attribname, char cDelimeter) {
		ArrayList<String> rlt = null;
		String sArrayString = GXMLConvert.ToString(tx, attribname);
		// Split is skipped for an empty value, so an absent attribute gives an empty list rather
		// than whatever Split returns for "".
		if (sArrayString.length() > 0) {
			rlt = GString.Split(sArrayString, cDelimeter);
		}
		if (rlt == null) {
			rlt = new ArrayList<String>();
		}
		return rlt;
	}

	public static int[] ToIntArray(Node tx, String attribname, char cDelimeter) {
		ArrayList<String> sArray = ToStringList(tx, attribname, cDelimeter);
		int iLen = sArray.size();
		int[] rlt = new int[iLen];
		for (int i = 0; i < iLen; i++) {
			try {
				// A token that fails to parse becomes 0, so "1,x,3" with ',' gives [1, 0, 3] and
				// positions stay aligned with the text.
				rlt[i] = Integer.parseInt(sArray.get(i));
			} catch (Exception e) {
				rlt[i] = 0;
			}
		}
		return rlt;
	}

	public static long[] ToInt64Array(Node tx, String attribname, char cDelimeter) {
		ArrayList<String> sArray = ToStringList(tx, attribname, cDelimeter);
		int iLen = sArray.size();
		long[] rlt = new long[iLen];
		for (int i = 0; i < iLen; i++) {
			try {
				rlt[i] = Long.parseLong(sArray.get(i));
			} catch (Exception e) {
				rlt[i] = 0;
			}
		}
		return rlt;
	}

	public static float[] ToFloatArray(Node tx, String attribname, char cDelimeter) {
		ArrayList<String> sArray = ToStringList(tx, attribname, cDelimeter);
		int iLen = sArray.size();
		float[] rlt = new float[iLen];
		for (int i = 0; i < iLen; i++) {
			try {
				rlt[i] = Float.parseFloat(sArray.get(i));
			} catch (Exception e) {
				rlt[i] = 0;
			}
		}
		return rlt;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	//
	//属性に保持されている属性値を読み取る
	//
	public static boolean HasAttrib(Node tx, String attribname) {
		String rlt = null;
		if (tx != null) {
			// DOM getAttribute returns "" for an absent attribute, so an attribute present with an
			// empty value also reports false. A node that is not an Element throws
			// ClassCastException.
			rlt = ((Element)tx).getAttribute(attribname);
		}
		return rlt != null && rlt.length() > 0;
	}

	public static String GetAttrib(Node tx, String attribname) {
		String rlt = null;
		if (tx != null) {
			// The cast requires an Element node; a null node skips it and yields "".
			rlt = ((Element)tx).getAttribute(attribname);
		}
		if (rlt == null) {
			rlt = "";
		}
		return rlt;
	}

	//
	//nodeListのうち指定のノード名だけ取ってくる
	//
	public static ArrayList<Node> SelectNodes(Node tx, String nodename) {
		ArrayList<Node> rlt = new ArrayList<Node>();
		if (tx == null) {
			return rlt;
		}
		NodeList nList = tx.getChildNodes();
		int iLen = nList.getLength();
		for (int i = 0; i < iLen; i++) {
			Node n = nList.item(i);
			// Text, comment and other non-element children are skipped.
			if (n instanceof Element) {
				if (n.getNodeName().equals(nodename)) {
					rlt.add(n);
				}
			}
		}
		return rlt;
	}

	/**
	 * Returns every direct element child in document order, whatever its name.
	 */
	public static ArrayList<Node> SelectNodesAll(Node tx) {
		ArrayList<Node> rlt = new ArrayList<Node>();
		if (tx == null) {
			return rlt;
		}
		NodeList nList = tx.getChildNodes();
		int iLen = nList.getLength();
		for (int i = 0; i < iLen; i++) {
			Node n = nList.item(i);
			if (n instanceof Element) {
				rlt.add(n);
			}
		}
		return rlt;
	}

	public static HashMap<String, String> GetAttribs(Node tx) {
		HashMap<String, String> rlt = new HashMap<String, String>();
		GetAttribs(tx, rlt);
		return rlt;
	}

	public static void GetAttribs(Node tx, HashMap<String, String> rlt) {
		// tx must be a non-null Element. Entries already in rlt with the same name are
		// overwritten, and others are kept.
		NamedNodeMap attributes = ((Element)tx).getAttributes();
		int iLen = attributes.getLength();
		for (int i = 0; i < iLen; i++) {
			Attr attr = (Attr) attributes.item(i);
			String attrName = attr.getNodeName();
			String attrValue = attr.getNodeValue();
			rlt.put(attrName, attrValue);
		}
	}
}
