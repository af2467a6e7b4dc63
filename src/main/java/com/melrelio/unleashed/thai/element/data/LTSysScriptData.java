/*
 * Keeps a queue of system scripts reserved for particular screens. RefreshReserving replaces the
 * queue with one entry per sys_script child of the given node, each built by New from its
 * cd_sys_script, file and view_at. GetNextReservedScript then hands out and removes the first
 * queued script whose page id matches. The queue is static, so all callers share it and it lasts
 * until the next refresh.
 */
package com.melrelio.unleashed.thai.element.data;

import Gix.Xml.GXMLConvert;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTSysScriptData
{
	public long		cd_sys_script;
	public String	file;
	public int		view_at;

	public static final String	XMLCODE_HEAD	= "SSCR";

	public static LTSysScriptData New(Node tx)
	{
		LTSysScriptData rlt = new LTSysScriptData();
		rlt.SetFromXML(tx);
		return rlt;
	}

	private LTSysScriptData()
	{
	}

	// ------------------------------------------------------------------------------------------------------------------------

	private static ArrayList<LTSysScriptData> _reserved_scripts;

	public static void RefreshReserving(Node tx_list)
	{
		if (_reserved_scripts != null)
			_reserved_scripts.clear();
		// The old list is dropped even when tx_list is null, so a null or childless node leaves no
		// queue and every lookup returns null.
		_reserved_scripts = null;

		if (tx_list != null)
		{
			ArrayList<Node> txs_sys_script = GXMLConvert.SelectNodes(tx_list, "sys_script");
			int iLen = txs_sys_script.size();
			if (iLen > 0)
			{
				_reserved_scripts = new ArrayList<>();
				for (int i = 0; i < iLen; i++)
					_reserved_scripts.add(LTSysScriptData.New(txs_sys_script.get(i)));
			}
		}
	}

	/**
	 * Scripts come out in XML order and only once each: with two BASE scripts, calls for page 1
	 * return the first, then the second, then null.
	 */
	public static LTSysScriptData GetNextReservedScript(int iPage)
	{
		if (_reserved_scripts != null)
		{
			int iLen = _reserved_scripts.size();
			for (int i = 0; i < iLen; i++)
			{
				LTSysScriptData sscr = _reserved_scripts.get(i);
				if (sscr != null && sscr.view_at == iPage)
				{
					// Removing the script before returning is what keeps it from being handed out
					// twice. The loop exits at once, so the index shift after removal does no
					// harm.
					_reserved_scripts.remove(i);
					return sscr;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------------------------------------------------------------

	private void SetFromXML(Node tx)
	{
		// Read with ToInt64 rather than with XMLCODE_HEAD.
		cd_sys_script = GXMLConvert.ToInt64(tx, "cd_sys_script");
		file = GXMLConvert.ToString(tx, "file");
		view_at = GetViewAt(GXMLConvert.ToString(tx, "view_at"));
	}
	
	// Maps a screen name to its page id; unknown names fall back to the base page
	private int GetViewAt(String s)
	{
		if (s.equals("BASE"))
			return 1;
		else if (s.equals("PARTY_CONVERSE"))
			return 2001;
		else if (s.equals("PARTY_PARTY_QUEST"))
			return 2002;
		else if (s.equals("PARTY_PARTY_DUEL"))
			return 2003;
		else if (s.equals("LAB_LEVIATHAN"))
			return 3001;
		else if (s.equals("LAB_COMBINE"))
			return 3002;
		else if (s.equals("LAB_COLLECTOR"))
			return 3003;
		else if (s.equals("STORAGE_INVENTORY"))
			return 4002;
		else if (s.equals("STORAGE_BUY"))
			return 4004;
		else if (s.equals("FRIEND_LIST"))
			return 5001;
		else if (s.equals("FRIEND_SEARCH"))
			return 5002;
		else if (s.equals("FRIEND_INVITE_RECV"))
			return 5003;
		else if (s.equals("FRIEND_INVITE_SEND"))
			return 5004;
		else if (s.equals("MENU"))
			return 6000;
		else if (s.equals("WORLD"))
			return 7001;
		return 1;
	}
}
