/*
 * A timer job that stops and then restarts the service's BLE scan with the same callback. It does
 * nothing when there is no scanner or BLUETOOTH_SCAN is not granted, because newer Android
 * versions require that permission for these scan calls.
 */
package callbacks;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.MyBackgroundService;

import java.util.TimerTask;

public class BleScanRestartTask extends TimerTask {
	private final MyBackgroundService service;

	public BleScanRestartTask(MyBackgroundService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.leScanner == null
				|| ContextCompat.checkSelfPermission(service, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		service.leScanner.stopScan(service.scanCallback);
		service.leScanner.startScan(service.scanCallback);
	}
}
