/*
 * Robolectric tests for the profile screens: the full MyProfile page and the split personal,
 * address, business and social-link screens reached from the profile hub. A signed-in account's
 * Store row is returned as a live map. Tests can preset fields on it before a screen loads and
 * read the saved values from it afterwards. They also check the device's local user record and the
 * static AppConstants. loaded waits until a screen's loader has filled a field and no dialog
 * shows. saved waits for the success toast and for the screen to finish. One test switches the app
 * offline to check that choices are kept on the device.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.AccountSignUpTest.localUser;
import static com.selvotor.mobileapps.mleadsenterprise.AccountSignUpTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.MyProfile;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_address_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_business_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_personal_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_profile_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_social_link_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import ee.AppConstants;
import server.Store;

public class ProfileTest extends AppTest {
	/** Registers and signs in through the login screen, which leaves the account's row on the device. */
	static Map<String, String> signedIn(String email) throws Exception {
		// The same password and the value 12 are used for every account here. Each new account
		// starts as "Ann Lee".
		LoginTest.register(email, "secret99", 12);
		nextScreen(LoginTest.signIn(email, "secret99"));
		// Returns the Store's own user map, not a copy, so later puts and gets go straight to the
		// server row.
		return Store.find(email);
	}

	/** Starts a profile screen and waits until its loader has filled the field. */
	static <T extends Activity> T loaded(Class<T> screen, int field, String expected) throws Exception {
		T activity = Robolectric.buildActivity(screen).setup().get();
		EditText text = activity.findViewById(field);
		// Runs up to 100 settle rounds. It keeps waiting while the field differs from expected or
		// the latest dialog still shows, so a loading dialog left open also holds it.
		for (int i = 0; i < 100 && (!text.getText().toString().equals(expected) || ShadowDialog.getLatestDialog().isShowing()); i++) GroupsTest.settle(1);
		assertEquals(expected, text.getText().toString());
		return activity;
	}

	static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Taps save and waits for the screen to close with the app's success toast. */
	static void saved(Activity a, int button) throws Exception {
		// Clears earlier toasts so one from a previous save cannot end the wait.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) GroupsTest.settle(1);
		assertEquals(text(R.string.profile_update_success), ShadowToast.getTextOfLatestToast());
		// A successful save also closes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void theWholeProfilePageSavesToTheServiceAndTheDevice() throws Exception {
		Map<String, String> u = signedIn("lia@account.example");
		MyProfile page = loaded(MyProfile.class, R.id.edtFirstName, "Ann");
		set(page, R.id.edtLastName, "Lowe");
		set(page, R.id.edtCity, "Oslo");
		set(page, R.id.edtwebsite, "www.lowe.example");
		saved(page, R.id.SaveButton);
		assertEquals("Lowe", u.get("lastName"));
		assertEquals("Oslo", u.get("city"));
		assertEquals("www.lowe.example", u.get("companyWebSite"));
		assertEquals("Lowe", localUser(page, u.get("userId")).getString("lastName"));
		// The static full name joins the unchanged first name with the new last name.
		assertEquals("Ann Lowe", AppConstants.fullName);
	}

	@Test
	public void anAccountFromTheSignUpFormHasNoIndustryAndItsProfilePagesStillShowIt() throws Exception {
		RegistrationActivity reg = AccountSignUpTest.form(new Intent(), "Ivy", "Moss", "ivy@account.example", "secret99", "5550111");
		reg.findViewById(R.id.RegistrationButton).performClick();
		// The sign-up raises the free-trial dialog, which is cancelled before the account is
		// checked.
		assertEquals(SignInDialogsTest.FREE_TRIAL, dialogMessage());
		SignInDialogsTest.shownDialog().findViewById(R.id.btnCancel).performClick();
		// An account made through the sign-up form has an empty industryId.
		assertEquals("", Store.find("ivy@account.example").get("industryId"));
		loaded(MyProfile.class, R.id.edtFirstName, "Ivy");
		My_new_business_info bus = loaded(My_new_business_info.class, R.id.edtCompanyName, "");
		// With no saved lead type, the business screen still selects the entry for lead type 5.
		assertEquals(bus.findLeadTypePosition(5), bus.leadTypeSpinner.getSelectedItemPosition());
	}

	@Test
	public void homesProfileTileOpensThePageAndTheSavedTypeIsCheckedAgainWhileSignInGoesOnAsBefore() throws Exception {
		signedIn("tia@account.example");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.MyProfileButton).performClick();
		assertEquals(MyProfile.class.getName(), nextScreen(home).getComponent().getClassName());
		// Checks both account types. Each is saved, then both screens are reopened to see it
		// checked again.
		for (int type : new int[] {R.id.radio0, R.id.radio1}) {
			MyProfile page = loaded(MyProfile.class, R.id.edtFirstName, "Ann");
			((RadioGroup) page.findViewById(R.id.rdbSelection)).check(type);
			saved(page, R.id.SaveButton);
			assertEquals(type, ((RadioGroup) loaded(MyProfile.class, R.id.edtFirstName, "Ann").findViewById(R.id.rdbSelection)).getCheckedRadioButtonId());
			assertEquals(type, ((RadioGroup) loaded(My_new_business_info.class, R.id.edtCompanyName, "").findViewById(R.id.rdbSelection)).getCheckedRadioButtonId());
		}
		// After the type changes, signing in still lands on the home screen.
		assertEquals(HomeActivity.class.getName(), nextScreen(LoginTest.signIn("tia@account.example", "secret99")).getComponent().getClassName());
	}

	@Test
	public void offlineTheProfilesChoicesAreKeptOnTheDevice() throws Exception {
		Map<String, String> u = signedIn("uma@account.example");
		MyProfile page = loaded(MyProfile.class, R.id.edtFirstName, "Ann");
		// From here on saves go to the device only, until the matching call at the end restores
		// online mode.
		FollowupActionTest.offline(true);
		((RadioGroup) page.findViewById(R.id.rdbSelection)).check(R.id.radio0);
		((RadioGroup) page.findViewById(R.id.mpOrgSelection)).check(R.id.radiono);
		page.currencySpinner.setSelection(2);
		page.hearFromSpinner.setSelection(1);
		page.industrySpinner.setSelection(3);
		saved(page, R.id.SaveButton);
		JSONObject row = localUser(page, u.get("userId"));
		// The choices map to stored values as follows: radio0 is "Personal", radiono is "0",
		// currency position 2 is currencyIds[2], hear-from position 1 is "Friend", and industry
		// position 3 is "3".
		assertEquals("Personal 0 " + page.currencyIds[2] + " Friend 3", row.getString("userType") + " " + row.getString("event_organizer_type")
				+ " " + row.getString("currency_id") + " " + row.getString("hearFrom") + " " + row.getString("industryId"));
		My_new_business_info bus = loaded(My_new_business_info.class, R.id.edtCompanyName, "");
		set(bus, R.id.edtCompanyName, "Uma Ltd");
		set(bus, R.id.edtPhone, "5550124");
		((RadioGroup) bus.findViewById(R.id.rdbSelection)).check(R.id.radio1);
		bus.currencySpinner.setSelection(1);
		saved(bus, R.id.saveBtnTop23);
		row = localUser(bus, u.get("userId"));
		// On the business screen, radio1 is stored as "Business", and the currency position maps
		// through that screen's own currencyIds.
		assertEquals("Business " + bus.currencyIds[1], row.getString("userType") + " " + row.getString("currency_id"));
		FollowupActionTest.offline(false);
	}

	@Test
	public void theHubShowsTheCardAndOpensEachSection() throws Exception {
		signedIn("max@account.example");
		MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
		account.findViewById(R.id.MyProfileButton).performClick();
		Intent intent = nextScreen(account);
		// The account hub's profile button opens the profile hub, not MyProfile.
		assertEquals(My_new_profile_info.class.getName(), intent.getComponent().getClassName());
		My_new_profile_info hub = Robolectric.buildActivity(My_new_profile_info.class, intent).setup().get();
		assertEquals("Ann Lee", ((TextView) hub.findViewById(R.id.tvUserName)).getText().toString());
		int[] rows = {R.id.personal_info, R.id.Address_info, R.id.Business_info, R.id.social_link};
		// Parallel to rows: each row id opens the screen at the same index.
		Class<?>[] screens = {My_new_personal_info.class, My_new_address_info.class, My_new_business_info.class, My_new_social_link_info.class};
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextScreen(hub).getComponent().getClassName());
		}
	}

	@Test
	public void aNewProfilePictureIsUploadedAndShownByItsAddress() throws Exception {
		Map<String, String> u = signedIn("ned@account.example");
		My_new_profile_info hub = Robolectric.buildActivity(My_new_profile_info.class).setup().get();
		// The picture opens a chooser dialog; its positive button asks for the camera.
		hub.findViewById(R.id.imageView225).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GroupsTest.settle(1);
		Intent camera;
		// Drains started activities until the camera capture intent is found, skipping any others
		// started before it.
		do camera = shadowOf(hub).getNextStartedActivity(); while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		assertEquals(camera.getAction(), MediaStore.ACTION_IMAGE_CAPTURE);
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Request code 11 delivers a 40 by 30 bitmap in the "data" extra, as a camera capture
		// returns it.
		hub.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		List<Map<String, String>> logos = Store.rows("logo");
		for (int i = 0; i < 100 && hub.loadingDialog.isShowing(); i++) GroupsTest.settle(1);
		// The newest logo row's file_url is the uploaded picture's address. The user row and the
		// static profileImage must both point at it.
		String url = logos.get(logos.size() - 1).get("file_url");
		assertEquals(url, u.get("profileImage"));
		assertEquals(url, AppConstants.profileImage);
	}

	@Test
	public void personalInfoSavesTheNameAndJobTitle() throws Exception {
		Map<String, String> u = signedIn("ola@account.example");
		My_new_personal_info pers = loaded(My_new_personal_info.class, R.id.edtFirstName, "Ann");
		set(pers, R.id.edtFirstName, "Anna");
		set(pers, R.id.edtJobTitle, "Buyer");
		saved(pers, R.id.saveBtnTop1);
		assertEquals("Anna", u.get("firstName"));
		assertEquals("Buyer", u.get("jobtitle"));
		assertEquals("Anna", localUser(pers, u.get("userId")).getString("firstName"));
		// Saving personal info also updates the static job title.
		assertEquals("Buyer", AppConstants.jobTitle);
	}

	@Test
	public void theAddressIsSaved() throws Exception {
		Map<String, String> u = signedIn("pia@account.example");
		// Presets a currency, so the check below shows that saving the address keeps it and copies
		// it into AppConstants.
		u.put("currency_id", "3");
		My_new_address_info addr = loaded(My_new_address_info.class, R.id.edtAddress, "");
		set(addr, R.id.edtAddress, "1 Quay St");
		set(addr, R.id.edtCity, "Cork");
		set(addr, R.id.edtState, "Munster");
		set(addr, R.id.edtCountry, "Ireland");
		set(addr, R.id.edtZipCode, "T12");
		saved(addr, R.id.saveBtnTop2);
		assertEquals("1 Quay St", u.get("address"));
		assertEquals("Cork", u.get("city"));
		assertEquals("Cork", localUser(addr, u.get("userId")).getString("city"));
		assertEquals(List.of("3", "3"), List.of(u.get("currency_id"), AppConstants.currencyId));
	}

	@Test
	public void businessInfoIsSaved() throws Exception {
		Map<String, String> u = signedIn("quin@account.example");
		u.put("companyName", "Quin Ltd");
		My_new_business_info bus = loaded(My_new_business_info.class, R.id.edtCompanyName, "Quin Ltd");
		set(bus, R.id.edtCompanyName, "Quin Group");
		set(bus, R.id.edtPhone, "5550199");
		set(bus, R.id.Phone_Extension_EditText, "12");
		saved(bus, R.id.saveBtnTop23);
		assertEquals("Quin Group", u.get("companyName"));
		assertEquals("12", u.get("phone_ext"));
		assertEquals("Quin Group", localUser(bus, u.get("userId")).getString("companyName"));
		// After the business save, signing in still reaches the home screen.
		assertEquals(HomeActivity.class.getName(), nextScreen(LoginTest.signIn("quin@account.example", "secret99")).getComponent().getClassName());
	}

	@Test
	public void socialLinksAreSaved() throws Exception {
		Map<String, String> u = signedIn("rex@account.example");
		// Presets the Facebook link, which the loader shows and the save keeps.
		u.put("facebookprofile", "fb.example/rex");
		My_new_social_link_info soc = loaded(My_new_social_link_info.class, R.id.link12, "fb.example/rex");
		set(soc, R.id.link13, "in.example/rex");
		set(soc, R.id.link15, "5550120");
		saved(soc, R.id.saveBtnTop2);
		assertEquals("in.example/rex", u.get("linkdinprofile"));
		assertEquals("5550120", u.get("whatsupprofile"));
		assertEquals("fb.example/rex", u.get("facebookprofile"));
	}

	@Test
	public void eachProfileScreenRefusesItsRequiredFieldEmpty() throws Exception {
		Map<String, String> u = signedIn("sue@account.example");
		MyProfile page = loaded(MyProfile.class, R.id.edtFirstName, "Ann");
		set(page, R.id.edtwebsite, "not a site");
		page.findViewById(R.id.SaveButton).performClick();
		assertEquals(text(R.string.profile_invalid_field, "website"), dialogMessage());
		ShadowDialog.reset();
		set(page, R.id.edtwebsite, "www.sue.example");
		set(page, R.id.edtMobile, "555012345678901234567");
		page.findViewById(R.id.SaveButton).performClick();
		assertEquals(text(R.string.profile_invalid_field, "mobile"), dialogMessage());
		ShadowDialog.reset();
		set(page, R.id.edtFirstName, "");
		page.findViewById(R.id.SaveButton).performClick();
		assertEquals(text(R.string.all_fields_are_mandatory), dialogMessage());
		ShadowDialog.reset();
		My_new_personal_info pers = loaded(My_new_personal_info.class, R.id.edtFirstName, "Ann");
		set(pers, R.id.edtEmailID, "sue.example.com");
		pers.findViewById(R.id.saveBtnTop1).performClick();
		assertEquals(text(R.string.EmailInvalidHint), dialogMessage());
		ShadowDialog.reset();
		My_new_address_info addr = loaded(My_new_address_info.class, R.id.edtAddress, "");
		set(addr, R.id.edtCity, "Cork");
		addr.findViewById(R.id.saveBtnTop2).performClick();
		assertEquals(text(R.string.all_fields_are_mandatory), dialogMessage());
		ShadowDialog.reset();
		set(addr, R.id.edtAddress, "1 Quay St");
		set(addr, R.id.edtState, "Munster");
		set(addr, R.id.edtCountry, "Ireland");
		set(addr, R.id.edtZipCode, "T12 AB34");
		addr.findViewById(R.id.saveBtnTop2).performClick();
		assertEquals(text(R.string.profile_invalid_field, "zipCode"), dialogMessage());
		ShadowDialog.reset();
		My_new_business_info bus = loaded(My_new_business_info.class, R.id.edtCompanyName, "");
		set(bus, R.id.edtCompanyName, "Sue Ltd");
		set(bus, R.id.Phone_Extension_EditText, "12a");
		set(bus, R.id.edtwebsite, "www.sue.example");
		bus.findViewById(R.id.saveBtnTop23).performClick();
		assertEquals(text(R.string.PhoneExtValidation), dialogMessage());
		// None of the refused saves reached the server: first name and city are unchanged.
		assertEquals("Ann", u.get("firstName"));
		assertEquals("", u.get("city"));
	}

	@Test
	public void aDetailReplyWithoutOneFieldLeavesNoHalfReadAccountForASaveToSendBack() throws Exception {
		Map<String, String> u = signedIn("una@account.example");
		// Removing optIn makes the loaded account reply lack one field.
		u.remove("optIn");
		My_new_personal_info pers = Robolectric.buildActivity(My_new_personal_info.class).setup().get();
		FollowupActionTest.await(() -> !pers.progress.isShowing());
		set(pers, R.id.edtFirstName, "Una");
		set(pers, R.id.edtLastName, "Reid");
		set(pers, R.id.edtEmailID, "una@account.example");
		pers.findViewById(R.id.saveBtnTop1).performClick();
		// The save is refused with the failure dialog. The stored default lead type stays "5", so
		// no partly filled account was sent back.
		assertEquals("5", u.get("default_lead_type"));
		assertEquals(text(R.string.profile_update_failure), dialogMessage());
		ShadowDialog.reset();
		My_new_business_info bus = Robolectric.buildActivity(My_new_business_info.class).setup().get();
		FollowupActionTest.await(() -> !bus.progressDialog.isShowing());
		set(bus, R.id.edtCompanyName, "Reid Ltd");
		set(bus, R.id.edtPhone, "5550123");
		set(bus, R.id.Phone_Extension_EditText, "12");
		bus.findViewById(R.id.saveBtnTop23).performClick();
		// The business screen behaves the same: failure dialog, default lead type unchanged.
		assertEquals("5", u.get("default_lead_type"));
		assertEquals(text(R.string.profile_update_failure), dialogMessage());
	}
}
