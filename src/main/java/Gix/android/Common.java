/*
 * Static Android helpers: show a long toast, read the line-1 phone number in a normalized form,
 * read the device ID, and test for telephony hardware.
 */
package Gix.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class Common
{

	/** 토스트 보여주기.<br>
	 */
	public static void showToast(Context context, String message) {
		// A null context or message does nothing instead of throwing.
		if(context == null || message == null) {
			return;
		}
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/** 폰번호 얻기. +, -, _ 를 제거하고 국가번호 82 로 시작하면 0 으로 바꿈.<br>
	*/
	public static String GetPhoneNum(Context ac)
	{
		String rlt = "";
		try {
			TelephonyManager tm = (TelephonyManager) ac.getSystemService(Context.TELEPHONY_SERVICE);
			rlt = tm.getLine1Number();
			if(rlt==null){
				rlt = "";
			}

			// Strips '+', '-' and '_', then swaps a leading "8210" for "010"; for example
			// "+82-10-1234-5678" becomes "821012345678" and then "01012345678".
			rlt = rlt.replaceAll("\\+", "");
			rlt = rlt.replaceAll("-", "");
			rlt = rlt.replaceAll("_", "");
			if(rlt.length()>4 && rlt.substring(0,4).equals("8210")){
				rlt = "010" + rlt.substring(4);
			}
		}
		catch(Exception e){
			// On any exception the method returns whatever rlt held at that point, which is "" if
			// the lookup itself failed.
			e.printStackTrace();
		}
		
		return rlt;
	}
	
	/** 단말기 고유번호 얻기.<br>
	*/
	public static String GetDeviceID(Context _this)
	{
		String rlt = "";
		try {
			TelephonyManager tm = (TelephonyManager)_this.getSystemService(Context.TELEPHONY_SERVICE);
			// A null ID, or any exception, leaves the empty string as the result.
			rlt = tm.getDeviceId();
			if(rlt==null){
				rlt = "";
			}
		}
		catch(Exception e){
		}
		return rlt;
	}
	
	/** 텔레폰이 있는 기기인지 검사.
	*/
	public static boolean CheckHasTelephony(Context _this)
	{
		return (_this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
	}	
	
}
