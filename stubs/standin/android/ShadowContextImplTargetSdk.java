// Robolectric shadow for android.app.ContextImpl (not game code). Android refuses an implicit service
// Intent only for apps that target API 21 or later and merely logs a warning below that; Robolectric
// 4.18 refuses it always. This puts back Android's rule, so the game (targetSdkVersion 19) binds the
// in-app billing service with its implicit Intent as it would on a device. Use it with
// @Config(shadows = ShadowContextImplTargetSdk.class) or "shadows=" in robolectric.properties.
package standin.android;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowContextImplTargetSdk extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		} else if (service.getComponent() == null && service.getPackage() == null) {
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
		}
	}
}
