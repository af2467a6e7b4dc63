/*
 * Holds one reward definition read from an XML node: money, scarab and scarab_gold counts, an item
 * grant, a character grant, level caps, a main flag, random and fixed nox code lists and free
 * text. New is the only way to build one, since the constructor is private. New hands the node to
 * init, which parses every field, or zeroes them and gives the three arrays length zero when the
 * node is null.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class LTRewardData
{
	public long		unlock_cd_town;
	public int		money;
	public long		item_cd;
	public int		item_count;
	public int		scarab, scarab_gold;
	public long		cd_chr;
	public int		chr_max_lv;
	public int		chr_intimacy;
	public int		user_max_lv;
	public long		flag_main;
	public boolean	hasNoxReward;
	public long[]	nox_rnd_cds;
	public int[]	nox_rnd_rates;
	public long[]	nox_stt_cds;
	public int		max_nox;
	public String	etc_text;


	public static LTRewardData New(Node tx)
	{
		LTRewardData rlt = new LTRewardData();
		rlt.init(tx);
		return rlt;
	}

	private LTRewardData()
	{
	}

	private void init(Node tx_reward)
	{
		if (tx_reward != null)
		{
			unlock_cd_town = GXMLConvert.ToID64(tx_reward, "unlock_cd_town", LTTown.XMLCODE_HEAD);
			money = GXMLConvert.ToInt32(tx_reward, "money");
			item_cd = GXMLConvert.ToID64(tx_reward, "item_cd", "ITEM");
			item_count = GXMLConvert.ToInt32(tx_reward, "item_count");
			scarab = GXMLConvert.ToInt32(tx_reward, "scarab");
			scarab_gold = GXMLConvert.ToInt32(tx_reward, "scarab_gold");
			cd_chr = GXMLConvert.ToID64(tx_reward, "cd_chr", "CHR");
			chr_max_lv = GXMLConvert.ToInt32(tx_reward, "chr_max_lv");
			chr_intimacy = GXMLConvert.ToInt32(tx_reward, "chr_intimacy");
			user_max_lv = GXMLConvert.ToInt32(tx_reward, "user_max_lv");
			flag_main = GXMLConvert.ToInt64(tx_reward, "flag_main");
			nox_rnd_cds = GXMLConvert.ToIDRefs64(tx_reward, "nox_rnd_cd", "NX");
			nox_rnd_rates = GXMLConvert.ToIntArray(tx_reward, "nox_rnd_rate", ' ');
			nox_stt_cds = GXMLConvert.ToIDRefs64(tx_reward, "nox_stt_cd", "NX");
			// The nox reward counts only when both code lists have entries, so two random codes
			// with no fixed code still give false.
			hasNoxReward = (nox_rnd_cds.length > 0) ? ((nox_stt_cds.length > 0) ? true : false) : false;
			max_nox = GXMLConvert.ToInt32(tx_reward, "max_nox");
			// A nox reward always gets a cap of at least one: a max_nox of 0 becomes 1, while
			// without a nox reward a 0 stays 0.
			if (hasNoxReward && max_nox == 0)
				max_nox = 1;
			etc_text = GXMLConvert.ToString(tx_reward, "etc_text");
		}
		else
		{
			// max_nox is not assigned on this path and keeps its field default of 0.
			unlock_cd_town = 0;
			money = 0;
			item_cd = 0;
			item_count = 0;
			scarab = 0;
			scarab_gold = 0;
			cd_chr = 0;
			chr_max_lv = 0;
			chr_intimacy = 0;
			user_max_lv = 0;
			flag_main = 0;
			hasNoxReward = false;
			nox_rnd_cds = new long[0];
			nox_rnd_rates = new int[0];
			nox_stt_cds = new long[0];
			etc_text = "";
		}
	}
}
