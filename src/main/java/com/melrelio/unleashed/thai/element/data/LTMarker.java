/*
 * Holds the marker table loaded from XML, keyed by cake code. InitClass fills the static
 * node-and-code arrays. GetInstance builds a marker for a cake code, or returns null when no
 * marker matches. RegistFiles lists the file paths of markers that are not assets.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTMarker {
	public static final String  NODE_NAME = "marker";
	
	public static final String TABLE_NAME = "table_marker";
	
	protected static long[] __data_ids;
	protected static int __data_list_len;
	protected static ArrayList<Node> __data_list = null;

	public long cd_cake;
	public boolean isAsset;
	public int x, y;
	public String file;

	
	
	public static void InitClass(Node root)
	{
		Node tx = GXMLConvert.SelectSingleNode(root, "table_marker");
		__data_list = GXMLConvert.SelectNodes(tx, "marker");
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];
		for(int i=0; i<__data_list_len; i++)
		{
			tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID64(tx, "cd_cake", "CAKE");
		}
	}
	
	public static void DisposeClass()
	{
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
	}
	
	
	
	
	public static LTMarker GetInstance(long cd_lev_cake)
	{
		// Before InitClass, the length is 0, so this returns null. If cake codes repeat, the first
		// matching node is used.
		for(int i=0; i<__data_list_len; i++) if(__data_ids[i]==cd_lev_cake) return new LTMarker(__data_list.get(i));
		return null;
	}
	
	
	public static void RegistFiles(HashMap<String, Integer> vList)
	{
		for(int i=0; i<__data_list_len; i++)
		{
			Node tx = __data_list.get(i);
			if(tx==null) continue;
			
			boolean isAsset = GXMLConvert.ToBit(tx, "isAsset");
			// Asset markers are skipped, and file paths are registered unchanged, with no
			// extension appended.
			if(isAsset==false)
			{
				String file = GXMLConvert.ToString(tx, "file");
				if(file.length()>0) vList.put(file, 1);
			}
		}
	}
	
	
	
	/**
	 * Reads every field straight from the node, with no null check.
	 */
	public LTMarker(Node tx)
	{
		cd_cake = GXMLConvert.ToID64(tx, "cd_cake", "CAKE");
		isAsset = GXMLConvert.ToBit(tx, "isAsset");
		file = GXMLConvert.ToString(tx, "file");
		x = GXMLConvert.ToInt32(tx, "x");
		y = GXMLConvert.ToInt32(tx, "y");
	}
}
