/*
 * Counts down from a remaining time given in milliseconds or seconds, measured against the wall
 * clock. Each Set call records the current system time as the reference, and every read subtracts
 * the time elapsed since then. Results are written into the one GTime the counter owns, so each
 * read overwrites what earlier reads returned.
 */
package Gix.util;

public class GTimeCounter
{
	protected long _remainMSec = 0 ;
	protected long _standardTime = 0 ;
	protected GTime _g_time = new GTime() ;
	
	public static GTimeCounter New(){
		GTimeCounter rlt = new GTimeCounter() ;
		rlt.init() ;
		return rlt;
	}
	
	private GTimeCounter(){
		
	}
	
	public void Dispose(){
		_g_time = null;
	}
	
	public void init(){
	}
	
	public void SetRemainMSec(long remainMSec){
		_remainMSec = remainMSec ;
		_standardTime = System.currentTimeMillis() ;
	}
	public void SetRemainSec(int remainSec){
		// Multiplying by 1000L widens to long before the product, so large second counts don't
		// overflow int.
		_remainMSec = remainSec * 1000L;
		_standardTime = System.currentTimeMillis() ;
	}
	
	public GTime GetRemainTimeToMin(){
		return GetRemainTime(false, false) ;
	}
	public GTime GetRemainTimeToHour(){
		return GetRemainTime(true, false) ;
	}
	public GTime GetRemainTimeFull(){
		return GetRemainTime(true, true) ;
	}
	
	public GTime GetRemainTime(boolean bCalcHour, boolean bCalcDay){
		// Example: set 3,725,500 ms and read at once: total_sec 3725, sec 5, total_min 62, min 2,
		// total_hour 1, hour 1. After the deadline the value goes negative, and so do the derived
		// fields.
		long lremainMSec = _remainMSec - (System.currentTimeMillis() - _standardTime) ;
		GTime rlt = _g_time;
		
		rlt.total_msec = lremainMSec;
		rlt.msec = lremainMSec % 1000;
		rlt.total_sec = (int)(lremainMSec / 1000);
		rlt.sec = (rlt.total_sec) % 60 ;
		
		rlt.total_min = (int)(lremainMSec / 60000);
		rlt.min = (rlt.total_min) % 60 ;
		
		// Hour and day fields are only refreshed when requested; otherwise they keep the values
		// from an earlier call.
		if(bCalcHour){
			rlt.total_hour = (int)(lremainMSec / 3600000);
			rlt.hour = (rlt.total_hour) % 24 ;
		}

		if(bCalcDay){
			rlt.total_day = (int)(lremainMSec / 86400000);
			rlt.day = (rlt.total_day) ;
		}
		
		return rlt ;
	}


	public long GetRemainMSec(){
		return _remainMSec - (System.currentTimeMillis() - _standardTime) ;
	}
}
