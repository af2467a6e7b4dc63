/*
 * Event carrying a long in content, built through New and sent by
 * EventDispatcher.dispatchEventWithLong, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithLong extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithLong New(String sType,long contents)
    {
    	EventWithLong rlt=new EventWithLong();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithLong()
	{
		super();
	}
	public void init(String sType, long obj)
    {
        super.init(sType);
        content=obj;
    }
	public long content;
	public EventWithLong Clone()
	{
		EventWithLong evt=EventWithLong.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		// Only type and currentTarget are cleared; content keeps its long value after disposal.
		super.Dispose();
    }
}
