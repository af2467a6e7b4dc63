/*
 * Reads one quest from an XML node through `New`, which runs `init`. The `type` text is mapped to
 * a numeric category, and that category decides whether `isDaily` and `isUnique` come from the
 * XML. `SortForList` groups quests by category for display and orders the remaining ones by
 * recommended level.
 */
package com.melrelio.unleashed.thai.element.quest;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.data.LTRewardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.w3c.dom.Node;

public class LTQuestData {
	
	public static final String XMLCODE_HEAD = "QUEST";
	public static final String XMLCODE_NAME = "cd_quest";
	public String name;//*
	public String areaName;//*
	public long cd_cake;//*
	public long cd_quest;//*
	public int type;//*
	public String desc;//*
	public int rcmd_lv;//*
	public boolean isDaily;//*
	public boolean isUnique;//*
	public LTRewardData reward;//*
	public int limitMin;//*
	public long[] cds_nos_appers_for_client;//ノクスID
	public String quest_help;
	
	
	/** 分類が本編 **/
	public static final int TYPE_STORY_MAIN = 1;
	/** 分類が個人 **/
	public static final int TYPE_STORY_CHR = 2;
	/** 分類がデイリー **/
	public static final int TYPE_DAILY = 3;
	/** 分類がイベント **/
	public static final int TYPE_EVENT = 4;
	/** 分類が通常 **/
	public static final int TYPE_NORMAL = 90;
	
	public static LTQuestData New(Node tx) {
		LTQuestData rlt = new LTQuestData();
		rlt.init(tx);
		return rlt;
	}
	
	private LTQuestData() {
	
	}
	
	private void init(Node tx) {
		
		// The type must be set first because the switch below depends on it.
		this.type = GetType(GXMLConvert.ToString(tx, "type"));
		this.cd_quest = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
		this.rcmd_lv = GXMLConvert.ToInt32(tx, "rcmd_lv");
		this.limitMin = GXMLConvert.ToInt32(tx, "limitMin");
		this.areaName = GXMLConvert.ToString(tx, "areaName");
		
		//デイリーか継続クリアか
		switch(type) {
			case TYPE_STORY_MAIN:
			case TYPE_STORY_CHR:
				this.isDaily = false;
				this.isUnique = true;
				break;
			default:
				this.isDaily = GXMLConvert.ToBit(tx, "isDaily", false);
				this.isUnique = GXMLConvert.ToBit(tx, "isUnique", false);
				break;
		}
		
		this.reward = LTRewardData.New(GXMLConvert.SelectSingleNode(tx, "reward"));
		this.name = GXMLConvert.ToString(tx, "name");
		this.desc = GXMLConvert.GetNodeValue(tx, "desc");
		this.desc = this.desc.replace("\\n", "\n");
		
		this.cd_cake = GXMLConvert.ToID64(tx, "cd_cake", "CAKE");
		this.quest_help = GXMLConvert.GetNodeValue(tx, "quest_help");
	}
	
	private static int GetType(String s) {
		// Any unrecognised string maps to `TYPE_NORMAL` (90), so only these five values come from
		// parsing.
		return s.equals("main") ? TYPE_STORY_MAIN :
			   s.equals("chr") ?  TYPE_STORY_CHR  :
			   s.equals("daily") ? TYPE_DAILY     :
			   s.equals("event") ? TYPE_EVENT     :
			   					   TYPE_NORMAL    ;
	}

	/**
	 * クエストをソートします.
	 * 本編、個人、イベント、デイリー、通常の順番で表示する
	 */
	public static ArrayList<LTQuestData> SortForList(ArrayList<LTQuestData> vList) {
		
		// Each block below moves one category from `vList` into `rlt` and keeps the input order
		// within that category. The caller's list is changed: when the method returns, it holds
		// only the leftover quests, sorted by level. Example: [normal lv5, main, daily, normal
		// lv10] gives [main, daily, normal lv10, normal lv5].
		ArrayList<LTQuestData> rlt = new ArrayList<LTQuestData>();
		
		{
			/** 本編セット **/
			int iLen = vList.size();
			for (int i=0; i < iLen; i++) {
				LTQuestData qd = vList.get(i);
				if (qd.type==TYPE_STORY_MAIN) {
					rlt.add(qd);
				}
			}
			iLen = rlt.size();
			for (int i=0; i < iLen; i++) {
				// This loop walks all of `rlt`, not just the quests this block added; removing a
				// quest that an earlier block already removed finds nothing and does no harm.
				vList.remove(rlt.get(i));
			}
		}
		
		{
			/** 個人クエストセット **/
			int iLen = vList.size();
			for (int i=0; i < iLen; i++) {
				LTQuestData qd = vList.get(i);
				if (qd.type == TYPE_STORY_CHR) {
					rlt.add(qd);
				}
			}
			iLen = rlt.size();
			for (int i=0; i < iLen; i++) {
				vList.remove(rlt.get(i));
			}
		}
		
		{
			/** イベントセット **/
			int iLen = vList.size();
			for (int i=0; i < iLen; i++) {
				LTQuestData qd = vList.get(i);
				if (qd.type==TYPE_EVENT) {
					rlt.add(qd);
				}
			}
			iLen = rlt.size();
			for (int i=0; i < iLen; i++) {
				vList.remove(rlt.get(i));
			}
		}
		
		{
			/** デイリーセット **/
			int iLen = vList.size();
			for (int i=0; i < iLen; i++) {
				LTQuestData qd = vList.get(i);
				if (qd.type==TYPE_DAILY) {
					rlt.add(qd);
				}
			}
			iLen = rlt.size();
			for (int i=0; i < iLen; i++) {
				vList.remove(rlt.get(i));
			}
		}
		
		{
			/** 常設クエスト **/
			int iLen = vList.size();
			for (int i=0; i < iLen; i++) {
				LTQuestData qd = vList.get(i);
				// Only unique normal quests go here; non-unique normal quests stay behind for the
				// level-sorted tail.
				if (qd.type==TYPE_NORMAL && qd.isUnique==true) {
					rlt.add(qd);
				}
			}
			iLen = rlt.size();
			for (int i=0; i < iLen; i++) {
				vList.remove(rlt.get(i));
			}
		}
		
		//レベル別に並べ替え
		SortByRecommandLv(vList);
	
		{
			/** 通常クエスト **/
			int iLen = vList.size();
			for (int i=0; i < iLen; i++) {
				LTQuestData qd = vList.get(i);
				rlt.add(qd);
			}
		}
		
		return rlt;
	}
	
	public static void SortByRecommandLv(ArrayList<LTQuestData> vList) {
		Collections.sort(vList, new Comparator<LTQuestData>() {
			@Override
			public int compare(LTQuestData s1, LTQuestData s2) {
				// Higher `rcmd_lv` comes first; ties return 0, and because `Collections.sort` is
				// stable, tied quests keep their earlier order.
				return s1.rcmd_lv > s2.rcmd_lv ? -1 : s1.rcmd_lv < s2.rcmd_lv ? 1 : 0;
			}
		});
	}
	
}
