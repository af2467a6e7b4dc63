/*
 * Builds a reward panel from an LTRewardResult: a screen blocker, a reward banner that fades in
 * with a bright tint, and three sprites that slide into place after a delay of 30. Currency totals
 * come in from the right, reward text rows from below and NOX cards from the left. New calls init,
 * then SetReward, which builds every child, then SetQuestCode. Rows and card slots are placed by
 * running counters, so each new entry lands one row or slot further on. The close button goes
 * through EFOnClickClose, which may send a quest tracker event first; OnClickClose then either
 * shows a NOX-limit notice or disposes the panel.
 */
package com.melrelio.unleashed.thai.fl.common.reward;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.server.LTNoxAdd;
import com.melrelio.unleashed.thai.fl.common.bg.BGBrownBlack;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.common.nox.NoxCard;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.galridex.noco.GMTTracker;

/**
 * 리워드 출력 창
 * 
 */
public class LTRewardDisplay extends Sprite
{
	@Override
	public void Dispose()
	{
		super.Dispose();
		// Cleared after the base disposal. OnClickClose reaches Dispose from inside this listener.
		EFOnClickClose = null;
	}

	public static LTRewardDisplay New(LTRewardResult rwd_rlt, long cd_quest)
	{
		LTRewardDisplay rlt = new LTRewardDisplay();
		rlt.init();

		rlt.SetReward(rwd_rlt);
		rlt.SetQuestCode(cd_quest);

		return rlt;
	}

	private void SetQuestCode(long cd_quest)
	{
		_cd_quest = cd_quest;
	}

	private long _cd_quest;

