package Gix.util;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a build signed with test keys, or an su binary or
 * Superuser app on the usual paths. Only looks at files; it never runs su.
 */
public class GCheckRooting {
	private static final String[] ROOT_FILES = {
		"/system/app/Superuser.apk",
		"/sbin/su",
		"/system/bin/su",
		"/system/xbin/su",
		"/system/sd/xbin/su",
		"/system/bin/failsafe/su",
		"/data/local/su",
		"/data/local/bin/su",
		"/data/local/xbin/su",
		"/su/bin/su",
	};

	public static boolean checkRootingDevice(){
		String tags = Build.TAGS;
		if(tags != null && tags.contains("test-keys")){
			return true;
		}
		for(String path : ROOT_FILES){
			if(new File(path).exists()){
				return true;
			}
		}
		return false;
	}
}
