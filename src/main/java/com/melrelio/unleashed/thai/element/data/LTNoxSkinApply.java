/*
 * Keeps a static map from a nox id to the cake id of the skin applied to it, which
 * LTNoxData.cd_cake(true) reads through ConvertForSkin. ParseXML replaces the map's contents from
 * a nox_skin_apply_list element, and AddSkin and RemoveSkin edit single entries. AddSkin creates
 * the map when it is null, and the queries treat a null map as empty.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class LTNoxSkinApply {
	
	public static Hashtable<Long,Long> __ascpected_skins;
	
	public static void DisposeClass(){
		if (__ascpected_skins!=null){
			__ascpected_skins.clear();
		}
		__ascpected_skins=null;
	}
	
	
	/**
	 * The map is cleared only when the list element is present, so a missing xml or list keeps the
	 * earlier mappings. A repeated cd_nox keeps its last value in document order.
	 */
	public static void ParseXML(Node xml){
		if (xml!=null){
			Node tx_nox_skin_apply_list=GXMLConvert.SelectSingleNode(xml, "nox_skin_apply_list");
			if (tx_nox_skin_apply_list!=null){
				ArrayList<Node> txs_skin_apply=GXMLConvert.SelectNodes(tx_nox_skin_apply_list, "nox_skin_apply");
				Clear();
				
				int iLen=txs_skin_apply.size();
				for (int i=0;i<iLen;i++){
					Node tx_skin_apply=txs_skin_apply.get(i);
					long cd_nox=GXMLConvert.ToInt64(tx_skin_apply, "cd_nox");
					long cd_cake=GXMLConvert.ToInt64(tx_skin_apply, "cd_cake");
					AddSkin(cd_nox, cd_cake);
				}
			}
		}
	}
	
	public static boolean CheckHasApply(long cd_nox){
		return (__ascpected_skins!=null&&__ascpected_skins.containsKey(cd_nox));
	}
	public static long ConvertForSkin(long cd_nox,long cd_cake_default){
		// For example, with {5→70}, ConvertForSkin(5, 10) gives 70 and ConvertForSkin(6, 10) gives
		// 10.
		return (__ascpected_skins==null||!__ascpected_skins.containsKey(cd_nox)) ? cd_cake_default : __ascpected_skins.get(cd_nox);
	}
	public static void RemoveSkin(long cd_nox){
		if (__ascpected_skins!=null&&__ascpected_skins.containsKey(cd_nox)){
			__ascpected_skins.remove(cd_nox);
		}
	}
	public static void AddSkin(long cd_nox,long cd_cake_for_skin){
		if (__ascpected_skins==null){
			__ascpected_skins=new Hashtable<Long,Long>();
		}
		__ascpected_skins.put(cd_nox, cd_cake_for_skin);
	}
	/**
	 * Clear empties the map but keeps it. DisposeClass also drops the map, so the next AddSkin
	 * creates a new one.
	 */
	public static void Clear(){
		if (__ascpected_skins!=null){
			__ascpected_skins.clear();
		}
	}
}
