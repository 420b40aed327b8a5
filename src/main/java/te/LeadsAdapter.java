/*
 * Feeds a list view from a list of LeadItem, one row per item, reusing recycled rows when the list
 * passes one in. Leads of category 7 or 6 show the quick record or quick note label instead of the
 * name, and the status icon is loaded from the lead's status URL, or taken from a local drawable
 * when there is none.
 */
package te;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvotor.mobileapps.mleadsenterprise.R;

import java.util.List;

/** Rows of a lead list: name (or the quick record / quick note label), company and status icon. */
public class LeadsAdapter extends BaseAdapter {
	public final Context context;
	public final List<LeadItem> leads;

	public LeadsAdapter(Context context, List<LeadItem> leads) {
		this.context = context;
		this.leads = leads;
		// The image loader is a process-wide singleton; it is initialised with default settings
		// only the first time any adapter is built.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return leads.size();
	}

	@Override
	public Object getItem(int position) {
		return leads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the row, not the lead, if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.new_row_leads_list2, parent, false);
		LeadItem lead = leads.get(position);
		TextView name = (TextView) row.findViewById(R.id.txtSearchName);
		if (lead.leadCategory.equalsIgnoreCase("7")) {
			name.setText(R.string.quick_record_lead);
		} else if (lead.leadCategory.equalsIgnoreCase("6")) {
			name.setText(R.string.quicknotelead);
		} else {
			name.setText(lead.firstName + " " + lead.lastName);
		}
		((TextView) row.findViewById(R.id.CompanyNameTextView)).setText(lead.companyName);
		ImageView statusIcon = (ImageView) row.findViewById(R.id.imgLeadStatus);
		if (TextUtils.isEmpty(lead.statusUrl)) {
			// Without a status URL, category 7 gets the play drawable and every other category the
			// generic one.
			statusIcon.setImageResource(lead.leadCategory.equalsIgnoreCase("7") ? R.drawable.play__1_ : R.drawable.other);
		} else {
			ImageLoader.getInstance().displayImage(lead.statusUrl, statusIcon);
		}
		return row;
	}
}
