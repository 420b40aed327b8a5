package helpers;

import android.content.Context;
import android.widget.CompoundButton;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

/** Registration's "don't show again" box: keeps the choice and updates the "key" flag from it. */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	public final RegistrationActivity activity;

	public CheckedChangeListener(RegistrationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("check", isChecked).apply();
		activity.toggleKeyFlag();
	}
}
