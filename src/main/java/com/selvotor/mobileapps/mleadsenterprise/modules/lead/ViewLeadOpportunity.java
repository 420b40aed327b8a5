/*
 * Shows a lead's opportunity details from static viewpage fields: target and future target as
 * disabled text, period and probability spinners filled from resource arrays, and two date fields
 * set through picker dialogs. The spinners are preselected from viewpage only when
 * AppConstants.prefillFlag is "Y". Touching a date field calls showDialog with 10 for the closing
 * date or 20 for the next date. onCreateDialog then builds a DatePickerDialog seeded from that
 * field's text through selectedDate and writes the chosen date back as MM/dd/yyyy. The activity
 * registers itself as AppUtils.context on create and hands that back to the application context on
 * destroy.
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
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

public class ViewLeadOpportunity extends Activity {

    public TextView targetView, futureTargetView, closingDateView, nextDateView;

    public Spinner probabilitySpinner, periodSpinner;

    /**
     * Date the picker being built starts from; it is overwritten each time a dialog is created and
     * is used again to reset the picker when a choice is rejected.
     */
    public Calendar selectedDate = null;

    public AppUtils appUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.viewleadopportunity);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // Makes this activity the shared context in AppUtils; onDestroy undoes this only if no
        // other screen has replaced it since.
        AppUtils application = (AppUtils) this.getApplication();
        this.appUtils = application;
        application.context = this;
        application.getApplicationContext();
        this.targetView = (TextView) this.findViewById(R.id.edtTarget);
        this.futureTargetView = (TextView) this.findViewById(R.id.edttargetFuture);
        this.closingDateView = (TextView) this.findViewById(R.id.edttargetclosingDate);
        this.nextDateView = (TextView) this.findViewById(R.id.edtnextDate);
        // Only the two target fields are disabled; the date fields stay enabled so a touch can
        // open the picker, while their key listeners block typed input.
        this.targetView.setEnabled(false);
        this.futureTargetView.setEnabled(false);
        this.probabilitySpinner = (Spinner) this.findViewById(R.id.probabilityClosing);
        this.periodSpinner = (Spinner) this.findViewById(R.id.spn_periods);
        String[] periods = this.getResources().getStringArray(R.array.periods);
        // Both spinners use the spinnerrow layout and show the item text in its weekofday text
        // view.
        final ArrayAdapter periodAdapter = new ArrayAdapter(this, R.layout.spinnerrow, R.id.weekofday, periods);
        this.periodSpinner.setAdapter(periodAdapter);
        String[] probabilities = this.getResources().getStringArray(R.array.probability);
        final ArrayAdapter probabilityAdapter = new ArrayAdapter(this, R.layout.spinnerrow, R.id.weekofday, probabilities);
        this.probabilitySpinner.setAdapter(probabilityAdapter);
        String target = viewpage.leadTarget;
        // A target of "0" is shown like a missing one, as an empty field; any other value, such as
        // "1500", is shown as is.
        if (target != null && !"0".equals(target)) {
            this.targetView.setText(target);
        } else {
            this.targetView.setText("");
        }

        String futureTarget = viewpage.leadFutureTarget;
        if (futureTarget != null && !"0".equals(futureTarget)) {
            this.futureTargetView.setText(futureTarget);
        } else {
            this.futureTargetView.setText("");
        }

        // Any touch event on the back button, the first press included, finishes the activity.
        this.findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    ViewLeadOpportunity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        // Declared here so the else branch can also select position 0 through it.
        int probabilityIndex = 0;
        if (AppConstants.prefillFlag.equalsIgnoreCase("Y")) {
            // Selects the first period whose text equals viewpage.leadPeriod, ignoring case; with
            // no match the spinner keeps its current position.
            for (int periodIndex = 0; periodIndex < this.periodSpinner.getCount(); periodIndex++) {
                if (((String) periodAdapter.getItem(periodIndex)).equalsIgnoreCase(viewpage.leadPeriod)) {
                    this.periodSpinner.setSelection(periodIndex);
                    break;
                }
            }

            // Each entry has its "%" removed before a case-insensitive compare, so an entry "50%"
            // matches a leadProbability of "50". A null leadProbability never matches, and the
            // loop then ends with probabilityIndex equal to the count.
            while (probabilityIndex < this.probabilitySpinner.getCount()
                    && !((String) probabilityAdapter.getItem(probabilityIndex)).replace("%", "").equalsIgnoreCase(viewpage.leadProbability)) {
                ++probabilityIndex;
            }

            // the probability is only preselected when a matching entry was found
            if (probabilityIndex < this.probabilitySpinner.getCount()) {
                this.probabilitySpinner.setSelection(probabilityIndex);
            }
        } else {
            this.periodSpinner.setSelection(0);
            this.probabilitySpinner.setSelection(probabilityIndex);
        }

        this.closingDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // Action 1 is MotionEvent.ACTION_UP, so the dialog opens when the finger
                    // lifts; returning false lets the field handle the touch as usual.
                    if (event.getAction() == 1) {
                        // showDialog makes this a managed dialog: onCreateDialog runs for id 10
                        // the first time, and the same dialog is reused afterwards.
                        ViewLeadOpportunity.this.showDialog(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        this.closingDateView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Starts as true, so an exception during the check still swallows the key.
                boolean consumed = true;

                try {
                    // only the D-pad keys are let through
                    if (event.getKeyCode() != 23 && event.getKeyCode() != 19 && event.getKeyCode() != 20 && event.getKeyCode() != 21 && event.getKeyCode() != 22) {
                        consumed = true;
                    } else {
                        consumed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return consumed;
            }
        });
        this.nextDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // Works the same way as the closing date field, using dialog id 20.
                    if (event.getAction() == 1) {
                        ViewLeadOpportunity.this.showDialog(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        this.nextDateView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean consumed = true;

                try {
                    // only the D-pad keys are let through
                    if (event.getKeyCode() != 23 && event.getKeyCode() != 19 && event.getKeyCode() != 20 && event.getKeyCode() != 21 && event.getKeyCode() != 22) {
                        consumed = true;
                    } else {
                        consumed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return consumed;
            }
        });
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Stays null for any id other than 10 or 20, and when building the dialog throws;
        // showDialog then shows nothing.
        Dialog dialog = null;

        try {
            switch (id) {
                case 10:
                    // getText().toString() never returns null, so only the empty test decides. An
                    // empty field starts the picker at the current date; otherwise the field text,
                    // which onDateSet writes as MM/dd/yyyy, goes to AppUtils.parseDateToCalendar
                    // along with both patterns.
                    if (this.closingDateView.getText().toString() != null && !this.closingDateView.getText().toString().equals("")) {
                        this.selectedDate = AppUtils.parseDateToCalendar(this.closingDateView.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
                    } else {
                        this.selectedDate = Calendar.getInstance();
                    }

                    // The picker starts at selectedDate fields 1, 2 and 5, which are
                    // Calendar.YEAR, MONTH and DAY_OF_MONTH; Calendar and DatePicker both count
                    // months from 0.
                    dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                            // The Date(int, int, int) constructor counts years from 1900 and
                            // months from 0, so a picked year Y is passed as Y - 1900 and the
                            // month is passed unchanged.
                            year -= 1900;

                            try {
                                String formatted = (String) DateFormat.format("MM/dd/yyyy", new Date(year, month, dayOfMonth));
                                if (AppUtils.isValidDateFormat("MM/dd/yyyy")) {
                                    ViewLeadOpportunity.this.closingDateView.setText(formatted);
                                } else {
                                    // On rejection the picker moves back to the date it opened
                                    // with and an alert with the valid-date hint is shown; the
                                    // field text stays as it was.
                                    picker.updateDate(ViewLeadOpportunity.this.selectedDate.get(1), ViewLeadOpportunity.this.selectedDate.get(2), ViewLeadOpportunity.this.selectedDate.get(5));
                                    AppUtils utils = ViewLeadOpportunity.this.appUtils;
                                    String title = ViewLeadOpportunity.this.getString(R.string.app_name);
                                    String message = ViewLeadOpportunity.this.getString(R.string.AddValidEventDateHint);
                                    utils.showAlertDialog(title, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, this.selectedDate.get(1), this.selectedDate.get(2), this.selectedDate.get(5));
                    break;
                // Mirrors case 10 for the next date field; keep the two cases in step when
                // changing either one.
                case 20:
                    if (this.nextDateView.getText().toString() != null && !this.nextDateView.getText().toString().equals("")) {
                        this.selectedDate = AppUtils.parseDateToCalendar(this.nextDateView.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
                    } else {
                        this.selectedDate = Calendar.getInstance();
                    }

                    dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                            year -= 1900;

                            try {
                                String formatted = (String) DateFormat.format("MM/dd/yyyy", new Date(year, month, dayOfMonth));
                                if (AppUtils.isValidDateFormat("MM/dd/yyyy")) {
                                    ViewLeadOpportunity.this.nextDateView.setText(formatted);
                                } else {
                                    picker.updateDate(ViewLeadOpportunity.this.selectedDate.get(1), ViewLeadOpportunity.this.selectedDate.get(2), ViewLeadOpportunity.this.selectedDate.get(5));
                                    AppUtils utils = ViewLeadOpportunity.this.appUtils;
                                    String title = ViewLeadOpportunity.this.getString(R.string.app_name);
                                    String message = ViewLeadOpportunity.this.getString(R.string.AddValidEventDateHint);
                                    utils.showAlertDialog(title, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, this.selectedDate.get(1), this.selectedDate.get(2), this.selectedDate.get(5));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the shared opportunityScreenActive flag before finishing; the key is still passed
        // to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConstants.opportunityScreenActive = false;
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Resets the shared context only if it still points here, so a screen that has registered
        // itself since is kept; the application context takes its place so the field no longer
        // refers to this destroyed activity.
        if (this.appUtils != null && this.appUtils.context == this) {
            this.appUtils.context = this.appUtils.getApplicationContext();
        }
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }
}
