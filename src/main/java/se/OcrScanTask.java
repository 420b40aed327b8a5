/*
 * One Runnable for two jobs, picked by the constructor: run a full sync, or send a scanned
 * business card as a lead.
 */
package se;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public final class OcrScanTask implements Runnable {
	private final int caseId;
	private final Object owner;

	public OcrScanTask(AppUtils.SyncTask syncTask) {
		this.caseId = 0;
		this.owner = syncTask;
	}

	public OcrScanTask(BusinessCardCorrection activity) {
		this.caseId = 1;
		this.owner = activity;
	}

	@Override
	public void run() {
		switch (caseId) {
			case 0: {
				((AppUtils.SyncTask) owner).syncAll();
				return;
			}
			case 1: {
				BusinessCardCorrection a = (BusinessCardCorrection) owner;
				String path = a.getIntent().getStringExtra("OCR_IMAGE_PATH");
				// Without an OCR_IMAGE_PATH extra, or with an empty one, the image falls back to
				// OCRYES.jpg in the activity's storage directory.
				if (path == null || path.isEmpty()) {
					path = a.storageDir + "OCRYES.jpg";
				}
				// The ocr scan count drops only when the lead was sent; the progress dialog closes
				// on the UI thread either way.
				if (a.sendAddLead(path)) {
					a.decreaseScanCount("ocr");
				}
				a.runOnUiThread(a::dismissProgress);
				return;
			}
			default:
				return;
		}
	}
}
