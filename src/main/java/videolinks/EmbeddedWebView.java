/*
 * Places itself and a hidden full-screen container in one FrameLayout, which callers add to their
 * screen through getLayout instead of adding the web view. When the page asks to show a custom
 * view, the chrome client puts it in the container and hides the web view. Hiding reverses the
 * swap and informs the page through the saved callback.
 */
package videolinks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/** A web view that plays HTML5 video, going full screen in its own layout when the page asks. */
public class EmbeddedWebView extends WebView {
	public View customView;
	public WebChromeClient chromeClient;
	public FrameLayout layout;
	public FrameLayout fullScreenContainer;
	public WebChromeClient.CustomViewCallback customViewCallback;

	public EmbeddedWebView(Activity activity) {
		super(activity);
		layout = new FrameLayout(activity);
		fullScreenContainer = new FrameLayout(activity);
		fullScreenContainer.setVisibility(View.GONE);
		// Both children fill the layout. The container is added second, so it draws above the web
		// view once it is visible.
		layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(fullScreenContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		setWebViewClient(new WebViewClient());
		chromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view is held at a time; a second request is refused at once
				// through its own callback.
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				customView = view;
				customViewCallback = callback;
				fullScreenContainer.addView(view);
				fullScreenContainer.setVisibility(View.VISIBLE);
				EmbeddedWebView.this.setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView() {
				// A hide request with nothing shown returns early, so the saved callback is used
				// only after a matching show.
				if (customView == null) {
					return;
				}
				fullScreenContainer.removeView(customView);
				fullScreenContainer.setVisibility(View.GONE);
				customView = null;
				customViewCallback.onCustomViewHidden();
				EmbeddedWebView.this.setVisibility(View.VISIBLE);
			}
		};
		setWebChromeClient(chromeClient);
	}

	public View getLayout() {
		return layout;
	}
}
