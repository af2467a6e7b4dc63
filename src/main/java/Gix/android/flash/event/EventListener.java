/*
 * Records one registration made on an EventDispatcher so EventManager can later find it by target,
 * type and callback and undo it. The constructor registers right away, and Remove unregisters and
 * clears the record.
 */
package Gix.android.flash.event;

//##########################################################################
//## 监听对象
public class EventListener
{
	//##======================================================================##
	//## 事件触发者
    private EventDispatcher _target;
    public EventDispatcher target(){return this._target;}
	//##======================================================================##
	//## 事件类型
    private String _type;
    public String type()
    {
        return this._type;
    }
	//##======================================================================##
	//## 事件触发回调函数
    private EventFunction _listener;
    public EventFunction listener()
    {
        return this._listener;
    }

	//##======================================================================##
	//## 构造方法
    public EventListener(EventDispatcher target, String type, EventFunction listener)
    {
        this._target = target;
        this._type = type;
        this._listener = listener;
        // target must be non-null here or construction throws.
        this._target.addEventListener(this._type, this._listener);
    }

	//##======================================================================##
	//## 移除事件
    public void Remove()
    {          
    		try
    		{
    			if (this._target != null)
    	        	{
    	            	// The dispatcher drops every entry with this type and callback, so an
    	            	// identical registration made elsewhere is removed too.
    	            	this._target.removeEventListener(this._type, this._listener);
    	        	}
    	        	// Fields are cleared, so a second Remove does nothing.
    	        	this._target = null;
    	        	this._type = null;
    	        	this._listener = null;
    		}
    		catch(Exception e)
    		{
    			 e.printStackTrace();
    		}
    }
}
