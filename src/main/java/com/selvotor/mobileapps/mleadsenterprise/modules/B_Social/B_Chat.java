/*
 * Shows an event chat in a pull-to-refresh list, loads it from a web service one page at a time,
 * and sends text messages or pictures to it. Each network call runs on a new worker thread. The
 * worker stores its result in a field (chatListingResponse or sendSucceeded) and posts a runnable
 * to the Handler made in onCreate, which then updates the list, the page cursor and the buttons on
 * the UI thread. The loader and ChatAdapter share the messages list: later pages are appended to
 * it, while a pull or a successful send clears it and starts again at page one. Pictures come back
 * through onActivityResult, are corrected by their EXIF orientation, kept in selectedBitmap and
 * sent as an "M" message.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.B_Social;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.PullToRefreshListView;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import crash.CrashHandler;
import de.WindowUtils;
import ee.AppConstants;
import ee.ChatMessage;
import androidx.core.content.ContextCompat;
import se.CancelImportListener;
import se.SelectPicListener;
import se.TakePicListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every listener, worker and posted runnable below reads and writes the fields declared here. Only
 * onCreate assigns the views, the dialog, the handler and the helpers, so none of the other
 * methods may run before it.
 */
public class B_Chat extends Activity {
    public Button backButton;
    private Button moreHistoryButton;
    public PullToRefreshListView chatListView;
    public EditText chatInput;
    public Button sendButton;
    public Button attachmentButton;
    Button leaderBoardButton;
    public Button attendeeButton;

    /**
     * One set of display options is built in onCreate and shared by every avatar and picture that
     * ChatAdapter loads.
     */
    DisplayImageOptions imageOptions;
    /**
     * Rows in display order. ChatAdapter reads this list directly, and only runnables posted to
     * the UI thread add or clear rows, so the adapter never sees it change mid-layout.
     */
    ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * The page the next listing asks for. Each screen starts from page one.
     */
    private String currentPage = "1";
    ImageLoader imageLoader = null;
    private ProgressDialog loadingDialog;
    ChatAdapter adapter = null;


    /**
     * Written by the send worker just before it posts, and read by the runnable it posts, so the
     * two see the same result.
     */
    boolean sendSucceeded = false;
    /**
     * True from the moment a send starts until its posted runnable finishes. A tap on send in
     * between only shows a toast.
     */
    boolean sendInProgress = false;

    /**
     * Holds the last parsed listing reply, or null when fetchChatListing got none. The worker
     * writes it and the posted runnable reads it.
     */
    JSONObject chatListingResponse = null;
    /**
     * These four are scratch fields that the listing parse reuses for each row. They hold nothing
     * meaningful between loads.
     */
    JSONObject chatListing = null;
    JSONArray chatList = null;
    JSONObject chatItemJson = null;
    ChatMessage currentMessage = null;
    /**
     * Set by each picture result in onActivityResult and read by postChat when it builds an "M"
     * upload.
     */
    Bitmap selectedBitmap = null;
    /**
     * Set by a pull and cleared when that load's runnable ends, whether or not rows arrived. It
     * decides whether the new page replaces the rows or is appended to them.
     */
    boolean refreshing = false;
    /**
     * Made on the UI thread in onCreate, so runnables posted to it from workers run on that
     * thread.
     */
    Handler handler = null;
    AppUtils appUtils = null;

