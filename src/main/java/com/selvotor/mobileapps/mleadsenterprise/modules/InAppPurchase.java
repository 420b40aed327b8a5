/*
 * Shows a purchase screen for subscription plans, an email-count pack, and business-card and
 * badge-card packs, and reports completed Google Play purchases to a web service. All setup
 * happens in onCreate. It binds the views, marks the current or expired plan from AppConstants and
 * AppUtils values, and then builds one BillingClient. That client's PurchasesUpdatedListener turns
 * the pending product-id fields into name/value parameters and posts them. Once the client
 * connects, it asks ProductPriceLoader for the details of each product, and the two spinners
 * re-query the selected card pack; each purchase button reconnects and hands the product-details
 * result to a ProductDetailsListener built with this activity. The public id fields are the state
 * shared between these callbacks, and the purchase listener clears most of them after each
 * successful update.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.ProductDetailsParamsFactory;

import ee.AppConstants;

import database.DatabaseHelper;

import he.ProductPriceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import u0.ProductDetailsListener;

/**
 * All members are public, so helper classes given InAppPurchase.this, such as
 * ProductDetailsListener and ProductPriceLoader, can read or write the ids, quantities, views and
 * billing client. The screen is built entirely in onCreate, and everything after that runs in
 * callbacks registered there.
 */
