/*
 * Loads the nox skin catalog. InitClass keeps the raw table_nox_skin nodes with an index-aligned
 * array of their cd_nox ids, and GetList parses the matching nodes into new objects on each call.
 * Lookups before InitClass or after DisposeClass find nothing because the length is zero.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTNoxSkinData {
	public static final String NODE_NAME="nox_skin";
	public static final String TABLE_NAME="table_nox_skin";
	
	protected static ArrayList<Node> __data_list=null;
	protected static int __data_list_len;
	protected static long[] __data_ids;
	
	public static void InitClass(Node root){
		ArrayList<Node> table_list=GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(root, TABLE_NAME),NODE_NAME);
		
		__data_list=table_list;
		__data_list_len=__data_list.size();
		__data_ids=new long[__data_list_len];

		for (int i=0;i<__data_list_len;i++){
			Node tx=__data_list.get(i);
			__data_ids[i]=GXMLConvert.ToID64(tx, "cd_nox",LTNoxData.XMLCODE_HEAD);
		}
	}
	public static void DisposeClass(){
		__data_list=null;
		__data_list_len=0;
		__data_ids=null;
	}
	
	
	public long cd_nox;
	public long cd_cake;
	
	public int price;
	public boolean isBuyable;
	public String name;
	
	/**
	 * One nox can have several skin rows. All of them are returned in table order, and an empty
	 * list comes back when there are none.
	 */
	public static ArrayList<LTNoxSkinData> GetList(long cd_nox){
		ArrayList<LTNoxSkinData> rlt=new ArrayList<LTNoxSkinData>();
		for (int i=0;i<__data_list_len;i++){
			if (__data_ids[i]==cd_nox){
				rlt.add(new LTNoxSkinData(__data_list.get(i)));
			}
		}
		return rlt;
	}
	
	
	/**
	 * cc is compared with the nox ids in __data_ids, so this tells whether any skin row exists for
	 * that nox, not for a cake.
	 */
	public static boolean CheckExist(long cc){
		boolean rlt=false;
		for (int i=0;i<__data_list_len;i++){
			if (__data_ids[i]==cc){
				rlt=true;
				break;
			}
		}
		return rlt;
	}
	
//	<nox_skin>
//    <cd_nox>NX0001</cd_nox>
//    <cd_cake>CAKE0001</cd_cake>
//    <price>1000</price>
//    <isBuyable>1</isBuyable>
//    <name>skin 1</name>
//  </nox_skin>
	public LTNoxSkinData(Node tx){
		// Parsed with the same head as the ids in InitClass, so an object from GetList carries the
		// cd_nox it was matched on.
		cd_nox=GXMLConvert.ToID64(tx, "cd_nox",LTNoxData.XMLCODE_HEAD);
		cd_cake=GXMLConvert.ToID64(tx, "cd_cake","CAKE");
		
		price=GXMLConvert.ToInt32(tx, "price");
		// Any positive value means buyable, and 0 or a negative value means not.
		isBuyable=GXMLConvert.ToInt32(tx, "isBuyable")>0;
		
		name=GXMLConvert.ToString(tx, "name");
	}
}
