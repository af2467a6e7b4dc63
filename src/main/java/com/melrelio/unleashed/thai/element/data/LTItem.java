/*
 * Holds the item table loaded from XML, with static node-and-code arrays filled by InitClass and
 * cleared by DisposeClass. GetInstance builds an item from its code through SetFromXML, which maps
 * the type string to a TYPE_ constant. RegistFiles lists the ".png" thumb paths of every item.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTItem {
	public static final String  NODE_NAME = "item";
	public static final String  XMLCODE_HEAD = "ITEM";
	public static final String 	XMLCODE_NAME = "cd_item";
	public static final String TABLE_NAME = "table_item";

	public static final long CD_SCARAB = 1;
	public static final long CD_SCARAB_GOLD = 2;
	
	/**
	 * TYPE_NONE is 1, not 0, so an item that was never loaded has type 0, which matches none of
	 * these constants.
	 */
	public static final int TYPE_NONE 		= 1;
	public static final int TYPE_AP			= 2;
	public static final int TYPE_SCARAB		= 3;
	public static final int TYPE_NOX		= 4;
	
	protected static long[] __data_ids;
	protected static int __data_list_len;
	protected static ArrayList<Node> __data_list = null;

	public long cd_item;
	public String name;
	public String thumb;
	public int type, effect_result;
	public String desc;
	public long cd_nox;
	
	public int max_buy_day;
	public int item_count;
	
	
	public static void InitClass(Node root)
	{
		Node tx = GXMLConvert.SelectSingleNode(root, "table_item");
		__data_list = GXMLConvert.SelectNodes(tx, "item");
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];
		for(int i=0; i<__data_list_len; i++)
		{
			tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID64(tx, "cd_item", XMLCODE_HEAD);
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
		// This is a linear scan, and the first node with a matching code wins.
		for(int i=0; i<__data_list_len; i++) if(cd==__data_ids[i]) return __data_list.get(i);
		return null;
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
				image = image + ".png";
				vList.put(image, 1);
			}
		}
	}
	
	public static LTItem GetInstance(long cc)
	{
		// Never returns null. An unknown code leaves every field at its default, because
		// SetFromXML returns at once on a null node.
		return new LTItem(cc);
	}
	
	
	private LTItem(long iSeq)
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
		
		cd_item = GXMLConvert.ToID64(tx, "cd_item", XMLCODE_HEAD);
		name = GXMLConvert.ToString(tx, "name");
		
		thumb = GXMLConvert.ToString(tx, "thumb");
		// An empty thumb stays empty. Otherwise ".png" is appended, matching the path RegistFiles
		// registers.
		if(thumb.length()>0) thumb = thumb + ".png";
		
		type = GetItemType(GXMLConvert.ToString(tx, "type"));
		effect_result = GXMLConvert.ToInt32(tx, "effect_result");
		desc = GXMLConvert.GetNodeValue(tx, "desc");
		cd_nox = GXMLConvert.ToID64(tx, "cd_nox", "NX");
		
		max_buy_day = GXMLConvert.ToInt32(tx, "max_buy_day");
	}
	

	
	/**
	 * Matching is exact and case-sensitive; for example "AP" maps to TYPE_NONE. Any string other
	 * than these three also maps to TYPE_NONE.
	 */
	public int GetItemType(String s)
	{
		if(s.equals("ap"))
		{
			return TYPE_AP;
		}
		else if(s.equals("scarab"))
		{
			return TYPE_SCARAB;
		}
		else if(s.equals("nox"))
		{
			return TYPE_NOX;
		}
		else
		{
			return TYPE_NONE;
		}
	}
	
}
