/*
 * Event carrying any object reference in content, built through New and sent by
 * EventDispatcher.dispatchEventWithObject, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithObject extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithObject New(String sType,Object contents)
    {
    	EventWithObject rlt=new EventWithObject();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithObject()
	{
		super();
	}
	public void init(String sType, Object obj)
    {
        super.init(sType);
        content=obj;
    }
	public Object content;
	public EventWithObject Clone()
	{
		// The clone shares the same content reference rather than copying the object.
		EventWithObject evt=EventWithObject.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		super.Dispose();
		// Unlike the primitive variants, content is also nulled, so handlers that kept the event
		// lose it after dispatch.
		content=null;
    }
}
