/*
 * Loads the business profile on a worker thread. On the activity's UI handler, it then sets up the
 * four spinners' adapters and copies the loaded user's company, phone, type, source, currency,
 * industry and default lead type into the form. The adapters are set before the null-user check,
 * so the spinners are filled even when no user loaded.
 */
package ve;

import android.os.Looper;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_business_info;

import ee.UserInfo;

public class ProfileLoader implements Runnable {
	public final My_new_business_info activity;
	public final int index;

	public ProfileLoader(My_new_business_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// A thread can prepare a Looper only once, so this job must run on a new thread each time.
		Looper.prepare();
		activity.loadUserDetail();
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					populate(activity);
				} catch (Exception e) {
					// Any failure while filling the form is logged, and the progress is still
					// dismissed.
					Log.e("ProfileLoader", "Failed to populate profile", e);
				} finally {
					activity.dismissProgress();
				}
			}
		});
	}

	static void populate(My_new_business_info a) {
		a.industrySpinner.setAdapter(new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday,
				a.getResources().getStringArray(R.array.Industry)));
		a.currencySpinner.setAdapter(new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday,
				a.getResources().getStringArray(R.array.currency)));
		// The adapter shows hearFromOptions, the same array searched below, so a matching index is
		// also a spinner position.
		a.spinnerAdapter = new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, a.hearFromOptions);
		a.howDidSpinner.setAdapter(a.spinnerAdapter);
		// Each lead-type map supplies its "name" entry as the row text.
		a.leadTypeSpinner.setAdapter(new SimpleAdapter(a, a.leadTypeMaps, R.layout.spinnerrow, new String[]{"name"},
				new int[]{R.id.weekofday}));
		UserInfo user = a.userInfo;
		if (user == null) {
			return;
		}
		a.companyNameField.setText(user.getCompanyName());
		a.phoneField.setText(user.getPhoneNumber());
		a.websiteField.setText(user.getCompanyWebSite());
		a.phoneExtField.setText(user.getPhoneExt());
		// A user type of "Personal", in any case, checks radio0; anything else, including null,
		// checks radio1.
		a.radioGroup.check("Personal".equalsIgnoreCase(user.getUserType()) ? R.id.radio0 : R.id.radio1);
		// The first case-insensitive match wins; with no match, the spinner keeps its current
		// position.
		for (int i = 0; i < a.hearFromOptions.length; i++) {
			if (a.hearFromOptions[i].equalsIgnoreCase(user.getHearFrom())) {
				a.howDidSpinner.setSelection(i);
				break;
			}
		}
		// There is no break here, so duplicates in currencyIds let the last match win. The index
		// into currencyIds is used as a position in the currency array's spinner, so the two
		// arrays line up by position.
		for (int position = 0; position < a.currencyIds.length; position++) {
			if (a.currencyIds[position].equalsIgnoreCase(user.getCurrencyId())) {
				a.currencySpinner.setSelection(position);
			}
		}
		a.selectedLeadType = user.getDefaultLeadType();
		// A purely numeric id is used as the position, e.g. "3" selects the fourth entry. A null
		// id (which becomes "null") or a non-numeric id selects 0. A digit string too long for int
		// throws, and run logs the error.
		a.industrySpinner.setSelection(String.valueOf(user.getIndustryId()).matches("\\d+") ? Integer.parseInt(user.getIndustryId()) : 0);
		a.leadTypeSpinner.setSelection(a.findLeadTypePosition(user.getDefaultLeadType()));
	}
}
