/*
 * Shows a group's task list as one inflated row per task inside taskContainer, with add, view,
 * edit and delete controls chosen by whether the signed-in user owns the group. onCreate works out
 * whose tasks to show, loads the four status labels, wires each control to a TaskClickListener
 * with its own code and sets the static reload flag. onResume consumes that flag, shows a blocking
 * progress dialog and starts a TaskLoadRunnable thread that is given this activity. Rows report
 * focus and touch to listeners built with the task id and subject.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.groups;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ui.ActionStripTouchListener;
import de.DialogDismissListener;
import ee.AppConstants;
import database.DatabaseHelper;

import java.util.ArrayList;

import listeners.TaskFocusListener;
import listeners.ConfirmClickListener;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tasks.TaskClickListener;
import tasks.TaskLoadRunnable;

import touch.TaskTouchListener2;

public class TaskListGroupActivity extends Activity {

	public LinearLayout taskContainer, addTaskLayout;
	public DatabaseHelper dbHelper = null;
	public LayoutInflater inflater;
	public Handler handler ;
	public ProgressDialog progressDialog;
	public JSONArray jsonArray;
	public JSONObject json;
	public static final int DEFAULT_VALUE = 0;
	public ImageView noTaskImage;
	public ImageView viewTaskImage;
	public ArrayList<NameValuePair> params;
	public AbsoluteLayout actionStripLayout = null;
	public String selectedTaskId = null;
	/**
	 * Status labels indexed by the numeric task status minus one, filled in onCreate before any
	 * row is added: status "1" maps to statuses[0], the in-progress label, and "4" to statuses[3],
	 * the deferred label.
	 */
	public final String[] statuses = new String[4];
	public String taskTitle = "";
	public String currentUserId ;
	public AppUtils app = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.tasklist);
		
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		
		// The list belongs to AppConstants.selectedUserId while useSelectedUser is set, otherwise
		// to the signed-in AppUtils.userId; the choice is made once per creation.
		if(AppConstants.useSelectedUser){
			currentUserId = AppConstants.selectedUserId;
		}
		else
			currentUserId = AppUtils.userId;
		statuses[0] = this.getResources().getString(R.string.TASK_INPROGRESS);
		statuses[1] = this.getResources().getString(R.string.TASK_COMPLETED);
		statuses[2] = this.getResources().getString(R.string.TASK_WAITING);
		statuses[3] = this.getResources().getString(R.string.TASK_DEFERRED);
		addTaskLayout = (LinearLayout)findViewById(R.id.llEAdd);
		handler = new Handler();
		inflater = getLayoutInflater();
		// Find the dynamic container to add views to in the layout.
		taskContainer = (LinearLayout) findViewById(R.id.taskLinearLayout);
		viewTaskImage = (ImageView)findViewById(R.id.ViewTask);
		noTaskImage = (ImageView)findViewById(R.id.no_task);
		dbHelper = new DatabaseHelper(this);
		final int view_width = (AppConstants.screenWidth-25);
		int widthItem = view_width / 4;
		
		Button mBackButton = (Button)this.findViewById(R.id.imgTopBackButton);
		// Every control shares the TaskClickListener class and differs only in the integer code
		// passed in: back 1, view 2, delete 3, edit 4, and 0 for the add layout at the end of
		// onCreate.
		mBackButton.setOnClickListener(new TaskClickListener(this, 1));
		
		if(viewTaskImage != null)
			viewTaskImage.setOnClickListener(new TaskClickListener(this, 2));
		actionStripLayout = (AbsoluteLayout)findViewById(R.id.ActionStripAbsoluteLayout);
		actionStripLayout.setOnTouchListener(new ActionStripTouchListener(this));
		ImageView deleteTaskImage = (ImageView)findViewById(R.id.deleteTask);
		if(deleteTaskImage != null)
			deleteTaskImage.setOnClickListener(new TaskClickListener(this, 3));
		ImageView editImages = (ImageView)findViewById(R.id.editTask);
		
		if(editImages != null)
			editImages.setOnClickListener(new TaskClickListener(this, 4));
		
		// Only the group owner may add, edit or delete tasks; the owner does not get the view action.
		if(!AppConstants.groupOwnerId.equalsIgnoreCase(AppUtils.userId)){
			addTaskLayout.setVisibility(View.GONE);
			editImages.setVisibility(View.GONE);
			deleteTaskImage.setVisibility(View.GONE);
			
		} else {
			viewTaskImage.setVisibility(View.GONE);
		}
		// Makes the first onResume after creation load the list; onResume clears it, so later
		// resumes reload only if other code sets it again.
		AppConstants.reloadTaskList = true;
		
		app = (AppUtils)getApplication();
		app.context = this;
		app.getApplicationContext();
		
		addTaskLayout.setOnClickListener(new TaskClickListener(this, 0));
	}
	@Override
	public void onResume() {
		if(AppConstants.reloadTaskList) {
			AppConstants.reloadTaskList = false;
			progressDialog = new ProgressDialog(TaskListGroupActivity.this);
			progressDialog = new ProgressDialog(TaskListGroupActivity.this);
			// Not cancelable: back cannot dismiss it, so it stays until code calls dismiss on
			// progressDialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setContentView(R.layout.loding_layout);

			Window window = progressDialog.getWindow();
			WindowUtils.applyBackground(DEFAULT_VALUE, window);
			try {
				// The load runs on a new thread with this activity passed in, so onResume returns
				// at once while the dialog stays up.
				Thread thread = new Thread(new TaskLoadRunnable(this, 0));
				thread.start();
			} catch (Exception er) {
				er.toString();
			}
			
			
		}
		super.onResume();
	}

	/**
	 * Builds one row from the task values and appends it to the end of taskContainer, so rows
	 * appear in call order; since it adds views, callers must run it on the UI thread.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public final void addTaskView(String id, String subject,String date,String status,String duedate){
		try {

			// The finally block closes the database whether the row was added or an exception
			// stopped it.
			dbHelper.open();
			dbHelper.open();
			
			if(inflater!=null){
				 // Inflated with a null parent, so the row takes default layout params from
				 // taskContainer when added.
				 ConstraintLayout tasksListTable = (ConstraintLayout) inflater.inflate(R.layout.new_task_list,null);
				
					TextView subjectTextView = (TextView)tasksListTable.findViewById(R.id.taskSubjectTextView);
					TextView duedateTextView = (TextView)tasksListTable.findViewById(R.id.taskEndDateTextView);
					TextView startdateTextView = (TextView)tasksListTable.findViewById(R.id.taskDateTextView);
					TextView statusTextView = (TextView)tasksListTable.findViewById(R.id.taskStatusTextView);
					
					if(subjectTextView!=null)
						subjectTextView.setText(subject);
					if(statusTextView!=null){
						// status is the numeric code as text; a non-numeric value or one outside 1
						// to 4 throws here, the catch below takes it and no row is added for that
						// task.
						statusTextView.setText(statuses[Integer.parseInt(status)-1]);
					}
					if(startdateTextView != null){
						startdateTextView.setText(date);
					}
					if(duedateTextView!= null){
						duedateTextView.setText(duedate);
					}
					
					
					// The row carries its task id as its tag, and both listeners below are built
					// with the same id and subject.
					tasksListTable.setTag(id);
					tasksListTable.setFocusable(true);
					tasksListTable.setOnFocusChangeListener(new TaskFocusListener(this, id, subject));
					tasksListTable.setOnTouchListener(new TaskTouchListener2(this, id, subject));
						
						taskContainer.addView(tasksListTable);
			}
		} catch (Exception e) {
			e.toString();
		}finally {
			if(dbHelper != null)
				dbHelper.close();
		}
	}
	/**
	 * Sets every row currently in taskContainer to the shared AppUtils.eventRowBackground; a null
	 * or empty container is left untouched.
	 */
	public void resetTaskBackgrounds() {
		try{
			if(taskContainer != null && taskContainer.getChildCount() > 0){
				View childView = null;
				int count = taskContainer.getChildCount();
				for(int i=0 ;i< count;i++){
					childView = taskContainer.getChildAt(i);
					childView.setBackground(AppUtils.eventRowBackground);
				}
			}
		}catch(Exception e){
			e.toString();
		}

	}
	/**
	 * OK-only popup on the shared popup layout: cancel is hidden after show and OK dismisses
	 * through DialogDismissListener with code 0; not cancelable, so OK is the only way out.
	 */
	public void showMessageDialog(String title, String message) {
		try {
			final Dialog dialog = new Dialog(TaskListGroupActivity.this, R.style.dialog);

			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

			TextView txtmessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			app.applyRegularFont(txtTitle);
			app.applyRegularFont(txtmessage);

			txtmessage.setText(message);
			txtTitle.setText(title);

			// Centers the dialog and sizes it to its content rather than the theme's default size.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);
			dialog.show();
			btnCancel.setVisibility(View.GONE);
			btnOk.setOnClickListener(new DialogDismissListener(dialog, 0));

		} catch (Exception e) {
			e.toString();
		}
	}
	/**
	 * Same popup with Yes and No labels: No dismisses through DialogDismissListener code 11, while
	 * Yes hands this activity, the dialog, the task id and the subject to ConfirmClickListener.
	 */
	public void showConfirmDialog(String title, String message, String id, String subject) {
		try {
			final Dialog dialog = new Dialog(TaskListGroupActivity.this, R.style.dialog);

			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setText(getString(R.string.YesButtonLabel));
			btnCancel.setText(getString(R.string.NoButtonLabel));
			TextView txtmessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			app.applyRegularFont(txtTitle);
			app.applyRegularFont(txtmessage);

			txtmessage.setText(message);
			txtTitle.setText(title);

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);
			dialog.show();
			btnCancel.setOnClickListener(new DialogDismissListener(dialog, 11));
			btnOk.setOnClickListener(new ConfirmClickListener(this, dialog, id, subject));

		} catch (Exception e) {
			e.toString();
		}
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	/**
	 * Leaves for the ViewGroup screen of this package: finish only schedules the close, and
	 * CLEAR_TOP with NEW_TASK brings an existing ViewGroup instance forward by removing activities
	 * above it.
	 */
	@Override
	public void onBackPressed() {
		try{
			// Clearing the flag makes the next entry use the signed-in user (AppUtils.userId).
			AppConstants.useSelectedUser = false;
			finish();
			Intent i = new Intent(TaskListGroupActivity.this,ViewGroup.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			actionStripLayout.setVisibility(View.INVISIBLE);
		}catch(Exception e){
			e.toString();
		}
	}

}
