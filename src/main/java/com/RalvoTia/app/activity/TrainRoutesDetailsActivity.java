/*
 * Lists the trains for a chosen route. The train_route_data extra is parsed as JSON, and its train
 * array is handed to TrainRoutesDetailAdapter together with the whole object, the date, the
 * source–destination text and the coordinator layout. The header shows the source_destination
 * extra exactly as received. Setup finds views first, then logs analytics, requests an
 * interstitial and applies the saved background, and only then fills the text and the list. The
 * back arrow starts TrainsRoutesActivity and finishes this screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.TrainRoutesDetailAdapter;
import com.RalvoTia.app.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainRoutesDetailsActivity extends AppCompatActivity {

    Context context;
    CoordinatorLayout coordinateLayout_train_routes_detail;
    TextView txt_source_to_destination_name;
    ListView listView_train_routes_detail_data;
    JSONArray jsonArray;
    String str_station_name;
    String str_date;
    /**
     * Holds the parsed route object after onCreate; it stays null when the extra does not parse.
     */
    JSONObject jsonObj = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    TextView txt_screen_lable;
    Toolbar toolbar;

    LinearLayout linear_bg_search_train_detail;

    private void googleAnalytics() {
        // google analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainRoutesDetailsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // end analytics
    }

    /**
     * str_date comes straight from the extras. When this screen is opened from the
     * seat-availability back arrow, no date extra is sent, so it is null in that case and is
     * passed on to the adapter as null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_routes_detail);
        context = this;
        inItUi();
        googleAnalytics();
        showInterstitialAdd();
        setAppTheme();

        // Action Bar
        toolbar.setTitle("");
        txt_screen_lable.setText("Find Trains");

        str_date = getIntent().getStringExtra("date");

        setSupportActionBar(toolbar);
        str_station_name = getIntent().getStringExtra("source_destination");
        txt_source_to_destination_name.setText(str_station_name);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrainsRoutesActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // End Action Bar

        try {
            // If parsing fails or the train array is missing, the exception is only printed and no
            // adapter is set, so the header appears above an empty list.
            jsonObj = new JSONObject(getIntent().getStringExtra("train_route_data"));
            jsonArray = jsonObj.getJSONArray("train");
            listView_train_routes_detail_data.setAdapter(new TrainRoutesDetailAdapter(context, jsonArray, jsonObj, str_date, str_station_name, coordinateLayout_train_routes_detail));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a new interstitial on every creation and shows it immediately in onAdLoaded; a failed
     * load shows nothing because no other callback is overridden.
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
        // Same package-named preferences file and bg_img key as the other screens; "railway" is
        // the default until a value is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Get the value by key, here the key is bg_img.
        String str_bg_img = sharedPreferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_search_train_detail, str_bg_img);
    }


    /**
     * Must run before every other setup step in onCreate, since each later step dereferences one
     * of the views found here.
     */
    private void inItUi() {
        linear_bg_search_train_detail = (LinearLayout) findViewById(R.id.linear_bg_search_train_detail);

        coordinateLayout_train_routes_detail = (CoordinatorLayout) findViewById(R.id.coordinateLayout_train_routes_detail);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        txt_source_to_destination_name = (TextView) findViewById(R.id.txt_source_to_destination_name);
        listView_train_routes_detail_data = (ListView) findViewById(R.id.listView_train_routes_detail_data);
    }
}
