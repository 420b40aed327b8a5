/*
 * Screen for editing an opportunity's target, future target, period, probability of closing,
 * closing date and next date. Its results leave the screen through static fields on AppConstants
 * rather than an Intent. onCreate binds the views, fills both spinners from string arrays and
 * wires the listeners. Save, the top back image and the back button each copy the current field
 * values into AppConstants and finish, and saveClicked tells a later reader whether the user
 * saved. The two date fields open DatePickerDialogs through showDialog(10) and showDialog(20),
 * which Activity routes to onCreateDialog, and both pickers share the selectedDate field.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

public class EditOpportunity extends Activity {
    /**
     * The four text fields whose contents are copied into AppConstants when the screen is left;
     * the two date fields are filled only from pickers.
     */
    public EditText targetEdit, futureTargetEdit, closingDateEdit, nextDateEdit;
    public Spinner periodSpinner, probabilitySpinner;
    public Button saveButton;
    /**
     * Start date of the picker last built in onCreateDialog; both date branches write it, so it
     * reflects whichever dialog was created most recently.
     */
    public Calendar selectedDate = null;
    public TextView probabilityLabel;
    public AppUtils appUtils = null;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the process-wide default handler, so an uncaught exception on any thread
        // without its own handler goes to a CrashHandler holding this activity; each new instance
        // of the screen installs a new one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.editopportunity);
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(EditOpportunity.this, R.color.color_primary1));
        // The cast requires the application object to be an AppUtils, otherwise onCreate throws
        // ClassCastException; this activity is then stored on that longer-lived object as its
        // current context.
        appUtils = ((AppUtils) getApplication());
        appUtils.context = EditOpportunity.this;
        appUtils.getApplicationContext();

        targetEdit=(EditText)findViewById(R.id.edtTarget);
        futureTargetEdit=(EditText)findViewById(R.id.edttargetFuture);
        closingDateEdit=(EditText)findViewById(R.id.edttargetclosingDate);
        probabilitySpinner=(Spinner) findViewById(R.id.probabilityClosing);
        nextDateEdit=(EditText)findViewById(R.id.edtnextDate);
        saveButton=(Button) findViewById(R.id.SaveButton);
        periodSpinner=(Spinner) findViewById(R.id.spn_periods);
        probabilityLabel=(TextView)findViewById(R.id.txtProbability);
        TextView heading=(TextView)findViewById(R.id.textView2);
        probabilityLabel.setText(getResources().getString(R.string.oppProbalityofclosing));
        String[] types = getResources().getStringArray(R.array.periods);
        // Each spinner row inflates spinnerrow and puts the item text in its weekofday TextView;
        // the item strings come straight from the resource arrays, and the save path strips any
        // percent sign from the probability entry.
        ArrayAdapter<String> roleAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, types);
        periodSpinner.setAdapter(roleAdapter);
        String[] probabilitytypes = getResources().getStringArray(R.array.probability);
        ArrayAdapter<String> probalityAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, probabilitytypes);
        probabilitySpinner.setAdapter(probalityAdapter);
        String leadPeriods = EditLeadActivity.revenuePeriods;

        //set targetValue,futureTargetValue and closingDateValue Values
        this.findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try
                {
                    AppConstants.saveClicked = false;

                    // Unlike the save path, this stores the probability with its percent sign
                    // kept.
                    AppConstants.probabilityValue=String.valueOf(probabilitySpinner.getSelectedItem());
                    AppConstants.nextDateValue =nextDateEdit.getText().toString();
                    AppConstants.closingDateValue =closingDateEdit.getText().toString();
                    AppConstants.futureTargetValue =futureTargetEdit.getText().toString();
                    AppConstants.targetValue =targetEdit.getText().toString();
                    AppConstants.periodValue =String.valueOf(periodSpinner.getSelectedItem());

                    finish();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                return false;
            }
        });
        // Only ACTION_UP opens the picker, so one tap opens it once rather than on both press and
        // release; returning false lets the EditText still handle the touch itself.
        closingDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Activity calls onCreateDialog only the first time an id is shown and
                            // reuses that dialog afterwards, so the picker's start date is worked
                            // out from the field's text once per activity instance.
                            showDialog(10);
                            break;

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });

        closingDateEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                try {
                    // D-pad keys return false so focus can still move through the form, and back
                    // returns false so the screen can still be left. Every
                    // other key is consumed, so hardware keys cannot type into the field and the
                    // picker is the only way to fill it.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception thrown while checking the key also ends here, so that key is
                // consumed too.
                return true;
            }
        });

        nextDateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Same managed-dialog route as the closing date, with id 20 selecting
                            // the next-date branch of onCreateDialog.
                            showDialog(20);
                            break;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });

        nextDateEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                try {
                    // Same filter as the closing-date field: navigation and back keys pass
                    // through, and the final return swallows everything else.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });




        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Any item containing '%' has every percent sign removed, so "50%" is saved as
                // "50" and "50 %" as "50 " with its space kept. The second and third checks add no
                // case because both strings contain '%'. Items without '%' are saved unchanged.
                if (String.valueOf(probabilitySpinner.getSelectedItem()).contains("%") || String.valueOf(probabilitySpinner.getSelectedItem()).contains(" %")
                        || String.valueOf(probabilitySpinner.getSelectedItem()).contains("% "))
                    AppConstants.probabilityValue = String.valueOf(probabilitySpinner.getSelectedItem()).replace("%","");
                else
                    AppConstants.probabilityValue = String.valueOf(probabilitySpinner.getSelectedItem());
                AppConstants.nextDateValue=nextDateEdit.getText().toString();
                AppConstants.closingDateValue=closingDateEdit.getText().toString();
                AppConstants.futureTargetValue=futureTargetEdit.getText().toString();
                AppConstants.targetValue=targetEdit.getText().toString();
                AppConstants.periodValue=String.valueOf(periodSpinner.getSelectedItem());

                // Set only after every value has been written, just before finish ends the screen.
                AppConstants.saveClicked = true;
                finish();
            }
        });

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public void onBackPressed() {
        try{
            // Same cancel path as the top back image: the values are copied and saveClicked stays
            // false.
            AppConstants.saveClicked = false;

            AppConstants.probabilityValue=String.valueOf(probabilitySpinner.getSelectedItem());
            AppConstants.nextDateValue =nextDateEdit.getText().toString();
            AppConstants.closingDateValue =closingDateEdit.getText().toString();
            AppConstants.futureTargetValue =futureTargetEdit.getText().toString();
            AppConstants.targetValue =targetEdit.getText().toString();
            AppConstants.periodValue =String.valueOf(periodSpinner.getSelectedItem());

            finish();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // This runs even when the copy above throws, because the catch only prints the error, so
        // the screen still closes.
        super.onBackPressed();

    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Ids 10 and 20 come from the closing-date and next-date touch listeners; any other id, or
        // an exception while building a picker, falls through to return null.
        switch (id) {
            case 10:
                try {
                    // An empty field starts the picker at today. Otherwise the text, which the
                    // picker writes as MM/dd/yyyy, is passed to AppUtils.parseDateToCalendar
                    // together with that pattern and a second one.
                    if (closingDateEdit.getText().toString() != null && !closingDateEdit.getText().toString().equals(""))
                        selectedDate = AppUtils.parseDateToCalendar(closingDateEdit.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
                    else
                        selectedDate = Calendar.getInstance();

                    return new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                public void onDateSet(DatePicker view, int year,
                                                      int month, int day) {

                                    // java.util.Date(int,int,int) counts years from 1900 and
                                    // months from 0, as DatePicker does. So picking 15 January
                                    // 2024 arrives as (2024, 0, 15), becomes Date(124, 0, 15) and
                                    // is formatted as "01/15/2024".
                                    year = year - 1900;
                                    try {
                                        String myFormat = "MM/dd/yyyy";
                                        CharSequence dateText = DateFormat.format(myFormat, new Date(year, month, day));

                                        // The branch tests the pattern string, not the picked
                                        // date. On the else path the picker is reset to
                                        // selectedDate and an alert is shown.
                                        if (AppUtils.isValidDateFormat(myFormat)) {
                                            closingDateEdit.setText(dateText.toString());
                                        } else {
                                            view.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                                            appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                            selectedDate.get(Calendar.DAY_OF_MONTH));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 20:
                try {
                    if (nextDateEdit.getText().toString() != null && !nextDateEdit.getText().toString().equals(""))
                        selectedDate = AppUtils.parseDateToCalendar(nextDateEdit.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
                    else
                        selectedDate = Calendar.getInstance();

                    return new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                public void onDateSet(DatePicker view, int year,
                                                      int month, int day) {

                                    // Same conversion as the closing-date picker: (2024, 11, 31)
                                    // becomes Date(124, 11, 31) and is shown as "12/31/2024".
                                    year = year - 1900;
                                    try {
                                        String myFormat = "MM/dd/yyyy";
                                        CharSequence dateText = DateFormat.format(myFormat, new Date(year, month, day));

                                        if (AppUtils.isValidDateFormat(myFormat)) {
                                            nextDateEdit.setText(dateText.toString());
                                        } else {
                                            // selectedDate here holds the other picker's start
                                            // date if that dialog was created later, since both
                                            // branches share the field.
                                            view.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                                            appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                            selectedDate.get(Calendar.DAY_OF_MONTH));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

        }
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears saveClicked and finishes, but this path itself copies no field
        // values; the event still goes on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                AppConstants.saveClicked = false;
                finish();
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
