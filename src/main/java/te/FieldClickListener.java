/*
 * Handles BusinessCardCorrection's buttons by index. 0 finishes the screen, and 1 to 11 each clear
 * one field, in the order first name, last name, company, job title, email, phone, street, city,
 * state, country and zip. Any other index does nothing. CityClickListener and CountryClickListener
 * reuse this class with indexes 8 and 10.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class FieldClickListener implements View.OnClickListener {
	private final BusinessCardCorrection activity;
	private final int index;

	public FieldClickListener(BusinessCardCorrection activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		BusinessCardCorrection a = activity;
		switch (index) {
			case 0:
				a.finish();
				break;
			case 1:
				a.firstNameEditText.setText("");
				break;
			case 2:
				a.lastNameEditText.setText("");
				break;
			case 3:
				a.companyEditText.setText("");
				break;
			case 4:
				a.jobTitleEditText.setText("");
				break;
			case 5:
				a.emailEditText.setText("");
				break;
			case 6:
				a.phoneEditText.setText("");
				break;
			case 7:
				a.streetEditText.setText("");
				break;
			case 8:
				a.cityEditText.setText("");
				break;
			case 9:
				a.stateEditText.setText("");
				break;
			case 10:
				a.countryEditText.setText("");
				break;
			case 11:
				a.zipEditText.setText("");
				break;
		}
	}
}
