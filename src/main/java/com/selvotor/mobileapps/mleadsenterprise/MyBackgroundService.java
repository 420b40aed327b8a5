package com.selvotor.mobileapps.mleadsenterprise;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.PublishOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import callbacks.BleScanRestartTask;
import callbacks.NearbySubscribeCallback;

import ee.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that, once started with an intent, goes to the foreground with a
 * notification. It schedules BleScanRestartTask every two minutes, subscribes messageListener to
 * Nearby Messages, and registers a screen-off receiver that starts the service again. onCreate
 * loads the current user's details from the server into lastUserDetail and builds messageListener,
 * which parses each received message as JSON into AppConstants.otherUserId and foundUserName.
 * scanCallback publishes the names of scanned Bluetooth devices as Nearby messages and remembers
 * the last one. onDestroy undoes the start-up work: it unregisters the receiver, cancels the
 * timer, unpublishes, unsubscribes and leaves the foreground.
 */
public class MyBackgroundService extends Service {
    /**
     * Stays null on a device with no Bluetooth adapter.
     */
    public BluetoothLeScanner leScanner;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Most recent message published by scanCallback, kept so onDestroy can unpublish it; each new
     * scan result overwrites it.
     */
    public Message lastMessage;
    public MessageListener messageListener;
    /**
     * Created in the constructor, registered in onStartCommand and unregistered in onDestroy.
     */
    public BroadcastReceiver screenOffReceiver;
    /**
     * Each onStartCommand cancels the previous timer before creating a new one, so only one
     * schedule is live at a time.
     */
    private java.util.Timer leadTimer;

    /**
     * Built once when the class loads and used for every subscribe call.
     */
    public static final Strategy scanSettings;

    // Nearby strategy with a TTL of 10 seconds
    static {
        Preconditions.checkArgument(true,
                "mTtlSeconds(%d) must either be TTL_SECONDS_INFINITE, or it must be between 1 and TTL_SECONDS_MAX(%d) inclusive",
                10, 86400);
        scanSettings = new Strategy(2, 0, 10, 0, false, -1, 3, 0);
    }

    /**
     * Full JSON text of the user-detail response; stays "" when offline or when the request or
     * parsing fails.
     */
    public String lastUserDetail = "";
    public AppUtils appUtils = null;
    /**
     * Last received Nearby message parsed as JSON; each parsable message replaces it.
     */
    public JSONObject foundMessageJson = null;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Reading the adapter name needs BLUETOOTH_CONNECT on newer Android versions, so the
        // permission is checked first.
        if (bluetoothAdapter != null && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            bluetoothAdapter.getName();
        }
        // Uses the field, not the local copy, so leScanner is set only when an adapter exists.
        if (this.bluetoothAdapter != null) {
            leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        }

        appUtils = ((AppUtils) getApplication());
        new Handler();


        JSONObject jsonObject = null;
        try {
            AppUtils.userId = appUtils.getCurrentUserId();
            String url = "https://www.portal.example/api/9.7.22/getUserDetail.php";
            String webData_userDetail_tab = "userDetail";
            List<NameValuePair> nameValuePair;
            nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("userId", AppUtils.userId));

