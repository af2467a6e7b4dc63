/*
 * Builds friend records from XML nodes, one field per same-named value, through New or
 * ParseFriendList, both of which run SetFromXML. Find looks a record up by ID in a parsed list.
 * cd_cake and nick turn the raw fields into display values with fallbacks.
 */
package com.melrelio.unleashed.thai.service;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTFriend {
	public long friendID;
	public String nickName;
	public long cd_cake_lev;
	public int lv;
	public long cd_nox_display;
	public long cd_cake_display;
	public long basetown;
	public int dayLastPlay;
	public int relation;
	public String comment;
	
	public static LTFriend New( Node tx ) {
		LTFriend rlt = new LTFriend();
		rlt.SetFromXML( tx );
		return rlt;
	}
	/**
	 * The constructor is private, so instances come only from New and are always filled from a
	 * node.
	 */
	private LTFriend() {}
	
	/**
	 * A null node gives an empty list, never null. Each "friend" child becomes one entry, in the
	 * order SelectNodes returns them.
	 */
	public static ArrayList<LTFriend> ParseFriendList( Node txs ) {
		ArrayList<LTFriend> rlt = new ArrayList<LTFriend>();
		
		if ( txs == null )
			return rlt;
		
		ArrayList<Node> txs_friend = GXMLConvert.SelectNodes( txs , "friend" );
		int iLen = txs_friend.size(); 
		for ( int i = 0; i < iLen; ++i ) {
			Node tx = txs_friend.get( i );
			LTFriend friend = LTFriend.New( tx );
			rlt.add( friend );
		}

		return rlt;
	}
	/**
	 * The scan runs from the end of the list, so with duplicate IDs the last matching entry wins.
	 * A null list or no match returns null.
	 */
	public static LTFriend Find( ArrayList<LTFriend> vList, long friendID ) {
		if ( vList != null ) {
			for ( int i = vList.size() - 1; i >= 0; --i ) {
				LTFriend fr = vList.get( i );
				if( fr.friendID == friendID )
				return fr;
			}
		}
		return null;
	}
		
	private void SetFromXML( Node tx ) {
		friendID = GXMLConvert.ToInt64( tx, "friendID" );
		nickName = GXMLConvert.ToString( tx, "nickName" );
		cd_cake_lev = GXMLConvert.ToInt64( tx, "cd_cake_lev" );
		lv = GXMLConvert.ToInt32( tx, "lv" );
		cd_nox_display = GXMLConvert.ToInt64( tx, "cd_nox_display" );
		cd_cake_display = GXMLConvert.ToInt64( tx, "cd_cake_display" );
		basetown = GXMLConvert.ToInt64( tx, "basetown" );
		dayLastPlay = GXMLConvert.ToInt32( tx, "dayLastPlay" );
		relation = GXMLConvert.ToInt32( tx, "relation" );
		// Unlike the other fields, the comment is the text value of the friend node itself, not a
		// named value.
		comment = GXMLConvert.GetNodeValue( tx );
	}
	
	/**
	 * A positive cd_cake_display takes precedence, then the cake of a known cd_nox_display;
	 * otherwise cd_cake_lev is returned.
	 */
	public long cd_cake() {
		if ( cd_cake_display > 0 ) return cd_cake_display;
		else if ( cd_nox_display > 0 ) {
			LTNoxData ndt = LTNoxData.GetInstance( cd_nox_display );
			if ( ndt != null ) return ndt.cd_cake( false );
		}
		return cd_cake_lev;
	}
	
	public String nick() {
		// A null or empty nickname is shown as the UIText fallback name instead.
		return ( nickName == null || nickName.length() <= 0 ) ? UIText.Text_Leviathan_KOR() : nickName;
	}
	
}
