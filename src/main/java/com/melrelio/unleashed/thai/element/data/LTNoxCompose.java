/*
 * Loads compose rows from an XML table and looks them up by their cd_nox code. InitClass keeps the
 * raw nodes plus an index-aligned array of their ids, and GetList parses only the matching nodes
 * into new objects on each call. Before InitClass or after DisposeClass the length is zero, so
 * CheckExist returns false and GetList returns an empty list.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTNoxCompose {
	protected static ArrayList<Node> __data_list=null;
	protected static int __data_list_len;
	/**
	 * __data_ids[i] is the cd_nox of node i in __data_list, so the two stay index-aligned and are
	 * replaced together.
	 */
	protected static long[] __data_ids;
	
	public static final String NODE_NAME="compose";
	public static final String TABLE_NAME="table_compose";
	
	public static void InitClass(Node root){
		ArrayList<Node> table_list=GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(root, TABLE_NAME),NODE_NAME);
		
		__data_list=table_list;
		__data_list_len=__data_list.size();
		__data_ids=new long[__data_list_len];

		for (int i=0;i<__data_list_len;i++){
			Node tx=__data_list.get(i);
			// The id is parsed with LTNoxData's head, so callers pass ids parsed the same way as
			// LTNoxData.cd_nox.
			__data_ids[i]=GXMLConvert.ToID64(tx, "cd_nox",LTNoxData.XMLCODE_HEAD);
		}
	}
	public static void DisposeClass(){
		__data_list=null;
		__data_list_len=0;
		__data_ids=null;
	}
	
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
	/**
	 * Every row whose cd_nox matches is returned, in table order, as a new object. An unknown code
	 * gives an empty list.
	 */
	public static ArrayList<LTNoxCompose> GetList(long cd_nox){
		ArrayList<LTNoxCompose> rlt=new ArrayList<LTNoxCompose>();
		for (int i=0;i<__data_list_len;i++){
			if (__data_ids[i]==cd_nox){
				rlt.add(new LTNoxCompose(__data_list.get(i)));
			}
		}
		return rlt;
	}
	
	
	
	
	
	public long cd_nox;
	
	public int lv;
	public long cd_nox_result;
	public long[] cds_nox_material;
	public int[] counts_nox_material;
	
	public boolean isCash;
	public int price;
	
//	<compose>
//    <cd_nox>NX0001</cd_nox>
//    <lv>0</lv>
//    <cd_nox_result>NX9999</cd_nox_result>
//    <cds_nox_material>NX0001 NX0001 NX0001 NX0001 NX0001 NX0001</cds_nox_material>
//    <counts_nox_material>1 1 999 1 2 1</counts_nox_material>
//    <isCash>1</isCash>
//    <price>3000</price>
//  </compose>
	
	public LTNoxCompose(Node tx_compose){
		cd_nox=GXMLConvert.ToID64(tx_compose, "cd_nox",LTNoxData.XMLCODE_HEAD);
		lv=GXMLConvert.ToInt32(tx_compose, "lv");
		cd_nox_result=GXMLConvert.ToID64(tx_compose, "cd_nox_result",LTNoxData.XMLCODE_HEAD);
		cds_nox_material=GXMLConvert.ToIDRefs64(tx_compose, "cds_nox_material",LTNoxData.XMLCODE_HEAD);
		counts_nox_material=GXMLConvert.ToIntArray(tx_compose, "counts_nox_material",' ');
		// pad missing material counts with 1
		if (counts_nox_material.length<cds_nox_material.length){
			int iLen=cds_nox_material.length;
			int[] arr_temp=new int[iLen];
			for (int i=0;i<iLen;i++){
				// For example, 6 materials with counts "1 2" become {1,2,1,1,1,1}. A count list at
				// least as long as the materials is kept unchanged.
				arr_temp[i]=(i<counts_nox_material.length) ? counts_nox_material[i] : 1;
			}
			counts_nox_material=arr_temp;
		}
		
		// Any positive value reads as true, and 0 or a negative value reads as false.
		isCash=GXMLConvert.ToInt32(tx_compose, "isCash")>0;
		price=GXMLConvert.ToInt32(tx_compose, "price");
	}
}
