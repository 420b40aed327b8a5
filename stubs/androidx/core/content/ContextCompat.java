// Stand-in for androidx.core's ContextCompat (an AAR this build cannot use): the calls the app makes, on the platform API.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int id) { return context.getColor(id); }
    public static Drawable getDrawable(Context context, int id) { return context.getDrawable(id); }
    public static int checkSelfPermission(Context context, String permission) { return context.checkSelfPermission(permission); }
}
