/*
 * Shows the trains returned by the live-station request. It parses the JSON text passed in the
 * intent again, writes a count line that names the station, and fills a list from the "train"
 * array through LiveStationInfoAdapter. An interstitial ad is requested during onCreate and
 * appears as soon as it loads. inItUi must run first because the theme, toolbar and parsing steps
 * all write to the views it binds.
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
import com.RalvoTia.app.adapter.LiveStationInfoAdapter;
import com.RalvoTia.app.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStationInfoDetailScreenActivity extends AppCompatActivity {

    TextView txt_screen_lable;
    Toolbar toolbar;
    Context context;
    JSONObject jsonObject = null;
    TextView txt_no_of_train;
    LinearLayout linear_live_info_detail;
    ListView lv_live_station_info;
    private FirebaseAnalytics mFirebaseAnalytics;// Google Analytics

    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LiveStationInfoDetailScreenActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_station_info_detail);
        context = this;

        inItUi();
        showInterstitialAdd();
        setAppTheme();

//        Toolbar
        toolbar.setTitle("");
        txt_screen_lable.setText("Live Station Info.");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the station search screen that launched this one, and finishes this
                // activity.
                Intent intent = new Intent(context, LiveStationInfoActivity.class);
                startActivity(intent);
                finish();
            }
        });


        try {
            // The keys "jsonObj_live_info" and "station_name" must match those
            // LiveStationInfoActivity puts. That screen only sends a response whose code is "200"
            // and whose train array is non-empty.
            jsonObject = new JSONObject(getIntent().getStringExtra("jsonObj_live_info"));
            JSONArray jsonArray = jsonObject.getJSONArray("train");
            int length = jsonArray.length();
            // Example: a train array of 12 entries for code "NDLS" shows "12 Trains ... at NDLS in
            // next 4 Hrs.".
            txt_no_of_train.setText(length + " Trains departing from arraiving at " + getIntent().getStringExtra("station_name") + " in next 4 Hrs. ");
            lv_live_station_info.setAdapter(new LiveStationInfoAdapter(context, jsonArray));

        } catch (JSONException e) {
            // If parsing fails, the count label and the list stay empty, and the error is only
            // printed.
            e.printStackTrace();
        }

        googleAnalytics();
    }

    private void showInterstitialAdd() {

        // Declared final so the anonymous listener can refer to it when the load completes.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad the moment loading finishes, with isLoaded guarding the call to
                // show.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    private void setAppTheme() {
        // Uses the same "bg_img" preference and "railway" default as the search screen, so both
        // screens share one background.
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_live_info_detail, str_bg_img);
    }

    private void inItUi() {
        linear_live_info_detail = (LinearLayout) findViewById(R.id.linear_live_info_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        lv_live_station_info = (ListView) findViewById(R.id.lv_live_station_info);
        txt_no_of_train = (TextView) findViewById(R.id.txt_no_of_train);
    }
}
