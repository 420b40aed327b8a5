/*
 * Lists, adds and removes the attachments of a follow-up message template. The data lives in three
 * static lists owned by another screen, reached only through names(), sizes() and contents(), so
 * editAttachmentTemplate can reuse the whole screen by overriding those three methods. Adding a
 * file and removing a row both change all three lists at the same index, and each change rebuilds
 * the list view. Those lists must stay the same length, because one position refers to the same
 * attachment in all three.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The attachments of the template being added (AddFollowupMessageActivity's parallel lists of names, sizes in bytes
 * and contents): Add picks a file, a long press removes one.
 */
public class addAttachmentTemplate extends Activity {
	public ListView attachmentList;

	/**
	 * Overridable access to the name list; every read and write in this class goes through here,
	 * never through the field directly.
	 */
	public ArrayList<String> names() {
		return AddFollowupMessageActivity.attachmentNames;
	}

	public ArrayList<String> sizes() {
		return AddFollowupMessageActivity.attachmentSizes;
	}

	public ArrayList<byte[]> contents() {
		return AddFollowupMessageActivity.attachmentBytes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_leads_attachment_template);
		attachmentList = findViewById(R.id.attachmentList);
		findViewById(R.id.imgTopBackButton).setOnClickListener(v -> finish());
		findViewById(R.id.btnAddAttachment).setOnClickListener(v -> {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("*/*");
			startActivityForResult(pick, 1);
		});
		// A long press removes the same position from all three lists, so they stay parallel.
		attachmentList.setOnItemLongClickListener((parent, view, position, id) -> {
			names().remove(position);
			sizes().remove(position);
			contents().remove(position);
			showAttachments();
			return true;
		});
		showAttachments();
	}

	public void showAttachments() {
		// The adapter gets a copy of the names, so the view does not change until this is called
		// again.
		attachmentList.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, new ArrayList<>(names())));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the Add button used; a cancelled pick or an empty result
		// changes nothing.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		// The URI's last path segment is the fallback name when the provider gives no display
		// name.
		String name = uri.getLastPathSegment();
		try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			// A failed name query is ignored and the fallback name stays.
			e.toString();
		}
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			// The whole file is read into memory; a failed read shows the toast, and nothing is
			// added to any list.
			byte[] bytes = in.readAllBytes();
			names().add(name);
			// The size is the byte count as text; for example, a 2048-byte file is stored as
			// "2048".
			sizes().add(String.valueOf(bytes.length));
			contents().add(bytes);
			showAttachments();
		} catch (Exception e) {
			Toast.makeText(this, "The file could not be read.", Toast.LENGTH_SHORT).show();
		}
	}
}
