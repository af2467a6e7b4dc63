/*
 * Builds one monster set from an XML node and picks the images used to display it. InitWithXML
 * reads the set's header values, an optional lev block, and one entry per monster child into
 * parallel arrays that share an index. GetCakesForDisplay then uses those arrays: first the lev
 * cake, then the cakes of monsters whose position maps to type 1 through LTParty, and, only if
 * nothing was found, the first monster whose cake resolves.
 */
package com.melrelio.unleashed.thai.element.battle;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTMonsterSet {
	public static final String  NODE_NAME = "monster_set";
	public static final String  XMLCODE_HEAD = "MSET";
	

	public long cd_monster_set;
	public int ap;
	public long cd_nox_boss;
	public String name;
	
	public boolean hasLev;
	public int lev_lv;
	public int lev_atk;
	public int lev_hp;
	public long lev_cd_cake;
	
	/**
	 * These five arrays have the same length, and index i refers to the i-th monster child in
	 * document order.
	 */
	public long[] monster_cd_nox;
	public int[] monster_lv;
	public int[] pos;
	public int[] m_add_atk;
	public int[] m_add_hp;
	
	public static LTMonsterSet New(Node tx)
	{
		// A null node yields null, not an empty set.
		if(tx==null) return null;
		LTMonsterSet n = new LTMonsterSet();
		n.InitWithXML(tx);
		return n;
	}
	
	protected LTMonsterSet()
	{
		
	}
	
	protected void InitWithXML(Node tx)
	{
		cd_monster_set = GXMLConvert.ToID64(tx, "cd_monster_set", XMLCODE_HEAD);
		ap = GXMLConvert.ToInt32(tx, "ap");
		// Values below 1, including zero and negatives, are raised to 1; for example 0 becomes 1.
		if(ap<1) ap=1;
		cd_nox_boss = GXMLConvert.ToID64(tx, "cd_nox_boss", "NX");
		name = GXMLConvert.ToString(tx, "name");
		
		Node tx_lev = GXMLConvert.SelectSingleNode(tx, "lev");
		// Only the presence of a lev child decides this. When it is absent, every lev field is
		// zero, and a zero lev_cd_cake makes GetCakesForDisplay skip the lev cake.
		hasLev = tx_lev==null? false:true;
		if(hasLev)
		{
			lev_lv 		= GXMLConvert.ToInt32(tx_lev, "lv");
			lev_atk 	= GXMLConvert.ToInt32(tx_lev, "atk");
			lev_hp 		= GXMLConvert.ToInt32(tx_lev, "hp");
			lev_cd_cake = GXMLConvert.ToID64(tx_lev, "cd_cake", "CAKE");
		}
		else
		{
			lev_lv 		= 0;
			lev_atk 	= 0;
			lev_hp 		= 0;
			lev_cd_cake = 0;
		}
		
		// With no monster children, every array has length zero, so GetCakesForDisplay can return
		// at most the lev cake.
		ArrayList<Node> arr_monster = GXMLConvert.SelectNodes(tx, "monster");
		int iLen = arr_monster.size();
		monster_cd_nox = new long[iLen];
		monster_lv = new int[iLen];
		pos = new int[iLen];
		m_add_hp = new int[iLen];
		m_add_atk = new int[iLen];
		for(int i=0; i<iLen; i++)
		{
			Node tx_monster = arr_monster.get(i);
			monster_cd_nox[i] = GXMLConvert.ToID64(tx_monster, "cd_nox", "NX");
			monster_lv[i] = GXMLConvert.ToInt32(tx_monster, "lv");
			pos[i] = GXMLConvert.ToInt32(tx_monster, "pos");
			m_add_hp[i] = GXMLConvert.ToInt32(tx_monster, "m_add_hp");
			m_add_atk[i] = GXMLConvert.ToInt32(tx_monster, "m_add_atk");
		}
	}
	
	
	public ArrayList<LTImageCake> GetCakesForDisplay()
	{
		ArrayList<LTImageCake> rlt = new ArrayList<>();
		// Only positive cake codes are looked up.
		if(lev_cd_cake>0)
		{
			LTImageCake cake = LTImageCake.GetInstance(lev_cd_cake);
			if(cake!=null) rlt.add(cake);
		}

		int iLen = pos.length;
		
		for(int i=0; i<iLen; i++)
		{
			int iPos = pos[i];
			// In this first pass, only monsters whose position maps to type 1 contribute a cake.
			int iType = LTParty.GetTypeFromPosition(iPos);
			if(iType==1)
			{
				// Any exception from the lookups or from dereferencing nox is printed, and that
				// monster is skipped, so one bad entry does not stop the loop.
				try
				{
					LTNox nox = LTNox.GetInstance(monster_cd_nox[i]);
					LTImageCake cake = LTImageCake.GetInstance(nox.data.cd_cake(true));
					if(cake!=null) rlt.add(cake);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// nothing found yet: take the first monster that has a cake
		if(rlt.size()<=0) for(int i=0; i<iLen; i++)
		{
			try
			{
				LTNox nox = LTNox.GetInstance(monster_cd_nox[i]);
				LTImageCake cake = LTImageCake.GetInstance(nox.data.cd_cake(true));
				if(cake!=null) rlt.add(cake);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The loop stops at the first monster that yields a cake, so the fallback adds at most
			// one.
			if(rlt.size()>0) break;
		}

		return rlt;
	}
}
