/*
 * Shows eight language rows and lets the user switch the app's language. onCreate inflates the
 * layout, binds every row, radio image and label, and marks the row whose code equals the static
 * AppUtils.langType. It then gives each row a LanguageNavClickListener carrying its position 1 to
 * 8, and the back button one carrying 0. showLanguageDialog opens a modal yes/no prompt whose OK
 * button gets a ConfirmLanguageListener holding the chosen code. setLanguage and
 * setLanguageWithCountry apply a locale to this activity's Resources, store it in the "myPrefs"
 * preferences, write AppUtils.langType in the exact form the switch in onCreate compares against,
 * and start HomeActivity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.DialogDismissListener;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import ui.ConfirmLanguageListener;
import ui.ImageDrawableSetter;
import ui.LanguageNavClickListener;
import ui.TextColorSetter;

/**
 * Screen listing eight languages as rows, each with a radio image and a primary and secondary
 * label. It marks the language held in AppUtils.langType, and each row's click goes to a
 * LanguageNavClickListener with that row's index.
 */
public class ChangeLanguage extends Activity {
    /**
     * Clickable containers, one per language row, bound in onCreate by findViewById and given
     * their click listeners at its end; they stay null until onCreate has run, so nothing may
     * touch them earlier.
     */
    public LinearLayout linEnglish, linGerman, linSpanish, linFrench, linItalian, linPortuguese, linChineseSimplified, linChineseTraditional;
    /**
     * Radio images, one per row; every case of the switch in onCreate gives one of them radio_img
     * and the other seven radio_img1.
     */
    public ImageView imgEnglish, imgGerman, imgSpanish, imgFrench, imgItalian, imgPortuguese, imgChineseSimplified, imgChineseTraditional;
    /**
     * Primary text of each row; the marked row's primary label gets the user_name color and every
     * other row's gets contents_text.
     */
    public TextView labelEnglishPrimary, labelGermanPrimary, labelSpanishPrimary, labelFrenchPrimary, labelItalianPrimary, labelPortuguesePrimary, labelChineseSimplifiedPrimary, labelChineseTraditionalPrimary;
    /**
     * Secondary text of each row, bound from ids ending in 1; colored the same way as the primary
     * label of the same row.
     */
    public TextView labelEnglishSecondary, labelGermanSecondary, labelSpanishSecondary, labelFrenchSecondary, labelItalianSecondary, labelPortugueseSecondary, labelChineseSimplifiedSecondary, labelChineseTraditionalSecondary;
    /**
     * Holds the same value 0 that onCreate passes literally to the back button's
     * LanguageNavClickListener; the two are independent, so changing this constant does not change
     * that call.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Applies a language-only locale, stores its code, mirrors it in AppUtils.langType, and
     * opens HomeActivity. This activity is not finished, so it stays on the back
     * stack below the dashboard.
     */
    public void setLanguage(String lang) {
        // A language-only Locale has no country part, so for "de" resource lookup uses the plain
        // language qualifier rather than a regional one.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The Configuration comes from this activity's own Resources; setting its locale and then
        // calling updateConfiguration with the current display metrics makes strings fetched from
        // these Resources afterwards resolve in the new language.
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // Stored under the key appLanguage in the private "myPrefs" file; apply writes
        // asynchronously, so the activity start below does not wait for the disk write to finish.
        getSharedPreferences("myPrefs", MODE_PRIVATE)
                .edit().putString("appLanguage", lang).apply();

        // Receives the bare code, for example "fr", which is exactly the label of the "fr" case in
        // onCreate, so the French row is marked the next time this screen is created.
        AppUtils.langType=lang;
        // The intent carries no extras; the new language reaches other code only through the
        // updated Resources configuration, the preferences and AppUtils.langType.
        Intent intent = new Intent(ChangeLanguage.this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Same steps as setLanguage, but with a region. Worked example: ("zh", "TW") builds the locale
     * zh_TW, stores appLanguage "zh" and appLanguage1 "TW", and sets AppUtils.langType to "zhTW",
     * which matches the "zhTW" case in onCreate.
     */
    public void setLanguageWithCountry(String language, String country){
        Locale myLocale = new Locale(language, country);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Both keys go into one editor and one apply, so they are written together. setLanguage
        // writes only appLanguage, so a country stored here under appLanguage1 stays in the
        // preferences after a later language-only change.
        getSharedPreferences("myPrefs", MODE_PRIVATE)
                .edit().putString("appLanguage", language)
                 .putString("appLanguage1", country).apply();

        // Plain concatenation with no separator: "zh" + "CN" gives "zhCN". Adding an underscore or
        // hyphen here would stop the value from matching the "zhCN" and "zhTW" cases, and the
        // switch would fall to default.
        AppUtils.langType=language+country;
        Intent intent = new Intent(ChangeLanguage.this, HomeActivity.class);
        startActivity(intent);
    }
    /**
     * Opens a centered confirmation popup for the code in lang and returns; it does not change the
     * locale itself, and it passes lang unchanged to the OK button's ConfirmLanguageListener.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void showLanguageDialog(String lang) {
        try {

            // Built on this activity's context with the dialog style, so its texts come from this
            // activity's current Resources.
            final Dialog dialog = new Dialog(ChangeLanguage.this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            // With cancelable false, neither the back key nor a touch outside closes the popup;
            // only the listeners set on the two buttons below can end it.
            dialog.setCancelable(false);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            // Button captions are looked up when the popup opens, so they appear in the language
            // already in force, not in the one being offered.
            btnOk.setText(getString(R.string.YesButtonLabel));
            btnCancel.setText(getString(R.string.NoButtonLabel));

            // These lookups search the popup layout, not the activity layout. If an id were
            // absent, the setText calls below would throw, the catch at the end would take over,
            // and no dialog would appear.
            TextView body_Text = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView title_Text = (TextView) dialog.findViewById(R.id.txtTitle);
            body_Text.setText(getResources().getString(R.string.settingChangeLanguageMsg));
            title_Text.setText(getResources().getString(R.string.settingChangeLanguage));

            // The dialog's own window attributes are changed in place: centered and sized to wrap
            // the layout's content. They only take effect once passed back through setAttributes.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(wmlp);
            // The listeners are attached after show; that is still in time, because clicks are
            // dispatched on the same UI thread only after this method returns.
            dialog.show();
            // Both buttons receive the same dialog instance, so either listener can close it; only
            // the OK listener also receives this activity and the language code.
            btnCancel.setOnClickListener(new DialogDismissListener(dialog,12));
            btnOk.setOnClickListener(new ConfirmLanguageListener(ChangeLanguage.this, dialog, lang));
        }
        catch (Exception e){
        e.toString();
        }
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById, and every field
     * must be bound before the switch reads it. Listeners come last, after the current language
     * has been marked.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout first is what lets the findViewById calls below find their views;
        // without it they would all return null.
        setContentView(R.layout.activity_change_language);
        Window window = getWindow();
        // A status bar color set with setStatusBarColor is drawn only while the window draws
        // system bar backgrounds and the status bar is not translucent, so both flags are adjusted
        // before the color is applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // Each row, radio and label id must exist in activity_change_language; a missing id leaves
        // its field null, and the switch or the listener setup below would then throw.
        linEnglish = findViewById(R.id.Lin_English); linGerman = findViewById(R.id.Lin_German); linSpanish = findViewById(R.id.Lin_Spanish);
        linFrench = findViewById(R.id.Lin_French); linItalian = findViewById(R.id.Lin_Italian); linPortuguese = findViewById(R.id.Lin_Portuguese);
        linChineseSimplified = findViewById(R.id.Lin_Chinese_Simplified); linChineseTraditional = findViewById(R.id.Lin_Chinese_Traditional);
        imgEnglish = findViewById(R.id.imgEng); imgGerman = findViewById(R.id.imgGer); imgSpanish = findViewById(R.id.imgSpan);
        imgFrench = findViewById(R.id.imgFrench); imgItalian = findViewById(R.id.imgIta); imgPortuguese = findViewById(R.id.imgPort);
        imgChineseSimplified = findViewById(R.id.imgChiSim); imgChineseTraditional = findViewById(R.id.imgChiTra);

        // Each language pairs a primary label id with the same id followed by 1 for its secondary
        // label.
        labelEnglishPrimary = findViewById(R.id.txtLangEng);
        labelEnglishSecondary = findViewById(R.id.txtLangEng1);
        labelGermanPrimary = findViewById(R.id.txtLangGer);
        labelGermanSecondary = findViewById(R.id.txtLangGer1);
        labelSpanishPrimary = findViewById(R.id.txtLangSpan);
        labelSpanishSecondary = findViewById(R.id.txtLangSpan1);
        labelFrenchPrimary = findViewById(R.id.txtLangFren);
        labelFrenchSecondary = findViewById(R.id.txtLangFren1);
        labelItalianPrimary = findViewById(R.id.txtLangIta);
        labelItalianSecondary = findViewById(R.id.txtLangIta1);
        labelPortuguesePrimary = findViewById(R.id.txtLangPort);
        labelPortugueseSecondary = findViewById(R.id.txtLangPort1);
        labelChineseSimplifiedPrimary = findViewById(R.id.txtLangChiSim);
        labelChineseSimplifiedSecondary = findViewById(R.id.txtLangChiSim1);
        labelChineseTraditionalPrimary = findViewById(R.id.txtLangChiTra);
        labelChineseTraditionalSecondary = findViewById(R.id.txtLangChiTra1);

        // The back button gets index 0. The rows get 1 to 8, so the listener receives a value that
        // no row uses.
        Button backButton =  findViewById(R.id.imgTopBackButton);
        backButton.setOnClickListener(new LanguageNavClickListener(this,0));
        // Mark the current language's radio image and highlight its labels
        switch (AppUtils.langType){
            // A null AppUtils.langType throws NullPointerException at this switch, because
            // a String switch calls hashCode on its value. Each case sets all eight images and all
            // sixteen labels, so exactly one row shows radio_img and user_name and the rest show
            // radio_img1 and contents_text. If a row is added, every case must set it too.
            // Otherwise the new row keeps whatever its layout defines.
            case "de":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelGermanPrimary);
                // In this and later cases, some secondary labels are colored through
                // TextColorSetter and others directly with getResources().getColor. To change a
                // row's color, both forms must be edited, because a search for only one of them
                // misses the rest.
                labelGermanSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                labelSpanishSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                labelFrenchSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                labelItalianSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                labelPortugueseSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            // English is the only case where the secondary label of the marked row is also set
            // through TextColorSetter.
            case "en":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.user_name, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                labelGermanSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                labelSpanishSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                labelFrenchSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                labelItalianSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                labelPortugueseSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            case "es":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelSpanishPrimary);
                labelSpanishSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                labelFrenchSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                labelItalianSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                labelPortugueseSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            case "fr":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelFrenchPrimary);
                labelFrenchSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                labelItalianSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                labelPortugueseSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            case "it":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelItalianPrimary);
                labelItalianSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                labelPortugueseSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            case "pt":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelPortuguesePrimary);
                labelPortugueseSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            // Matches only the joined value that setLanguageWithCountry writes for ("zh", "CN").
            // setLanguage("zh") would store plain "zh", which matches no case.
            case "zhCN":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortugueseSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelChineseSimplifiedPrimary);
                labelChineseSimplifiedSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.contents_text) );
                break;
            // Same for ("zh", "TW"): only the joined "zhTW" reaches this branch.
            case "zhTW":
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgEnglish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgGerman);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgSpanish);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgFrench);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgItalian);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgPortuguese);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img1, imgChineseSimplified);
                ImageDrawableSetter.setImageDrawable(this, R.drawable.radio_img, imgChineseTraditional);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelEnglishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelGermanSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelSpanishSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelFrenchSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelItalianSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortuguesePrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelPortugueseSecondary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedPrimary);
                TextColorSetter.setTextColor(this, R.color.contents_text, labelChineseSimplifiedSecondary);
                TextColorSetter.setTextColor(this, R.color.user_name, labelChineseTraditionalPrimary);
                labelChineseTraditionalSecondary.setTextColor(getResources().getColor(R.color.user_name) );
                break;
            // Any other value, such as "ja" or a bare "zh", touches no view, so every image and
            // label keeps the look its layout defines and no row is marked.
            default:
                break;
        }

        // The index is the row's position from top to bottom, English 1 through Chinese
        // Traditional 8. Reordering these calls or swapping the indices changes which language
        // each row sends to LanguageNavClickListener.
        linEnglish.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this, 1));
        linGerman.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,2));
        linSpanish.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,3));
        linFrench.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,4));
        linItalian.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,5));
        linPortuguese.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,6));
        linChineseSimplified.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,7));
        // Last row, index 8. A ninth language would need its own index here, its own fields above,
        // and a line in every case of the switch.
        linChineseTraditional.setOnClickListener(new LanguageNavClickListener(ChangeLanguage.this,8));

    }

}
