// Stand-in for androidx.core's ActivityCompat (an AAR this build cannot use): the calls the app makes, on the platform API.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
