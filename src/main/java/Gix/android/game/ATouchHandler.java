/*
 * Collects Android touch input from one view and hands it to a polling consumer as batches of
 * pooled events. onTouch turns each MotionEvent into scaled TouchEvent records. It keeps one
 * TouchingStatus per pointer id, holding the press position, last position, drag totals and a
 * VelocityTracker. getTouchEvents moves everything buffered since the last call into one reused
 * TouchEventList and lists the pointers not yet lifted, and ResetTouches then drops the lifted
 * pointers. onTouch, getTouchEvents and ResetTouches all lock _sync, so events arriving during a
 * poll wait until the batch has been taken.
 */
package Gix.android.game;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class ATouchHandler implements View.OnTouchListener {

    /**
     * sync lock
     */
    private final Object _sync = new Object();
    /**
     * Touching 状态的事件
     */
    private ArrayList<TouchingStatus> _eventsTouching = new ArrayList<TouchingStatus>();
    /**
     * 当前Touch事件
     */
    private ArrayList<TouchEvent> _eventsBuffer = new ArrayList<TouchEvent>();
    /**
     * 返回的事件
     */
    private TouchEventList _touchStatus = new TouchEventList();

    /**
     * TouchEvent 缓存池
     */
    private Pool<TouchEvent> touchEventPool = new Pool<TouchEvent>(new Pool.PoolObjectFactory<TouchEvent>() {
        @Override
        public TouchEvent createObject() {
            return new TouchEvent();
        }
    }, 100);
    /**
     * X座标缩放
     */
    private float _scaleX;
    /**
     * y座标缩放
     */
    private float _scaleY;
    /**
     * 速率计算的单位值
     */
    private int _velocityUnit;

    /**
     * Registers itself as the view's touch listener at once, so events can arrive as soon as the
     * constructor returns.
     */
    public ATouchHandler(View v, float fScaleX, float fScaleY, int iVeclocityMS) {
        v.setOnTouchListener(this);
        this._scaleX = fScaleX;
        this._scaleY = fScaleY;
        this._velocityUnit = iVeclocityMS;
    }

    /**
     * Recycles every pointer's VelocityTracker and frees the events of the last poll to the pool
     * before disposing the pool; buffered events not yet polled are only dropped. All fields are
     * left null and no lock is taken.
     */
    public void Dispose() {
        if (_eventsBuffer != null)
            _eventsBuffer.clear();
        _eventsBuffer = null;

        if (_eventsTouching != null) {
            for (TouchingStatus ts : _eventsTouching)
                if (ts != null)
                    ts.Dispose();
            _eventsTouching.clear();
        }
        _eventsTouching = null;

        if (_touchStatus != null)
            _touchStatus.Clear();
        _touchStatus = null;

        if (touchEventPool != null)
            touchEventPool.Dispose();
        touchEventPool = null;
    }

    /**
     * 获取TouchingStatus(如果找不到就返回null)
     *
     * @param iPointID
     * @return
     */
    protected TouchingStatus GetTouchByID(int iPointID) {
        // Linear search returning the first entry with the id; it takes no lock itself, so onTouch
        // calls it under _sync while SetObjectDown calls it without one.
        if (_eventsTouching != null) {
            int iLen = _eventsTouching.size();
            TouchingStatus evt;
            for (int i = 0; i < iLen; i++) {
                evt = _eventsTouching.get(i);
                if (evt.pointerID == iPointID)
                    return evt;
            }
            return null;
        } else
            return null;
    }

    public TouchEventList getTouchEvents() {
        synchronized (_sync) {

            // Clearing first disposes the events handed out by the previous call and returns them
            // to the pool.
            _touchStatus.Clear();
            _touchStatus.events.addAll(_eventsBuffer);
            _eventsBuffer.clear();
            _touchStatus.eventCount = _touchStatus.events.size();
            _touchStatus.touchCount = 0;
            _touchStatus.touching.clear();

            // A pointer counts as touching when its last state is DOWN or DRAGGED; lifted ones are
            // still in _eventsTouching but are left out here.
            for (TouchingStatus touchStatus : _eventsTouching) {
                if (touchStatus.typeLast != TouchEvent.TOUCH_UP) {
                    _touchStatus.touching.add(touchStatus);
                    _touchStatus.touchCount++;
                }
            }

            return _touchStatus;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (_sync) {
            TouchingStatus touchStatus;
            TouchEvent touchEvent;
            // The action index names the pointer that changed for down and up actions; MOVE
            // reports every pointer and is handled by its own loop.
            int action = event.getActionMasked();
            int pointerIndex = event.getActionIndex();
            int pointerId = event.getPointerId(pointerIndex);
            int iX;
            int iY;
            int iDragX, iDragY;
            switch (action) {
                // Down
                //  First or Any Other Down
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A status left from an earlier lift of the same id, not yet removed by
                    // ResetTouches, is reused and keeps its drag totals, tracker and object_down.
                    touchStatus = this.GetTouchByID(pointerId);
                    if (touchStatus == null)
                        touchStatus = new TouchingStatus();

                    // 计算速度
                    if (touchStatus.velocity!=null){
                        touchStatus.velocity.addMovement(event);
                        touchStatus.velocity.computeCurrentVelocity(_velocityUnit);
                    }
                    touchStatus.typeLast = TouchEvent.TOUCH_DOWN;
                    touchStatus.pointerID = pointerId;

                    iX = (int) (event.getX(pointerIndex) * _scaleX);
                    iY = (int) (event.getY(pointerIndex) * _scaleY);
                    touchStatus.x_last = iX;
                    touchStatus.x_down = iX;
                    touchStatus.y_last = iY;
                    touchStatus.y_down = iY;
                    touchStatus.timeDown = event.getEventTime();
                    // A press starts with zero drag, so CreateEvent adds nothing to the drag
                    // totals.
                    iDragX = 0;
                    iDragY = 0;
                    touchEvent = touchStatus.CreateEvent(iDragX, iDragY);
                    touchEvent.x_drag = 0;
                    touchEvent.y_drag = 0;
                    _eventsBuffer.add(touchEvent);
                    // Keeps a reused status from being listed twice.
                    if (!_eventsTouching.contains(touchStatus))
                        _eventsTouching.add(touchStatus);

                    break;
                // Up
                // Outside or Any Other Up
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_POINTER_UP:
                    // An up for an id that was never pressed, or was already removed by
                    // ResetTouches, is ignored and produces no event.
                    touchStatus = this.GetTouchByID(pointerId);
                    if (touchStatus == null) {
                    } else {
                        if (touchStatus.velocity!=null){
                            touchStatus.velocity.addMovement(event);
                            touchStatus.velocity.computeCurrentVelocity(_velocityUnit);
                        }
                        // 处理状态类
                        touchStatus.typeLast = TouchEvent.TOUCH_UP;


                        iX = (int) (event.getX(pointerIndex) * _scaleX);
                        iY = (int) (event.getY(pointerIndex) * _scaleY);
                        // Up events report zero drag; the final position only shows in x and y
                        // because x_last is overwritten without computing a delta.
                        iDragX = 0;
                        iDragY = 0;

                        // 处理拖动
                        touchStatus.x_last = iX;
                        touchStatus.y_last = iY;

                        // 生成TouchEvent
                        touchEvent = touchStatus.CreateEvent(iDragX, iDragY);

                        // Add To Buffer
                        _eventsBuffer.add(touchEvent);

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    ///////////////////////////////////////////////////
                    // ACTION_MOVE的时候 ，event返回所有手指的座标。
                    //    所以要从这里处理手指拖动座标和速度。
                    //////////////////////////////////////////////////
                    for (int i = 0, len = event.getPointerCount(); i < len; i++) {

                        // The pointer index here is the loop index, not getActionIndex, because a
                        // MOVE event carries positions for every finger.
                        pointerIndex = i;
                        pointerId = event.getPointerId(pointerIndex);

                        touchStatus = this.GetTouchByID(pointerId);

                        if (touchStatus == null) {// 如果TouchingStatus没找到就不管了
                        } else {////////// Dragged
                            if (touchStatus.velocity!=null){
                                touchStatus.velocity.addMovement(event);
                                touchStatus.velocity.computeCurrentVelocity(_velocityUnit);
                            }
                            // 处理状态类
                            touchStatus.typeLast = TouchEvent.TOUCH_DRAGGED;


                            iX = (int) (event.getX(pointerIndex) * _scaleX);
                            iY = (int) (event.getY(pointerIndex) * _scaleY);
                            // The drag is the scaled change since this pointer's previous event;
                            // e.g. last x 100 and new x 112 give x_drag 12, and CreateEvent adds
                            // the absolute value to x_drag_total.
                            iDragX = iX - touchStatus.x_last;
                            iDragY = iY - touchStatus.y_last;

                            // 处理拖动
                            touchStatus.x_last = iX;
                            touchStatus.y_last = iY;

                            // 生成TouchEvent
                            touchEvent = touchStatus.CreateEvent(iDragX, iDragY);
                            touchEvent.x_drag = iDragX;
                            touchEvent.y_drag = iDragY;


                            // Add To Buffer
                            _eventsBuffer.add(touchEvent);

                        }

                    }
                    break;

                // 取消时 所有手指都当作抬起
                case MotionEvent.ACTION_CANCEL:
                    TouchingStatus tcs;
                    // Every tracked pointer is lifted at its last known position with zero drag;
                    // the statuses stay in the list until ResetTouches.
                    for (Iterator<TouchingStatus> iterator = _eventsTouching.iterator(); iterator.hasNext(); ) {
                        tcs = iterator.next();
                        tcs.typeLast = TouchEvent.TOUCH_UP;
                        touchEvent = tcs.CreateEvent(0, 0);
                        _eventsBuffer.add(touchEvent);
                    }
                    break;
            }
            // Returning true consumes the event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    }

    /**
     * Removes null entries and pointers whose last state is TOUCH_UP, recycling their trackers,
     * and walks backwards so that removals keep the remaining indexes valid. Up events polled
     * earlier still reference the recycled tracker through linkedVelocity, so read velocities
     * before calling this.
     */
    public void ResetTouches() {
        if (_eventsTouching != null) {
            synchronized (_sync) {
                TouchingStatus touchStatus;
                for (int i = _eventsTouching.size() - 1; i >= 0; i--) {
                    touchStatus = _eventsTouching.get(i);
                    if (touchStatus == null) {
                        _eventsTouching.remove(i);
                        continue;
                    } else {
                        if (touchStatus.typeLast == TouchEvent.TOUCH_UP) {
                            touchStatus.Dispose();
                            _eventsTouching.remove(i);
                        }
                    }
                }
            }
        }
    }


    /**
     * 一个外部类。里面会有很多个List（side process 用）
     */
    public class TouchEventList {
        /**
         * Touch 事件
         */
        public ArrayList<TouchEvent> events = new ArrayList<TouchEvent>();

        /**
         * Touching 状态的
         */
        public ArrayList<TouchingStatus> touching = new ArrayList<TouchingStatus>();

        /**
         * 当前一共有几个touching的手指？
         */
        public int touchCount = 0;

        /**
         * 当前一共有几个TouchEvent
         */
        public int eventCount = 0;

        /**
         * Only the enclosing handler creates instances; the class is inner because Clear returns
         * events to the handler's pool.
         */
        protected TouchEventList() {

        }

        /**
         * Disposes and frees every event, then empties the list; touching and the counts are reset
         * by getTouchEvents, not here.
         */
        public void Clear() {
            TouchEvent evt;
            if (events != null)
                for (Iterator<ATouchHandler.TouchEvent> iterator = events.iterator();
                     iterator.hasNext(); ) {
                    evt = iterator.next();
                    evt.Dispose();
                    touchEventPool.free(evt);
                }
            events.clear(); // Released.
        }
    }

    /**
     * 符合条件的踪迹，用来计算速率与拖动用
     */
    public class TouchingStatus {
        /**
         * Obtained when the status is created and recycled in Dispose, after which it is null.
         */
        public VelocityTracker velocity = VelocityTracker.obtain();
        public int x_last;
        public int y_last;
        public int x_down;
        public int y_down;
        public int pointerID;
        public int typeLast;
        public long timeDown;
        /**
         * Sums of the absolute per-event drags over the status' lifetime, e.g. x moves of +3 then
         * -2 give 5.
         */
        public int x_drag_total;
        public int y_drag_total;

        /**
         * Set through TouchEvent.SetObjectDown and copied into each later event of this pointer.
         */
        protected Object object_down = null;

        public TouchingStatus() {

        }

        /**
         * Builds a pooled snapshot of the current state; callers must set typeLast and the last
         * position first, since those are copied as they stand.
         */
        public TouchEvent CreateEvent(int iDragX, int iDragY) {
            // 处理拖动总共

            x_drag_total += Math.abs(iDragX);
            y_drag_total += Math.abs(iDragY);

            // 生成TouchEvent
            TouchEvent ev = touchEventPool.newObject();
            ev.x = x_last;
            ev.y = y_last;
            ev.type = typeLast;
            ev.pointerID = pointerID;
            ev.x_drag = iDragX;
            ev.y_drag = iDragY;
            ev.x_drag_total = x_drag_total;
            ev.y_drag_total = y_drag_total;
            ev.x_down = this.x_down;
            ev.y_down = this.y_down;
            ev.timeDown = this.timeDown;
            // The event shares this status' tracker object rather than a copy.
            ev.linkedVelocity = this.velocity;
            ev.object_down = object_down;
            return ev;
        }

        public void Dispose() {
            object_down = null;
            if (velocity != null)
                velocity.recycle();
            velocity = null;
        }

    }

    public class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int x;
        public int y;

        public int type;
        public int pointerID;

        public int x_drag;
        public int y_drag;

        public int x_drag_total;
        public int y_drag_total;

        public int x_down;
        public int y_down;
        public long timeDown;

        /**
         * Same tracker object as the pointer's TouchingStatus; it is cleared when the event
         * returns to the pool.
         */
        public VelocityTracker linkedVelocity = null;

        private Object object_down;


        public Object GetObjectDown() {
            return object_down;
        }

        /**
         * Also stores the object on the pointer's live status so later events of that pointer
         * carry it; if the status is already gone, only this event holds it.
         */
        public void SetObjectDown(Object obj) {
            TouchingStatus tc = GetTouchByID(pointerID);
            if (tc != null) {
                tc.object_down = obj;
            }
            object_down = obj;
        }

        /**
         * Drops the tracker reference before the event goes back to the pool; the other fields
         * keep stale values until CreateEvent overwrites all of them.
         */
        public void Dispose() {
            linkedVelocity = null;
        }
    }
}
