/*
 * A dispatched message: a type string that dispatchers match listeners against, the dispatcher
 * currently sending it, and a flag that halts delivery to later listeners. EventDispatcher builds
 * one per dispatch, fills currentTarget, and calls Dispose when delivery ends, so a handler must
 * Clone an event to keep it.
 */
package Gix.android.flash.event;

public class Event
{
	//##==============================================================##
    //## ENTER_FRAME事件
	/* 自定义事件 */
	public final static String EVENT_ENTER_FRAME = "OnEnterFrame";

	//##==============================================================##
    //## COMPLETE事件
    public final static String EVENT_COMPLETE = "OnComplete";
    
	//##==============================================================##
	//## DISPOSE事件 
	public final static String EVENT_DISPOSE = "OnDispose";

    //##==============================================================##
    //## 构造和初始化
	protected Event()
    {
        super();
    }
	public static Event New(String sType)
	{
		Event rlt=new Event();
		rlt.init(sType);
		return rlt;
	}
    public boolean hasStopPropagation=false;
	public void init(String sType)
    {
        this.type=sType;
    }
    public void stopPropagation()
    {
        this.hasStopPropagation=true;
    }
    /**
     * Sets the same flag as stopPropagation; both halt delivery to every later listener of the
     * current dispatch.
     */
    public void stopImmediatePropagation()
    {
        this.hasStopPropagation=true;
    }
    public EventDispatcher currentTarget;
    public String type;
	/**
	 * The copy starts with the stop flag false, so a stop on the original does not carry over.
	 */
	public Event Clone()
	{
		Event evt=Event.New(this.type);
		evt.currentTarget=this.currentTarget;
		return evt;
	}
    //##==============================================================##
	//## 销毁 
	public void Dispose()
    {
		currentTarget=null;
		type=null;
    }
}
