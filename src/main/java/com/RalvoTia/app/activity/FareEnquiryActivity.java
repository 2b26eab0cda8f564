/*
 * Builds a fare enquiry form for the railway web API. Three auto-complete fields fetch "Name
 * (CODE)" suggestions as the user types, and a date picker sets the journey date. The button
 * checks the fields, pulls the code from the last parentheses of each field and of the chosen
 * quota item, and puts them in the fare URL. Both station fields use one shared adapter field that
 * setDataToAutoCompAdapter fills, and the progress dialog field is created before the fare request
 * and dismissed in its callback. A successful reply goes to FareEnquiryDetailScreenActivity along
 * with the typed names.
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
import android.widget.EditText;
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

/**
 * Fare enquiry screen: collects train, stations, age, quota and date and requests the fare.
 */

public class FareEnquiryActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate before init runs, because init and every helper read it.
     */
    Context context;
    Toolbar toolbar;
    AQuery aQuery;
    /**
     * Holds the journey date: today when onCreate runs, then each picked date, so the picker
     * reopens on the last chosen day.
     */
    Calendar myCalendar;
    ImageView iv_date_calender, img_clearTrainNo, img_clearSource, img_clearDestination, img_clearAge;
    Button btn_getFare;
    EditText edt_age;
    AutoCompleteTextView edt_trainNo, edt_source, edt_destination;
    TextView txt_selectDate, txt_screen_lable;
    LinearLayout linear_bg_fare_enquiry;
    Spinner spinner_quota;
    /**
     * Replaced by a fresh list on every suggestion reply, so suggestions never pile up across
     * replies.
     */
    ArrayList<String> stringArrayList;
    /**
     * Created anew by callProgressDialog for each fare request and dismissed by that request's
     * callback.
     */
    ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Logs a view-item event tagged with this screen's name each time onCreate runs.
     */
    private void googleAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "FareEnquiryActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }
    AdView adView;
    CoordinatorLayout coordinateLayout_fare_enquiry;
    /**
     * Filled by setDataToAutoCompAdapter and then attached by the source or destination callback;
     * if parsing fails, the previous adapter stays and is attached again.
     */
    ArrayAdapter<String> adapter;

    /**
     * Registers the emulator as a test device, so banners loaded there are test ads.
     */
    private void addGoogleAddmob() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);

    }
    /**
     * init must run first, because every later step uses the views and the AQuery it creates; the
     * three text watchers are attached last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry);
        context = this;
        init();
        addGoogleAddmob();
        // Runs after init because it needs the background layout to exist.
        setAppTheme();// Used To Set The Theme of Screen.
        toolbar.setTitle("");
        txt_screen_lable.setText("Fare Enquiry");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Back navigation starts MainActivity and finishes this screen instead of returning to the
        // previous one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setListeners();
        googleAnalytics();
        /* Show today's date as the default journey date */
        myCalendar = Calendar.getInstance();
        // This dd-MM-yyyy text is later sent unchanged as the doj segment of the fare URL.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txt_selectDate.setText(sdf.format(myCalendar.getTime()));
        /**
         * Getting suggestion from API.
         */
        edt_trainNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires only when the text is exactly two characters long, so typing a third
                // character sends no request; deleting back to two characters fires again.
                if (charSequence.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String str_suggestion_test = edt_trainNo.getText().toString().trim();
                        // The trimmed text goes into the path as typed, with no encoding.
                        String url = "https://api.railwayapi.com/suggest_train/trains/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain != null) {
                                        // A total of zero sends nothing new, so the dropdown keeps
                                        // the previous suggestions.
                                        if (jsonObjectMain.getInt("total") > 0) {
                                            stringArrayList = new ArrayList<String>();
                                            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("trains");
                                            for (int i = 0, size = jsonArrayStation.length(); i < size; i++) {
                                                JSONObject jsonObject = jsonArrayStation.getJSONObject(i);
                                                // Each suggestion reads "name (number)", the form
                                                // the fare button later parses to take the number
                                                // from the last parentheses.
                                                String train_name = jsonObject.getString("name") + " (" + jsonObject.getString("number") + ")";
                                                stringArrayList.add(train_name);
                                            }
                                            // A new adapter per reply replaces the dropdown
                                            // contents entirely.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
                                            edt_trainNo.setAdapter(adapter);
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
                        // Offline, the keyboard is hidden first and then the snackbar reports it.
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No Internet Connection!");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        /**
         * Get suggestions for Source
         */
        edt_source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This fires when the text becomes two characters long, typed or pasted.
                if (charSequence.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String str_suggestion_test = edt_source.getText().toString().trim();
                        String url = "https://api.railwayapi.com/suggest_station/name/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain != null) {
                                        if (jsonObjectMain.getInt("total") > 0) {
                                            // The helper fills the shared adapter field, which is
                                            // attached right after.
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
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No Internet Connection!");
                    }


                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        /**
         * Get Suggestions of Destination
         */
        edt_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        String str_suggestion_test = edt_destination.getText().toString().trim();
                        // Same request as the source box; each reply builds a new adapter object
                        // in the shared field, so an adapter already attached to the source box
                        // stays as it is.
                        String url = "https://api.railwayapi.com/suggest_station/name/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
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
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No Internet Connection.");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * TO Set Theme
     */
    private void setAppTheme() {
        // Reads the background choice from preferences named after the package, falling back to
        // railway when the key is unset.
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_bg_fare_enquiry, str_bg_img);
    }

    /**
     * Set On Click Listeners
     */
    private void setListeners() {
        // All six clickable views route to this activity's onClick, which dispatches on view id.
        iv_date_calender.setOnClickListener(this);//Ondate Selection
        btn_getFare.setOnClickListener(this);
        img_clearTrainNo.setOnClickListener(this);
        img_clearSource.setOnClickListener(this);
        img_clearDestination.setOnClickListener(this);
        img_clearAge.setOnClickListener(this);
    }

    /**
     * Binds views by id and creates the AQuery used for every request; it reads context, so
     * onCreate must set context before calling it.
     */
    private void init() {
        adView = (AdView) findViewById(R.id.adView);
        linear_bg_fare_enquiry = (LinearLayout) findViewById(R.id.linear_bg_fare_enquiry);
        edt_age = (EditText) findViewById(R.id.edt_age);
        img_clearAge = (ImageView) findViewById(R.id.img_clearAge);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinateLayout_fare_enquiry = (CoordinatorLayout) findViewById(R.id.coordinateLayout_fare_enquiry);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        aQuery = new AQuery(context);
        iv_date_calender = (ImageView) findViewById(R.id.iv_date_calender);
        btn_getFare = (Button) findViewById(R.id.btn_get_fare);
        spinner_quota = (Spinner) findViewById(R.id.spinner_quota);
        txt_selectDate = (TextView) findViewById(R.id.txt_selectDate);
        img_clearTrainNo = (ImageView) findViewById(R.id.img_clearTrainNo);
        img_clearSource = (ImageView) findViewById(R.id.img_clearSource);
        img_clearDestination = (ImageView) findViewById(R.id.img_clearDestination);
        edt_trainNo = (AutoCompleteTextView) findViewById(R.id.edt_trainNo);
        edt_source = (AutoCompleteTextView) findViewById(R.id.autoComp_source);
        edt_destination = (AutoCompleteTextView) findViewById(R.id.autoComp_destination);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_clearTrainNo://Clear train Name
                // Clearing fires the field's text watcher with empty text, which is not two
                // characters long, so no request is sent.
                edt_trainNo.getText().clear();
                break;
            case R.id.img_clearSource:// Clear Source
                edt_source.getText().clear();
                break;
            case R.id.img_clearDestination://Clear Destination
                edt_destination.getText().clear();
                break;
            case R.id.img_clearAge:// Clear Age Text
                edt_age.getText().clear();
                break;
            case R.id.iv_date_calender:
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is
                        // stored unchanged. Picking day 5 of March stores month 2, day 5 and
                        // formats as 05-03 followed by the year.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        txt_selectDate.setText(sdf.format(myCalendar.getTime()));
                    }

                };
                // Opens on the stored date, which is today or the last picked day.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.btn_get_fare:
                hide_keyboard();
                // Values are read raw and untrimmed; source and destination are also passed to the
                // detail screen as display names.
                String str_train_no = edt_trainNo.getText().toString();
                String str_destination = edt_destination.getText().toString();
                String str_source = edt_source.getText().toString();
                String str_age = edt_age.getText().toString();

                // Checks run in field order and only the first empty field is reported; text made
                // only of spaces passes.
                if (str_train_no.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "Enter Train No.");
                } else if (str_source.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "Enter Source Name.");
                } else if (str_destination.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "Enter Destination Name.");
                } else if (str_age.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "Enter Age.");
                } else {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        // Shown before the request and dismissed in both branches of the callback.
                        callProgressDialog();
                        /**
                         * TO Get Quota Code.
                         */
                        Pattern pattern_quota = Pattern.compile("\\(([^)]+)\\)");
                        // The loop keeps the last parenthesised group, so an item such as "Label
                        // (AB)" gives AB. With no parentheses the value stays null, and string
                        // concatenation writes null into the URL.
                        Matcher matcherQuota = pattern_quota.matcher(spinner_quota.getSelectedItem().toString());
                        String str_quota = null;
                        while (matcherQuota.find()) {
                            str_quota = matcherQuota.group(1);
                        }

                        /**
                         * Getting Train No without name
                         */
                        String str_train_name_no = edt_trainNo.getText().toString();
                        Pattern pattern = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher = pattern.matcher(str_train_name_no);

                        String train_no = str_train_name_no.trim();
                        // "Express (12345)" yields 12345; with several groups, as in "A (x)
                        // (12345)", the last one wins. Text without parentheses is used as typed.
                        while (matcher.find()) {
                            train_no = matcher.group(1);
                        }
                        /**
                         * Get Name of Train
                         */
                        String[] temp_train_name = str_train_name_no.split("\\(");
                        final String train_name = temp_train_name[0].trim();
                        /**
                         * Getting Code of Source Station
                         */
                        String str_source_place_code = edt_source.getText().toString().trim();
                        // Same last-group rule for the source text: "Some Station (ABC)" gives
                        // ABC.
                        Pattern pattern1 = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher1 = pattern1.matcher(edt_source.getText().toString());
                        while (matcher1.find()) {
                            str_source_place_code = matcher1.group(1);
                        }
                        /**
                         * getting code of destination
                         */
                        String str_destination_place_code = edt_destination.getText().toString().trim();
                        Pattern pattern2 = Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher2 = pattern2.matcher(edt_destination.getText().toString());
                        while (matcher2.find()) {
                            str_destination_place_code = matcher2.group(1);
                        }

                        /**
                         * Request the fare for the selected train, stations, age, quota and date.
                         */
                        String url = "https://api.railwayapi.com/fare/train/" + train_no + "/source/" + str_source_place_code + "/dest/"
                                + str_destination_place_code + "/age/" + str_age + "/quota/" + str_quota + "/doj/" + txt_selectDate.getText().toString().trim()
                                + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

                        // The URL above puts the train number, station codes, age, quota code and
                        // displayed date in path segments. The train number is copied to a final
                        // local so the anonymous callback can capture it.
                        final String finalTrain_no = train_no;
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                if (jsonObjectMain != null) {
                                    // Dismissed before parsing, so a malformed reply still closes
                                    // the dialog but shows no message.
                                    dialog.dismiss();
                                    try {
                                        String response_code = jsonObjectMain.getString("response_code");
                                        // response_code is compared as a string; any other value,
                                        // such as 404, shows the no-data message.
                                        if (response_code.equals("200")) {
                                            Intent intent = new Intent(context, FareEnquiryDetailScreenActivity.class);
                                            // The whole reply travels as a string extra under this
                                            // key and is parsed again by the detail screen, which
                                            // also reads the four keys below.
                                            intent.putExtra("seat_availibility_data", jsonObjectMain.toString());
                                            intent.putExtra("train_name", train_name);
                                            intent.putExtra("train_no", finalTrain_no);
                                            intent.putExtra("source_name", str_source);
                                            intent.putExtra("destination_name", str_destination);
                                            startActivity(intent);
                                        } else {
                                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No data Regarding this request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Reached when no JSON object was delivered; the dialog is
                                    // closed and the no-data message shown.
                                    dialog.dismiss();
                                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);


                    } else {
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_fare_enquiry, "No Internet Connection!");
                    }
                }


                break;
        }
    }

    /**
     * TO set data into adapter
     */
    private void setDataToAutoCompAdapter(JSONObject jsonObjectMain) {
        stringArrayList = new ArrayList<String>();
        try {
            // Station replies hold a "station" array whose entries become "fullname (code)", the
            // form the fare button parses for the code.
            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("station");
            for (int i = 0, size = jsonArrayStation.length(); i < size; i++) {
                JSONObject jsonObject = jsonArrayStation.getJSONObject(i);
                String station_label = jsonObject.getString("fullname") + " (" + jsonObject.getString("code") + ")";
                stringArrayList.add(station_label);
            }
            // Assigned only after the whole array parses; on a JSONException the adapter field
            // keeps its previous value.
            adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide Keyboard
     */
    private void hide_keyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed for its window token; with nothing focused, the keyboard is
        // left as it is.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(), 0);
        }
    }

    /**
     * To Call Progress Dialog
     */
    public void callProgressDialog() {
        // Indeterminate, and touches outside it do not dismiss it, so it stays up until the fare
        // callback dismisses it.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
