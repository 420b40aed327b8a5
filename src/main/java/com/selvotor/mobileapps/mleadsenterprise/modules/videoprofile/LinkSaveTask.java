/*
 * Worker-thread body of an AddLink save: stores the result of postLink() in saved, then posts
 * SaveResultRunnable to the activity's main-thread handler.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import android.os.Looper;

public class LinkSaveTask implements Runnable {
	public final AddLink addLink;

	@Override
	public void run() {
		try {
			// Looper.prepare may run only once per thread; each save starts a new Thread, so this
			// holds.
			Looper.prepare();
			addLink.saved = addLink.postLink(AddLink.link);
			addLink.handler.post(new SaveResultRunnable(LinkSaveTask.this));
		} catch (Exception e) {
			e.toString();
		}
	}

	public LinkSaveTask(AddLink addLink) {
		this.addLink = addLink;
	}
}