    /**
     * The views, the adapter and the handler are all assigned before loadChats is first called,
     * because the load's posted runnable touches chatListView, adapter and moreHistoryButton.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler as the default handler for uncaught exceptions on every thread in
        // the process, and does so again each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.b_chat);

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the translucent status flag is off, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // A single dialog serves every load and send. Because it cannot be cancelled, the user
        // cannot dismiss it while a worker is running.
        loadingDialog = new ProgressDialog(B_Chat.this);
        loadingDialog.setCancelable(false);

        // The application object is cast to AppUtils, and its context is pointed at this screen
        // for helpers such as showAlertDialog.
        appUtils = (AppUtils) getApplication();
        appUtils.context = B_Chat.this;

        appUtils.getApplicationContext();

        handler = new Handler();

        // Placeholders appear while an image loads and when its URI is empty. Images are cached in
        // memory and on disk, scaled exactly to the view, decoded as RGB_565 with EXIF rotation
        // applied, and faded in over 300 ms.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.avatar_placeholder);
        optionsBuilder.showImageForEmptyUri(R.drawable.avatar_placeholder);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300));
        imageOptions = optionsBuilder.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));


        // The adapter reads messages live, so the list stays empty until the first load's runnable
        // adds rows and calls notifyDataSetChanged.
        chatListView = (PullToRefreshListView) findViewById(R.id.listViewChat);
        adapter = new ChatAdapter(this);
        chatListView.setAdapter(adapter);


        attendeeButton = (Button) findViewById(R.id.btnAttendee_bsocial);
        leaderBoardButton = (Button) findViewById(R.id.btnLeaderBord);
        sendButton = (Button) findViewById(R.id.btnSend);
        attachmentButton = (Button) findViewById(R.id.btnAttachment);
        chatInput = (EditText) findViewById(R.id.edtChatText);
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        moreHistoryButton = (Button) findViewById(R.id.btnMoreHistory);

        try {

            // If the extra is "1" in any case, the attendee button shows and the leaderboard
            // button hides; any other value does the reverse. When the extra is missing, show is
            // null, the call throws, and the catch shows the attendee button.
            String show = getIntent().getStringExtra("showAttendee");

            if (show.equalsIgnoreCase("1")) {
                attendeeButton.setVisibility(View.VISIBLE);
                leaderBoardButton.setVisibility(View.GONE);
            } else {
                attendeeButton.setVisibility(View.GONE);
                leaderBoardButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            attendeeButton.setVisibility(View.VISIBLE);
            leaderBoardButton.setVisibility(View.GONE);
        }


        // The first load asks for page "1", the value currentPage starts with.
        loadChats();

        attendeeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                System.out.println("Click Attendee : ");
                Intent intent = new Intent(B_Chat.this, Badge_Catagory_List.class);
                startActivity(intent);
            }
        });

        leaderBoardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(B_Chat.this, LeaderBoard.class);
                startActivity(intent);
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                System.out.println("Click send : ");
                // "T" marks a text message; postChat sends the typed text as the media value.
                sendMessage("T");
            }
        });

        attachmentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("Click send : ");
                // Opens the picture chooser. Its listeners lead back to onActivityResult, which
                // sends any picture it gets as an "M" message.
                showImportDataDialog(currentPage);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });


        // currentPage now holds the next_page value from the last listing, so this request fetches
        // the following page, and its rows are appended below those already shown.
        moreHistoryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                loadChats();
            }
        });

        // A pull resets the cursor to page one and raises refreshing, so the reply replaces the
        // rows shown instead of being appended.
        chatListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                refreshing = true;
                currentPage = "1";
                loadChats();
            }
        });


    }

    /**
     * Send message to the server
     */
    protected void sendMessage(final String type) {

        try {

            // validateInput shows its own alert when the text is empty. In that case nothing is
            // sent and the busy flag stays untouched.
            if (validateInput(type)) {
                if (!sendInProgress) {
                    sendInProgress = true;
                    showLoadingDialog();

                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Gives the worker thread a Looper of its own, in case code it
                                // calls needs one. loop() is never called here, so the thread
                                // still ends when run returns.
                                Looper.prepare();


                                // postChat blocks this worker on the upload and returns false on
                                // any error, so the UI runnable only has to read the flag.
                                sendSucceeded = postChat(type);


                                handler.post(new Runnable() {

                                    public void run() {
                                        try {


                                            // The network is checked again on the UI thread. If it
                                            // is down at that moment, the input is kept and
                                            // neither a reload nor an alert follows.
                                            if (appUtils.isNetworkAvailable()) {

                                                if (sendSucceeded) {

                                                    // The input is cleared only after the server accepts
                                                    // the message, so a failed send keeps the text for
                                                    // another try.
                                                    chatInput.setText("");
                                                    //	reset currentPage to first page and reload records after sending the current record
                                                    currentPage = "1";

                                                    // loadChats clears messages only for a pull, so they must
                                                    // be cleared before reloading page one, or the first
                                                    // page would be appended after the old rows.
                                                    messages.clear();
                                                    loadChats();
                                                } else {

                                                    // The server replied without a "YES" status, or the
                                                    // request failed while the network was up.
                                                    appUtils.showAlertDialog(getResources().getString(R.string.app_name),
                                                            getResources().getString(R.string.failed_to_send_chat));


                                                }


                                            }
                                        } catch (Exception e) {
                                            e.toString();

                                        } finally {
                                            // Runs even if the UI update throws, so the dialog
                                            // closes and the next send is allowed.
                                            dismissDialog();
                                            sendInProgress = false;
                                        }
                                    }
                                });


                            } catch (Exception e) {
                                e.toString();

                            }
                        }
                    });
                    t.start();

                } else {
                    // Reached when a send is still waiting for its reply.
                    Toast.makeText(this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
                }


            }
        } catch (Exception e) {
            e.toString();
        }


    }

    /**
     * Returns false only for a "T" message whose input box is empty; every other type passes. Text
     * made only of spaces is not equal to "" and passes, and postChat then trims it to an empty
     * media value. An exception here also lets the send go ahead.
     */
    boolean validateInput(String type) {
        try {
            if (type.equalsIgnoreCase("T")) {
                /**
                 * If the user has not entered any text, request him to do
                 * so
                 */

                if ((this.chatInput) != null) {


                    // Moving focus back to the box lets the user type straight away after closing
                    // the alert.
                    if (this.chatInput.getText().toString().equals("")
                            || this.chatInput.getText().toString() == null) {
                        this.chatInput.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.enter_chat_text));


                        return false;
                    }
                }


            }
        } catch (Exception e) {
            e.toString();
        }

        // Types other than "T", such as "M", carry no text to check.
        return true;
    }

    /**
     * Runs on the send worker and returns true only when the server confirms the chat. Every
     * failure, including an offline device, yields false instead of an exception.
     */
    protected boolean postChat(String type) {
        boolean didSucceed = false;

        try {

            // Form fields for the request: event, sender, message type and media text. Both ids
            // come from static fields set elsewhere.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.eventId));
            nameValuePairs.add(new BasicNameValuePair("attendeeId", AppUtils.userId));
            nameValuePairs.add(new BasicNameValuePair("type", type));

            // Only a text message carries the trimmed input as media. For a picture, media is
            // empty and the image travels as a separate part.
            if (type.equalsIgnoreCase("T")) {
                nameValuePairs.add(new BasicNameValuePair("media", chatInput.getText().toString().trim()));
            } else {
                nameValuePairs.add(new BasicNameValuePair("media", ""));
            }

            nameValuePairs.toString();
            String imageName = null;
            byte[] imageData = null;


            //IF TYPE in media && uploaded image then upload. Else dont.
            if (type.equalsIgnoreCase("M") && (selectedBitmap != null)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The full-size bitmap is encoded as JPEG at quality 100, so the upload size
                // follows the picture's pixel count.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                imageData = bos.toByteArray();
                imageName = "new.jpg";
            }


            if (appUtils.isNetworkAvailable()) {
                nameValuePairs.toString();
                // A multipart post that carries the form fields, together with the JPEG bytes
                // under the name "new.jpg" when there are any.
                String response = appUtils.webClient.postMediaMultipart("https://api.chatservice.example/v9.7.22/addChat.php", nameValuePairs, imageName, imageData, type);
                JSONObject object = new JSONObject(response);
                object.toString();

                // Success requires an "addChat" object whose status equals "YES" exactly, case
                // included. A missing object, any other status or a reply that is not JSON leaves
                // didSucceed false.
                JSONObject eventChat = object.optJSONObject("addChat");

                if (eventChat != null) {

                    if (eventChat.optString("status").equals("YES")) {

                        didSucceed = true;


                    }

                }


            }
        } catch (Exception e) {
            e.toString();
        }
        // Cleared after every attempt, whether it succeeded or not.
        AppConstants.chatAttachment = null;
        return didSucceed;
    }

    /**
     * Fetches the page in currentPage on a worker, then on the UI thread moves the cursor, adds
     * rows and scrolls. Callers set currentPage, and for a pull refreshing too, before they call
     * it.
     */
    protected void loadChats() {

        try {
            // The dialog is shown on the UI thread before the worker starts.
            showLoadingDialog();
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // As in sendMessage, this only gives the new worker a Looper. Each load
                        // uses a fresh thread, so prepare never runs twice on one thread.
                        Looper.prepare();
                        // Blocks on the request and leaves its reply, or null, in
                        // chatListingResponse for the runnable posted below.
                        fetchChatListing();
                        handler.post(new Runnable() {

                            public void run() {
                                try {


                                    // When the network is down by now, the runnable skips every
                                    // list change; only its finally ends a pending pull.
                                    if (appUtils.isNetworkAvailable()) {

                                        // The page is used only when a "ChatListing" object is
                                        // present with status exactly "YES". Any other reply
                                        // changes nothing shown.
                                        chatListing = chatListingResponse.optJSONObject("ChatListing");
                                        if ((chatListing != null) && (chatListing.optString("status") != null) && (chatListing.optString("status").equals("YES"))) {
                                            // If page 1 returns next_page "2", currentPage becomes
                                            // "2" and the more-history button shows. If page 2
                                            // then returns an empty next_page, currentPage goes
                                            // back to "1" and the button hides.
                                            if (chatListing.optString("next_page").equalsIgnoreCase("")) {
                                                currentPage = "1";
                                                moreHistoryButton.setVisibility(View.GONE);
                                            } else {
                                                currentPage = chatListing.optString("next_page");
                                                moreHistoryButton.setVisibility(View.VISIBLE);

                                            }
                                            // An empty or missing chatList leaves the rows shown
                                            // as they were, even on a pull.
                                            chatList = chatListing.optJSONArray("chatList");
                                            if ((chatList != null) && (chatList.length() != 0)) {
                                                // A pull brings page one, whose rows replace those shown.
                                                if (refreshing) {
                                                    messages.clear();
                                                }
                                                // optString returns an empty string for a missing
                                                // key, so no field of a parsed ChatMessage is null.
                                                // This matters because getView calls
                                                // equalsIgnoreCase on attendeeId and type.
                                                for (int i = 0; i < chatList.length(); i++) {
                                                    chatItemJson = chatList.optJSONObject(i);

                                                    currentMessage = new ChatMessage();
                                                    currentMessage.attendeeId = chatItemJson.optString("attendeeId");
                                                    currentMessage.fullName = chatItemJson.optString("fullName");
                                                    currentMessage.date = chatItemJson.optString("date");
                                                    currentMessage.type = chatItemJson.optString("type");
                                                    currentMessage.media = chatItemJson.optString("media");
                                                    currentMessage.profileImage = chatItemJson.optString("profile_image");
                                                    currentMessage.fullImage = chatItemJson.optString("full_img");

                                                    messages.add(currentMessage);

                                                }


                                                // Pull cleanup, the list refresh and the scroll all
                                                // happen only when at least one row exists.
                                                if (messages.size() > 0) {
                                                    if (refreshing) {
                                                        refreshing = false;
                                                        // Ends the pull animation; without this call the
                                                        // list would stay in its refreshing state.
                                                        chatListView.onRefreshComplete();
                                                        // resume the position of list

                                                        if (chatListView.getFirstVisiblePosition() == 0) {
                                                            chatListView.invalidateViews();
                                                            chatListView.setSelection(1);
                                                        }
                                                    }
                                                    // The adapter is told about the new rows before the
                                                    // scroll, so the last index matches the new count.
                                                    adapter.notifyDataSetChanged();
                                                    // Scrolls to the last row, where the newest page's
                                                    // rows and appended pages end up.
                                                    chatListView.setSelection(adapter.getCount() - 1);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.toString();

                                } finally {
                                    // A pull that brought no rows, another status or no reply
                                    // still ends, so the list can be pulled again.
                                    if (refreshing) {
                                        refreshing = false;
                                        chatListView.onRefreshComplete();
                                    }
                                }
                            }
                        });


                    } catch (Exception e) {
                        e.toString();

                    } finally {
                        // Runs whether or not the fetch threw, once the UI update has been posted.
                        dismissDialog();
                    }
                }
            });
            t.start();

        } catch (Exception e) {
            System.out.println("Error in loading data : " + e);
        }


    }


    /**
     * Safe to call when no dialog is showing; it only dismisses a visible one.
     */
    private void dismissDialog() {
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Fetch the chat listing from the server
     */
    protected void fetchChatListing() {
        // Called on the load worker. It clears the earlier reply first, so a request that fails or
        // is skipped leaves null rather than stale data.
        System.out.println("Event Id : " + AppConstants.eventId);


        try {
            chatListingResponse = null;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("attendeeId", AppUtils.userId));
            nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.eventId));
            // The page sent is whatever currentPage holds. It is "1" at first, after a send and on a
            // pull, and the server's next_page after each listing that has one.
            nameValuePairs.add(new BasicNameValuePair("pageNo", currentPage));
            // Offline, no request is made and the reply stays null.
            if (appUtils.isNetworkAvailable()) {
                String response = appUtils.webClient.postJson("https://api.chatservice.example/v9.7.22/eventChatListing.php", "ChatList", nameValuePairs);
                // Without a network, or when the request throws, chatListingResponse stays null,
                // so the parse on the UI thread throws into its catch and no earlier reply is shown
                // again.
                chatListingResponse = new JSONObject(response);
            }

        } catch (Exception e) {
            e.toString();
        }


    }

    /**
     * The custom layout is set after show(), once the dialog has built its own views, so it
     * replaces them. Calling it again while the dialog is visible shows it anew with the same
     * layout.
     */
    private ProgressDialog showLoadingDialog() {

        loadingDialog.show();
        loadingDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, loadingDialog.getWindow());
        return loadingDialog;
    }

    /**
     * Reuses the import popup as a choice between taking a picture and picking one. pageNo is
     * accepted but not read here.
     */
    private void showImportDataDialog(final String pageNo) {

        try
        {

            // A non-cancelable dialog, so it closes only through one of its three buttons.
            final Dialog dialog = new Dialog(B_Chat.this, R.style.dialog);
            dialog.setContentView(R.layout.importdatapopup);
            dialog.setCancelable(false);
            final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
            final Button ok = (Button) dialog.findViewById(R.id.btnOk);

            final Button import_gmail = (Button) dialog.findViewById(R.id.btnGmail_importing);
            final Button import_yahoo = (Button) dialog.findViewById(R.id.btnYahoo_importing);
            final Button importCancel = (Button) dialog.findViewById(R.id.btnCancel_importing);
            final Button importAweber = (Button) dialog.findViewById(R.id.btnAweber_importing);
            // The import-service buttons are hidden; only the two relabelled buttons and the
            // import cancel button stay usable.
            import_gmail.setVisibility(View.GONE);
            import_yahoo.setVisibility(View.GONE);
            importAweber.setVisibility(View.GONE);
            importAweber.setVisibility(View.GONE);

            // The layout's OK button becomes "take picture" and its Cancel button becomes "select
            // picture"; the listeners set below match those labels.
            ok.setText(getResources().getString(R.string.take_pic));
            cancel.setText(getResources().getString(R.string.select_pic));


            TextView messageTV = (TextView) dialog.findViewById(R.id.txtMessage);
            messageTV.setText(getResources().getString(R.string.select_option));


            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(getResources().getString(R.string.app_name_manifest));

            // The window is centred and sized to its content before it is shown.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(wmlp);
            dialog.show();

            // Each listener gets both this screen and the dialog, so it can start its action and
            // close the popup.
            ok.setOnClickListener(new TakePicListener(B_Chat.this, dialog));
            cancel.setOnClickListener(new SelectPicListener(B_Chat.this, dialog));

            importCancel.setOnClickListener(new CancelImportListener(B_Chat.this, dialog));

        }
        catch(Exception ev)
        {
            ev.toString();
        }
    }

    /**
     * Builds one chat row for each entry of messages. A row shows a date header when its date
     * differs from the row above, plus one of four bubble layouts chosen by sender and message
     * type.
     */
    public class ChatAdapter extends BaseAdapter {
        Context context;

        public ChatAdapter(Context context) {
            this.context = context;
        }

        /**
         * Reads the shared list directly, so the count changes only when a posted load runnable
         * changes messages and calls notifyDataSetChanged.
         */
        public int getCount() {
            return messages.size();
        }

        public Object getItem(int position) {
            return messages.get(position);
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is ignored, so each call inflates and fills a fresh row, and no view state
         * carries over between rows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.row_chat_b_social, null);

            RelativeLayout RelViewDate = (RelativeLayout) v.findViewById(R.id.REl_ViewDate);
            TextView txtDate = (TextView) v.findViewById(R.id.txtDate);

            RelativeLayout linMyView = (RelativeLayout) v.findViewById(R.id.Lin_MyView);
            LinearLayout linFromView = (LinearLayout) v.findViewById(R.id.Lin_FromView);

            RelativeLayout linMyViewMedia = (RelativeLayout) v.findViewById(R.id.Lin_MyView_M);
            LinearLayout linFromViewMedia = (LinearLayout) v.findViewById(R.id.Lin_FromView_M);
            // The first row always shows its date header, because there is no row above to compare
            // with.
            if (position == 0) {

                RelViewDate.setVisibility(View.VISIBLE);

                ChatMessage messageObj = messages.get(position);
                txtDate.setText(messageObj.date);


            } else {// Updated to compare date of every entry


                // Both dates go through reformatDate with the same two patterns, and the header is
                // hidden when the results match, ignoring case.
                String current = AppUtils.reformatDate(messages.get(position).date, "MM/dd/yyyy", "MM/dd/yyyy HH:mm a");
                String previous = AppUtils.reformatDate(messages.get(position - 1).date, "MM/dd/yyyy", "MM/dd/yyyy HH:mm a");

                if (current.equalsIgnoreCase(previous)) {
                    System.out.println("Condition TRUE :   Both Date are Same");
                    RelViewDate.setVisibility(View.GONE);
                } else {
                    System.out.println("Condition FALSE :   Both Date are NOT Same");

                    RelViewDate.setVisibility(View.VISIBLE);
                    ChatMessage messageObj = messages.get(position);
                    txtDate.setText(messageObj.date);

                }


            }

            // A row is the user's own when its attendeeId equals AppUtils.userId, ignoring case;
            // any other id is shown as a message from someone else.
            if (messages.get(position).attendeeId.equalsIgnoreCase(AppUtils.userId)) {
                // Type "T" uses the text bubble. Any other type is treated as a picture, and media
                // is used as its image URI.
                if (messages.get(position).type.equalsIgnoreCase("T")) {
                    // In each branch exactly one of the four bubble layouts is visible and the
                    // other three are gone.
                    linMyView.setVisibility(View.VISIBLE);
                    linFromView.setVisibility(View.GONE);
                    linMyViewMedia.setVisibility(View.GONE);
                    linFromViewMedia.setVisibility(View.GONE);

                    ImageView imgMyProfile = (ImageView) v.findViewById(R.id.imgMyProfileImg);
                    TextView textView = (TextView) v.findViewById(R.id.txt_My_ChatText);
                    TextView txtUserName = (TextView) v.findViewById(R.id.txtUserName);
                    txtUserName.setText(messages.get(position).fullName);

                    textView.setText(messages.get(position).media);
                    // Loaded asynchronously with the shared options, so an empty profile image URI
                    // shows the placeholder.
                    imageLoader.displayImage(messages.get(position).profileImage, imgMyProfile, imageOptions);
                } else {
                    linMyView.setVisibility(View.GONE);
                    linFromView.setVisibility(View.GONE);
                    linMyViewMedia.setVisibility(View.VISIBLE);
                    linFromViewMedia.setVisibility(View.GONE);

                    ImageView imgMyProf = (ImageView) v.findViewById(R.id.imgMyProfileImg_M);
                    ImageView imgMe = (ImageView) v.findViewById(R.id.img_Me_img_M);
                    TextView MyUsernAme = (TextView) v.findViewById(R.id.txtUserName_M);

                    MyUsernAme.setText(messages.get(position).fullName);


                    imageLoader.displayImage(messages.get(position).profileImage, imgMyProf, imageOptions);
                    // For a picture row the media field is the thumbnail URI, while the tap below
                    // opens fullImage instead.
                    imageLoader.displayImage(messages.get(position).media, imgMe, imageOptions);


                    /**
                     * To view image in full screen when click on image
                     */
                    imgMe.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // The image URL is passed through a static field on
                            // ViewFullScreenImage rather than the intent, so it must be set before
                            // startActivity.
                            ViewFullScreenImage.imageUrl = messages.get(position).fullImage;
                            Intent intent = new Intent(B_Chat.this, ViewFullScreenImage.class);
                            startActivity(intent);

                        }
                    });
                }
            } else {
                // Same layout choice as for the user's own rows, using the "from" views.
                if (messages.get(position).type.equalsIgnoreCase("T")) {
                    linMyView.setVisibility(View.GONE);
                    linFromView.setVisibility(View.VISIBLE);
                    linMyViewMedia.setVisibility(View.GONE);
                    linFromViewMedia.setVisibility(View.GONE);
                    ImageView imgMyProfile = (ImageView) v.findViewById(R.id.imgFromProfileImg);
                    TextView textView = (TextView) v.findViewById(R.id.txt_from_ChatText);
                    TextView txtUserName = (TextView) v.findViewById(R.id.txtUserName_from);
                    txtUserName.setText(messages.get(position).fullName);

                    textView.setText(messages.get(position).media);
                    imageLoader.displayImage(messages.get(position).profileImage, imgMyProfile, imageOptions);
                } else {
                    linMyView.setVisibility(View.GONE);
                    linFromView.setVisibility(View.GONE);
                    linMyViewMedia.setVisibility(View.GONE);
                    linFromViewMedia.setVisibility(View.VISIBLE);
                    ImageView imgMyProf = (ImageView) v.findViewById(R.id.imgFromProfileImg_M);
                    ImageView imgMe = (ImageView) v.findViewById(R.id.img_from_typ_M);
                    TextView MyUsernAme = (TextView) v.findViewById(R.id.txtUserName_from_M);

                    MyUsernAme.setText(messages.get(position).fullName);

                    imageLoader.displayImage(messages.get(position).profileImage, imgMyProf, imageOptions);
                    // As above, the thumbnail comes from media and a tap opens fullImage.
                    imageLoader.displayImage(messages.get(position).media, imgMe, imageOptions);

                    /**
                     * To view image in full screen when click on image
                     */
                    imgMe.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            ViewFullScreenImage.imageUrl = messages.get(position).fullImage;
                            Intent intent = new Intent(B_Chat.this, ViewFullScreenImage.class);
                            startActivity(intent);

                        }
                    });

                }

            }
            return v;
        }
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks do nothing. Every accepted result below whose picture can be
        // read ends in an "M" send.
        if (resultCode == Activity.RESULT_OK) {
            try {


                //SELECT IMAGE FROM GALLERY
                if (requestCode == 10) {
                    System.out.println("Alex take from Gallery ");
                    // When data or the cursor is null, the call throws to the outer catch, and
                    // nothing is sent.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // Decoded at full size, with no sampling, unlike the camera path below.
                    Bitmap theBitmap = BitmapFactory.decodeFile(picturePath);
                    if (theBitmap == null) {
                        System.out.println("Bitmap Null");
                    }
                    /**
                     * Code to fix the issue of camera image orientation
                     */
                    try {

                        File file = new File(picturePath);
                        ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                        // Only orientation chooses the matrix; orientationt is read with a
                        // different default and is only printed.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);

                        int orientationt = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        System.out.println("ORt: " + orientation + " ,  ORT2 : " + orientationt);

                        // Any orientation not listed, including normal and undefined, keeps the
                        // identity matrix, so the bitmap is copied unchanged.
                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1, 1);
                                break;
                            // Value 4 turns the image 180 degrees and then mirrors it left to
                            // right, which together flips it top to bottom.
                            case 4:
                                matrix.setRotate(180);
                                matrix.postScale(-1, 1);

                                break;
                            // Value 5 turns 90 degrees and then mirrors; value 6 only turns 90
                            // degrees.
                            case 5:
                                matrix.setRotate(90);
                                matrix.postScale(-1, 1);

                                break;
                            case 6:
                                matrix.setRotate(90);
                                break;
                            // Value 7 turns -90 degrees and then mirrors; value 8 only turns -90
                            // degrees.
                            case 7:
                                matrix.setRotate(-90);
                                matrix.postScale(-1, 1);

                                break;
                            case 8:
                                matrix.setRotate(-90);
                                break;
                        }


                        // If decoding gave no bitmap, this throws into the catch below, which
                        // returns, so no earlier picture is sent again.
                        final Bitmap rotatedBitmap = Bitmap.createBitmap(theBitmap, 0, 0, theBitmap.getWidth(), theBitmap.getHeight(), matrix, true);


                        // Kept for postChat, which encodes this corrected bitmap for the upload.
                        selectedBitmap = rotatedBitmap;
                        try {
                            // The corrected image is written, at JPEG quality 80, to a copy in the
                            // app's cache, so the picked file on the device stays as it was.
                            FileOutputStream out = new FileOutputStream(new File(getCacheDir(), file.getName()));
                            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            System.out.println("fsrr : " + e);
                            e.printStackTrace();
                        } catch (IOException e) {
                            System.out.println("ffsdf : " + e);

                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        System.out.println("852df : " + e);

                        e.printStackTrace();
                        return;
                    }


                    // Also runs when writing the cache copy failed, since those errors are caught
                    // above and selectedBitmap is already set.
                    sendMessage("M");


                }

                // Image stored in the external storage file
                else if (requestCode == 20) {

                    // The camera result is read from the file launchCamera handed to the camera,
                    // not from the intent.
                    String imagePath = appUtils.mediaDir + "AddLeadImage.jpg";

                    // Camera result: the picture is read from a fixed file in the app's media
                    // folder.
                    File file = new File(imagePath);


                    try {

                        // The first pass reads only the bounds; it returns no bitmap and just
                        // fills outWidth and outHeight.
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;

                        FileInputStream fis = new FileInputStream(file);
                        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o);
                        fis.close();


                        int width = o.outWidth;
                        int height = o.outHeight;
                        int scale = 1;
                        // Halves while both halves stay at least 1024. A 3000x2000 photo stops at
                        // once, since 1000 is below 1024, and decodes at full size with scale 1.
                        while (width / 2 >= 1024 && height / 2 >= 1024) {
                            width /= 2;
                            height /= 2;
                            scale *= 2;
                        }

                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        // scale is a power of two, so a 4000x3000 photo decodes at 2000x1500.
                        o2.inSampleSize = scale;
                        FileInputStream fis2 = new FileInputStream(file);
                        // The file is reopened, because the first stream was read and closed
                        // during the bounds pass.
                        bitmap = BitmapFactory.decodeStream(fis2, null, o2);
                        fis2.close();

                        try {
                            File file2 = new File(imagePath);
                            ExifInterface ei = new ExifInterface(file2.getAbsolutePath());
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);

                            int orientationt = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                            System.out.println("ORt: " + orientation + " ,  ORT2 : " + orientationt);

                            Matrix matrix = new Matrix();
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.setRotate(180);
                                    break;
                                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                    matrix.setScale(-1, 1);
                                    break;
                                case 4:
                                    matrix.setRotate(180);
                                    matrix.postScale(-1, 1);

                                    break;
                                case 5:
                                    matrix.setRotate(90);
                                    matrix.postScale(-1, 1);

                                    break;
                                case 6:
                                    matrix.setRotate(90);
                                    break;
                                case 7:
                                    matrix.setRotate(-90);
                                    matrix.postScale(-1, 1);

                                    break;
                                case 8:
                                    matrix.setRotate(-90);
                                    break;
                            }

                            // A failed decode leaves bitmap null, so this throws into the catch
                            // below, which returns without sending.
                            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


                            selectedBitmap = rotatedBitmap;
                            try {
                                // The corrected bitmap overwrites the camera file itself at JPEG
                                // quality 80, unlike the gallery path, which writes a copy.
                                FileOutputStream out = new FileOutputStream(file);
                                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                System.out.println("fsrr : " + e);
                                e.printStackTrace();
                            } catch (IOException e) {
                                System.out.println("ffsdf : " + e);

                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            System.out.println("852df : " + e);

                            e.printStackTrace();
                            return;
                        }


                        // Reached even if the overwrite failed, since its errors are caught above.
                        sendMessage("M");
                    } catch (FileNotFoundException e) {
                        // image file is missing; nothing is sent
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                /**
                 * Bitmap returned in the result extras
                 */
                else if (requestCode == 11) {

                    // Cropped result: the bitmap arrives in the result extras under "data" instead
                    // of in a file.
                    Bundle extras = data.getExtras();

                    System.out.println("after Crop data");


                    Bitmap thePic = extras.getParcelable("data");
                    if (thePic == null) {
                        System.out.println("Bitmap Null");
                    }


                    // If the extra holds no bitmap, selectedBitmap becomes null, and postChat then
                    // sends the "M" request without image bytes.
                    selectedBitmap = thePic;

                    sendMessage("M");


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
