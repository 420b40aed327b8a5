/*
 * Simple id/name pairs whose toString returns the name, so anything that renders items through
 * toString shows the name while code reads the id. FollowUpRow is a plain all-string row.
 */
package ee;

/** A user of the follow-up filter in ActionCompleted, with the event, action-type and row holders its list uses. */
public class FilterUserItem {
	public String id = "";
	public String name = "";

	/**
	 * Constructor values replace the empty defaults, so a null argument leaves the field null.
	 */
	public FilterUserItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static class EventItem {
		public String id = "";
		public String name = "";

		public EventItem(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static class FollowUpItem {
		public String id = "";
		public String name = "";

		public FollowUpItem(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Every field starts as an empty string and there is no constructor, so the row is filled
	 * field by field after creation.
	 */
	public static class FollowUpRow {
		public String id = "", userId = "", actionType = "", actionName = "", leadName = "", subject = "", notes = "";
		public String callDate = "", phoneNumber = "", sendType = "", status = "", emailDate = "", toEmail = "";
		public String commentDate = "", commentText = "", time = "";
	}
}
