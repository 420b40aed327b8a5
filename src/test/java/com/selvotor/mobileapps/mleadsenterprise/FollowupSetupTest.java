/*
 * Robolectric tests for custom lead statuses and custom products: listing them, adding, editing,
 * deleting, refusing bad names, sending a screen to login when no user is signed in, and listing
 * from the device database while offline. Helpers come from FollowupActionTest: sign-in, reading
 * the Store and local tables, collecting row texts, tapping, confirming a dialog and polling.
 * Online cases put rows in Store and check both the lists and the stored rows. The offline case
 * inserts records through DatabaseHelper and expects the lists to show them.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.await;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.closeDialogs;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.confirm;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.local;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.signedIn;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.stored;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.tap;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddCustomLeadStatus;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddCustomProduct;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditCustomLeadStatus;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditCustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import data.CustomProductRecord;
import database.DatabaseHelper;
import ee.LeadStatusRecord;
import server.Store;

public class FollowupSetupTest extends AppTest {
	/**
	 * Builds the status list and waits until its progress dialog is null or hidden, so the first
	 * load has finished or never showed a dialog. products() below does the same.
	 */
	static Custom_Lead_Status_Listing statuses() throws InterruptedException {
		Custom_Lead_Status_Listing list = Robolectric.buildActivity(Custom_Lead_Status_Listing.class).setup().get();
		await(() -> list.progressDialog == null || !list.progressDialog.isShowing());
		return list;
	}

	static CustomProducts products() throws InterruptedException {
		CustomProducts list = Robolectric.buildActivity(CustomProducts.class).setup().get();
		await(() -> list.progressDialog == null || !list.progressDialog.isShowing());
		return list;
	}

	/** Types the name on the add-status screen and taps Save; gives the screen. */
	static Activity addStatus(String name) {
		// Fills and saves through the activity's public fields, then returns the activity so the
		// caller can check the next screen or the dialog shown.
		AddCustomLeadStatus add = Robolectric.buildActivity(AddCustomLeadStatus.class).setup().get();
		add.EdtLeadStatusName.setText(name);
		add.SaveButton.performClick();
		return add;
	}

	/**
	 * AddCustomProduct is filled by looking views up by id, with SubmitButton as its save control.
	 */
	static Activity addProduct(String name) {
		AddCustomProduct add = Robolectric.buildActivity(AddCustomProduct.class).setup().get();
		((EditText) add.findViewById(R.id.FollowUpActionEditText)).setText(name);
		add.findViewById(R.id.SubmitButton).performClick();
		return add;
	}

	@Test
	public void theStatusListShowsTheUsersStatusesWithTheirIcons() throws Exception {
		String userId = signedIn("cs1@example.com");
		synchronized (Store.class) {
			Store.rows("custom_lead_status").add(new HashMap<>(Map.of("statusId", "1700000300", "id", "1700000300", "user_id", userId, "leadStatus", "Warm", "attachment", "")));
		}
		Custom_Lead_Status_Listing list = statuses();
		assertEquals(List.of("Warm"), texts(list.actionsListLayout, R.id.ActionNameTextView));
		// The stored row's attachment is empty, and its image view is expected to stay invisible.
		assertEquals(View.INVISIBLE, list.actionsListLayout.getChildAt(0).findViewById(R.id.imgCustomLeadStatusImage).getVisibility());
	}

	@Test
	public void anAddedStatusIsUploadedWithItsPictureAndListed() throws Exception {
		String userId = signedIn("cs2@example.com");
		Activity add = addStatus("Hot");
		assertEquals(Custom_Lead_Status_Listing.class.getName(), nextScreen(add).getComponent().getClassName());
		Map<String, String> row = stored("custom_lead_status", "leadStatus", "Hot");
		assertEquals(userId, row.get("user_id"));
		// An https attachment shows the picture was uploaded with the new status.
		assertTrue(row.get("attachment").startsWith("https://"));
		// The device copy of the status is expected with sync_status "O".
		assertEquals("O", local("select sync_status from custom_lead_status where statusId = ?", row.get("statusId")));
		assertEquals(List.of("Hot"), texts(statuses().actionsListLayout, R.id.ActionNameTextView));
	}

	@Test
	public void aStatusEditedFromHomeIsRenamedOnTheServerAndInTheList() throws Exception {
		HomeActivity home = HomeTest.home("cs3@example.com", 12);
		synchronized (Store.class) {
			Store.rows("custom_lead_status").add(new HashMap<>(Map.of("statusId", "1700000310", "id", "1700000310", "user_id", AppUtils.userId, "leadStatus", "Cold", "attachment", "")));
		}
		home.findViewById(R.id.SettingsButton).performClick();
		Settings settings = HomeTest.open(Settings.class, home);
		settings.findViewById(R.id.textCustom_Lead_Status).performClick();
		Custom_Lead_Status_Listing list = HomeTest.open(Custom_Lead_Status_Listing.class, settings);
		// This path reaches the list through Home and Settings, and it expects progressDialog to
		// be non-null here.
		await(() -> !list.progressDialog.isShowing());
		// Rows carry the status id as their tag. A tap selects the row, and the edit icon then
		// opens the editor for it.
		tap(list.actionsListLayout.findViewWithTag("1700000310"));
		list.editImage.performClick();
		EditCustomLeadStatus edit = HomeTest.open(EditCustomLeadStatus.class, list);
		assertEquals("Cold", edit.statusNameEdit.getText().toString());
		edit.statusNameEdit.setText("Frozen");
		edit.saveButton.performClick();
		Custom_Lead_Status_Listing after = HomeTest.open(Custom_Lead_Status_Listing.class, edit);
		await(() -> !after.progressDialog.isShowing());
		assertEquals(List.of("Frozen"), texts(after.actionsListLayout, R.id.ActionNameTextView));
		assertEquals("Frozen", stored("custom_lead_status", "statusId", "1700000310").get("leadStatus"));
	}

	@Test
	public void aDeletedStatusLeavesTheListAndTheServer() throws Exception {
		signedIn("cs4@example.com");
		nextScreen(addStatus("Lost"));
		String id = stored("custom_lead_status", "leadStatus", "Lost").get("statusId");
		Custom_Lead_Status_Listing list = statuses();
		tap(list.actionsListLayout.findViewWithTag(id));
		list.deleteImage.performClick();
		confirm();
		// Polls until both the stored row and the tagged list row are gone, after the delete is
		// confirmed.
		await(() -> stored("custom_lead_status", "statusId", id) == null && list.actionsListLayout.findViewWithTag(id) == null);
		assertNull(stored("custom_lead_status", "statusId", id));
		assertNull(list.actionsListLayout.findViewWithTag(id));
	}

	@Test
	public void aStatusNameInUseOrEmptyIsRefusedWithTheAppsMessage() throws Exception {
		signedIn("cs5@example.com");
		nextScreen(addStatus("Hot"));
		Activity again = addStatus("hot");
		// "hot" is refused after "Hot", so names are compared without regard to case. The message
		// is the app's failure string formatted with the name, followed by " Duplicate".
		assertEquals(again.getString(R.string.add_custom_lead_status_failure, "hot") + " Duplicate", dialogMessage());
		// The duplicate dialog is closed before the empty-name attempt, whose dialog is checked
		// next.
		closeDialogs();
		Activity empty = addStatus("");
		assertEquals(empty.getString(R.string.AddCustomLeadStatussHint), dialogMessage());
	}

	@Test
	public void theProductListShowsTheUsersProducts() throws Exception {
		String userId = signedIn("cp1@example.com");
		synchronized (Store.class) {
			Store.rows("custom_product").add(new HashMap<>(Map.of("productId", "1700000400", "user_id", userId, "product", "Scanner")));
		}
		assertEquals(List.of("Scanner"), texts(products().actionsList, R.id.ActionNameTextView));
	}

	@Test
	public void anAddedProductIsStoredOnTheServerAndLocally() throws Exception {
		String userId = signedIn("cp2@example.com");
		Activity add = addProduct("Badge printer");
		assertEquals(CustomProducts.class.getName(), nextScreen(add).getComponent().getClassName());
		Map<String, String> row = stored("custom_product", "product", "Badge printer");
		assertEquals(userId, row.get("user_id"));
		assertEquals("Badge printer", local("select product from custom_product where productId = ?", row.get("productId")));
	}

	@Test
	public void anEditedProductIsRenamedOnTheServer() throws Exception {
		signedIn("cp3@example.com");
		nextScreen(addProduct("Kiosk"));
		CustomProducts list = products();
		tap(list.actionsList.getChildAt(0));
		list.editImage.performClick();
		// The edit screen is built here from the intent the list started. Its EditFollowupActionId
		// extra carries the product id used for the lookup below.
		Intent intent = nextScreen(list);
		EditCustomProducts edit = Robolectric.buildActivity(EditCustomProducts.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.FollowUpActionEditText)).setText("Kiosk XL");
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(CustomProducts.class.getName(), nextScreen(edit).getComponent().getClassName());
		assertEquals("Kiosk XL", stored("custom_product", "productId", intent.getStringExtra("EditFollowupActionId")).get("product"));
	}

	@Test
	public void aDeletedProductLeavesTheListAndTheServer() throws Exception {
		signedIn("cp4@example.com");
		nextScreen(addProduct("Tablet"));
		String id = stored("custom_product", "product", "Tablet").get("productId");
		CustomProducts list = products();
		tap(list.actionsList.findViewWithTag(id));
		list.deleteImage.performClick();
		confirm();
		await(() -> stored("custom_product", "productId", id) == null && list.actionsList.findViewWithTag(id) == null);
		assertNull(stored("custom_product", "productId", id));
		assertNull(list.actionsList.findViewWithTag(id));
	}

	@Test
	public void anEmptyProductNameIsRefusedWithTheAppsMessage() throws Exception {
		signedIn("cp5@example.com");
		Activity add = addProduct("");
		assertEquals(add.getString(R.string.AddCustomProductsHint), dialogMessage());
	}

	@Test
	public void withoutASignedInUserTheListsLeadToTheLoginScreen() throws Exception {
		// An empty AppUtils.userId means no one is signed in, and each list is then expected to
		// start LoginActivity.
		AppUtils.userId = "";
		Custom_Lead_Status_Listing statuses = Robolectric.buildActivity(Custom_Lead_Status_Listing.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen(statuses).getComponent().getClassName());
		CustomProducts products = Robolectric.buildActivity(CustomProducts.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen(products).getComponent().getClassName());
	}

	@Test
	public void offlineBothListsComeFromTheDevice() throws Exception {
		String userId = signedIn("cs6@example.com");
		FollowupActionTest.offline(true);
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// A status and a product are inserted for this user into the device database only. The
		// lists built while offline are expected to show them.
		db.insertLeadStatus(new LeadStatusRecord("1700000700", "1700000700", "Pending", userId, "", 'N', 1700000700L, 1));
		db.insertCustomProduct(new CustomProductRecord("1700000701", userId, "Stand", 'N', 1700000701L, 0));
		db.close();
		try {
			assertEquals(List.of("Pending"), texts(statuses().actionsListLayout, R.id.ActionNameTextView));
			assertEquals(List.of("Stand"), texts(products().actionsList, R.id.ActionNameTextView));
		} finally {
			// The network is restored in finally, so later tests start online.
			FollowupActionTest.offline(false);
		}
	}
}
