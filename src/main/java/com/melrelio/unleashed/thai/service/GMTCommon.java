/*
 * Static helpers that open an in-game web view through GMTWebViewActivity.openWebView on
 * Stage.gameGL(), always with path "/game/go/". The magazine and party entry points both use
 * template 8 and differ only in the "where" and "keyword" values they put in the params table.
 */
package com.melrelio.unleashed.thai.service;

import Gix.android.flash.Stage;

import com.galridex.noco.GMTWebViewActivity;

import java.util.Hashtable;

import org.json.JSONObject;

public class GMTCommon {
	public static void OpenGMTMagazine(){
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("where", "magazine");		
		OpenGMTWeb(8, params);
	}	
	
	public static void OpenGMTParty(long cd_quest){
		Hashtable<String, Object> params = new Hashtable<String, Object>();
				
		int i_template = 8;
		// A positive quest code searches for that quest, so 1234 becomes keyword "quest_1234";
		// zero or a negative code opens the main party page.
		if(cd_quest > 0){
			//특정 퀘스트에 대한 공략을 검색할때
			params.put("where", "search");
			params.put("keyword", "quest_" + cd_quest);														
		}
		else{
			//공략 메인 페이지
			params.put("where", "party");			
		}		
		
		OpenGMTWeb(i_template, params);
		
	}		
	
	/**
	 * The template number and params table are handed to openWebView as given, and the listener's
	 * three callbacks have empty bodies.
	 */
	public static void OpenGMTWeb(int i_template, Hashtable<String, Object> params){
		GMTWebViewActivity.openWebView(Stage.gameGL(), i_template, "/game/go/", params, new GMTWebViewActivity.GMTWebEventListener() {			
			@Override
			public void onSuccess(String type, int gmtStatus, JSONObject data) {
							
			}
			
			@Override
			public void onError(String type, int gmtStatus, JSONObject data) {
							
			}
			
			@Override
			public void onCancel() {}
		});
	}
}
