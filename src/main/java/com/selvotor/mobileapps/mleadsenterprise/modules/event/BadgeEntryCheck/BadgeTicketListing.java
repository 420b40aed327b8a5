/*
 * Shows the tickets, services or sessions linked to a scanned badge and lets the user mark
 * unregistered attendees for check-in. onCreate picks the mode from ViewEvent.badgeListType (0
 * tickets, 1 services, 2 sessions). parseScanData then pulls the unique, ticket and event ids out
 * of the scan text and runs fetchBadgeCheck on a worker thread. The result, kept in badgeResult,
 * is either a status word, which closes the screen with a message, or a JSON array that
 * loadTicketList or loadSessionList turns into TicketInfo rows. Both adapters read the shared
 * tickets or sessions lists and toggle ids in checkedTicketIds, which the save button passes to a
 * background BadgeUpdateTask.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import ne.BadgeUpdateTask;
import ne.SessionInfo;
import ne.TicketInfo;

import crash.CrashHandler;
import ee.AppConstants;
import de.WindowUtils;
import ne.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeTicketListing extends Activity {

	public TextView titleText;
	public Button backButton, saveButton;

	public TextView emptyMessageView;

	public ListView ticketListView;

	public ExpandableListView sessionListView;

	public ProgressDialog progressDialog;

	/**
	 * Rows for list types 0 and 1, rebuilt by loadTicketList and read by TicketAdapter by
	 * position.
	 */
	public ArrayList<TicketInfo> tickets = new ArrayList<TicketInfo>();

	/**
	 * Groups for list type 2; each SessionInfo carries its own TicketInfo list, read by
	 * ExpandableTicketAdapter.
	 */
	public ArrayList<SessionInfo> sessions = new ArrayList<SessionInfo>();

	public boolean loaded = false;

	/**
	 * Parsed reply of the last updateBadgeCheck call; stays null until one completes with the
	 * network available.
	 */
	public JSONObject updateResponse = null;
	/**
	 * Holds "" (failure or no network), a status word from fetchBadgeCheck, or the JSON text of
	 * the data array. It is written on the worker thread and read in the runnable posted to the UI
	 * thread.
	 */
	public String badgeResult = "";

	/**
	 * Ids the user has selected, in tap order; the toggle code checks contains before adding, so
	 * an id appears at most once. Both load methods clear it.
	 */
	public ArrayList<String> checkedTicketIds = new ArrayList<String>();

	public ExpandableTicketAdapter expandableAdapter = null;

	/**
	 * Filled from the scanned text by parseScanData; eventId must equal AppConstants.eventId
	 * before the server is asked.
	 */
	public String uniqueId = "", eventId = "", ticketId = "";

	/**
	 * Set true when any listed attendee's registered value is not 1; save then asks for a
	 * selection instead of reporting everyone verified.
	 */
	public boolean hasUnregistered = false;

	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker run on the
	 * UI thread.
	 */
	public Handler handler = null;

	public AppUtils appUtils = null;
	
	/**
	 * Written only by ExpandableTicketAdapter.getGroupId.
	 */
	public int lastExpandedGroup = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installs CrashHandler as the default handler for uncaught exceptions on every thread of
		// the process, not just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(BadgeTicketListing.this));

		setContentView(R.layout.badge_scan_ticket_listing);

		Window window = getWindow();
		// Drawing system bar backgrounds and clearing translucent status are needed for
		// setStatusBarColor below to take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		handler = new Handler();

		// Not cancelable, so the user cannot dismiss the spinner while a network call runs;
		// dismissDialog closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		// Stores this activity as the context on the shared application object.
		appUtils = (AppUtils) getApplication();
		appUtils.context = BadgeTicketListing.this;
		appUtils.getApplicationContext();

		titleText = (TextView) findViewById(R.id.txt_title);
		saveButton = (Button) findViewById(R.id.btnSaveButton);

		backButton = (Button) findViewById(R.id.imgTopBackButton);

		emptyMessageView = (TextView) findViewById(R.id.txtNotFound);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		ticketListView = (ListView) findViewById(R.id.listview_ticket);

		sessionListView = (ExpandableListView) findViewById(R.id.expandableListView_session);

		// Default title; if badgeListType is outside 0–2, this title stays and neither list's
		// visibility is changed.
		titleText.setText(getResources().getString(R.string.ticket_listing));
		switch (ViewEvent.badgeListType) {
			case 0:
				titleText.setText(getResources().getString(R.string.ticket_listing));
				emptyMessageView.setText(getResources().getString(R.string.no_ticket_purchased));

				sessionListView.setVisibility(View.GONE);
				ticketListView.setVisibility(View.VISIBLE);

				break;

			case 1:
				titleText.setText(getResources().getString(R.string.service_listing));
				emptyMessageView.setText(getResources().getString(R.string.no_service_purchased));

				sessionListView.setVisibility(View.GONE);
				ticketListView.setVisibility(View.VISIBLE);

				break;

			case 2:
				titleText.setText(getResources().getString(R.string.session_listing));
				emptyMessageView.setText(getResources().getString(R.string.no_session_purchased));
				sessionListView.setVisibility(View.VISIBLE);
				ticketListView.setVisibility(View.GONE);

				// The expandable adapter exists only in session mode; loadSessionList attaches it
				// later, and setSessionTicketChecked checks it for null.
				expandableAdapter = new ExpandableTicketAdapter();

				break;
		}
		// With no extras or no "resultString", parseScanData throws and badgeResult stays "".
		// Nothing is requested; a message is shown and the screen closes.
		try {
			String result = getIntent().getExtras().getString("resultString");
			String formate = getIntent().getExtras().getString("resultType");
			// Only starts the check; the list is filled later on the UI thread, after the worker
			// thread returns.
			parseScanData(result);
		} catch (Exception e) {
			badgeResult = "";
			emptyMessageView.setText(getResources().getString(R.string.str_badge_wrong_msg));
			appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
		}

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Priority order: upload any selection first. Otherwise, if unregistered attendees
				// exist, ask for a selection. Otherwise, if tickets are listed, report them all
				// verified. Otherwise close with a message for the list type. In session mode
				// the attendees listed under the sessions are counted instead of tickets.
				if (checkedTicketIds.size() > 0) {
					// The spinner is shown before the task's thread starts, and the task is given
					// this activity.
					try {
						showLoading();
						new Thread(new BadgeUpdateTask(BadgeTicketListing.this)).start();
					} catch (Exception e) {
						e.toString();
					}
				} else if (hasUnregistered) {
					appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.select_attendees));
				} else if (tickets.size() > 0 || hasSessionTickets()) {
					appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.listed_attendees_are_verified));
				} else {
					switch (ViewEvent.badgeListType) {
						case 0:
							appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), getResources().getString(R.string.attendees_does_not_belong_to_ticket), BadgeTicketListing.this);
							break;

						case 1:
							appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), getResources().getString(R.string.attendees_does_not_belong_to_service), BadgeTicketListing.this);
							break;

						case 2:
							appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), getResources().getString(R.string.attendees_does_not_belong_to_session), BadgeTicketListing.this);
							break;
					}
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Types 0 and 1 fall through to share one row click listener; in session mode clicks are
		// handled inside the adapter's child rows.
		switch (ViewEvent.badgeListType) {
			case 0:

			case 1:
				ticketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						System.out.println("Click Position : " + position);
						// Rows with registered == 1 ignore taps. Any other row flips both its
						// checkbox and its id's membership, so tapping the same row twice leaves
						// the id out of the selection.
						if (tickets.get(position).registered != 1) {
							CheckBox checkBox = (CheckBox)  view.findViewById(R.id.checkBox_isRegister);
							String currentSelectedID = tickets.get(position).ticketId;

							if (checkedTicketIds.contains(currentSelectedID)) {

								checkBox.setChecked(false);
								checkedTicketIds.remove(currentSelectedID);
								System.out.println("remove");
							} else {
								checkBox.setChecked(true);
								checkedTicketIds.add(currentSelectedID);
								System.out.println("add..");
							}
						}

					}
				});
				break;
			case 2:
				break;
		}
	}


	/**
	 * Reuses the one shared dialog. The custom layout is set after show(), once the dialog has
	 * built its own views, so it replaces them.
	 */
	public final ProgressDialog showLoading() {
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
	}

	/**
	 * Makes a blocking network call; it is called only from parseScanData's worker thread. It
	 * returns the data array as text when status is YES. For close, cancel, wrong, session_close
	 * or before it returns that word in lowercase. No network, an unknown status or any exception
	 * gives "". For example, a YES reply without a "data" array makes optJSONArray return null,
	 * toString throws, and "" is returned.
	 */
	public String fetchBadgeCheck(String UniqueID, String TicketID) {
		// This local shadows the field; the caller assigns the returned value to the field.
		String badgeResult = "";
		try {
			String url = "https://www.portal.example/api/getBadgeCheck.php";
			JSONObject jObj = null;

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			// Sends the app's configured event id, not the scanned one; parseScanData calls this
			// only when the two are equal.
			nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.eventId));
			nameValuePairs.add(new BasicNameValuePair("ticketId", TicketID));
			nameValuePairs.add(new BasicNameValuePair("unique_primary", UniqueID));
			nameValuePairs.add(new BasicNameValuePair("TypeId", String.valueOf(ViewEvent.badgeListType)));

			if (appUtils.isNetworkAvailable()) {
				nameValuePairs.toString();
				String response = appUtils.webClient.postJson(url, "getBadgeCheck", nameValuePairs);
				jObj = new JSONObject(response);
				jObj.toString();
			}

			if (jObj != null) {
				// Status matching ignores case, so "yes" or "Close" are handled the same as "YES"
				// or "close".
				if (jObj.getJSONObject("getBadgeCheck").optString("status").equalsIgnoreCase("YES")) {
					JSONArray jArray = jObj.getJSONObject("getBadgeCheck").optJSONArray("data");
					badgeResult = jArray.toString();
				} else if (jObj.getJSONObject("getBadgeCheck").optString("status").equalsIgnoreCase("close")) {
					badgeResult = "close";
				} else if (jObj.getJSONObject("getBadgeCheck").optString("status").equalsIgnoreCase("cancel")) {
					badgeResult = "cancel";
				} else if (jObj.getJSONObject("getBadgeCheck").optString("status").equalsIgnoreCase("wrong")) {
					badgeResult = "wrong";
				} else if (jObj.getJSONObject("getBadgeCheck").optString("status").equalsIgnoreCase("session_close")) {
					badgeResult = "session_close";
				} else if (jObj.getJSONObject("getBadgeCheck").optString("status").equalsIgnoreCase("before")) {
					badgeResult = "before";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return badgeResult;
	}

	/**
	 * Runs on the UI thread from the posted runnable in parseScanData. It rebuilds tickets from
	 * badgeResult. A non-empty array gets a new TicketAdapter. An empty array shows the empty-list
	 * message and closes the screen. Parse errors are only printed, leaving whatever was added
	 * before the error and no new adapter.
	 */
	public void loadTicketList() {
		try {

			tickets.clear();
			checkedTicketIds.clear();

			JSONArray array = new JSONArray(badgeResult);

			if (array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {

					TicketInfo info = new TicketInfo();
					// A non-object element gives null here, and the next line throws into the
					// catch below.
					JSONObject jsonObject = array.optJSONObject(i);

					info.ticketId = jsonObject.optString("ticket_id");

					info.firstName = jsonObject.optString("first_name");
					info.lastName = jsonObject.optString("last_name");
					// optInt gives 0 when the key is missing or not numeric, so such attendees
					// count as unregistered and can be selected.
					info.registered = jsonObject.optInt("registered");
					if (jsonObject.optInt("registered") != 1)
						this.hasUnregistered = true;

					this.tickets.add(info);

				}

				TicketAdapter adapter = new TicketAdapter();
				ticketListView.setAdapter(adapter);

			} else {
				emptyMessageView.setVisibility(View.VISIBLE);
				ticketListView.setVisibility(View.GONE);

				appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
			}

		} catch (Exception ex) {

			System.out.println("Error in parsing ticket : " + ex);

		}
	}

	/**
	 * Each array element needs a "sessioninfo" object, of which only the description is kept, and
	 * a "userinfo" array of attendees. If either is missing, the next use throws into the catch
	 * below, and the adapter is never attached.
	 */
	public void loadSessionList() {
		try {

			sessions.clear();

			checkedTicketIds.clear();

			JSONArray array = new JSONArray(badgeResult);

			ArrayList<TicketInfo> tempTickets = new ArrayList<TicketInfo>();

			if (array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObject = array.optJSONObject(i);
					JSONObject sessioninfo = jsonObject.optJSONObject("sessioninfo");

					SessionInfo sessionInfo = new SessionInfo();
					sessioninfo.optString("session_id");
					sessionInfo.description = sessioninfo.optString("description");
					sessioninfo.optString("sessionstart");
					sessioninfo.optString("sessionend");
					sessioninfo.optString("location");

					JSONArray userinfo = jsonObject.optJSONArray("userinfo");

					tempTickets = new ArrayList<TicketInfo>();
					for (int j = 0; j < userinfo.length(); j++) {

						JSONObject ticketObject = userinfo.optJSONObject(j);
						TicketInfo info = new TicketInfo();

						info.ticketId = ticketObject.optString("ticket_id");

						info.firstName = ticketObject.optString("first_name");
						info.lastName = ticketObject.optString("last_name");
						info.registered = ticketObject.optInt("registered");
						if (ticketObject.optInt("registered") != 1)
							this.hasUnregistered = true;

						tempTickets.add(info);
					}

					// Each session owns its own ticket list. The same ticket id under two sessions
					// shares one entry in checkedTicketIds, and its checked flags are kept in step.
					sessionInfo.tickets = tempTickets;

					this.sessions.add(sessionInfo);

				}

				// Clearing again just before attaching the adapter guarantees that the session
				// list opens with nothing selected.
				checkedTicketIds.clear();
				sessionListView.setAdapter(expandableAdapter);

			} else {

				emptyMessageView.setVisibility(View.VISIBLE);
				sessionListView.setVisibility(View.GONE);

                appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
            }

		} catch (Exception ex) {

			System.out.println("Error in parsing ticket : " + ex);

		}
	}

	/**
	 * Drops everything up to and including the first ':' and splits the rest on ';'. Each piece's
	 * key is the text before its first ':', matched case-insensitively against UniqueID, TicketID
	 * and EventID; other keys are ignored. This runs before the try, so a null string or a piece
	 * with no ':' throws back to onCreate, which shows the wrong-badge message.
	 */
	public final void parseScanData(String resultStr) {

		// With no ':' at all, indexOf gives -1, so substring(0) keeps the whole string.
		String startNum = resultStr.substring(resultStr.indexOf(":") + 1);
		String myarr[];

		myarr = startNum.split(";");

		for (int i = 0; i < myarr.length; i++) {

			String tempStr = myarr[i];

			// For a piece "TicketID:3" the key is "TicketID". An empty piece, as between ";;", has
			// no ':', so indexOf is -1 and substring throws. Trailing empty pieces are already
			// dropped by split.
			String keyStr = tempStr.substring(0, tempStr.indexOf(":"));

			String valueStr = StringUtils.substringAfter(tempStr, ":", 1);

			if (keyStr.equalsIgnoreCase("UniqueID"))
				this.uniqueId = valueStr;
			if (keyStr.equalsIgnoreCase("TicketID"))
				this.ticketId = valueStr;
			if (keyStr.equalsIgnoreCase("EventID"))
				this.eventId = valueStr;
		}

		try {

			// Shown on the UI thread before the worker starts. The worker's finally and the posted
			// runnable's finally each call dismissDialog.
			showLoading();

			final Thread updateBadgeCheck = new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// Call Web Service
						if (AppConstants.eventId.equals(eventId)) {
							badgeResult = fetchBadgeCheck(uniqueId, ticketId);
							// The result goes back through the main-thread handler because views
							// may only be changed on the UI thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									try {

										// "" means the request failed and gives the
										// authentication-failed message. Each status word maps to
										// its own message and closes the screen. Anything else is
										// taken as the data array and loaded by list type.
										if (!badgeResult.equalsIgnoreCase("")) {
											if (badgeResult.equals("close")) {
												// Closed
												emptyMessageView.setText(getResources().getString(R.string.str_badge_close_msg));

                                                appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
                                            } else if (badgeResult.equals("cancel")) {
												// Event Canceled
												emptyMessageView.setText(getResources().getString(R.string.str_badge_cancel_msg));

                                                appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
                                            } else if (badgeResult.equals("wrong")) {
												emptyMessageView.setText(getResources().getString(R.string.str_badge_wrong_msg));

                                                appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
                                            } else if (badgeResult.equals("session_close")) {
												// Session Closed
												emptyMessageView.setText(getResources().getString(R.string.str_badge_session_close_msg));

                                                appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);
                                            } else if (badgeResult.equals("before")) {
												// Event not started
												switch (ViewEvent.badgeListType) {
													case 0:
														emptyMessageView.setText(getResources().getString(R.string.str_badge_before_event_msg));
														appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(),
                                                                BadgeTicketListing.this);

														break;

													case 1:
														emptyMessageView.setText(getResources().getString(R.string.str_badge_before_event_msg));
														appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(),
                                                                BadgeTicketListing.this);

														break;

													default:
														emptyMessageView.setText(getResources().getString(R.string.str_badge_before_session_msg));
														appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(),
                                                                BadgeTicketListing.this);

														break;
												}
											} else {
												// Types 0 and 1 fall through to the ticket list;
												// every other type, including 2, is loaded as
												// sessions.
												switch (ViewEvent.badgeListType) {
													case 0:

													case 1:
														loadTicketList();
														break;

													default:
														loadSessionList();
														break;
												}
											}
										} else {
											emptyMessageView.setText(getResources().getString(R.string.attendee_authentication_failed));
											appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(),
                                                    BadgeTicketListing.this);
                                        }

									} catch (Exception ex) {
										ex.toString();
									} finally {
										dismissDialog(BadgeTicketListing.this);
									}

								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									emptyMessageView.setText(getResources().getString(R.string.str_badge_wrong_msg));
									appUtils.showDialogThenFinish(getResources().getString(R.string.app_name), emptyMessageView.getText().toString(), BadgeTicketListing.this);

								}
							});
						}

					} catch (Exception ex) {
						ex.toString();

					} finally {
						// Runs as soon as the worker ends, which can be before the posted runnable
						// runs. The isShowing check in dismissDialog makes the later second call
						// do nothing.
						dismissDialog(BadgeTicketListing.this);
					}
				}
			});

			updateBadgeCheck.start();
		} catch (Exception ex) {
			ex.toString();

		}

	}

	/**
	 * Static, and guarded for a null or hidden dialog, so it can be called more than once for the
	 * same load.
	 */
	public static void dismissDialog(BadgeTicketListing activity) {
		if(activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}

	/**
	 * True once any session lists at least one attendee; save uses it so that attendees in session
	 * mode count like tickets.
	 */
	private boolean hasSessionTickets() {
		for (SessionInfo session : sessions) {
			if (session.tickets != null && session.tickets.size() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Sets checked on every TicketInfo with this id across all sessions, then refreshes the list
	 * so rows in other groups redraw to match. The id must be non-null, since equals is called on
	 * it.
	 */
	private void setSessionTicketChecked(String id, boolean checked) {
		for (SessionInfo session : sessions) {
			if (session.tickets == null)
				continue;
			for (TicketInfo info : session.tickets) {
				if (id.equals(info.ticketId))
					info.checked = checked;
			}
		}
		if (expandableAdapter != null)
			expandableAdapter.notifyDataSetChanged();
	}

	/**
	 * Makes a blocking network call, so it must run off the UI thread. It joins the selected ids
	 * with commas, e.g. ["5","9","12"] gives "5,9,12", and an empty selection sends "". It returns
	 * true only when the network is available and the reply parses as a JSON object, which is
	 * stored in updateResponse. Without a network it returns false and leaves updateResponse
	 * unchanged.
	 */
	public boolean updateBadgeCheck() {
		boolean updated = false;

		try {

			String ticketIds = "";

			if (checkedTicketIds.size() > 0) {

				for (int i = 0; i < checkedTicketIds.size(); i++) {

					if (ticketIds.equalsIgnoreCase(""))
						ticketIds = checkedTicketIds.get(i);
					else
						ticketIds += "," + checkedTicketIds.get(i);
				}
			}
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("ticket_id", ticketIds));
			if (appUtils.isNetworkAvailable()) {
				String response = appUtils.webClient.postJson("https://www.portal.example/api/getUpdateBadgeCheck.php",
						"getUpdateBadgeCheck", nameValuePairs);

				this.updateResponse = new JSONObject(response);

				System.out.println("Response : " + this.updateResponse);
				updated = true;
			}

		} catch (Exception ex) {
			ex.toString();

		}

		return updated;
	}

	/**
	 * Builds one row per ticket. Each row's checkbox reflects checkedTicketIds, and registered
	 * attendees show a tick and are disabled. The two view fields refer to the most recently built
	 * row.
	 */
	public class TicketAdapter extends BaseAdapter {


		public TextView nameView;

		public CheckBox checkBox;

		/**
		 * A new row is inflated on every call instead of reusing convertView, so the state set
		 * below is always fresh.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater;
			View row;

			inflater = LayoutInflater.from(BadgeTicketListing.this);
			row = inflater.inflate(R.layout.row_badge_ticket_list, null);
			nameView = (TextView)  row.findViewById(R.id.txtTicketPersonName);
			checkBox = (CheckBox)  row.findViewById(R.id.checkBox_isRegister);
			String id = tickets.get(position).ticketId;

			((CheckBox)  row.findViewById(R.id.checkBox_isRegister)).setChecked(checkedTicketIds.contains(id));

			nameView.setText(tickets.get(position).toString());

			if (tickets.get(position).registered == 1) {
				checkBox.setChecked(true);
				((CheckBox)  row.findViewById(R.id.checkBox_isRegister)).setButtonDrawable(R.drawable.tick_checked);
				row.setEnabled(false);
			}

			// The checkbox handles its own clicks with the same toggle rule as the row click
			// listener set in onCreate.
			checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tickets.get(position).registered != 1) {

						CheckBox checkBox = (CheckBox) v;

						String currentSelectedID = tickets.get(position).ticketId;

						if (checkedTicketIds.contains(currentSelectedID)) {

							// The box has already toggled itself by the time this runs; setChecked
							// reasserts the state that matches membership in checkedTicketIds.
							checkBox.setChecked(false);
							checkedTicketIds.remove(currentSelectedID);
							System.out.println("remove");
						} else {
							checkBox.setChecked(true);
							checkedTicketIds.add(currentSelectedID);
							System.out.println("add..");
						}
					}
				}
			});

			return row;
		}

		@Override
		public int getCount() {
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			return tickets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

	}

	/**
	 * Groups are sessions and children are their attendees. Only one group stays open, because
	 * onGroupExpanded collapses the previous one. Child check state comes from TicketInfo.checked,
	 * kept in step across sessions by setSessionTicketChecked.
	 */
	public class ExpandableTicketAdapter extends BaseExpandableListAdapter {
		/** The inflater used to inflate the XML files when needed. */
		public final LayoutInflater inflater;
		
		/**
		 * Starts at 0, so expanding any other group first calls collapseGroup(0), which has no
		 * effect if group 0 is closed.
		 */
		public int expandedGroup = 0;
		

		public ExpandableTicketAdapter() {
			inflater = LayoutInflater.from(BadgeTicketListing.this);
		}

		public boolean isEmpty() {
			return (sessions == null || sessions.isEmpty());
		}

		/**
		 * Ids are plain positions, as returned by getGroupId and getChildId.
		 */
		public boolean hasStableIds() {
			return true;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return sessions.get(groupPosition).tickets.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return (sessions.get(groupPosition).tickets != null ? sessions
					.get(groupPosition).tickets.size() : 0);
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			// Remembers the last requested group; the first group resets it
			lastExpandedGroup = groupPosition;
			if (groupPosition == 0) {
				lastExpandedGroup = -1;
			}
			return groupPosition;
		}

		public Object getGroup(int groupPosition) {
			return sessions.get(groupPosition);
		}

		public int getGroupCount() {
			return sessions.size();
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			// Example: with group 2 open, expanding group 4 collapses group 2 and sets
			// expandedGroup to 4; expanding the group that is already recorded skips the collapse.
			if (groupPosition != expandedGroup) {
				sessionListView.collapseGroup(expandedGroup);
			}
			super.onGroupExpanded(groupPosition);
			expandedGroup = groupPosition;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// Captured for the row listener below; the checkbox listener instead looks the ticket
			// up again by its positions.
			final TicketInfo ticket = (TicketInfo) getChild(groupPosition, childPosition);

			convertView = inflater.inflate(R.layout.row_badge_ticket_list, parent, false);

			((TextView) convertView.findViewById(R.id.txtTicketPersonName)).setText(ticket.toString());

			convertView.findViewById(R.id.txtTicketPersonName).setPadding(15, 0, 0, 0);

			((CheckBox) convertView.findViewById(R.id.checkBox_isRegister)).setChecked(ticket.checked);

			if (ticket.registered == 1) {
				((CheckBox) convertView.findViewById(R.id.checkBox_isRegister)).setChecked(true);
				((CheckBox) convertView.findViewById(R.id.checkBox_isRegister)).setButtonDrawable(R.drawable.tick_checked);
				convertView.setEnabled(false);
			} else {
				// Only unregistered rows get a whole-row click listener. Registered rows still get
				// the checkbox listener below, which does nothing because registered is 1.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						 CheckBox checkBox = (CheckBox)  view.findViewById(R.id.checkBox_isRegister);

						String currentSelectedID = ticket.ticketId;

						if (checkedTicketIds.contains(currentSelectedID)) {

							// Updating every copy of the id first lets the refresh in
							// setSessionTicketChecked redraw the other sessions' rows with the new
							// state.
							setSessionTicketChecked(currentSelectedID, false);

							checkBox.setChecked(false);

							checkedTicketIds.remove(currentSelectedID);
							System.out.println("remove");
						} else {

							setSessionTicketChecked(currentSelectedID, true);

							checkBox.setChecked(true);

							checkedTicketIds.add(currentSelectedID);
							System.out.println("add..");
						}
					}
				});
			}

			convertView.findViewById(R.id.checkBox_isRegister).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ticket.registered != 1) {

						CheckBox checkBox = (CheckBox) v;

						String currentSelectedID = sessions.get(groupPosition).tickets.get(childPosition).ticketId;

						if (checkedTicketIds.contains(currentSelectedID)) {

							setSessionTicketChecked(currentSelectedID, false);

							checkBox.setChecked(false);

							checkedTicketIds.remove(currentSelectedID);
							System.out.println("remove");
						} else {

							setSessionTicketChecked(currentSelectedID, true);

							checkBox.setChecked(true);

							checkedTicketIds.add(currentSelectedID);
							System.out.println("add..");
						}
					}
				}
			});

			return convertView;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		public boolean areAllItemsEnabled() {
			return true;
		}

		/**
		 * A new group row is inflated each time, showing the session description with an up arrow
		 * when expanded and a down arrow otherwise.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			SessionInfo group = (SessionInfo) getGroup(groupPosition);

			convertView = inflater.inflate(R.layout.group_session_badge, parent, false);

			// Populate the collapsed view with data
			((TextView) convertView.findViewById(R.id.text1)).setText(group.description);

			// Update the indicator according to the Expandable view state
			int indicatorId = (isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
			((ImageView) convertView.findViewById(R.id.group_indicator)).setImageResource(indicatorId);

			return convertView;
		}
	}

}
