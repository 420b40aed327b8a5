/*
 * Lets the user pick leads of an event from a server-loaded list and then share, transfer, delete,
 * text or attach them to a meeting; the "Where" extra the activity is started with picks the
 * action. onCreate sets the title and save button for that mode. It then loads the list on a
 * worker thread through loadLeadList and fills six parallel lists and the adapter on the UI thread
 * via uiHandler. The save button reads the checked rows back out of those lists by index. It then
 * posts them with shareLeads, transferLeads or deleteLeads on another worker thread, sends an SMS,
 * or returns ids and names as the activity result. Outcomes travel back through fields such as
 * m_transferOk and are shown with showResultDialog, while showProgress and dismissProgress bracket
 * each load or network call.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import adapters.LeadSelectAdapter;
import ee.AppConstants;
import de.WindowUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen serves five modes, chosen by whereFrom: "SMS", "Delete", "Meeting", "Share",
 * "Transfer", with any other value taking the default title branch. Worker threads write the
 * response and result fields, and runnables posted to uiHandler read them afterwards, so each
 * field is written before its post.
 */
public class SelectLeads extends Activity
{
	/**
	 * Runs in multiple-choice mode, and its checked item ids are the only record of what the user
	 * selected.
	 */
	public ListView leadsListView;
	public LeadSelectAdapter m_leadAdapter;
    public ProgressDialog loadingDialog;
    public AppUtils appUtils = null;


    /**
     * Set from the comma-joined checked ids in the delete confirmation and passed to deleteLeads
     * together with allSelected ("1" or "0").
     */
    public String selectedLeadIds;
    public String allSelected;
    /**
     * Comes from the "leadid" extra. In Meeting mode it holds the already chosen ids,
     * comma-separated; shareLeads sends it as the team member id, transferLeads as the selected
     * id, and loadLeadList as selectedId when sharing.
     */
    public String leadId;
    public String whereFrom;
    /**
     * Empty means no specific reason is known, and the UI then falls back to a generic error
     * string; a non-empty value is shown to the user as is.
     */
    public String m_shareError = "";
    public String m_transferError = "";

    
    /**
     * Written by the share or transfer worker thread and read by the runnable it posts to
     * uiHandler afterwards.
     */
    public boolean m_transferOk = false;
    public boolean m_deleteOk = false;

    
    public TextView titleText;
    public TextView noLeadText;
 
    public Button backButton;
    public Button saveButton;

    public Handler uiHandler = null;
    
    /**
     * Stays null when there is no network and becomes an empty object when loading throws; both
     * cases leave the list unrendered or show an alert.
     */
    public JSONObject listResponse = null;
    public JSONObject actionResponse;
    public JSONObject leadListResponse;
    public JSONObject eventInfoResponse;

    /**
     * These six lists are kept parallel: every branch that accepts a lead adds to all of them in
     * the same order, so index i describes one lead everywhere. The save actions depend on this
     * when they look rows up by position.
     */
    public final ArrayList<String> leadIds = new ArrayList<String>();
    public final ArrayList<String> leadNames = new ArrayList<String>();
    public final ArrayList<String> leadPhones = new ArrayList<String>();
    public final ArrayList<String> leadCompanies = new ArrayList<String>();
    public final ArrayList<String> leadStatuses = new ArrayList<String>();
    public final ArrayList<String> leadStatusUrls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// Installed before any other setup, so a crash anywhere in the setup below also goes to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SelectLeads.this));
	     
