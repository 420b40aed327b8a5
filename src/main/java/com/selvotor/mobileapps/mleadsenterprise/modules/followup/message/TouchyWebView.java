/*
 * A WebView that asks its parents not to intercept touch events each time it handles one, so
 * scrolling containers leave gestures inside it to the page.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {

	public TouchyWebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	// Override the onTouchEvent in your subclass and disallow intercepts
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(motionEvent);
	}
}