public class InAppPurchase extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Views for the four plan cards, suffixed 1, 3, 6 and 12. The alreadyN text replaces the
     * purchase button while days remain, and freeN is the CURRENT PLAN or EXPIRED PLAN badge.
     * linExpDtN, txtExpDtN and expDtN together form the expiry row, and freeText marks the
     * free-trial state.
     */
    public TextView already1MonthText, already3MonthText, already6MonthText, already12MonthText, txtExpDt1, txtExpDt3, txtExpDt6, txtExpDt12, expDt1Text, expDt3Text, expDt6Text, expDt12Text, freeText, free1Text, free3Text, free6Text, free12Text;
    public LinearLayout linLeadsLeft, linExpDt1, linExpDt3, linExpDt6, linExpDt12;
    public TextView leadsLeftText;
    /**
     * Today's date moved forward by AppConstants.daysRemaining, formatted once in onCreate and
     * shown in whichever plan card is current.
     */
    public String expiryDateText;
    public AppUtils appUtils = null;
    /**
     * Token of the last purchase in the most recent successful update. Every parameter block sends
     * it as transactionId, so all products reported in one update share this single token.
     */
    public String purchaseToken;
    /**
     * The business-card purchase is reported only when this equals pendingBusinessCardProductId2,
     * the spinner's current choice; it is set to null after each successful update.
     */
    public String pendingBusinessCardProductId;
    /**
     * Card count sent as quantity. It is reassigned only when the chosen id is one of the three
     * known packs; otherwise the previous value, starting at 0, is sent again.
     */
    public int businessCardQuantity;
    /**
     * Works with pendingBadgeProductId the same way the business-card pair does: both must hold
     * the same id for the badge block to run, and this one is set to null after each successful
     * update.
     */
    public String pendingBadgeCardProductId;
    /**
     * Written by the badge spinner and read by the badge purchase button. Unlike most ids it is
     * not cleared after a purchase, so the spinner's selection stays in effect for the next one.
     */
    public String pendingBadgeProductId;
    public int badgeCardQuantity;
    /**
     * Built once in onCreate and shared by the startup price queries, both spinners and every
     * purchase button.
     */
    public BillingClient billingClient;
    /**
     * Each of these switches on one parameter block in the purchase listener when it holds that
     * block's exact product id. All except pendingBusinessCardProductId2, which the business-card
     * spinner keeps current, are reset to null after a successful update.
     */
    public String enterpriseProductId, mleadsProductId, purchase6MonthProductId, purchase12MonthProductId, pendingBusinessCardProductId2, emailCountProductId;
    public ImageButton backButton;
    public Button purchaseNowButton, purchase3MonthButton, purchase6MonthButton, purchase12MonthButton, purchaseEmailCountButton, purchaseBusinessCardButton, purchaseBadgeCardButton;
    public Spinner businessCardSpinner;
    public Spinner badgeCardSpinner;
    // Purchase type sent with plan purchases
    public String purchaseType = "subscription";
    public TextView businessCard100Text, businessCard200Text, businessCard300Text;
    public TextView badge100Text, badge200Text, badge300Text;
    public TextView businessCardMrpText, businessCardLeft1Text;
    public TextView badgeCardMrpText, badgeCardLeft1Text;
    public String storedValue1, storedValue2, storedValue3, storedValue4, storedValue5;

    /**
     * Runs setup in a fixed order: views first, then the trial and plan state, then the billing
     * client and its listeners. The click handlers are attached last and use billingClient without
     * a null check, so they depend on it being built above them. The spinner listeners do check
     * for null because they are attached before the client exists.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_purchase);

        // The Application object must be an AppUtils or the cast throws. This activity becomes its
        // context, and the instance is kept for the network check, error dialog and web client
        // that the purchase listener uses.
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();
        new DatabaseHelper(this);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flag changes come before the colour is set.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        badge100Text = findViewById(R.id.badge_100);
        badge200Text = findViewById(R.id.badge_200);
        badge300Text = findViewById(R.id.badge_300);
        businessCard100Text = findViewById(R.id.business_card_100);
        businessCard200Text = findViewById(R.id.business_card_200);
        businessCard300Text = findViewById(R.id.business_card_300);

        businessCardSpinner = findViewById(R.id.Business_card_spinner);
        badgeCardSpinner = findViewById(R.id.badge_card_spinner);

        businessCardMrpText = findViewById(R.id.Business_card_mrp);
        badgeCardMrpText = findViewById(R.id.badge_card_mrp);
        badgeCardLeft1Text = findViewById(R.id.badge_card_left1);
        businessCardLeft1Text = findViewById(R.id.business_card_left1);
        // Only the badge label gets the app-name prefix here; the business-card label keeps its
        // layout text.
        badgeCardLeft1Text.setText(AppConstants.appName + "   Badge Card Left");

        // Entries come from the card_options array. The listener below maps positions 1 to 3 onto
        // the 100, 200 and 300 packs and any other position onto the 100 pack.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.card_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessCardSpinner.setAdapter(adapter);

        // Each selection stores the chosen product id and, when the billing client exists,
        // refreshes that pack's details through ProductPriceLoader.
        businessCardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String productId;
                // Example: position 2 gives businesscard200, while position 0, or any position
                // past 3, falls to the default and gives businesscard100, the same as position 1.
                switch (position) {
                    case 1:
                        productId = "com.selvotor.mobileapp.businesscard100";
                        break;
                    case 2:
                        productId = "com.selvotor.mobileapp.businesscard200";
                        break;
                    case 3:
                        productId = "com.selvotor.mobileapp.businesscard300";
                        break;
                    default:
                        productId = "com.selvotor.mobileapp.businesscard100";
                }

                // The listener is attached before billingClient is built further down. A selection
                // that arrives while the field is still null skips the price query but still
                // stores the id below.
                if (billingClient != null) {
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductId(productId);
                    // "inapp" is the Play Billing product type for one-time products; every query
                    // in this class uses it, including the plan products.
                    productBuilder.setProductType("inapp");
                    QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                    // The int passed with each call is different at every one of the thirteen
                    // queryProductDetails call sites in this class. That means the spinner queries
                    // pass different values from the startup queries for the same product.
                    ProductPriceLoader.queryProductDetails(InAppPurchase.this, 11, billingClient, queryProductDetailsParams);
                }
                // The business-card purchase button reads this field, and the purchase listener
                // compares it with pendingBusinessCardProductId before reporting a card purchase.
                pendingBusinessCardProductId2 = productId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The badge spinner reads its entries from a separate array, card_options2, but maps
        // positions onto the badge packs the same way.
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.card_options2, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        badgeCardSpinner.setAdapter(adapter2);

        badgeCardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String productId;
                // Example: position 3 gives badge300, and position 0 falls to the default and
                // gives badge100.
                switch (position) {
                    case 1:
                        productId = "com.selvotor.mobileapp.badge100";
                        break;
                    case 2:
                        productId = "com.selvotor.mobileapp.badge200";
                        break;
                    case 3:
                        productId = "com.selvotor.mobileapp.badge300";
                        break;
                    default:
                        productId = "com.selvotor.mobileapp.badge100";
                }

                if (billingClient != null) {
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductId(productId);
                    productBuilder.setProductType("inapp");
                    QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                    ProductPriceLoader.queryProductDetails(InAppPurchase.this, 2, billingClient, queryProductDetailsParams);
                }
                // Read by the badge purchase button and by the purchase listener, which reports a
                // badge purchase only when pendingBadgeCardProductId holds the same id.
                pendingBadgeProductId = productId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        purchaseNowButton = findViewById(R.id.purchasenow);
        purchase3MonthButton = findViewById(R.id.purchase_3month);
        purchase6MonthButton = findViewById(R.id.purchase_6month);
        purchase12MonthButton = findViewById(R.id.purchase_12month);
        purchaseEmailCountButton = findViewById(R.id.purchase_email_count);
        purchaseBusinessCardButton = findViewById(R.id.purchase_business_card);
        purchaseBadgeCardButton = findViewById(R.id.purchase_badge_card);
        backButton = findViewById(R.id.imgTopBackButton);

        already1MonthText = findViewById(R.id.txtalready_Sub_1);
        already3MonthText = findViewById(R.id.txtalready_Sub_3);
        already6MonthText = findViewById(R.id.txtalready_Sub_6);
        already12MonthText = findViewById(R.id.txtalready_Sub_12);

        freeText = findViewById(R.id.txtFree);
        free1Text = findViewById(R.id.txtFree1);
        free3Text = findViewById(R.id.txtFree3);
        free6Text = findViewById(R.id.txtFree6);
        free12Text = findViewById(R.id.txtFree12);

        expDt1Text = findViewById(R.id.exp_dt1);
        expDt3Text = findViewById(R.id.exp_dt3);
        expDt6Text = findViewById(R.id.exp_dt6);
        expDt12Text = findViewById(R.id.exp_dt12);

        linExpDt1 = findViewById(R.id.lin_exp_dt1);
        linExpDt3 = findViewById(R.id.lin_exp_dt3);
        linExpDt6 = findViewById(R.id.lin_exp_dt6);
        linExpDt12 = findViewById(R.id.lin_exp_dt12);

        txtExpDt1 = findViewById(R.id.txt_exp_dt1);
        txtExpDt3 = findViewById(R.id.txt_exp_dt3);
        txtExpDt6 = findViewById(R.id.txt_exp_dt6);
        txtExpDt12 = findViewById(R.id.txt_exp_dt12);

        linLeadsLeft = findViewById(R.id.lin_leads_left);
        leadsLeftText = findViewById(R.id.leads_left);

        LinearLayout free1Layout = findViewById(R.id.card);
        LinearLayout free3Layout = findViewById(R.id.card2);
        LinearLayout free6Layout = findViewById(R.id.card3);
        LinearLayout free12Layout = findViewById(R.id.card4);
        backButton.setOnClickListener(new BackClickListener(this));

        // subscriptionType must be non-null because equalsIgnoreCase is called on it. For a trial,
        // the lead counts decide whether leads remain; for any other type, the trial views are
        // hidden.
        if (AppConstants.subscriptionType.equalsIgnoreCase("Free Trial")) {
            // Both count strings must parse as integers or parseInt throws. Example:
            // freeTrialLeadCount "50" and leadCountString "30" give 20 leads left and clear the
            // expired flag.
            if (Integer.parseInt(AppConstants.leadCountString) < Integer.parseInt(AppConstants.freeTrialLeadCount)) {
                AppUtils.subscriptionExpired = false;
                int leads_left = Integer.parseInt(AppConstants.freeTrialLeadCount) - Integer.parseInt(AppConstants.leadCountString);
                leadsLeftText.setText(String.valueOf(leads_left) + " " + getString(R.string.leads_left));
                leadsLeftText.setVisibility(View.VISIBLE);
                linLeadsLeft.setVisibility(View.VISIBLE);
                freeText.setVisibility(View.VISIBLE);

            } else if (Integer.parseInt(AppConstants.leadCountString) == Integer.parseInt(AppConstants.freeTrialLeadCount)) {
                // A "Free Trial" type matches none of the plan codes below, so within this method
                // the flag set here changes no plan badge.
                AppUtils.subscriptionExpired = true;
                leadsLeftText.setText("0" + " " + getString(R.string.leads_left));
                leadsLeftText.setVisibility(View.VISIBLE);
                linLeadsLeft.setVisibility(View.VISIBLE);
                freeText.setVisibility(View.VISIBLE);
            }
        } else {
            leadsLeftText.setVisibility(View.GONE);
            linLeadsLeft.setVisibility(View.GONE);
            freeText.setVisibility(View.GONE);
        }

        // The pattern uses the default locale and gives a short month name, a two-digit day and a
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

        Calendar calendar = Calendar.getInstance();
        System.out.println(dateFormat.format(calendar.getTime()) + " is the date before adding days");

        // Example: a daysRemaining of 30 moves the calendar 30 days ahead, 0 leaves today's date,
        // and a negative value gives a past date.
        calendar.add(Calendar.DATE, AppConstants.daysRemaining);

        expiryDateText = dateFormat.format(calendar.getTime());
        System.out.println(expiryDateText + " is the date after adding 3 days.");

        // set free text according to plan type
        if (AppConstants.subscriptionType.equalsIgnoreCase("1")) {
            // Plan code "1" marks the card whose button is purchaseNowButton, the button that buys
            // the enterprise product.
            free1Text.setVisibility(View.VISIBLE);
            free1Text.setBackgroundResource(R.drawable.green_background);
            free1Text.setText("CURRENT PLAN");
            expDt1Text.setVisibility(View.VISIBLE);
            linExpDt1.setVisibility(View.VISIBLE);
            txtExpDt1.setVisibility(View.VISIBLE);
            expDt1Text.setText(expiryDateText);
            //if plan expired;
            if (AppUtils.subscriptionExpired) {
                free1Text.setVisibility(View.VISIBLE);
                free1Text.setText("EXPIRED PLAN");
                free1Text.setBackgroundResource(R.drawable.red_backg);
                expDt1Text.setVisibility(View.GONE);
                // Only the matching card's button is relabelled RENEW. It is still hidden below
                // whenever daysRemaining is positive.
                purchaseNowButton.setText("RENEW");
                linExpDt1.setVisibility(View.GONE);
                txtExpDt1.setVisibility(View.GONE);
            }
        } else {
            // Unlike the other three cards, only the badge is hidden for a non-matching type; this
            // card's expiry row views keep their layout visibility.
            free1Text.setVisibility(View.GONE);
        }

        // Plan code "3" marks the card bought through purchase3MonthButton, which queries the
        // mleads product.
        if (AppConstants.subscriptionType.equalsIgnoreCase("3")) {
            free3Text.setVisibility(View.VISIBLE);
            expDt3Text.setVisibility(View.VISIBLE);
            free3Text.setText("CURRENT PLAN");
            free3Text.setBackgroundResource(R.drawable.green_background);
            linExpDt3.setVisibility(View.VISIBLE);
            txtExpDt3.setVisibility(View.VISIBLE);
            expDt3Text.setText(expiryDateText);
            //if plan expired;
            if (AppUtils.subscriptionExpired) {
                free3Text.setVisibility(View.VISIBLE);
                free3Text.setText("EXPIRED PLAN");
                free3Text.setBackgroundResource(R.drawable.red_backg);
                expDt3Text.setVisibility(View.GONE);
                purchase3MonthButton.setText("RENEW");
                linExpDt3.setVisibility(View.GONE);
                txtExpDt3.setVisibility(View.GONE);
            }
        } else {
            free3Text.setVisibility(View.GONE);
            expDt3Text.setVisibility(View.GONE);
            linExpDt3.setVisibility(View.GONE);
            txtExpDt3.setVisibility(View.GONE);
        }

        // Plan code "4" marks the 6-month card, bought through purchase6MonthButton.
        if (AppConstants.subscriptionType.equalsIgnoreCase("4")) {
            free6Text.setVisibility(View.VISIBLE);
            expDt6Text.setVisibility(View.VISIBLE);
            free6Text.setText("CURRENT PLAN");
            free6Text.setBackgroundResource(R.drawable.green_background);
            linExpDt6.setVisibility(View.VISIBLE);
            txtExpDt6.setVisibility(View.VISIBLE);
            expDt6Text.setText(expiryDateText);
            //if plan expired;
            if (AppUtils.subscriptionExpired) {
                free6Text.setVisibility(View.VISIBLE);
                free6Text.setText("EXPIRED PLAN");
                free6Text.setBackgroundResource(R.drawable.red_backg);
                expDt6Text.setVisibility(View.GONE);
                purchase6MonthButton.setText("RENEW");
                linExpDt6.setVisibility(View.GONE);
                txtExpDt6.setVisibility(View.GONE);
            }
        } else {
            free6Text.setVisibility(View.GONE);
            expDt6Text.setVisibility(View.GONE);
            linExpDt6.setVisibility(View.GONE);
            txtExpDt6.setVisibility(View.GONE);
        }

        // Plan code "5" marks the 12-month card, bought through purchase12MonthButton.
        if (AppConstants.subscriptionType.equalsIgnoreCase("5")) {
            free12Text.setVisibility(View.VISIBLE);
            free12Text.setText("CURRENT PLAN");
            expDt12Text.setVisibility(View.VISIBLE);
            free12Text.setBackgroundResource(R.drawable.green_background);
            linExpDt12.setVisibility(View.VISIBLE);
            txtExpDt12.setVisibility(View.VISIBLE);
            expDt12Text.setText(expiryDateText);
            //if plan expired;
            if (AppUtils.subscriptionExpired) {
                free12Text.setVisibility(View.VISIBLE);
                free12Text.setText("EXPIRED PLAN");
                free12Text.setBackgroundResource(R.drawable.red_backg);
                expDt12Text.setVisibility(View.GONE);
                purchase12MonthButton.setText("RENEW");
                linExpDt12.setVisibility(View.GONE);
                txtExpDt12.setVisibility(View.GONE);
            }
        } else {
            free12Text.setVisibility(View.GONE);
            expDt12Text.setVisibility(View.GONE);
            linExpDt12.setVisibility(View.GONE);
            txtExpDt12.setVisibility(View.GONE);
        }

        // While days remain, all four purchase buttons are hidden and the already-subscribed texts
        // are shown, whichever plan is current and whether or not it is marked expired. At 0 or
        // below the buttons come back, including any labelled RENEW.
        if (AppConstants.daysRemaining > 0) {
            purchaseNowButton.setVisibility(View.GONE);
            purchase3MonthButton.setVisibility(View.GONE);
            purchase6MonthButton.setVisibility(View.GONE);
            purchase12MonthButton.setVisibility(View.GONE);

            already1MonthText.setVisibility(View.VISIBLE);
            already3MonthText.setVisibility(View.VISIBLE);
            already6MonthText.setVisibility(View.VISIBLE);
            already12MonthText.setVisibility(View.VISIBLE);
        } else {
            purchaseNowButton.setVisibility(View.VISIBLE);
            purchase3MonthButton.setVisibility(View.VISIBLE);
            purchase6MonthButton.setVisibility(View.VISIBLE);
            purchase12MonthButton.setVisibility(View.VISIBLE);

            already1MonthText.setVisibility(View.GONE);
            already3MonthText.setVisibility(View.GONE);
            already6MonthText.setVisibility(View.GONE);
            already12MonthText.setVisibility(View.GONE);
        }

        // Response codes: 0 OK, -2 feature not supported, 1 user canceled
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // Only three result codes are handled. Any other code, or 0 with a null purchase list,
            // matches no branch and the update is dropped.
            int responseCode1 = billingResult.getResponseCode();

            if (responseCode1 == 0 && purchases != null) {
                // The loop keeps only the last token, so with several purchases in one update the
                // earlier tokens are not sent.
                for (Purchase purchase : purchases) {
                    purchaseToken = purchase.getPurchaseToken();
                }
                try {
                    // One list collects every matching block. The blocks are independent, so if
                    // several ids are set at once, the list holds several productId, quantity,
                    // userId, transactionId and type groups in the order below.
                    ArrayList<NameValuePair> parameters = new ArrayList<>();
                    // Each plan block runs only when its field holds exactly this product id; null
                    // or any other value adds nothing. The plan blocks send purchaseType, while
                    // the email block below sends its own type.
                    if (enterpriseProductId != null) {
                        if (enterpriseProductId.equals("com.selvotor.mobileapps.mleadsenterprise")) {
                            // Prepare the data to be sent to the server
                            parameters.add(new BasicNameValuePair("productId", "com.selvotor.mobileapps.mleadsenterprise"));
                            parameters.add(new BasicNameValuePair("quantity", "1"));
                            parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                            parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                            parameters.add(new BasicNameValuePair("type", purchaseType));
                        }
                    }

                    if (mleadsProductId != null) {
                        if (mleadsProductId.equals("com.selvotor.mleads")) {
                            // Prepare the data to be sent to the server
                            parameters.add(new BasicNameValuePair("productId", "com.selvotor.mleads"));
                            parameters.add(new BasicNameValuePair("quantity", "3"));
                            parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                            parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                            parameters.add(new BasicNameValuePair("type", purchaseType));
                        }
                    }

                    if (purchase6MonthProductId != null) {
                        if (purchase6MonthProductId.equals("com.selvotor.mobileapp.6month")) {
                            // Prepare the data to be sent to the server
                            parameters.add(new BasicNameValuePair("productId", "com.selvotor.mobileapp.6month"));
                            parameters.add(new BasicNameValuePair("quantity", "4"));
                            parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                            parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                            parameters.add(new BasicNameValuePair("type", purchaseType));
                        }
                    }

                    if (purchase12MonthProductId != null) {
                        if (purchase12MonthProductId.equals("com.selvotor.mobileapp.12month")) {
                            // Prepare the data to be sent to the server
                            parameters.add(new BasicNameValuePair("productId", "com.selvotor.mobileapp.12month"));
                            parameters.add(new BasicNameValuePair("quantity", "5"));
                            parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                            parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                            parameters.add(new BasicNameValuePair("type", purchaseType));
                        }
                    }

                    if (emailCountProductId != null) {
                        if (emailCountProductId.equals("com.selvotor.mobileapp.emailcount")) {
                            // Prepare the data to be sent to the server
                            parameters.add(new BasicNameValuePair("productId", "com.selvotor.mobileapp.emailcount"));
                            parameters.add(new BasicNameValuePair("quantity", "1000"));
                            parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                            parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                            parameters.add(new BasicNameValuePair("type", "emailpurchase"));
                        }
                    }

                    // This block needs two ids to be equal: the one recorded for the purchase and
                    // the spinner's current choice. Example: spinner position 2 sets
                    // pendingBusinessCardProductId2 to businesscard200; if
                    // pendingBusinessCardProductId also holds businesscard200, quantity 200 is
                    // sent with type businesscard.
                    if (pendingBusinessCardProductId != null && pendingBusinessCardProductId.equals(pendingBusinessCardProductId2)) {
                        // An id that matches none of the three packs leaves businessCardQuantity
                        // at its previous value.
                        if (pendingBusinessCardProductId2.equalsIgnoreCase("com.selvotor.mobileapp.businesscard100")) {
                            businessCardQuantity = Integer.parseInt("100");
                        } else if (pendingBusinessCardProductId2.equalsIgnoreCase("com.selvotor.mobileapp.businesscard200")) {
                            businessCardQuantity = Integer.parseInt("200");
                        } else if (pendingBusinessCardProductId2.equalsIgnoreCase("com.selvotor.mobileapp.businesscard300")) {
                            businessCardQuantity = Integer.parseInt("300");
                        }

                        // Unlike the plan blocks, productId comes from the spinner field rather
                        // than a literal, so it is whichever pack the spinner chose.
                        parameters.add(new BasicNameValuePair("productId", pendingBusinessCardProductId2));
                        parameters.add(new BasicNameValuePair("quantity", String.valueOf(businessCardQuantity)));
                        parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                        parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                        parameters.add(new BasicNameValuePair("type", "businesscard"));
                    }

                    // Badges follow the same rule: pendingBadgeCardProductId must equal the badge
                    // spinner's pendingBadgeProductId, and the quantity is the pack size in the
                    // id, so badge300 sends 300.
                    if (pendingBadgeCardProductId != null && pendingBadgeCardProductId.equals(pendingBadgeProductId)) {
                        if (pendingBadgeProductId.equalsIgnoreCase("com.selvotor.mobileapp.badge100")) {
                            badgeCardQuantity = Integer.parseInt("100");
                        } else if (pendingBadgeProductId.equalsIgnoreCase("com.selvotor.mobileapp.badge200")) {
                            badgeCardQuantity = Integer.parseInt("200");
                        } else if (pendingBadgeProductId.equalsIgnoreCase("com.selvotor.mobileapp.badge300")) {
                            badgeCardQuantity = Integer.parseInt("300");
                        }

                        parameters.add(new BasicNameValuePair("productId", pendingBadgeProductId));
                        parameters.add(new BasicNameValuePair("quantity", String.valueOf(badgeCardQuantity)));
                        parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
                        parameters.add(new BasicNameValuePair("transactionId", purchaseToken));
                        parameters.add(new BasicNameValuePair("type", "badgecard"));
                    }

                    // The post only happens with a network connection. Without one, the collected
                    // parameters are dropped, but the ids are still reset below.
                    if (appUtils.isNetworkAvailable()) {
                        // postJson returns the reply as a string, so the post completes inside
                        // this listener before the code continues. The reply must be JSON; if it
                        // fails to parse, the exception lands in the catch below. The list is
                        // posted even when no block added anything.
                        String postResult = appUtils.webClient.postJson("https://www.leads-service.example/MLeads9.7.22/iossub.php", "addTask", parameters);
                        JSONObject responseData = new JSONObject(postResult);
                        responseData.toString();

                        if (responseData.optString("status").equals("N0")) {
                        } else if (responseData.optString("status").equals("YES")) {
                        }
                    } else {
                        // AppConstants.toastShown is a shared flag, so the no-internet dialog
                        // appears once and stays suppressed until something resets it.
                        if (!AppConstants.toastShown) {
                            appUtils.showErrorDialog(AppUtils.noInternetMessage);
                            AppConstants.toastShown = true;
                        }
                    }
                } catch (Exception ex) {
                    // Any failure from the network call or the JSON parse is only printed. The
                    // user sees nothing, and the reset below still runs.
                    ex.printStackTrace();
                }

                // Reset the pending product IDs
                enterpriseProductId = null;
                mleadsProductId = null;
                purchase6MonthProductId = null;
                purchase12MonthProductId = null;
                emailCountProductId = null;
                // pendingBusinessCardProductId2 and pendingBadgeProductId are left alone, so each
                // spinner's last choice carries over to the next purchase.
                pendingBusinessCardProductId = null;
                pendingBadgeCardProductId = null;

            } else if (responseCode1 == -2) {
                // On an unsupported-feature result, purchaseNowButton's label shows the result
                // name, whichever product was being bought.
                purchaseNowButton.setText("FEATURE_NOT_SUPPORTED");
            } else if (responseCode1 == 1) {
                // A cancelled purchase only shows a toast, and the pending ids are kept, unlike
                // after a success.
                Toast.makeText(this, "Canceled Purchase", Toast.LENGTH_SHORT).show();
            }
        };

        // The purchase listener is attached at build time, so every purchase flow started through
        // this client, from any button, reports to the lambda above.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        // This first connection only loads product details; each purchase button starts its own
        // connection when tapped.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a successful setup the eleven products are queried one by one, each with its
                // own int passed to ProductPriceLoader. A failed setup skips all of them.
                if (billingResult.getResponseCode() == 0) {
                    // Load the details of every product once the billing service is connected
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapps.mleadsenterprise");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        // Startup query for the enterprise product, which purchaseNowButton buys.
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 6, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mleads");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 5, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.6month");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 4, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.12month");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 12, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.emailcount");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 3, billingClient, queryProductDetailsParams);
                    }
                    // All six card packs are queried here, separately from the spinners'
                    // per-selection queries.
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.badge100");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 8, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.badge200");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 0, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.badge300");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 10, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.businesscard100");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 1, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.businesscard200");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 7, billingClient, queryProductDetailsParams);
                    }
                    if (billingClient != null) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.businesscard300");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        ProductPriceLoader.queryProductDetails(InAppPurchase.this, 9, billingClient, queryProductDetailsParams);
                    }
                }
            }

            // A dropped connection is not handled here; the next button tap calls startConnection
            // again.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // Each button gets its own Animation loaded from the same bounce resource and plays it
        // before the billing work starts.
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        purchaseNowButton.setOnClickListener(v -> {
            purchaseNowButton.startAnimation(bounceAnimation);
            // Every tap reconnects the client and, once setup returns OK, queries the enterprise
            // product. A setup that does not return OK ends the tap with no feedback.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapps.mleadsenterprise");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();
                        // The details result is delivered to a new ProductDetailsListener holding
                        // this activity, and that listener decides what happens next.
                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });

        Animation bounceAnimation3Month = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Same flow as purchaseNowButton, for the mleads product.
        purchase3MonthButton.setOnClickListener(v -> {
            purchase3MonthButton.startAnimation(bounceAnimation3Month);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mleads");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });
        Animation bounceAnimation6Month = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Same flow, for the 6month product.
        purchase6MonthButton.setOnClickListener(v -> {
            purchase6MonthButton.startAnimation(bounceAnimation6Month);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.6month");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });
        Animation bounceAnimation12Month = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Same flow, for the 12month product.
        purchase12MonthButton.setOnClickListener(v -> {
            purchase12MonthButton.startAnimation(bounceAnimation12Month);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.12month");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });
        Animation bounceAnimation2 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Same flow, for the emailcount product.
        purchaseEmailCountButton.setOnClickListener(v -> {
            purchaseEmailCountButton.startAnimation(bounceAnimation2);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId("com.selvotor.mobileapp.emailcount");
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });
        Animation bounceAnimation4 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Same flow, but the product id comes from pendingBusinessCardProductId2, so the pack
        // bought is the business-card spinner's current choice.
        purchaseBusinessCardButton.setOnClickListener(v -> {
            purchaseBusinessCardButton.startAnimation(bounceAnimation4);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        // Because the id is read when setup finishes rather than when the button
                        // is tapped, a spinner change in between decides which pack is queried.
                        productBuilder.setProductId(pendingBusinessCardProductId2);
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });

        Animation bounceAnimation5 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Like the business-card button, but it reads pendingBadgeProductId from the badge
        // spinner.
        purchaseBadgeCardButton.setOnClickListener(v -> {
            purchaseBadgeCardButton.startAnimation(bounceAnimation5);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        // As with business cards, the id is read when setup finishes, so the badge
                        // spinner's latest selection is the pack queried.
                        productBuilder.setProductId(pendingBadgeProductId);
                        productBuilder.setProductType("inapp");
                        QueryProductDetailsParams queryProductDetailsParams = ProductDetailsParamsFactory.createBuilder(List.of(productBuilder.build())).build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener(InAppPurchase.this));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        });
    }
}
