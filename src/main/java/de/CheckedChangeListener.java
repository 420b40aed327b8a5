/*
 * Checkbox handler for three screens whose effect depends on the owner's runtime type. On the task
 * schedule screen, it shows or hides the reminder layout. On the guidelines and login screens, it
 * saves a don't-show-again choice in that screen's own preference file.
 */
package de;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Guidelines;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final Object owner;

	public CheckedChangeListener(LoginActivity owner) {
		this.owner = owner;
	}

	public CheckedChangeListener(AddTaskSchedule owner) {
		this.owner = owner;
	}

	public CheckedChangeListener(Guidelines owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (owner instanceof AddTaskSchedule) {
			((AddTaskSchedule) owner).reminderLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
		if (owner instanceof Guidelines) {
			// "don't show again" for the lead import guide: the stored flag is the inverse of the box
			((Guidelines) owner).getSharedPreferences("myPrefsGuide", Context.MODE_PRIVATE).edit().putBoolean("keyguide", !isChecked).commit();
		}
		if (owner instanceof LoginActivity) {
			// "don't show again" on the free-trial subscription dialog
			((LoginActivity) owner).getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("dont", isChecked).apply();
		}
	}
}
