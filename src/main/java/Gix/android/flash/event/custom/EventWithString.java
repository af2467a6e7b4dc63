/*
 * Event carrying a string in content, built through New and sent by
 * EventDispatcher.dispatchEventWithString, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithString extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithString New(String sType,String contents)
    {
    	EventWithString rlt=new EventWithString();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithString()
	{
		super();
	}
	public void init(String sType, String obj)
    {
        super.init(sType);
        content=obj;
    }
	public String content;
	public EventWithString Clone()
	{
		EventWithString evt=EventWithString.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		// Only type and currentTarget are cleared; unlike EventWithObject, content keeps its
		// string after disposal.
		super.Dispose();
    }
}
