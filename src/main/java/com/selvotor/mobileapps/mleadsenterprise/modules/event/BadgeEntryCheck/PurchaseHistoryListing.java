/*
 * Shows the purchases recorded for AppUtils.userId in the current event, one category at a time,
 * and opens a barcode encoder for a tapped entry. Three tab buttons each set the static ticketType
 * (0 ticket, 1 service, 2 session), restyle the tabs and call loadTickets, which also runs once
 * from onCreate. loadTickets runs fetchTickets on a new thread; fetchTickets posts userId, eventId
 * and TypeId and stores the parsed reply in the shared response field. A Runnable posted through
 * handler then rebuilds tickets on the main thread and either calls showTicketList or shows
 * notFoundText. tickets is filled only inside that posted Runnable, on the main thread where
 * TicketAdapter reads it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseHistoryListing extends Activity {
    public ProgressDialog progressDialog;

    /**
     * Static, so it keeps the last chosen category across instances until onCreate resets it to 0;
     * fetchTickets sends it as TypeId.
     */
    public static int ticketType = 0;


    /*Button declaration*/
    public Button backButton;
    public Button ticketButton, serviceButton, sessionButton;

    /*Listview tickets declaration*/
    public ListView ticketList;
    /**
     * Written by fetchTickets on the worker thread, then replaced on the main thread by its nested
     * getTicketListing object during parsing.
     */
    public JSONObject response = null;
    public JSONObject ticketObject = null;
    public JSONArray ticketsData = null;
    /**
     * Backing list for TicketAdapter and for the item-click lookup; cleared and refilled on the
     * main thread by each load.
     */
    public ArrayList<TicketEntry> tickets = new ArrayList<TicketEntry>();
    public TicketEntry currentTicket = null;

    public TextView notFoundText;

    /*Handler*/
    public Handler handler = null;
    public AppUtils app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.purchase_history_listing);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //0 for ticket, 1 for service, 2 for session
        ticketType = 0;


        handler = new Handler();
        progressDialog = new ProgressDialog(PurchaseHistoryListing.this);
        // Not cancelable, so the loader stays up until dismissLoading runs after the reply has
        // been handled.
        progressDialog.setCancelable(false);

        app = (AppUtils) this.getApplication();
        app.context = PurchaseHistoryListing.this;
        app.getApplicationContext();

        /*Get Button objects*/
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        ticketButton = (Button) findViewById(R.id.btnTicket);
        serviceButton = (Button) findViewById(R.id.btnService);
        sessionButton = (Button) findViewById(R.id.btnSession);

        /*Get Listview objects*/
        ticketList = (ListView) findViewById(R.id.listTicketListing);

        /*Get TextView objects*/
        notFoundText = (TextView) findViewById(R.id.txtNotFound);
        // Default message for the ticket tab, which is the category loaded at startup.
        notFoundText.setText(getResources().getString(R.string.no_ticket_purchased));

        /*Setting listeners to back button*/
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ticketButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Highlights this tab and darkens the other two; the message is reset here because
                // an earlier failed load may have replaced it with the server's text.
                ticketButton.setBackgroundResource(R.drawable.blue_btn_bg_setting);
                serviceButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
                sessionButton.setBackgroundResource(R.drawable.black_btn_bg_setting);

                notFoundText.setText(getResources().getString(R.string.no_ticket_purchased));

                // Set before loadTickets because fetchTickets reads ticketType later, on the
                // worker thread.
                ticketType = 0;
                loadTickets();

            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ticketButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
                serviceButton.setBackgroundResource(R.drawable.blue_btn_bg_setting);
                sessionButton.setBackgroundResource(R.drawable.black_btn_bg_setting);

                notFoundText.setText(getResources().getString(R.string.no_service_purchased));


                // Same steps as the ticket tab, sending TypeId 1; the session tab below sends 2.
                ticketType = 1;
                loadTickets();

            }
        });
        sessionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                ticketButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
                serviceButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
                sessionButton.setBackgroundResource(R.drawable.blue_btn_bg_setting);

                notFoundText.setText(getResources().getString(R.string.no_session_purchased));

                ticketType = 2;
                loadTickets();

            }
        });

        // Initial load for ticketType 0, matching the highlighted ticket tab and its message.
        loadTickets();
    }

    /**
     * The isShowing check makes repeated calls do nothing, since both the posted Runnable's
     * finally block and the worker's catch may call it.
     */
    public static void dismissLoading(PurchaseHistoryListing activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

    }

    /**
     * Shows the loader on the main thread, fetches off it, then hands parsing and view updates
     * back through handler, because views may only be touched on the main thread.
     */
    public void loadTickets() {
        try {
            //Showing loader
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The returned boolean is not used; the outcome is judged afterwards from
                        // the response field alone.
                        fetchTickets();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Cleared first so rows from the previous category do not
                                    // remain; in the not-found branches the list is hidden rather
                                    // than given a new adapter.
                                    tickets.clear();

                                    //Result is positive
                                    if (response != null) {
                                        // Overwrites response with its inner object. If the next
                                        // fetch fails, response still holds that inner object,
                                        // this lookup returns null, and the not-found branch runs.
                                        response = response.optJSONObject("getTicketListing");
                                        if (response != null) {
                                            //Response status is Yes
                                            if (response.optString("status").equals("YES")) {
                                                ticketsData = response.optJSONArray("data");

                                                if (ticketsData != null && ticketsData.length() > 0) {

                                                    for (int i = 0; i < ticketsData.length(); i++) {

                                                        // A non-object element gives null here; the next
                                                        // line then throws, the catch ends parsing without
                                                        // showing the list, and finally still dismisses the
                                                        // loader.
                                                        ticketObject = ticketsData.optJSONObject(i);
                                                        currentTicket = new TicketEntry();
                                                        currentTicket.description = ticketObject.optString("description");
                                                        // optInt falls back to 0 when qty is missing and
                                                        // converts numeric text, so "5" becomes 5.
                                                        currentTicket.quantity = ticketObject.optInt("qty");
                                                        currentTicket.qrCode = ticketObject.optString("qrcode");
                                                        tickets.add(currentTicket);

                                                    }

                                                    //ticketsData is not null
                                                    showTicketList();
                                                } else {

                                                    //No ticket
                                                    notFoundText.setVisibility(View.VISIBLE);
                                                    ticketList.setVisibility(View.GONE);
                                                }
                                            } else {
                                                //Showing database error response
                                                notFoundText.setVisibility(View.VISIBLE);
                                                // The server's Message replaces the tab's default
                                                // not-found text until the next tab click resets it.
                                                notFoundText.setText(response.optString("Message"));
                                                ticketList.setVisibility(View.GONE);

                                            }
                                        } else {
                                            //Response is null
                                            notFoundText.setVisibility(View.VISIBLE);
                                            ticketList.setVisibility(View.GONE);

                                        }
                                    } else {
                                        //Result is negative
                                        notFoundText.setVisibility(View.VISIBLE);
                                        ticketList.setVisibility(View.GONE);

                                    }

                                } catch (Exception e) {
                                    e.toString();
                                } finally {
                                    //Dismissing loader
                                    dismissLoading(PurchaseHistoryListing.this);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // The loader is dismissed here too because, if this thread fails, the
                        // posted Runnable with its finally block may never run.
                        dismissLoading(PurchaseHistoryListing.this);
                        e.toString();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns true only when the network is available and the reply parses as a JSON object; on
     * any failure response keeps its previous value.
     */
    public boolean fetchTickets() {
        boolean result = false;
        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
            nameValuePairs.add(new BasicNameValuePair("eventId", ViewEventRegister.eventId));
            nameValuePairs.add(new BasicNameValuePair("TypeId", String.valueOf(ticketType)));
            //Check the network availability
            if (app.isNetworkAvailable()) {

                // The returned text must be a JSON object; otherwise the constructor throws,
                // result stays false and response is not replaced.
                String jsonString = app.webClient.postJson("https://www.portal.example/service/getTicketListing.php", "getTicketListing", nameValuePairs);
                response = new JSONObject(jsonString);
                result = true;
                System.out.println("Response : " + response);
            }
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }

    /**
     * Builds a new adapter over the current tickets on each call; setting the click listener again
     * replaces the earlier one.
     */
    public void showTicketList() {
        notFoundText.setVisibility(View.GONE);
        ticketList.setVisibility(View.VISIBLE);
        TicketAdapter ticketAdapter = new TicketAdapter();
        ticketList.setAdapter(ticketAdapter);

        ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // The position indexes tickets directly, because the adapter shows tickets in the
                // same order.
                String qrCode = tickets.get(position).qrCode;
                Bundle bundle = new Bundle();
                bundle.putString("TICKET_INFO", qrCode);

                // Hands the ticket's qrcode text, wrapped in a Bundle, to whichever activity
                // handles the ZXing encode action.
                Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
                intent.putExtra("ENCODE_TYPE", "TICKET_INFO");
                intent.putExtra("ENCODE_DATA", bundle);
                startActivity(intent);

            }
        });
    }

    public final ProgressDialog showLoading() {
        progressDialog.show();
        // Set after show() because ProgressDialog installs its own layout when first shown;
        // setting it afterwards replaces that layout with the custom one.
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /*Listing Adapter*/
    public class TicketAdapter extends BaseAdapter {
        /**
         * Shared across calls and overwritten for every row; they are only used inside getView.
         */
        public TextView nameView, descView, qtyView;

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Inflates a fresh row on each call and ignores the recycled view; with a null parent,
            // the root layout parameters from the XML are not applied.
            View rowView = LayoutInflater.from(PurchaseHistoryListing.this).inflate(R.layout.row_purchase_listing, null);
            nameView = (TextView) rowView.findViewById(R.id.txtName);
            descView = (TextView) rowView.findViewById(R.id.txtDesc);
            qtyView = (TextView) rowView.findViewById(R.id.txtQTY);

            nameView.setText(tickets.get(position).description);
            // The description is shown in the name view, and the description view is left blank.
            descView.setText("");
            qtyView.setText("" + tickets.get(position).quantity);

            return rowView;

        }

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * One parsed purchase row; the defaults "" and 0 match the fallbacks of the optString and
     * optInt calls that fill it.
     */
    public class TicketEntry {
        public String description = "", qrCode = "";
        public int quantity = 0;
    }
}