		setContentView(R.layout.sharelead);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
	 	try
		{
	 		 // The application object is cast to AppUtils and given this activity as its context,
	 		 // which the later alert dialogs and sendSms calls go through.
	 		 appUtils = (AppUtils) getApplication();
            appUtils.context = this;
            appUtils.getApplicationContext();
        	// Created on the main thread, so runnables the workers post to it run on the UI thread
        	// where views may be changed. It must exist before any worker thread starts.
        	uiHandler = new Handler();
        	leadsListView = (ListView)findViewById(R.id.allleads_listview);
        	// Multiple-choice mode lets getCheckedItemIds return every ticked row, which all the
        	// save actions read.
        	leadsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        	backButton = (Button)findViewById(R.id.imgTopBackButton);
        	saveButton = (Button)findViewById(R.id.SaveButton);
        	titleText = (TextView)findViewById(R.id.txtTitle);
        	saveButton.setVisibility(View.GONE);
 
        	noLeadText = (TextView)findViewById(R.id.txt_noleadfound_selectLead);
			
        	Intent intent = getIntent();
        	// A missing extras bundle or a missing "Where" value makes the lines that follow
        	// throw; the surrounding catch then skips the rest of setup, including the list load.
        	leadId = intent.getExtras().getString("leadid");
        	whereFrom = intent.getExtras().getString("Where");
        	
        	// All four branches end with the save button visible; they differ only in its label
        	// and the title. The default branch covers Share and Transfer.
        	if(whereFrom.equalsIgnoreCase("SMS"))
        	{
        		saveButton.setVisibility(View.VISIBLE);
        		titleText.setText(getResources().getString(R.string.SELECT_LEAD));
        	}
        	else if(whereFrom.equalsIgnoreCase("Delete"))
        	{
        		saveButton.setVisibility(View.VISIBLE);
        		saveButton.setText(getResources().getString(R.string.button_delete));
        		titleText.setText(getResources().getString(R.string.select_specific_leads));
        	}
        	else if(whereFrom.equalsIgnoreCase("Meeting"))
        	{
        		saveButton.setText(getResources().getString(R.string.button_Ok));
        		saveButton.setVisibility(View.VISIBLE);
        		titleText.setText(getResources().getString(R.string.SELECT_LEAD));
        	}
        	else
        	{
        		saveButton.setVisibility(View.VISIBLE);
        		titleText.setText(getResources().getString(R.string.select_specific_leads));
        	}
        
			// The dialog is dismissed in the worker's finally block, so it closes whether loading
			// succeeds or throws.
			showProgress();
			Thread loadLead = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
					  // Gives the worker thread a Looper so that code needing one on the calling
					  // thread, such as Handler or Toast creation, can run there.
					  Looper.prepare();
					
					  loadLeadList();
					  
					  // Rendering is posted back to the UI thread after loadLeadList returns, so
					  // listResponse is complete when it is read.
					  uiHandler.post(new Runnable() 
					  {
							public void run() 
							{
								try
								{
									// If there is no network, nothing is rendered and the list
									// stays empty.
									if(appUtils.isNetworkAvailable() && listResponse != null)
									{
										
										leadListResponse = listResponse.optJSONObject("getEventWiseLeadList");												
										// The same "getEventWiseLeadList" key is read whichever
										// endpoint loadLeadList called. Any status other than
										// "YES", or a missing object, takes the final else branch
										// with its alert.
										if(leadListResponse != null && leadListResponse.optString("status") != null && leadListResponse.optString("status").equals("YES"))
										{
																								
											// Clearing first keeps the six lists parallel and free
											// of duplicates if this runnable runs again.
											leadIds.clear();
											leadNames.clear();
											leadPhones.clear();
											leadCompanies.clear();
											leadStatuses.clear();
											leadStatusUrls.clear();
											
											eventInfoResponse = leadListResponse.optJSONObject("eventInfoLeadList");
										
											
											// An empty "EventsLeads" array goes to the else
											// branch, which shows the no-lead alert in every mode,
											// not just SMS.
											JSONArray leadsArray = eventInfoResponse.optJSONArray("EventsLeads");
											
											boolean isQuickNoteLead = false;
											boolean isQuickRecordLead = false;
											if (leadsArray.length() > 0)
											{
												for (int i = 0; i < leadsArray.length(); i++)
												{
													JSONObject tempEvntInfo = leadsArray.getJSONObject(i);
													// Only the literal type codes "7" and "6" are
													// treated specially; the names added for them below
													// are the fixed labels "Quick Record Lead" and
													// "Quick Note Lead" rather than the person's name.
													isQuickRecordLead = tempEvntInfo.optString("addedLeadType").equalsIgnoreCase("7") ? true : false;
													isQuickNoteLead = tempEvntInfo.optString("addedLeadType").equalsIgnoreCase("6") ? true : false;
													
													// Quick record / quick note leads are only listed for deletion
													if(isQuickRecordLead || isQuickNoteLead)
													{
														// In every mode except Delete, continue skips these
														// leads, so they never reach the lists.
														if(whereFrom.equalsIgnoreCase("Delete"))
														{
													        if (tempEvntInfo.optString("addedLeadType").equalsIgnoreCase("7")) {
													        	leadNames.add("Quick Record Lead");
													            leadIds.add(tempEvntInfo.optString("leadId"));
													            leadPhones.add(tempEvntInfo.optString("phone"));
													            leadCompanies.add(tempEvntInfo.optString("company"));
													            leadStatuses.add(tempEvntInfo.optString("lead_status"));
													            leadStatusUrls.add(tempEvntInfo.optString("leadStatusUrl"));
													         } else if (tempEvntInfo.optString("addedLeadType").equalsIgnoreCase("6")) {
													        	leadNames.add("Quick Note Lead");
													            leadIds.add(tempEvntInfo.optString("leadId"));
													            leadPhones.add(tempEvntInfo.optString("phone"));
													            leadCompanies.add(tempEvntInfo.optString("company"));
													            leadStatuses.add(tempEvntInfo.optString("lead_status"));
													            leadStatusUrls.add(tempEvntInfo.optString("leadStatusUrl"));
													         }
														}
													 	else
													    {
													    	continue;
												    	}
													}
													else
													{
														// SMS mode drops leads whose phone is the empty
														// string, so every listed row has a number to text.
														// For example, three leads where one has no phone
														// give two rows.
														if(whereFrom.equalsIgnoreCase("SMS"))
														{
															if(!tempEvntInfo.optString("phone").equals(""))
															{
																leadNames.add(tempEvntInfo.optString("firstName") + " " + tempEvntInfo.optString("lastName"));
																leadIds.add(tempEvntInfo.optString("leadId"));
																leadPhones.add(tempEvntInfo.optString("phone"));
																leadCompanies.add(tempEvntInfo.optString("company"));
																leadStatuses.add(tempEvntInfo.optString("lead_status"));
																leadStatusUrls.add(tempEvntInfo.optString("leadStatusUrl"));
															}
	
														}
														
													    else if(whereFrom.equalsIgnoreCase("Share") || whereFrom.equalsIgnoreCase("Meeting") || whereFrom.equalsIgnoreCase("Transfer"))
														{
															// Name is first and last name joined by one space; a
															// lead with no first name shows a leading space.
															leadNames.add(tempEvntInfo.optString("firstName") + " " + tempEvntInfo.optString("lastName"));
															leadIds.add(tempEvntInfo.optString("leadId"));
															leadPhones.add(tempEvntInfo.optString("phone"));
															leadCompanies.add(tempEvntInfo.optString("company"));
															leadStatuses.add(tempEvntInfo.optString("lead_status"));
															leadStatusUrls.add(tempEvntInfo.optString("leadStatusUrl"));
														}
													    else if(whereFrom.equalsIgnoreCase("Delete"))
														{
															leadNames.add(tempEvntInfo.optString("firstName") + " " + tempEvntInfo.optString("lastName"));
															leadIds.add(tempEvntInfo.optString("leadId"));
															leadPhones.add(tempEvntInfo.optString("phone"));
															leadCompanies.add(tempEvntInfo.optString("company"));
															leadStatuses.add(tempEvntInfo.optString("lead_status"));
															leadStatusUrls.add(tempEvntInfo.optString("leadStatusUrl"));
														}
	
													}
													
												}
												
												// leadIds.size() stands for all six lists, since
												// they grow together.
												if(leadIds.size() > 0)
												{
													if(whereFrom.equalsIgnoreCase("Delete"))
													{
														// The delete adapter also receives the list view
														// itself, and the loop below checks every row, so by
														// default a delete covers all listed leads.
														m_leadAdapter = new LeadSelectAdapter(SelectLeads.this, leadsListView, leadNames, leadIds , R.layout.multi_leadsel_rowlayout , true  , leadCompanies , whereFrom,leadStatuses,leadStatusUrls);
														leadsListView.setAdapter(m_leadAdapter);
														
														for (int i=0 ; i<leadIds.size() ; i++) {
															leadsListView.setItemChecked(i, true);
															System.out.println("onCunstructer : "+i);
														}
													}
													else if(whereFrom.equalsIgnoreCase("Meeting"))
													{			
														// The meeting adapter receives leadId, the
														// previously chosen ids, instead of the list view.
														m_leadAdapter = new LeadSelectAdapter(SelectLeads.this,leadId,leadNames,leadIds,R.layout.multi_leadsel_rowlayout,true,leadCompanies,whereFrom,leadStatuses,leadStatusUrls);
														leadsListView.setAdapter(m_leadAdapter);
														
														// selectedIds is the comma-split of leadId only when
														// leadId contains a comma. Otherwise it stays null
														// and the match below compares each row to leadId as
														// one id. For example, "11,13" checks rows with ids
														// 11 and 13, while "11" checks just the row with id
														// 11.
														int selected = leadId.length();
														String selectedIds[] = null;
														
														if(selected > 0)
														{
															for(int i = 0; i < selected; i++)
															{
																if(leadId.contains(","))
																{
																	selectedIds = leadId.split(",");
																}
															}
														}
														// Pre-check the leads that were already selected for the meeting
														for (int i=0 ; i<leadIds.size() ; i++) 
														{
															// Nested loop over rows and chosen ids: a row is
															// checked when its id equals any entry, so
															// duplicates in leadId just re-check the same row.
															if(selectedIds != null)
															{	
																for(int j = 0; j < selectedIds.length;j++)
																{
																	if(leadIds.get(i).equals(selectedIds[j]))
																	{
												
																		leadsListView.setItemChecked(i, true);
																		System.out.println("onCunstructer : "+i);
																	}
																}
															}
															else
															{	
																if(leadIds.get(i).equals(leadId))
																{
																	leadsListView.setItemChecked(i, true);
																	System.out.println("onCunstructer : "+i);
																}			
															}
														}
													}
													else
													{
														m_leadAdapter = new LeadSelectAdapter(SelectLeads.this,leadNames,leadIds,R.layout.multi_leadsel_rowlayout,false,leadCompanies,whereFrom,leadStatuses,leadStatusUrls);
														leadsListView.setAdapter(m_leadAdapter);
													}
													noLeadText.setVisibility(View.GONE);
												}
												else
												{	
													// Leads came back but none passed the mode filter,
													// for example SMS mode where no lead has a phone.
													// The list is hidden and only SMS mode explains why.
													leadsListView.setVisibility(View.GONE);
													noLeadText.setVisibility(View.VISIBLE);
													
													// Group mode and event mode get different wording
													// for the same empty case, both as an alert and in
													// noLeadText.
													if(whereFrom.equalsIgnoreCase("SMS"))
														if(AppConstants.groupMode)
														{
															appUtils.showAlertDialog( getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.sms_lead_alert_group));
															noLeadText.setText(getResources().getString(R.string.sms_lead_alert_group));
														}
														else
														{
															appUtils.showAlertDialog( getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.sms_lead_alert_event));
															noLeadText.setText(getResources().getString(R.string.sms_lead_alert_event));
														}
												}
											}
											else
											{
												// Reached when the reply's lead array is empty.
												leadsListView.setVisibility(View.GONE);
												noLeadText.setVisibility(View.VISIBLE);
												
												if(AppConstants.groupMode)
												{
													appUtils.showAlertDialog( getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.sms_lead_alert_group));
													noLeadText.setText(getResources().getString(R.string.sms_lead_alert_group));
												}
												else
												{
													appUtils.showAlertDialog( getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.sms_lead_alert_event));
													noLeadText.setText(getResources().getString(R.string.sms_lead_alert_event));
												}
											}
										}
										else
										{
											// The server status was not "YES", so the save button
											// is hidden: there is nothing to act on.
											if(AppConstants.groupMode)
												appUtils.showAlertDialog( getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.lead_alert_group));
											else
												appUtils.showAlertDialog( getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.lead_alert_event));
											saveButton.setVisibility(View.GONE);
										}
									}	
								}
								catch(Exception e3)
								{
									// Exceptions while rendering are caught and dropped here, so a
									// malformed reply leaves the screen with whatever was set
									// before the failure.
									String ee3 = e3.toString();
								}
								
							}
					  });
					}
					catch(Exception e1)
					{
						String es1 = e1.toString();
					}
					finally
					{
						// Runs on the worker thread once loading ends or throws, which can be
						// before the posted rendering runnable has run.
						dismissProgress(SelectLeads.this);	
					}
					
				}
				
			});
			loadLead.start();
		}
		catch(Exception e)
		{
		   String es = e.toString();
		}
	
 		// Checking is handled by the list's multiple-choice mode; this listener only looks up the
 		// row's itemid view.
 		leadsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				TextView txtId = (TextView)arg1.findViewById(R.id.itemid);
			}
 			
		});
 		
 		backButton.setOnClickListener(new View.OnClickListener()
		{
 
			@Override
			public void onClick(View v) 
			{
				// Clearing ViewEvent.csvSaved here matters because loadLeadList and the Share
				// action both branch on it. Left set, the next launch would load the not-shared
				// list and transfer instead of share.
				ViewEvent.csvSaved = false;
				finish();
			}
 			
		});
 
 		saveButton.setOnClickListener(new View.OnClickListener() 
		{
 
			@Override
			@SuppressLint("IntentReset")
			public void onClick(View v) 
			{
				
				// SMS is handled in the final else branch; every other mode is dispatched by name
				// here, and an unknown mode does nothing.
				if(!whereFrom.equalsIgnoreCase("SMS"))
				{
					if(whereFrom.equalsIgnoreCase("Share"))
					{
						try
						{
							showProgress();
							Thread shareLead = new Thread(new Runnable()
							{
								public void run()
								{
									try
									{
										Looper.prepare();
										
										// With ViewEvent.csvSaved set, the Share action sends the
										// selection through transferLeads, and the messages shown
										// are the transfer ones.
										if(ViewEvent.csvSaved)
											m_transferOk = transferLeads();
										else
											m_transferOk = shareLeads();
										  
										uiHandler.post(new Runnable() 
										{
												public void run() 
												{
													try
													{
														// Re-reads ViewEvent.csvSaved on the UI thread to
														// pick the message set matching the call made above.
														if(ViewEvent.csvSaved)
														{
															if(m_transferOk)
															{
																showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.transfer_leads_success), getResources().getString(R.string.done));
															}
															else
															{
																if(m_transferError.equalsIgnoreCase(""))
																	showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.transfer_leads_error_msg), getResources().getString(R.string.not_done));
																else
																	showResultDialog(getResources().getString(R.string.app_name_manifest), m_transferError, "NOTDONE");	
															}
														}
														else
														{
															if(m_transferOk)
															{
																showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.sharing_leads_success), getResources().getString(R.string.done));
															}
															else
															{
																if(m_shareError.equalsIgnoreCase(""))
																	showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.sharing_leads_error_msg), getResources().getString(R.string.not_done));
																else
																	showResultDialog(getResources().getString(R.string.app_name_manifest), m_shareError, "NOTDONE");	
															}
														}
													}
													catch(Exception e3)
													{
														String ee3 = e3.toString();
													}
												}
										  });
										}
										catch(Exception e1)
										{
											String es1 = e1.toString();
										}
									finally
									{
										dismissProgress(SelectLeads.this);	
									}
									
								}
								
							});
							shareLead.start();
						}
						catch(Exception e)
						{
						   String es = e.toString();
						}
					}
					else if(whereFrom.equalsIgnoreCase("Transfer"))
					{
						try
						{
							showProgress();
							Thread transferLead = new Thread(new Runnable()
							{
								public void run()
								{
									try
									{
										Looper.prepare();
										
										// Transfer mode always calls transferLeads. Failure shows
										// m_transferError when set, otherwise the generic transfer
										// error.
										m_transferOk = transferLeads();
										  
										uiHandler.post(new Runnable() 
										{
												public void run() 
												{
													try
													{
														if(m_transferOk)
														{
															showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.transfer_leads_success), getResources().getString(R.string.done));
														}
														else
														{
															if(m_transferError.equalsIgnoreCase(""))
																showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.transfer_leads_error_msg), getResources().getString(R.string.not_done));
															else
																showResultDialog(getResources().getString(R.string.app_name_manifest), m_transferError, getResources().getString(R.string.not_done));	
														}
													}
													catch(Exception e3)
													{
														String ee3 = e3.toString();
													}
												}
										  });
										}
										catch(Exception e1)
										{
											String es1 = e1.toString();
										}
									finally
									{
										dismissProgress(SelectLeads.this);	
									}
									
								}
								
							});
							transferLead.start();
						}
						catch(Exception e)
						{
						   String es = e.toString();
						}
					} 
					else if(whereFrom.equalsIgnoreCase("Delete"))
					{
						try
						{
							// Delete only opens the confirmation; the checked rows are read and
							// deleted from its Yes handler.
							showDeleteConfirm(getResources().getString(R.string.DeleteEventTitle), getResources().getString(R.string.delete_event_message));
						}
						catch(Exception e)
						{
						   String es = e.toString();
						}
					}
					else if(whereFrom.equalsIgnoreCase("Meeting"))
					{
						// Both shared meeting fields are reset first, so a cancelled or empty pick
						// does not leave an earlier selection behind.
						AppConstants.meetingLeadNames = "";
						AppConstants.meetingLeadIds = "";
						//Get all ides 
						String resultLeadNameString = "";
						String resultLeadIdString = "";
						StringBuilder leadNames = new StringBuilder();
						StringBuilder leadIds = new StringBuilder();
						// Each checked id is cast to int and used as an index into the parallel
						// lists, so the code relies on the adapter's ids being row positions.
						long[] ids = leadsListView.getCheckedItemIds();
						int totalLeadsSelected = ids.length;
						boolean first = true;
						
						if(totalLeadsSelected > 0)
						{
							for(int i = 0; i < totalLeadsSelected;i++)
							{
								// Ids are joined with "," and names with ";". For example, rows 0
								// and 2 with ids 11 and 13 and names "A B" and "C D" give "11,13"
								// and "A B;C D".
								int pos = (int) ids[i];
								if (!first) 
								{
									leadIds.append(",");
									leadNames.append(";");
						        }
						        first = false;
								leadIds.append(SelectLeads.this.leadIds.get(pos));
								leadNames.append(SelectLeads.this.leadNames.get(pos));
								String phone = SelectLeads.this.leadPhones.get(pos);
							}
						}
						
						resultLeadIdString = leadIds.toString();
						resultLeadNameString = leadNames.toString();
					
						if(TextUtils.isEmpty(resultLeadIdString) || TextUtils.isEmpty(resultLeadNameString))
						{
							Toast.makeText(getBaseContext(), getResources().getString(R.string.messaging_all_validation_msg), Toast.LENGTH_LONG).show();
							return;
						}
						else
						{		
							// A trailing ", " is appended to the names, so the example selection
							// returns "A B;C D, " under returnKey1 and "11,13" under returnKey2.
							AppConstants.meetingLeadNames = leadNames + ", ";
							AppConstants.meetingLeadIds = leadIds.toString();
							
							System.out.println("Total Leads ID : "+AppConstants.meetingLeadIds);
							
							// The caller receives the selection both as RESULT_OK extras and
							// through the AppConstants meeting fields set just above.
							Intent intent = new Intent();
					        intent.putExtra("returnKey1", AppConstants.meetingLeadNames);
					        intent.putExtra("returnKey2", AppConstants.meetingLeadIds);
				            setResult(RESULT_OK, intent);     
				            finish();
						}
					}
				}
				else
				{
					StringBuilder leadNames = new StringBuilder();
					StringBuilder leadPhones = new StringBuilder();
					StringBuilder leadIds = new StringBuilder();

				    
					// SMS mode joins ids, names and phones with ";", unlike the "," used for ids
					// elsewhere.
					long[] ids = leadsListView.getCheckedItemIds();
					int totalLeadsSelected = ids.length;
					boolean first = true;
					
					if(totalLeadsSelected > 0)
					{
						for(int i = 0; i < totalLeadsSelected;i++)
						{
							int pos = (int) ids[i];
							if (!first) {
								leadIds.append(";");
					        	leadNames.append(";");
								leadPhones.append(";");
					        }
					        first = false;
							leadIds.append(SelectLeads.this.leadIds.get(pos));
							leadNames.append(SelectLeads.this.leadNames.get(pos));
							leadPhones.append(SelectLeads.this.leadPhones.get(pos));
						}
					}
					
					String leadIdString = leadIds.toString();
					String leadNameString = leadNames.toString();
					
					// A trailing ";" is added to the joined phones, so two checked leads with
					// phones p1 and p2 give "p1;p2;".
					String phoneString = leadPhones + ";";
					if(TextUtils.isEmpty(leadIdString) || TextUtils.isEmpty(leadNameString))
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.messaging_all_validation_msg), Toast.LENGTH_LONG).show();
						return;
					}
					
					// The phone builder itself, not a copy, is stored in AppConstants, so this
					// line makes the null check below pass whenever it is reached.
					AppConstants.selectedLeadPhones = leadPhones;
					if(AppConstants.selectedLeadPhones != null)
					{
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("address", phoneString);
						// The message goes out through appUtils.sendSms with the ";"-joined
						// numbers, and the activity then finishes without a result.
						appUtils.sendSms(phoneString);
						sendIntent.setType("vnd.android-dir/mms-sms");
						finish();
					}
				}
				
			}
			
        });
    }
	
	/**
	 * Runs on a worker thread. It joins the checked rows into a comma-separated id string and
	 * posts it with the user, event, team member (leadId) and share type. It returns true only
	 * when the reply's "AddShareLead" status is "YES"; on an empty selection it sets m_shareError
	 * and returns false without posting.
	 */
	public boolean shareLeads()
	{
		boolean result = true;
		try
		{	
			//Get all ides 
			String resultLeadNameString = "";
			String resultLeadIdString = "";
			StringBuilder leadNames = new StringBuilder();
			StringBuilder leadIds = new StringBuilder();
			StringBuilder leadPhones = new StringBuilder();


			long[] ids = leadsListView.getCheckedItemIds();
			int totalLeadsSelected = ids.length;
			boolean first = true;
			
			if(totalLeadsSelected > 0)
			{
				for(int i = 0; i < totalLeadsSelected;i++)
				{
					// As in the meeting action, each checked id is used as the index into the
					// parallel lists.
					int pos = (int) ids[i];
					if (!first) 
					{
						leadIds.append(",");
						leadNames.append(";");
						leadPhones.append(";");
			        }
			        first = false;
					leadIds.append(SelectLeads.this.leadIds.get(pos));
					leadNames.append(SelectLeads.this.leadNames.get(pos));
					leadPhones.append(SelectLeads.this.leadPhones.get(pos));
				}
			}
			
			resultLeadIdString = leadIds.toString();
			resultLeadNameString = leadNames.toString();
		
			if(TextUtils.isEmpty(resultLeadIdString) || TextUtils.isEmpty(resultLeadNameString))
			{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.messaging_all_validation_msg), Toast.LENGTH_LONG).show();
				
			}
			else
			{
				AppConstants.selectedLeadPhones = leadPhones;
				AppConstants.selectedLeadPhones.toString();
			}
			
			// Only the id string decides validity here; the toast above is shown for either an
			// empty id or an empty name string.
			if(resultLeadIdString.equalsIgnoreCase(""))
			{
				m_shareError = getResources().getString(R.string.share_lead_validation_msg);
				result = false;
			}
			else
			{
				// An empty AppConstants.shareType is replaced with "G" before sending, and the
				// change persists in the shared field for later calls.
				if(AppConstants.shareType.equals(""))
    				AppConstants.shareType = "G";
    				
				// Request keys are lower-case ("currentuserid", "eventid", "teammemberid",
				// "leadid", "type"), unlike the camelCase keys transferLeads sends.
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("currentuserid",AppUtils.userId));
				nameValuePairs.add(new BasicNameValuePair("eventid",AppConstants.eventId));
				nameValuePairs.add(new BasicNameValuePair("teammemberid",leadId));
				nameValuePairs.add(new BasicNameValuePair("leadid",resultLeadIdString));
				nameValuePairs.add(new BasicNameValuePair("type",AppConstants.shareType)); 
					
				nameValuePairs.toString();
				   
				if(appUtils.isNetworkAvailable())
				{
					  // Without a network actionResponse is not written, so the final check reads
					  // whatever value the field already holds.
					  actionResponse = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/getAddShareLead.php","AddShareLead",nameValuePairs));
					  actionResponse.toString();
				}
				m_shareError ="";
			}	
		}
		catch (Exception e)
		{
			String es = e.toString();
		}
		
		// Only a reply whose "AddShareLead" status is "YES" counts as shared.
		if(actionResponse == null || actionResponse.optJSONObject("AddShareLead") == null || !actionResponse.optJSONObject("AddShareLead").optString("status").equals("YES"))
			result = false;
		
		return result;
	}
	
	
	/**
	 * Runs on a worker thread. It sends the comma-joined checked ids with the user, event,
	 * selected id (leadId) and ViewEvent.lastCsvName as the type. Success is a "getTransferLead"
	 * status of "YES"; with nothing checked it sets m_transferError and returns false.
	 */
	public boolean transferLeads()
	{
		boolean result = true;
		try
		{	
			//Get all ides 
			String resultLeadNameString = "";
			String resultLeadIdString = "";
			StringBuilder leadNames = new StringBuilder();
			StringBuilder leadIds = new StringBuilder();
			StringBuilder leadPhones = new StringBuilder();
			long[] ids = leadsListView.getCheckedItemIds();
			int totalLeadsSelected = ids.length;
			boolean first = true;
			
			if(totalLeadsSelected > 0)
			{
				for(int i = 0; i < totalLeadsSelected;i++)
				{
					// Only the id string gets "," separators; names and phones are appended back
					// to back and not sent.
					int pos = (int) ids[i];
					if (!first) 
						leadIds.append(",");
			        
					first = false; 
					leadIds.append(SelectLeads.this.leadIds.get(pos));
					leadNames.append(SelectLeads.this.leadNames.get(pos));
					leadPhones.append(SelectLeads.this.leadPhones.get(pos));
				}
			}
			
			resultLeadIdString = leadIds.toString();
			// The toast here and the error message below both come from the same empty-id
			// condition.
			if(TextUtils.isEmpty(resultLeadIdString))
				Toast.makeText(getBaseContext(), getResources().getString(R.string.messaging_all_validation_msg), Toast.LENGTH_LONG).show();
			
			if(resultLeadIdString.equalsIgnoreCase(""))
			{
				m_transferError = getResources().getString(R.string.transfer_lead_validation_msg);
				result = false;
			}
			else
			{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId",AppUtils.userId));
				nameValuePairs.add(new BasicNameValuePair("eventId",AppConstants.eventId));
				nameValuePairs.add(new BasicNameValuePair("selectedId",leadId));
				nameValuePairs.add(new BasicNameValuePair("leadIds",resultLeadIdString));
				// ViewEvent.lastCsvName is sent as "type", tying a transfer to the file name
				// ViewEvent last recorded.
				nameValuePairs.add(new BasicNameValuePair("type",ViewEvent.lastCsvName));
				    	
				nameValuePairs.toString();
				   
				if(appUtils.isNetworkAvailable())
				{
					  actionResponse = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/getTransferLead.php","getTransferLead",nameValuePairs));
					  actionResponse.toString();
				}
					
				m_transferError ="";
			}	
		}
		catch (Exception e)
		{
			String es = e.toString();
		}
		
		// As in shareLeads, only a reply whose "getTransferLead" status is "YES" counts as done.
		if(actionResponse == null || actionResponse.optJSONObject("getTransferLead") == null || !actionResponse.optJSONObject("getTransferLead").optString("status").equals("YES"))
			result = false;
		
		return result;
	}
	
	/**
	 * Only request code 1 returning RESULT_OK closes this screen; any other result is ignored
	 * after the super call.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	       
	    switch(requestCode) 
	    { 
	    	case 1:
	    	{
	         	if(resultCode == RESULT_OK)
	    		{	
    				finish();
	    		}
	        }
	    }
	}
    
    @Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
    
	/**
	 * Deletes the given comma-joined ids in one request. isDeleteAll is "1" when every listed lead
	 * is checked. It returns true only for a "getDeleteLead" status of "YES". Any other status, a
	 * missing object, no network or an exception returns false, and some of these first show an
	 * alert.
	 */
	public boolean deleteLeads(String leadId, String isDeleteAll)
    {
    	boolean result = true;
		try
		{	
			JSONObject deleteActionResponse = null;
		
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("leadId",leadId));
			nameValuePairs.add(new BasicNameValuePair("isDeleteAll",isDeleteAll));
    
			// Group mode sends the group user and event ids instead of the personal user id and
			// current event id.
			if(AppConstants.groupMode)
			{
				nameValuePairs.add(new BasicNameValuePair("userId",AppConstants.groupUserId));
				nameValuePairs.add(new BasicNameValuePair("eventId",AppConstants.groupEventId));
			}
			else
			{
				nameValuePairs.add(new BasicNameValuePair("userId",AppUtils.userId));
				nameValuePairs.add(new BasicNameValuePair("eventId",AppConstants.eventId));
			}	
		
			  // Without a network no request is made; the internet error dialog is shown and false
			  // is returned.
			  if(appUtils.isNetworkAvailable())
			  {
				  deleteActionResponse = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/getDeleteLead.php","deleteLead",nameValuePairs));
				  if(deleteActionResponse != null)
				  {
					  deleteActionResponse = deleteActionResponse.optJSONObject("getDeleteLead"); 
					  if(deleteActionResponse != null ) 
					  {
						// On success the parsed reply is dropped and a garbage collection is
						// requested; result stays true.
						if(deleteActionResponse.optString("status").equals("YES"))
						{
							deleteActionResponse = null;
							System.gc();
						}
						else
						{
							// A non-empty "error" text from the server is shown as is; otherwise
							// the delete_lead_failure string is shown, formatted with a fixed
							// fallback argument.
							if(!TextUtils.isEmpty(deleteActionResponse.optString("error")))
								appUtils.showAlertDialog(getResources().getString(R.string.app_name), deleteActionResponse.optString("error"));
							else
								appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.delete_lead_failure,"Failed to delete Lead"));
							
							result = false;
						}	
					  }
					  else
						  result = false;
				  }
				  else
					  result = false;
			}
			else
			{
				result = false;
				appUtils.showInternetErrorDialog(AppUtils.noInternetMessage);
			}
		}
		catch(Exception e)
		{
			// Any exception, including an unparsable reply, counts as a failed delete.
			result = false;
			String es = e.toString();
		}
		return result;
    
    }
    
    /**
     * Fills listResponse for the current mode and returns nothing, so onCreate reads the field
     * afterwards. The event id comes from the group event in group mode, and from the meeting
     * event or current event otherwise. A mode outside the five named ones sends no event_id at
     * all.
     */
    public void loadLeadList()
    {
    	try 
    	{
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        	nameValuePairs.add(new BasicNameValuePair("userId",AppUtils.userId));
        	
        	// In group mode every named mode uses AppConstants.groupEventId, Meeting included;
        	// only event mode gives Meeting its own event id.
        	if(AppConstants.groupMode)
        	{
        		if(whereFrom.equalsIgnoreCase("SMS") || whereFrom.equalsIgnoreCase("Share") || whereFrom.equalsIgnoreCase("Transfer") || whereFrom.equalsIgnoreCase("Delete"))
    			{
	        		nameValuePairs.add(new BasicNameValuePair("event_id",AppConstants.groupEventId));
    			}
        		else if(whereFrom.equalsIgnoreCase("Meeting"))
				{
					nameValuePairs.add(new BasicNameValuePair("event_id", AppConstants.groupEventId));
				}
        		
        	}
        	else
        	{
        		if(whereFrom.equalsIgnoreCase("SMS") || whereFrom.equalsIgnoreCase("Share") || whereFrom.equalsIgnoreCase("Transfer") || whereFrom.equalsIgnoreCase("Delete"))
    			{
	        		nameValuePairs.add(new BasicNameValuePair("event_id",AppConstants.eventId));
    			}
        		else if(whereFrom.equalsIgnoreCase("Meeting"))
				{
					nameValuePairs.add(new BasicNameValuePair("event_id", AppConstants.meetingEventId));
				}
        	}	 
        	// The event-wise list is loaded unless a CSV was saved or the mode is Share. Those two
        	// cases load the list of leads not yet shared, so Share shows only leads the chosen
        	// member lacks.
        	if(!ViewEvent.csvSaved && !whereFrom.equalsIgnoreCase("Share"))
        	{
        		if(appUtils.isNetworkAvailable())
        		{
        			listResponse = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/getEventWiseLeadList.php","eventList",nameValuePairs));
        		}
        	}
        	else
        	{
        		// Share passes the team member from the "leadid" extra as selectedId; a CSV-saved
        		// load passes the current user id.
        		if(whereFrom.equalsIgnoreCase("Share"))
	    			nameValuePairs.add(new BasicNameValuePair("selectedId",leadId));
	    		else
	    			nameValuePairs.add(new BasicNameValuePair("selectedId", AppUtils.userId)); 
	    		
        		if(appUtils.isNetworkAvailable())
        		{
        			listResponse = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/getNotSharedLeadList.php","getNotSharedLeadList",nameValuePairs));
        		}
        	}
        	
    	} 
    	catch (Exception e) 
		{
        	String es = e.toString();
        	// An empty object, instead of null, makes the renderer's optJSONObject lookup find
        	// nothing, so a failed load ends in the no-leads alert when the network check passes.
        	listResponse = new JSONObject();
		}
	}
	
	/**
	 * Shows a one-button popup that cannot be cancelled. status decides what OK does: "DONE",
	 * compared case-insensitively, finishes the activity, and any other value only closes the
	 * popup.
	 */
	public void showResultDialog(String title, String message, final String status)
    {
	 	try
	 	{
	 	
			final Dialog dialog = new Dialog(SelectLeads.this,R.style.dialog);
	        dialog.setContentView(R.layout.popup);
	        dialog.setCancelable(false);
	        final Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
	        final Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
	        final TextView txtMessage = (TextView)dialog.findViewById(R.id.txtMessage);
	        final TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
	 
			txtMessage.setText( message);
			txtTitle.setText( title );
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams); 
		    dialog.show();
			// The cancel button is hidden after show, leaving OK as the only way out since the
			// dialog is not cancelable.
			btnCancel.setVisibility(View.GONE);
			btnOk.setOnClickListener(new View.OnClickListener() 
			{
		
				public void onClick(View v) 
				{
					// On success group mode is switched off before finishing, so later screens run
					// in event mode.
					if(status.equalsIgnoreCase("DONE"))
					{
						if(AppConstants.groupMode)
							AppConstants.groupMode = false;
						
						finish();	
					}
					else
						dialog.dismiss();
					
				}
			});
	 	}
	 	catch(Exception e)
	 	{
	 		String es = e.toString();
	 	}	
	}


	    /**
	     * Shows a Yes/No popup that cannot be cancelled. No just closes it. Yes collects the
	     * checked rows and runs deleteLeads on a worker thread, then reports through
	     * showResultDialog.
	     */
	    public void showDeleteConfirm(String title, String message)
	    {
		 	try
		 	{
		 	
				final Dialog dialog = new Dialog(SelectLeads.this,R.style.dialog);
		        dialog.setContentView(R.layout.popup);
		        dialog.setCancelable(false);
		        final Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		        final Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
		        btnOk.setText(getString(R.string.YesButtonLabel));
		        btnCancel.setText(getString(R.string.NoButtonLabel));
		        final TextView txtMessage = (TextView)dialog.findViewById(R.id.txtMessage);
		        final TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
		 
				txtMessage.setText( message);
				txtTitle.setText( title );
				WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(layoutParams); 
			    dialog.show();
			  
			    btnCancel.setOnClickListener(new View.OnClickListener() 
				{
			
					public void onClick(View v) 
					{
						dialog.dismiss();
					}
				});
			    
			    btnOk.setOnClickListener(new View.OnClickListener() 
				{
			
					public void onClick(View v) 
					{
						dialog.dismiss();
						
				        StringBuilder leadNames = new StringBuilder();
						StringBuilder leadIds = new StringBuilder();
						StringBuilder leadPhones = new StringBuilder();
					    
						// allSelected is "1" only when the checked count equals the row count. For
						// example, 5 of 5 rows gives "1" and 4 of 5 gives "0".
						long[] ids = leadsListView.getCheckedItemIds();
						int totalLeadsSelected = ids.length;
						// "1" tells the server that every lead in the list is deleted
						if(totalLeadsSelected == leadsListView.getCount())
							allSelected = "1";
						else
							allSelected = "0";
						
						boolean first = true;
						
						if(totalLeadsSelected > 0)
						{
							for(int i = 0; i < totalLeadsSelected;i++)
							{
								int pos = (int) ids[i];
								if (!first) {
									leadIds.append(",");
						        	leadNames.append(";");
									leadPhones.append(";");
						        }
						        first = false;
								leadIds.append(SelectLeads.this.leadIds.get(pos));
								leadNames.append(SelectLeads.this.leadNames.get(pos));
								leadPhones.append(SelectLeads.this.leadPhones.get(pos));
							}
						}
						
						// Ids are joined with "," for the server, while names and phones use ";".
						final String leadIdString = leadIds.toString();
						final String leadNameString = leadNames.toString();
						// Stored in a field so the worker thread below can read it after this
						// handler returns.
						selectedLeadIds = leadIdString;
						
						// With nothing checked the popup is already closed, so a toast is the only
						// feedback and no request is sent.
						if(TextUtils.isEmpty(leadIdString) || TextUtils.isEmpty(leadNameString))
						{
							Toast.makeText(getBaseContext(), getResources().getString(R.string.messaging_all_validation_msg), Toast.LENGTH_LONG).show();
							return;
						}
						else
						{
							AppConstants.selectedLeadPhones = leadPhones;
							AppConstants.selectedLeadPhones.toString();
						}
						try
						{
							showProgress();
							Thread deleteLead = new Thread(new Runnable()
							{
								public void run()
								{
									try
									{
										Looper.prepare();
										
										// Runs on the worker thread, so deleteLeads' alert dialogs
										// are created there; the Looper prepared above is what
										// lets them be built.
										m_deleteOk = deleteLeads (selectedLeadIds,allSelected);	
										  
										uiHandler.post(new Runnable() 
										{
												public void run() 
												{
													try
													{
														if(m_deleteOk)
														{
															showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.leads_delete_success), getResources().getString(R.string.done));
														}
														else
														{
															showResultDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.leads_delete_error), getResources().getString(R.string.not_done));
														}
													}
													catch(Exception e3)
													{
														String ee3 = e3.toString();
													}
												}
										  });
										}
										catch(Exception e1)
										{
											String es1 = e1.toString();
										}
									finally
									{
										dismissProgress(SelectLeads.this);	
									}
									
								}
								
							});
							deleteLead.start();
						}
						catch(Exception e)
						{
						   String es = e.toString();
						}
						
					}
				});
			   
		 		}
			 	catch(Exception e)
			 	{
			 		String es = e.toString();
			 	}	
			}
 	
 	 /**
 	  * Creates and shows a new non-cancelable progress dialog on each call, replacing the
 	  * reference in loadingDialog. dismissProgress therefore only reaches the most recent one.
 	  */
 	 public final void showProgress()
     {
     	loadingDialog = new ProgressDialog(this);
     	// The layout is set after show, so the custom loading view replaces the default progress
     	// content once the dialog window exists.
     	loadingDialog = new ProgressDialog (this); loadingDialog.setCancelable(false);loadingDialog.show();
     	loadingDialog.setContentView(R.layout.loding_layout);
     	WindowUtils.applyBackground(0, loadingDialog.getWindow());
     }
 	 
 	 /**
 	  * Static and given the activity, so worker threads can call it. Nothing happens if no dialog
 	  * was created or it is already hidden, which makes repeated calls harmless.
 	  */
 	 public static void dismissProgress(SelectLeads activity)
     {
     	if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
     		activity.loadingDialog.dismiss();
     }
 	
}
