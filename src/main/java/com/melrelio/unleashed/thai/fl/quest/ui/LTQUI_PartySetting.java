/*
 * Shows a full-screen quest party editor whose content is loaded from the server. init adds a
 * blocker and a close button and sends the request. OnWebLoaderResult matches the reply by loader
 * index and, when XML arrives, builds the editor from the userData, noxList and party data in it.
 * Closing goes through PrepareDispose, which hides the button, lets the editor wind down, fades
 * the blocker and starts this panel's own motion.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.button.ButtonBack;
import com.melrelio.unleashed.thai.fl.common.party.LTPartyEditorQuest;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class LTQUI_PartySetting extends Sprite {

	static public Sprite New_2 (){
		return New ();
	}
	
	static public LTQUI_PartySetting New (){
		LTQUI_PartySetting rlt = new LTQUI_PartySetting ();
		rlt.init ();
		return rlt;
	}
	
	
	private ScreenBlocker 		_blocker;
	private SimpleButton		_btn_close;
	private LTPartyEditorQuest		_editor;
	
	private LTQUI_PartySetting (){
		
	}

	@Override
	public void Dispose (){
		super.Dispose();
		
		_blocker=null;
		_btn_close=null;
		_editor=null;
		EFOnClickClose=null;
		Stage.stage.RemoveNoneReferenceTextures();
	}
	
	@Override
	protected void init() {
		super.init();
		
		EnableEventManager();
		
		ScreenBlocker blocker=ScreenBlocker.New (1f);
		addChild (blocker);
		_blocker=blocker;
		
		SimpleButton sb=ButtonBack.New(UIText.Text_Close(), 0);
		// Right-aligns the close button using its scaled width.
		sb.x=Stage.uiWidth-sb.GetScaledWidth();
		addChild (sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickClose);
		_btn_close=sb;
		
		// request the quest party data; the editor is built when it arrives
		LTWebLoader wl=new LTWebLoader ();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/party/LTPage_Party_Quest.ashx");
		wl.tagValue=201200;
		wl.isCompressed=true;
		// The loader index is saved so that OnWebLoaderResult can tell this reply apart from
		// others delivered to the panel.
		_loaderIndex_for_init=wl.loaderIndex;
		Stage.AddWebLoader(wl);
	}
	
	private long _loaderIndex_for_init;
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		if (wlr.loader_index==_loaderIndex_for_init){
			// Clearing the stored index means any later result carrying the old index is ignored,
			// so the editor is built at most once.
			_loaderIndex_for_init=0;
			
			if (wlr.isSuccess){
				wlr.CreateXML();
			}
			// Without XML no editor is added, so _editor stays null and PrepareDispose skips it.
			if (wlr.xml!=null){
				Node tx=wlr.xml;
				LTUser ud=new LTUser ();
				ud.SetFromXML(GXMLConvert.SelectSingleNode(tx, "userData"));
				
				_editor=LTPartyEditorQuest.New (ud);
				addChild (_editor);
				
				ArrayList<LTNox> arr_noxs=LTNox.CreateListFromServerXML(GXMLConvert.SelectSingleNode(tx, "noxList"));
				_editor.SetNoxList(arr_noxs);
				
				_editor.SetPartyFromXML(tx);
			}
			
		}
	}
	
	private EventFunction EFOnClickClose=new EventFunction (){
		@Override
		public void OnEvent (Event e){
			PrepareDispose();
		}
	};
	
	public void PrepareDispose (){
		touchEnabled=false;
		
		if (_btn_close!=null){
			_btn_close.visible(false);
		}
		
		if (_editor!=null){
			_editor.PrepareDispose();
		}
		
		if (_blocker!=null){
			GMotion motion=GMotion.New (_blocker, 30, false);
			motion.SetMotionAlpha(0, 0);
		}
		
		GMotion.New (this, 40, true);
	}

}
