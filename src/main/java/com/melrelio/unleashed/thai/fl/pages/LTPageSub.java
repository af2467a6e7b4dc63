/*
 * Abstract base for sprites that live inside an LTPage: SetPage stores the owning page and then
 * calls the subclass hook OnSetPage, init also turns on the event manager, and Dispose drops the
 * page reference after the base cleanup.
 */
package com.melrelio.unleashed.thai.fl.pages;

import Gix.android.flash.Sprite;

import org.w3c.dom.Node;

abstract public class LTPageSub extends Sprite
{
	@Override
	public void Dispose() 
	{
		super.Dispose();
		_page = null;
	}
	
	protected LTPageSub()
	{
		
	}
	
	@Override
	public void init()
	{
		super.init();
		EnableEventManager();
	}
	
	protected LTPage _page;
	
	public void SetPage( LTPage p_page )
	{
		_page = p_page;
		OnSetPage();
	}
	abstract protected void OnSetPage(); 
	
	abstract public void OnRefreshUserData();
	
	abstract public void OnRefreshNoxList();
	
	abstract protected void OnRecvPageInit( Node tx );
	
	abstract public void PrepareDispose();

}
