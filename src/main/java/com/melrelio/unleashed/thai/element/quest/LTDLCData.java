/*
 * Builds a lookup cache for the DLC entries read from the `dlc` nodes inside a `table_dlc` node.
 * `InitClass` loads the node list and keeps each node's DLC code and town code in parallel arrays.
 * `GetListTown` and `GetInstance` scan those arrays and build a new `LTDLCData` from the matching
 * nodes. `DisposeClass` drops the cache. `InitClass` must run before any lookup returns data.
 */
package com.melrelio.unleashed.thai.element.quest;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTDLCData {

	public static final String TABLE_NAME = "table_dlc";
	public static final String XMLCODE_HEAD = "DLC";
	public static final String XMLCODE_NAME = "cd_dlc";
	public static final String NODE_NAME = "dlc";
	
	/**
	 * Parallel cache: index i of `__data_ids` and `__data_cd_towns` describes
	 * `__data_list.get(i)`, and `__data_list_len` equals the list size.
	 */
	protected static ArrayList<Node> __data_list = null;
	protected static int __data_list_len = 0;
	protected static long[] __data_ids = null;
	protected static long[] __data_cd_towns = null;
	
	/**
	 *  Method: Init static class <br>
	 */
	public static void InitClass(Node txData) {
		// Replaces whatever an earlier call cached.
		__data_list = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(txData, TABLE_NAME), NODE_NAME);
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];
		__data_cd_towns = new long[__data_list_len];
		for (int i=0; i < __data_list_len; i++) {
			Node tx = __data_list.get(i);
			// Only these two codes are read up front, so lookups compare longs and parse the full
			// node only when it matches.
			__data_ids[i]  = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
			__data_cd_towns[i]  = GXMLConvert.ToID64(tx, "cd_town", "TN");
		}
	}
	
	/**
	 *  Method: Dispose static class <br>
	 */
	public static void DisposeClass() {
		// Resetting the length to 0 makes the lookup loops do nothing, so they never index the
		// nulled arrays.
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
		__data_cd_towns = null;
	}
	
	/**
	 * 街の種類が今一致しているアイテムを表示する
	 * @param cd_town 区分
	 */
	public static ArrayList<LTDLCData> GetListTown(long cd_town) {
		ArrayList<LTDLCData> rlt = new ArrayList<LTDLCData>();
		for (int i=0; i < __data_list_len; i++) {
			// Matches come back in XML order as new objects on every call; with no match the
			// result is an empty list, not null.
			if (__data_cd_towns[i] == cd_town) {
				LTDLCData dlc = new LTDLCData(__data_list.get(i));
				rlt.add(dlc);
			}
		}
		return rlt;
	}
	
	public static LTDLCData GetInstance(long cd_dlc) {
		LTDLCData rlt = null;
		for (int i=0; i < __data_list_len; i++) {
			// The first node with this code wins and later duplicates are ignored; the result is
			// null when nothing matches or the cache is empty.
			if (__data_ids[i] == cd_dlc) {
				rlt = new LTDLCData(__data_list.get(i));
				break;
			}
		}
		return rlt;
	}
	
	//-----------------------------------------------------------
	// Properties
	//-----------------------------------------------------------
	public final long cd_dlc;//DLCコード*
	public final boolean isCash;//購入種類【true=課金、false=ゴールド】*
	public final int price;//価格（ゴールド）*
	public final int coupon;//必要クーポン*
	public final long cd_town;//追加町ID*
	public final String name;//名前*
	public final long[] cd_noxs;//ノクス引継項目
	public final String desc;//DLC概要
	public final String desc_dlc;//説明（解説中心）
	
	public LTDLCData(Node tx) {
		this.cd_dlc = GXMLConvert.ToID64(tx, "cd_dlc", "DLC");
		// Any positive value counts as true: 2 gives true, while 0 or -1 gives false.
		this.isCash = GXMLConvert.ToInt32(tx, "isCash") > 0;
		this.price = GXMLConvert.ToInt32(tx, "price");
		this.coupon = GXMLConvert.ToInt32(tx, "coupon");
		this.cd_town = GXMLConvert.ToID64(tx, "cd_town", "TN");
		this.name = GXMLConvert.ToString(tx, "name");
		this.cd_noxs = GXMLConvert.ToIDRefs64(tx, "cd_noxs", "NX");
		// A literal backslash followed by n in the XML text becomes a real line break; `desc_dlc`
		// is kept as written.
		this.desc = GXMLConvert.GetNodeValue(tx, "desc").replace("\\n", "\n");
		this.desc_dlc = GXMLConvert.GetNodeValue(tx, "desc_dlc");
	}
	
}
