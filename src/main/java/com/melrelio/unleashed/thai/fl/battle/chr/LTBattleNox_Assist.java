/*
 * Builds one side's assist character from a battle XML node. Its attributes are named from the
 * side prefix u or e and the slot number.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;

import org.w3c.dom.Node;

public class LTBattleNox_Assist extends LTBattleChr 
{
	public static LTBattleNox_Assist New(int i_pos, Node tx, boolean bisUser){
		LTBattleNox_Assist rlt = new LTBattleNox_Assist();
		rlt.init(i_pos, tx, bisUser);
		// A missing or unknown code leaves nox null, and New then returns null instead of an empty
		// assist.
		if(rlt.nox == null)rlt = null;
		return rlt;
	}
	private LTBattleNox_Assist(){
	}
	private void init(int i_pos, Node tx, boolean bisUser){
		isUser = bisUser;
		pos = i_pos;
		// The party lookup is 1-based, so pos 0 asks for assist 1.
		position_party = LTParty.GetPosAssist(i_pos + 1);
		String head = bisUser ? "u" : "e";
		// For the enemy in slot 2, this reads e_as2_cd_nox.
		long l_cd_nox = GXMLConvert.ToInt64(tx, head + "_as" + pos + "_cd_nox");
		if(l_cd_nox > 0){
			nox = LTNox.GetInstance(l_cd_nox);
			if(nox != null){
				 nox.lv(
					GXMLConvert.ToInt32(tx, head + "_as" + pos + "_lv"));
				 is_skill_use = 
					 GXMLConvert.ToInt32(tx, head + "_as" + pos + "_sk_use") > 0;
			}
		}
	}

	public int pos;
}
