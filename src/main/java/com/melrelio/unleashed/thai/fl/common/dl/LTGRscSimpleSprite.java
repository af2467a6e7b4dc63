/*
 * Downloading sprite whose factory builds it, runs init, then creates a downloader for
 * LTWeb.PATH_RESOURCE. Its protected constructor lets subclasses, such as the mini download panel,
 * reuse the same setup.
 */
package com.melrelio.unleashed.thai.fl.common.dl;

import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.resourceSimple.GRscSimpleSprite;

import com.melrelio.unleashed.thai.LTWeb;

public class LTGRscSimpleSprite extends GRscSimpleSprite{
	/**
	 * Returns the same object as New, typed as Sprite.
	 */
	public static Sprite New_2()
	{
		return New();
	}
	public static LTGRscSimpleSprite New()
	{
		LTGRscSimpleSprite rlt = new LTGRscSimpleSprite();
		rlt.init();
		rlt.CreateDownloader(
				Stage.gameGL(), "", LTWeb.PATH_RESOURCE, 1);
		return rlt;
	}
	
	protected LTGRscSimpleSprite(){
		
	}
	

}
