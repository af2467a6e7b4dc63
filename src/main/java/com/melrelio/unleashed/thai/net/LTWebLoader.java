package com.melrelio.unleashed.thai.net;

import Gix.Net.Web.WebLoader;

import java.util.Hashtable;

/**
 * WebLoader for the game server. SetForLT sends the signed-in player's passport (POST fields "uID"
 * and "passport") with the request's own parameters; Set sends only what it is given.
 */
public class LTWebLoader extends WebLoader {
	
	/**Game-server base ("http://host/LT/"), set from the version answer (LoadingApp).*/
	public static String DOMAIN_SERVER = "";
	/**Login host given to InitClass.*/
	public static String DOMAIN_LOGIN = "";
	/**The signed-in player's passport; WinLogin replaces it after a login.*/
	public static LTPassPort passPortName = LTPassPort.New();
	
	public static void InitClass(String domainLogin){
		DOMAIN_LOGIN = domainLogin;
		passPortName = LTPassPort.New();
	}
	
	public static void DisposeClass(){
		DOMAIN_LOGIN = "";
		DOMAIN_SERVER = "";
		passPortName = LTPassPort.New();
	}
	
	public LTWebLoader(){
		super();
	}
	
	public void SetForLT(String url){
		SetForLT(url, new Hashtable<String, String>());
	}
	
	/**
	 * The caller's table is copied, not changed.
	 */
	public void SetForLT(String url, Hashtable<String, String> query){
		Hashtable<String, String> hs = new Hashtable<String, String>(query);
		hs.put("uID", String.valueOf(passPortName.Get_uID()));
		hs.put("passport", passPortName.Get_passport());
		Set(url, hs);
	}
}
