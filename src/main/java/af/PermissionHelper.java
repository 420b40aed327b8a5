/*
 * request keeps only the permissions not yet granted. If none are missing it runs the callback at
 * once; otherwise it stores the callback and asks the system under REQUEST_CODE. The activity must
 * pass the result to onRequestPermissionsResult for the stored callback to run.
 */
package af;

import android.app.Activity;
import android.content.pm.PackageManager;

import de.PermissionCallback;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import vd.PermissionRequest;

/** Asks for the runtime permissions a screen needs and runs a callback once they are granted. */
public class PermissionHelper {
	public static final int REQUEST_CODE = 541;
	public final Activity activity;
	/**
	 * Only read-external-storage is configured here. PermissionRunnable requests this list.
	 */
	public final Iterable<String> permissions = Collections.singletonList("android.permission.READ_EXTERNAL_STORAGE");
	public final PermissionRequest permissionRequest = new PermissionRequest();
	/**
	 * A live view with nothing cached: contains asks the activity on each call, while iteration
	 * and size cover only the configured permissions.
	 */
	public final Collection<String> grantedPermissions = new AbstractCollection<String>() {
		@Override
		public boolean contains(Object permission) {
			return activity.checkSelfPermission((String) permission) == PackageManager.PERMISSION_GRANTED;
		}

		@Override
		public Iterator<String> iterator() {
			return granted().iterator();
		}

		@Override
		public int size() {
			return granted().size();
		}
	};

	/**
	 * Only one callback waits at a time. A second request made before the result arrives replaces
	 * the first.
	 */
	private PermissionCallback pendingCallback;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	private List<String> granted() {
		List<String> granted = new ArrayList<>();
		for (String permission : permissions) {
			if (grantedPermissions.contains(permission)) {
				granted.add(permission);
			}
		}
		return granted;
	}

	public Collection<String> mapPermissions(List<String> names) {
		// A LinkedHashSet drops duplicates but keeps their order, so [A, B, A] becomes [A, B] and
		// no permission is asked for twice.
		return new LinkedHashSet<>(names);
	}

	public void request(String[] names, PermissionCallback callback) {
		List<String> missing = new ArrayList<>();
		for (String name : mapPermissions(Arrays.asList(names))) {
			if (!grantedPermissions.contains(name)) {
				missing.add(name);
			}
		}
		if (missing.isEmpty()) {
			callback.run();
		} else {
			pendingCallback = callback;
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	/**
	 * Runs the callback of the last request once each permission it asked for is granted; a refusal or a cancelled
	 * request drops it.
	 */
	public void onRequestPermissionsResult(int[] grantResults) {
		PermissionCallback callback = pendingCallback;
		// Cleared before the checks, so a result is acted on once and a later result finds nothing
		// pending.
		pendingCallback = null;
		if (callback == null || grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		callback.run();
	}
}
