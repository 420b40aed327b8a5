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

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.Strategy;
import com.skyfishjy.library.RippleBackground;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import constants.AppConstants;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

import l7.c_2;
import l7.d_2;
import l7.e_2;
import l7.g_2;
import l7.h_2;
import l7.j_2;

import listeners.DiscoverSubscribeCallback;

import m7.u_2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import q7.f_2;
import q7.i_2;
import q7.k_2;
import q7.x_2;

public class DiscoverUser extends Activity {

	public static final Strategy messageOptions;

	static {
		Preconditions.c(true,
				"mTtlSeconds(%d) must either be TTL_SECONDS_INFINITE, or it must be between 1 and TTL_SECONDS_MAX(%d) inclusive",
				10, 86400);
		messageOptions = new Strategy(2, 0, 10, 0, false, -1, 3, 0);
	}
	public com.skyfishjy.library.RippleBackground rippleBackground;
	public AppUtils app = null;
	public DatabaseHelper dbHelper = null;
	public JSONObject userDetail = null;
	public ImageView userImage;
	public d_2 messageListener;
	public TextView tryAgainText;
	public ImageView tryAgainIcon;
	public Message pendingMessage;
	public boolean active = true;
	public String payload = "";
	public Handler handler = new Handler();

	/** {@inheritDoc} **/
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_user);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(h0.a_2.b(this, R.color.color_primary1));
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
				unpublish();
				active = false;
				rippleBackground.b();
				handler.removeCallbacksAndMessages(null);
				shareProfile();
				finish();
			}
		});
		JSONObject jsonObj = null;
		try {
			AppUtils.currentUserId = this.app.getCurrentUserId();
			ArrayList<NameValuePair> localParams = new ArrayList<>();
			localParams.add(new BasicNameValuePair("userId", AppUtils.currentUserId));
			String id = AppUtils.currentUserId;
			if(this.app.isNetworkAvailable() == true) {
				jsonObj = new JSONObject(this.app.webClient.post("https://www.backend.example/api/getUserDetail.php", "userDetail", localParams));

				this.app.webClient.post("https://www.backend.example/api/getUserDetail.php", "userDetail", localParams);
				payload = jsonObj.toString();
			} else {
				dbHelper.open();
				jsonObj = new JSONObject(this.dbHelper.getUserDetail(AppUtils.currentUserId));
			}
		} catch (Exception e) {
			// jsonObj stays null when loading fails
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		JSONObject jobj = Objects.requireNonNull(jsonObj);
		JSONObject userObj = jobj.optJSONObject("userDetail");
		if (userObj != null) {
			JSONObject jsUser = userObj.optJSONObject("userInfoArr");
			try {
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


		messageListener = new d_2() {
			@Override
			public void a(Message message) {
				String your_string = new String(message.q);
				AppConstants.userId = new String(message.q);
				AppConstants.firstName = new String(message.q);
				new String(message.q);
				int count = AppConstants.count;
				System.out.println(new String(message.q).getClass().getSimpleName());
				try {
					userDetail = new JSONObject(new String(message.q));
					System.out.println("This is a onfound message converted into a jsonObject"+userDetail);
					JSONObject object = userDetail.optJSONObject("userDetail");
					System.out.println(object);
					if(object!= null){
						JSONObject object1 = object.optJSONObject("userInfoArr");
						System.out.println(object1);
						AppConstants.userId=object1.getString("userId");
						AppConstants.firstName=object1.optString("firstName");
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
						String lastName = AppConstants.lastName;
						System.out.println(AppConstants.userId);
						System.out.println("other firstname"+AppConstants.otherFirstName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String firstName = AppConstants.firstName;

			}

			@Override
			public void b(Message message) {
				String your_string = new String(message.q);
				rippleBackground.a();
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
				rippleBackground.a();
				if(active == true){
					shareProfile();
				}

			}
		});

	}



	@Override
	public void onStart() {
		super.onStart();
		startPublishing();
		j_2 options = new j_2(messageOptions, c_2.v, new DiscoverSubscribeCallback(this));
		e_2 messagesClient = i7.a_2.a(this);
		((u_2) messagesClient).f(messageListener, options);
		active = true;

	}

	@Override
	public void onStop() {
		super.onStop();
		unpublish();
		e_2 messagesClient = i7.a_2.a(this);

		((u_2) messagesClient).h(messageListener);

		pendingMessage = null;

		rippleBackground.b();

		active = false;
	}

	/** Shares the profile link after a delay while the screen is active. */
	public final void shareProfile () {

		handler.postDelayed(new Runnable() {
			public void run() {
				if(active == true){
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Click here to Exchange Lead");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://profile.backend.example/" + AppUtils.currentUserId);
					shareIntent.setPackage("com.google.android.gms");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(shareIntent);
				}
			}
		}, 10000);
	}

	/** On start the user Publishing the content. */
	public final void startPublishing() {
		unpublish();
		rippleBackground.a();
		if (h0.a_2.a(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			g0.a_2.c(this,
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
			shareProfile();
		}
		this.tryAgainText.setVisibility(View.GONE);
		this.tryAgainIcon.setVisibility(View.GONE);
		this.userImage.setVisibility(View.VISIBLE);
		this.pendingMessage = new Message(this.payload.getBytes());
		final h_2 options = new h_2(messageOptions,
				new g_2() {
					@Override
					public void a() {
						pendingMessage = null;
						runOnUiThread(new Runnable() {
							public void run() {
								rippleBackground.b();
								tryAgainText.setVisibility(View.VISIBLE);
								tryAgainIcon.setVisibility(View.VISIBLE);
								userImage.setVisibility(View.GONE);
							}
						});


					}
				});
		e_2 messagesClient = i7.a_2.a(this);
		((u_2) messagesClient).e(this.pendingMessage, options);
	}

	/** Stop publishing. */
	public void unpublish() {
		// Stop publishing message.
		rippleBackground.b();
		this.tryAgainText.setVisibility(View.VISIBLE);
		this.tryAgainIcon.setVisibility(View.VISIBLE);
		this.userImage.setVisibility(View.GONE);

		if (pendingMessage != null) {
			e_2 messagesClient = i7.a_2.a(this);
			i_2<Void> unpublishTask = ((u_2) messagesClient).g(this.pendingMessage);
			x_2<Void> task = (x_2<Void>) unpublishTask;
			Executor executor = k_2.a;
			task.d(executor, new f_2() {
				@Override
				public void c(Object result) {
					DiscoverUser.this.pendingMessage = null;
				}
			});
			task.c(executor, new q7.e_2() {
				@Override
				public void d(Exception e) {
					e.getMessage();
				}
			});
		}
	}


	/** {@inheritDoc} **/
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		rippleBackground.b();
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
		active = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		active = false;
	}
}