            // When offline, jsonObject stays null and the user-detail parsing below is skipped.
            if (appUtils.isNetworkAvailable()) {

                String webData = appUtils.webClient.postJson(url, webData_userDetail_tab,
                        nameValuePair);
                jsonObject = new JSONObject(webData);

                appUtils.webClient.postJson(url, webData_userDetail_tab, nameValuePair);
                jsonObject.toString();
                lastUserDetail = jsonObject.toString();
            }


        } catch (Exception e) {
            // Any network or JSON error is swallowed; jsonObject is then null, or set if parsing
            // succeeded before a later step failed.
            e.toString();
        }

        // Expects {"userDetail":{"userInfoArr":{...}}}; a missing level at any point gives null
        // and skips the block.
        JSONObject userdetailobjects = jsonObject != null ? jsonObject.optJSONObject("userDetail") : null;

        if (userdetailobjects != null) {

            final JSONObject userInfoArr = userdetailobjects.optJSONObject("userInfoArr");

            try {
                // Throws NullPointerException when "userInfoArr" is absent, which the catch below
                // absorbs.
                Objects.requireNonNull(userInfoArr);
                userInfoArr.optString("firstName");
                userInfoArr.optString("email");
                userInfoArr.optString("lastName");
                userInfoArr.optString("companyName");
                userInfoArr.optString("phoneNumber");
                userInfoArr.optString("address");
                userInfoArr.optString("city");
                userInfoArr.optString("state");
                userInfoArr.optString("country");
                userInfoArr.optString("zipCode");
            } catch (Exception ignored) {
                ignored.toString();
            }

        }



        // Built here because Android always calls onCreate before onStartCommand, which subscribes
        // this listener.
        messageListener =
                new MessageListener() {

                    @Override
                    public void onFound(Message message) {
                        new String(message.getContent());
                        // new String(byte[]) decodes with the platform default charset, the same
                        // one getBytes uses when scanCallback publishes.
                        String messageText = new String(message.getContent());
                        PackageManager pm = getPackageManager();
                        try {
                             // Looks the message text up as an installed package name; a
                             // NameNotFoundException just means it is not one.
                             pm.getPackageInfo(messageText, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            // The message text is not an installed package
                        }


                        // Both values are cleared first, so a message that is not valid JSON
                        // leaves them empty rather than holding the previous peer's values.
                        AppConstants.otherUserId = "";


                        AppConstants.foundUserName = "";
                        new String(message.getContent());

                        System.out.println(new String(message.getContent()).getClass().getSimpleName());

                        try {
                            // A plain device name published by scanCallback, such as Speaker, is
                            // not JSON and throws here, so both values stay "".
                            foundMessageJson = new JSONObject(new String(message.getContent()));
                            System.out.println("This is a onfound message converted into a jsonObject" + foundMessageJson);

                            JSONObject keyValueObj1 = foundMessageJson.optJSONObject("userDetail");

                            System.out.println(keyValueObj1);

                            if (keyValueObj1 != null) {
                                JSONObject userInfoArr1 = keyValueObj1.optJSONObject("userInfoArr");

                                System.out.println(userInfoArr1);

                                // getString throws JSONException for a missing key while optString
                                // returns "". For example, a message with userId and firstName but
                                // no "jobtitle" sets both values and then jumps to the catch at
                                // the jobtitle line.
                                AppConstants.otherUserId = userInfoArr1.getString("userId");
                                AppConstants.foundUserName = userInfoArr1.optString("firstName");
                                userInfoArr1.getString("lastName");
                                userInfoArr1.getString("jobtitle");
                                userInfoArr1.getString("email");
                                userInfoArr1.getString("companyName");
                                userInfoArr1.getString("phoneNumber");
                                userInfoArr1.getString("other_phone");
                                userInfoArr1.getString("phone_ext");
                                userInfoArr1.getString("address");
                                userInfoArr1.getString("city");
                                userInfoArr1.getString("state");
                                userInfoArr1.getString("country");
                                userInfoArr1.getString("zipCode");


                                System.out.println("other lastname" + AppConstants.otherLastName);
                                System.out.println(AppConstants.otherUserId);
                                System.out.println("other firstname"+AppConstants.otherFirstName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onLost(Message message) {
                        new String(message.getContent());

                    }


                };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the screen off receiver to prevent any memory leaks


        try {
            // Throws IllegalArgumentException if the receiver was never registered, for example
            // when no start command with a non-null intent was received.
            unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered
        }
        // Cancelling the timer stops further BleScanRestartTask runs; the field is nulled so a
        // later start creates a fresh timer.
        if (leadTimer != null) {
            leadTimer.cancel();
            leadTimer = null;
        }
        if (lastMessage != null) {
            Nearby.getMessagesClient(this).unpublish(lastMessage);
            // Stop the Nearby Messages API from sending any previous Message.
            lastMessage = null;
        }
        // Must be the same listener instance that onStartCommand subscribed for the unsubscribe to
        // match.
        Nearby.getMessagesClient(this).unsubscribe(messageListener);
        lastMessage = null;

        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, in which case none of the foreground,
        // timer, subscribe or receiver set-up below runs.
        if (intent != null) {
            // foreground service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel_id";
                CharSequence channelName = "Channel Name";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            // Uses the same channel id as created above, so on Android O and later the
            // notification lands in that channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id");
            builder.setContentTitle("Foreground Service");
            builder.setContentText("Scanning for nearby Bluetooth devices...");
            builder.setSmallIcon(R.mipmap.ic_launcher);

            startForeground(1, builder.build());
            // Stops the schedule from a previous start command so runs do not pile up.
            if (leadTimer != null) {
                leadTimer.cancel();
            }
            leadTimer = new java.util.Timer();
            // The first run starts immediately (delay 0), then every 120 × 1000 = 120000 ms, on
            // the timer's own thread.
            leadTimer.scheduleAtFixedRate(
                    new BleScanRestartTask(this), 0,
                    120 * 1000
            );

            // Subscribe to newly found messages.
            SubscribeOptions getOptions = new SubscribeOptions(scanSettings, MessageFilter.INCLUDE_ALL_MY_TYPES, new NearbySubscribeCallback(this));

            // Every start command with an intent subscribes again using the shared listener and
            // scanSettings.
            Nearby.getMessagesClient(this).subscribe(messageListener, getOptions);

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter); // Register screen off receiver


        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * BLE scan results are handled here; the name is read only with BLUETOOTH_CONNECT granted, and
     * only named devices are published.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (ContextCompat.checkSelfPermission(MyBackgroundService.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (result.getDevice().getName() != null) {
                if (ContextCompat.checkSelfPermission(MyBackgroundService.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String name = result.getDevice().getName();
                if (name != null) {
                    // Publish the device name as a Nearby message
                    lastMessage = new Message(name.getBytes());
                    MessagesClient client = Nearby.getMessagesClient(MyBackgroundService.this);
                    Message message = lastMessage;
                    PublishOptions publishOptions = PublishOptions.DEFAULT;
                    Objects.requireNonNull(message, "null reference");
                    Objects.requireNonNull(publishOptions, "null reference");
                    // Publishing runs asynchronously; the success and failure listeners run on the
                    // main thread and do nothing.
                    Task<Void> publishTask = client.publish(message, publishOptions);
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    publishTask.addOnSuccessListener(executor, new OnSuccessListener<Void>() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
                    publishTask.addOnFailureListener(executor, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }

            }
        }


        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Collects the device names from a batch into a local list; a missing permission
            // returns at the first device that is not null, dropping the rest of the batch.
            ArrayList<String> list = new ArrayList<String>();
            for (ScanResult result : results) {
                BluetoothDevice device = result.getDevice();
                if (device != null) {

                    if (ContextCompat.checkSelfPermission(MyBackgroundService.this, Manifest.permission.BLUETOOTH_CONNECT) !=
                            PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    String deviceName = device.getName();

                    if (deviceName != null) {

                        list.add(deviceName);
                    }
                    list.toString();
                    device.getAddress();

                }
            }

        }
    };

    /**
     * The receiver is built in the constructor, so it exists before onStartCommand registers it.
     * On screen off it starts this service again, using startForegroundService on Android O and
     * later, where onStartCommand must then call startForeground, as it does for a non-null
     * intent.
     */
    public MyBackgroundService() {
        new Handler();
        new ArrayList<String>();
        // Initialize the screen off receiver
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent intent1 = new Intent(context, MyBackgroundService.class);

                // Start the foreground service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent1);
                } else {
                    context.startService(intent1);
                }
            }
        }; // End screen off receiver
    }
}
