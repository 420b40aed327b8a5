// Stand-in for androidx.multidex (an AAR): the platform loads every dex itself, so nothing is left to do.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
