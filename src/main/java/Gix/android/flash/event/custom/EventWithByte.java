/*
 * Event carrying a byte in content, built through New and sent by
 * EventDispatcher.dispatchEventWithByte, which disposes it after delivery.
 */
package Gix.android.flash.event.custom;

import Gix.android.flash.event.Event;

public class EventWithByte extends Event
{
	//##==============================================================##
	//## 构造和初始化 
    public static EventWithByte New(String sType,byte contents)
    {
    	EventWithByte rlt=new EventWithByte();
		rlt.init(sType,contents);
		return rlt;
    }
	protected EventWithByte()
	{
		super();
	}
	public void init(String sType, byte obj)
    {
        super.init(sType);
        content=obj;
    }
	public byte content;
	public EventWithByte Clone()
	{
		EventWithByte evt=EventWithByte.New(type,content);
		evt.currentTarget=currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		// Only type and currentTarget are cleared; content keeps its value, since a primitive
		// holds nothing to release.
		super.Dispose();
    }
}
