/*
 * Serves skill definitions from the table_skill section of a loaded XML tree. InitClass must run
 * first: it caches the skill nodes, with each node's code at the same index, and DisposeClass
 * drops both. GetXML finds a node by code with a linear scan. GetInstance builds a new LTSkill
 * from that node through SetFromXML, which maps the type and selection strings to the constants
 * declared here. Find searches a list of already built skills instead of the XML.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTSkill
{
	public static final String TABLE_NAME = "table_skill";
	public static final String NODE_NAME = "skill";
	public static final String XMLCODE_HEAD = "SK";
	public static final String XMLCODE_NAME = "cd_skill";

	public static final int SELECTION_NONE = 0;
	public static final int SELECTION_ENEMY = 1;
	public static final int SELECTION_USER = 2;
	public static final int SELECTION_ENEMY_USER = 3;

	public static final int TYPE_ACTIVE = 1;
	public static final int TYPE_PASSIVE_ATTACK = 2;
	public static final int TYPE_PASSIVE_DEFENSE = 3;
	public static final int TYPE_PASSIVE = 4;
	public static final int TYPE_SETTING = 8;

	public long			cd_skill;
	public int			type;
	public int			selection;
	public String[]		tag;
	public String		name;
	public String		desc;
	public long			cd_cake;
	public int			cool;

	// ---------------------------------------------------------------------------------------------------------------

	protected static ArrayList<Node>	__data_list = null;
	protected static int				__data_list_len;
	/**
	 * Parallel to __data_list: entry i holds the code of node i, so both must keep the same length
	 * and order.
	 */
	protected static long[]				__data_ids;

	public static void InitClass(Node root)
	{
		__data_list = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(root, TABLE_NAME), NODE_NAME);
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];
		for (int i = 0; i < __data_list_len; i++)
		{
			Node tx = __data_list.get(i);
			__data_ids[i] = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
		}
	}

	public static void DisposeClass()
	{
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
	}

	/**
	 * Returns the first node whose code matches. It returns null when nothing matches, or when
	 * InitClass has not run or DisposeClass has cleared the cache.
	 */
	public static Node GetXML(long cd)
	{
		Node rlt = null;
		if (__data_ids != null && __data_list != null)
			for (int i = 0; i < __data_list_len; i++)
				if (cd == __data_ids[i])
					return __data_list.get(i);
		return rlt;
	}

	// --------------------------------------------------------------------------------------------------------------

	public static LTSkill GetInstance(long cc)
	{
		LTSkill rlt = null;
		Node tx = GetXML(cc);
		if (tx == null)
			rlt = null;
		else
		{
			// The 0L passes the constructor's iSeq >= 0 check, so the constructor first loads any
			// entry coded 0, and fields stay unset if there is none. SetFromXML(tx) then assigns
			// all eight fields again from the node that was found.
			rlt = new LTSkill(0L);
			rlt.SetFromXML(tx);
		}
		return rlt;
	}

	// --------------------------------------------------------------------------------------------------------------

	public static LTSkill Find(ArrayList<LTSkill> skills, long cd_skill)
	{
		// A null list gives null, as does a list with no match. With duplicate codes, the first
		// skill in list order wins.
		if (skills != null)
		{
			int iLen = skills.size();
			for (int i = 0; i < iLen; i++)
			{
				LTSkill sk = skills.get(i);
				if (sk.cd_skill == cd_skill)
					return sk;
			}
		}
		return null;
	}

	// --------------------------------------------------------------------------------------------------------------

	private LTSkill(long iSeq)
	{
		if (iSeq >= 0)
			SetFromSeq(iSeq);
	}

	protected void SetFromSeq(long iSeq)
	{
		Node tx = GetXML(iSeq);
		SetFromXML(tx);
	}

	protected void SetFromXML(Node tx)
	{
		if (tx != null)
		{
			cd_skill = GXMLConvert.ToID64(tx, XMLCODE_NAME, XMLCODE_HEAD);
			type = GetType(GXMLConvert.ToString(tx, "type"));
			selection = GetSelection(GXMLConvert.ToString(tx, "selection"));
			// Tag text is read as an array using ':' as the separator.
			tag = GXMLConvert.GetNodeValueStringArray(tx, "tag", ':');
			name = GXMLConvert.ToString(tx, "name");
			desc = GXMLConvert.GetNodeValue(tx, "desc");
			cd_cake = GXMLConvert.ToID64(tx, "cd_cake", "CAKE");
			cool = GXMLConvert.ToInt32(tx, "cool");
		}
	}

	private int GetType(String s)
	{
		// A string not listed here falls back to TYPE_ACTIVE, so an unknown type reads as an
		// active skill.
		if (s.equals("active"))
			return TYPE_ACTIVE;
		else if (s.equals("passive_a"))
			return TYPE_PASSIVE_ATTACK;
		else if (s.equals("passive_d"))
			return TYPE_PASSIVE_DEFENSE;
		else if (s.equals("passive"))
			return TYPE_PASSIVE;
		else if (s.equals("setting"))
			return TYPE_SETTING;
		return TYPE_ACTIVE;
	}

	private int GetSelection(String s)
	{
		// Both "no" and any unlisted string give SELECTION_NONE, and "eu" gives
		// SELECTION_ENEMY_USER.
		if (s.equals("no"))
			return SELECTION_NONE;
		else if (s.equals("e"))
			return SELECTION_ENEMY;
		else if (s.equals("u"))
			return SELECTION_USER;
		else if (s.equals("eu"))
			return SELECTION_ENEMY_USER;
		return SELECTION_NONE;
	}
}
