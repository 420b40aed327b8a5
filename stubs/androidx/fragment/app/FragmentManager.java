// Stand-in for androidx.fragment's FragmentManager: looks fragments up in the activity's platform fragment manager.
package androidx.fragment.app;

public class FragmentManager {
	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public Fragment findFragmentById(int id) {
		android.app.Fragment fragment = manager.findFragmentById(id);
		return fragment instanceof Fragment ? (Fragment) fragment : null;
	}
}
