/*
 * Holds the current player's profile and stats, filled by SetFromXML from values of the same names
 * in a node. Two statics sit beside the instance fields. is_guest is never changed here.
 * CD_CAKE_LEV is overwritten by every SetFromXML call, so it tracks the last parsed user, shared
 * across all instances. GetLevNoxCode reads a separate "user_lev_info" node from a response root.
 */
package com.melrelio.unleashed.thai.service;

import Gix.Xml.GXMLConvert;

import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LTUser {
	public static boolean is_guest = false;
	/**
	 * Stays 22 until the first SetFromXML call replaces it with the parsed cd_cake_lev.
	 */
	public static long CD_CAKE_LEV = 22L;
	
	public String nickname = "";
	public long cd_cake_lev;		
	/**
	 * lv and lv_max start at 1, so an instance that was never filled reports level 1.
	 */
	public int lv = 1;
	public int lv_max = 1;
	public int exp;
	public int exp_next;
	public long basetown;
	public long point_money;
	public int point_cash;
	public int count_nox;
	public int point_ap;										//현재 ap량	
	public int remainMSec_ap_restore;							//AP 회복까지 남은 시간(ms)
	public int max_party_cost;
	public int stat_ap;											//AP 스텟
	public int stat_nox;										//NOX 스텟
	public int stat_atk;										//ATK 스텟
	public int stat_hp;											//HP 스텟
	public int stat_point;										//스테이터스 포인트
	public int max_ap;											//ap 최대량(max_ap)
	public int max_nox;											//nox 최대량
	public int lev_atk;											//ATK 레벨
	public int lev_hp;											//HP 레벨
	
	public void SetFromXML( Node tx ) {
		// A null node leaves every field, and the static CD_CAKE_LEV, at its current value.
		if ( tx == null ) return;
		
		// The nickname is read with GetNodeValue by name, unlike the other fields. A null or empty
		// result falls back to the UIText name.
		nickname = GXMLConvert.GetNodeValue( tx, "nickname" ); 
		if ( nickname == null || nickname.length() <= 0 ) nickname = UIText.Text_Leviathan_KOR();
		
		cd_cake_lev = GXMLConvert.ToInt64( tx, "cd_cake_lev" );
		// Mirrors the parsed value into the shared static, so code without an LTUser instance can
		// read it.
		CD_CAKE_LEV = cd_cake_lev;
		
		lv = GXMLConvert.ToInt32( tx, "lv" );
		lv_max = GXMLConvert.ToInt32( tx, "lv_max" );
		
		exp = GXMLConvert.ToInt32( tx, "exp" );
		exp_next = GXMLConvert.ToInt32( tx, "exp_next" );
		
		basetown = GXMLConvert.ToInt64( tx, "basetown" );
		point_money = GXMLConvert.ToInt64( tx, "point_money" );				
		point_cash = GXMLConvert.ToInt32( tx, "point_cash" );
		
		count_nox = GXMLConvert.ToInt32( tx, "count_nox" );
		
		point_ap = GXMLConvert.ToInt32( tx, "point_ap" );
		remainMSec_ap_restore = GXMLConvert.ToInt32( tx, "remainMSec_ap_restore" );
		
		max_party_cost = GXMLConvert.ToInt32( tx, "max_party_cost" );
		
		stat_ap = GXMLConvert.ToInt32( tx, "stat_ap" );
		stat_nox = GXMLConvert.ToInt32( tx, "stat_nox" );
		stat_atk = GXMLConvert.ToInt32( tx, "stat_atk" );
		stat_hp = GXMLConvert.ToInt32( tx, "stat_hp" );
		stat_point = GXMLConvert.ToInt32( tx, "stat_point" );
		
		max_ap = GXMLConvert.ToInt32( tx, "max_ap" );
		max_nox = GXMLConvert.ToInt32( tx, "max_nox" );
		
		lev_atk = GXMLConvert.ToInt32( tx, "lev_atk" );
		lev_hp = GXMLConvert.ToInt32( tx, "lev_hp" );				
	}
	
	
	/**
	 * Returns 900000001 when the root has no "user_lev_info" child. When the child exists, the
	 * result is whatever ToInt64 yields for its "cd_nox_lev", and the default no longer applies.
	 */
	public static long GetLevNoxCode( Node root ) {
		long cd_nox_lev = 900000001L;
		Node tx_battle_user_lev = GXMLConvert.SelectSingleNode( root, "user_lev_info" );
		if ( tx_battle_user_lev != null ) {
			cd_nox_lev = GXMLConvert.ToInt64( tx_battle_user_lev, "cd_nox_lev" );
		}
		return cd_nox_lev;
	}
	
	
}
