/*
 * Shows each lead name with the event at the same position and hides the lead-id image. Positions
 * are reported as stable ids.
 */
package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import java.util.ArrayList;

/**
 * MultiLeadSelection_Activity's rows: the lead name with its event below. Item ids are the
 * positions, which the activity reads back from the list's checked item ids.
 */
public class MultiLeadAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final int layout;
	private final ArrayList<String> events;

	public MultiLeadAdapter(Activity activity, ArrayList<String> names, int layout, boolean multiple, ArrayList<String> events) {
		super(activity, layout, names);
		this.activity = activity;
		this.layout = layout;
		this.events = events;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids are needed for the list to report checked item ids, and here those ids are
		// the positions returned by getItemId.
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field is set again here.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
		((TextView) row.findViewById(R.id.itemName)).setText(getItem(position));
		((TextView) row.findViewById(R.id.itemCompany)).setText(position < events.size() ? events.get(position) : "");
		row.findViewById(R.id.img_leadid).setVisibility(View.GONE);
		return row;
	}
}
