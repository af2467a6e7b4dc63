/*
 * Draws one list line for a quest. The line shows the quest name or a not-cleared message, the
 * quest's front and back markers, and up to four reward nox thumbnails. Everything is greyed to
 * half brightness when the quest is not cleared. SetQuestData must be called before OnInitLine,
 * because a line without a quest draws nothing.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.quest.LTQuestData;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.common.quest.QuestMarker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineChrQuests extends Sprite implements IListDisplayLine {

	/**
	 * This returns the same line as New, typed as Sprite.
	 */
	public static Sprite New_2(){
		return New();
	}

	public static LineChrQuests New(){
		LineChrQuests rlt= new LineChrQuests(); 
		rlt.init();
		return rlt;
	}
	
	private boolean _isClear;
	private LTQuestData _linked_quest;

	private LineChrQuests(){
		
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		_linked_quest = null;
	}

	public void SetQuestData(LTQuestData quest_data, boolean bisClear) {
		_linked_quest = quest_data;
		_isClear = bisClear;
	}


	@Override
	public void OnInitLine() {
		if(_linked_quest != null){
			int iCountNox;
			iCountNox = 0;
			TextField tf = TextField.NewWith(256, 64, null, 0, 30, -1);
			
			if(_isClear){
				LTTextStyle.Set_IVORY(tf, 6);
			}else{
				LTTextStyle.Set_ALERT(tf, 6);
			}
			tf.SetXY(81, 17);
			// An uncleared quest hides its name and shows the placeholder text in the alert style.
			tf.SetText(_isClear?_linked_quest.name:UIText.Party_chr_quest_not_clear());
			
			addChild(tf);

			//마크설정
			FLBitmap bm_mark_f = QuestMarker.GetQuestMarkerFront(_linked_quest);
			if(bm_mark_f != null){
				bm_mark_f.x=0; bm_mark_f.y=12;
				addChild(bm_mark_f);
				if(!_isClear)bm_mark_f.SetRGB(0.5f, 0.5f, 0.5f);
			}
			FLBitmap bm_mark_b = QuestMarker.GetQuestMarkerBack(_linked_quest);
			if(bm_mark_b != null){
				bm_mark_b.x=0; bm_mark_b.y=46;
				addChild(bm_mark_b);
				if(!_isClear)bm_mark_b.SetRGB(0.5f, 0.5f, 0.5f);
			}else if(bm_mark_f!= null){
				bm_mark_f.y = 26;
			}
			
			// iCountNox is shared by both loops. Fixed rewards fill the slots first, then random
			// ones, up to four in total. Slots sit at x = 460 + 83n, so at 460, 543, 626 and 709.
			int iLen = (_linked_quest.reward != null && _linked_quest.reward.nox_stt_cds != null)?_linked_quest.reward.nox_stt_cds.length:0;
			LTNox noxdt;
			NoxThumb thumb;
			for(int i=0;i<iLen;i++){
				if(iCountNox >= 4) break;
				noxdt = LTNox.GetInstance(_linked_quest.reward.nox_stt_cds[i]);
				// Codes with no nox instance are skipped without using a slot.
				if(noxdt != null){
					thumb = NoxThumb.New(noxdt, true, true);
					thumb.scaleX=thumb.scaleY=0.8f;
					thumb.SetXY(460+iCountNox*83, 0);
					addChild(thumb);
					if(!_isClear)thumb.SetRGB(0.5f, 0.5f, 0.5f);
					iCountNox++;
				}
			}

			iLen = (_linked_quest.reward != null && _linked_quest.reward.nox_rnd_cds != null)?_linked_quest.reward.nox_rnd_cds.length:0;
			for(int i=0;i<iLen;i++){
				if(iCountNox >= 4) break;
				noxdt = LTNox.GetInstance(_linked_quest.reward.nox_rnd_cds[i]);
				if(noxdt != null){
					thumb = NoxThumb.New(noxdt, true, true);
					thumb.scaleX=thumb.scaleY=0.8f;
					thumb.SetXY(460+iCountNox*83, 0);
					addChild(thumb);
					if(!_isClear)thumb.SetRGB(0.5f, 0.5f, 0.5f);
					iCountNox++;
				}
			}
		}
	}
	
}
