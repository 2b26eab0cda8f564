/*
 * Lists the trains cancelled on a chosen date, fetched as JSON from a railway web API. onCreate
 * binds views and sets up ads, theme and a back-navigating toolbar. It then formats today as
 * dd-MM-yyyy, shows that in the date field, opens a spinner dialog and requests that day's list.
 * The calendar icon opens a date picker that only updates myCalendar and the date text. The
 * change-date button then checks connectivity, opens the dialog again and requests the displayed
 * date. Each response callback dismisses the dialog and either fills the list through
 * CancelTrainsAdapter or shows the empty-list message.
 */
package com.RalvoTia.app.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.RalvoTia.app.adapter.CancelTrainsAdapter;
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

public class CancelTrainsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Rebuilt on every non-empty response and wraps the JSON array from the latest request.
     */
    CancelTrainsAdapter listAdapter;
    AdView adView;
    Context context;
    LinearLayout linear_bg_cancell_train;
    AQuery aQuery;
    Toolbar toolbar;
    TextView txt_change_date,btn_change_date,txt_screen_lable,txt_empty_list;
    /**
     * Shared between onCreate and the date picker: it seeds the picker's initial date and stores
     * the user's pick.
     */
    Calendar myCalendar;
    /**
     * Replaced by callProgressDialog on each request and dismissed by the AJAX callback, so every
     * show is paired with a request.
     */
    ProgressDialog dialog;
    ListView lv_cancel_train;
    ImageView img_cal;
    CoordinatorLayout coordinateLayout_canceled_trains;
    private FirebaseAnalytics mFirebaseAnalytics;

    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "CancelTrainsActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    private void addGoogleAddmob() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_trains);
        this.context=this;

        init();
        addGoogleAddmob();
        setAppTheme();
        toolbar.setTitle("");
        txt_screen_lable.setText("Cancelled Trains");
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

        // Calendar.getInstance gives the current date and time in the default time zone; only the
        // date part is formatted below.
        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits ASCII whatever the device locale, so the text placed in the
        // URL keeps the same form.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txt_change_date.setText(sdf.format(myCalendar.getTime()));
        // The dialog is shown before the request so the callback's dismiss has something to close.
        // This first request runs without the connectivity check that the button uses.
        callProgressDialog();
        String str_date = sdf.format(myCalendar.getTime());
        getcancelledtraindata(str_date);
        setListeners();
        //Analytics
        googleAnalytics();
    }

    private void setAppTheme() {
        String str_bg_img=context.getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_cancell_train,str_bg_img);
    }

    private void init() {
        adView = (AdView)findViewById(R.id.adView);
        linear_bg_cancell_train=(LinearLayout)findViewById(R.id.linear_bg_cancell_train);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        txt_screen_lable=(TextView)findViewById(R.id.txt_screen_lable);
        txt_change_date=(TextView)findViewById(R.id.txt_change_date);
        btn_change_date=(TextView)findViewById(R.id.btn_change_date);
        lv_cancel_train=(ListView)findViewById(R.id.lv_cancel_train);
        aQuery = new AQuery(context);
        img_cal=(ImageView)findViewById(R.id.img_cal);
        txt_empty_list=(TextView)findViewById(R.id.txt_empty_list);
        coordinateLayout_canceled_trains=(CoordinatorLayout)findViewById(R.id.coordinateLayout_canceled_trains);
    }

    private void getcancelledtraindata(String date) {
        // The date string goes into the path as-is, followed by the API key from string resources
        // and a trailing slash.
        String url="http://api.railwayapi.com/cancelled/date/"+date+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";
        AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                // Dismissed first, on every outcome, so a null or unparsable response never leaves
                // the spinner up.
                dialog.dismiss();
                // Null means no JSON object was obtained for the request, which is reported with a
                // snackbar.
                if(jsonObjectMain!=null) {
                    try {
                        // getJSONArray throws JSONException if "trains" is missing or is not an
                        // array. The list is then hidden and a snackbar is shown.
                        JSONArray canceltrains_array = jsonObjectMain.getJSONArray("trains");
                        int array_length = canceltrains_array.length();
                        // After a successful parse exactly one of the two views is visible: zero
                        // trains shows the empty message, and any other count shows the list.
                        if (array_length == 0) {
                            lv_cancel_train.setVisibility(View.GONE);
                            txt_empty_list.setVisibility(View.VISIBLE);
                        } else {
                            lv_cancel_train.setVisibility(View.VISIBLE);
                            txt_empty_list.setVisibility(View.GONE);
                            listAdapter = new CancelTrainsAdapter(context, canceltrains_array);
                            lv_cancel_train.setAdapter(listAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lv_cancel_train.setVisibility(View.GONE);
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_canceled_trains,"No Data Regarding This request.");
                    }
                }else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_canceled_trains,"No Data Regarding This request.");
                }
            }
        };
        // aQuery.ajax returns at once, and the callback runs later when the request completes.
        aQuery.ajax(url,JSONObject.class,cb);

    }

    private void setListeners() {
        img_cal.setOnClickListener(this);
        btn_change_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cal:
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so it is stored
                        // unchanged, and the formatter prints month index 0 as 01.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        // Only the displayed text changes here. No request is made until the
                        // change-date button is pressed, and that handler reads this text back.
                        txt_change_date.setText(sdf.format(myCalendar.getTime()));
                    }

                };
                // The picker opens on myCalendar's date, which is the last date picked or else
                // today.
                new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_change_date:
                if(Utility.isInternetConnectionAvailable(context)) {
                    callProgressDialog();
                    // The request uses the TextView's text, so that text must keep the dd-MM-yyyy
                    // form written by onCreate or the picker.
                    String str_date = txt_change_date.getText().toString();
                    getcancelledtraindata(str_date);
                }else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_canceled_trains,"No Internet Connection!");
                }
                break;
            default:
                break;
        }
    }

    public void callProgressDialog(){
        // Creates a new dialog on each call; the field points only to the newest one, and that is
        // the one the callback dismisses.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        // Touching outside cannot close it, so it stays up until the response callback runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
