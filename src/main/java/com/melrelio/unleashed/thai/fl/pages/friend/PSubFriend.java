/*
 * Base class for the friend sub-pages. It owns a ListDisplayer of UIListLine rows and keeps the
 * selection only in each line's selected flag. A click routed through EFOnClickLine clears every
 * line and then selects the clicked one, so there is a single selection that GetSelectedLine finds
 * by scanning. RemoveLine detaches one line, and PrepareDispose animates away the whole list.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;

import org.w3c.dom.Node;

public class PSubFriend extends LTPageSub
{
	protected ListDisplayer				_list;
	protected TextField					_tf_no_line;
	
	@Override public void Dispose()
	{
		super.Dispose();
		_list = null;
		_tf_no_line = null;
		EFOnClickLine = null;
	}

	@Override protected void OnSetPage(){}
	@Override protected void OnRecvPageInit(Node xml){}
	@Override public void OnRefreshUserData(){}
	@Override public void OnRefreshNoxList(){}

	protected 				EventFunction EFOnClickLine = new EventFunction()
															{
																@Override public void OnEvent(Event e)
																{
																	// Events whose currentTarget is not a UIListLine are
																	// ignored.
																	if (e.currentTarget instanceof UIListLine)
																	{
																		UIListLine line = (UIListLine)e.currentTarget;
																		OnClickLine(line);
																	}
																}
															};
	
	
	private void OnClickLine(UIListLine line)
	{
		ResetListSelect();
		SetSelectLine(line);
	}

	protected void ResetListSelect()
	{
		if(_list != null)
		{
			for (int i = _list.GetLineCount()-1; i>=0;i--)
			{
				DisplayObject dp = _list.GetLine(i);
			
				if (dp instanceof UIListLine)
				{
					UIListLine line = (UIListLine)dp;
					line.selected(false);
				}
			}
			// The hook is called with null after all flags are cleared. In this class it does
			// nothing for null.
			SetSelectLine(null);
		}
	}
	
	/**@return 可能回傳null*/
	protected UIListLine GetSelectedLine()
	{
		if (_list != null)
		{
			// Scans from last to first and returns the first selected line it finds. Returns null
			// when the list is unset or nothing is selected.
			for (int i = _list.GetLineCount()-1; i>=0;i--)
			{
				DisplayObject dp = _list.GetLine(i);
				if (dp instanceof UIListLine)
				{
					UIListLine line = (UIListLine)dp;
					if (line.selected()) return line;
				}
			}
			return null;
		}
		return null;
	}
	
	protected void SetSelectLine(UIListLine line)
	{
		if (line!= null) line.selected(true);
			
	}
	
	protected void RemoveLine(UIListLine line)
	{
		if(line != null)
		{
			// The null-selection hook runs before the listener is detached, the line is removed
			// and the line is disposed.
			if (line.selected()) SetSelectLine(null);
			_eventManager.RemoveEventListener(line);
			
			_list.RemoveLine(line);
			line.Dispose();
		}
	}
	
	@Override
	public void PrepareDispose()
	{
		GMotion motion = GMotion.New(this,15,true); 
		motion.SetMotionAlpha(0, 0);
		if(_list != null)
			{
				// Slides the list to x -1024 while the page fades to alpha 0. Clearing _list
				// afterwards makes the selection helpers skip it.
				GMotion.New(_list, 10,false).SetMotionX(-1024, 0);
				_list = null;
			}
	}

}
