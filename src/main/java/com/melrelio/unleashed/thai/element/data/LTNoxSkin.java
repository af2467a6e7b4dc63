/*
 * Holds skin ownership as cd_nox and cd_cake pairs parsed from a nox_skin_list element.
 * CheckUserHasSkin tests whether a catalog skin from LTNoxSkinData is among those pairs.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTNoxSkin {
	
	public long cd_nox;
	public long cd_cake;
	
	
	public static ArrayList<LTNoxSkin> ParseXML(Node xml){
		ArrayList<LTNoxSkin> rlt=new ArrayList<LTNoxSkin>();
		if (xml!=null){
			ArrayList<Node> txs_skin_apply=GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(xml, "nox_skin_list"), "nox_skin");
			int iLen=txs_skin_apply.size();
			for (int i=0;i<iLen;i++){
				Node tx_skin_apply=txs_skin_apply.get(i);
				LTNoxSkin skin=new LTNoxSkin();
				skin.cd_nox=GXMLConvert.ToInt64(tx_skin_apply, "cd_nox");
				skin.cd_cake=GXMLConvert.ToInt64(tx_skin_apply, "cd_cake");
				rlt.add(skin);
			}
		}
		
		return rlt;
	}
	/**
	 * A pair matches only when both cd_nox and cd_cake are equal. A null list or null skin gives
	 * false.
	 */
	public static boolean CheckUserHasSkin(ArrayList<LTNoxSkin> vList,LTNoxSkinData sdt){
		boolean rlt=false;
		if (vList!=null&&sdt!=null){
			for (int i=vList.size()-1;i>=0;i--){
				LTNoxSkin ns=vList.get(i);
				if (ns.cd_nox==sdt.cd_nox&&ns.cd_cake==sdt.cd_cake){
					rlt=true;
					break;
				}
			}
		}
		return rlt;
	}
}
