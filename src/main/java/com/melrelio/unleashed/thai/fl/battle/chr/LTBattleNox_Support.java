/*
 * Builds a support attached to a dealer from a battle XML node, keyed by the dealer's line and the
 * support's slot. Attributes are named like u_1_sp2_cd_nox. When the code is missing or unknown,
 * New returns null, so the dealer's slot stays empty.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;

import org.w3c.dom.Node;

public class LTBattleNox_Support extends LTBattleChr 
{
	public static LTBattleNox_Support New(
		LTBattleNox_Dealer obj_parent_dealer,
		int i_line, int i_pos, Node tx, boolean bisUser){
		LTBattleNox_Support rlt = new LTBattleNox_Support();
		rlt.init(obj_parent_dealer, i_line, i_pos, tx, bisUser);
		if(rlt.nox == null)rlt = null;
		return rlt;
	}
	private LTBattleNox_Support(){
	}
	private void init(
		LTBattleNox_Dealer obj_parent_dealer,
		int i_line, int i_pos, Node tx, boolean bisUser){
		isUser = bisUser;
		line = i_line;
		pos = i_pos;
		position_party = LTParty.GetPosSupport(i_line + 1, i_pos+1);
		parent_dealer = obj_parent_dealer;
		// isUser was set from bisUser just above, so either one picks the same prefix.
		String head = isUser ? "u" : "e"; 
		long l_cd_nox = GXMLConvert.ToInt64(tx, head + "_" 
				+ line + "_sp" + pos + "_cd_nox");
		if(l_cd_nox > 0){
			nox = LTNox.GetInstance(l_cd_nox);
			if(nox != null){
				 nox.lv(GXMLConvert.ToInt32(tx, head + "_" 
						 + line + "_sp" + pos + "_lv"));
				 is_skill_use = 
					 GXMLConvert.ToInt32(tx, head + "_" 
							 + line + "_sp" + pos + "_sk_use") > 0;
			}
		}
	}
	/**
	 * 서포트가 속한 플레이어
	 */
	public LTBattleNox_Dealer parent_dealer;
	public int line;
	public int pos;
}
