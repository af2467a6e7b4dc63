/*
 * Keeps an ordered list of (type, callback) pairs and calls every pair whose type equals a
 * dispatched event's type, in the order they were added. The typed dispatch methods wrap a value
 * in the matching Event subclass, and all routes end in excuteDispatchEvent, which delivers to a
 * snapshot of the list and then disposes the event. Dispose tears down the optional EventManager,
 * announces "OnDispose" to current listeners, and then clears the list. After that, dispatching
 * does nothing.
 */
package Gix.android.flash.event;

import Gix.android.flash.event.custom.EventWithBoolean;
import Gix.android.flash.event.custom.EventWithByte;
import Gix.android.flash.event.custom.EventWithDouble;
import Gix.android.flash.event.custom.EventWithFloat;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.event.custom.EventWithLong;
import Gix.android.flash.event.custom.EventWithObject;
import Gix.android.flash.event.custom.EventWithShort;
import Gix.android.flash.event.custom.EventWithString;

import java.util.ArrayList;

public class EventDispatcher
{	
    //##==============================================================##
	//## DISPOSE事件
	public final String EVENT_DISPOSE="OnDispose";
	protected boolean _isDisposed=false;
	public boolean isDisposed(){return this._isDisposed;}
	protected EventManager _eventManager;
	/**
	 * Lazily creates the manager that the handler from EFOnDisposeTarget reads; does nothing once
	 * disposed.
	 */
	protected void EnableEventManager()
    {
		if(_isDisposed==true)return;
		if(_eventManager==null)_eventManager=EventManager.New();
    }

	//##==============================================================##
	//## 销毁 	
	public void Dispose()
	{
		// Order matters: the manager goes first, the dispose event is sent while _isDisposed is
		// still false (excuteDispatchEvent refuses otherwise), and only then are entries cleared,
		// so listeners still hear it.
		if(_eventManager!=null)
		{
			_eventManager.Dispose();
			_eventManager=null;
		}
		
		dispatchEvent(EVENT_DISPOSE);		
		_isDisposed=true;
		if(_listens != null)
		{
			for(int i=_listens.size()-1;i>=0;i--)
			{
				// Disposing an entry nulls its type and callback, so a dispatch already looping
				// over a snapshot skips it.
				_listens.get(i).Dispose();
			}
			_listens.clear();
		}
	  	_listens = null;
		_EFOnDisposeTarget=null;
		_EFOnDisposeSelf=null;
	}
	
    //##==============================================================##
	//## 新增监听事件对象
	protected void init()
    {}
    private static class ListenQueue
    {
		String type;
		EventFunction func;
		
        protected static ListenQueue GetInstance(String stype, EventFunction efunc)
        {
        	ListenQueue rlt=new ListenQueue();
    		rlt.init(stype,efunc);
    		return rlt;
        }
    	
        protected ListenQueue()
    	{}
    	protected void init(String stype,EventFunction efunc)
	    {
			type=stype;
			func=efunc;
	    }
	    protected void Dispose()
	    {
			type=null;
			func=null;
	    }
	    
	}
	
    //##==============================================================##
    //## 监听队列
	private ArrayList<ListenQueue> _listens;
	//## 添加事件监听
  	public final void addEventListener(String type, EventFunction func)
	{
    	if (_isDisposed==true || func==null)
        {
            return;
        }
        
       	// Duplicates are kept and each is called once per dispatch; a null type is accepted but
       	// never matched by dispatch.
       	if(_listens==null)_listens=new ArrayList<ListenQueue>();
    			
        _listens.add(ListenQueue.GetInstance(type,func));
	}
   	//## 移除事件监听
  	public final void removeEventListener(String type, EventFunction func)
	{
		if(_isDisposed==true || func==null) return;
		if (_listens == null) return;
    	// Walks backwards so remove(i) does not shift entries still to visit; every entry with an
    	// equal type and the identical callback goes, e.g. two adds of ("OnComplete", f) are both
    	// removed by one call.
    	int i=_listens.size()-1;
    	for(;i>=0;i--)
    	{
    		ListenQueue queue=_listens.get(i);
	   		if(queue.type.equals(type)==true && queue.func==func)
	   		{
	   			_listens.remove(i);
	   		}
    	}
 	}
    //## 判断是否有监听
  	public final boolean hasListener()
    {
        if (_listens == null || _listens.size() <= 0)
        {
        	return false;
        }
    	
        return true;
    }

