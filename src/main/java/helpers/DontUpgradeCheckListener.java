/*
 * Stores the box's current state each time, so unchecking writes false.
 */
package helpers;

import android.content.Context;
import android.widget.CompoundButton;

import com.selvotor.mobileapps.mleadsenterprise.UpgradeEnterprise;

/** The upgrade prompt's "don't show again" box: keeps the choice in myPrefs. */
public final class DontUpgradeCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final UpgradeEnterprise activity;

	public DontUpgradeCheckListener(UpgradeEnterprise activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// apply updates the in-memory preferences at once and writes to disk in the background.
		activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("dontUpgrade", isChecked).apply();
	}
}
