/*
 * Keeps the fr rows of table_file_etc in static state and reports the file names they list.
 * InitClass must run before RegistFiles. After DisposeClass the stored length is zero, so
 * RegistFiles then adds nothing.
 */
package com.melrelio.unleashed.thai.element.sys;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTFileETC {
	public static final String TABLE_NAME = "table_file_etc";
	public static final String NODE_NAME  = "fr";
	
	protected static ArrayList<Node> __data_list = null;
	protected static int __data_list_len = 0;
	
	public static void InitClass(Node root){
		Node tx = GXMLConvert.SelectSingleNode(root, TABLE_NAME);
		__data_list = GXMLConvert.SelectNodes(tx, NODE_NAME);
		__data_list_len = __data_list.size();
	
    }
	
	public static void DisposeClass(){
		__data_list = null;
		__data_list_len = 0;
    }
	
	public static void RegistFiles(HashMap<String, Integer> vList){
		int i;
		for(i=0; i<__data_list_len; i++){
			Node tx = __data_list.get(i);
			if(tx == null){continue;}		
			String file = GXMLConvert.ToString(tx, "file");
			if(file.length() > 0){
				// Non-empty names are stored with value 1, so a name repeated across rows, or
				// already in vList, still leaves one entry.
				vList.put(file, 1);
			}
		}
	}
	
	
}
