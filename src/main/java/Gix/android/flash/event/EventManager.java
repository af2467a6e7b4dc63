/*
 * Holds EventListener records for registrations made on dispatchers, so they can be undone in bulk
 * by target, type or callback. Add methods both register and record; remove methods unregister and
 * drop matching records, scanning from the end so removal keeps indices valid. After Dispose every
 * method returns without acting.
 */
package Gix.android.flash.event;

import java.util.ArrayList;

public class EventManager
{
	//##==============================================================##
    //## 构造和初始化
	public static EventManager New()
	{
		EventManager rlt=new EventManager();
		rlt.init();
		return rlt;
	}
	private EventManager(){}
	public void init()
    {}
	
    
    //##==============================================================##
    //## 事件侦听
    private ArrayList<EventListener> eventListenerList;
    private boolean _isDisposed=false;
    
	//##======================================================================##
	//## 事件侦听
	public void AddEventListener(EventDispatcher target,String type,EventFunction listener )
    {
       	if (_isDisposed==true || target==null || type==null || listener==null)
        {
            return;
        }
       	if(eventListenerList==null)eventListenerList=new ArrayList<EventListener>();

        eventListenerList.add(new EventListener(target,type,listener));
    }
	/**
	 * Each non-null element must be an EventDispatcher, or the cast throws ClassCastException;
	 * null elements are skipped.
	 */
	public void AddEventListenerToList(Object[] targetList,String type,EventFunction listener )
    {
       	if (_isDisposed==true || targetList==null || type==null || listener==null)
        {
            return;
        }
       	if (eventListenerList==null)eventListenerList=new ArrayList<EventListener>();

        for(int i=0;i<targetList.length;i++)
        {
        	EventDispatcher target=(EventDispatcher) targetList[i];
        	if(target==null) continue;
        	AddEventListener(target,type,listener);
        }
    }

	//##======================================================================##
	//## 移除事件侦听
	public void RemoveEventListenerAndDispose(EventDispatcher target)
    {
        if (_isDisposed==true || target==null)
        {
            return;
        }

        // Records go first; the target's Dispose then still sends its own "OnDispose" to whatever
        // listeners remain on it.
        RemoveEventListener(target);
        target.Dispose();
    }
    public void RemoveEventListener(EventDispatcher target)
    {
        if (_isDisposed==true)
        {
            return;
        }
        // Null type and null listener act as wildcards below, so this removes every record on
        // target.
        RemoveEventListener(target, null, null);
    }
    public void RemoveEventListener(EventDispatcher target,String type)
    {
        if (_isDisposed==true)
        {
            return;
        }
        RemoveEventListener(target, type, null);
    }
    public void RemoveEventListener(EventDispatcher target, String type, EventFunction listener)
    {
        if (_isDisposed==true || target==null)
        {
            return;
        }
        if (eventListenerList == null)eventListenerList = new ArrayList<EventListener>();

        for (int i = eventListenerList.size()-1; i >= 0; i--)
        {
        	EventListener el=eventListenerList.get(i);
        	// Null slots are pruned as they are met.
        	if(el==null)
        	{
        		eventListenerList.remove(i);
        		continue;
        	}
            if (el.target() == target)
            {
                // Null or empty type matches any type and null listener matches any callback;
                // target is compared by identity. E.g. (t, "OnComplete", null) removes all of t's
                // OnComplete records whatever the callback.
                if ((type == null || type.length() <= 0) || el.type().equals(type))
                {
                    if (listener == null || el.listener() == listener)
                    {
                        el.Remove();
                        eventListenerList.remove(i);
                    }
                }
            }
        }
    }
    /**
     * Unregisters every record from its dispatcher, then drops the list; AddEventListener
     * recreates it if called before Dispose.
     */
    public void RemoveAllEventListener()
    {
        if (_isDisposed==true || eventListenerList == null)
        {
            return;
        }

        for (int i = eventListenerList.size()-1; i >= 0; i--)
        {
        	EventListener el=eventListenerList.get(i);
        	if(el==null) continue;
        	el.Remove();
        }
        eventListenerList.clear();
        eventListenerList = null;
    }

	//##======================================================================##
	//## 销毁
    public void Dispose()
    {
        // Removal runs before the flag is set because RemoveAllEventListener does nothing once
        // disposed.
        RemoveAllEventListener();
        _isDisposed=true;
    }
    

  }
