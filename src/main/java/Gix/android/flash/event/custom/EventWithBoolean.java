/*
 * Event carrying a boolean in content, built through New and sent by
 * EventDispatcher.dispatchEventWithBoolean, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithBoolean extends Event
{
    //##==============================================================##
    //## 构造和初始化 
    public static EventWithBoolean New(String sType,boolean contents)
    {
    	EventWithBoolean rlt=new EventWithBoolean();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithBoolean()
	{
		super();
	}
	public void init(String sType, boolean obj)
    {
        super.init(sType);
        content=obj;
    }
	public boolean content;
	/**
	 * Copies type, content and currentTarget but not the stop flag; the copy is not disposed when
	 * dispatch ends.
	 */
	public EventWithBoolean Clone()
	{
		EventWithBoolean evt=EventWithBoolean.New(type,content);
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
