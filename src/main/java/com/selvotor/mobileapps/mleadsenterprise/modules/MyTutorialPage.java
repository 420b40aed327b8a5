/*
 * Shows a paged image tutorial and records on the server that the user has seen it. onCreate reads
 * the tutorial_for extra, decides which of the skip, next, get-started and cancel buttons show,
 * configures image caching and starts an ActivityRunnable on a worker thread with the loading
 * dialog up. fetchTutorial posts the tutorial request and keeps the reply in tutorialResponse,
 * while setupPager binds TutorialPagerAdapter over tutorialPages and toggles the buttons as pages
 * change. updateUserTutorial sends the seen flag and, on a YES status, runs another
 * ActivityRunnable on the UI thread. AppConstants.tutorialFlag and tutorialFor together decide the
 * buttons and the request type.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import crash.CrashHandler;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import de.WindowUtils;

import ee.AppConstants;
import data.TutorialPage;

import tutorial.ButtonClickListener;
import tutorial.ActivityRunnable;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyTutorialPage extends Activity {

	//========= Global Variables ====//
	public static final int FIRST_INDEX = 0;
	public Button skipButton, getStartedButton,nextButton,cancelButton;
	/**
	 * Pages the adapter shows; its size is getCount() and its last index is where setupPager
	 * switches the buttons.
	 */
	public ArrayList<TutorialPage> tutorialPages = new ArrayList<TutorialPage>();
	public TutorialPage currentPage = null;
	public ViewPager viewPager = null;
	public ProgressDialog progressDialog;
	public ImageLoader imageLoader = null;
	public JSONObject tutorialResponse = null;
	public JSONArray tutorialArray = null;
	public CirclePageIndicator pageIndicator = null;
	/**
	 * Read from the tutorial_for extra; stays empty when the extra is missing, which selects the
	 * startup request and hides cancel.
	 */
	public String tutorialFor = "";
	public Handler handler = null;
	public DisplayImageOptions imageOptions;

	public AppUtils appUtils = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//============= Error log =================//
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MyTutorialPage.this));
		//==========layout class reference===============//
		setContentView(R.layout.my_tutorial_page);
		//======================== Change top bar color ======================================
		Window window = MyTutorialPage.this.getWindow();
		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//status bar background color
		window.setStatusBarColor(ContextCompat.getColor(MyTutorialPage.this, R.color.color_primary1));

		progressDialog = new ProgressDialog(MyTutorialPage.this);
		// Not cancelable, so it stays until dismissProgress runs.
		progressDialog.setCancelable(false);
		//====== Appcontext variable===========//
		appUtils = (AppUtils)getApplication();
		appUtils.context = MyTutorialPage.this;
		appUtils.getApplicationContext();
		handler = new Handler();

		try {
			// getExtras() is null when no extras were sent; the exception is swallowed and
			// tutorialFor keeps its empty default.
			tutorialFor = getIntent().getExtras().getString("tutorial_for");
		} catch (Exception e) {
		}

		System.out.println("My Device Density : "+getResources().getDisplayMetrics().densityDpi);
        int dpi = getResources().getDisplayMetrics().densityDpi;

		//======= Image Loader class variable =======//
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyTutorialPage.this));

		//======== Some View Button variables =======//
		skipButton 		= (Button) findViewById(R.id.btnSkip);
		getStartedButton = (Button) findViewById(R.id.btngetStarted);
		nextButton =(Button) findViewById(R.id.btngetskip);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		// Flag "S" leaves only cancel visible and hides the paging buttons; otherwise next shows,
		// get-started waits for the last page, and cancel shows only for the event tutorial.
		if(AppConstants.tutorialFlag.equalsIgnoreCase("S")){
			cancelButton.setVisibility(View.VISIBLE);
			getStartedButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.GONE);
		}else{
			if(tutorialFor.equalsIgnoreCase("event")){
				cancelButton.setVisibility(View.VISIBLE);
			}else{
				cancelButton.setVisibility(View.GONE);
			}
			getStartedButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		}

		//====== Image options to show appropriate bitmap ======/////////
		DisplayImageOptions.Builder tutBackgound = new DisplayImageOptions.Builder();
		// The same translucent color stands in while loading, for an empty url and on failure.
		tutBackgound.showImageOnLoading(R.color.red_transparent);
		tutBackgound.showImageForEmptyUri(R.color.red_transparent);
		tutBackgound.showImageOnFail(R.color.red_transparent);
		tutBackgound.cacheInMemory(true);
		tutBackgound.cacheOnDisk(true);
		tutBackgound.considerExifParams(true);
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, halving bitmap
		// memory.
		tutBackgound.bitmapConfig(Bitmap.Config.RGB_565);

		imageOptions = tutBackgound.build();
		//====== Call webservice to fetch tutorials if present ======/////////
		try {
			showLoading();
			// The loading dialog goes up before the worker starts, so the screen is blocked during
			// the request.
			new Thread(new ActivityRunnable(this, 1)).start();
		} catch (Exception e) {
			e.toString();
		}


		//============= Cancel button listener ================//
		cancelButton.setOnClickListener(new ButtonClickListener(this,0));

		// pager list.
		viewPager = (ViewPager) findViewById(R.id.pager);

		//============= getStarted button listener ================//
		getStartedButton.setOnClickListener(new ButtonClickListener(this,1));

		//============= getNext button listener ================//
		nextButton.setOnClickListener(new ButtonClickListener(this,2));

	}

	@Override
	public void onResume(){
		appUtils = (AppUtils)getApplication();
		appUtils.context = MyTutorialPage.this;
		appUtils.getApplicationContext();
		super.onResume();
	}

	public final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	// Fetch Tutorials from server.
	public boolean fetchTutorial(){
		try{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// "event" asks for the eventregister tutorial; anything else, including an empty
			// tutorialFor, asks for startup. type is always mdpi whatever the device density.
			if(tutorialFor.equalsIgnoreCase("event")) {
				params.add(new BasicNameValuePair("tuttype", "eventregister")); // event/startup
			}else{
				params.add(new BasicNameValuePair("tuttype", "startup")); // event/startup
			}
			params.add(new BasicNameValuePair("type", "mdpi"));
			if(appUtils.isNetworkAvailable()) {
				String response1 = appUtils.webClient.postJson("https://www.app-server.example/service/getTutorial.php", "tutorial", params);
				tutorialResponse = new JSONObject(response1);
			}
		}catch (Exception e){
			e.toString();
		}
		// Returns false on every path; the reply is only available through tutorialResponse, which
		// keeps its previous value (null at first) when offline or when the request or parse
		// fails.
		return false;
	}

	// Setup Tutorial Pager...
	public void setupPager(){
		TutorialPagerAdapter viewPagerAdapter = new TutorialPagerAdapter(MyTutorialPage.this);
		viewPager.setAdapter(viewPagerAdapter);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Buttons only change while tutorialFlag is not "S".
				if(!AppConstants.tutorialFlag.equalsIgnoreCase("S")){
				System.out.println("position="+position);
				System.out.println("array size="+(tutorialPages.size()-1));
				// On the last page, e.g. position 3 of 4 pages, the startup tutorial swaps next
				// for get-started and returns; the event tutorial only hides skip and falls
				// through to show next. Any other page shows next and hides get-started, undoing
				// the swap when swiping back.
				if(position == (tutorialPages.size() - 1)){
					System.out.println("if called");
					if(tutorialFor.equalsIgnoreCase("event")){
						skipButton.setVisibility(View.GONE);
					}else{
						skipButton.setVisibility(View.GONE);
						getStartedButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.GONE);
						return;
					}
				}
					getStartedButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	//======== Tutorial Pager adapter ===============//
	public class TutorialPagerAdapter extends PagerAdapter {

		public LayoutInflater inflater;


		@Override
		@SuppressLint("UseCompatLoadingForDrawables")
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = inflater.inflate(R.layout.pager_item, container, false);
			ImageView tutImage = (ImageView) itemView.findViewById(R.id.imageView);
			// Page 0 always shows the bundled swipe image and its imageUrl is never loaded, though
			// it still counts toward getCount().
			if(position == FIRST_INDEX){
				tutImage.setImageDrawable(getResources().getDrawable(R.drawable.swipe));
			}else{
				imageLoader.displayImage(tutorialPages.get(position).imageUrl, tutImage,imageOptions);
			}
			// The returned view is the object isViewFromObject() compares by identity and destroyItem() later removes.
			container.addView(itemView);
			return itemView;
		}

		public TutorialPagerAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Casts to RelativeLayout, so pager_item's root view must be one.
			container.removeView((RelativeLayout) object);
		}

		@Override
		public int getCount() {
			return tutorialPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


	}

	// Update users tutorial setting....
	public void updateUserTutorial(){
		// The dialog is shown on the UI thread, the request runs on a worker thread, and the success
		// step and the dialog's closing are posted back to the UI thread.
		showLoading();
		new Thread(() -> {
			try {
				JSONObject obj = null;
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("flag", "tut")); // For tutorial
				params.add(new BasicNameValuePair("user_id", AppUtils.userId));
				params.add(new BasicNameValuePair("createdTimeStamp", AppUtils.userId));
				params.add(new BasicNameValuePair("tuttype", tutorialFor)); // tut type (startup/event)
				if(appUtils.isNetworkAvailable()) {
					String response = appUtils.webClient.postJson("https://www.app-server.example/service/updateUser.php", "updateUser", params);
					obj = new JSONObject(response);
				}
				System.out.println("Response : "+obj);
				if(obj != null){
					// A missing updateUser object gives null and the next line throws; the catch
					// swallows it and the dialog is still dismissed below.
					JSONObject obj_string = obj.optJSONObject("updateUser");
					if(obj_string.optString("status").equals("YES")){
						// Inside the lambda, this is the activity, so ActivityRunnable receives
						// MyTutorialPage just as in onCreate.
						MyTutorialPage.this.runOnUiThread(new ActivityRunnable(this, 0));
					}else{
						System.out.println("fail");
					}
				}
			} catch (Exception e) {
				e.toString();
			}
			// Runs after the try block on every path, so the dialog closes whether the update
			// succeeded, failed or threw.
			runOnUiThread(this::dismissProgress);
		}).start();
	}

	public final void showLoading() {
		progressDialog.show();
		// Shown before setContentView because ProgressDialog builds its default views when first
		// shown; the layout set afterwards replaces them.
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
	}
	@Override
	public void onBackPressed() {
		Intent homeScreen = new Intent(MyTutorialPage.this,Settings.class);
		// CLEAR_TOP removes any activities above an existing Settings in the task; this screen
		// finishes first, so back never returns to it.
		homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(homeScreen);
	}
}
