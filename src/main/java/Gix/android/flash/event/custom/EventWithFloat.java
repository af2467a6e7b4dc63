/*
 * Event carrying a float in content, built through New and sent by
 * EventDispatcher.dispatchEventWithFloat, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithFloat extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithFloat New(String sType,float contents)
    {
    	EventWithFloat rlt=new EventWithFloat();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithFloat()
	{
		super();
	}
	public void init(String sType, float obj)
    {
        super.init(sType);
        content=obj;
    }
	public float content;
	public EventWithFloat Clone()
	{
		EventWithFloat evt=EventWithFloat.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		// Only type and currentTarget are cleared; content keeps its float value after disposal.
		super.Dispose();
    }
}
