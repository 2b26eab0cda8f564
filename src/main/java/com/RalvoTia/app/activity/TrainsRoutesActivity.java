/*
 * Drives a train search screen: the user picks source and destination stations from remote
 * suggestions and a travel date, and the screen asks a rail API for trains between them. onCreate
 * binds views, logs an analytics view event, loads a banner ad, applies a stored background and
 * wires listeners, then fills the date field with today. Each station field's text watcher fetches
 * suggestions and, through setDataToAutoCompAdapter, rebuilds the shared adapter and attaches it
 * to that field. Pressing find pulls the parenthesised station codes out of both fields and sends
 * the search while a progress dialog shows. A non-empty result is passed as raw JSON to
 * TrainRoutesDetailsActivity.
 */
package com.RalvoTia.app.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onClick dispatches by view id for the two clear icons, the calendar icon
 * and the find button, all of which setListners registers.
 */
public class TrainsRoutesActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout linear_bg_search_train;
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView edt_date, txt_screen_lable;
    AutoCompleteTextView edt_source, edt_destination;
    ImageView iv_clear_edt_source, iv_clear_edt_destination, iv_calender;
    /**
     * Shared by both station fields: each suggestion response replaces it, and setAdapter attaches
     * whichever instance is current at that moment.
     */
    ArrayAdapter<String> adapter;
    Button btn_find_trains;
    Context context;
    CoordinatorLayout coordinatorLayout;
    /**
     * Display strings from the latest suggestion response, each a full name followed by the code
     * in parentheses; it is rebuilt from scratch on every response.
     */
    ArrayList<String> stringArrayList;
    Toolbar toolbar;
    AQuery aQuery;
    /**
     * Created by callProgressDialog just before the search request and dismissed in that request's
     * callback, so it must be assigned before the callback can run.
     */
    ProgressDialog dialog;
    /**
     * Holds the chosen travel date: set to now in onCreate, read to seed the date picker, and
     * updated in place by onDateSet.
     */
    Calendar myCalendar;
    AdView mAdView;

    /**
     * Reports one VIEW_ITEM event that tags this screen with a fixed name and the category
     * Activity; it reads context, so it must run after onCreate assigns it.
     */
    private void googleAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainsRoutesActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_routes);
        // Assigned before every helper below, because inItUi builds AQuery from it and the
        // analytics, theme and listener code all use it.
        context = this;
        inItUi();
        googleAnalytics();
        addGoogleAddmob();
        // Runs after inItUi because it styles linear_bg_search_train, which stays null until
        // inItUi finds it.
        setAppTheme();
        setListners();
        toolbar.setTitle("");
        txt_screen_lable.setText("Find Trains");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts MainActivity explicitly and finishes this activity, so
                // this screen is removed from the stack.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Fills in today as dd-MM-yyyy with Locale.US, so the digits stay ASCII whatever the
        // device locale; the search later relies on this layout to cut out the day and month.
        edt_date.setText(sdf.format(myCalendar.getTime()));
    }

    private void addGoogleAddmob() {
        // Marking the emulator as a test device makes ads loaded there test ads; requests from
        // real devices are unchanged.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }

    private void setListners() {
        btn_find_trains.setOnClickListener(this);
        iv_clear_edt_source.setOnClickListener(this);
        iv_clear_edt_destination.setOnClickListener(this);
        iv_calender.setOnClickListener(this);
        edt_source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fetch station suggestions once two characters have been entered
                if (charSequence.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        // The query is the whole trimmed text of the field, not just the two
                        // inserted characters.
                        final String str_suggestion_test = edt_source.getText().toString().trim();
                        String url = "http://api.railwayapi.com/suggest_station/name/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain != null) {

                                        // A zero total leaves the field's previous adapter, if it
                                        // has one, in place.
                                        if (jsonObjectMain.getInt("total") > 0) {

                                            // Must come before setAdapter, because this call is
                                            // what reassigns the adapter field; if parsing fails
                                            // inside it, the field keeps its earlier value.
                                            setDataToAutoCompAdapter(jsonObjectMain);

                                            edt_source.setAdapter(adapter);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        // Without a connection no request is sent; the keyboard is hidden and a
                        // snackbar is shown instead.
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mirrors the source watcher step for step, but reads from and fills edt_destination.
        edt_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fetch station suggestions once two characters have been entered
                if (charSequence.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        final String str_suggestion_test = edt_destination.getText().toString().trim();
                        String url = "http://api.railwayapi.com/suggest_station/name/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain != null) {

                                        if (jsonObjectMain.getInt("total") > 0) {

                                            setDataToAutoCompAdapter(jsonObjectMain);

                                            edt_destination.setAdapter(adapter);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Turns each element of the station array into "fullname (code)"; for example, fullname
     * Central with code CTL becomes Central (CTL). The find button's regex later reads the code
     * back out of this format.
     */
    private void setDataToAutoCompAdapter(JSONObject jsonObjectMain) {

        stringArrayList = new ArrayList<>();
        try {
            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("station");
            for (int i = 0, size = jsonArrayStation.length(); i < size; i++) {
                JSONObject jsonObject = jsonArrayStation.getJSONObject(i);
                String station_label = jsonObject.getString("fullname") + " (" + jsonObject.getString("code") + ")";
                stringArrayList.add(station_label);
            }

            // select_dialog_item is a platform row layout that holds a single line of text.
            adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, stringArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAppTheme() {

        // Reads bg_img from the preference file named after the package, and falls back to railway
        // when the key is unset.
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_search_train,  str_bg_img);
    }

    private void inItUi() {
        mAdView = (AdView) findViewById(R.id.adView);
        linear_bg_search_train = (LinearLayout) findViewById(R.id.linear_bg_search_train);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        // AQuery is bound to context, which onCreate assigns before it calls this method.
        aQuery = new AQuery(context);
        iv_calender = (ImageView) findViewById(R.id.iv_calender);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayout_find_trains);
        iv_clear_edt_source = (ImageView) findViewById(R.id.iv_clear_edt_source);
        iv_clear_edt_destination = (ImageView) findViewById(R.id.iv_clear_edt_destination);
        edt_source = (AutoCompleteTextView) findViewById(R.id.edt_source);
        edt_destination = (AutoCompleteTextView) findViewById(R.id.edt_destination);
        edt_date = (TextView) findViewById(R.id.edt_date);
        btn_find_trains = (Button) findViewById(R.id.btn_find_trains);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void onClick(View view) {
        // One handler serves four registered views; any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.iv_clear_edt_source: {
                // Clearing fires onTextChanged with empty text, so it never starts a suggestion
                // request.
                edt_source.getText().clear();
            }
            break;
            case R.id.iv_clear_edt_destination: {
                edt_destination.getText().clear();
            }
            break;
            case R.id.iv_calender: {
                hide_keyboard();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so it is stored
                        // unchanged; MM in the format prints it one higher.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        edt_date.setText(sdf.format(myCalendar.getTime()));
                    }

                };

                // Opens on the calendar's current fields, so the picker starts at the last chosen
                // date, or at today on first use.
                new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
            break;
            case R.id.btn_find_trains: {
                hide_keyboard();
                if (Utility.isInternetConnectionAvailable(context)) {
                    String str_source = edt_source.getText().toString();
                    String str_destination = edt_destination.getText().toString();
                    String str_date = edt_date.getText().toString();

                    // Only an exactly empty string is rejected; the checks run in order, so the
                    // single snackbar names the first missing field.
                    if (str_source.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Select source first.");
                    } else if (str_destination.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Select destination first.");
                    } else if (str_date.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Select date first.");
                    } else {
                        // The dialog is shown before the request is queued, so the callback always
                        // has a dialog to dismiss.
                        callProgressDialog();
                        // Station codes are the last parenthesised part of each entry
                        Matcher matcher = Pattern.compile("\\(([^)]+)\\)").matcher(edt_source.getText().toString());

                        // The loop keeps the last match: Central (CTL) gives CTL and Town (East)
                        // (TE) gives TE; with no parentheses at all the typed text is the code.
                        String str_source_place_code = edt_source.getText().toString().trim();
                        while (matcher.find()) {
                            str_source_place_code = matcher.group(1);
                        }

                        Matcher matcher1 = Pattern.compile("\\(([^)]+)\\)").matcher(edt_destination.getText().toString());

                        String str_destination_place_code = edt_destination.getText().toString().trim();
                        while (matcher1.find()) {

                            str_destination_place_code = matcher1.group(1);
                        }
                        // Keeps the first five characters, which is the dd-MM part of dd-MM-yyyy,
                        // so the year is not sent.
                        String str_final_date = edt_date.getText().toString().substring(0, 5);
                        String url = "http://api.railwayapi.com/between/source/" + str_source_place_code + "/dest/" + str_destination_place_code + "/date/" + str_final_date + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {

                                // A null result means no JSON came back; both branches dismiss the
                                // dialog before doing anything else.
                                if (jsonObjectMain != null) {
                                    dialog.dismiss();
                                    try {
                                        // response_code is compared as text; codes other than 200
                                        // and 204 close the dialog and show no message.
                                        if (jsonObjectMain.getString("response_code").equals("200")) {
                                            if(jsonObjectMain.getJSONArray("train").length() > 0) {
                                                Intent intent = new Intent(context, TrainRoutesDetailsActivity.class);
                                                // The whole response goes as a string extra,
                                                // together with the full date text and a "source -
                                                // destination" label built from the field texts as
                                                // shown.
                                                intent.putExtra("train_route_data", jsonObjectMain.toString());
                                                intent.putExtra("date", edt_date.getText().toString());
                                                intent.putExtra("source_destination", edt_source.getText().toString() + " - " + edt_destination.getText().toString());
                                                startActivity(intent);
                                            }else {
                                                Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No direct trains found.");
                                            }

                                        } else if (jsonObjectMain.getString("response_code").equals("204")) {
                                            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No data Regarding this request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    dialog.dismiss();
                                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    }
                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection!");
                }
            }
            break;
        }

    }

    /**
     * Builds an indeterminate spinner that cannot be dismissed by touching outside it; each call
     * replaces the dialog field with a new instance.
     */
    public void callProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus, with
     * no flags.
     */
    private void hide_keyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
