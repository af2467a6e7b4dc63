/*
 * Serves town definitions from the table_town section of a loaded XML tree. InitClass stores the
 * town nodes and their codes side by side, GetXML scans them by code, and DisposeClass clears
 * them. RegistFiles passes every cached town node to a file extracter, and GetInstance builds a
 * town object by code.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;
import Gix.Xml.GXMLFileExtracter;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTTown
{
	public static final String	TABLE_NAME		= "table_town";
	public static final String	NODE_NAME	= "town";
	public static final String	XMLCODE_HEAD	= "TN";
	public static final String	XMLCODE_NAME	= "cd_town";

	public long		cd_town;
	public String	image;
	public String	mus;
	public String	name;

	// ---------------------------------------------------------------------------------------------------------------

	protected static ArrayList<Node>	__data_list = null;
	protected static int				__data_list_len;
	protected static long[]				__data_ids;

	public static void InitClass(Node root)
	{
		__data_list = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(root, TABLE_NAME), NODE_NAME);
		__data_list_len = __data_list.size();
		__data_ids = new long[__data_list_len];
		for (int i = 0; i < __data_list_len; i++)
		{
			Node tx = __data_list.get(i);
			// Codes are read with ToID32 and widened to long, and GetXML compares against these
			// widened values.
			__data_ids[i] = GXMLConvert.ToID32(tx, XMLCODE_NAME, XMLCODE_HEAD);
		}
	}

	public static void DisposeClass()
	{
		__data_list = null;
		__data_list_len = 0;
		__data_ids = null;
	}

	public static Node GetXML(long cd)
	{
		// Returns null before InitClass, after DisposeClass, or when no code matches. With
		// duplicate codes, the first node wins.
		Node rlt = null;
		if (__data_ids != null && __data_list != null)
			for (int i = 0; i < __data_list_len; i++)
				if (cd == __data_ids[i])
					return __data_list.get(i);
		return rlt;
	}

	public static void RegistFiles(GXMLFileExtracter extracter, HashMap<String, Integer> vList)
	{
		Node tx;
		// Before InitClass or after DisposeClass the length is 0, so the loop does nothing.
		for (int i = 0; i < __data_list_len; i++)
		{
			tx = __data_list.get(i);
			if (tx != null)
				extracter.Extract(tx, vList);
		}
	}

	// --------------------------------------------------------------------------------------------------------------

	public static LTTown GetInstance(long cc)
	{
		// Always returns a new object. If no node matches cc, SetFromXML gets null and the fields
		// stay null or 0.
		return new LTTown(cc);
	}

	// --------------------------------------------------------------------------------------------------------------

	private LTTown(long iSeq)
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
			cd_town = GXMLConvert.ToID32(tx, XMLCODE_NAME, XMLCODE_HEAD);
			image = GXMLConvert.ToString(tx, "image");
			mus = GXMLConvert.ToString(tx, "mus");
			name = GXMLConvert.GetNodeValue(tx, "name");
		}
	}
}
