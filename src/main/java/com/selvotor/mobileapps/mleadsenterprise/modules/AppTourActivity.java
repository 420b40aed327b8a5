/*
 * Shows an onboarding tour as a swipeable pager of eight full-image slides, with a circle
 * indicator and skip, next and done buttons. onCreate fills slideImages with drawable ids and
 * wires each button to a TourClickListener. It then hands the pager to TourPagerAdapter, which
 * reads slideImages both for its page count and for each page's picture. The activity registers
 * itself as the application's current context in onCreate and again in onResume, and page changes
 * reported by the indicator go to a PageChangeListener built around this activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.CirclePageIndicator;

import crash.CrashHandler;

import java.util.ArrayList;

import listeners.PageChangeListener;

public class AppTourActivity extends Activity {
	public static final int defaultPage=0;
	public ViewPager pager = null;
	public CirclePageIndicator indicator;
	private ProgressDialog pd;

	public ImageButton nextButton;
	public Button skipButton;
	public Button doneButton;

	private ArgbEvaluator evaluator = new ArgbEvaluator();

	/**
	 * Set in onCreate to slideImages.size(), so it is 8 after the eight adds and stays 0 until
	 * then.
	 */
	public int slideCount = 0;
	ArrayList<Integer> slide=new ArrayList<>();
	public ArrayList<Integer> slideImages = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create the layout
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.apptour_layout);
		Window window = this.getWindow();
		// Drawing system bar backgrounds and clearing translucent status are both needed for
		// setStatusBarColor below to take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));


		// The order of these adds is the slide order: position 0 shows a0 and position 7 shows a7.
		slideImages.add(R.drawable.a0);
		slideImages.add(R.drawable.a1);
		slideImages.add(R.drawable.a2);
		slideImages.add(R.drawable.a3);
		slideImages.add(R.drawable.a4);
		slideImages.add(R.drawable.a5);
		slideImages.add(R.drawable.a6);
		slideImages.add(R.drawable.a7);

		nextButton = (ImageButton) findViewById(R.id.nextSlideImageButton);
		RelativeLayout controls = (RelativeLayout) findViewById(R.id.controlsRelativeLayout);

		pd = new ProgressDialog(this);
		pd.setCancelable(false);

		AppUtils app = (AppUtils) getApplication();
		app.context=this;
		app.getApplicationContext();
		Handler handler = new Handler();

		slideCount = slideImages.size();
		// The ImageLoader singleton has to be initialised before any display call goes through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		skipButton = (Button) findViewById(R.id.skipIntroButton);
		doneButton = (Button)findViewById(R.id.doneSlideButton);

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.color.red_transparent);
		optionsBuilder.showImageForEmptyUri(R.color.red_transparent);
		optionsBuilder.showImageOnFail(R.color.red_transparent);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.build();

        pager = (ViewPager) findViewById(R.id.pager);

        // One listener class serves all three buttons, and the second argument (0, 1 or 2) is the
        // only thing that differs between them.
        skipButton.setOnClickListener(new listeners.TourClickListener(this,0));
		nextButton.setOnClickListener(new listeners.TourClickListener(this,1));
		doneButton.setOnClickListener(new listeners.TourClickListener(this,2));

		// The pager adapter creates the slides.
		TourPagerAdapter adapter = new TourPagerAdapter(this);
		pager.setAdapter(adapter);
		indicator = findViewById(R.id.indicator);
		// setViewPager must come after pager.setAdapter, because the indicator refuses a pager
		// that has no adapter.
		indicator.setViewPager(pager);



		// The listener goes on the indicator rather than the pager because the bound indicator
		// takes over the pager's page-change callback and forwards it.
		indicator.setOnPageChangeListener(new PageChangeListener(this));
	}
	// Each slide is an ImageView showing one of the tour images.
	public class TourPagerAdapter extends PagerAdapter {
		public LayoutInflater inflater;

		public TourPagerAdapter(Context context){
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast assumes the root of pager_item is a RelativeLayout; a different root type
			// would throw ClassCastException here.
			container.removeView((RelativeLayout) object);
		}

		@Override
		public int getCount() {
			// The count follows the list, so adding a drawable id in onCreate adds a page.
			return slideImages.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Inflated with attachToRoot false and then added explicitly below; attaching it in
			// both places would add the view twice.
			View viewLayout = inflater.inflate(R.layout.pager_item, container, false);
			ImageView imageView = (ImageView) viewLayout.findViewById(R.id.imageView);

			int startPage = defaultPage;
			// The image is set as a background, so it stretches to fill the view's bounds.
			imageView.setBackgroundResource(slideImages.get(position));
			container.addView(viewLayout);
			return viewLayout;
		}
	}
	@Override
	public void onResume(){
		// The application's context is set back to this activity whenever it returns to the
		// foreground, after another screen has set its own.
		AppUtils app=(AppUtils)getApplication();
		app.context=this;
		app.getApplicationContext();

		super.onResume();
	}

}
