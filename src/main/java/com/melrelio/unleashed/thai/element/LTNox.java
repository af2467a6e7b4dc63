/*
 * Models one owned nox. Its static data and its character come from lookups by code, while the ID,
 * level, experience and the character's intimacy and level cap are filled in from a server XML
 * list. Setting the level through lv(int) recomputes the cached attack and HP from quadratic
 * coefficients in the data, so atk() and hp() are only meaningful after that call. Static helpers
 * sort, search and count lists of these objects and compute experience and combine values from
 * level formulas. The image helpers turn the image code into bitmaps or sprites.
 */
package com.melrelio.unleashed.thai.element;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.w3c.dom.Node;

public class LTNox
{
	/**
	 * ID of this individual instance, not the data code cd_nox; it stays zero until
	 * CreateListFromServerXML sets it.
	 */
	public long noxID = 0;
	/**
	 * Defaults to level 1, but the attack and HP caches stay zero until lv(int) is called.
	 */
	private int _lv = 1;
	public int exp = 0;
	public int expNext = 0;
	
	public LTNoxData data;
	public LTChr chr;
	private int _cache_atk;
	private int _cache_hp;
	
	//#################################################################################
	// Sort
	public static void SortByCode(ArrayList<LTNox> vList, final boolean bDesc)
	{
		// Ascending by cd_nox unless bDesc is set; Collections.sort is stable, so equal codes keep
		// their earlier order.
		Collections.sort(vList, new Comparator<LTNox>()
		{
		    @Override
		    public int compare(LTNox s1, LTNox s2)
		    {
		    	if (s1.cd_nox() < s2.cd_nox())
		    	{
		    		return !bDesc ? -1 : 1;
		    	}
		    	else if (s1.cd_nox() > s2.cd_nox())
		    	{
		    		return !bDesc ? 1 : -1;
		    	}
		    	else return 0;
		    }
		});
	}
	
	/**
	 * Unlike SortByCode, bDesc false puts the higher rarity first: s1 at rarity 5 against s2 at 3
	 * returns -1.
	 */
	public static void SortByRarity(ArrayList<LTNox> vList, final boolean bDesc)
	{
		Collections.sort(vList, new Comparator<LTNox>()
		{
		    @Override
		    public int compare(LTNox s1, LTNox s2)
		    {
		    	if (s1.rarity() > s2.rarity())
		    	{
		    		return !bDesc ? -1 : 1;
		    	}
		    	else if (s1.rarity() < s2.rarity())
		    	{
		    		return !bDesc ? 1 : -1;
		    	}
		    	else return 0;
		    }
		});
	}
	
	/**
	 * Same direction as SortByRarity: bDesc false puts the highest level first.
	 */
	public static void SortByLevel(ArrayList<LTNox> vList, final boolean bDesc)
	{
		Collections.sort(vList, new Comparator<LTNox>()
		{
		    @Override
		    public int compare(LTNox s1, LTNox s2)
		    {
		    	if (s1.lv() > s2.lv())
		    	{
		    		return !bDesc ? -1 : 1;
		    	}
		    	else if (s1.lv() < s2.lv())
		    	{
		    		return !bDesc ? 1 : -1;
		    	}
		    	else return 0;
		    }
		});
	}
	
	public static void SortByName(ArrayList<LTNox> vList, final boolean bDesc)
	{
		Collections.sort(vList, new Comparator<LTNox>()
		{
		    @Override
		    public int compare(LTNox s1, LTNox s2)
		    {
		    	int rlt = 0;
		    	try
		    	{
		    		// Any exception, such as null data or a null name, makes the pair compare as
		    		// equal rather than aborting the sort; bDesc false gives alphabetical order.
		    		rlt = s1.data.name.compareTo(s2.data.name);
			    	if (bDesc) rlt *= -1;
		    	}
		    	catch (Exception e)
		    	{
		    		
		    	}
		    	return rlt;
		    }
		});
	}
	
	/**
	 * bDesc false puts the largest noxID first.
	 */
	public static void SortByID(ArrayList<LTNox> vList, final boolean bDesc)
	{
		Collections.sort(vList, new Comparator<LTNox>()
		{
		    @Override
		    public int compare(LTNox s1, LTNox s2)
		    {
		    	if (s1.noxID > s2.noxID)
		    	{
		    		return !bDesc ? -1 : 1;
		    	}
		    	else if (s1.noxID < s2.noxID)
		    	{
		    		return !bDesc ? 1 : -1;
		    	}
		    	else return 0;
		    }
		});
	}
	
