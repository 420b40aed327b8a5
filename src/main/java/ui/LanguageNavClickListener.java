/*
 * Maps a row index to a language code, with index 0 closing the screen instead.
 */
package ui;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.ChangeLanguage;

/** ChangeLanguage's rows: 0 back, 1-8 ask to switch to that row's language. */
public class LanguageNavClickListener implements View.OnClickListener {
	private static final String[] CODES = {"en", "de", "es", "fr", "it", "pt", "zhCN", "zhTW"};
	private final ChangeLanguage a;
	private final int index;

	public LanguageNavClickListener(ChangeLanguage activity, int index) {
		this.a = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			a.finish();
		} else {
			// Index 1 gives CODES[0], "en", and index 8 gives "zhTW"; an index outside 0-8 would
			// throw.
			a.showLanguageDialog(CODES[index - 1]);
		}
	}
}
