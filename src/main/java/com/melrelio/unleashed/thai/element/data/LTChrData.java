/*
 * Holds the character table loaded from XML, with the same static node-and-code arrays as the
 * other tables. GetXML finds a node by code, and GetInstance and GetList turn nodes into instances
 * through SetFromXML. RegistFiles and GetThumb derive ".jpg" image names from the thumb value.
 * SetFromXML also builds linked_chrs, which starts with the character's own code.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;
import Gix.util.GArrayList;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTChrData {
	public static final String  NODE_NAME = "chr";
	public static final String  XMLCODE_HEAD = "CHR";
	public static final String 	XMLCODE_NAME = "cd_chr";
	public static final String TABLE_NAME = "table_chr";
	
	protected static long[] __data_ids;
	protected static int __data_list_len;
	protected static ArrayList<Node> __data_list = null;

	public long cd_chr;
	public String name;
	public String thumb;
	/**
	 * This stays null until SetFromXML runs on a real node. After that, index 0 holds cd_chr.
	 */
	public long[] linked_chrs = null;
	
	public static void InitClass(Node root)
	{
		Node tx = GXMLConvert.SelectSingleNode(root, "table_chr");
		__data_list = GXMLConvert.SelectNodes(tx, "chr");
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];
		for(int i=0; i<__data_list_len; i++)
		{
			tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID64(tx, "cd_chr", XMLCODE_HEAD);
		}
	}
	
	public static void DisposeClass()
	{
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
	}
	
	public static Node GetXML(long cd)
	{
		if(__data_ids==null) return null;
		if(__data_list==null) return null;
		for(int i=0; i<__data_list_len; i++) if(cd==__data_ids[i]) return __data_list.get(i);
		return null;
	}
	
	/**
	 * Builds one instance per node, in table order. Passing -1 skips the code lookup, because each
	 * node is applied directly.
	 */
	public static ArrayList<LTChrData> GetList()
	{
		ArrayList<LTChrData> vList = new ArrayList<LTChrData>();
		for(int i=0; i<__data_list_len; i++)
		{
			Node tx = __data_list.get(i);
			LTChrData pt =  new LTChrData(-1);
			pt.SetFromXML(tx);
			vList.add(pt);
		}
		return vList;
	}
	
	public static void RegistFiles(HashMap<String, Integer> vList)
	{
		for(int i=0; i<__data_list_len; i++)
		{
			Node tx = __data_list.get(i);
			if(tx==null) continue;
			String image = GXMLConvert.ToString(tx, "thumb");
			if(image.length()>0)
			{
				// For example, thumb "a" is registered as "a.jpg".
				image = image + ".jpg";
				vList.put(image, 1);
			}
		}
	}
	
	/**
	 * Returns null both for an unknown code and for an empty thumb.
	 */
	public static String GetThumb(long cc)
	{
		Node tx = GetXML(cc);
		if(tx==null) return null;
		String image = GXMLConvert.ToString(tx, "thumb");
		if(image.length()>0)
		{
			image = image + ".jpg";
			return image;
		}
		return null;
	}
	
	public static LTChrData GetInstance(long cc)
	{
		// Never returns null. For an unknown or negative code, the fields keep their defaults and
		// linked_chrs stays null.
		return new LTChrData(cc);
	}
	
	
	private LTChrData(long iSeq)
	{
		if (iSeq >= 0) SetFromSeq(iSeq);
	}
	
	protected void SetFromSeq(long iSeq)
	{
		Node tx = GetXML(iSeq);
		SetFromXML(tx);
	}
	
	protected void SetFromXML(Node tx)
	{
		if(tx==null) return;
		
		cd_chr = GXMLConvert.ToID64(tx, "cd_chr", XMLCODE_HEAD);
		name = GXMLConvert.ToString(tx, "name");
		
		thumb = GXMLConvert.ToString(tx, "thumb");
		if(thumb.length()>0) thumb = thumb + ".jpg";
		
		ArrayList<Long> arr_linked_chr_cd_chr = new ArrayList<Long>();
		long[] temp = GXMLConvert.ToIDRefs64(tx, "linked_chr", XMLCODE_HEAD);
		for(int i=0, iLen=temp.length; i<iLen; i++) arr_linked_chr_cd_chr.add(temp[i]);
		// The own code is inserted at index 0 only after both GArrayList passes, so those passes
		// cannot act on it.
		GArrayList.RemoveOverlapAtInt64(arr_linked_chr_cd_chr);
		GArrayList.RemoveAtInt64(arr_linked_chr_cd_chr, cd_chr);
		// own character always comes first
		arr_linked_chr_cd_chr.add(0, cd_chr);
		linked_chrs = GArrayList.ToArrayInt64(arr_linked_chr_cd_chr);
	}
	
	

	
}
