/*
 * Detects a physical bump through the accelerometer and, once the device has a GPS fix, starts a
 * search for another user at that moment. onCreate and onResume start a background wait for a
 * location, guarded by a two-minute timer, while a loading dialog covers the screen. The sensor
 * listener is registered in onResume and removed in onPause; it high-pass filters each axis and
 * fires when any axis jumps past the threshold. The static flags locationFound and bumpDetected
 * are shared between the UI thread, the waiting thread and the timer. sendBumpData posts the
 * user's profile fields and coordinates as a form through postRequest and keeps the parsed reply
 * in myResponseObj.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import de.WindowUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import helpers.LocationTracker;
import helpers.OtherUserSearchTask;

public class BumpTestNew extends Activity {
	public SensorManager sensorManager = null;
	public Timer locationTimer = null;
	/**
	 * Last high-pass output for Y and Z, copied in before each update so the per-axis change can
	 * be measured; X uses a local variable for the same purpose.
	 */
	public float previousY = 0;
	public float previousZ = 0;
	/**
	 * Weight of the newest reading in the low-pass part of the filter; 0.1 means 90 percent comes
	 * from the previous filtered value.
	 */
	public float smoothingFactor = 0.1f;
	/**
	 * Change in filtered value, in readings divided by 10, that a single axis must exceed to count
	 * as a bump; 2 here matches a raw jump of 20.
	 */
	public float bumpThreshold = 2;
	public Handler handler = null;
	public static float filteredX;
	public static float filteredY;
	public static float filteredZ;
	public LocationTracker locationTracker;
	public String latitude,longitude;
	/**
	 * Read in the waiting thread's spin loop and written by the timer callback on the UI thread;
	 * volatile so the loop sees that write.
	 */
	public static volatile boolean locationFound;
	/**
	 * Latch that lets one bump start at most one search until something resets it; being static,
	 * it outlives the activity.
	 */
	public static boolean bumpDetected=true;
	public JSONObject myResponseObj;
	public ProgressDialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bumpmain);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		handler = new Handler();
		
		
		// Both flags are static, so they are reset here before any thread or listener of this
		// screen reads them.
		locationFound=false;
		bumpDetected = false;
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		
		try {
			locationTracker = new LocationTracker(BumpTestNew.this);

			// With GPS on, the wait thread starts at once and the current coordinates are read;
			// otherwise the user is asked to enable GPS, and onResume retries when they come back.
			if (locationTracker.gpsEnabled) {
				startLocationSearch();
				latitude = String.valueOf(locationTracker.getLatitude());
				longitude = String.valueOf(locationTracker.getLongitude());
				System.out.println("Lat: " + latitude + ",   Longitude : "
						+ longitude);
			} else {
				System.out.println("Else not gps open");
				locationTracker.promptEnableGps();
				System.out.println("=========");
			}

		} catch (Exception e) {
			e.toString();
		}
	

		ImageView backButton = (ImageView) findViewById(R.id.imageView1);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	/**
	 * Takes the activity as an argument so the timer callback and the wait thread can both call
	 * it; the isShowing check makes a second call do nothing.
	 */
	public static void dismissLoadingDialog(BumpTestNew bumpTestNew) {
		if(bumpTestNew.loadingDialog!=null && bumpTestNew.loadingDialog.isShowing()) {
			bumpTestNew.loadingDialog.dismiss();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("On Resume Call");
		// Only when no location has been settled and GPS was off: getLocation is called again and
		// gpsEnabled is rechecked, so returning from the GPS prompt can start the search.
		if(!locationFound) {
			if(!locationTracker.gpsEnabled) {
				locationTracker.getLocation();
				System.out.println("------");
				
				if (locationTracker.gpsEnabled) {
					System.out.println("Inner if called..");
					startLocationSearch();
					latitude = String.valueOf(locationTracker.getLatitude());
					longitude = String.valueOf(locationTracker.getLongitude());
					System.out.println("Lat: " + latitude + ",   Longitude : "
							+ longitude);
					
				} 
			}
		}
		
		// Delay 0 is SENSOR_DELAY_FASTEST; registering here and unregistering in onPause keeps the
		// listener active only while the screen is in front.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
	}
	/**
	 * Shows the loading dialog, then waits on a new thread until locationFound turns true and
	 * closes the dialog; a timer gives up after 120000 ms (2 × 60 × 1000).
	 */
	public void startLocationSearch() {
		try {
			String action_text = getResources().getString(R.string.searching_for_gps);
			showLoadingDialog();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						//check if cached location is stale
						if(isLocationStale()) {
							locationFound = true;
							bumpDetected = false;
						}
						// Give up after two minutes without a location
						final Timer searchTimer = new Timer();
						locationTimer = searchTimer;
						locationTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								BumpTestNew.this.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										// The timer acts only if nothing set locationFound first;
										// setting it here is also what releases the spin loop in
										// the waiting thread.
										if(!locationFound) {
											locationTimer.cancel();
											locationTimer = null;
											locationFound = true;
											Toast.makeText(BumpTestNew.this, "Still Location not Found. Please try again.", Toast.LENGTH_SHORT).show();
											dismissLoadingDialog(BumpTestNew.this);
										}
									}
								});
							}
						}, (2)*60*1000);
						
						//Wait for GPS location
						while (!locationFound) { }
						// Stops the pending two-minute timer when the loop ended before it fired.
						searchTimer.cancel();
						
						
						dismissLoadingDialog(BumpTestNew.this);
						
					} catch (Exception e) {
						dismissLoadingDialog(BumpTestNew.this);
						e.toString();
						
					}
				}
			});
			t.start();
		}catch(Exception e) {
			e.toString();
		}
			
		
	}

	// Method to check if cached location is stale based on device time
	//return TRUE if location is stale
	//return FAlSE if location is not stale
	public boolean isLocationStale() {
		// Compares device time with the fix time, allowing 300000 ms (five minutes): a fix taken
		// six minutes ago gives delta 360000 and returns true, while a fix dated more than five
		// minutes in the future only logs and falls through to false, as does a missing fix.
		if(locationTracker.getLocation() != null) {
			Date now = new Date();
			long delta = now.getTime() - locationTracker.getLocation().getTime();
			int marginError = 5*60*1000;
			System.out.println("TIME DELTA : " + delta);
			boolean timeCorrect = delta < -1*marginError ? true : false;

			// Check if the time on the device is correct
			if(delta > marginError) {
				System.out.println("return TRUE");
				return true;

			} else if (timeCorrect) {
				System.out.println("return FALSE");
			} 
		}
		return false;
	}

	/**
	 * Shows the dialog before replacing its content with the custom layout, and returns the same
	 * instance created in onCreate.
	 */
	public ProgressDialog showLoadingDialog() {
		loadingDialog.show();
		loadingDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0,loadingDialog.getWindow());
		return loadingDialog;
	}
	@Override
	public void onPause() {
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	public final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			long actualTime = System.currentTimeMillis();

			float valueX = event.values[0];
			float valueY = event.values[1];
			float valueZ = event.values[2];
			valueX /= 10;
			valueY /= 10;
			valueZ /= 10;

			// Previous values to compare against
			float lastFilteredX = filteredX;
			// The previous outputs are saved before the filter overwrites the static fields, since
			// each delta needs both the old and the new value.
			previousY = filteredY;
			previousZ = filteredZ;

			// High pass filter: value minus its low pass
			filteredX = valueX - (filteredX * (1.0f - smoothingFactor) + valueX * smoothingFactor);
			filteredY = valueY - (filteredY * (1.0f - smoothingFactor) + valueY * smoothingFactor);
			filteredZ = valueZ - (filteredZ * (1.0f - smoothingFactor) + valueZ * smoothingFactor);

			// Calculate change along each axis (delta) and compare to threshold				
			float deltaX = Math.abs(filteredX - lastFilteredX);
			float deltaY = Math.abs(filteredY - previousY);
			float deltaZ = Math.abs(filteredZ - previousZ);

			// One axis past the threshold is enough; the bumpDetected latch then stops repeat
			// firings while a search is running.
			if(deltaX > bumpThreshold || deltaY > bumpThreshold || deltaZ > bumpThreshold) {
				System.out.println("ISBump Detect : "+bumpDetected+" ,  Bump Detect");
				if(!bumpDetected)	
				{
					bumpDetected = true;
					// A zero latitude or longitude is taken as no fix yet, so the latch is
					// reopened and the next bump can try again.
					if (locationTracker.getLatitude() == 0 || locationTracker.getLongitude() == 0) {
						bumpDetected = false;
					} else {
						System.out.println("Bump Detect : ");
						((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
						try {
							String action_text = getResources().getString(R.string.wait_searching_other_user);
							showLoadingDialog();
							// The search runs on its own thread with the activity passed in, so
							// its work stays off the sensor callback.
							new Thread(new OtherUserSearchTask(BumpTestNew.this)).start();
						} catch (Exception e) {
							e.toString();
						}
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};

	/**
	 * Reads fresh coordinates when GPS is on, otherwise keeps the last latitude and longitude
	 * strings, then posts them with a JSON object of profile fields. It returns false on every
	 * path; the reply is kept in myResponseObj, and any exception reopens the bumpDetected latch.
	 */
	public boolean sendBumpData()
	{
		
		try {

			if (locationTracker.gpsEnabled) {
				latitude = String.valueOf(locationTracker.getLatitude());
				longitude = String.valueOf(locationTracker.getLongitude());
				System.out.println("Lat: " + latitude + ",   Longitude : "
						+ longitude);
			} else {
				System.out.println("Else not gps open");
			}
			
			
			JSONObject jobData  = new JSONObject();
			jobData.put("first_name", AppConstants.firstName);
			jobData.put("email_id", AppConstants.userEmail);
			// Each optional field is sent as an empty string when null or empty, so its key
			// appears in the payload.
			if(AppConstants.phoneNo == null || AppConstants.phoneNo.equals(""))
				jobData.put("phone_no", "");
			else	
				jobData.put("phone_no", AppConstants.phoneNo);
			
			if(AppConstants.lastName == null || AppConstants.lastName.equals(""))
				jobData.put("lastName", "");
			else	
				jobData.put("lastName", AppConstants.lastName);
			
			if(AppConstants.jobTitle == null || AppConstants.jobTitle.equals(""))
				jobData.put("jobTitle", "");
			else	
				jobData.put("jobTitle", AppConstants.jobTitle);
			
			if(AppConstants.company == null || AppConstants.company.equals(""))
				jobData.put("company", "");
			else	
				jobData.put("company", AppConstants.company);
			
			if(AppConstants.otherPhone == null || AppConstants.otherPhone.equals(""))
				jobData.put("other_phone", "");
			else	
				jobData.put("other_phone", AppConstants.otherPhone);
			
			if(AppConstants.phoneExt == null || AppConstants.phoneExt.equals(""))
				jobData.put("phone_ext", "");
			else	
				jobData.put("phone_ext", AppConstants.phoneExt);
			
			if(AppConstants.street == null || AppConstants.street.equals(""))
				jobData.put("street", "");
			else	
				jobData.put("street", AppConstants.street);
			
			if(AppConstants.city == null || AppConstants.city.equals(""))
				jobData.put("city", "");
			else	
				jobData.put("city", AppConstants.city);
				
			if(AppConstants.state == null || AppConstants.state.equals(""))
				jobData.put("state", "");
			else	
				jobData.put("state", AppConstants.state);
			
			if(AppConstants.country == null || AppConstants.country.equals(""))
				jobData.put("country", "");
			else	
				jobData.put("country", AppConstants.country);
			
			if(AppConstants.zipCode == null || AppConstants.zipCode.equals(""))
				jobData.put("zipCode", "");
			else	
				jobData.put("zipCode", AppConstants.zipCode);
			
			System.out.println("Data Value : "+jobData);
						
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("longitude",longitude));
			postParameters.add(new BasicNameValuePair("latitude", latitude));
			postParameters.add(new BasicNameValuePair("user_id", AppUtils.userId));
			postParameters.add(new BasicNameValuePair("data", jobData.toString()));
			String response = postRequest("https://server.example/api/getBumpData.php","",postParameters);
			// postRequest returns an empty string on failure, which makes this constructor throw
			// and sends control to the catch below.
			myResponseObj = new JSONObject(response);
			System.out.println("Response : "+myResponseObj.toString());
			
		} catch (Exception e) {
			bumpDetected = false;
			e.toString();
		}
		return false;
		
	}
	
	/** Posts the parameters as a form and returns the response body, or an empty string */ 
	public String postRequest(String url, String StringRequest, ArrayList<NameValuePair> params) 
	{		
		System.out.println("URL Call : "+url+"  ,  "+StringRequest+"  ,  "+params);
		String result = null; 
		HttpClient httpclient = null; 

		// Copies the caller's list so the request entity is built from a list of its own.
		ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		httpParams.addAll(params);
		
		
		try
		{
			httpParams.toString();

			httpclient = new DefaultHttpClient(); 

			HttpPost httppost = new HttpPost(url); 

			httppost.setEntity(new UrlEncodedFormEntity(httpParams)); 

			HttpResponse response = httpclient.execute(httppost); 
			result = EntityUtils.toString(response.getEntity()); 
			System.out.println("Responce : "+result);

		} 
		catch (Exception ex) { 

			ex.toString(); 
			// A failed request yields an empty body rather than null, so the check below returns
			// an empty string.
			result = "";
		} 
		finally { 
			// Shutting down the connection manager releases the client's connections whether the
			// request succeeded or not.
			httpclient.getConnectionManager().shutdown(); 
		} 

		// A null body or the literal text null, in any case, also becomes an empty string, so
		// callers get a non-null result.
		if( result != null && !result.equalsIgnoreCase("null")) { 
			System.out.println("else Response : "+result);
			return result;
		} 
		System.out.println("gtm : get null in response");
		return "";
	} 

}
