/*
 * Gives each of twelve screens one click handler that acts by the screen's runtime type. Each
 * constructor takes one screen class and stores it as owner, and onClick tests owner against those
 * classes in turn. Most screens simply go back or finish; the login screen requests a forgotten
 * password, and the demo request and social sign-up screens start a background submission guarded
 * by a busy flag, whose result is posted to the screen's handler.
 */
package m4;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.AddGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.LeadsListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Request_For_Demo;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SalesReport;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;

import ee.TimeZoneItem;

/** The one click handler each screen passes itself to; what it does depends on the screen. */
public final class BackClickListener implements View.OnClickListener {

	/**
	 * Always one of the twelve constructor types, since no other path sets it.
	 */
	public final Object owner;

	public BackClickListener(LoginActivity owner) {
		this.owner = owner;
	}

	public BackClickListener(ReportButtons owner) {
		this.owner = owner;
	}

	public BackClickListener(Request_For_Demo owner) {
		this.owner = owner;
	}

	public BackClickListener(SalesReport owner) {
		this.owner = owner;
	}

	public BackClickListener(SponsorsClicks owner) {
		this.owner = owner;
	}

	public BackClickListener(TeamManagement owner) {
		this.owner = owner;
	}

	public BackClickListener(AddEventActivity owner) {
		this.owner = owner;
	}

	public BackClickListener(AddGroupActivity owner) {
		this.owner = owner;
	}

	public BackClickListener(ActionCompleted owner) {
		this.owner = owner;
	}

	public BackClickListener(LeadsListGroupActivity owner) {
		this.owner = owner;
	}

	public BackClickListener(Registration_Using_Open_source owner) {
		this.owner = owner;
	}

	public BackClickListener(InAppPurchase owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Tested in order and the first matching type wins; only these twelve types can reach it.
		if (owner instanceof LoginActivity) {
			((LoginActivity) owner).requestForgetPassword(v);
		} else if (owner instanceof ReportButtons) {
			((ReportButtons) owner).onBackPressed();
		} else if (owner instanceof Request_For_Demo) {
			submitDemoRequest((Request_For_Demo) owner);
		} else if (owner instanceof SalesReport) {
			((SalesReport) owner).onBackPressed();
		} else if (owner instanceof SponsorsClicks) {
			((SponsorsClicks) owner).onBackPressed();
		} else if (owner instanceof TeamManagement) {
			((TeamManagement) owner).onBackPressed();
		} else if (owner instanceof AddEventActivity) {
			((AddEventActivity) owner).onBackPressed();
		} else if (owner instanceof AddGroupActivity) {
			((AddGroupActivity) owner).finish();
		} else if (owner instanceof ActionCompleted) {
			((ActionCompleted) owner).onBackPressed();
		} else if (owner instanceof LeadsListGroupActivity) {
			((LeadsListGroupActivity) owner).onBackPressed();
		} else if (owner instanceof Registration_Using_Open_source) {
			registerOpenSource((Registration_Using_Open_source) owner);
		} else if (owner instanceof InAppPurchase) {
			((InAppPurchase) owner).finish();
		}
	}

	/** The social sign-up's register button: checks the form, then registers the user on a worker thread. */
	private static void registerOpenSource(final Registration_Using_Open_source a) {
		// The busy check comes first, so a tap during a running registration returns without
		// revalidating.
		if (a.isBusy || !a.validateFields()) {
			return;
		}
		a.isBusy = true;
		a.showLoadingDialog();
		// Form text is read here on the main thread, since Android views must not be touched from
		// the worker.
		final String password = a.pstConfirmPassword.getText().toString();
		final String email = a.pstEmail.getText().toString().trim();
		final String phone = a.pstPhoneNumber.getText().toString().trim();
		new Thread(new Runnable() {
			public void run() {
				final boolean registered = a.registerUser(password, email, phone);
				// Results go back through the screen's handler so the dialogs are shown on its
				// thread.
				a.handler.post(new Runnable() {
					public void run() {
						a.hideLoadingDialog();
						// The busy flag clears on both outcomes, so a failed registration can be
						// retried.
						a.isBusy = false;
						if (registered) {
							a.showErrorPopup(a.getString(R.string.app_name), a.getString(R.string.registered));
						} else {
							// Failure shows errMassage as the registration left it.
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errMassage);
						}
					}
				});
			}
		}).start();
	}

	/** Request_For_Demo's submit button: sends the chosen date, time and time zone on a worker thread. */
	private static void submitDemoRequest(final Request_For_Demo a) {
		// demoSubmitted blocks repeat taps while a request is in flight.
		if (a.demoSubmitted || !a.validateInput()) {
			return;
		}
		a.demoSubmitted = true;
		a.showLoading();
		Object item = a.timeZoneSpinner.getSelectedItem();
		// Anything other than a TimeZoneItem, including no selection, sends an empty zone.
		final String zone = item instanceof TimeZoneItem ? ((TimeZoneItem) item).zone : "";
		new Thread(new Runnable() {
			public void run() {
				// selectedDate and selectedTime are read on the worker thread, at the moment the
				// request starts.
				final boolean sent = a.submitRequest(zone, a.selectedDate, a.selectedTime);
				a.handler.post(new Runnable() {
					public void run() {
						Request_For_Demo.dismissLoading(a);
						if (sent) {
							// On success the flag stays set, so further taps are ignored.
							a.appUtils.showDialogThenFinish(a.getString(R.string.app_name), a.getString(R.string.request_demo_success), a);
						} else {
							// Reset only on failure so the user can submit again; an empty
							// errorMessage falls back to the generic failure text.
							a.demoSubmitted = false;
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage.equals("") ? a.getString(R.string.request_demo_fail) : a.errorMessage);
						}
					}
				});
			}
		}).start();
	}
}
