/*
 * Runs a seat-availability query form: the user picks a train, a source and destination station, a
 * date, a class and a quota, and the result opens in SeatAvailibilityDetailsActivity. Each of the
 * three text fields asks the railway API for suggestions when its text reaches two characters, and
 * fills a drop-down with labels of the form "NAME (CODE)". On the check button, the codes are
 * pulled back out of those parentheses with a regex and placed in the request URL path. State is
 * shared across calls: myCalendar is used by getdate and the date picker, the adapter field by
 * setDataToAutoCompAdapter and the station watchers, and dialog by callProgressDialog and the
 * request callback. onCreate must run init first, because every later step uses the views it looks
 * up.
 */
package com.RalvoTia.app.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.Spinner;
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

public class SeatAvailabilityActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Station adapter built by setDataToAutoCompAdapter. The source and destination watchers read
     * it right after calling that method, so each new response overwrites the previous one. The
     * train watcher builds a local adapter instead and leaves this field alone.
     */
    ArrayAdapter<String> adapter;

    /**
     * Replaced with a fresh list each time a suggestion response is parsed, so adapters already
     * attached to a field keep their own lists.
     */
    ArrayList<String> stringArrayList;
    Toolbar toolbar;
    AutoCompleteTextView edt_source, edt_destination, edt_trainNo;
    ImageView img_clearTrainNo, img_clearSource,img_clearDestination, iv_date_calender;
    Spinner txt_selectQuota, txt_selectSeat;
    TextView txt_selectDate, txt_screen_lable;
    Button btn_checkAvailibility;
    /**
     * Set to the current time by getdate and changed by the date picker. The picker also opens at
     * this value.
     */
    Calendar myCalendar;
    Context context;
    AQuery aQuery;

    SharedPreferences sharedpreferences;
    String MyPref;
    /**
     * Created by callProgressDialog just before the availability request. The request callback
     * dismisses it in both its null and non-null branches.
     */
    ProgressDialog dialog;
    CoordinatorLayout coordinatorLayout;
    LinearLayout linear_bg_seat_avail;
    AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Builds an ad request that marks the emulator as a test device and loads it into adView. init
     * must have run first so that adView is set.
     */
    private void addGoogleAddmob() {

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        adView.loadAd(adRequest);
    }

    /**
     * Logs one VIEW_ITEM event for this screen, with category "Activity", each time onCreate runs.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatAvailabilityActivity");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availibility);

        // Must be set before init, because init builds the AQuery instance from it.
        context = SeatAvailabilityActivity.this;
        init();
        addGoogleAddmob();
        googleAnalytics();
        setAppTheme();
        toolbar.setTitle("");
        txt_screen_lable.setText("Seat Availability");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Back navigation explicitly starts MainActivity and then finishes this screen, instead of
        // only closing it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Puts today's date in myCalendar and the date text before any click can open the picker
        // or send a request.
        getdate();
        setListeners();

        edt_trainNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fetch suggestions once two characters have been entered
                if (s.length() == 2) {
                    // The length test is exact, so a request goes out only when the text is
                    // exactly two characters long. Typing "12" fetches suggestions, "123" does
                    // not, and deleting back to "12" fetches again. When offline, nothing is
                    // requested.
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String str_suggestion_test = edt_trainNo.getText().toString().trim();
                        // The trimmed text and the API key from resources go straight into the URL
                        // path without encoding.
                        String url = "http://api.railwayapi.com/suggest_train/trains/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {

                                try {
                                    if (jsonObjectMain != null) {
                                        JSONObject jsonObject;
                                        // Suggestions are replaced only when total is above zero.
                                        // A response with no results leaves the earlier adapter in
                                        // place.
                                        if (jsonObjectMain.getInt("total") > 0) {
                                            stringArrayList = new ArrayList<String>();
                                            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("trains");
                                            int length_station = jsonArrayStation.length();
                                            for (int i = 0; i < length_station; i++) {
                                                jsonObject = jsonArrayStation.getJSONObject(i);
                                                // Builds labels such as "EXPRESS (12345)". The check
                                                // step later reads 12345 from the parentheses as the
                                                // number and "EXPRESS" as the name.
                                                String train_name = jsonObject.getString("name") + " (" + jsonObject.getString("number") + ")";
                                                stringArrayList.add(train_name);
                                            }
                                            // This local adapter hides the adapter field, so the
                                            // station adapter is not affected.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
                                            edt_trainNo.setAdapter(adapter);

                                        }
                                    }
                                } catch (JSONException e) {
                                    // A missing key or wrong type stops the parse, and the field
                                    // keeps whatever suggestions it had.
                                    e.printStackTrace();
                                }
                            }
                        };
                        // AQuery sends the request asynchronously. The callback receives null
                        // instead of a JSONObject when nothing usable comes back, and the null
                        // check above covers that case.
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        // The keyboard is hidden before the offline snackbar is shown.
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uses the same two-character trigger as the train field, but calls the station endpoint
        // and the shared setDataToAutoCompAdapter.
        edt_source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String str_suggestion_test = edt_source.getText().toString().trim();
                        String url = "http://api.railwayapi.com/suggest_station/name/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {

                                try {
                                    if (jsonObjectMain != null) {
                                        if (jsonObjectMain.getInt("total") > 0) {
                                            // This must run before the next line because it
                                            // rebuilds the adapter field that line reads. If it
                                            // hits a JSON error, the field keeps its previous
                                            // adapter.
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
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same steps as the source watcher, but attaches the adapter to the destination field.
        edt_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String str_suggestion_test = edt_destination.getText().toString().trim();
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
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the "station" array and turns each entry into a "FULLNAME (CODE)" label, then stores a
     * new adapter in the field. The caller still has to attach it to a view. If a JSON error
     * occurs partway, the adapter is not rebuilt and the field keeps its earlier value.
     */
    private void setDataToAutoCompAdapter(JSONObject jsonObjectMain) {
        JSONObject jsonObject;
        stringArrayList = new ArrayList<String>();

        try {
            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("station");
            int length_station = jsonArrayStation.length();
            for (int i = 0; i < length_station; i++) {
                jsonObject = jsonArrayStation.getJSONObject(i);
                // The parentheses format is what the code extraction depends on.
                String station_label = jsonObject.getString("fullname") + " (" + jsonObject.getString("code") + ")";
               // For example, an entry with fullname "CENTRAL" and code "ABC" becomes "CENTRAL
               // (ABC)", and the check step extracts "ABC" from it.
               stringArrayList.add(station_label);
            }
            adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "bg_img" from the preferences named after the package, with "railway" as the default,
     * and hands it to Utility to style the background layout. It needs linear_bg_seat_avail, so it
     * must run after init.
     */
    private void setAppTheme() {
        SharedPreferences sharedPreferencesTheme = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String str_bg_img = sharedPreferencesTheme.getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_seat_avail,str_bg_img);
    }

    /**
     * Looks up every view by id and creates the AQuery instance. No listeners are attached here;
     * setListeners does that later.
     */
    private void init() {

        adView = (AdView) findViewById(R.id.adView);

        linear_bg_seat_avail = (LinearLayout) findViewById(R.id.linear_bg_seat_avail);
        aQuery = new AQuery(context);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinateLayout_seat_avail);
        iv_date_calender = (ImageView) findViewById(R.id.iv_date_calender);
        btn_checkAvailibility = (Button) findViewById(R.id.btn_chkAvail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        txt_selectQuota = (Spinner) findViewById(R.id.txt_selectQuota);
        txt_selectDate = (TextView) findViewById(R.id.txt_selectDate);
        txt_selectSeat = (Spinner) findViewById(R.id.txt_selectSeat);
        img_clearTrainNo = (ImageView) findViewById(R.id.img_clearTrainNo);
        img_clearSource = (ImageView) findViewById(R.id.img_clearSource);
        img_clearDestination = (ImageView) findViewById(R.id.img_clearDestination);

        edt_trainNo = (AutoCompleteTextView) findViewById(R.id.edt_trainNo);
        edt_source = (AutoCompleteTextView) findViewById(R.id.edt_source);
        edt_destination = (AutoCompleteTextView) findViewById(R.id.edt_destination);
    }

    /**
     * Sets myCalendar to now and shows it as zero-padded day-month-four-digit year. Locale.US
     * keeps the digits the same on every device locale, which matters because this text later goes
     * into the request URL.
     */
    private void getdate() {

        myCalendar = Calendar.getInstance();

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txt_selectDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Registers this activity as the click listener for five views; onClick then tells them apart
     * by id.
     */
    private void setListeners() {

        iv_date_calender.setOnClickListener(this);
        btn_checkAvailibility.setOnClickListener(this);
        img_clearTrainNo.setOnClickListener(this);
        img_clearSource.setOnClickListener(this);
        img_clearDestination.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        sharedpreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        switch (v.getId()) {
            case R.id.img_clearTrainNo:
                edt_trainNo.getText().clear();
                break;

            case R.id.img_clearSource:
                edt_source.getText().clear();
                break;

            case R.id.img_clearDestination:
                edt_destination.getText().clear();
                break;

            case R.id.iv_date_calender:
                // Writes the chosen date into myCalendar and shows it in the same pattern as
                // getdate. The picker's month is zero-based, like Calendar.MONTH, so it is passed
                // through unchanged.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        txt_selectDate.setText(sdf.format(myCalendar.getTime()));
                    }

                };

                // Opens at myCalendar's current date, which is either the last date picked or
                // today.
                new DatePickerDialog(SeatAvailabilityActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_chkAvail:
                hide_keyboard();
                // The raw text is read here. The values shown to the user and passed to the next
                // screen come from these strings, not from the extracted codes.
                String str_train_no = edt_trainNo.getText().toString();
                String str_destination = edt_destination.getText().toString();
                String str_source = edt_source.getText().toString();

                // Only emptiness is checked here; text typed without a chosen suggestion passes
                // and is sent as typed below.
                if (str_train_no.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Enter Train No.");
                } else if (str_source.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Enter Source Name.");
                } else if (str_destination.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "Enter Destination Name.");
                } else {
                    if (Utility.isInternetConnectionAvailable(context)) {

                        // The dialog appears before parsing and the request. It cannot be closed
                        // by touching outside it, so it stays up until the callback dismisses it.
                        callProgressDialog();
                        //Class code, taken from the parentheses of the selected item
                        Pattern regex_seat = Pattern.compile("\\(([^)]+)\\)");
                        // If the selected item has no parentheses, no match is found and
                        // str_classes stays null.
                        Matcher matcher_seat = regex_seat.matcher(txt_selectSeat.getSelectedItem().toString());
                        String str_classes = null;
                        // The loop keeps the last match, so an item like "A (B) (C)" yields "C".
                        while (matcher_seat.find()) {
                            str_classes = matcher_seat.group(1);
                        }

                        //Quota code
                        String str_get_quota = txt_selectQuota.getSelectedItem().toString();
                        // Extracted the same way as the class: an item like "General (GN)" gives
                        // "GN", and with no parentheses the value stays null.
                        String str_quota=null;
                        Pattern regex_quota = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher_quota = regex_quota
                                .matcher(str_get_quota);

                        while (matcher_quota.find()) {
                            str_quota=matcher_quota.group(1);

                            }


                            //Train no
                        String str_train_name_no = edt_trainNo.getText().toString();
                        // The trimmed full text is the default. It is replaced only when the regex
                        // below finds a parenthesised part.
                        String train_no = str_train_name_no.trim();
                        Pattern regex_train_no = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher_train_no = regex_train_no.matcher(str_train_name_no);


                        // The train number only exists when the field holds a suggestion in the
                        // form "NAME (NUMBER)" built by the train watcher. A number typed by hand
                        // with no parentheses is used as it is.
                        while (matcher_train_no.find()) {
                            // For example, "EXPRESS (12345)" gives "12345", and "12345" typed by
                            // hand stays "12345".
                            train_no = matcher_train_no.group(1);
                        }
                        // For "EXPRESS (12345)", part[0] is "EXPRESS " and trims to "EXPRESS".
                        // With no "(" the whole text becomes the name. The field is known to be
                        // non-empty here, so part[0] always exists.
                        String[] part = str_train_name_no.split("\\(");// Splits the string adjacent to "("
                        String train_name = part[0].trim(); // The string before "("
                       //Origin place code
                        String str_get_source = edt_source.getText().toString();
                        // Like the train number, this defaults to the trimmed text and becomes the
                        // code inside the parentheses when one is present; for example, "CENTRAL
                        // (ABC)" gives "ABC".
                        String str_source_place_code = str_get_source.trim();
                        Pattern regex_source_place_code = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher_source_place_code = regex_source_place_code.matcher(str_get_source);
                        while (matcher_source_place_code.find()) {
                            str_source_place_code = matcher_source_place_code.group(1);


                        }

                        //Destination place code
                        String str_get_destination = edt_destination.getText().toString();
                        String str_destination_place_code = str_get_destination.trim();
                        Pattern regex_destination_place_code = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher_destination_place_code = regex_destination_place_code.matcher(str_get_destination);
                        // This uses the same extraction as the source; a code typed by hand is
                        // used as it is.
                        while (matcher_destination_place_code.find()) {
                            str_destination_place_code = matcher_destination_place_code.group(1);


                        }


                    // The path order is fixed: train, source, dest, date, class, quota, key. The
                    // date is the displayed dd-MM-yyyy text, and no segment is URL-encoded.
                    String url = "http://api.railwayapi.com/check_seat/train/" + train_no + "/source/" + str_source_place_code + "/dest/" + str_destination_place_code + "/date/" + txt_selectDate.getText().toString().trim() + "/class/" + str_classes + "/quota/" + str_quota + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                    // train_no is reassigned in the loop above, so it is not effectively final and
                    // the anonymous callback cannot capture it. This copy can be captured.
                    // train_name, str_source and str_destination are assigned only once, so they
                    // are captured directly.
                    String finalTrain_no = train_no;
                    AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {

                                // Both branches dismiss the dialog before doing anything else, so
                                // the spinner never outlives a response.
                                if (jsonObjectMain != null) {
                                    dialog.dismiss();
                                    try {
                                        // Only a response_code equal to the text "200" opens the
                                        // details screen. Any other value gets a snackbar.
                                        if (jsonObjectMain.getString("response_code").equals("200")) {
                                            Intent intent = new Intent(context, SeatAvailibilityDetailsActivity.class);
                                            // The whole response is passed as a string for the
                                            // next screen to parse. The names passed along are the
                                            // raw field text, not the extracted codes.
                                            intent.putExtra("seat_availibility_data", jsonObjectMain.toString());
                                            intent.putExtra("train_name", train_name);
                                            intent.putExtra("train_no", finalTrain_no);
                                            intent.putExtra("source_name", str_source);
                                            intent.putExtra("destination_name", str_destination);
                                            intent.putExtra("which_activity",true);
                                            startActivity(intent);
                                        } else {
                                            Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No data Regarding this request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A response without response_code is reported the same
                                        // way as a non-200 code.
                                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No data Regarding this request.");
                                    }
                                } else {
                                    dialog.dismiss();
                                    // A null response is reported in an alert dialog rather than a
                                    // snackbar.
                                    Utility.alertdiolog(context, "No Data Regarding This request.", "ok");
                                }

                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        // No progress dialog was created on this path, so there is nothing to
                        // dismiss.
                        Utility.showSnackBarForCoordinateLayout(coordinatorLayout, "No Internet Connection!");
                    }
                }

                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view.
     */
    private void hide_keyboard() {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This needs a focused view; with nothing focused, the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0);
        }
    }


    /**
     * Each call replaces the dialog field with a new indeterminate spinner. The request callback
     * dismisses whichever dialog was created last.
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
