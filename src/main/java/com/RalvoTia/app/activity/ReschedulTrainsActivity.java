/*
 * Lists trains rescheduled on a chosen date by fetching them from a railway web API and showing
 * them through RescheduleTrainsAdapter. onCreate binds views, logs analytics, applies the saved
 * background, fills the date label with today's date in dd-MM-yyyy form, and immediately fetches
 * that date behind a progress dialog. Picking a date in the calendar only rewrites the label; the
 * change date button reads the label back and fetches again. The dialog field is shared between
 * callProgressDialog and the request callback, so a dialog must be shown before each fetch.
 */
package com.RalvoTia.app.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.RescheduleTrainsAdapter;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReschedulTrainsActivity extends AppCompatActivity implements View.OnClickListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    RescheduleTrainsAdapter listAdapter;
    TextView txt_screen_lable, txt_empty_list, txt_change_date,btn_change_date;
    LinearLayout linear_bg_reschdule;
    Toolbar toolbar;
    Context context;
    AdView adView;
    ListView lv_reschedule_train;
    ImageView img_cal;
    AQuery aQuery;
    ProgressDialog dialog;
    /**
     * Holds the currently selected date; the picker opens on it and writes the picked day back
     * into it.
     */
    Calendar myCalendar;
    CoordinatorLayout coordinateLayout_rescheduled_trains;
    /**
     * Loads a banner ad into adView, with emulators marked as test devices in the request.
     */
    private void addGoogleAddmob(){
        //TEST
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                .build();

        adView.loadAd(adRequest);
    }

    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ReschedulTrainsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescheduled_trains);
        context = this;

        //INITIALISATION
        init();

        //GOOGLE ANALYTICS
        googleAnalytics();

        //BACKGROUND SETTING
        setAppTheme();

        toolbar.setTitle("");
        txt_screen_lable.setText("Rescheduled Trains");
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

        // Calendar.getInstance gives the current date in the default time zone, so the first fetch
        // is for today.
        myCalendar = Calendar.getInstance();

        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the formatted digits ASCII whatever the device locale, which matters
        // because the text is placed in the request URL.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txt_change_date.setText(sdf.format(myCalendar.getTime()));

        // callProgressDialog must run first, because the callback dismisses the dialog field and
        // would fail on null otherwise. Unlike the button path, this first fetch is not gated on a
        // connectivity check.
        callProgressDialog();
        getrescheduledtraindata(sdf.format(myCalendar.getTime()));

        //LISTENERS
        setListeners();

        addGoogleAddmob();
    }

    //BACKGROUND SETTING
    private void setAppTheme() {
        SharedPreferences sharedpreferences_theme = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String str_bg_img = sharedpreferences_theme.getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_reschdule, str_bg_img);
    }


    private void init() {
        adView = (AdView) findViewById(R.id.adView);
        linear_bg_reschdule = (LinearLayout) findViewById(R.id.linear_bg_reschdule);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_change_date = (TextView) findViewById(R.id.txt_change_date);
        btn_change_date = (TextView) findViewById(R.id.btn_change_date);
        lv_reschedule_train = (ListView) findViewById(R.id.lv_reschedule_train);
        aQuery = new AQuery(context);
        img_cal = (ImageView) findViewById(R.id.img_cal);
        txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
        coordinateLayout_rescheduled_trains = (CoordinatorLayout) findViewById(R.id.coordinateLayout_rescheduled_trains);
    }

    private void getrescheduledtraindata(String date){
        // The date goes in as a path segment in dd-MM-yyyy form, followed by the API key from
        // string resources.
        final String url = "http://api.railwayapi.com/rescheduled/date/"+date+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                // The dialog is dismissed before any check, so it closes on success, on an empty
                // result and on failure alike.
                dialog.dismiss();
                // A null object means the request or the JSON parse failed; a snackbar is shown
                // and the list keeps whatever it showed before.
                if(jsonObjectMain !=null){
                    try {
                        JSONArray rescheduletrains_array = jsonObjectMain.getJSONArray("trains");
                        int array_length = rescheduletrains_array.length();
                        // An empty trains array hides the list and shows the empty message;
                        // otherwise the reverse happens, with a new adapter over the array.
                        if(array_length==0){
                            lv_reschedule_train.setVisibility(View.GONE);
                            txt_empty_list.setVisibility(View.VISIBLE);
                        }
                        else {
                            lv_reschedule_train.setVisibility(View.VISIBLE);
                            txt_empty_list.setVisibility(View.GONE);
                            listAdapter = new RescheduleTrainsAdapter(context, rescheduletrains_array);
                            lv_reschedule_train.setAdapter(listAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lv_reschedule_train.setVisibility(View.GONE);
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_rescheduled_trains, "No Data Regarding This request.");
                    }
                }
                else{
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_rescheduled_trains, "No Data Regarding This request.");
                }
            }
        };
        // AQuery runs the request asynchronously and calls cb with the parsed JSONObject, or with
        // null on failure.
        aQuery.ajax(url, JSONObject.class, cb);
    }


    private void setListeners(){
        img_cal.setOnClickListener(this);
        btn_change_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_cal:
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged and the
                // formatter adds one: day 5 with monthOfYear 2 shows as "05-03-" followed by the
                // year.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        txt_change_date.setText(sdf.format(myCalendar.getTime()));

                    }
                };

                // The picker opens on the date held in myCalendar, so it shows the last pick or
                // today.
                new DatePickerDialog(ReschedulTrainsActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_change_date :
                if(Utility.isInternetConnectionAvailable(context)){
                    callProgressDialog();
                    // The fetch uses the label text, which was written with the same dd-MM-yyyy
                    // format as the initial fetch.
                    String str_date = txt_change_date.getText().toString();
                    getrescheduledtraindata(str_date);
                }
                else{
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_rescheduled_trains, "No Internet Connection!");
                }
                break;
        }
    }

    /**
     * Replaces the dialog field with a new spinner that a tap outside cannot dismiss; the fetch
     * callback is what closes it.
     */
    public void callProgressDialog(){
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
