/*
 * Wraps one XML node that reports the result of adding a nox. New returns null for a null node;
 * otherwise it builds an instance and init copies cd_nox and the five flags from the node through
 * GXMLConvert.
 */
package com.melrelio.unleashed.thai.element.server;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class LTNoxAdd {
	public long cd_nox;
	public boolean isMax;
	public boolean isAddSuccess;
	public boolean isNewNox;
	public boolean isNewChr;
	public boolean isAddToStorage;
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// クラス作成
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static LTNoxAdd New(Node tx){
		LTNoxAdd rlt = null;
		if(tx != null){
			rlt = new LTNoxAdd();
			rlt.init(tx);
		}
		return rlt;
	}
	
	private LTNoxAdd(){
		
    }

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// 初期化系
	/////////////////////////////////////////////////////////////////////////////////////////////////
    protected void init(Node tx){
		if(tx == null){return;}
		cd_nox = GXMLConvert.ToInt64(tx, "cd_nox");
		// Each flag is read as an integer and is true only when that integer is above zero, so 1
		// or 5 gives true while 0 or -1 gives false.
		isMax = GXMLConvert.ToInt32(tx, "isMax") > 0 ?  true : false;
		isAddSuccess = GXMLConvert.ToInt32(tx, "isAddSuccess") > 0 ?  true : false;
		isNewNox = GXMLConvert.ToInt32(tx, "isNewNox") > 0 ?  true : false;
		isNewChr = GXMLConvert.ToInt32(tx, "isNewChr") > 0 ?  true : false;
		isAddToStorage = GXMLConvert.ToInt32(tx, "isAddToStorage") > 0 ?  true : false;
		
    }
	
}
