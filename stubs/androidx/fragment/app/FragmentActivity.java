// Stand-in for androidx.fragment's FragmentActivity: a platform activity whose support fragment manager wraps its own.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
