/*
 * Switches the tour's Done, Next and Skip buttons whenever a new slide is selected.
 */
package listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selvotor.mobileapps.mleadsenterprise.modules.AppTourActivity;

/** The app tour shows Done on its last slide, Next and Skip on the others. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final AppTourActivity activity;

	public PageChangeListener(AppTourActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scroll progress is ignored; only the settled page matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With slideCount 4, only position 3 is last: Done is shown, and Next and Skip are removed
		// with GONE, freeing their space.
		boolean last = position == activity.slideCount - 1;
		activity.doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
		activity.nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
		activity.skipButton.setVisibility(last ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
