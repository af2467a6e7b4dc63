/*
 * Event carrying a short in content, built through New and sent by
 * EventDispatcher.dispatchEventWithShort, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithShort extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithShort New(String sType,short contents)
    {
    	EventWithShort rlt=new EventWithShort();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithShort()
	{
		super();
	}
	public void init(String sType, short obj)
    {
        super.init(sType);
        content=obj;
    }
	public short content;
	public EventWithShort Clone()
	{
		EventWithShort evt=EventWithShort.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		// Only type and currentTarget are cleared; content keeps its short value after disposal.
		super.Dispose();
    }
}
