/*
 * Turns a reward response node into public fields that LTRewardDisplay reads. New runs init, which
 * reads counts and codes from reward_get and resolves item and character codes to names and
 * thumbnails. It also collects the nox_add entries under reward_noxs whose NOX code resolves, and
 * reads the limit flag from nox_add_result. A missing section leaves its fields at Java defaults.
 */
package com.melrelio.unleashed.thai.fl.common.reward;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTChrData;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.element.server.LTNoxAdd;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * 보상의 결과
 *
 */
public class LTRewardResult
{
	public int money;
	public int scarab;
	public int scarab_gold;
	public long unlock_cd_town;
	public boolean has_item;
	public long item_cd;
	public String item_name;
	public String item_thumb;
	public int item_count;
	public long cd_chr;
	public String chr_name;
	public String chr_thumb;
	public int chr_intimacy;
	public int chr_max_lv;
	public int user_max_lv;
	public String etc_text;
	public ArrayList<LTNoxAdd> nox_adds = null;
	public boolean isCannotGetNoxLimit = false;

	public static LTRewardResult New(Node tx)
	{
		LTRewardResult rlt = new LTRewardResult();
		rlt.init(tx);
		return rlt;
	}

	private LTRewardResult()
	{
		// NOP
	}

	private void init(Node tx)
	{
		Node reward_get = GXMLConvert.SelectSingleNode(tx, "reward_get");
		if(reward_get != null)
		{
			money = GXMLConvert.ToInt32(reward_get, "money");
			scarab = GXMLConvert.ToInt32(reward_get, "scarab");
			scarab_gold = GXMLConvert.ToInt32(reward_get, "scarab_gold");
			unlock_cd_town = GXMLConvert.ToInt64(reward_get, "unlock_cd_town");
			item_cd = GXMLConvert.ToInt64(reward_get, "item_cd");
			item_count = GXMLConvert.ToInt32(reward_get, "item_count");
			// Both the code and the count must be positive. For example, item_cd 5 with count 0
			// gives false, and item_name stays null.
			has_item = (item_cd > 0 && item_count > 0);
			if(has_item)
			{
				LTItem item = LTItem.GetInstance(item_cd);
				// An unknown item code still counts as an item, with an empty name and a null
				// thumbnail; the display shows the info icon in its place.
				item_name = (item == null ? "" : item.name);
				item_thumb = (item == null ? null : item.thumb);
			}
			cd_chr = GXMLConvert.ToInt64(reward_get, "cd_chr");
			// Intimacy and max level are read only when the character resolves; otherwise they
			// stay 0.
			if(cd_chr > 0)
			{
				LTChrData chr = LTChrData.GetInstance(cd_chr);
				if(chr != null)
				{
					chr_name = chr.name;
					chr_thumb = chr.thumb;
					chr_intimacy = GXMLConvert.ToInt32(reward_get, "chr_intimacy");
					chr_max_lv = GXMLConvert.ToInt32(reward_get, "chr_max_lv");
				}
			}
			user_max_lv = GXMLConvert.ToInt32(reward_get, "user_max_lv");
			etc_text = GXMLConvert.ToString(reward_get, "etc_text");
		}
		Node reward_noxs = GXMLConvert.SelectSingleNode(tx, "reward_noxs");
		// nox_adds stays null when this section is absent, and becomes an empty list when no entry
		// resolves. The display treats both cases as "no NOX".
		if(reward_noxs != null)
		{
			// NOX reward代码
			nox_adds = new ArrayList<LTNoxAdd>();

			// 处理单个的NOX
			ArrayList<Node> txs_add_nox = GXMLConvert.SelectNodes(reward_noxs, "nox_add");
			int iLen = txs_add_nox.size();
			for(int i = 0;i < iLen;i++)
			{
				Node tx_add_nox = txs_add_nox.get(i);
				
				LTNoxAdd nox_add = LTNoxAdd.New(tx_add_nox);
				LTNox nox = LTNox.GetInstance(nox_add.cd_nox);
				// 存在检查
				if(nox != null)
					nox_adds.add(nox_add);
			}
		}
		// Read outside the reward_get check, so the flag is parsed even when reward_get is absent.
		isCannotGetNoxLimit = GXMLConvert.ToBit(GXMLConvert.SelectSingleNode(tx, "nox_add_result"), "isCannotGetNoxLimit");
	}
}
