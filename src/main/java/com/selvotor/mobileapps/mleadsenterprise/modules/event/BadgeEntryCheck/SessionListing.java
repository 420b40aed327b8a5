/*
 * Lists the current event's sessions through a spinner of SessionGroup entries and an expandable
 * list of the chosen group's sessions, where each session expands into one detail row. onCreate
 * shows the loader and starts a SessionListingTask, given this activity, on a new thread.
 * fetchSessions posts eventId and stores the parsed reply in response, returning true only when
 * the request ran and parsed. setupDayFilter binds the days list to the spinner, and each
 * selection swaps in a new SessionAdapter over that group's items, which keeps one group expanded
 * at a time through the activity's expandableList.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SessionListing extends Activity {

    public ProgressDialog progressDialog;
    public Button backButton;

    /*List of days*/
    public ExpandableListView expandableList;
    public Spinner dayFilter;

    /**
     * Filled by fetchSessions; left unchanged when a fetch fails.
     */
    public JSONObject response;
    public JSONObject detailResponse;

    public JSONArray sessions;
    public JSONArray sessionList;
    public ArrayList<SessionItem> sessionItems = new ArrayList<SessionItem>();

    /*Session group items*/
    public ArrayList<SessionGroup> days = new ArrayList<SessionGroup>();
    public SessionGroup currentGroup = null;
    public SessionAdapter adapter = null;

    public Handler handler = null;
    public AppUtils app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.session_my_register_listing);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar color only takes effect when the window draws system bar backgrounds and
        // the translucent status flag is cleared, which is why both flags are set first.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        progressDialog = new ProgressDialog(SessionListing.this);
        // Not cancelable, so the loader stays up until dismissLoading is called.
        progressDialog.setCancelable(false);

        app = (AppUtils) this.getApplication();
        app.context = SessionListing.this;
        app.getApplicationContext();

        handler = new Handler();
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        expandableList = (ExpandableListView) findViewById(R.id.expandablelistview_session);
        dayFilter = (Spinner) findViewById(R.id.spnrTime);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        try {
            //Showing loader
            showLoading();
            // The loader is shown before the task starts on its own thread, so it covers the whole
            // load.
            new Thread(new SessionListingTask(this)).start();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns false both when the network is unavailable and when the request or JSON parsing
     * throws; in both cases response keeps its previous value.
     */
    public boolean fetchSessions() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("eventId", ViewEventRegister.eventId));

            //Check the network availability
            if (app.isNetworkAvailable()) {
                // The reply must be a JSON object, or the constructor throws and the catch below
                // logs it.
                String jsonString = app.webClient.postJson("https://www.portal.example/service/getSessionListing.php", "getSessionListing", nameValuePairs);
                response = new JSONObject(jsonString);
                return true;
            }
        } catch (Exception e) {
            Log.e("SessionListing", "Could not load sessions", e);
        }
        return false;
    }

    public void setupDayFilter() {
        // ArrayAdapter shows each SessionGroup through toString, which returns its name, inside
        // the weekofday view of the spinner row layout.
        ArrayAdapter adapter = new ArrayAdapter(SessionListing.this, R.layout.spinnerrow, R.id.weekofday, days);
        dayFilter.setAdapter(adapter);

        dayFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new adapter on each selection also restarts expandedGroup at 0; the spinner
                // reports its initial selection too, so the first group is shown without a tap.
                SessionListing.this.adapter = new SessionAdapter(days.get(position).items);
                expandableList.setAdapter(SessionListing.this.adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final ProgressDialog showLoading() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /**
     * The isShowing check makes repeated calls do nothing.
     */
    public static void dismissLoading(SessionListing activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

    }

    /**
     * The name is what the spinner displays; items holds the sessions shown once this group is
     * selected.
     */
    public class SessionGroup {
        public String name;
        public ArrayList<SessionItem> items = new ArrayList<SessionItem>();

        @Override
        public String toString() {
            return name;
        }
    }

    public class SessionItem {
        public String title;
        public String description;
        public String startTime;
        public String endTime;
        public String speaker;
    }

    /*Adapter to display session*/
    public class SessionAdapter extends BaseExpandableListAdapter {
        /**
         * Overwritten for every child view and only used inside getChildView.
         */
        public TextView speakerView, startView, endView, descView;
        public ArrayList<SessionItem> items = null;
        /**
         * Index of the group treated as open; it starts at 0 even when nothing is expanded, so the
         * first expansion of another group collapses group 0, which does nothing if that group is
         * closed.
         */
        public int expandedGroup = 0;

        public final LayoutInflater inflater = LayoutInflater.from(SessionListing.this);

        public SessionAdapter(ArrayList<SessionItem> items) {
            this.items = items;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Each group has exactly one child, so the child is the same session as its group.
            return items.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int arg0) {
            // Every session gets one detail row holding its speaker, times and description.
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            SessionItem item = items.get(groupPosition);
            // Inflated with the parent for correct layout parameters but not attached, since the
            // list attaches the returned view itself.
            view = inflater.inflate(R.layout.row_session_register_event, parent, false);
            speakerView = (TextView) view.findViewById(R.id.txtSpeakerName);
            startView = (TextView) view.findViewById(R.id.txtStartTime);
            endView = (TextView) view.findViewById(R.id.txtEndTime);
            descView = (TextView) view.findViewById(R.id.txtDescription);

            speakerView.setText(item.speaker);
            // Both times pass through AppUtils.reformatDate with the same two patterns before
            // display.
            startView.setText(AppUtils.reformatDate(item.startTime, "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss"));
            endView.setText(AppUtils.reformatDate(item.endTime, "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss"));
            descView.setText(item.description);
            return view;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        /**
         * One group per session in the selected SessionGroup.
         */
        @Override
        public int getGroupCount() {
            int size = items.size();
            return size;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            SessionItem item = items.get(groupPosition);
            view = inflater.inflate(R.layout.group_session_badge, parent, false);
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            text1.setText(item.title);
            ImageView indicator = (ImageView) view.findViewById(R.id.group_indicator);

            // The arrow shows whether this session's detail row is open.
            if (isExpanded)
                indicator.setImageResource(R.drawable.arrow_up);
            else
                indicator.setImageResource(R.drawable.arrow_down);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, and the items list is never changed while an adapter is in use,
            // so they stay stable.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEmpty() {

            // Also treats a null list as empty.
            return items == null || items.isEmpty();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        // Keeps only one group expanded at a time
        @Override
        public void onGroupExpanded(int groupPosition) {
            // Trace: with expandedGroup 0, expanding group 2 collapses 0 and records 2; expanding
            // 2 again skips the collapse because the indexes match.
            if (groupPosition != expandedGroup)
                expandableList.collapseGroup(expandedGroup);

            super.onGroupExpanded(groupPosition);
            expandedGroup = groupPosition;
        }
    }
}
