/*
 * Copies Addresslead's street, city, state, country and zip text as typed, untrimmed, into static
 * AppConstants fields. They stay there after this screen closes, and an empty field stores an
 * empty string.
 */
package clicks;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Addresslead;

import ee.AppConstants;

/** Addresslead's save button: stores the five address fields in AppConstants.lead* and closes the screen. */
public class SaveAddressClickListener implements View.OnClickListener {
	private final Addresslead activity;

	public SaveAddressClickListener(Addresslead activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppConstants.leadStreet = activity.streetEditText.getText().toString();
		AppConstants.leadCity = activity.cityEditText.getText().toString();
		AppConstants.leadState = activity.stateEditText.getText().toString();
		AppConstants.leadCountry = activity.countryEditText.getText().toString();
		AppConstants.leadZip = activity.zipEditText.getText().toString();
		activity.finish();
	}
}
