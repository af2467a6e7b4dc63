/*
 * Builds the world map from the single worldmap node of a loaded XML tree. InitClass stores that
 * node statically, and each CreateInstance call parses it into a fresh LTWorld, so InitClass must
 * come first. RegistFiles hands the same node to a file extracter.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;
import Gix.Xml.GXMLFileExtracter;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

public class LTWorld
{
	public static final String	TABLE_NAME	= "worldmap";

	public int			w, h;

	/**
	 * img_len and town_len equal the lengths of their arrays. Index i refers to the same image or
	 * town in every array of its group.
	 */
	public int			img_len;
	public String[]		img_files;
	public int[]		img_xs;
	public int[]		img_ys;
	public float[]		img_scales;

	public long[]		town_ids;
	public String[]		town_icons;
	public int[]		town_xs;
	public int[]		town_ys;
	public String[]		town_name_on;
	public int			town_len;

	private static Node _node_world;

	public static void InitClass(Node root)
	{
		_node_world = GXMLConvert.SelectSingleNode(root, TABLE_NAME);
	}

	public static void DisposeClass()
	{
		_node_world = null;
	}

	public static void RegistFiles(GXMLFileExtracter extracter, HashMap<String, Integer> vList)
	{
		extracter.Extract(_node_world, vList);
	}

	public static LTWorld CreateInstance()
	{
		LTWorld rlt = new LTWorld();
		rlt.Init(_node_world);
		return rlt;
	}

	private LTWorld()
	{
	}

	private void Init(Node tx)
	{
		w = GXMLConvert.ToInt32(tx, "w");
		h = GXMLConvert.ToInt32(tx, "h");

		Node tx_img, tx_town;
		ArrayList<Node> txs_img = GXMLConvert.SelectNodes(tx, "wmap_img");
		int iLen = txs_img.size();
		// Each array is created with new at the list's size, so after Init returns none is null;
		// an empty list gives length-zero arrays.
		img_files = new String[iLen];
		img_xs = new int[iLen];
		img_ys = new int[iLen];
		img_scales = new float[iLen];
		for (int i = 0; i < iLen; i++)
		{
			tx_img = txs_img.get(i);
			img_files[i] = GXMLConvert.ToString(tx_img, "file");
			img_xs[i] = GXMLConvert.ToInt32(tx_img, "x");
			img_ys[i] = GXMLConvert.ToInt32(tx_img, "y");
			img_scales[i] = GXMLConvert.ToFloat(tx_img, "scale");
		}
		img_len = iLen;

		ArrayList<Node> txs_town = GXMLConvert.SelectNodes(tx, "linked_town");
		iLen = txs_town.size();
		town_ids = new long[iLen];
		town_icons = new String[iLen];
		town_xs = new int[iLen];
		town_ys = new int[iLen];
		town_name_on = new String[iLen];
		for (int i = 0; i < iLen; i++)
		{
			tx_town = txs_town.get(i);
			// Each town code is read with the head from LTTown.
			town_ids[i] = GXMLConvert.ToID64(tx_town, "cd_town", LTTown.XMLCODE_HEAD);
			town_icons[i] = GXMLConvert.ToString(tx_town, "icon");
			town_xs[i] = GXMLConvert.ToInt32(tx_town, "x");
			town_ys[i] = GXMLConvert.ToInt32(tx_town, "y");
			town_name_on[i] = GXMLConvert.ToString(tx_town, "name_on");
		}
		town_len = iLen;
	}
}
