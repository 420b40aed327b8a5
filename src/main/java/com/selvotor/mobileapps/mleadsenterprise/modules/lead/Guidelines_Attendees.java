/*
 * Shows a guidelines screen for importing attendees and, on creation, copies the bundled
 * Import_Attendees_Sample.csv asset into an MLeads folder on external storage, or shows an error
 * popup when storage is not mounted. The shared static AppConstants.sourceScreen drives everything
 * else. It decides whether the tutorial checkbox and continue button are visible. It decides where
 * the settings button and the back key navigate ("ViewEvent" or "Settings"). It also decides
 * whether continue returns result code 100 to the caller ("Event" or "Leads") or simply finishes.
 * The checkbox writes its state, inverted, to the "myPrefsGuide" preferences under
 * "keyguide_attendees".
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

import callbacks.NoSdCardOkClickListener;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

public class Guidelines_Attendees extends Activity {
	public Button continueButton;
	public CheckBox tutorialCheckBox;
	public Button settingsButton;
	
	 
	public Guidelines_Attendees() {
		new ArrayList<>();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Replaces the process-wide default handler for uncaught exceptions, so a crash on any
			// thread goes to CrashHandler from here on.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

			setContentView(R.layout.guidelines_attendees);
			Window window = Guidelines_Attendees.this.getWindow();
	        // setStatusBarColor only takes effect when the window draws system bar backgrounds and
	        // the translucent status flag is cleared, so both flag changes must come first.
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
	    
			AppUtils appUtils = ((AppUtils) getApplication());
			// Points the application object's shared context field at this screen, so code reading
			// appUtils.context afterwards works against this activity.
			appUtils.context=Guidelines_Attendees.this;		
			appUtils.getApplicationContext();			
			new ProgressDialog(Guidelines_Attendees.this).setCancelable(false);
			continueButton=(Button)findViewById(R.id.btncontinue);
			settingsButton=(Button)findViewById(R.id.btnSettings);
			tutorialCheckBox=(CheckBox)findViewById(R.id.checkboxTutorial);
			TextView guide_1=(TextView)findViewById(R.id.textTitle);
			TextView guide_2=(TextView)findViewById(R.id.textDetail);
			TextView guide_3=(TextView)findViewById(R.id.textDetail2);
			TextView guide_4=(TextView)findViewById(R.id.textDetail3);
			TextView guide_5=(TextView)findViewById(R.id.textDetail4);
			TextView guide_6=(TextView)findViewById(R.id.textDetail5);
			TextView guide_7=(TextView)findViewById(R.id.textDetail6);
			TextView guide_8=(TextView)findViewById(R.id.textDetail7);
			TextView guide_9=(TextView)findViewById(R.id.textDetail8);
			
			
			// Reached from Settings, the screen is read-only guidance, so the "don't show again"
			// checkbox is hidden; from any other source it is shown.
			if(AppConstants.sourceScreen.equalsIgnoreCase("Settings"))
			{
				tutorialCheckBox.setVisibility(View.GONE);
			}
			else
			{
				tutorialCheckBox.setVisibility(View.VISIBLE);
			}		

			////..........Code For Download of App Sample File..........////
			boolean updatebar = Boolean.valueOf(Environment.getExternalStorageState().equals("mounted"));

			// True only when the external storage state string equals "mounted", the value of
			// Environment.MEDIA_MOUNTED.
			if(updatebar)
			{
				try
				{
					AssetManager  assetManager = getAssets();
					//Open a stream to read the sample file
					InputStream keyfile = assetManager.open("Import_Attendees_Sample.csv");
					try
					{
					
					//Now create a handle to your app specific directory on the SDCard
					File keyfiledir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MLeads/");						
					// Creates MLeads and any missing parent folders; when the folder already
					// exists this returns false, which is ignored.
					keyfiledir.mkdirs();
					File keyfileName = new File (keyfiledir, "Import_Attendees_Sample.csv");
					
					//Remove the previous Sample file						
					if(keyfileName.exists())
						keyfileName.delete();					
			        // The old copy is deleted first so each launch writes a fresh file from the
			        // asset; if the delete fails, this check skips the copy and the old file
			        // stays.
			        if(!keyfileName.exists())
			        {
			        	//Read in the Sample file
				        BufferedInputStream  bis = new BufferedInputStream(keyfile);
				        // 5000 is only the starting capacity; append grows the buffer, so a sample
				        // larger than 5000 bytes is still copied whole.
				        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(5000);
				     
				        //Read each byte from the File
							int current = 0;
							// Reads one byte per call until read returns -1 at end of stream.
							while ((current = bis.read()) != -1) 
							{							
								byteBuffer.append((byte) current);							
							}														
							
							//Copy the byte array to the sample file on the SDCard
							FileOutputStream outPutStream  = new FileOutputStream(keyfileName);
							// The inner finally closes the output file even if the write throws,
							// and the outer finally closes the asset stream; any exception is
							// printed and the screen carries on without the file.
							try
							{
								outPutStream.write(byteBuffer.toByteArray());	
		           	      		outPutStream.flush();
							}
							finally
							{
		           	      		outPutStream.close();  
							}
		           	      	
			        }

					}
					finally
					{
						keyfile.close();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}				
			}

			else
			{
				try
				{
					// Non-cancelable, so the popup stays until OK is pressed; the cancel button is
					// hidden after show, leaving OK as the only way out.
					Dialog alertDialog = new Dialog(Guidelines_Attendees.this, R.style.dialog);
					alertDialog.setContentView(R.layout.popup);
					alertDialog.setCancelable(false);
					Button btnCancel = (Button)alertDialog.findViewById(R.id.btnCancel);
					Button btnOk = (Button)alertDialog.findViewById(R.id.btnOk);
					TextView txtMessage = (TextView)alertDialog.findViewById(R.id.txtMessage);
					TextView txtTitle = (TextView)alertDialog.findViewById(R.id.txtTitle);
					txtMessage.setText("SdCard not found, please mount SdCard");
					txtTitle.setText("Error");
					WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
					lp.gravity = Gravity.CENTER;
					lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					alertDialog.getWindow().setAttributes(lp);
					alertDialog.show();
					btnCancel.setVisibility(View.GONE);
					btnOk.setOnClickListener(new NoSdCardOkClickListener(Guidelines_Attendees.this,"downloadSample",alertDialog));							
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			////..........Download of App Sample file Ends Here..........////			
			
			tutorialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SharedPreferences.Editor editor;
					
					// The stored flag is the inverse of the checkbox: checked saves false and
					// unchecked saves true; commit writes it synchronously before returning.
					if(isChecked)
					{
						editor = getSharedPreferences("myPrefsGuide", android.content.Context.MODE_PRIVATE).edit();
						editor.putBoolean("keyguide_attendees",false);
						
						
					}
					else
					{
						editor = getSharedPreferences("myPrefsGuide", android.content.Context.MODE_PRIVATE).edit();
						editor.putBoolean("keyguide_attendees",true);
						
						
					}
					editor.commit();
				}
			});				
			
			settingsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = null;
					
					// Only the ViewEvent and Settings sources navigate; for any other source the
					// button does nothing. The Settings branch also finishes this screen before
					// starting Settings.
					if(AppConstants.sourceScreen.equalsIgnoreCase("ViewEvent"))
					{
						intent=new Intent(Guidelines_Attendees.this,ViewEvent.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					else if(AppConstants.sourceScreen.equalsIgnoreCase("Settings"))
					{
						intent=new Intent(Guidelines_Attendees.this,Settings.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(intent);
					}
				}
			});
			
			
			// Continue is hidden when reached from Settings, matching the checkbox rule above.
			if(AppConstants.sourceScreen.equalsIgnoreCase("Settings"))
			{
				continueButton.setVisibility(View.GONE);
			}
			else
			{
				continueButton.setVisibility(View.VISIBLE);
			}
			
			
			continueButton.setOnClickListener(new View.OnClickListener()
			{
				
				
				@Override
				public void onClick(View v) 
			    {
					
						Intent intent = null;
				
						// From Event or Leads, an empty Intent is returned with result code 100.
						// Any other source finishes without calling setResult, so the caller sees
						// the default RESULT_CANCELED.
						if(AppConstants.sourceScreen.equalsIgnoreCase("Event"))
						{
							intent=new Intent();												
						}
						else if(AppConstants.sourceScreen.equalsIgnoreCase("Leads"))
						{
							intent=new Intent();								
						}
						else
						{
							finish();
							return;
						}
						setResult(100, intent);										
						finish();
			    }
			});

	}


	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed is never called. For sources other than ViewEvent and Settings the
		// method returns early, so the back key does nothing there. Only the Settings branch
		// finishes this screen.
		Intent intent = null;
		try
		{
			
			if(AppConstants.sourceScreen.equalsIgnoreCase("ViewEvent"))
			{
				intent=new Intent(Guidelines_Attendees.this,ViewEvent.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			else if(AppConstants.sourceScreen.equalsIgnoreCase("Settings"))
			{
				intent=new Intent(Guidelines_Attendees.this,Settings.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
			else
			{
				return;
			}
			startActivity(intent);
				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
