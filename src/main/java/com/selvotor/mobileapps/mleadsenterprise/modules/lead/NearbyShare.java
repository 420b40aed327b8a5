/*
 * Exchanges the signed-in user's details with nearby devices through the Nearby Messages API.
 * onCreate asks for the Bluetooth permissions and starts a background thread that loads the user's
 * detail as JSON, from the server when the network is up and from the local database otherwise. It
 * also builds the listener that records the id and first name of a user whose detail is received.
 * onStart publishes the current shareData and subscribes, and onStop unpublishes and unsubscribes;
 * the message field, null while nothing is published, tells the loader whether to republish. The
 * exchange button offers to share a link built from both users' ids.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.PublishOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.selvotor.mobileapps.mleadsenterprise.MyBackgroundService;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.DiscoverUser;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ee.AppConstants;

import database.DatabaseHelper;

import dialogs.DialogDismissListener;

import crash.CrashHandler;

import navigation.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.PublishResultListener;
import listeners.SubscribeResultListener;

public class NearbyShare extends Activity {
    public AppUtils appUtils = null;
    public DatabaseHelper localStore = null;
    public JSONObject receivedUserDetail = null;
    public Button topBackButton = null;
    public String shareData = "";
    public String exchangeLink = "";


    /**
     * toSeconds on a value already in seconds returns it unchanged, so messages live for 10
     * seconds.
     */
    private static final int TTL_IN_SECONDS = (int) TimeUnit.SECONDS.toSeconds(10);
    public static final Strategy messageOptions;

    static {
        // The check is given a literal true, so it never throws; its text states the allowed TTL
        // range of 1 to 86400 seconds, which 10 falls inside.
        Preconditions.checkArgument(true,
                "mTtlSeconds(%d) must either be TTL_SECONDS_INFINITE, or it must be between 1 and TTL_SECONDS_MAX(%d) inclusive",
                TTL_IN_SECONDS, 86400);
        // One Strategy is shared by the publish and subscribe options, so both use the same
        // 10-second TTL.
        messageOptions = new Strategy(2, 0, TTL_IN_SECONDS, 0, false, -1, 3, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_nearby_share);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));


        appUtils = (AppUtils) getApplication();
        Handler handler = new Handler();
        appUtils.context = this;
        appUtils.getApplicationContext();
        localStore = new DatabaseHelper(NearbyShare.this);
        topBackButton = (Button) findViewById(R.id.imgTopBackButton);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Request code 100 ties this request to onRequestPermissionsResult; the call does not
        // block, so the rest of onCreate runs before the user answers.
        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 100);
        topBackButton.setOnClickListener(new BackClickListener(this));

        // The user detail is loaded off the UI thread; the toast and the publishing of the loaded
        // detail go back through handler.
        new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObject = null;

                try {
                    //reading the currentuser id
                    AppUtils.userId = appUtils.getCurrentUserId();

                    // request parameters for the user detail lookup
                    ArrayList<NameValuePair> userLoginDetails = new ArrayList<>();
                    userLoginDetails.add(new BasicNameValuePair("userId",
                            AppUtils.userId));

                    // Online, the detail comes from the server; offline, the local database copy
                    // is read. Either way shareData receives the whole response object as text,
                    // which onFound on the receiving device parses for userDetail and userInfoArr.
                    if (appUtils.isNetworkAvailable()) {
                        jsonObject = new JSONObject(appUtils.webClient.postJson("https://www.contacts.example/MLeads9.7.22/getUserDetail.php",
                                        "userDetail",
                                        userLoginDetails)
                        );
                        String userDetailResponse = appUtils.webClient.postJson("https://www.contacts.example/MLeads9.7.22/getUserDetail.php",
                                "userDetail",
                                userLoginDetails);
                        jsonObject.toString();
                        shareData = jsonObject.toString();

                    } else {
                        localStore.open();
                        jsonObject = new JSONObject(localStore.getUserDetail(AppUtils.userId));
                        shareData = jsonObject.toString();
                        jsonObject.toString();
                    }

                } catch (Exception ex) {
                    // A failure skips the rest of the branch, so shareData keeps its earlier
                    // value; the toast goes through handler because this code runs off the UI
                    // thread.
                    ex.toString();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(NearbyShare.this, "Unable to load your user details.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs whether or not loading failed.
                    if (localStore != null) {
                        localStore.close();
                    }
                }
                JSONObject userDetailedJson = jsonObject;
                // The detail is expected nested as userDetail.userInfoArr; when a level is
                // missing, optJSONObject returns null and the extraction is skipped.
                if (userDetailedJson != null) {
                    JSONObject userDetails = userDetailedJson.optJSONObject("userDetail");

                    if (userDetails != null) {
                        final JSONObject user_details = userDetails.optJSONObject("userInfoArr");

                        try {
                            String firstname_me = user_details.optString("firstName");
                            String lastname_me = user_details.optString("lastName");
                            String company_name = user_details.optString("companyName");
                            String emailId = user_details.optString("email");
                            String phone = user_details.optString("phoneNumber");
                            String address_me = user_details.optString("address");
                            String city_me = user_details.optString("city");
                            String State_me = user_details.optString("state");
                            String country_me = user_details.optString("country");
                            String zipCode_me = user_details.optString("zipCode");

                        } catch (Exception ex) {
                            ex.toString();
                        }
                    }
                }
                // Posted to the handler so the republish runs on the main thread after any onStart
                // or onStop that happened meanwhile; if onStop has set message to null, nothing is
                // republished and the next onStart publishes the loaded shareData instead.
                handler.post(new Runnable() {
                    public void run() {
                        // onStart published before the detail was in: while the screen is started,
                        // the loaded detail replaces that message.
                        if (message != null) {
                            Nearby.getMessagesClient(NearbyShare.this).unpublish(message);
                            message = new Message(shareData.getBytes());
                            Nearby.getMessagesClient(NearbyShare.this).publish(message,
                                    new PublishOptions(messageOptions, new PublishResultListener(NearbyShare.this)));
                        }
                    }
                });
            }
        }).start();

        // Built here, before onStart subscribes it; onStart and onStop use this same instance,
        // which unsubscribe needs in order to match the subscription.
        messageListener = new MessageListener() {
            @Override
            public void onFound(Message message) {
                String nsString = new String(message.getContent());
                // Both values are cleared first, so a message that fails to parse never leaves the
                // previous sender in place. Example: a detail without jobtitle sets otherUserId
                // and otherFirstName, then getString throws at jobtitle and the JSONException is
                // caught, so those two stay set; content that is not JSON leaves both empty.
                AppConstants.otherUserId = "";
                AppConstants.otherFirstName = "";
                String messageText = new String(message.getContent());

                System.out.println(new String(message.getContent()).getClass().getSimpleName());
                try {
                    receivedUserDetail = new JSONObject(new String(message.getContent()));
                    System.out.println("This is a onfound message converted into a jsonObject" + receivedUserDetail);
                    JSONObject userDetails = receivedUserDetail.optJSONObject("userDetail");
                    System.out.println(userDetails);

                    if (userDetails != null) {
                        // Unlike the optJSONObject above, getJSONObject and getString throw when a
                        // key is missing, which ends the parse at that field.
                        final JSONObject user_details = userDetails.getJSONObject("userInfoArr");
                        System.out.println(user_details);
                        AppConstants.otherUserId = user_details.getString("userId");
                        AppConstants.otherFirstName = user_details.optString("firstName");
                        String lastName = user_details.getString("lastName");
                        String jobTitlename = user_details.getString("jobtitle");
                        String emailId = user_details.getString("email");
                        String company_name = user_details.getString("companyName");
                        String phone = user_details.getString("phoneNumber");
                        String other_phn = user_details.getString("other_phone");
                        String ext_phn = user_details.getString("phone_ext");
                        String address = user_details.getString("address");
                        String city = user_details.getString("city");
                        String state = user_details.getString("state");
                        String country = user_details.getString("country");
                        String zipcode = user_details.getString("zipCode");
                        System.out.println("other lastname" + AppConstants.otherLastName);
                        System.out.println(AppConstants.otherUserId);
                        System.out.println("other firstname" + AppConstants.otherFirstName);

                    }
                    ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLost(Message message) {
                String lostMessageString = new String(message.getContent());
            }
        };

        exchangeButton = (Button) findViewById(R.id.home_exchange);
        Animation exchangeButtonAnimation = AnimationUtils.loadAnimation(NearbyShare.this, R.anim.bounce);
        exchangeButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                exchangeButton.startAnimation(exchangeButtonAnimation);
                // Confirmation is asked on every tap; the shared link joins AppUtils.userId and
                // the otherUserId last set by onFound, read at the moment Yes is pressed.
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(NearbyShare.this,R.style.AlertDialogCustom));
                alert.setIcon(R.drawable.icon2)
                        .setTitle("Confirmation")
                        .setMessage("Do you want to Share your data?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent shareIntent = new Intent();
                                // ACTION_SEND with text/plain lets the user pick any app that
                                // accepts shared text; the link goes in EXTRA_TEXT.
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Click here to Exchange Lead");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://developer.contacts.example/exchange-lead-data/" + AppUtils.userId + "/" + AppConstants.otherUserId);
                                shareIntent.setType("text/plain");
                                startActivity(shareIntent);
                                String sh = exchangeLink;
                                return;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Declining runs onStop directly, which unpublishes this device's
                                // message and removes the subscription while the screen stays
                                // open.
                                onStop();
                                return;
                            }
                        })
                        .show();
            }
        });

        Animation noneButtonAnimation = AnimationUtils.loadAnimation(NearbyShare.this, R.anim.bounce);
        noneButton = (Button) findViewById(R.id.none);
        noneButton.setOnClickListener(new DialogDismissListener(NearbyShare.this,noneButtonAnimation));
    }

    @Override
    public void onStart() {
        super.onStart();
        // shareData is empty until the loader thread sets it, so a start before loading finishes
        // publishes empty content, which the loader's handler callback later replaces.
        message = new Message(shareData.getBytes());

        MessagesClient mMessagePublishClient = Nearby.getMessagesClient(this);
        PublishOptions publishOptions
                = new PublishOptions(messageOptions, new PublishResultListener(this));
        mMessagePublishClient.publish(message, publishOptions);
        MessagesClient mMessageSubscribeClient = Nearby.getMessagesClient(this);
        SubscribeOptions subscribeOptions
                = new SubscribeOptions(messageOptions, MessageFilter.INCLUDE_ALL_MY_TYPES
                , new SubscribeResultListener(this));
        // INCLUDE_ALL_MY_TYPES restricts the subscription to messages of the types this app
        // publishes.
        mMessageSubscribeClient.subscribe(messageListener, subscribeOptions);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Setting message to null here is what stops a pending loader callback from republishing
        // after the screen has stopped.
        if (message != null) {
            MessagesClient mMessagePublishClient = Nearby.getMessagesClient(this);
            mMessagePublishClient.unpublish(message);
            message = null;
        }
        MessagesClient mMessageSubscribeClient = Nearby.getMessagesClient(this);
        mMessageSubscribeClient.unsubscribe(messageListener);
        message = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first result, for BLUETOOTH_CONNECT, is checked; on grant the discovery
            // screen opens and the background service is started as a foreground service.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(NearbyShare.this, DiscoverUser.class));
                startForegroundService(new Intent(NearbyShare.this, MyBackgroundService.class));
            } else {
                Toast.makeText(NearbyShare.this, "Bluetooth permissions are required to proceed.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public MessageListener messageListener;
    public Button noneButton;
    public Button exchangeButton;
    /**
     * The message currently published: set by onStart, cleared by onStop, and read by the loader
     * callback to decide whether to republish.
     */
    public Message message;

}
