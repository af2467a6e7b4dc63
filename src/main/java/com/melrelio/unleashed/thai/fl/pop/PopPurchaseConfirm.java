/*
 * Shows a purchase confirmation with Yes and No. When a purchase policy URL is set, it also shows
 * a checkbox and policy text, and tapping the text opens the URL in a web view. New builds,
 * centers and queues the popup. Yes succeeds only when there is no policy or the box is ticked: it
 * then dispatches "OnYes" and disposes the popup; otherwise an alert appears and this popup stays
 * open.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.etc.LTCheckBox;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTPolicy;

public class PopPurchaseConfirm extends UIPop {
	
	public static PopPurchaseConfirm New(String s_confirm_msg) { 
		PopPurchaseConfirm pop = new PopPurchaseConfirm();
		pop.initWith(s_confirm_msg);
		Stage.AlignToCenter(pop);
		AddQueue(pop);
		return pop;
	}
	
	private String _url_policy_purchase;
	private boolean isPolicyExist() { return _url_policy_purchase != null && _url_policy_purchase.length() > 0;	}
	/**
	 * Returns true when no policy URL exists, false if the checkbox was never created, and
	 * otherwise the checkbox state.
	 */
	private boolean isPolicyChecked() {
		if(!isPolicyExist()) return true;
		if(cb_policy == null) return false;
		return cb_policy.checked();
	}
	private LTCheckBox cb_policy;
	
	protected void initWith(String s_confirm_msg) {
		super.init();
		
		// The URL is read once here; every later policy check uses this field.
		_url_policy_purchase = LTPolicy.URL_POLICY_PURCHASE;

		TextField tf = TextField.NewWith(940,0, null, 1, fontSize, 0xffffffff);
		tf.isWrap = true;
		tf.SetText(s_confirm_msg, false);
		tf.SetXY(0, 54);
		addChild(tf);
		
		_btn_yes = ButtonNormal.New(UIText.Uipop_btn_yes());
		addChild(_btn_yes);
		_eventManager.AddEventListener(_btn_yes, "OnClick", EFOnClickYes);
		
		_btn_no = ButtonNormal.New(UIText.Uipop_btn_no());
		addChild(_btn_no);
		_eventManager.AddEventListener(_btn_no, "OnClick", EFOnClickNo);
		
		_btn_yes.SetXY(258,300);
		_btn_no.SetXY(483,300);
		
		if(isPolicyExist()) {
			cb_policy = LTCheckBox.New();
			addChild(cb_policy);
			cb_policy.SetXY(232,237);
			
			tf = TextField.NewWith(0, 0, null, 0, 27, 0xff6e94ff);
			tf.SetXY(284, 240);
			addChild(tf);
			tf.SetText(UIText.Policy_purchase_head(), false);
			
			// The width is read after SetText, so the body text starts at 284 plus the head's
			// measured width and follows the head whatever its length.
			int iW_policy_head = tf.width;
			tf = TextField.NewWith(0, 0, null, 0, 27, 0xffffffff);
			tf.SetXY(284+iW_policy_head, 240);
			addChild(tf);
			tf.SetText(UIText.Policy_purchase_text());
			
			// An invisible 390 by 40 button placed at the same origin as the policy text makes the
			// text tappable.
			SimpleButton sb = SimpleButton.New_3();
			sb.SetNoneObject(390, 40);
			sb.SetXY(284,240);
			addChild(sb);
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickViewPolicy);
		}
		
		
		
		
		
		
		
		
		
		SetBG(943,410);
	}
	
	
	private EventFunction EFOnClickViewPolicy = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickViewPolicy();
		}
	};
	private void OnClickViewPolicy() {
		if(isPolicyExist()) Stage.ViewWeb(_url_policy_purchase);
	}
	

	@Override
	protected void OnClickYes() {
		// Without a ticked box, the alert is added to the stage, and this popup is neither
		// dismissed nor does it dispatch "OnYes".
		if(!isPolicyChecked()) {
			UIPop pop = UIPop.New();
			pop.InitForAlert(UIText.Purchase_msg_policy_cannot_buy());
			Stage.AlignToCenter(pop);
			Stage.stage.addChild(pop);
		}else {
			dispatchEvent("OnYes");
			Dispose();
		}
	}
}
