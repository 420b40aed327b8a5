/*
 * Broadcasts the current user's profile JSON to nearby devices through the Nearby Messages API and
 * listens for other users' profiles. onCreate loads the user detail on a background thread into
 * payload, from the server when the network is up and from the local database otherwise; it then,
 * on the UI thread, republishes if a message is already out. onStart publishes and subscribes, and
 * onStop unpublishes and unsubscribes. pendingMessage tracks the message currently published, and
 * active gates the delayed share intent that shareProfile queues on handler. Found messages are
 * parsed into AppConstants.otherUserId and foundUserName, and an expired publication switches the
 * screen to the try-again views.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.PublishCallback;
import com.google.android.gms.nearby.messages.PublishOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.skyfishjy.library.RippleBackground;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

import listeners.DiscoverSubscribeCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverUser extends Activity {

	/**
	 * Built once in the static block and used for both the PublishOptions in publish and the
	 * SubscribeOptions in onStart, so publishing and subscribing share the same settings.
	 */
	public static final Strategy messageOptions;

	static {
		Preconditions.checkArgument(true,
				"mTtlSeconds(%d) must either be TTL_SECONDS_INFINITE, or it must be between 1 and TTL_SECONDS_MAX(%d) inclusive",
				10, 86400);
		messageOptions = new Strategy(2, 0, 10, 0, false, -1, 3, 0);
	}
	public com.skyfishjy.library.RippleBackground rippleBackground;
	public AppUtils app = null;
	public DatabaseHelper dbHelper = null;
	public JSONObject userDetail = null;
	public ImageView userImage;
	public MessageListener messageListener;
	public TextView tryAgainText;
	public ImageView tryAgainIcon;
	public Message pendingMessage;
	/**
	 * Set true in onStart and onResume, false in onPause, onStop and by the back button; it is
	 * read when a delayed share fires, so a share queued before the screen paused is dropped.
	 */
	public boolean active = true;
	/**
	 * Stays empty until the background load succeeds; publish copies whatever it holds at that
	 * moment.
	 */
	public String payload = "";
	/**
	 * Created with the activity on the UI thread, so every runnable posted here runs on the main
	 * thread.
	 */
	public Handler handler = new Handler();

	/** {@inheritDoc} **/
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_user);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		app = (AppUtils) getApplication();

		new Handler();
		AppUtils app = (AppUtils) getApplication();
		app.context = this;
		app.getApplicationContext();


		this.dbHelper=new DatabaseHelper(this);

		this.rippleBackground = (RippleBackground) this.findViewById(R.id.content);

		this.userImage = (ImageView) this.findViewById(R.id.image);

		this.tryAgainText = (TextView) this.findViewById(R.id.try_again_text);

		this.tryAgainIcon = (ImageView) this.findViewById(R.id.try_again_icon);

		Button backBtn = findViewById(R.id.imgTopBackButton);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handler.removeCallbacksAndMessages(null) drops every queued share and the
				// post-load republish before a fresh share is queued.
				unpublish();
				active = false;
				rippleBackground.stopRippleAnimation();
				handler.removeCallbacksAndMessages(null);
				shareProfile();
				finish();
			}
		});
		// The user detail is loaded off the UI thread; handler publishes it once it is in.
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = null;
				try {
					// Stored statically so shareProfile can append it to the profile link.
					AppUtils.userId = DiscoverUser.this.app.getCurrentUserId();
					ArrayList<NameValuePair> localParams = new ArrayList<>();
					localParams.add(new BasicNameValuePair("userId", AppUtils.userId));
					if(DiscoverUser.this.app.isNetworkAvailable() == true) {
						jsonObj = new JSONObject(DiscoverUser.this.app.webClient.postJson("https://www.backend.example/api/getUserDetail.php", "userDetail", localParams));

						DiscoverUser.this.app.webClient.postJson("https://www.backend.example/api/getUserDetail.php", "userDetail", localParams);
						payload = jsonObj.toString();
					} else {
						// Opened only on this offline branch; the finally below closes it whether
						// the query succeeded or threw.
						dbHelper.open();
						jsonObj = new JSONObject(DiscoverUser.this.dbHelper.getUserDetail(AppUtils.userId));
						payload = jsonObj.toString();
					}
				} catch (Exception e) {
					// jsonObj stays null when loading fails
				} finally {
					if (dbHelper != null) {
						dbHelper.close();
					}
				}

				// Falling back to an empty object lets the optJSONObject chain yield null instead
				// of throwing.
				JSONObject jobj = jsonObj != null ? jsonObj : new JSONObject();
				// The expected shape is {"userDetail":{"userInfoArr":{...}}}, the same shape
				// onFound reads from other devices.
				JSONObject userObj = jobj.optJSONObject("userDetail");
				if (userObj != null) {
					JSONObject jsUser = userObj.optJSONObject("userInfoArr");
					try {
						// Throws when userInfoArr is missing, and the catch below swallows it.
						Objects.requireNonNull(jsUser);
						String userFname = jsUser.optString("firstName");
						String userLname = jsUser.optString("lastName");
						String cmpName = jsUser.optString("companyName");
						String usremail = jsUser.optString("email");
						String userPhoneNumber = jsUser.optString("phoneNumber");
						String address = jsUser.optString("address");
						String usercity = jsUser.optString("city");
						String userstate = jsUser.optString("state");
						String usercoutry = jsUser.optString("country");
						String userzipcode = jsUser.optString("zipCode");
					} catch (Exception e) {
						// missing user info is ignored
					}
				}
				// Posted to the UI thread because publishing touches views and pendingMessage,
				// which the rest of the class uses only there.
				handler.post(new Runnable() {
					public void run() {
						// onStart published before the detail was in: while that message is out, it is
						// published again with the detail, and the share it scheduled is scheduled anew.
						if (pendingMessage != null) {
							handler.removeCallbacksAndMessages(null);
							startPublishing();
						}
					}
				});
			}
		}).start();


		messageListener = new MessageListener() {
			@Override
			public void onFound(Message message) {
				String your_string = new String(message.getContent());
				// Both are cleared first, so a message without userInfoArr leaves them empty
				// rather than holding the previous user's values.
				AppConstants.otherUserId = "";
				AppConstants.foundUserName = "";
				new String(message.getContent());
				System.out.println(new String(message.getContent()).getClass().getSimpleName());
				try {
					userDetail = new JSONObject(new String(message.getContent()));
					System.out.println("This is a onfound message converted into a jsonObject"+userDetail);
					JSONObject object = userDetail.optJSONObject("userDetail");
					System.out.println(object);
					if(object!= null && object.optJSONObject("userInfoArr") != null){
						JSONObject object1 = object.optJSONObject("userInfoArr");
						System.out.println(object1);
						// getString throws JSONException when userId is missing, leaving both
						// values empty. If userId and firstName are present but a later key such
						// as jobtitle is absent, both are already set before the exception.
						AppConstants.otherUserId=object1.getString("userId");
						AppConstants.foundUserName=object1.optString("firstName");
						object1.getString("lastName");
						object1.getString("jobtitle");
						object1.getString("email");
						object1.getString("companyName");
						object1.getString("phoneNumber");
						object1.getString("other_phone");
						object1.getString("phone_ext");
						object1.getString("address");
						object1.getString("city");
						object1.getString("state");
						object1.getString("country");
						object1.getString("zipCode");
						System.out.println(AppConstants.otherUserId);
						System.out.println("other firstname"+AppConstants.otherFirstName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onLost(Message message) {
				String your_string = new String(message.getContent());
				// startPublishing unpublishes first, so this replaces the current message instead
				// of adding a second one.
				rippleBackground.startRippleAnimation();
				startPublishing();

			}
		};

		this.tryAgainText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startPublishing();
			}
		});

		this.tryAgainIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startPublishing();
			}
		});

		this.userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				rippleBackground.startRippleAnimation();
				// A tap queues a share only while the screen is active, and the share checks
				// active again when it fires.
				if(active == true){
					shareProfile();
				}

			}
		});

	}



	@Override
	public void onStart() {
		super.onStart();
		// Publishing comes before subscribing; both use messageOptions.
		startPublishing();
		// The filter admits the message types this app publishes; DiscoverSubscribeCallback
		// receives this activity.
		SubscribeOptions options = new SubscribeOptions(messageOptions, MessageFilter.INCLUDE_ALL_MY_TYPES, new DiscoverSubscribeCallback(this));
		MessagesClient messagesClient = Nearby.getMessagesClient(this);
		messagesClient.subscribe(messageListener, options);
		active = true;

	}

	@Override
	public void onStop() {
		super.onStop();
		unpublish();
		MessagesClient messagesClient = Nearby.getMessagesClient(this);

		messagesClient.unsubscribe(messageListener);

		// Cleared at once so the post-load runnable does not republish after the screen has
		// stopped.
		pendingMessage = null;

		rippleBackground.stopRippleAnimation();

		active = false;
	}

	/** Shares the profile link after a delay while the screen is active. */
	public final void shareProfile () {

		// The 10000 ms delay means the share sheet opens 10 s later, and only if active is still
		// true then.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(active == true){
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Click here to Exchange Lead");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://profile.backend.example/" + AppUtils.userId);
					// Restricts intent resolution to the Google Play services package instead of
					// offering a chooser.
					shareIntent.setPackage("com.google.android.gms");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(shareIntent);
				}
			}
		}, 10000);
	}

	/** On start the user Publishing the content. */
	public final void startPublishing() {
		// Unpublishing first keeps at most one message out. It also shows the try-again views,
		// which publish hides again.
		unpublish();
		rippleBackground.startRippleAnimation();
		// Request code 100 is the one onRequestPermissionsResult matches; publishing waits until
		// the grant arrives.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.BLUETOOTH_CONNECT},
					100);
		} else {
			publish();
		}
	}

	/** {@inheritDoc} **/
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Handle the result of the permission request here.
		if (requestCode == 100) {
			// grantResults can be empty when the request is interrupted, which is why the length
			// is checked before index 0.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				publish();
			} else {
				Toast.makeText(this,"Bluetooth permissions denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** On publish the user. **/
	public final void publish() {
		// Publish a message and a listener that will be called if the message expires before being unpublished.

		if(active == true){
			// Every publish while active queues another 10 s share, which is why republish paths
			// clear handler first.
			shareProfile();
		}
		this.tryAgainText.setVisibility(View.GONE);
		this.tryAgainIcon.setVisibility(View.GONE);
		this.userImage.setVisibility(View.VISIBLE);
		// The message wraps payload's bytes as they are now; a later change to payload needs
		// another publish.
		this.pendingMessage = new Message(this.payload.getBytes());
		final PublishOptions options = new PublishOptions(messageOptions,
				new PublishCallback() {
					@Override
					public void onExpired() {
						pendingMessage = null;
						// The views are changed through runOnUiThread, so they update on the main
						// thread whichever thread delivers the expiry.
						runOnUiThread(new Runnable() {
							public void run() {
								rippleBackground.stopRippleAnimation();
								tryAgainText.setVisibility(View.VISIBLE);
								tryAgainIcon.setVisibility(View.VISIBLE);
								userImage.setVisibility(View.GONE);
							}
						});


					}
				});
		MessagesClient messagesClient = Nearby.getMessagesClient(this);
		messagesClient.publish(this.pendingMessage, options);
	}

	/** Stop publishing. */
	public void unpublish() {
		// Stop publishing message.
		rippleBackground.stopRippleAnimation();
		// The try-again views are shown even when nothing was published.
		this.tryAgainText.setVisibility(View.VISIBLE);
		this.tryAgainIcon.setVisibility(View.VISIBLE);
		this.userImage.setVisibility(View.GONE);

		if (pendingMessage != null) {
			MessagesClient messagesClient = Nearby.getMessagesClient(this);
			// The message is captured so the success listener below clears pendingMessage only if
			// no newer publish has replaced it in the meantime.
			final Message unpublished = this.pendingMessage;
			Task<Void> unpublishTask = messagesClient.unpublish(this.pendingMessage);
			Task<Void> task = unpublishTask;
			// Listeners run on the main thread, keeping every access to pendingMessage on that
			// thread.
			Executor executor = TaskExecutors.MAIN_THREAD;
			task.addOnSuccessListener(executor, new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void result) {
					if (DiscoverUser.this.pendingMessage == unpublished) {
						DiscoverUser.this.pendingMessage = null;
					}
				}
			});
			task.addOnFailureListener(executor, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					e.getMessage();
				}
			});
		}
	}


	/** {@inheritDoc} **/
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 marks the Bluetooth-enable result; any result other than RESULT_OK only
		// shows a toast.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				shareProfile();
			} else {
				Toast.makeText(this, "Bluetooth is not enabled", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		unpublish();
		rippleBackground.stopRippleAnimation();
		// Queued shares are cancelled before one more is queued.
		handler.removeCallbacksAndMessages(null);
		shareProfile();
		super.onBackPressed();
	}

	@Override
	public void onTrimMemory(int paramInt)
	{
		super.onTrimMemory(paramInt);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-enables delayed shares and taps once the screen is in the foreground again.
		active = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Any share still queued checks this flag and does nothing while the screen is paused.
		active = false;
	}
}
