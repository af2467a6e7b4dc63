/*
 * Shows a popup where the player scores one nox on two rows of five marks, pfm and grp, each
 * starting at 3. Clicking a mark sets that row's score. OK posts the nox id and both scores to the
 * server, and Cancel disposes the popup. The tagged response shows a success or failure notice,
 * stores cd_nox on success and disposes the popup. Instances must come from New, which runs init
 * before SetNox builds the children.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.game.ATouchHandler;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class LTPopNoxMark extends Sprite {

	public static LTPopNoxMark New(LTNox nox){
		LTPopNoxMark rlt = new LTPopNoxMark();
		rlt.init();
		rlt.SetNox(nox);
		return rlt;
	}
	
	private ArrayList<FLBitmap> _bms_mark_grp;
	private ArrayList<FLBitmap> _bms_mark_pfm;
	private long _noxID;
	/**
	 * Both bitmap lists are filled with exactly this many entries. SetPoint_pfm and SetPoint_grp
	 * call get(i) up to this bound.
	 */
	private final int MAX_MARK = 5;
	private int _point_pfm;
	private int _point_grp;
	
	/**
	 * This stays 0 unless a successful response has set it from cd_nox.
	 */
	private long _cd_nox_marked = 0;
	public long cd_nox_marked(){ return _cd_nox_marked; }
	
	private LTPopNoxMark(){
		
	}
	
	@Override
	public void Dispose() {
		// The lists are nulled after the base dispose. Any later SetPoint call then stores the
		// score but skips the bitmaps because of its null check.
		super.Dispose();
		_bms_mark_grp = null;
		_bms_mark_pfm = null;
		EFOnClickPointPFM = null;
		EFOnClickPointGRP = null;
		EFOnClickOk = null;
	}
	private void SetNox(LTNox nox){
		
		// The event manager is enabled here, before any listener is registered below.
		EnableEventManager();
		_noxID = nox.noxID;
		ScreenBlocker blocker = ScreenBlocker.New(1);
		addChild(blocker);
		
		//배경
		BGPop bg = BGPop.New(435, 379);
		addChild(bg);
		bg.SetXY(295, 132);

		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(512, 64, null, 0, 36, -1), 6);
		tf.SetText(UIText.Pop_noxmark_title());
		tf.SetXY(403, 145);
		addChild(tf);
		
		//녹스
		NoxThumb thumb = NoxThumb.New(nox, true, true);
		thumb.SetScales(0.8f);
		thumb.SetXY(471, 203);
		addChild(thumb);
		
		//라벨
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 2, 24, -1), 6);
		tf.SetText(UIText.Pop_noxmark_pfm());
		tf.SetXY(181, 310);
		addChild(tf);
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 2, 24, -1), 6);
		tf.SetText(UIText.Pop_noxmark_grp());
		tf.SetXY(181, 362);
		addChild(tf);
		
		//마크표시
		_bms_mark_pfm = new ArrayList<FLBitmap>();
		_bms_mark_grp = new ArrayList<FLBitmap>();
		FLBitmap bm;
		SimpleButton sb;
		// For each slot, the off image is added first and the on image on top of it at the same
		// position. Hiding the on image therefore reveals the off image. An invisible 40x40 button
		// covers the slot with buttonIndex i+1, so clicking the third mark (i=2) sets a score of
		// 3.
		for(int i=0;i<MAX_MARK;i++){
			//pfm
			bm = FLBitmap.NewWithFile("ui/party/img_mark_off.png",true);
			bm.SetXY(450+i*50, 304);
			addChild(bm);
			
			//grp
			bm = FLBitmap.NewWithFile("ui/party/img_mark_off.png",true);
			bm.SetXY(450+i*50, 358);
			addChild(bm);
			
			//pfm
			bm = FLBitmap.NewWithFile("ui/party/img_mark_on.png",true);
			bm.SetXY(450+i*50, 304);
			addChild(bm);
			_bms_mark_pfm.add(bm);
			
			//grp
			bm = FLBitmap.NewWithFile("ui/party/img_mark_on.png",true);
			bm.SetXY(450+i*50, 358);
			addChild(bm);
			_bms_mark_grp.add(bm);
			
			//pfm pointer
			sb = SimpleButton.New_3();
			sb.SetNoneObject(40,40);
			sb.SetXY(450+i*50,  304);
			addChild(sb);
			sb.buttonIndex = i+1;
			// The handler fields are instance initializers. They are already assigned when SetNox
			// runs after the constructor.
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickPointPFM);
			
			//grp pointer
			sb = SimpleButton.New_3();
			sb.SetNoneObject(40,40);
			sb.SetXY(450+i*50,  358);
			addChild(sb);
			sb.buttonIndex = i+1;
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickPointGRP);
			
		}
		
		SimpleButton ok = ButtonNormal.New(UIText.Pop_noxmark_ok());
		ok.SetScales(0.8f);
		ok.SetXY(343,438);
		addChild(ok);
		_eventManager.AddEventListener(ok, "OnClick", EFOnClickOk);
		
		ok = ButtonNormal.New(UIText.Text_Cancel());
		ok.SetScales(0.8f);
		ok.SetXY(525,438);
		addChild(ok);
		_eventManager.AddEventListener(ok, "OnClick", this.EFOnDisposeSelf());
		
		// These calls set the default score of 3 for each row. They must run after both lists are
		// filled.
		SetPoint_pfm(3);
		SetPoint_grp(3);
		
	}
	
	/**
	 * Shows the on bitmaps whose index is below pts. For example, pts 3 shows indices 0 to 2 and
	 * hides 3 and 4, and pts 0 hides all five.
	 */
	private void SetPoint_pfm(int pts){
		_point_pfm=pts;
		if( _bms_mark_pfm != null){
			for(int i=0;i<MAX_MARK;i++){
				FLBitmap bm = _bms_mark_pfm.get(i);
				bm.visible(i<pts);
			}
		}
	}
	private void SetPoint_grp(int pts){
		_point_grp = pts;
		if( _bms_mark_grp != null){
			for(int i=0;i<MAX_MARK;i++){
				FLBitmap bm = _bms_mark_grp.get(i);
				bm.visible(i<pts);
			}
		}
	}
	
	@Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents) {
		super.OnScreenTouch(tEvents);
		// After the base handling, every touch sets _IS_STOP_DISPATCH_TOUCH.
		this._IS_STOP_DISPATCH_TOUCH = true;
	}
	
	private EventFunction EFOnClickPointPFM = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// The cast is guarded so that a non-button target leaves the score unchanged.
			if(e.currentTarget instanceof SimpleButton){
				SimpleButton sb = (SimpleButton) e.currentTarget;
				SetPoint_pfm(sb.buttonIndex);
			}
		}
	};
	private EventFunction EFOnClickPointGRP = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			if(e.currentTarget instanceof SimpleButton){
				SimpleButton sb = (SimpleButton) e.currentTarget;
				SetPoint_grp(sb.buttonIndex);
			}
		}
	};
	
	private EventFunction EFOnClickOk = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			ReqNoxMark();
			
		}
	};
	
	
	/**
	 * Sends the scores as strings. Tag 300003 is the value OnWebLoaderResult matches to pick out
	 * this reply. A ScreenBlockSimple linked to the loader's index is placed on the stage while
	 * the request runs.
	 */
	private void ReqNoxMark(){
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("noxID", _noxID + "");
		hs.put("point_pfm", _point_pfm + "");
		hs.put("point_grp", _point_grp + "");
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/party/Func_NoxMark.ashx",hs);
		wl.isCompressed = true;
		wl.tagValue = 300003;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Results with any other tag only go to the base handler.
		if(wlr.tagValue==300003){
			boolean bSuccess = false;
			int money_add = 0;
			wlr.CreateXML();
			// Success requires all of these: a successful load, parsed XML, a mark_result node,
			// and hasMark above 0. Any missing part leads to the failure notice.
			if(wlr.isSuccess && wlr.xml != null){
				Node tx_mark_result = GXMLConvert.SelectSingleNode(wlr.xml, "mark_result");
				if(tx_mark_result != null){
					
					boolean hasMark = GXMLConvert.ToInt32(tx_mark_result, "hasMark") > 0;
					
					if(hasMark){
						bSuccess = true;
						money_add = GXMLConvert.ToInt32(tx_mark_result, "money_add");
						_cd_nox_marked = GXMLConvert.ToInt64(tx_mark_result, "cd_nox");
					}
				}
				
			}
			if(bSuccess){
				//녹스평가 완료
				UIPop.NotifyToStage(UIText.Msg_noxmark_result_success(money_add));
			}else{
				//녹스평가 실패
				UIPop.NotifyToStage(UIText.Msg_noxmark_result_failed());
			}
			// The popup disposes itself after any reply with this tag, whether it succeeded or
			// failed.
			Dispose();
		}
	}
}
