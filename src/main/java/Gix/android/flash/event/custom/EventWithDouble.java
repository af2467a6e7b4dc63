/*
 * Event carrying a double in content, built through New and sent by
 * EventDispatcher.dispatchEventWithDouble, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithDouble extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithDouble New(String sType,double contents)
    {
    	EventWithDouble rlt=new EventWithDouble();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithDouble()
	{
		super();
	}
	public void init(String sType, double obj)
    {
        super.init(sType);
        content=obj;
    }
	public double content;
	public EventWithDouble Clone()
	{
		// Copies type, content and currentTarget but not the stop flag; the copy survives the
		// disposal that ends dispatch.
		EventWithDouble evt=EventWithDouble.New(type,content);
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
