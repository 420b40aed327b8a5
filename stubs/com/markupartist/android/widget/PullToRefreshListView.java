// Stand-in for the android-pulltorefresh library's PullToRefreshListView: a ListView that calls its listener when pulled down from the top.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Shows no refresh header, unlike the library; releasing over 100 pixels below a touch at the top
 * calls the listener.
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float PULL_DISTANCE = 100;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				if (downY >= 0 && event.getY() - downY > PULL_DISTANCE && !refreshing && onRefreshListener != null) {
					refreshing = true;
					onRefreshListener.onRefresh();
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(event);
	}
}
