/*
 * Runs a deferred permission request. Case 0 copies the helper's configured permissions into an
 * array and hands them, with the callback, to PermissionHelper.request; any other case id does
 * nothing.
 */
package af;

import de.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRunnable implements Runnable {
	private final PermissionHelper helper;
	private final PermissionCallback callback;
	private final int caseId;

	public PermissionRunnable(PermissionHelper helper, PermissionCallback callback, int caseId) {
		this.helper = helper;
		this.callback = callback;
		this.caseId = caseId;
	}

	@Override
	public void run() {
		if (caseId == 0) {
			List<String> names = new ArrayList<>();
			for (String permission : helper.permissions) {
				names.add(permission);
			}
			helper.request(names.toArray(new String[0]), callback);
		}
	}
}
