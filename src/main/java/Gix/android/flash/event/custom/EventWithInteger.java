/*
 * Event carrying an int in content, built through New and sent by
 * EventDispatcher.dispatchEventWithInteger, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithInteger extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithInteger New(String sType,int contents)
    {
    	EventWithInteger rlt=new EventWithInteger();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithInteger()
	{
		super();
	}
	public void init(String sType, int obj)
    {
        super.init(sType);
        content=obj;
    }
	public int content;
	public EventWithInteger Clone()
	{
		// Copies type, content and currentTarget but not the stop flag; the copy survives the
		// disposal that ends dispatch.
		EventWithInteger evt=EventWithInteger.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		super.Dispose();
    }
}
