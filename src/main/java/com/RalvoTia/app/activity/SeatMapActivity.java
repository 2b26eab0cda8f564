/*
 * Lists seat-map coach types from two string-array resources, short codes and full names, through
 * SeatMapAdapter, and opens SeatMapDetailActivity for the tapped row. The row index is the only
 * data passed on, so the order of the rows must match the cases handled in
 * SeatMapDetailActivity.setImage. Setup also loads a banner ad, applies the saved background and
 * logs a screen view.
 */
package com.RalvoTia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.SeatMapAdapter;
import com.RalvoTia.app.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SeatMapActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    LinearLayout linear_bg_seatmap;
    ListView lv_seat_map;
    SeatMapAdapter listAdapter;
    AdView adView;
    String[] items_seatMapShortType;
    String[] items_seatMapType;
    Context context;
    Toolbar toolbar;
    TextView txt_screen_lable;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The emulator is registered as a test device, so test ads are served when running on an
     * emulator, while real devices get normal requests.
     */
    private void addGoogleAddmob() {
        // addmob
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        // end addmob
    }

    private void googleAnalytics() {
        // google analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatMapActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // end analytics
    }

    /**
     * init must run first because the ad, theme and toolbar steps all use the views it finds. The
     * back arrow starts MainActivity and finishes this one instead of just popping the back stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_map);
        context = this;
        init();
        addGoogleAddmob();
        setAppTheme();
        googleAnalytics();

        // Action Bar
        toolbar.setTitle("");
        txt_screen_lable.setText("Seat Map");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // End Action Bar

        setListeners();

        items_seatMapShortType = getResources().getStringArray(R.array.items_seatMapShortType);
        items_seatMapType = getResources().getStringArray(R.array.items_seatMapType);

        listAdapter = new SeatMapAdapter(this, items_seatMapShortType, items_seatMapType);
        lv_seat_map.setAdapter(listAdapter);
    }

    // apply the saved background theme
    private void setAppTheme() {
        // Reads the same package-named preferences file and bg_img key as the other screens,
        // falling back to "railway" when nothing is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Get the value by key, here the key is bg_img.
        String str_bg_img = sharedPreferences.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_seatmap, str_bg_img);
    }

    private void init() {
        //addMob
        adView = (AdView) findViewById(R.id.adView);
        // end addmob

        linear_bg_seatmap = (LinearLayout) findViewById(R.id.linear_bg_seatmap);
        lv_seat_map = (ListView) findViewById(R.id.lv_seat_map);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
    }

    private void setListeners() {
        lv_seat_map.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is sent: tapping the third row sends 2, which SeatMapDetailActivity
        // shows as the three-tier map. This activity is not finished, so pressing back returns to
        // the list.
        Intent i = new Intent(this, SeatMapDetailActivity.class);
        i.putExtra("position", position);
        startActivity(i);
    }

}
