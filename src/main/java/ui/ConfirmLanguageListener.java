/*
 * Closes the confirmation dialog and applies the chosen code, splitting the two Chinese codes into
 * a language and a country.
 */
package ui;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.ChangeLanguage;

/** Yes in ChangeLanguage's dialog: switches to the chosen language ("zhCN"/"zhTW" carry a country). */
public class ConfirmLanguageListener implements View.OnClickListener {
	private final ChangeLanguage a;
	private final Dialog dialog;
	private final String lang;

	public ConfirmLanguageListener(ChangeLanguage activity, Dialog dialog, String lang) {
		this.a = activity;
		this.dialog = dialog;
		this.lang = lang;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (lang.equals("zhCN") || lang.equals("zhTW")) {
			// substring(2) keeps the country part, so "zhTW" gives "TW".
			a.setLanguageWithCountry("zh", lang.substring(2));
		} else {
			a.setLanguage(lang);
		}
	}
}
