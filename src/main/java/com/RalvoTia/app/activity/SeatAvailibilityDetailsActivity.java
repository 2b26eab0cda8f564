/*
 * Shows seat availability for one train. The JSON in the seat_availibility_data extra is parsed,
 * and its availability array feeds a SeatAvailibilityAdapter in the list, while the train name and
 * the source and destination names from other extras fill the header. onCreate reads the intent
 * first and finds the views next, because theme, listeners and header text all use fields those
 * two steps fill. The back arrow rebuilds the previous screen from extras this activity was given.
 * The book button opens PureSaffron with a fixed web address, but only when a connection is
 * available.
 */
package com.RalvoTia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.SeatAvailibilityAdapter;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailibilityDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    JSONObject jsonObject;
    JSONArray jsonArray;
    String str_train_no;
    String str_train_source;
    String str_train_destination;
    String str_train_name;
    CoordinatorLayout coordinateLayout_seat_avail_details;
    TextView txt_train_name;
    TextView txt_src_dest;
    TextView txt_date;
    TextView txt_status;
    ListView lv_classes_avail;
    Button btn_book;
    AQuery aQuery;
    private FirebaseAnalytics mFirebaseAnalytics;

    TextView txt_screen_lable;
    Toolbar toolbar;

    LinearLayout linear_bg_seat_avail_detail;

    /**
     * Logs one VIEW_ITEM event tagged with this screen's name every time onCreate runs, so each
     * creation of the activity is counted separately.
     */
    private void googleAnalytics() {
        // google analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatAvailibilityDetailsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // end analytics
    }

    /**
     * Order matters here: getIntentData fills the strings and jsonArray used below, and inItUi
     * must run before setAppTheme, setListners and the setText calls, because those dereference
     * the view fields it assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availibility_details);
        context = this;
        getIntentData();
        googleAnalytics();
        inItUi();
        showInterstitialAdd();
        setAppTheme();
        setListners();

        txt_train_name.setText(str_train_name);
        // A missing extra is concatenated as the text null, so a missing source_name with
        // destination B displays "null - B".
        txt_src_dest.setText(str_train_source + " - " + str_train_destination);

        // Action Bar
        toolbar.setTitle("");
        txt_screen_lable.setText("Seat Availibility");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The which_activity flag picks the parent screen; when the extra is absent it
                // defaults to false, so the train-route screen is the fallback.
                if (getIntent().getBooleanExtra("which_activity", false)) {
                    Intent intent = new Intent(context, SeatAvailabilityActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, TrainRoutesDetailsActivity.class);
                    try {
                        // train_route_data is parsed and re-serialised rather than forwarded
                        // as-is, so a string that is not valid JSON throws here, and the catch
                        // only prints it, leaving this screen open without navigating.
                        intent.putExtra("train_route_data", new JSONObject(getIntent().getStringExtra("train_route_data")).toString());
                        intent.putExtra("source_destination", getIntent().getStringExtra("source_destination"));
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // End Action Bar

        SeatAvailibilityAdapter seatAvailibilityAdapter = new SeatAvailibilityAdapter(context, jsonArray);
        lv_classes_avail.setAdapter(seatAvailibilityAdapter);
    }

    private void setListners() {
        btn_book.setOnClickListener(this);
    }

    /**
     * Requests a new interstitial on every creation and shows it as soon as onAdLoaded fires; only
     * onAdLoaded is overridden, so a failed load shows nothing and the screen carries on.
     */
    private void showInterstitialAdd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    // apply the saved background theme
    private void setAppTheme() {
        // Uses the preferences file named after the package and the bg_img key, the same pair the
        // other screens read, so they all share one background choice; "railway" applies until a
        // value is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Get the value by key, here the key is bg_img.
        String str_bg_img = sharedPreferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_seat_avail_detail, str_bg_img);
    }

    private void inItUi() {
        linear_bg_seat_avail_detail = (LinearLayout) findViewById(R.id.linear_bg_seat_avail_detail);
        coordinateLayout_seat_avail_details = (CoordinatorLayout) findViewById(R.id.coordinateLayout_seat_avail_details);
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);

        lv_classes_avail = (ListView) findViewById(R.id.lv_classes_avail);
        txt_train_name = (TextView) findViewById(R.id.txt_train_name);
        txt_src_dest = (TextView) findViewById(R.id.txt_src_dest);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_status = (TextView) findViewById(R.id.txt_status);
        btn_book = (Button) findViewById(R.id.btn_book);

        aQuery = new AQuery(context);
    }

    /**
     * If the extra is not valid JSON or lacks availability, the exception is only printed and
     * jsonArray keeps its prior value, which is null on first creation. The plain string extras
     * are read regardless, and any missing one becomes null.
     */
    private void getIntentData() {

        try {
            jsonObject = new JSONObject(getIntent().getStringExtra("seat_availibility_data"));
            jsonArray = jsonObject.getJSONArray("availability");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        str_train_name = getIntent().getStringExtra("train_name");
        str_train_no = getIntent().getStringExtra("train_no");
        str_train_source = getIntent().getStringExtra("source_name");
        str_train_destination = getIntent().getStringExtra("destination_name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book:
                // Connectivity is checked first; when offline, a snackbar on the coordinator
                // layout reports it and no activity is started.
                if (Utility.isInternetConnectionAvailable(context)) {
                    Intent intent = new Intent(context, PureSaffron.class);
                    intent.putExtra("website_url", "https://www.irctc.co.in/eticketing/loginHome.jsf");
                    startActivity(intent);
                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_seat_avail_details, "No Internet Connection.");
                }
                break;
        }
    }
}
