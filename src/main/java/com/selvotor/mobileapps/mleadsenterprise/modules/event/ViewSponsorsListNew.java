/*
 * Fetches the current event's sponsor list from a web service and shows each sponsor image in a
 * full-size pager, with a thumbnail gallery strip kept in step through the shared selectedPosition
 * field. onCreate builds two sets of image options, wires the gallery, pager and tap listeners,
 * shows a blocking progress dialog and starts LoadSponsorsTask on a worker thread. loadSponsers
 * fills the static sponsors list, which both adapters and every listener index by position, and
 * then dismisses the dialog. A single tap on a pager page shows the dialog again and starts
 * SponsorClickTask for the sponsor at selectedPosition, and addSponsorClick posts a click for one
 * sponsor id.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;
import ee.AppConstants;
import data.SponsorItem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasks.SponsorClickTask;

import de.NameValuePairUtils;
import de.WindowUtils;

public class ViewSponsorsListNew extends Activity {

    // instance variables
    public String pendingEventId = "", pendingSponsorId = "";
    public ViewPager pager;
    public Gallery gallery = null;
    public GalleryAdapter galleryAdapter = null;
    public ImageLoader imageLoader = null;
    /**
     * pagerOptions drive the full-size pager images and galleryOptions drive the thumbnails; both
     * are built once in onCreate before any image is displayed.
     */
    public DisplayImageOptions pagerOptions, galleryOptions;
    /**
     * Index into sponsors shared by the gallery, the pager and the tap handler; it is set by
     * gallery clicks and page changes, and both adapters read it.
     */
    public int selectedPosition = 0;
    /**
     * loadSponsers uses this to pick which JSON size field to read: 1 reads imageSize_Phone, 2
     * reads imageSize_Tablet, and any other value reads an empty field name; onCreate always sets
     * it to 2.
     */
    public int deviceType = 0;
    /**
     * Set to the length of the returned array only when the status is YES, and to 0 when the
     * response object or array is absent; otherwise it keeps the 0 set in onCreate.
     */
    public int sponsorCount;
    /**
     * Static, so one list is shared by every instance of the activity; onCreate replaces it with a
     * new empty list, and the adapters hold the reference they are given rather than a copy.
     */
    public static ArrayList<SponsorItem> sponsors;
    public android.os.Handler handler = null;
    public ProgressDialog progressDialog;
    public AppUtils appUtils = null;
    public GestureDetector gestureDetector;
    public TextView noSponsorText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any other setup so that a crash anywhere in this process, including on
        // the worker threads started below, goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.ac_image_gallery);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws its own system bar backgrounds
        // and the status bar is not translucent, hence this flag and the clear below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();

        this.imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this init runs on the same instance each
        // time the activity is created.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(ViewSponsorsListNew.this));

        // Hard-coded to 2, so the tablet image size field is always the one parsed.
        deviceType = 2;
        sponsorCount = 0;
        // Cleared here so a sponsor list left over from an earlier instance is not shown again.
        sponsors = new ArrayList<SponsorItem>();
        handler = new Handler();

        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        // Thumbnails show the same placeholder while loading, for an empty URI and on failure, and
        // are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4 for
        // ARGB_8888, halving bitmap memory.
        displayBuilder.showImageOnLoading(R.drawable.icon2final).showImageForEmptyUri(R.drawable.icon2final)
                .showImageOnFail(R.drawable.icon2final).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        this.galleryOptions = displayBuilder.build();

        DisplayImageOptions.Builder pagerBuilder = new DisplayImageOptions.Builder();
        // Pager images clear the old bitmap before loading, are cached only on disk, are
        // subsampled by a power of two to fit the view, and fade in over 300 ms.
        pagerBuilder.showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon2).resetViewBeforeLoading(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300));
        this.pagerOptions = pagerBuilder.build();

        this.gallery = (Gallery) this.findViewById(R.id.gallery);
        this.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the index first lets the pager and the tap handler agree on which
                // sponsor is current.
                ViewSponsorsListNew.this.selectedPosition = position;
                System.out.println("Position : " + position + ", Sponser ID: " + sponsors.get(ViewSponsorsListNew.this.selectedPosition).sponsorId);
                ViewSponsorsListNew.this.pager.setCurrentItem(ViewSponsorsListNew.this.selectedPosition);
                // getChildAt counts only the child views currently laid out, and returns null when
                // nothing sits at that index, in which case the highlight is skipped; an older
                // highlight stays until getView redraws that thumbnail from selectedPosition.
                View currView = ViewSponsorsListNew.this.gallery.getChildAt(position);
                if (currView != null) {
                    ImageView imgView = (ImageView) currView;
                    imgView.setBackgroundColor(Color.parseColor("#D9D90F"));
                }
            }
        });

        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps selectedPosition in step with swipes, so a later tap or a redrawn thumbnail
            // refers to the page now on screen.
            public void onPageSelected(int position) {
                ViewSponsorsListNew.this.selectedPosition = position;
                System.out.println("Page position : " + position + ", Sponser ID: " + sponsors.get(ViewSponsorsListNew.this.selectedPosition).sponsorId);

                View currView = ViewSponsorsListNew.this.gallery.getChildAt(ViewSponsorsListNew.this.selectedPosition);
                if (currView != null) {
                    ImageView imgView = (ImageView) currView;
                    imgView.setBackgroundColor(Color.parseColor("#D9D90F"));
                }
            }
        });
        // The detector only recognises single taps on the pager; it never moves pages itself.
        gestureDetector = new GestureDetector(this, new GestureListener());
        this.pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the ViewPager still receives it
                // and swiping keeps working alongside tap detection.
                return false;
            }
        });
        noSponsorText = (TextView) this.findViewById(R.id.txt_No_SponsorFound);

        this.getWindowManager().getDefaultDisplay().getWidth();

        Button imgTopBackButton = (Button) this.findViewById(R.id.imgTopBackButton);
        imgTopBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The request to run the garbage collector happens before finish, and the
                    // catch swallows any exception so that pressing back never crashes.
                    System.gc();
                    ViewSponsorsListNew.this.finish();
                } catch (Exception ex) {
                }
            }
        });

        // The dialog is shown before the worker thread starts, so it is already up when
        // loadSponsers later checks isShowing and dismisses it.
        showProgress();
        Thread myThread1 = new Thread(new LoadSponsorsTask(ViewSponsorsListNew.this));
        myThread1.start();
    }

    /**
     * Builds a new non-cancelable dialog on every call and stores it in progressDialog, replacing
     * any reference to an earlier one, so dismissProgress and loadSponsers only ever close the
     * latest.
     */
    public final ProgressDialog showProgress() {
        this.progressDialog = new ProgressDialog(ViewSponsorsListNew.this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // ProgressDialog installs its default layout while being shown, so the custom loading
        // layout is set only after show() to replace it.
        this.progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, this.progressDialog.getWindow());
        return this.progressDialog;
    }

    /**
     * Runs the network call on the calling thread and appends one SponsorItem per array entry to
     * the static sponsors list. With no network, a non-YES status or a JSONException, nothing is
     * added; in every case the progress dialog is dismissed at the end.
     */
    public static void loadSponsers(ViewSponsorsListNew athis) {
        if (athis.appUtils.isNetworkAvailable() == true) {
            String apiName = "getSponcersList";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.clear();

            // The event id comes from the global AppConstants.currentEventId, so it must be set
            // before this activity starts.
            nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.currentEventId));

            try {
                String getJSonString = athis.appUtils.webClient.postJson("https://api.backend.example/MLeads9.7.22/getSponcersList.php", apiName, nameValuePairs);
                JSONObject jsonObjectData = new JSONObject(getJSonString);
                // The response wraps its payload in an object keyed by the API name, which is why
                // apiName serves both as the request name and as the lookup key.
                JSONObject obj2 = jsonObjectData.optJSONObject(apiName);
                if (obj2 != null) {
                    JSONArray sponcersList = obj2.optJSONArray("sponcersListArr");
                    if (sponcersList != null) {
                        String currentStatus = obj2.optString("status");
                        // The status is compared without regard to case, so yes or Yes also count
                        // as success; any other value leaves the list empty and sponsorCount
                        // unchanged.
                        if (currentStatus.equalsIgnoreCase("YES")) {

                            String imageSizeFiledName = "";
                            athis.sponsorCount = sponcersList.length();
                            if (athis.deviceType == 1) {
                                System.out.println("is phone");
                                imageSizeFiledName = "imageSize_Phone";
                            } else if (athis.deviceType == 2) {
                                imageSizeFiledName = "imageSize_Tablet";
                            }
                            // Entries are read in array order, so sponsor i in the list matches
                            // gallery and pager position i; for example, a three-entry array
                            // yields positions 0, 1 and 2.
                            for (int i = 0; i < athis.sponsorCount; i++) {
                                JSONObject jsonObject = sponcersList.getJSONObject(i);
                                if (jsonObject != null) {
                                    String sponserName = jsonObject.optString("sponcer_name");
                                    String imageName = jsonObject.optString("image_name");
                                    String imagePath = jsonObject.optString("image_path");
                                    String imageSize = jsonObject.optString(imageSizeFiledName);
                                    String createdTimeStamp = jsonObject.optString("created_timestamp");

                                    // The fifth constructor argument is passed as null for every
                                    // sponsor.
                                    SponsorItem singleRec = new SponsorItem(sponserName, imageName, imageSize, imagePath, null, createdTimeStamp);
                                    sponsors.add(singleRec);
                                }
                            }
                        }
                    } else {
                        athis.sponsorCount = 0;
                    }
                } else {
                    athis.sponsorCount = 0;
                }
            } catch (JSONException e) {
                // A malformed response ends parsing at that point, keeping any sponsors already
                // added from earlier entries, and still falls through to the dialog dismissal
                // below.
                e.toString();
            }
        }
        // Reached on every path, including no network, so the dialog opened in onCreate is never
        // left showing by this method.
        if (athis.progressDialog != null) {
            if (athis.progressDialog.isShowing()) {
                athis.progressDialog.dismiss();
            }
        }
    }

    /**
     * Closes whichever dialog showProgress last created; calling it when none is showing does
     * nothing.
     */
    public static void dismissProgress(ViewSponsorsListNew adt) {
        if (adt.progressDialog != null) {
            if (adt.progressDialog.isShowing()) {
                adt.progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns YES or NO from the server status, and an empty string when there is no network or
     * the response cannot be parsed as JSON.
     */
    public static String addSponsorClick(ViewSponsorsListNew athis, String sponsorId) {
        String resultStatus = "";
        if (athis.appUtils.isNetworkAvailable() == true) {
            String apiName = "addClickCount";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            NameValuePairUtils.addPair("sponsorId", sponsorId, nameValuePairs);

            try {
                String getJSonString = athis.appUtils.webClient.postJson("https://api.backend.example/MLeads9.7.22/getAddSponsorClick.php", apiName, nameValuePairs);
                JSONObject jsonObjectData = new JSONObject(getJSonString);
                jsonObjectData.toString();
                // The status is read from an object keyed resetScanCounter, not from the apiName
                // key used in the request; a missing object counts as NO.
                JSONObject obj2 = jsonObjectData.optJSONObject("resetScanCounter");
                if (obj2 != null && obj2.optString("status").equalsIgnoreCase("YES")) {
                    resultStatus = "YES";
                } else {
                    resultStatus = "NO";
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
        return resultStatus;
    }

    @Override
    public void onBackPressed() {
        try {
            // Back press and the top back button run the same garbage-collection request and
            // finish, with any exception swallowed.
            System.gc();
            this.finish();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Feeds the thumbnail strip from the list reference passed in; the Context argument is not
     * stored.
     */
    public class GalleryAdapter extends BaseAdapter {
        public ArrayList<SponsorItem> sponsors = new ArrayList<SponsorItem>();

        public GalleryAdapter(Context context, ArrayList<SponsorItem> sponsors) {
            this.sponsors = sponsors;
        }

        public int getCount() {
            return this.sponsors.size();
        }

        public Object getItem(int position) {
            return this.sponsors.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // A new thumbnail view is inflated on every call, so the convertView passed in is
            // never reused.
            imageView = (ImageView) ViewSponsorsListNew.this.getLayoutInflater().inflate(R.layout.item_gallery_image, parent, false);
            System.out.println("Gallery Position : " + position + ", Sponser ID : " + sponsors.get(position).sponsorId);
            String url = sponsors.get(position).imageUrl;
            // The thumbnail matching selectedPosition is drawn with the highlight colour and every
            // other one with white, which is how an older highlight gets cleared when views are
            // rebuilt.
            imageView.setBackgroundColor(Color.parseColor(selectedPosition == position ? "#D9D90F" : "#FFFFFF"));
            ViewSponsorsListNew.this.imageLoader.displayImage(url, imageView, ViewSponsorsListNew.this.galleryOptions);
            return imageView;
        }
    }

    /**
     * Supplies one page per sponsor, each with the full-size image, the sponsor name and a spinner
     * shown while the image loads.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public ArrayList<SponsorItem> sponsors = null;
        public final LayoutInflater inflater;

        public ImagePagerAdapter(ArrayList<SponsorItem> sponsors) {
            this.sponsors = sponsors;
            this.inflater = ViewSponsorsListNew.this.getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.sponsors.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so the page can be inserted at index 0 below and returned
            // as the key object that isViewFromObject matches.
            View imageLayout = this.inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            TextView sponserName = (TextView) imageLayout.findViewById(R.id.txtSponsorName);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            String url = this.sponsors.get(position).imageUrl;
            sponserName.setText(this.sponsors.get(position).name);
            // Each time a page is built the gallery is moved to selectedPosition, keeping the
            // strip aligned with the pager.
            ViewSponsorsListNew.this.gallery.setSelection(ViewSponsorsListNew.this.selectedPosition);
            ViewSponsorsListNew.this.imageLoader.displayImage(url, new ImageViewAware(imageView), ViewSponsorsListNew.this.pagerOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The FailReason type is mapped to a localized string resource, and that
                    // message is shown as a short toast before the spinner is hidden.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = ViewSponsorsListNew.this.getResources().getString(R.string.io_error);
                            break;
                        case DECODING_ERROR:
                            message = ViewSponsorsListNew.this.getResources().getString(R.string.image_cannot_be_decoded);
                            break;
                        case NETWORK_DENIED:
                            message = ViewSponsorsListNew.this.getResources().getString(R.string.downloads_are_denied);
                            break;
                        case OUT_OF_MEMORY:
                            message = ViewSponsorsListNew.this.getResources().getString(R.string.out_of_memory);
                            break;
                        case UNKNOWN:
                            message = ViewSponsorsListNew.this.getResources().getString(R.string.unknown_error);
                            break;
                    }
                    Toast.makeText(ViewSponsorsListNew.this, message, Toast.LENGTH_SHORT).show();
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            }, null);

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, so the object returned from instantiateItem
            // is that view.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null stores no pager state, so nothing is restored after a configuration
            // change or process restart.
            return null;
        }

    }

    /**
     * Handles single taps on the pager by recording a click for the sponsor currently on screen.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // selectedPosition tracks the visible page through onPageSelected and gallery clicks,
            // so the tap counts for the sponsor on screen. With no sponsors there is none to count.
            if (sponsors.isEmpty()) {
                return super.onSingleTapUp(event);
            }
            // The sponsor id and image path for the current position are passed to
            // SponsorClickTask, which runs on its own thread so the tap handler returns at once.
            String sponsorId = sponsors.get(selectedPosition).sponsorId;
            String sponsorImageId = sponsors.get(selectedPosition).imagePath;
            System.out.println("robin call on click");
            // A fresh blocking dialog is shown for each tap, before the click task starts.
            showProgress();
            Thread myThread2 = new Thread(new SponsorClickTask(ViewSponsorsListNew.this, sponsorId, sponsorImageId));
            myThread2.start();
            return super.onSingleTapUp(event);
        }
    }
}
