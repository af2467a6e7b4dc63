package Gix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class GAppPath
{

	private static boolean _hasInited = false;
	
	/** 외부 저장소(External Stoarge)의 절대 주소 C:/dir/dir2/ 같은 형식. "/" 로 끝남.<br>
	 */
	public static String PATH_ESTORAGE = null;
	
	/** 앱별로 다르게 지정할 수 있는 서브 폴더.<br>
	 */
	public static String PATH_APP = null;
	
	public GAppPath()
	{
	}
	
	/** 초기화. appdir 은 파일관리를 수월하게 할 수 있게 하기 위함.<br>
	 */
	public static void InitClass(Activity context, String sAppDirES)
	{
		// Only the first call sets the paths. Later calls, even with another sAppDirES, change
		// nothing until DisposeClass resets the flag.
		if(!_hasInited){
			File extDir = GetES(context);
			PATH_ESTORAGE = extDir + File.separator;
			// sAppDirES is appended with no separator, so PATH_APP ends with "/" only if sAppDirES
			// does.
			PATH_APP = PATH_ESTORAGE + sAppDirES;
			File dir = new File(PATH_APP);
			if(!dir.exists()){
				dir.mkdirs();
			}
			_hasInited = true;
			Log.i("GAppPath", "PATH_APP : " + PATH_APP);
		}
	}
	
	/** 주저장소 얻기.<br>
	*/
	public static File GetES(Activity context){
		return GetES(context, false);
	}
	/**
	 * Fallback order: the app's external files dir, then the internal files dir, then shared
	 * external storage. The result is null only if all three are null.
	 */
	public static File GetES(Activity context, boolean bLog)
	{
		// 앱별 영역의 외부 저장소
		File rlt = context.getExternalFilesDir(null);
		if(rlt!=null && bLog){
			Log.i("GAppPath", "Use app external file dir");
		}
		
		// 기기 내부저장소
		if(rlt==null){
			if(bLog){
				Log.i("GAppPath", "Use context file dir");
			}
			rlt = context.getFilesDir();
		}
		
		// 기기 외부저장소
		if(rlt==null){
			if(bLog){
				Log.i("GAppPath", "Use external storage");
			}
			rlt = Environment.getExternalStorageDirectory();
		}
		
		return rlt;
	}
	
	/** 주저장소가 있는지 여부 체크. 없으면 메세지를 보여주고, 확인 시 액티비티를 종료함.<br>
	 * @param errorMsg 메세지 보여줄 필요가 있으면 NULL 대신 넣음.NULL 이면 기본메세지.<br>
	 */
	public static boolean CheckESNotExist(final Activity context, String errorMsg)
	{
		if(errorMsg==null){
			errorMsg = "저장소를 찾을 수 없어요. 앱을 다시 실행해 주세요. \n\n 'USB 이동식 디스크로 사용' 중 일 경우, 사용 안함으로 바꾸어 주세요.";
		}
		boolean rlt = true;
		File extDir = GAppPath.GetES(context, true);
		// Returns true when storage is missing. The dialog cannot be cancelled, so only "네" closes
		// it, and that finishes the activity.
		if(extDir==null){
			rlt = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(errorMsg);
			builder.setCancelable(false);
			builder.setPositiveButton("네",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							context.finish();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		}		
		else{
			rlt = false;
		}
		return rlt;
	}
	
	/** 해제.<br>
	 */
	public static void DisposeClass()
	{
		Log.i("GAppPath", "DisposeClass");
		_hasInited = false;
		PATH_ESTORAGE = null;
		PATH_APP = null;
	}
	
	/** 파일 경로를 디렉터리와 파일명 으로 나누어서 반환. 외부저장소 PATH_APP 을 붙여서 반환함.<br>
	 */
	public static String[] GetPathAndFileName(String fullPath)
	{
		String path = "";
		String fileName = "";

		// Example: "img/a.png" gives {PATH_APP + "img/", "a.png"}, and "a.png" gives {PATH_APP,
		// "a.png"}. InitClass must have set PATH_APP first.
		int iLastIndexOfSlush = fullPath.lastIndexOf("/");
		if (iLastIndexOfSlush >= 0) {
			path = PATH_APP + fullPath.substring(0, iLastIndexOfSlush + 1);
			fileName = fullPath.substring(iLastIndexOfSlush + 1);
		} else {
			path = PATH_APP;
			fileName = fullPath;
		}

		String[] rlt = {
			path, fileName
		};
		return rlt;
	}	

	/** init 여부 반환.<br>
	 */
	public static boolean hasInited()
	{
		return _hasInited;
	}
	
}
