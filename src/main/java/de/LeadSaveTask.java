/*
 * save() builds one batch of content provider operations. It starts with a raw contact insert with
 * no account, then adds one data row per non-blank field and an optional JPEG photo row. The whole
 * batch goes through a single applyBatch call. That call returns true on success and false on any
 * exception, which is only printed.
 */
package de;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/** Saves a lead to the phone's address book: name, phone, e-mail, company and, when its file is there, the photo. */
public class LeadSaveTask {
	public final Activity activity;
	public final String firstName, lastName, phone, email, company, dir, imageName;

	public LeadSaveTask(Activity activity, String firstName, String lastName, String phone, String email, String company, String dir, String imageName) {
		this.activity = activity;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
		this.email = email;
		this.company = company;
		this.dir = dir;
		this.imageName = imageName;
	}

	public boolean save() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// This must stay first, because every later row uses back reference 0 to take the raw
		// contact id this insert produces.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		add(ops, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
				((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim());
		add(ops, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		add(ops, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.DATA, email);
		add(ops, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Organization.COMPANY, company);
		// A null dir or image name becomes empty so the File is never built from null; a missing
		// file simply leaves the contact without a photo.
		File photo = new File(dir == null ? "" : dir, imageName == null ? "" : imageName);
		if (photo.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
			if (bitmap != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The photo row is added only when the file exists and decodes to a bitmap, stored
				// as a JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray()).build());
			}
		}
		try {
			activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			System.out.println("Address book save failed : " + e);
			return false;
		}
	}

	private static void add(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value) {
		// Blank values add no row, so empty fields leave no empty data rows on the contact.
		if (value == null || value.trim().equals("")) {
			return;
		}
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType)
				.withValue(column, value).build());
	}
}
