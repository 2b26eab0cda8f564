/*
 * Shows the fare reply passed in by the enquiry screen: a train label, the source, the destination
 * and a list built from the reply's fare array. onCreate calls init, then setAppTheme, then
 * getIntentData before filling the header and list, because those steps read the views and fields
 * set earlier. An interstitial ad is requested on entry and shown as soon as it loads.
 */
package com.RalvoTia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.FareEnquiryAdapter;
import com.RalvoTia.app.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareEnquiryDetailScreenActivity extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    TextView txt_screen_lable, txt_train_name, txt_src, txt_dest;
    ListView listView;
    LinearLayout linear_fare_detail;
    /**
     * Filled from intent extras in getIntentData; getStringExtra returns null for a missing key,
     * and the header concatenation would then show null.
     */
    String str_train_name = null, str_train_no = null, str_source = null, str_destination = null;
    /**
     * Parsed from the seat_availibility_data extra, which carries the whole fare reply; it stays
     * null when parsing throws JSONException.
     */
    JSONObject jsonObject = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private void googleAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "FareEnquiryDetailScreenActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_detail_screen_enquiry);
        context = this;
        init();
        showInterstitialAdd();
        setAppTheme();// Used To Set The Theme of Screen.
        getIntentData();
        toolbar.setTitle("");
        txt_screen_lable.setText("Fare Enquiry");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts a new, empty enquiry form instead of returning to the
                // existing one, then finishes this screen.
                Intent intent = new Intent(context, FareEnquiryActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The header reads "number - name", for example "12345 - Express".
        txt_train_name.setText(str_train_no + " - " + str_train_name);
        txt_src.setText(str_source);
        txt_dest.setText(str_destination);

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("fare");
            // An empty fare array leaves the list without an adapter, so the list shows nothing.
            if (jsonArray.length() > 0) {
                listView.setAdapter(new FareEnquiryAdapter(context, jsonArray));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        googleAnalytics();
    }

    /**
     * The ad is shown over this screen as soon as onAdLoaded fires, with no user action needed.
     */
    private void showInterstitialAdd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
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


    private void setAppTheme() {
        // Uses the same preference file, key and railway default as the enquiry screen, so both
        // screens share the chosen background.
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_fare_detail, str_bg_img);
    }

    private void getIntentData() {
        str_train_name = getIntent().getStringExtra("train_name");
        str_source = getIntent().getStringExtra("source_name");
        str_destination = getIntent().getStringExtra("destination_name");
        str_train_no = getIntent().getStringExtra("train_no");
        try {
            jsonObject = new JSONObject(getIntent().getStringExtra("seat_availibility_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setAppTheme and the setText calls, which use these views.
     */
    private void init() {
        linear_fare_detail = (LinearLayout) findViewById(R.id.linear_fare_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_train_name = (TextView) findViewById(R.id.txt_train_name);
        txt_src = (TextView) findViewById(R.id.txt_src);
        txt_dest = (TextView) findViewById(R.id.txt_dest);
        listView = (ListView) findViewById(R.id.lv_classes_avail);
    }
}
