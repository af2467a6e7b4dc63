/*
 * Builds a queued popup that shows one nox's basic info at its level limit, an optional message,
 * and either yes/no buttons or a single OK button. New runs initWith, stores the code in
 * linkedValueLong and hands the popup to UIPop.AddQueue. The buttons use the click handlers and
 * button fields inherited from UIPop.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoBasic;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class UIPopWithNoxInfo extends UIPop
{
	public static UIPopWithNoxInfo New(long cd_nox, String text, boolean bConfirmPop)
	{
		UIPopWithNoxInfo rlt = new UIPopWithNoxInfo();
		rlt.initWith(cd_nox, text, bConfirmPop);
		
		rlt.linkedValueLong = cd_nox;
		
		UIPop.AddQueue(rlt);
		
		return rlt;
	}
	
	//=========================================================================================================
	// Member
	//=========================================================================================================
	private UIPopWithNoxInfo()
	{
	}

	//=========================================================================================================
	// INIT
	//=========================================================================================================
	private void initWith(long cd_nox, String text, boolean bConfirmPop)
	{
		super.init();
		EnableEventManager();
		
		// Null or empty text counts as no text: the info panel then sits at y 80 instead of 40 and
		// the buttons at 488 instead of 528, closing the gap left by the missing message line.
		boolean bHasText = (text != null && text.length()>0);
		
		// - Nox
		LTNox nox = LTNox.GetInstance(cd_nox);
		// Raises the shown nox to its data's level limit; without data it keeps its current level.
		if(nox.data != null)
			nox.lv(nox.data.limit_lv_nox);
		
		UINoxInfoBasic info = UINoxInfoBasic.New(true);
		info.SetXY(284, (bHasText?40:80));
		info.SetNox(nox, true);
		addChild(info);
		
		if(bHasText)
		{
			TextField tf = TextField.NewWith(1024, 64, null, 1, 42, -1);
			LTTextStyle.Set_IVORY(tf, 6);
			tf.SetXY(0, 456);
			tf.SetText(text);
			addChild(tf);
		}
		
		// - Button
		int i_button_y = (bHasText?528:488);
		// Yes sits at x 301 and No at x 523; the single OK button takes x 414 between them.
		if(bConfirmPop)
		{
			SimpleButton sb = ButtonNormal.New(UIText.Text_Yes());
			sb.SetXY(301, i_button_y);
			addChild(sb);
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickYes);
			_btn_yes = sb;
			
			sb = ButtonNormal.New(UIText.Text_No());
			sb.SetXY(523, i_button_y);
			addChild(sb);
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickNo);
			_btn_no = sb;
		}
		else
		{
			SimpleButton sb = ButtonNormal.New(UIText.Uipop_btn_ok());
			sb.SetXY(414, i_button_y);
			addChild(sb);
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickOk);
			_btn_ok = sb;
		}
	}
}
