/*
 * Builds a front-line dealer from a battle XML node, with up to four supports attached to it, and
 * adds up their stats. init reads the dealer's level, hit points, bonus attack, skill flag and
 * buffs from attributes named like u_0_hp. It then creates one support per slot. GetATK_Pure and
 * GetMaxHP_Pure add the supports' values to the dealer's own.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;

import org.w3c.dom.Node;

public class LTBattleNox_Dealer extends LTBattleChrFront 
{
	public static LTBattleNox_Dealer New(int i_line, Node tx, boolean bisUser){
		LTBattleNox_Dealer rlt = new LTBattleNox_Dealer();
		rlt.init(i_line, tx, bisUser);
		// When the code is missing or unknown, New returns null instead of a dealer without a nox.
		if(rlt.nox == null)rlt = null;
		return rlt;
	}
	private LTBattleNox_Dealer(){
	}
	public void init(int i_line, Node tx, boolean bisUser){
		isUser = bisUser;
		line = i_line;
		position_party = LTParty.GetPosDealer(i_line + 1);
		String head = bisUser ? "u" : "e";
		long l_cd_nox = GXMLConvert.ToInt64(tx, head + "_" + line + "_cd_nox");
		if(l_cd_nox > 0){
			nox = LTNox.GetInstance(l_cd_nox);
			if(nox != null){
				 nox.lv(
					GXMLConvert.ToInt32(tx, head + "_" + line + "_lv"));
				 hp = 
					 GXMLConvert.ToInt32(tx, head + "_" + line + "_hp");
				 hp_max = 
						 GXMLConvert.ToInt32(tx, head + "_" + line + "_hp_max");
				 atk_add = 
						 GXMLConvert.ToInt32(tx, head + "_" + line + "_atk_add");
				 is_skill_use = 
						 GXMLConvert.ToInt32(tx, head + "_" + line + "_sk_use") > 0;
				 // LTBattleNox_Dealer.MAX_BUFF is 4, so only buff slots 0 to 3 are read. Slots 4
				 // to 7 keep 0, and RefreshBuffs leaves them empty.
				 for(int i = 0; i < LTBattleNox_Dealer.MAX_BUFF; i++)
				 {
					 buff_type[i] = 
						 GXMLConvert.ToInt32(tx, head + "_" + line + "_bf" + i + "_type");
					 buff_value[i] = 
							 GXMLConvert.ToInt32(tx, head + "_" + line + "_bf" + i + "_value");
					 buff_count[i] = 
							 GXMLConvert.ToInt32(tx, head + "_" + line + "_bf" + i + "_count");
				 }
				 RefreshBuffs();
				 for(int i = 0; i < LTBattleNox_Dealer.MAX_BUFF; i++)
				 {
					 // A support slot with no usable code stays null, because
					 // LTBattleNox_Support.New returns null for it.
					 supports[i] = 
						 LTBattleNox_Support.New(this, line, i, tx, isUser);
				 }
			}
		}
	}

	/**
	 * Hides the inherited value of 8 inside this class and for uses qualified with this class; it
	 * also sizes supports.
	 */
	public final static int MAX_BUFF = 4;
	public int line;
	public LTBattleNox_Support[] supports = new LTBattleNox_Support[MAX_BUFF];
	public int GetMaxHP_Pure(){
		// A nox with hp 100 plus supports with hp 30 and 20 gives 150. With no nox, the result is
		// 0.
		return nox == null ? 0 : nox.hp() + supports_hp();
	}
	public int GetATK_Pure(){
		return nox == null ? 0 : nox.atk() + supports_atk();
	}
	@Override
	public int GetATK_Total(){
		return GetATK_Pure() + atk_add;
	}
	private int supports_hp(){
		int rlt = 0;
		for(LTBattleNox_Support sp : supports){
			// Empty slots are skipped. Supports built by New always hold a nox.
			if(sp != null)rlt += sp.nox.hp();
		}
		return rlt;
	}
	private int supports_atk(){
		int rlt = 0;
		for(LTBattleNox_Support sp : supports){
			if(sp != null)rlt += sp.nox.atk();
		}
		return rlt;
	}
	@Override
	public void Dispose() {
		if(supports != null){
			// Supports are disposed from the last slot to the first before the base class drops
			// the nox and buffs.
			for(int i = supports.length - 1; i >= 0; i--)
			{
				if(supports[i] != null){
					supports[i].Dispose();
				}
				supports[i] = null;
			}
			supports = null;
		}
		super.Dispose();
	}
}
