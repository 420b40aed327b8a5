/*
 * Takes the Facebook profile result and reopens RegistrationActivity with the name and e-mail as
 * extras, tagged with the "facebook" flag. It then finishes the current registration screen.
 */
package signup;

import android.content.Intent;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

import org.json.JSONObject;

/** Receives the Facebook profile and reopens registration with its name and e-mail filled in. */
public final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback
{
	public final RegistrationActivity activity;

	public FacebookProfileCallback(RegistrationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response)
	{
		// A null profile does nothing, and the current screen stays open.
		if (object == null)
		{
			return;
		}
		String name = object.optString("name").trim();
		// Splits the name at its first space: "A B C" gives first name "A" and last name "B C". A
		// name without a space goes wholly into the first name, and the last name is left empty.
		int space = name.indexOf(' ');
		Intent intent = new Intent(activity, RegistrationActivity.class);
		intent.putExtra("facebook", "facebookData");
		intent.putExtra("first_name", space < 0 ? name : name.substring(0, space));
		intent.putExtra("last_name", space < 0 ? "" : name.substring(space + 1).trim());
		intent.putExtra("email", object.optString("email"));
		activity.startActivity(intent);
		activity.finish();
	}
}
