/*
 * Turns accelerometer readings into shake events that callers poll. New looks up the sensor, and
 * Regist starts game-rate delivery to onSensorChanged. That method samples at most once per 100 ms
 * and appends a pooled AccEvent to the buffer when the estimated speed exceeds the threshold. The
 * caller reads GetAccEvents and empties it with ClearAccEvents, so the buffer only grows until
 * then. Dispose unregisters before dropping the pool and buffer.
 */
package Gix.android.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class AAccmeterHandler implements SensorEventListener
{
	public class AccEvent
	{
		public static final int SHAKE = 0;
		
		public float x_prev;
		public float y_prev;
		public float z_prev;
		public float x_next;
		public float y_next;
		public float z_next;
		public float speed;
	}

	private static final int SHAKE_THRESHOLD = 400;

	public static AAccmeterHandler New(Context context)
	{
		AAccmeterHandler rlt = new AAccmeterHandler();
		rlt.init(context);
		return rlt;
	}

	private AAccmeterHandler()
	{

	}

	private SensorManager sensorManager;
	private Sensor accelerormeterSensor;
	private long lastTime;
	private float speed;
	private float lastX;
	private float lastY;
	private float lastZ;
	private float x;
	private float y;
	private float z;

	private Pool<AccEvent> accEventPool = new Pool<AccEvent>(
			new Pool.PoolObjectFactory<AccEvent>()
		{
			public AccEvent createObject()
			{
				return new AccEvent();
			}
		}, 100);

	private ArrayList<AccEvent> _eventsBuffer = new ArrayList<AccEvent>();

	public ArrayList<AccEvent> GetAccEvents()
	{
		return this._eventsBuffer;
	}
	public void ClearAccEvents()
	{
		if(_eventsBuffer != null)
		{
			_eventsBuffer.clear();
		}
	}

	public void Dispose()
	{
		// Unregistering first stops callbacks that would otherwise reach onSensorChanged after
		// _eventsBuffer is set to null.
		Unregist();

		if(accEventPool != null)
		{
			accEventPool.Dispose();
		}
		accEventPool = null;
		if(_eventsBuffer != null)
		{
			_eventsBuffer.clear();
		}
		_eventsBuffer = null;

		this.sensorManager = null;
		this.accelerormeterSensor = null;
	}

	private void init(Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void Regist()
	{
		// getDefaultSensor returns null on devices without an accelerometer, so registration is
		// skipped there.
		if(accelerormeterSensor != null){
			sensorManager.registerListener(this, accelerormeterSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void Unregist()
	{
		if(sensorManager != null){
			sensorManager.unregisterListener(this);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy){

	}

	public void onSensorChanged(SensorEvent event){
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				&& event.values != null
				&& event.values.length >= 3){

			long currentTime = System.currentTimeMillis();
			long gabOfTime = (currentTime - lastTime);
			// Samples closer than 100 ms apart are dropped without updating lastX/Y/Z, so the next
			// comparison spans the whole gap.
			if (gabOfTime > 100){
				lastTime = currentTime;

				x = event.values[0];
				y = event.values[1];
				z = event.values[2];

				// Speed is the change in the summed axes per millisecond times 10000. A sum change
				// of 6 over 125 ms gives 6/125*10000 = 480, above 400, so an event is queued; a
				// change of 5 gives exactly 400 and is not.
				speed = Math.abs(x + y + z -
						lastX - lastY - lastZ) / gabOfTime * 10000;
				if (speed > SHAKE_THRESHOLD){
					AccEvent evt = accEventPool.newObject();
					evt.x_next = x;
					evt.y_next = y;
					evt.z_next = z;
					evt.x_prev = lastX;
					evt.y_prev = lastY;
					evt.z_prev = lastZ;
					evt.speed = speed;
					this._eventsBuffer.add(evt);
				}
				lastX = event.values[0];
				lastY = event.values[1];
				lastZ = event.values[2];
			}
		}
	}
}
