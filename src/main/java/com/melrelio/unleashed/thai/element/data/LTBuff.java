/*
 * Holds the buff table loaded from XML and answers questions about lists of active buffs.
 * InitClass keeps the buff nodes and a parallel array of their codes in static state. GetXML and
 * GetInstance read that state until DisposeClass clears it, after which they return null. The
 * static Has_ and CheckEnable methods only read the boolean flags that SetFromXML filled in.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTBuff {
	public static final String  NODE_NAME = "buff";
	public static final String  XMLCODE_HEAD = "BF";
	public static final String 	XMLCODE_NAME = "cd_buff";
	public static final String TABLE_NAME = "table_buff";
	
	/**
	 * __data_ids[i] is the code of __data_list node i. The codes are 32-bit even though cd_buff is
	 * a long.
	 */
	protected static int[] __data_ids;
	protected static int __data_list_len;
	protected static ArrayList<Node> __data_list = null;

	public long cd_buff;
	public boolean stun;
	public boolean dot;
	public boolean silence;
	public boolean hold;
	public boolean no_as;
	public boolean cannot_cleans;
	public String name;
	public String icon;
	public int op_count;
	public int op_value;
	public long cd_script_mc;
	public boolean hide_chr;
	
	
	
	public static void InitClass(Node root)
	{
		Node tx = GXMLConvert.SelectSingleNode(root, "table_buff");
		__data_list = GXMLConvert.SelectNodes(tx, "buff");
		__data_list_len = __data_list.size();
		__data_ids = new int[__data_list_len];
		for(int i=0; i<__data_list_len; i++)
		{
			tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID32(tx, "cd_buff", XMLCODE_HEAD);
		}
	}
	
	public static void DisposeClass()
	{
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
	}
	
	public static Node GetXML(int cd)
	{
		if(__data_ids==null) return null;
		if(__data_list==null) return null;
		// This is a linear scan, so if codes are duplicated, the earliest node wins.
		for(int i=0; i<__data_list_len; i++) if(cd==__data_ids[i]) return __data_list.get(i);
		return null;
	}
	
	public static LTBuff GetInstance(int cc)
	{
		Node tx = GetXML(cc);
		if(tx==null) return null;
		LTBuff n = new LTBuff(0);
		n.SetFromXML(tx);
		return n;
	}
	
	public static void RegistFiles(HashMap<String, Integer> vList)
	{
		// Before InitClass, __data_list_len is 0 and nothing is added. Map keys are image paths
		// with value 1, so repeated icons collapse to one entry.
		for(int i=0; i<__data_list_len; i++)
		{
			Node tx = __data_list.get(i);
			if(tx==null) continue;
			String image = GXMLConvert.ToString(tx, "icon");
			if(image.length()>0)
			{
				// For example, icon "x" becomes "battle/bicon/x.png", the same form SetFromXML
				// stores in the icon field.
				image = "battle/bicon/" + image + ".png";
				vList.put(image, 1);
			}
		}
	}
	
	
	/**
	 * A null list gives null. The first buff whose cd_buff matches is returned.
	 */
	public static LTBuff Find(ArrayList<LTBuff> skills, long cd_buff)
	{
		if(skills==null) return null;
		int iLen = skills.size();
		for(int i=0; i<iLen; i++)
		{
			LTBuff sk = skills.get(i);
			if(sk.cd_buff==cd_buff) return sk;
		}
		return null;
	}
	
	
	public static boolean Has_stun(LTBuff[] arr)
	{
		if(arr==null) return false;
		// The Has_ methods share one rule: a null array gives false, null entries are skipped, and
		// any entry with the flag gives true. Scanning backwards does not change the result.
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].stun) return true;
		}
		return false;
	}
	
	public static boolean Has_dot(LTBuff[] arr)
	{
		if(arr==null) return false;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].dot) return true;
		}
		return false;
	}
	
	public static boolean Has_hold(LTBuff[] arr)
	{
		if(arr==null) return false;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].hold) return true;
		}
		return false;
	}
	
	public static boolean Has_no_as(LTBuff[] arr)
	{
		if(arr==null) return false;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].no_as) return true;
		}
		return false;
	}
	
	public static boolean Has_silence(LTBuff[] arr)
	{
		if(arr==null) return false;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].silence) return true;
		}
		return false;
	}
	
	
	
	public static boolean CheckEnableAttack(LTBuff[] arr)
	{
		// A null array counts as having no buffs, so attack is allowed. Any stun or hold entry
		// blocks it.
		if(arr==null) return true;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].stun) return false;
			if(arr[i].hold) return false;
		}
		return true;
	}
	
	/**
	 * Any stun or silence entry blocks the skill. A null array allows it.
	 */
	public static boolean CheckEnableSkill(LTBuff[] arr)
	{
		if(arr==null) return true;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].stun) return false;
			if(arr[i].silence) return false;
		}
		return true;
	}
	
	public static boolean CheckEnableAssist(LTBuff[] arr)
	{
		// Only no_as blocks assist. Stun does not.
		if(arr==null) return true;
		for(int i=arr.length-1; i>=0; i--)
		{
			if(arr[i]==null) continue;
			if(arr[i].no_as) return false;
		}
		return true;
	}
	
	
	
	
	
	private LTBuff(int iSeq)
	{
		// A negative argument skips the table lookup and leaves the default field values.
		if (iSeq >= 0) SetFromSeq(iSeq);
	}
	
	protected void SetFromSeq(int iSeq)
	{
		Node tx = GetXML(iSeq);
		SetFromXML(tx);
	}
	
	protected void SetFromXML(Node tx)
	{
		if(tx==null) return;
		cd_buff = GXMLConvert.ToID32(tx, "cd_buff", XMLCODE_HEAD);
		// Any value above 0 sets the flag. Zero and negatives clear it.
		stun = GXMLConvert.ToInt32(tx, "stun")>0? true:false;
		dot = GXMLConvert.ToInt32(tx, "dot")>0? true:false;
		silence = GXMLConvert.ToInt32(tx, "silence")>0? true:false;
		hold = GXMLConvert.ToInt32(tx, "hold")>0? true:false;
		no_as = GXMLConvert.ToInt32(tx, "no_as")>0? true:false;
		cannot_cleans = GXMLConvert.ToInt32(tx, "cannot_cleans")>0? true:false;
		name = GXMLConvert.ToString(tx, "name");
		icon = GXMLConvert.ToString(tx, "icon");
		// An empty icon stays empty, with no path added.
		if(icon.length()>0) icon = "battle/bicon/" + icon + ".png";
		cd_script_mc = GXMLConvert.ToID64(tx, "cd_script_mc", "MCS");
		hide_chr = GXMLConvert.ToInt32(tx, "hide_chr")>0? true:false;
	}
	
}
