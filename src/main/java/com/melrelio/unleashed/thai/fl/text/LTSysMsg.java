package com.melrelio.unleashed.thai.fl.text;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * System messages for the server's result codes, from "table_sys_msg" of the game configuration:
 * {@code <table_sys_msg><sys_msg code="10000001" msg="..."/></table_sys_msg>}.
 * GetMsg never returns null: a code the table lacks, or a call before InitClass or after
 * DisposeClass, gives a general message with the code.
 */
public class LTSysMsg {
	public static final String TABLE_NAME = "table_sys_msg";
	public static final String NODE_NAME = "sys_msg";
	public static final String XMLCODE_NAME = "code";

	/**
	 * Parallel to __data_list: __data_ids[i] is the code of row i.
	 */
	protected static int[] __data_ids;
	protected static int __data_list_len;
	protected static ArrayList<Node> __data_list = null;

	public static void InitClass(Node root)
	{
		Node tx = GXMLConvert.SelectSingleNode(root, TABLE_NAME);
		__data_list = GXMLConvert.SelectNodes(tx, NODE_NAME);
		__data_list_len = __data_list.size();
		__data_ids = new int[__data_list_len];
		for(int i=0; i<__data_list_len; i++)
		{
			__data_ids[i] = GXMLConvert.ToInt32(__data_list.get(i), XMLCODE_NAME);
		}
	}

	public static void DisposeClass()
	{
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
	}

	public static String GetMsg(int code)
	{
		int[] ids = __data_ids;
		ArrayList<Node> list = __data_list;
		if(ids != null && list != null)
		{
			for(int i=0; i<ids.length; i++)
			{
				if(ids[i] == code)
				{
					String s = GXMLConvert.ToString(list.get(i), "msg");
					if(s.length() > 0) return s;
					break;
				}
			}
		}
		return "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง (รหัส " + code + ")";
	}
}