 	//##==============================================================##
    //## 触发事件
    public final void dispatchEvent(String sType)
    {
    	// With no listeners the event object is never built.
    	if(_listens==null || _listens.size()<=0) return;
    	excuteDispatchEvent(Event.New(sType));
	}
    public final void dispatchEventWithBoolean(String sType,boolean contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithBoolean.New(sType,contents));
	}
    public final void dispatchEventWithByte(String sType,byte contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithByte.New(sType,contents));
	}
    public final void dispatchEventWithShort(String sType,short contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithShort.New(sType,contents));
	}
    public final void dispatchEventWithInteger(String sType,int contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithInteger.New(sType,contents));
	}
    public final void dispatchEventWithLong(String sType,long contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithLong.New(sType,contents));
	}
    public final void dispatchEventWithFloat(String sType,float contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithFloat.New(sType,contents));
	}
    public final void dispatchEventWithDouble(String sType,double contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithDouble.New(sType,contents));
	}
    public final void dispatchEventWithString(String sType,String contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithString.New(sType,contents));
	}
    public final void dispatchEventWithObject(String sType,Object contents)
    {
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(EventWithObject.New(sType,contents));
	}
	/**
	 * The caller's event is disposed after delivery, but left untouched when there are no
	 * listeners.
	 */
	public final void dispatchEvent(Event evt)
	{
    	if(_listens==null || _listens.size()<=0) return;
		excuteDispatchEvent(evt);
	}
	private final void excuteDispatchEvent(Event evt)
    {
    	if(evt==null || _isDisposed==true) return;

        // Handlers read the sender here; any value already set on a passed-in event is
        // overwritten.
        evt.currentTarget=this;

        // Copies to an array so handlers that add or remove listeners mid-dispatch affect only
        // later dispatches.
        Object[] arrqueue=_listens.toArray();
    	ListenQueue queue=null;
        int iLen=arrqueue.length;
        for(int i=0;i<iLen;i++)
    	{
    		queue=(ListenQueue)arrqueue[i];
    		if(queue==null || queue.type==null || queue.func==null) continue;
    		if(queue.type.equals(evt.type)==true)
    		{
        		queue.func.OnEvent(evt);
    		}
    		// Checked after each entry: with three matching listeners where the second calls
    		// stopPropagation, the third is never called.
    		if(evt.hasStopPropagation==true) break;
    	}

		// After this, type and currentTarget are null for any handler that kept the event.
		evt.Dispose();
    }
	
    //##==============================================================##
	//## 用于自动移除EventManager中目标对象监听事件的回调函数对象
	private EventFunction _EFOnDisposeTarget;
	/**
	 * Cached so repeated calls return the same instance, which removeEventListener needs because
	 * it matches callbacks by identity; returns null after Dispose. When fired, it removes
	 * everything the manager holds on the event's sender.
	 */
	protected EventFunction EFOnDisposeTarget()
	{
		if(_EFOnDisposeTarget==null && _isDisposed==false)
		{
			_EFOnDisposeTarget=new EventFunction()
			{
				public void OnEvent(Event e)
				{
					if(_eventManager!=null)
					{
						_eventManager.RemoveEventListener(e.currentTarget);
					}
				}
			};
		}
		return _EFOnDisposeTarget;
	}
	//## 用于自动销毁对象的监听回调函数对象
	private EventFunction _EFOnDisposeSelf;
	/**
	 * Cached like EFOnDisposeTarget; once added as a listener on another dispatcher, that
	 * dispatcher's events dispose this object.
	 */
	protected EventFunction EFOnDisposeSelf()
	{
		if(_EFOnDisposeSelf==null && _isDisposed==false)
		{
			_EFOnDisposeSelf=new EventFunction()
			{
				public void OnEvent(Event e)
				{
					EventDispatcher.this.Dispose();
				}
			};
		}
		return _EFOnDisposeSelf;
	}
}
