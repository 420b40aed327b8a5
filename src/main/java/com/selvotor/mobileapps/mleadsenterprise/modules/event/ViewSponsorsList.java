/*
 * Lists an event's sponsors in a grid. onCreate chooses an image size mode from the screen layout,
 * shows a loading dialog and starts SponsorsLoadRunnable on a worker thread. The static
 * loadSponsors posts selectedEventId and downloads one bitmap per sponsor. It appends SponsorItems
 * to the sponsors field and sets sponsorCount. A grid tap shows the dialog again and starts
 * SponsorClickRunnable with the item's image path and sponsor id. addSponsorClick reports a click
 * and returns the server's reset status. Back, from the button or the system, reopens ViewEvent
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;

import de.NameValuePairUtils;
import de.WindowUtils;

import ee.AppConstants;
import data.SponsorItem;

import java.util.ArrayList;

import eventactions.SponsorClickRunnable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSponsorsList extends Activity {
	public String sponsorName = "";
	public String sponsorImage = "";
	/**
	 * sponsorCount mirrors the length of the server's list array. screenWidth is in pixels, and
	 * half of it becomes each image's width.
	 */
	public int sponsorCount = 0, screenWidth;
	/**
	 * 1 means phone and 2 means tablet. loadSponsors uses it to pick which JSON key supplies each
	 * image URL.
	 */
	public int imageSizeMode = 0;

	public GridView sponsorsGrid;
	public TextView emptyText;
	public SponsorsAdapter adapter;

	public ProgressDialog progressDialog;
	public AppUtils appUtils = null;
	public ArrayList<SponsorItem> sponsors = null;
	public Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.sponsorslist_page);
		// Set Status Bar Color

		Window window = this.getWindow();

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		appUtils = ((AppUtils)this.getApplication());
		appUtils.context = this;
		appUtils.getApplicationContext();

		// Masks out the size bits. LARGE and XLARGE compare at or above LARGE, so both count as
		// tablets; NORMAL and SMALL do not.
		boolean tabletSize = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;

		if (tabletSize) {
			imageSizeMode = 2;
		} else {
			imageSizeMode = 1;
		}
		sponsorCount = 0;
		sponsors = new ArrayList<SponsorItem>();
		handler = new Handler();

		sponsorsGrid = (GridView) findViewById(R.id.sponsors_ListView);
		emptyText = (TextView) findViewById(R.id.emptyList_Text);
		// Read once at creation, so a later rotation does not update it.
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		((Button) findViewById(R.id.imgTopBackButton))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.gc();
					// CLEAR_TOP brings an existing ViewEvent in the task to the front and removes
					// the activities above it, instead of stacking a new copy.
					Intent intent = new Intent(ViewSponsorsList.this, ViewEvent.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		sponsorsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads from adapter.items, so the adapter must already be set when a row is
				// tapped.
				SponsorItem slSponser = adapter.items.get(position);
				String imageName = slSponser.imageName;
				String imagePath = slSponser.imagePath;

				// Shown before the worker starts, so SponsorClickRunnable can close it through
				// dismissProgress.
				showLoadingDialog();
				new Thread(new SponsorClickRunnable(ViewSponsorsList.this, imagePath, slSponser.sponsorId)).start();
			}
		});

		showLoadingDialog();
		new Thread(new SponsorsLoadRunnable(this)).start();
	}

	/**
	 * Adapts the list passed to its constructor. It keeps that same list reference, so later
	 * additions to it show up after the grid is notified.
	 */
	public class SponsorsAdapter extends BaseAdapter {
		public final LayoutInflater inflater;
		public ArrayList<SponsorItem> items = new ArrayList<SponsorItem>();


		public SponsorsAdapter(Context context, ArrayList<SponsorItem> _items, AppUtils appUtils) {

			inflater = LayoutInflater.from(context);
			items = _items;

		}


		@Override
		public int getCount() {
			return items.size();
		}


		@Override
		public Object getItem(int position) {
			return items.get(position);
		}


		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids shift when items move.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SponsorItem item = items.get(position);
			// Inflates only when there is no recycled row, and reuses convertView otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sponsor_rowlayout, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.sponsorName);
			// A null or empty name is shown as an empty string.
			title.setText(!TextUtils.isEmpty(item.name) ? item.name : "");
			ImageView image = (ImageView) convertView.findViewById(R.id.sponsorImage);
			// Each image is half the screen wide, 200 pixels high, with weight 0. For example, a
			// 1080-pixel-wide display gives 540 by 200.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/2, 200, 0.0f);
			image.setLayoutParams(params);
			image.setImageBitmap(item.bitmap);

			return convertView;

		}
	}

	/**
	 * Returns "" when offline, and also when the reply cannot be parsed as JSON. Otherwise it
	 * returns "YES" when resetScanCounter.status equals YES, ignoring case, and "NO" in every
	 * other case. For example, {"resetScanCounter":{"status":"yes"}} gives "YES", and a reply
	 * without resetScanCounter gives "NO".
	 */
	public static String addSponsorClick(ViewSponsorsList activity, String sponsorId) {
		String status = "";
		String scanCntResetStatus = "";
		JSONObject addSponsorClick = null;

		try {
			if (activity.appUtils.isNetworkAvailable()) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				NameValuePairUtils.addPair("sponsorId", sponsorId, nameValuePairs);
				addSponsorClick =  new JSONObject(activity.appUtils.webClient.postJson("https://www.eventserver.example/MLeads9.7.22/getAddSponsorClick.php", "addClickCount", nameValuePairs));

				addSponsorClick.toString();
				JSONObject resetScanCounter = addSponsorClick.optJSONObject("resetScanCounter");
				if (resetScanCounter != null) {
					scanCntResetStatus = resetScanCounter.optString("status");
				}
				if (scanCntResetStatus.equalsIgnoreCase("YES")) {
					status = "YES";
				} else {
					status = "NO";
				}
			}
		} catch (JSONException e) {
			e.toString();
		}

		return status;
	}

	public final ProgressDialog showLoadingDialog(){
		// Creates a new non-cancelable dialog on each call and stores it in progressDialog. That
		// stored dialog is the one dismissProgress later reads.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());

		return progressDialog;
	}
	/**
	 * The null and isShowing checks make repeated or early calls do nothing.
	 */
	public static void dismissProgress(ViewSponsorsList v) {
		ProgressDialog dialog = v.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			v.progressDialog.dismiss();

		}
	}

	/**
	 * Makes blocking network and image requests, which Android forbids on the main thread, so it
	 * is run from a worker. It appends to activity.sponsors without clearing it, so a second run
	 * adds the entries again.
	 */
	public static void loadSponsors(ViewSponsorsList activity) {
		JSONObject objSponser = null;

		try {
			if (activity.appUtils.isNetworkAvailable()) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.clear();
				nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.selectedEventId));
				objSponser = new JSONObject(activity.appUtils.webClient.postJson("https://www.eventserver.example/MLeads9.7.22/getSponcersList.php", "getSponcersList", nameValuePairs));
				// The list sits under a wrapper key. If the wrapper or the array is missing,
				// sponsorCount is set to 0.
				objSponser = objSponser.optJSONObject("getSponcersList");
				if (objSponser != null) {
					JSONArray sponsorList = objSponser.optJSONArray("sponcersListArr");
					if (sponsorList != null) {
						// Items are read only when status equals YES, ignoring case. Otherwise no
						// items are added and sponsorCount keeps its previous value.
						if (objSponser.optString("status").equalsIgnoreCase("YES")) {
							activity.sponsorCount = sponsorList.length();
							String imageSize = "";
							// Any mode other than 1 or 2 leaves the key empty, so optString
							// returns an empty URL for every sponsor.
							if (activity.imageSizeMode == 1) {
								imageSize = "imageSize_Phone";
							} else if (activity.imageSizeMode == 2) {
								imageSize = "imageSize_Tablet";
							}
							for (int itemCount = 0; itemCount < activity.sponsorCount; itemCount++) {
								// getJSONObject throws if an element is not an object. That ends
								// the loop through the catch, and items added before it remain.
								objSponser = sponsorList.getJSONObject(itemCount);
								if(objSponser != null){
									String sponserName = objSponser.optString("sponcer_name");
									String imageName = objSponser.optString("image_name");
									String image_path = objSponser.optString("image_path");
									String imageurl = objSponser.optString(imageSize);
									// One blocking download per sponsor, done in sequence. The
									// total wait therefore grows with the number of sponsors.
									Bitmap bitmap = activity.appUtils.downloadBitmap(imageurl);
									String createdtimestamp = objSponser.optString("created_timestamp");

									SponsorItem slSponsers = new SponsorItem(sponserName, imageName, imageurl, image_path, bitmap, createdtimestamp);

									activity.sponsors.add(slSponsers);
								}
							}
						}
					}
					else{
						activity.sponsorCount = 0;
					}
				}
				else{
					activity.sponsorCount = 0;
				}

			}
		} catch (JSONException e) {
			e.toString();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			System.gc();

			// Mirrors the back button. super.onBackPressed is not called, so the explicit finish
			// and relaunch of ViewEvent replace the default behaviour.
			Intent intent = new Intent(ViewSponsorsList.this, ViewEvent.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent);
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.gc();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
