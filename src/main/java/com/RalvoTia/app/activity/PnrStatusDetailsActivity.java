/*
 * Shows the details of one PNR status result that an earlier screen passes in as a JSON string,
 * then offers food ordering and food order status actions for that PNR. onCreate binds the views,
 * logs an analytics view event, starts an interstitial ad load, applies the saved background,
 * parses the intent JSON into the text fields and passenger list, and only then attaches the
 * button listeners. The PNR number from the intent is kept in a field so the order food button can
 * append it to the URL it opens. The food status button builds a dialog whose call, mail and
 * dismiss actions share the alertDialog field.
 */
package com.RalvoTia.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.PnrStatusAdapter;
import com.RalvoTia.app.utility.Constant;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks in onClick; setListeners routes both food buttons there.
 */
public class PnrStatusDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    Context context;
    TextView txt_train_no, txt_train_name, txt_bording_date, txt_from, txt_to, txt_reserved_upto, txt_boarding_point, txt_class, txt_screen_lable;
    LinearLayout linear_pnr_status_detail;
    Button btn_order_food, btn_food_status;
    Toolbar toolbar;
    PnrStatusAdapter listAdapter;
    ListView lv_status;
    AQuery aQuery;
    /**
     * PNR number read from the pnr_number extra in onCreate; if the extra is absent it stays null
     * and string concatenation then appends the text "null" to the order food URL.
     */
    String str_pnr_no = null;
    CoordinatorLayout coordinatorLayout;
    AlertDialog.Builder dialogBuilder;
    /**
     * Holds the most recently created food status dialog so the remind later action can dismiss
     * it; it is replaced each time the food status button is clicked.
     */
    AlertDialog alertDialog;
    /**
     * Logs a view_item event tagged with category Activity and this screen's name to Firebase
     * Analytics.
     */
    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "PnrStatusDetailsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status_details);
        // context must be set before init, because init builds the AQuery object from it and
        // setAppTheme reads preferences through it.
        context = this;

        //ACTIVITY INITIALISATION
        init();

        //GOOGLE ANALYTICS
        googleAnalytics();

        // Starts an interstitial ad load; the ad shows itself once loaded, independently of the
        // parsing below.
        showInterstitialAdd();

        //BACKGROUND
        setAppTheme();

        // The toolbar's own title is cleared and the screen name is shown in txt_screen_lable
        // instead.
        toolbar.setTitle("");
        txt_screen_lable.setText("Find PNR Status");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Back navigation starts a fresh PnrStatusActivity and finishes this one rather than
        // relying on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PnrStatusActivity.class);
                startActivity(intent);
                finish();
            }
        });


        Intent i = getIntent();
        // The whole PNR result arrives as a JSON string extra; this screen makes no status request
        // of its own.
        String jsonObjec_str = i.getStringExtra("jsonObj_pnr_status");
        str_pnr_no = i.getStringExtra("pnr_number");



        JSONObject jsonObjectMain;
        // Any missing key or wrong type throws JSONException, which stops parsing at that field:
        // text views filled earlier keep their values, while later ones and the passenger list
        // stay empty.
        try {
            jsonObjectMain = new JSONObject(jsonObjec_str);


            String train_num = jsonObjectMain.getString("train_num");
            txt_train_no.setText(train_num);

            String train_name = jsonObjectMain.getString("train_name");
            txt_train_name.setText(train_name);

            JSONObject train_start_date = jsonObjectMain.getJSONObject("train_start_date");
            String month = train_start_date.getString("month");
            String year = train_start_date.getString("year");
            String day = train_start_date.getString("day");

            // Parts are joined exactly as given, without padding: day "5" and month "3" produce
            // text starting "5-3-".
            String bording_date = day+"-"+month+"-"+year;
            txt_bording_date.setText(bording_date);

            JSONObject from_station = jsonObjectMain.getJSONObject("from_station");
            String from_code = from_station.getString("code");
            String from_name = from_station.getString("name");

            // Stations are shown as name followed by code in parentheses, so name "A" and code "B"
            // give "A(B)"; the same pattern repeats for the destination, reservation limit and
            // boarding point.
            String from = from_name+"("+from_code+")";
            txt_from.setText(from);


            JSONObject to_station = jsonObjectMain.getJSONObject("to_station");
            String to_code = to_station.getString("code");
            String to_name = to_station.getString("name");

            String to = to_name+"("+to_code+")";
            txt_to.setText(to);

            JSONObject reservation_upto = jsonObjectMain.getJSONObject("reservation_upto");
            String reserved_upto_code = reservation_upto.getString("code");
            String reserved_upto_name = reservation_upto.getString("name");

            String reserved_upto_str = reserved_upto_name+"("+reserved_upto_code+")";
            txt_reserved_upto.setText(reserved_upto_str);


            JSONObject boarding_point_obj = jsonObjectMain.getJSONObject("boarding_point");
            String boarding_point_code = boarding_point_obj.getString("code");
            String boarding_point_name = boarding_point_obj.getString("name");

            String boarding_point = boarding_point_name+"("+boarding_point_code+")";
            txt_boarding_point.setText(boarding_point);


            String class_str = jsonObjectMain.getString("class");
            txt_class.setText(class_str);



            JSONArray passengers = jsonObjectMain.getJSONArray("passengers");

            // An adapter is attached only when there is at least one passenger; with an empty
            // array the list has no adapter and shows nothing.
            if(passengers.length()>0){
                listAdapter = new PnrStatusAdapter(context, passengers);
                lv_status.setAdapter(listAdapter);
            }



        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Data Regarding This request.");
        }

        // Listeners are attached after the try block, so the buttons still respond when parsing
        // failed.
        setListeners();
    }

    /**
     * The listener is set after loadAd and shows the ad as soon as onAdLoaded fires, with isLoaded
     * guarding the show call; a failed load does nothing, since only onAdLoaded is overridden.
     */
    private void showInterstitialAdd() {
        final InterstitialAd interstitialAd = new InterstitialAd(PnrStatusDetailsActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    //BACKGROUND SETTING
    private void setAppTheme() {
        // Reads the background choice from the preferences file named after the package,
        // defaulting to "railway" when nothing was saved, and hands it to Utility to apply on the
        // root layout.
        SharedPreferences sharedpreferences_theme = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String str_bg_img = sharedpreferences_theme.getString("bg_img", "railway");
        Utility.setAppTheme(linear_pnr_status_detail, str_bg_img);
    }

    /**
     * Must run after setContentView, since every lookup here searches that layout; the two buttons
     * are bound to the btn_order_food and btn_food_status ids that onClick switches on.
     */
    private void init() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayout_pnr_details);
        linear_pnr_status_detail = (LinearLayout) findViewById(R.id.linear_pnr_status_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_train_no = (TextView) findViewById(R.id.txt_train_no);
        txt_train_name = (TextView) findViewById(R.id.txt_train_name);
        txt_bording_date = (TextView) findViewById(R.id.txt_bording_date);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);
        txt_reserved_upto = (TextView) findViewById(R.id.txt_reserved_upto);
        txt_boarding_point = (TextView) findViewById(R.id.txt_boarding_point);
        txt_class = (TextView) findViewById(R.id.txt_class);
        lv_status = (ListView) findViewById(R.id.lv_status);
        btn_order_food = (Button) findViewById(R.id.btn_order_food);
        btn_food_status = (Button) findViewById(R.id.btn_food_status);

        aQuery = new AQuery(context);
    }


    private void setListeners() {
        btn_order_food.setOnClickListener(this);
        btn_food_status.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_food:
                // Connectivity is checked before leaving the screen; when offline, a snackbar on
                // the coordinator layout is shown instead.
                if (Utility.isInternetConnectionAvailable(context)) {
                    Intent websiteIntent = new Intent(context, PureSaffron.class);
                    // The PNR number is appended as the last query parameter, and the URL is
                    // handed to the target activity under the website_url key.
                    String url = "http://omitra.in/Services/FoodOnPnr.html?p_name=OMitra&p_token=YOUR_P_TOKEN&p_source=Web&pnr="+str_pnr_no;
                    websiteIntent.putExtra("website_url",url);
                    startActivity(websiteIntent);
                } else {
                    String message = "No Internet Connection!";
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, message);
                }
                break;
            case R.id.btn_food_status:
                // A new builder and dialog view are created on every click, so each dialog gets
                // fresh listeners; both are kept in fields.
                dialogBuilder = new AlertDialog.Builder(context);
                View dialogView = getLayoutInflater().inflate(R.layout.custom_order_food_status, null);

                TextView txt_call = (TextView) dialogView.findViewById(R.id.txt_love_app);
                txt_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without CALL_PHONE permission the tap only requests it and places no
                        // call, so the user must tap again after granting.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestCallPermission();
                        }else{
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:5550100000"));
                            startActivity(callIntent);
                        }
                    }
                });

                TextView txt_mail = (TextView) dialogView.findViewById(R.id.txt_feedback);
                txt_mail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(Utility.isInternetConnectionAvailable(context)){
                            // The send intent carries only the MIME type, with no recipient or
                            // text, and goes through a chooser so the user picks the app.
                            Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/html");
                            startActivity(Intent.createChooser(intent, "Choose"));
                        }else{
                            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Available!");
                        }
                    }
                });

                TextView txt_remind_later = (TextView) dialogView.findViewById(R.id.txt_remind_later);
                txt_remind_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses whichever dialog alertDialog currently holds.
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }
                });
                dialogBuilder.setView(dialogView);
                alertDialog = dialogBuilder.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Runtime permission requests exist only from Android M on; on older versions nothing is
     * requested here, so a failed permission check leaves the call tap with no effect.
     */
    private void requestCallPermission() {

        String[] PERMISSIONS_CALL = {
                Manifest.permission.CALL_PHONE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS_CALL, Constant.REQUEST_CALL);
        }
    }


}