	/**
	 * Reads data.cost directly, so every element needs non-null data; bDesc false puts the highest
	 * cost first.
	 */
	public static void SortByCost(ArrayList<LTNox> vList, final boolean bDesc)
	{
		Collections.sort(vList, new Comparator<LTNox>()
		{
		    @Override
		    public int compare(LTNox s1, LTNox s2)
		    {
		    	if (s1.data.cost > s2.data.cost)
		    	{
		    		return !bDesc ? -1 : 1;
		    	}
		    	else if (s1.data.cost < s2.data.cost)
		    	{
		    		return !bDesc ? 1 : -1;
		    	}
		    	else return 0;
		    }
		});
	}
	
	//#################################################################################
	
	public static LTNox GetInstance(long cc)
	{
		// Returns null when either the nox data or its character data is missing, so every
		// returned instance has both.
		LTNox rlt = new LTNox(cc);
		if (rlt.data == null) rlt = null;
		else if (rlt.chr == null) rlt = null;
		return rlt;
	}
	
	/**
	 * Linear scan that returns the first match by instance ID and skips null entries; gives null
	 * for a null list or when nothing matches.
	 */
	public static LTNox Find(ArrayList<LTNox> vList, long noxID)
	{
		if (vList != null)
		{
			LTNox nox;
			for (int i = 0, iLen = vList.size(); i < iLen; i++)
			{
				nox = vList.get(i);
				if (nox != null && nox.noxID == noxID) return nox;
			}
			return null;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Counts entries that share the data code, not the instance ID; null entries are skipped and a
	 * null list gives 0.
	 */
	public static int GetCountCode(ArrayList<LTNox> vList, long cd_nox)
	{
		int rlt = 0;
		if (vList != null)
		{
			LTNox nox;
			for (int i = 0, iLen = vList.size(); i < iLen; i++)
			{
				nox = vList.get(i);
				if (nox != null && nox.cd_nox() == cd_nox) rlt++;
			}
		}
		return rlt;
	}
	
	public static int GetCountCodeLvLower(ArrayList<LTNox> vList, long cd_nox, int iLv)
	{
		int rlt = 0;
		if (vList != null)
		{
			LTNox nox;
			for (int i = 0, iLen = vList.size(); i < iLen; i++)
			{
				nox = vList.get(i);
				// The level bound is inclusive: with iLv 3, entries at level 3 are counted too.
				if (nox != null && nox.cd_nox() == cd_nox && nox.lv() <= iLv) rlt++;
			}
		}
		return rlt;
	}
	
	private LTNox(long cc)
	{
		// The character lookup needs the data's cd_chr, so it runs only after data was found.
		data = LTNoxData.GetInstance(cc);
		if (data != null)
		{
			chr = LTChr.GetInstance(data.cd_chr);
		}
	}
	
	/* ======================================================================================
	 * Get paramater
	 * ==================================================================================== */
	
	public long cd_nox()
	{
		return data != null ? data.cd_nox : 0;
	}
	
	public long rarity()
	{
		return data != null ? data.rarity : 0;
	}
	
	public long cd_chr()
	{
		return chr != null ? chr.cd_chr() : 0;
	}
	
	public long cd_cake(boolean bUseSkin)
	{
		return data != null ? data.cd_cake(bUseSkin) : 0;
	}
	
	public int lv()
	{
		return _lv;
	}
	
	public void lv(int value)
	{
		_lv = value;
		
		// Quadratic in level: with atk_a 2, atk_b 10, atk_c 50 and level 3, attack is 2*9 + 30 +
		// 50 = 98, cast to int. Requires data to be non-null.
		_cache_atk = (int) (data.atk_a * (_lv * _lv) + data.atk_b * (_lv) + data.atk_c);
		_cache_hp = (int) (data.hp_a * (_lv * _lv) + data.hp_b * (_lv) + data.hp_c);
	}
	
	public int atk()
	{
		return _cache_atk;
	}
	
	public int hp()
	{
		return _cache_hp;
	}
	
	public int max_lv()
	{
		if (data == null || chr == null) return 1;
		// The effective cap is the lower of the character cap and the nox limit: a character cap
		// of 40 and a limit of 30 give 30.
		return chr.max_lv_chr > data.limit_lv_nox ? data.limit_lv_nox : chr.max_lv_chr;
	}
	
	public int limit_lv()
	{
		// Unlike max_lv, this ignores the character cap.
		if (data == null) return 1;
		return data.limit_lv_nox;
	}
	
	public int intimacy()
	{
		return chr == null ? 0 : chr.intimacy;
	}
	
	public int intimacy_max()
	{
		// Grows by 100 per character level cap; it is 100 when there is no character.
		return chr == null ? 100 : chr.max_lv_chr * 100;
	}
	
	/* ======================================================================================
	 * Skills
	 * ==================================================================================== */
	
	public ArrayList<LTSkill> GetSkillsUse()
	{
		return GetSkillsUse(0);
	}
	
	public ArrayList<LTSkill> GetSkillsUse(int iType)
	{
		ArrayList<LTSkill> vList = new ArrayList<LTSkill>();
		AddToListSkillsUse(vList, iType);
		return vList;
	}
	
	public void AddToListSkillsUse(ArrayList<LTSkill> vList)
	{
		AddToListSkillsUse(vList, 0);
	}
	
	/**
	 * Appends to vList without clearing it, so calling it twice on one list adds the skills twice.
	 */
	public void AddToListSkillsUse(ArrayList<LTSkill> vList, int iType)
	{
		// Skills are read only when both arrays exist and have equal length; skill_lv[i] is the
		// level needed to unlock skill_cd_skill[i].
		if (vList != null && data != null && data.skill_cd_skill != null && data.skill_lv != null && data.skill_cd_skill.length == data.skill_lv.length)
		{
			LTSkill skill;
			long skID;
			int iRequireLv;
			for (int i = 0, iLen = data.skill_cd_skill.length; i < iLen; i++)
			{
				skID = data.skill_cd_skill[i];
				skill = LTSkill.GetInstance(skID);
				// An iType of 0 or less accepts every type; codes whose skill lookup returns null
				// are skipped.
				if (skill != null && (iType <= 0 || skill.type == iType))
				{
					iRequireLv = data.skill_lv[i];
					if (this._lv >= iRequireLv) vList.add(skill);
				}
			}
		}
	}
	
	public boolean HasActiveSkill()
	{
		if (data != null && data.skill_cd_skill != null && data.skill_lv != null && data.skill_cd_skill.length == data.skill_lv.length)
		{
			LTSkill skill;
			long skID;
			int iRequireLv;
			for (int i = 0, iLen = data.skill_cd_skill.length; i < iLen; i++)
			{
				skID = data.skill_cd_skill[i];
				skill = LTSkill.GetInstance(skID);
				// Type 1 counts as active here; the method returns true on the first such skill
				// the current level has unlocked.
				if (skill != null && skill.type == 1)
				{
					iRequireLv = data.skill_lv[i];
					if (this._lv >= iRequireLv) return true;
				}
			}
		}

		return false;
	}
	
	public static int GetExpNext(int iLv)
	{
		if (iLv < 1) iLv = 1;
		// Linear requirement: level 1 needs 100, level 2 needs 150 and level 5 needs 300; levels
		// below 1 are treated as 1.
		return 100 + ((iLv-1) * 50);
	}
	
	public static int GetExpTotal(int iLv, int iCurrentExp)
	{
		// Arithmetic-series sum of the requirements for levels 1 to iLv-1, plus the current exp:
		// iLv 3 gives (100+150)/2*2 = 250; iLv 1 gives just iCurrentExp.
		int rlt = GetExpNext(1) + GetExpNext(iLv-1);
		return ((int)((rlt / 2.0) * (iLv-1))) + iCurrentExp;
	}
	
	public static int GetCombineCost(int iLv)
	{
		// Sum of the requirements for levels 1 to iLv: iLv 2 gives (100+150)/2*2 = 250.
		int rlt = GetExpNext(1) + GetExpNext(iLv);
		return (int)((rlt / 2.0) * (iLv));
	}
	
	public static int GetCombineResultExp(int rarity, int lv, int currentExp, boolean bIsDoubleRate)
	{
		int exp_result = GetExpTotal(lv, currentExp);
		double d_rate_rarity = 0.6;
		int i_bonus_exp = 100;
		// Rarities outside 1 to 7 keep the defaults, the same values as rarity 1.
		switch (rarity)
		{
			case 1:
				d_rate_rarity = 0.60;
				i_bonus_exp = 100;
				break;
			case 2:
				d_rate_rarity = 0.65;
				i_bonus_exp = 450;
				break;
			case 3:
				d_rate_rarity = 0.70;
				i_bonus_exp = 1500;
				break;
			case 4:
				d_rate_rarity = 0.75;
				i_bonus_exp = 5500;
				break;
			case 5:
				d_rate_rarity = 0.80;
				i_bonus_exp = 21000;
				break;
			case 6:
				d_rate_rarity = 0.80;
				i_bonus_exp = 46500;
				break;
			case 7:
				d_rate_rarity = 0.80;
				i_bonus_exp = 90000;
				break;
		}
		
		// Doubling applies only to the rate, not the flat bonus: rarity 2, lv 3 and exp 0 give
		// 250*0.65 = 162 + 450 = 612, or 325 + 450 = 775 when doubled.
		if (bIsDoubleRate) d_rate_rarity *= 2;
		
		return (int)(exp_result * d_rate_rarity) + i_bonus_exp;
	}
	
	/* ======================================================================================
	 * Server
	 * ==================================================================================== */
	
	public static ArrayList<LTNox> CreateListFromServerXML(Node noxList)
	{
		ArrayList<LTNox> vListNox = new ArrayList<LTNox>();
		
		// A null node yields an empty list rather than null.
		if (noxList == null) return vListNox;
		
		ArrayList<Node> arrnox = GXMLConvert.SelectNodes(noxList, "nox");
		Node node;
		long cd_nox;
		LTNox nox;
		for (int i = 0, iLen = arrnox.size(); i < iLen; i++)
		{
			node = arrnox.get(i);
			cd_nox = GXMLConvert.ToInt64(node, "cd_nox");
			// Entries whose code resolves to no data or no character are dropped without notice.
			nox = GetInstance(cd_nox);
			
			if (nox != null)
			{
				nox.noxID = GXMLConvert.ToInt64(node, "noxID");
				// The level goes through lv(int) so the attack and HP caches are computed.
				nox.lv((int) GXMLConvert.ToInt32(node, "lv"));
				nox.exp = GXMLConvert.ToInt32(node, "exp");
				nox.expNext = GXMLConvert.ToInt32(node, "expNext");
				
				if (nox.chr != null)
				{
					nox.chr.intimacy = (int) GXMLConvert.ToInt32(node, "intimacy");
					nox.chr.max_lv_chr = (int) GXMLConvert.ToInt32(node, "max_lv_chr");	
				}
				
				vListNox.add(nox);
			}
			
		}
	
		// The returned list is ordered by ascending data code, not in server order.
		LTNox.SortByCode(vListNox, false);
		
		return vListNox;
	}
	
	/* ======================================================================================
	 * Image
	 * ==================================================================================== */
	
	public FLBitmapGixCake CreateBitmapCake(boolean bUseSkin)
	{
		// The image code may depend on bUseSkin; returns null when data or the image cake is
		// missing, as do the two methods below.
		FLBitmapGixCake cake = null;
		if (data != null)
		{
			long cd_cake = data.cd_cake(bUseSkin);
			LTImageCake imageCake;
			imageCake = LTImageCake.GetInstance(cd_cake);
			if (imageCake != null) cake = imageCake.CreateBitmapCake();
		}
		return cake;
	}
	
	public FLBitmap CreateBitmap(boolean bUseSkin)
	{
		FLBitmap bitmap = null;
		if (data != null)
		{
			long cd_cake = data.cd_cake(bUseSkin);
			LTImageCake cake;
			cake = LTImageCake.GetInstance(cd_cake);
			if (cake != null) bitmap = cake.CreateBitmap();
		}
		return bitmap;
	}
	
	public Sprite CreateFullImage(boolean bIsCake, boolean bUseSkin)
	{
		Sprite sprite = null;
		if (data != null)
		{
			long cd_cake = data.cd_cake(bUseSkin);
			LTImageCake cake;
			cake = LTImageCake.GetInstance(cd_cake);
			if (cake != null) sprite = cake.CreateFullImage(bIsCake);
		}
		return sprite;
	}
}
