/*
 * Receives the OkHttp answer to TokenActivity's token request on OkHttp's thread. It puts the
 * access token into the screen's result intent and closes the screen on the UI thread.
 */
package te;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.TokenActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/** The answer to TokenActivity's token request: the access token goes back as the screen's result, then the screen closes. */
public class TokenCallback implements Callback {
	private final TokenActivity activity;

	public TokenCallback(TokenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// A network failure closes the screen without setting a result here.
		Log.e("TokenActivity", "Token request failed", e);
		activity.runOnUiThread(activity::finish);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			// A non-2xx status is turned into an exception so it takes the same path as an
			// unreadable body: it is logged, no result is set, and the screen still closes.
			if (!response.isSuccessful()) throw new IOException("Token endpoint returned HTTP " + response.code());
			JSONObject token = new JSONObject(response.body().string());
			Log.d("TokenActivity", "access_token received, expires in " + token.optLong("expires_in"));
			// optString gives an empty token when the key is absent, so RESULT_OK can carry an
			// empty string.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("access_token", token.optString("access_token")));
		} catch (Exception e) {
			Log.e("TokenActivity", "Token response unreadable", e);
		}
		activity.runOnUiThread(activity::finish);
	}
}
