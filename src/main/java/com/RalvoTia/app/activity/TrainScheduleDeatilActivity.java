/*
 * Shows the stop-by-stop route of one train in a list. It reads train_no and train_name from the
 * launching intent, requests the route from the railway API, and fills the ListView with a
 * TrainScheduleAdapter built from the "route" array. The route JSON passed in the intent is parsed
 * into jsonObj only so the back arrow can hand it on to TrainRoutesDetailsActivity; the list
 * itself always comes from the new request. The which_activity extra decides which screen the back
 * arrow reopens, and an interstitial ad is requested on creation and shown once it loads.
 */
package com.RalvoTia.app.activity;

import android.app.ProgressDialog;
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
import com.RalvoTia.app.adapter.TrainScheduleAdapter;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainScheduleDeatilActivity extends AppCompatActivity {
    ListView lv_train_schedule;
    Toolbar toolbar;
    String train_no;
    String str_train_name;
    AQuery aQuery;
    LinearLayout linear_bg_train_schedule_details;
    ProgressDialog dialog;
    TextView txt_screen_lable;
    TextView txt_train_name_no;
    Context context;
    /**
     * Holds the parsed train_route_data extra, used only when returning to the route search
     * screen.
     */
    JSONObject jsonObj;
    InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    private void googleAnalytics(){
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainScheduleDeatilActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_schedule_detail);
        context = this;
        // Analytics and the ad request start before the views are bound, since neither of them
        // touches a view field.
        googleAnalytics();
        showInterstitialAdd();
        inItUi();
        // setAppTheme needs inItUi to have run first, because it writes to the bound background
        // layout.
        setAppTheme();


        try {
            // A malformed extra makes this throw, and after the printed exception jsonObj stays
            // null.
            jsonObj = new JSONObject(getIntent().getStringExtra("train_route_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toolbar.setTitle("");
        txt_screen_lable.setText("Train Schedule");
        setSupportActionBar(toolbar);


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only three values are acted on: train_schedule, search_train_details and
                // live_train. Any other value makes the arrow do nothing.
                if(getIntent().getStringExtra("which_activity").equals("train_schedule")) {

                    Intent intent = new Intent(context, TrainScheduleActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(getIntent().getStringExtra("which_activity").equals("search_train_details")){

                    // The route JSON and the source_destination extra received here are handed
                    // back to TrainRoutesDetailsActivity.
                    Intent intent = new Intent(context, TrainRoutesDetailsActivity.class);
                    intent.putExtra("train_route_data",jsonObj.toString());
                    intent.putExtra("source_destination",getIntent().getStringExtra("source_destination"));
                    startActivity(intent);
                    finish();
                }
                else if(getIntent().getStringExtra("which_activity").equals("live_train")){
                    Intent intent = new Intent(context, LiveTrainStatusActivity.class);
                    startActivity(intent);
                    finish();

                }

            }

        });
        // The spinner is shown before the request and dismissed in both branches of the callback.
        callProgressDialog();
        train_no = getIntent().getStringExtra("train_no");
        str_train_name = getIntent().getStringExtra("train_name");
        // The header shows the number then the name, e.g. "12345 - Foo Express".
        txt_train_name_no.setText(train_no + " - " + str_train_name);
        String url = "http://api.railwayapi.com/route/train/" + train_no + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
        aQuery = new AQuery(context);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                if (jsonObjectMain != null) {

                    try {

                        JSONArray jsonArrayRoute = jsonObjectMain.getJSONArray("route");

                        // Each element of the route array becomes one row through
                        // TrainScheduleAdapter.
                        lv_train_schedule.setAdapter(new TrainScheduleAdapter(context, jsonArrayRoute));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.alertdiolog(context, "No Data Regarding This request.", "ok");
                    }
                    // Dismissed after the try block, so a missing "route" key still closes the
                    // spinner.
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // A null result shows an alert dialog here, rather than the snackbar used on
                    // the search screen.
                    Utility.alertdiolog(context, "No Data Regarding This request.", "ok");
                }

            }
        };

        aQuery.ajax(url, JSONObject.class, cb);

    }
    @Override
    protected void onDestroy() {
        // The spinner goes with the screen; a reply that comes later finds it already dismissed.
        dialog.dismiss();
        super.onDestroy();
    }

    private void showInterstitialAdd(){
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_add_key));
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener shows the ad as soon as loading finishes, on top of whatever this screen is
        // displaying.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });
    }

    private void setAppTheme(){
        // Reads the "bg_img" preference, defaulting to "railway", and applies it to this screen's
        // background layout.
        String str_bg_img=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_train_schedule_details,str_bg_img);
    }

    private void inItUi() {
        linear_bg_train_schedule_details = (LinearLayout) findViewById(R.id.linear_bg_train_schedule_details);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lv_train_schedule = (ListView) findViewById(R.id.lv_train_schedule);
        txt_train_name_no = (TextView) findViewById(R.id.txt_train_name_no);
    }


    /**
     * Builds a new modal spinner on each call and stores it in dialog. Touches outside the dialog
     * do not cancel it.
     */
    public void callProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
