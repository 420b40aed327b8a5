/*
 * A form screen for adding, editing or viewing an opportunity on a lead. It reads an "isView"
 * extra that locks every input and hides the save button. When the static
 * AppConstants.isEditOpportunity flag is set, it fills the inputs from AppConstants values.
 * Touches on the back image and on both date fields go to OpportunityTouchListener instances told
 * apart by an integer. The save button goes to a SaveOpportunityClickListener that gets this
 * activity, so it can use the public validation, submit and loading-dialog methods. Dialog ids 10
 * and 20 open date pickers that write MM/dd/yyyy text into the two date fields.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

import de.WindowUtils;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import actions.SaveOpportunityClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import listeners.KeyListenerHolder;
import listeners.OpportunityTouchListener;

public class Opportunity extends Activity {

	public TextView titleView,opporName;
	public EditText edtDate,edtEndDate,edt_target_amount,edt_targetfuture_amount;
	public ProgressDialog loadingDialog;
	public Handler handler;

	/**
	 * "y", in any letter case, puts the screen into read-only mode; anything else, including a
	 * missing extra, leaves it editable.
	 */
	public String isViewMode = "n";
	/**
	 * Set each time a date dialog is built, and read again by that dialog's listener to reset the
	 * picker when the date is rejected.
	 */
	public Calendar mCalendar = null;
	public AppUtils appUtils=null;
	public boolean opptunitySearchChanged=false;
	public boolean isRowAvialable = false;
	public static final int MODE_NONE = 0;
	public Button cmdSubmit;
	public Spinner spn_periods,spnProbabilityClosing,spnProbabilityStatus;
	/**
	 * Replaced with a fresh list on every submitOpportunity call, so parameters never pile up
	 * across saves.
	 */
	public ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler is process-wide, so it catches uncaught exceptions on every thread, not only
		// in this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.opportunity);
		Window window = getWindow();
		// setStatusBarColor only takes effect when the window draws the system bar backgrounds and
		// the status bar is not translucent, which is why the two flags change first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		try{
			if(this.getIntent().getExtras()!=null){
			isViewMode = this.getIntent().getExtras().getString("isView", "n");
			}
		}catch(Exception e){
			isViewMode = "n";
		}

		appUtils=(AppUtils)this.getApplication();
		appUtils.context=this;
		appUtils.getApplicationContext();
		handler = new Handler();

		edt_target_amount=(EditText)findViewById(R.id.edtTarget);
		opporName =(TextView) findViewById(R.id.edtOpp_name);
		titleView=(TextView)findViewById(R.id.txtOpLabel);
		edt_targetfuture_amount=(EditText)findViewById(R.id.edttargetFuture);
		edtDate=(EditText)findViewById(R.id.edttargetclosingDate);
		edtEndDate=(EditText)findViewById(R.id.edtnextDate);
		cmdSubmit=(Button)findViewById(R.id.SaveButton);

		spn_periods=(Spinner) findViewById(R.id.spn_periods);
		spnProbabilityClosing=(Spinner) findViewById(R.id.probabilityClosing);
		spnProbabilityStatus=(Spinner) findViewById(R.id.spnProbabilityStatus);

		// All three spinners use the same row layout, with the item text placed in the
		// R.id.weekofday view.
		String[] periods = getResources().getStringArray(R.array.periods);
		ArrayAdapter<String> adapterPeriods = new ArrayAdapter<String>(Opportunity.this,
						R.layout.spinnerrow, R.id.weekofday, periods);
		spn_periods.setAdapter(adapterPeriods);
		String[] prob = getResources().getStringArray(R.array.probability);
		ArrayAdapter<String> adapterProb = new ArrayAdapter<String>(Opportunity.this,
				R.layout.spinnerrow, R.id.weekofday, prob);
		spnProbabilityClosing.setAdapter(adapterProb);

		String[] pStatus = getResources().getStringArray(R.array.probability_status);
		ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(Opportunity.this,
				R.layout.spinnerrow, R.id.weekofday, pStatus);
		spnProbabilityStatus.setAdapter(adapterStatus);


		// Read-only mode only disables the views; edit mode below can still fill them, and it
		// replaces this title because it runs later.
		if(isViewMode.equalsIgnoreCase("y")){
			titleView.setEnabled(false);
			edtEndDate.setEnabled(false);
			edt_target_amount.setEnabled(false);
			opporName.setEnabled(false);
			edtDate.setEnabled(false);
			edt_targetfuture_amount.setEnabled(false);
			spn_periods.setEnabled(false);
			edt_target_amount.setEnabled(false);
			spnProbabilityClosing.setEnabled(false);
			spnProbabilityStatus.setEnabled(false);

			cmdSubmit.setVisibility(View.INVISIBLE);
			titleView.setText(R.string.view_opportunity_label);
		}
		
		// The AppConstants values are set outside this class; here they are only read into the
		// views.
		if(AppConstants.isEditOpportunity)
		{
			titleView.setText(R.string.editoppotunitybuttontittle);
			edtEndDate.setText(AppConstants.nextStepDate);
			edt_target_amount.setText(AppConstants.targetAmount);
			opporName.setText(AppConstants.opportunityName);

			edtDate.setText(AppConstants.targetCloseDate);
			edt_targetfuture_amount.setText(AppConstants.targetFutureAmount);

			// Matches ignore letter case; if no item matches, the spinner stays at position 0.
			for (int i = 0; i < spn_periods.getCount(); i++) {
				if(adapterPeriods.getItem(i).equalsIgnoreCase(AppConstants.periods)){
					spn_periods.setSelection(i);
					break;
				}
			}

			// A null or "0" target amount leaves the field empty, replacing the text set a few
			// lines above.
			if (AppConstants.targetAmount != null&& !AppConstants.targetAmount.equalsIgnoreCase("0"))
			{
				edt_target_amount.setText(AppConstants.targetAmount);
			}
			else
			{
				edt_target_amount.setText("");
			}

			// An empty string or "0000-00-00" counts as no date, so the field is cleared.
			if (AppConstants.targetCloseDate != null&&!AppConstants.targetCloseDate.equalsIgnoreCase("")&&!AppConstants.targetCloseDate.equalsIgnoreCase("0000-00-00")) {
				edtDate.setText(AppConstants.targetCloseDate);

			}
			else{
				edtDate.setText("");
			}


			if (AppConstants.nextStepDate != null&&!AppConstants.nextStepDate.equalsIgnoreCase("")&&!AppConstants.nextStepDate.equalsIgnoreCase("0000-00-00")) {
				edtEndDate.setText(AppConstants.nextStepDate);
			}
			else{
				edtEndDate.setText("");
			}

			// Same rule as the target amount: null, empty or "0" clears the field.
			if (AppConstants.targetFutureAmount != null &&!AppConstants.targetFutureAmount.equalsIgnoreCase("")&&!AppConstants.targetFutureAmount.equalsIgnoreCase("0"))
			{
				edt_targetfuture_amount.setText(AppConstants.targetFutureAmount);
			}
			else{
				edt_targetfuture_amount.setText("");
			}
			if (AppConstants.periods != null &&!AppConstants.periods.equalsIgnoreCase(""))
			{
				for (int i = 0; i < spn_periods.getCount(); i++) {
					if(adapterPeriods.getItem(i).equalsIgnoreCase(AppConstants.periods)){
						spn_periods.setSelection(i);
						break;
					}
				}
			}

			// For example, a stored status of "3" selects spinner position 2.
			if (AppConstants.probabilityStatus != null &&!AppConstants.probabilityStatus.equalsIgnoreCase("")) {
				System.out.println("Prob Status : "+AppConstants.probabilityStatus);
				// status ids start at 1, spinner positions at 0
				spnProbabilityStatus.setSelection(Integer.parseInt(AppConstants.probabilityStatus)-1);
			}

			if (AppConstants.probabilityClosePer != null &&!AppConstants.probabilityClosePer.equalsIgnoreCase("")) {
				System.out.println("Prob Closing Per : "+AppConstants.probabilityClosePer);
					for (int i = 0; i < spnProbabilityClosing.getCount(); i++) {
						if(adapterProb.getItem(i).equalsIgnoreCase(AppConstants.probabilityClosePer)){
							spnProbabilityClosing.setSelection(i);
							break;
						}
				}
			}
		}

		// The integer passed to OpportunityTouchListener picks which of its actions this view
		// triggers.
		findViewById(R.id.imgTopBackButton).setOnTouchListener(new OpportunityTouchListener(this,0));

		edtDate.setOnTouchListener(new OpportunityTouchListener(this,1));
		// The target closing date field uses a shared key listener, while the next-step date field
		// gets the inline one below.
		edtDate.setOnKeyListener(KeyListenerHolder.DATE_KEY_LISTENER);
		edtEndDate.setOnTouchListener(new OpportunityTouchListener(this,2));
		// only D-pad keys reach the field, other keys are consumed
		edtEndDate.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Returning true swallows typed keys, so the field text changes only through
				// setText calls such as the date picker's.
				boolean result=true;
				try
				{
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						result=false;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		});

		// Validation and submission run inside this listener, which gets the activity to reach its
		// public members.
		cmdSubmit.setOnClickListener(new SaveOpportunityClickListener(this));
	}
	
	/**
	 * Returns false and shows an alert for a blank name, or for a name that fails
	 * AppUtils.lacksSpaceBeforeQuote, which also clears the field. Returns true when opporName is null or
	 * when any exception is thrown.
	 */
	public boolean validateOpportunityName()
	{
		try
		{
			if ( opporName != null)
			{
				// trim turns a whitespace-only name such as "   " into "", so it fails like an
				// empty one.
				if (opporName.getText().toString().trim().equals("") || opporName.getText().toString().trim() == null) {
					opporName.requestFocus();
					appUtils.showAlertDialog(Opportunity.this.getString(R.string.app_name), getString(R.string.opp_name_VALIDATION));
					return false;
				}

				// This check runs on the untrimmed text, so leading and trailing spaces are
				// checked too.
				if (!AppUtils.lacksSpaceBeforeQuote(opporName.getText().toString())) {
					opporName.setText("");
					opporName.requestFocus();
					appUtils.showAlertDialog(Opportunity.this.getString(R.string.app_name), Opportunity.this.getResources().getString(R.string.no_special_char));
					return false;
				}

				if ((opporName.getText().toString().trim().equals("")))
				{
				}
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
		return true;
	}

	/**
	 * The parameters come from AppConstants static fields, not from the views, so the form values
	 * must be copied there before calling. Returns true only when the network is available, the
	 * reply parses as JSON and the nested object's status is exactly "YES". Any exception leaves
	 * it false.
	 */
	public boolean submitOpportunity()
	{
		boolean isSuccess = false;
		try {
			localArrayList = new ArrayList<NameValuePair>();
			localArrayList.add(new BasicNameValuePair("user_id", AppUtils.userId));
			localArrayList.add(new BasicNameValuePair("lead_id", AppConstants.selectedLeadId));
			localArrayList.add(new BasicNameValuePair("opportunity_name", AppConstants.opportunityName));
			localArrayList.add(new BasicNameValuePair("periods", AppConstants.periods));
			localArrayList.add(new BasicNameValuePair("targetFutureAmount", AppConstants.targetFutureAmount));
			localArrayList.add(new BasicNameValuePair("targetAmount", AppConstants.targetAmount));
			localArrayList.add(new BasicNameValuePair("targetCloseDate", AppConstants.targetCloseDate));
			localArrayList.add(new BasicNameValuePair("probabilityClosePer", AppConstants.probabilityClosePer));
			localArrayList.add(new BasicNameValuePair("nextStepDate", AppConstants.nextStepDate));
			localArrayList.add(new BasicNameValuePair("status_id", AppConstants.probabilityStatus));

			// Edit sends the stored opportunity id; add sends an empty id.
			if(AppConstants.isEditOpportunity) {
				localArrayList.add(new BasicNameValuePair("type", "edit"));
				localArrayList.add(new BasicNameValuePair("id",AppConstants.opportunityId));
			}
			else {
				localArrayList.add(new BasicNameValuePair("type", "add"));
				localArrayList.add(new BasicNameValuePair("id","" ));
			}

				localArrayList.toString();
				// With no network the request is skipped and the method returns false.
				if (appUtils.isNetworkAvailable ()) {
					String str = appUtils.webClient.postJson("https://crm.example/app/getAddOpprtunity.php", "getAdd", localArrayList);
					JSONObject addOpportunityObj = new JSONObject(str);
					addOpportunityObj.toString();
					if (addOpportunityObj != null) {
						JSONObject opportunityObj = null;
						// The reply key depends on the mode: "EditOpportunity" for edits and
						// "addOpportunity" for adds. A missing key gives a null object and a false
						// result.
						if (AppConstants.isEditOpportunity)
							opportunityObj = addOpportunityObj.optJSONObject("EditOpportunity");
						else
							opportunityObj = addOpportunityObj.optJSONObject("addOpportunity");
						if (opportunityObj != null) {
							// optString returns "" for a missing status, so a missing status also
							// ends as false.
							if (opportunityObj.optString("status").equals("YES")) {
								isSuccess = true;

							} else if (opportunityObj.optString("error") != null && !opportunityObj.optString("error").equals("")) {
								String errorType = opportunityObj.optString("error");
							}
						}
					}
				}
		} catch (Exception EncryptionException) {
			EncryptionException.toString();
		} finally {

		}
		return isSuccess;
	}

    /**
     * Keeps the dialog in loadingDialog so dismissLoading can close it later; setCancelable(false)
     * stops back presses from dismissing it.
     */
    public final ProgressDialog showLoading(){

		loadingDialog = new ProgressDialog(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		loadingDialog
				.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, loadingDialog.getWindow());
		return loadingDialog;
  	}

	/**
	 * Static and given the activity, so listener classes can close the dialog. It does nothing
	 * when no dialog was made or the dialog is already hidden.
	 */
	public static void dismissLoading(Opportunity activity){
		if(activity.loadingDialog != null){
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
		}
	}

  	// 10: target closing date picker, 20: next step date picker
  	@Override
  	public Dialog onCreateDialog(int id)
  	{
		DatePickerDialog datePickerDialog = null;
  	    switch (id)
  	    {
  	    case 10:
  	     	try
  	      	{
  				// An empty field opens the picker on today's date; otherwise the current text is
  				// parsed into the starting date.
  				if(edtDate.getText().toString()!=null&&!edtDate.getText().toString().equals("")) {
					mCalendar = AppUtils.parseDateToCalendar(edtDate.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
				}else {
					mCalendar = Calendar.getInstance();
				}
  				// The picker's month is 0-based, which is what the Date constructor expects, so
  				// only the year needs adjusting.
  				DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener(){
					@Override
  	  				public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) 
  	  				{
  	  					// Date expects the year relative to 1900
  	  					arg1 = arg1 - 1900;
  	  					try {
  	  						String dateStr = (String) android.text.format.DateFormat.format("MM/dd/yyyy", new Date((arg1), arg2, arg3));
  	  						
  	  						boolean isValidDate = AppUtils.isValidDateFormat("MM/dd/yyyy");
  	  						if (isValidDate) {
								edtDate.setText( dateStr );
  	  						} else {
  	  							// When the check fails, the picker is reset to the date it opened
  	  							// with and an alert is shown.
  	  							arg0.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
  	  							appUtils.showAlertDialog(getString(R.string.app_name),	getString(R.string.AddValidEventDateHint));	
  	  						}	
  							
  						} catch (Exception e) {
  							e.printStackTrace();
  						}
  		
  					}
  			};
  				// Calendar.MONTH is 0-based like the dialog's month argument, so it is passed
  				// unchanged.
  				datePickerDialog = new DatePickerDialog(this,datePickerListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
	  	      			mCalendar.get(Calendar.DAY_OF_MONTH));
  	      	} catch (Exception e) {
  	      		e.printStackTrace();
  	      	}
  	        return datePickerDialog;
  	    // Works the same as case 10, but reads from and writes to the next-step date field.
  	    case 20:
  	     	try
  	      	{
  				if(edtEndDate.getText().toString()!=null&&!edtEndDate.getText().toString().equals("")) {
					mCalendar = AppUtils.parseDateToCalendar(edtEndDate.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
				}else {
					mCalendar = Calendar.getInstance();
				}
  				DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener(){
  				
					@Override
  	  				public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) 
  	  				{
  	  					// Date expects the year relative to 1900
  	  					arg1 = arg1 - 1900;
  	  					try {
  	  						String dateStr = (String) android.text.format.DateFormat.format("MM/dd/yyyy", new Date((arg1), arg2, arg3));
  	  						
  	  						boolean isValidDate = AppUtils.isValidDateFormat("MM/dd/yyyy");
  	  						if (isValidDate) {
								edtEndDate.setText( dateStr );
  	  						} else {
  	  							arg0.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
  	  							appUtils.showAlertDialog(getString(R.string.app_name),	getString(R.string.AddValidEventDateHint));	
  	  						}	
  							
  						} catch (Exception e) {
  							e.printStackTrace();
  						}
  		
  					}
  				};
  				datePickerDialog = new DatePickerDialog(this,datePickerListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
	  	      			mCalendar.get(Calendar.DAY_OF_MONTH));
  	      	} catch (Exception e) {
  	      		e.printStackTrace();
  	      	}
  	        return datePickerDialog;
  	      }
  	    // Any other id returns null, so no dialog is created for it.
  	    return datePickerDialog;
  	}
  	
  	@Override
  	public void onTrimMemory(int level) {
  		super.onTrimMemory(level);
  	}
  
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) 
  	{
  		switch(keyCode)
  		{
  			case KeyEvent.KEYCODE_BACK:
				// Clearing the static edit flag makes the next opening of this screen start in add
				// mode. The back key still goes on to the superclass handler after finish().
				AppConstants.isEditOpportunity=false;
  				finish();
  			break;
  		}
  		return super.onKeyDown(keyCode, event);
  	}
}
