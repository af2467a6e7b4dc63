/*
 * Caches the script_mc rows of table_script_mc and their parsed ids, and turns a row's mcs_set
 * child into a MovieScripted. InitClass must run before GetXML, GetInstance or RegistFiles. GetXML
 * scans linearly and returns the first matching row, or null when the id is absent or the cache is
 * empty.
 */
package com.melrelio.unleashed.thai.element.sys;

import Gix.Xml.GXMLConvert;
import Gix.Xml.GXMLFileExtracter;
import Gix.android.flash.MovieScripted;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTScriptMC {
	
	public static final String TABLE_NAME = "table_script_mc";
	public static final String NODE_NAME  = "script_mc";
	
	public static final String XMLCODE_HEAD = "MCS";
	public static final String XMLCODE_NAME = "cd_script_mc";
	
	protected static ArrayList<Node> __data_list = null;
	protected static int __data_list_len = 0;
	protected static long[] __data_ids = null;
	
	public static void InitClass(Node root){
		Node tx = GXMLConvert.SelectSingleNode(root, TABLE_NAME);
		__data_list = GXMLConvert.SelectNodes(tx, NODE_NAME);
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];	
		for(int i=0; i<__data_list_len; i++){
			tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
		}		
    }
	
	public static void DisposeClass(){
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
    }
	
	public static Node GetXML(long cd){
		Node rlt = null;
		if(__data_ids == null || __data_list == null){return rlt;}
		for(int i=0; i<__data_list_len; i++){
			if(cd == __data_ids[i]){
				return __data_list.get(i);
			}
		}
		return rlt;
	}
	
	/**
	 * Collection of each row's files is delegated to the extracter, and null rows are skipped.
	 * What ends up in vList depends entirely on what the extracter does with each row.
	 */
	public static void RegistFiles(GXMLFileExtracter extracter, HashMap<String, Integer> vList){
		int i;
		for(i=0; i<__data_list_len; i++){
			Node tx = __data_list.get(i);
			if(tx == null){continue;}		
			extracter.Extract(tx, vList);
		}
	}
	
	/**
	 * Returns null both for an unknown id and for a row without an mcs_set child. Otherwise it
	 * builds a new MovieScripted and hands that child to SetScript.
	 */
	public static MovieScripted GetInstance(long cc){
		MovieScripted rlt = null;
		Node tx = GetXML(cc);
		if(tx == null){return rlt;}
		
		Node tx_mcs_set = GXMLConvert.SelectSingleNode(tx, "mcs_set");
		if(tx_mcs_set == null){return rlt;}
		
		rlt = MovieScripted.New();
		rlt.SetScript(tx_mcs_set);
		return rlt;
	}
	
}
