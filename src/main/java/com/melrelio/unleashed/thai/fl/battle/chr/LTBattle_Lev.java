/*
 * Builds one side's lev from attributes named like u_lev_lv, and returns null when its level is
 * below 1. Attack comes from its own atk field, not from a nox. SetNox can attach a nox later at
 * the same level, so GetLevSkillsEnable can list its skills, minus those whose codes appear in
 * arr_cool_cds.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import Gix.Xml.GXMLConvert;
import Gix.util.GArray;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSkill;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTBattle_Lev extends LTBattleChrFront 
{
	public static LTBattle_Lev New(Node tx, boolean bisUser){
		LTBattle_Lev rlt = new LTBattle_Lev();
		rlt.init(tx, bisUser);
		// The level is the only presence check; nox stays null until SetNox.
		if(rlt.lv < 1)rlt = null;
		return rlt;
	}
	private LTBattle_Lev(){
	}
	private void init(Node tx, boolean bisUser){
		isUser = bisUser;
		position_party = 51;
		String s; 
		s = isUser ? "u" : "e"; 
		lv = GXMLConvert.ToInt32(tx, s + "_lev_lv");
		atk = GXMLConvert.ToInt32(tx, s + "_lev_atk");
		hp = GXMLConvert.ToInt32(tx, s + "_lev_hp");
		hp_max = GXMLConvert.ToInt32(tx, s + "_lev_hp_max");
	}
	@Override
	public int GetATK_Total() {
		return  atk + atk_add;
	}
	public int lv;
	public int atk;
	public void SetNox(long cd_nox){
		nox = LTNox.GetInstance(cd_nox);
		// An unknown code leaves nox null, and then GetLevSkillsEnable returns an empty list.
		if(nox != null)
			nox.lv(lv);
	}
	public ArrayList<LTSkill> GetLevSkillsEnable(
		int iType,
		long[] arr_cool_cds)
	{
		ArrayList<LTSkill> rlt = new ArrayList<LTSkill>();
		if(nox != null){
			nox.AddToListSkillsUse(rlt,
				iType);
		}
		// A null or empty code list leaves every skill in place.
		if(arr_cool_cds != null && arr_cool_cds.length > 0){
			int i;
			// Walking backwards lets remove(i) drop items without shifting ones not yet checked.
			// For codes {5} and skills 3, 5, 7, only 5 is removed.
			for(i = rlt.size() - 1; i >= 0; i--)
				if(GArray.indexOf(arr_cool_cds, rlt.get(i).cd_skill) >= 0)
					rlt.remove(i);
		}
		return rlt;
	}
}
