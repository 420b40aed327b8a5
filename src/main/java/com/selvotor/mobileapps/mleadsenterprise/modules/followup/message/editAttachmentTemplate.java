package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import java.util.ArrayList;

/** The attachments of the template being edited: the same screen over EditFollowupMessageActivity's lists. */
public class editAttachmentTemplate extends addAttachmentTemplate {
	@Override
	public ArrayList<String> names() {
		return EditFollowupMessageActivity.attachmentNames;
	}

	@Override
	public ArrayList<String> sizes() {
		return EditFollowupMessageActivity.attachmentSizes;
	}

	@Override
	public ArrayList<byte[]> contents() {
		return EditFollowupMessageActivity.attachmentData;
	}
}
