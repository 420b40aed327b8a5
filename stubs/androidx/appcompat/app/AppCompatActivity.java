// Stand-in for androidx.appcompat's AppCompatActivity (an AAR this build cannot use): a plain platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
