/*
 * Lets the user pick, open and remove attachments for the lead being added or edited, kept in
 * AddLeadActivity's static leadAttachments list. A picked file is copied into the app's files
 * directory and added with flag "1". A long press on a row with flag "0" moves it to
 * extraAttachments, while any other removed row is just dropped. The rows are rebuilt from
 * leadAttachments after every change, so list positions match indexes in that list.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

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
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.LeadAttachment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The attachments of the lead being added or edited (AddLeadActivity.leadAttachments): a tap opens one, a long press
 * removes it (one already on the server goes to AddLeadActivity.extraAttachments, whose ids the edit sends as deleted),
 * and Add picks a file that is sent with the lead.
 */
public class addLeadsAttachmentTemplate extends Activity {
	public ListView attachmentList;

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
		attachmentList.setOnItemClickListener((parent, view, position, id) -> {
			LeadAttachment attachment = AddLeadActivity.leadAttachments.get(position);
			Intent open = new Intent(this, View_Attachment_File.class);
			open.putExtra("fileURL", attachment.url != null && !attachment.url.isEmpty() ? attachment.url : "file://" + attachment.filePath);
			open.putExtra("fileName", attachment.name);
			startActivity(open);
		});
		attachmentList.setOnItemLongClickListener((parent, view, position, id) -> {
			LeadAttachment attachment = AddLeadActivity.leadAttachments.remove(position);
			// Only flag "0" rows are kept in extraAttachments; a file added here (flag "1") is
			// just dropped from the list.
			if ("0".equals(attachment.flag)) {
				AddLeadActivity.extraAttachments.add(attachment);
			}
			showAttachments();
			return true;
		});
		showAttachments();
	}

	public void showAttachments() {
		// Names are collected in list order, so a row's position is its index in leadAttachments.
		ArrayList<String> names = new ArrayList<>();
		for (LeadAttachment attachment : AddLeadActivity.leadAttachments) {
			names.add(attachment.name);
		}
		attachmentList.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, names));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		// The URI's last path segment is kept as the name if the display-name query gives nothing.
		String name = uri.getLastPathSegment();
		try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			e.toString();
		}
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			// One seconds value serves as both the attachment id and the file name prefix; for
			// example, 1000 and "a.pdf" give id "1000" and the file "1000_a.pdf".
			long createdTimeStamp = AppUtils.currentTimeSeconds();
			File file = new File(getFilesDir(), createdTimeStamp + "_" + name);
			// The file is written before the attachment is added, so a failed read or write adds
			// nothing and shows the toast.
			AppUtils.writeBytesToFile(file, in.readAllBytes());
			LeadAttachment attachment = new LeadAttachment();
			attachment.id = createdTimeStamp + "";
			attachment.userId = AppUtils.userId;
			attachment.type = "lead";
			attachment.name = name;
			attachment.filePath = file.getPath();
			// Flag "1" marks a file added on this device, as opposed to the "0" that the long
			// press checks for.
			attachment.flag = "1";
			AddLeadActivity.leadAttachments.add(attachment);
			showAttachments();
		} catch (Exception e) {
			Toast.makeText(this, "Could not add the attachment", Toast.LENGTH_LONG).show();
		}
	}
}