	private void SetReward(LTRewardResult rwd_rlt)
	{
		EnableEventManager();

		// Added first, so every later child sits above it in the display list.
		ScreenBlocker block = ScreenBlocker.New(1.0f);
		addChild(block);

		FLBitmap bm = FLBitmap.NewWithFile("ui/common/img_reward.png", true);
		bm.SetXY(384, 20);
		addChild(bm);
		bm.alpha = 0;
		GMotion motion = GMotion.New(bm, 60, false);
		motion.SetMotionAlpha(1.0f, 0.1f, 0, 15);
		motion.SetMotionColorRGB(1.5f, 1.7f, 2.0f, 0.2f, 0, 15);
		// This tint step starts at 15, where the first tint and the alpha fade end, and brings the
		// colour back to neutral.
		motion.SetMotionColorRGB(1.0f, 1.0f, 1.0f, 0.0f, 15, 45);

		Sprite sp_values = Sprite.New_2();
		addChild(sp_values);
		// Shifted 1024 to the right; the motion brings it back to x 0 after the delay of 30. The
		// text sprite does the same from y 1024, and the card sprite from x -1024.
		sp_values.x = 1024;
		motion = GMotion.New(sp_values, 10, false);
		motion.SetMotionX(0, 0.9f);
		motion.SetDelay(30);

		BGBrownBlack bg = BGBrownBlack.New(321, 198);
		bg.SetXY(692, 343);
		sp_values.addChild(bg);

		bm = FLBitmap.NewWithFile("ui/icon/money.png", false);
		bm.SetScales(0.32f);
		bm.SetXY(710, 362);
		sp_values.addChild(bm);
		bm = FLBitmap.NewWithFile("ui/icon/scarab.png", false);
		bm.SetScales(0.35f);
		bm.SetXY(708, 421);
		sp_values.addChild(bm);
		bm = FLBitmap.NewWithFile("ui/icon/scarab_gold.png", false);
		bm.SetScales(0.35f);
		bm.SetXY(708, 480);
		sp_values.addChild(bm);

		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 32, -1), 6);
		// Raised by the stroke width that Set_IVORY applies, so the label stays level with its
		// icon row at 366, 428 and 488.
		tf.SetXY(769, 366 - tf.stroke_width);
		tf.SetText(UIText.Reward_name_money());
		sp_values.addChild(tf);
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 32, -1), 6);
		tf.SetXY(769, 428 - tf.stroke_width);
		tf.SetText(UIText.Reward_name_scarab());
		sp_values.addChild(tf);
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 32, -1), 6);
		tf.SetXY(769, 488 - tf.stroke_width);
		tf.SetText(UIText.Reward_name_scarab_gold());
		sp_values.addChild(tf);

		// The value column sits at x 864, beside the labels at 769. These three fields are kept as
		// tf_money, tf_scarab and tf_scarab_gold and filled once all three exist.
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 2, 32, -1), 6);
		tf.SetXY(864, 366 - tf.stroke_width);
		sp_values.addChild(tf);
		TextField tf_money = tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 2, 32, -1), 6);
		tf.SetXY(864, 428 - tf.stroke_width);
		sp_values.addChild(tf);
		TextField tf_scarab = tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 2, 32, -1), 6);
		tf.SetXY(864, 488 - tf.stroke_width);
		sp_values.addChild(tf);
		TextField tf_scarab_gold = tf;

		tf_money.SetText(rwd_rlt.money);
		tf_scarab.SetText(rwd_rlt.scarab);
		tf_scarab_gold.SetText(rwd_rlt.scarab_gold);

		Sprite sp_texts = Sprite.New_2();
		addChild(sp_texts);
		sp_texts.y = 1024;
		motion = GMotion.New(sp_texts, 10, false);
		motion.SetMotionY(0, 0.9f);
		motion.SetDelay(30);

		bg = BGBrownBlack.New(676, 300);
		bg.SetXY(12, 343);
		sp_texts.addChild(bg);
		// Each true condition adds one row, and the order of the checks sets the order of the
		// rows. For example, a new town and an item give rows at y 362 and 414.
		if(rwd_rlt.unlock_cd_town > 0)
			AddRewardText(sp_texts, null, UIText.Reward_rlt_new_town());
		if(rwd_rlt.has_item)
			AddRewardText(sp_texts, rwd_rlt.item_thumb, UIText.Reward_rlt_item(rwd_rlt.item_name, rwd_rlt.item_count));
		if(rwd_rlt.cd_chr > 0)
		{
			// chr_intimacy and chr_max_lv are only filled when LTRewardResult resolved the
			// character, so an unknown character adds no rows even though cd_chr > 0.
			if(rwd_rlt.chr_intimacy > 0)
				AddRewardText(sp_texts, rwd_rlt.chr_thumb, UIText.Reward_rlt_chr_intimacy(rwd_rlt.chr_name, rwd_rlt.chr_intimacy));
			if(rwd_rlt.chr_max_lv > 0)
				AddRewardText(sp_texts, rwd_rlt.chr_thumb, UIText.Reward_rlt_chr_max_lv(rwd_rlt.chr_name, rwd_rlt.chr_max_lv));
		}
		if(rwd_rlt.user_max_lv > 0)
			AddRewardText(sp_texts, null, UIText.Reward_rlt_user_max_lv(rwd_rlt.user_max_lv));
		if(rwd_rlt.etc_text != null && rwd_rlt.etc_text.length() > 0)
			AddRewardText(sp_texts, null, rwd_rlt.etc_text);
		// _count_texts counts the rows added through AddRewardTextWith. Zero means no reward text
		// was shown, so a placeholder message takes the place of the rows.
		if(_count_texts <= 0)
		{
			tf = TextField.NewWith(512, 64, null, 1, 42, -1);
			tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
			tf.EnableStroke(6, 0x99000000);
			tf.SetText(UIText.Reward_rlt_no_reward_texts());
			tf.SetXY(99, 488 - tf.stroke_width);
			sp_texts.addChild(tf);
		}

		Sprite sp_noxs = Sprite.New_2();
		addChild(sp_noxs);
		sp_noxs.x = -1024;
		motion = GMotion.New(sp_noxs, 10, false);
		motion.SetMotionX(0, 0.9f);
		motion.SetDelay(30);

		bg = BGBrownBlack.New(1000, 235);
		bg.SetXY(12, 105);
		sp_noxs.addChild(bg);
		// Eight slot backgrounds at x 32, 152, … 872. Card targets at 91, 211, … lie 59 to the
		// right of each slot's left edge.
		for(int i = 0;i < 8;i++)
		{
			bm = FLBitmap.NewWithFile("ui/common/bg_reward_nox.png", true);
			bm.SetXY(i * 120 + 32, 160);
			sp_noxs.addChild(bm);
		}
		tf = LTTextStyle.Set_NOX(TextField.NewWith(128, 64, null, 0, 42, -1), 6);
		tf.SetText("NOX");
		tf.SetXY(34, 116 - tf.stroke_width);
		sp_noxs.addChild(tf);
		int iCountAddNox = 0;
		if(rwd_rlt.nox_adds != null)
		{
			// NOX 추가를 추가합니다.
			int iLen = rwd_rlt.nox_adds.size();
			for(int i = 0;i < iLen;i++)
			{
				LTNoxAdd nox_add = rwd_rlt.nox_adds.get(i);
				// NOX codes that do not resolve are skipped without advancing iCountAddNox, so the
				// cards that are shown fill consecutive slots.
				LTNox nox = LTNox.GetInstance(nox_add.cd_nox);
				if(nox != null)
				{
					nox.lv(1);
					Sprite sp_card = Sprite.New_2();
					// If NoxCard.New throws, sp_card stays empty but is still animated and
					// counted, so it uses up a slot.
					try
					{
						NoxCard card = NoxCard.New(nox, false);
						// Offset by half its size so that the card is centred on sp_card's origin,
						// and scaling grows it from the centre.
						card.x = (card.width / 2) * -1;
						card.y = (card.height / 2) * -1;
						sp_card.addChild(card);
					} catch(Exception e)
					{
						// Nox Card를 넣지 못함, 무시
					}
					sp_card.alpha = 0;
					sp_card.SetScales(0.5f);
					// Every card appears at the same point. It fades in with a tint over the first
					// 10, grows to 0.6 at 30, and from 40 it shrinks to 0.16 while moving to its
					// slot.
					sp_card.SetXY(512, 345);
					int iX = iCountAddNox * 120 + 91;
					int iY = 242;
					// 생성 이펙트
					motion = GMotion.New(sp_card, 50, false);
					motion.SetMotionAlpha(1.0f, 0.1f, 0, 10);
					motion.SetMotionColorRGB(1.5f, 1.7f, 2.0f, 0.2f, 0, 10);
					motion.SetMotionColorRGB(1.0f, 1.0f, 1.0f, 0.0f, 10, 10);
					motion.SetMotionScales(0.6f, 0.9f, 30, 10);
					// 위치이동이펙트
					motion.SetMotionScales(0.16f, 0.9f, 40, 8);
					motion.SetMotionX(iX, 0.9f, 40, 8);
					motion.SetMotionY(iY, 0.9f, 40, 8);
					// Staggers the cards; for example, the third card (count 2) waits 2*45+40 =
					// 130.
					motion.SetDelay(iCountAddNox * 45 + 40);
					sp_noxs.addChild(sp_card);
					iCountAddNox++;
				}
			}
		}
		// No card was added, either because nox_adds was null or empty or because no code
		// resolved, so a "no NOX" message is shown instead.
		if(iCountAddNox <= 0)
		{
			tf = TextField.NewWith(512, 64, null, 1, 42, -1);
			tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
			tf.EnableStroke(6, 0x99000000);
			tf.SetText(UIText.Reward_rlt_no_nox());
			tf.SetXY(256, 222 - tf.stroke_width);
			sp_noxs.addChild(tf);
		}

		// Kept for OnClickClose, which reads it when the panel is closed.
		_isCannotGetNoxLimit = rwd_rlt.isCannotGetNoxLimit;
		
		SimpleButton sb = ButtonPlayBrown.New(UIText.Text_Close());
		sb.SetScales(1.5f);
		sb.SetXY(811, 559);
		addChild(sb);
		// EFOnClickClose is a field initializer, and those run before the constructor body, so it
		// is already non-null when New reaches SetReward.
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickClose);
		
	}

	private void AddRewardText(Sprite sp_mother, String s_filename_thumb, String s_text)
	{
		FLBitmap bm;
		// An empty or null thumbnail falls back to the info icon.
		if(s_filename_thumb != null && s_filename_thumb.length() > 0)
			bm = FLBitmap.NewWithFile(s_filename_thumb, false);
		else
			bm = FLBitmap.NewWithFile("ui/icon/info.png", false);
		AddRewardTextWith(sp_mother, bm, s_text);
	}

	private void AddRewardTextWith(Sprite sp_mother, DisplayObject dp_thumb, String s_text)
	{
		// Rows are 52 apart, starting at 362. For example, the third row (count 2) targets y 466,
		// starts at 496 fully transparent, and waits 2*10+40 = 60 before it moves up and fades in.
		int iY = _count_texts * 52 + 362;

		Sprite sp = Sprite.New_2();
		if(dp_thumb != null)
		{
			// Scaled to 50 in both width and height, whatever the source size.
			dp_thumb.SetScaleForW(50);
			dp_thumb.SetScaleForH(50);
			sp.addChild(dp_thumb);
		}

		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 32, -1), 6);
		tf.SetXY(52, 5);
		tf.SetText(s_text);
		sp.addChild(tf);

		sp.SetXY(29, iY + 30);
		sp.alpha = 0;
		GMotion motion = GMotion.New(sp, 30, false);
		motion.SetMotionY(iY, 0.0f);
		motion.SetMotionAlpha(1, 0.0f);
		motion.SetDelay(_count_texts * 10 + 40);

		sp_mother.addChild(sp);

		// Incremented only after the row is placed, so the next row uses the next slot.
		_count_texts++;
	}

	private int _count_texts = 0;

	private void OnClickClose()
	{
		// Returns without calling Dispose. Instead, a listener from EFOnDisposeSelf() is attached
		// to the notice popup's OnDispose event.
		if(_isCannotGetNoxLimit)
		{
			// NOX 획득 제한 도착 (메시지 출력)
			UIPop pop = UIPop.NotifyToStage(UIText.Play_msg_nox_max_in_result());
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeSelf());
			return;
		}
		Dispose();
	}
	private boolean _isCannotGetNoxLimit;

	private EventFunction EFOnClickClose = new EventFunction()
	{
		@Override
		public void OnEvent(Event e)
		{
			// The button's listener is removed first, so another click while the tracker popup is
			// open does not start the close path a second time.
			if(_eventManager != null)
				_eventManager.RemoveEventListener(e.currentTarget);

			// Only a positive quest code sends a tracker event, named for example "quest_1203" for
			// code 1203. Both the finish and the error callback queue OnClickClose on the GL queue
			// instead of calling it directly, so the panel closes whether tracking succeeds or
			// fails.
			if(_cd_quest > 0)
			{
				// 自定义event
				GMTTracker.event(Stage.gameGL(), "quest_" + _cd_quest, true, new GMTTracker.EventPopupFinishListener()
				{
					@Override
					public void onPopupFinished(int size)
					{
						Stage.AddQueueGL(new Runnable()
						{
							public void run()
							{
								OnClickClose();
							}
						});
					}

					@Override
					public void onError(int code)
					{
						//code：错误码
						Stage.AddQueueGL(new Runnable()
						{
							public void run()
							{
								OnClickClose();
							}
						});
					}
				});
			}
			else
			{
				OnClickClose();
			}
		}
	};

	/**
	 * Private, so instances only come from New, which runs the setup.
	 */
	private LTRewardDisplay()
	{
		// NOP
	}

}
