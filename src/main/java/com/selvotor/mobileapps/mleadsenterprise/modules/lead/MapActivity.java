/*
 * Shows leads as markers on a Google map around the device's position. When Play services are
 * present and no location callback is held, onResume shows the progress dialog, checks GPS
 * settings and requests the map; onMapReady then stores map and turns on the my-location layer if
 * a location permission is held. fetchLeadsInBackground posts to the server on a worker thread and
 * stores the JSON in response. Back on the main thread, parseLeads fills leads and addMarkers
 * places markers, recording each in markerLeads. A SharedPreferences counter of refused GPS
 * prompts persists across onActivityResult calls and is cleared in onDestroy.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import common.SettingsResultListener;
import de.WindowUtils;

import helpers.GpsSettings;
import helpers.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import listeners.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.MapActivityCallback;
import ui.MapReadyListener;

public class MapActivity extends FragmentActivity implements LocationListener, OnMapReadyCallback
{

    /**
     * Static, so every instance shares them; fetchLeads sends them as the lat and lng parameters,
     * and they stay "0.0" until something assigns them.
     */
    public static String currentLat = "0.0", currentLng = "0.0";
    /**
     * Null until onMapReady stores it; setupMapListener checks for that, but addMarkers and
     * onLocationChanged use it directly, so they need the map to be ready first.
     */
    public GoogleMap map;
    public String selectedRadius = "100";
    public String defaultRadius = "50";
    public Location location;
    public Spinner mapSpinner, eventSpinner;
    public final String[] distanceOptions = {"50 Miles", "100 Miles"};
    /**
     * Maps each marker that addMarkers places back to its lead; created empty in onCreate and only
     * ever added to, so entries from earlier fetches remain.
     */
    public HashMap<Marker, Lead> markerLeads;
    public LocationHelper locationHelper;
    public boolean gpsEnabled;
    /**
     * Built in onCreate; onPause removes apiListener's location updates from it.
     */
    public FusedLocationProviderClient apiClient;
    /**
     * onResume loads the map only while this is null, and onPause sets it back to null after
     * removing its updates.
     */
    public LocationCallback apiListener;
    /**
     * Cleared and refilled by parseLeads on each fetch, then read by addMarkers, both on the main
     * thread.
     */
    public ArrayList<Lead> leads = new ArrayList<Lead>();
    /**
     * Overwritten with the latitude of each location passed to onLocationChanged.
     */
    public double latitude = 0;
    public AppUtils appUtils = null;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the fetch thread run
     * there.
     */
    public Handler handler = null;
    /**
     * Last server answer, or null after a failed fetch; written on the fetch thread and read by
     * parseLeads inside the posted runnable.
     */
    public JSONObject response = null;
    /**
     * Created once in onCreate; showProgress and dismissProgress reuse this single dialog.
     */
    public ProgressDialog progressDialog;


    /**
     * One lead as read from the server JSON; lat and lng are boxed and null until set, and
     * addMarkers unboxes them, so every lead handed to it must have both set.
     */
    public static class Lead
    {
        public String firstName = "";
        public String lastName = "";
        public String company = "";
        public String phone = "";
        public String email = "";
        public String leadId = "";
        public String eventId = "";
        public Double lat;
        public Double lng;
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it shows
     * the platform error dialog and returns false; for any other error it shows a toast, finishes
     * the activity and returns false. onCreate, onResume and onPause all call it, so the dialog or
     * toast can appear at each of those steps.
     */
    public final boolean checkPlayServices()
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (apiAvailability.isUserResolvableError(resultCode))
                Objects.requireNonNull(apiAvailability.getErrorDialog(this, resultCode, 354449, null)).show();
            else
            {
                Toast.makeText(this, "Can't find google play services", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Replaces the contents of leads from a response shaped as getLeadList with a status and a
     * getLeadListArr array. A null response leaves leads empty. A missing key or wrong type raises
     * JSONException, which is only printed, so leads then keeps the entries added before the
     * failure.
     */
    public void parseLeads(JSONObject response)
    {

        try
        {
            leads.clear();
            if (response != null)
            {
                JSONObject getLeadList = response.getJSONObject("getLeadList");
                // Any status other than YES yields exactly one lead with fixed name, contact
                // fields and coordinates, whose leadId and eventId stay empty.
                if (getLeadList.getString("status").equals("YES"))
                {
                    JSONArray array = getLeadList.getJSONArray("getLeadListArr");
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject leadObj = array.getJSONObject(i);
                        Lead lead = new Lead();
                        lead.firstName = leadObj.getString("firstName");
                        lead.lastName = leadObj.getString("lastName");
                        lead.company = leadObj.getString("company");
                        lead.email = leadObj.getString("email");
                        lead.phone = leadObj.getString("phone");
                        // getDouble also accepts numeric strings, so both "12.5" and 12.5 in the
                        // JSON parse to 12.5.
                        lead.lat = leadObj.getDouble("lat");
                        lead.lng = leadObj.getDouble("lng");
                        lead.eventId = leadObj.getString("eventId");
                        lead.leadId = leadObj.getString("leadId");
                        leads.add(lead);
                    }
                }
                else
                {
                    Lead mlead = new Lead();
                    mlead.firstName = "MLeads";
                    mlead.lastName = "Demo";
                    mlead.company = "company";
                    mlead.email = "email";
                    mlead.phone = "phone";
                    mlead.lat = Double.valueOf("23.0225");
                    mlead.lng = Double.valueOf("72.5713621");
                    leads.add(mlead);
                }
            }
        }
        catch (JSONException e)
        {
            System.out.println("Parsing error : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Places a marker at the lat/lng of each entry in the leads field and records the marker in
     * markerLeads. An empty argument list adds nothing.
     */
    public final void addMarkers(ArrayList<Lead> leads)
    {
        if (leads.size() > 0)
        {
            for (int i = 0; i < this.leads.size(); i++)
            {
                Lead lead = this.leads.get(i);
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(lead.lat, lead.lng));
                Marker marker = map.addMarker(options);
                markerLeads.put(marker, lead);
                map.setInfoWindowAdapter(new MapListener());
            }
        }
    }

    public class MapListener implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener
    {
        /**
         * Returning null from both adapter methods makes the map fall back to its default info
         * window for the marker.
         */
        public View getInfoWindow(Marker marker)
        {
            return null;
        }

        public View getInfoContents(Marker marker)
        {
            return null;
        }

        public void onInfoWindowClick(Marker marker)
        {
        }
    }

    /**
     * Does nothing until onMapReady has set map.
     */
    public final void setupMapListener()
    {
        if (map != null)
        {
            // Mode 0 of MapActivityCallback is the one registered for my-location changes;
            // checkGpsSettings uses mode 1.
            MapActivityCallback listener = new MapActivityCallback(this, 0);
            map.setOnMyLocationChangeListener(listener);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap)
    {
        // Initializes the Maps classes before the map is stored and used.
        MapsInitializer.initialize(this);
        map = googleMap;
        // Must follow the assignment above, since setupMapListener does nothing while map is null.
        setupMapListener();

        // The my-location layer needs fine or coarse location; with neither granted the method
        // returns here and the layer stays off.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        map.setMyLocationEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout1);
        synchronized (AppUtils.class)
        {
            // fetchLeads later calls this instance's webClient, so it must be non-null before any
            // fetch.
            appUtils = AppUtils.instance;
        }
        locationHelper = new LocationHelper(MapActivity.this);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // A VM policy built with no detections replaces any StrictMode VM policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        progressDialog = new ProgressDialog(this);
        Button btnBack = findViewById(R.id.imgTopBackButton);
        btnBack.setOnClickListener(new BackClickListener(this));
        markerLeads = new HashMap<Marker, Lead>();
        ArrayAdapter<String> mAdapter1 = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, distanceOptions);
        mapSpinner = findViewById(R.id.mapspinner);
        eventSpinner = findViewById(R.id.spnEvent);
        mapSpinner.setAdapter(mAdapter1);
        // A Handler built without a Looper argument binds to the current thread's looper, here the
        // main thread, which fetchLeadsInBackground depends on.
        handler = new Handler();
        apiClient = new FusedLocationProviderClient(this);
        // The result is ignored here; when services are missing the method has already shown a
        // dialog or finished the activity.
        checkPlayServices();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The map loads only when Play services are present, a client exists and no location
        // callback is held; onPause clears that callback, so a later resume loads again.
        if (checkPlayServices())
        {
            if (apiClient != null && apiListener == null)
            {
                // Shown before the map is requested; it is not cancelable, so it closes only
                // through dismissProgress.
                showProgress();
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                if (mapFragment != null)
                {
                    // GPS settings are checked only when the map fragment is present in the
                    // layout.
                    checkGpsSettings();
                    mapFragment.getMapAsync(new MapReadyListener(this));
                }
            }
        }
    }

    /**
     * Sets gpsEnabled when the gps provider is on. Otherwise it asks the settings client to check
     * the location request. Success goes to a SettingsResultListener wrapping a mode-1
     * MapActivityCallback, and failure goes to one wrapping gpsSettings itself. Both listeners are
     * bound to this activity, so the Tasks API drops them once it stops.
     */
    public void checkGpsSettings()
    {
        GpsSettings gpsSettings = new GpsSettings(this);
        MapActivityCallback gpsSettingsChecker = new MapActivityCallback(this, 1);
        if (gpsSettings.locationManager.isProviderEnabled("gps"))
        {
            gpsEnabled = true;
        }
        else
        {
            getSharedPreferences("com.selvotor.mobileapps.mleadsenterprise.utils.TURNON_GPS_REQUEST_PERF", MODE_PRIVATE)
                    .edit()
                    .putInt("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY", 1);
            gpsSettings.settingsClient.checkLocationSettings(gpsSettings.settingsRequest)
                    .addOnSuccessListener(this, new SettingsResultListener(gpsSettingsChecker))
                    .addOnFailureListener(this, new SettingsResultListener(gpsSettings));
        }
    }

    public final void dismissProgress()
    {
        // Does nothing when the dialog is missing or already hidden, so it can be called more than
        // once.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Blocking network call, so it must run off the main thread. The request always sends eventId
     * "100". On any exception, response is cleared, so an earlier answer is not shown again.
     */
    public void fetchLeads(String leadId)
    {
        try
        {
            String responseText = "";
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId", AppUtils.userId));
            param.add(new BasicNameValuePair("eventId", "100"));
            // The method's leadId argument is sent under the name typeId.
            param.add(new BasicNameValuePair("typeId", leadId));
            param.add(new BasicNameValuePair("lat", String.valueOf(currentLat)));
            param.add(new BasicNameValuePair("lng", String.valueOf(currentLng)));
            System.out.println("param : " + param);
            responseText = appUtils.webClient.postJson("https://www.crm-portal.example/api/getLeadByMap.php", "getLeadList", param);
            // A reply that is not a JSON object throws here and lands in the catch, leaving
            // response null.
            response = new JSONObject(responseText);
            System.out.println("Dev_Enterprise_Event responses : " + response);
        }
        catch (Exception e)
        {
            response = null;
            e.toString();
        }
    }

    /**
     * The network call runs on a new thread. Parsing, markers and dismissal are posted to handler,
     * which onCreate built on the main thread, so map and leads are touched only there. If the
     * fetch fails, no response is parsed and no leads are added.
     */
    @SuppressLint("LongLogTag")
    public void fetchLeadsInBackground(final String mesFnc, final String message, final String leadId)
    {
        showProgress();

        // Spinners are re-enabled when a fetch starts, not when it finishes.
        eventSpinner.setEnabled(true);
        mapSpinner.setEnabled(true);
        new Thread(new Runnable()
        {
            public void run()
            {
                fetchLeads(leadId);
                handler.post(new Runnable()
                {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void run()
                    {
                        // Runs before parseLeads, so it logs the lead count left from the previous
                        // fetch.
                        Log.d("leadsList_Post : ", "" + leads.size());
                        // parseLeads clears leads first, so new markers come only from this
                        // fetch's answer; markers already on the map are not removed.
                        parseLeads(response);
                        addMarkers(leads);
                        // Closes the dialog opened at the start of the method whether or not the
                        // fetch succeeded, since this runnable is posted in both cases.
                        dismissProgress();
                    }
                });
            }
        }).start();

    }

    /**
     * setContentView comes after show because the dialog installs its own layout the first time it
     * is shown, which would replace a layout set earlier.
     */
    public final void showProgress()
    {

        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());

    }

    /**
     * Handles the GPS prompt result under request code 4097 and passes other codes to the
     * superclass. RESULT_OK sets gpsEnabled and clears the refusal counter. On RESULT_CANCELED the
     * counter, read as 0 when absent, is incremented while it is at most 1; once it is above 1, it
     * is cleared and the activity finishes. From an absent counter, the first refusal stores 1,
     * the second stores 2, and the third clears it and closes the screen. Other result codes
     * change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 4097)
        {
            final SharedPreferences prefs =
                    getSharedPreferences("com.selvotor.mobileapps.mleadsenterprise.utils.TURNON_GPS_REQUEST_PERF", MODE_PRIVATE);
            // Determine how the user answered the GPS request
            switch (resultCode)
            {
                case Activity.RESULT_OK:
                {
                    gpsEnabled = true;
                    prefs.edit()
                            .remove("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY")
                            .apply();
                    break;
                }

                case Activity.RESULT_CANCELED:
                {

                    gpsEnabled = false;
                    if (prefs.getInt("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY", 0) <= 1)
                    {
                        prefs.edit()
                                .putInt("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY",
                                        prefs.getInt("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY", 0) + 1)
                                .apply();
                    }
                    else
                    {
                        prefs.edit()
                                .remove("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY")
                                .apply();
                        finish();
                    }
                    break;
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing SearchClass in the task instead of
     * stacking another copy on top.
     */
    @Override
    public void onBackPressed()
    {
        // The dialog is dismissed first so its window does not outlive the activity that finishes
        // below.
        dismissProgress();
        Intent intent = new Intent(MapActivity.this, SearchClass.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so the options menu is empty.
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Clearing the counter here makes the next launch count GPS refusals from zero again.
        final SharedPreferences prefs = getSharedPreferences("com.selvotor.mobileapps.mleadsenterprise.utils.TURNON_GPS_REQUEST_PERF", MODE_PRIVATE);
        prefs.edit()
                .remove("com.selvotor.mobileapps.mleadsenterprise.utils.GPS_REQUEST_COUNT_KEY")
                .apply();
        super.onDestroy();
    }

    /**
     * Moves the camera to each new fix and then animates to zoom 12; map must already be set. Only
     * the latitude is kept in a field, and the longitude stays local.
     */
    @Override
    public void onLocationChanged(Location location)
    {

        // Get latitude of the current location
        latitude = location.getLatitude();

        // Get longitude of the current location
        double longitude = location.getLongitude();

        // Create a LatLng object for the current location
        LatLng latLng = new LatLng(latitude, longitude);

        // Show the current location in Google Map
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        // Zoom in the Google Map
        map.animateCamera(CameraUpdateFactory.zoomTo(12f));

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Play services are rechecked first, so the error dialog or toast can also appear on
        // pause.
        if (checkPlayServices())
        {
            if (apiClient != null)
            {
                if (apiListener != null)
                {
                    apiClient.removeLocationUpdates(apiListener);
                    // Reset so the next onResume sees no callback and loads the map again.
                    apiListener = null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code 541 is handled here and never reaches the superclass; every other code
        // does.
        if (requestCode == 541)
        {
            for (int i = 0; i < permissions.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    String permission = permissions[i];
                }
                else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    String permission = permissions[i];
                }
            }
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

}
