package com.melrelio.unleashed.thai.fl.common.quest;

import Gix.android.flash.FLBitmap;

import com.melrelio.unleashed.thai.element.quest.LTQuestData;

/**
 * 퀘스트 배경의 마커 관리
 *
 */
public class QuestMarker
{
	/**
	 * 마커의 앞부분 비트맵을 생성하여 리턴
	 */
	public static FLBitmap GetQuestMarkerFront(LTQuestData q)
	{
		// Stays null when q is null or when its type is not one of the LTQuestData.TYPE_* codes,
		// so callers must accept a null bitmap.
		FLBitmap rlt = null;
		if(q != null)
		{
			switch(q.type)
			{
				case LTQuestData.TYPE_STORY_MAIN:
					rlt = FLBitmap.NewWithFile("ui/quest/img_mark_main.png", true);
					break;
				case LTQuestData.TYPE_STORY_CHR:
					rlt = FLBitmap.NewWithFile("ui/quest/img_mark_chr.png", true);
					break;
				case LTQuestData.TYPE_DAILY:
					rlt = FLBitmap.NewWithFile("ui/quest/img_mark_daily.png", true);
					break;
				case LTQuestData.TYPE_EVENT:
					rlt = FLBitmap.NewWithFile("ui/quest/img_mark_event.png", true);
					break;
				case LTQuestData.TYPE_NORMAL:
					rlt = FLBitmap.NewWithFile("ui/quest/img_mark_normal.png", true);
					break;
			}
		}
		return rlt;
	}

	/**
	 * 마커의 뒷부분 비트맵을 생성하여 리턴
	 */
	public static FLBitmap GetQuestMarkerBack(LTQuestData q)
	{
		FLBitmap rlt = null;

		if(q != null)
		{
			switch(q.type)
			{
				case LTQuestData.TYPE_STORY_MAIN:
				case LTQuestData.TYPE_STORY_CHR:
				case LTQuestData.TYPE_DAILY:
					break; // 뒤 없음
				// TYPE_EVENT, TYPE_NORMAL and any other code land here. isUnique is tested last, so
				// when both flags are set the unique image replaces the daily one.
				default:
					if(q.isDaily)
						// 일일 퀘스트
						rlt = FLBitmap.NewWithFile("ui/quest/img_mark_daily.png", true);
					if(q.isUnique)
						// 1회 퀘스트
						rlt = FLBitmap.NewWithFile("ui/quest/img_mark_unique.png", true);
					break;
			}
		}

		return rlt;
	}
}
