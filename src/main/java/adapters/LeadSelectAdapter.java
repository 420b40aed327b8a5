/*
 * Binds parallel lists to a row layout, where index i in names, ids, companies and statusUrls
 * describes one row. getView reads every list at the row's position and loads the status icon
 * through the shared image loader.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvotor.mobileapps.mleadsenterprise.R;

import java.util.ArrayList;

/**
 * Rows of leads (or team members) to pick in a multiple-choice ListView: name, company, status
 * icon and the hidden id. Item ids are the positions, since the callers read the checked item ids
 * as indexes into their own lists.
 */
public class LeadSelectAdapter extends BaseAdapter {
	public final LayoutInflater inflater;
	/**
	 * The caller's lists are stored by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	public final ArrayList<String> names, ids, companies, statuses, statusUrls;
	public final int layout;
	public final String where;

	public LeadSelectAdapter(Context context, ArrayList<String> names, ArrayList<String> ids, int layout, boolean multiple,
			ArrayList<String> companies, String where, ArrayList<String> statuses, ArrayList<String> statusUrls) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.ids = ids;
		this.layout = layout;
		this.companies = companies;
		this.where = where;
		this.statuses = statuses;
		this.statusUrls = statusUrls;
		// ImageLoader is a process-wide singleton. It is configured only by the first adapter, and
		// later adapters reuse that configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public LeadSelectAdapter(Context context, ListView listView, ArrayList<String> names, ArrayList<String> ids, int layout, boolean multiple,
			ArrayList<String> companies, String where, ArrayList<String> statuses, ArrayList<String> statusUrls) {
		this(context, names, ids, layout, multiple, companies, where, statuses, statusUrls);
	}

	public LeadSelectAdapter(Context context, String selectedIds, ArrayList<String> names, ArrayList<String> ids, int layout, boolean multiple,
			ArrayList<String> companies, String where, ArrayList<String> statuses, ArrayList<String> statusUrls) {
		this(context, names, ids, layout, multiple, companies, where, statuses, statusUrls);
	}

	@Override
	public int getCount() {
		// names sets the row count, and ids must be at least as long. companies and statusUrls may
		// be shorter: with 5 names and 3 companies, rows 3 and 4 show an empty company.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// ListView's getCheckedItemIds returns ids only when the adapter reports stable ids, and
		// the callers depend on those ids.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field below is set on each call to overwrite
		// the previous row's values.
		View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		((TextView) row.findViewById(R.id.itemName)).setText(names.get(position));
		((TextView) row.findViewById(R.id.itemCompany)).setText(position < companies.size() ? companies.get(position) : "");
		((TextView) row.findViewById(R.id.itemid)).setText(ids.get(position));
		ImageView statusIcon = (ImageView) row.findViewById(R.id.img_leadid);
		String url = position < statusUrls.size() ? statusUrls.get(position) : "";
		// Clearing the icon first stops a recycled row without a URL from showing the last row's
		// image. The loader then fills the icon asynchronously.
		statusIcon.setImageDrawable(null);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, statusIcon);
		}
		return row;
	}
}
