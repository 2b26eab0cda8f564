/*
 * Lets the user choose a railway station and fetches the trains arriving there within four hours
 * from a web API, then hands the JSON to a detail screen. Typing in the autocomplete field can
 * send a suggestion request through AQuery, and its results replace the field's adapter with
 * "fullname (code)" strings. Pressing the search button takes the code from the last parenthesised
 * part of the field and shows a progress dialog. On a "200" response with a non-empty train list,
 * it starts LiveStationInfoDetailScreenActivity with the raw JSON text and that code. init must
 * run early, because the ad, theme, toolbar and listeners all use the views it binds.
 */
package com.RalvoTia.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStationInfoActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_clear_station_name;
    Button btn_get_live_station_info;
    TextView txt_screen_lable;
    Toolbar toolbar;
    Context context;
    AutoCompleteTextView autoCompleteTextView_station_name;
    /**
     * Both are replaced, not appended to, on every suggestion response, so the dropdown only ever
     * shows the latest result set.
     */
    ArrayList<String> stringArrayList;
    ArrayAdapter<String> adapter;
    /**
     * Created in init from context, so context must be assigned before init runs.
     */
    AQuery aQuery;
    CoordinatorLayout coordinateLayout_live_station_info;
    /**
     * Holds the spinner from callProgressDialog, and the search callback dismisses it, so it is
     * created before the request is sent.
     */
    ProgressDialog dialog;
    LinearLayout linear_live_info;
    AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;// Google Analytics

    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "LiveStationInfoActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_station_info);
        // Must precede init, because AQuery is built from this context there.
        context = this;
        init();
        // addGoogleAddmob and setAppTheme rely on adView and linear_live_info, which init has just
        // bound.
        addGoogleAddmob();
        setAppTheme();


//        Toolbar
        toolbar.setTitle("");
        txt_screen_lable.setText("Live Station Info.");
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

        // Routes taps on the clear icon and the search button to this activity's onClick.
        setListeners();
        googleAnalytics();

//        Auto complete
        autoCompleteTextView_station_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fetch station suggestions when the text becomes two characters long
                if (s.length() == 2) {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        // The trimmed text becomes a path segment of the suggestion URL. For
                        // example, "ND" yields .../suggest_station/name/ND/apikey/<key>/.
                        String str_suggestion_test = autoCompleteTextView_station_name.getText().toString().trim();
                        String url = "http://api.railwayapi.com/suggest_station/name/" + Uri.encode(str_suggestion_test) + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain != null) {
                                        int total = jsonObjectMain.getInt("total");
                                        if (total > 0) {
                                            setDataToAutoCompAdapter(jsonObjectMain);
                                            // The adapter is set again here because
                                            // setDataToAutoCompAdapter builds a new instance each
                                            // time.
                                            autoCompleteTextView_station_name.setAdapter(adapter);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        // Without a connection the keyboard is hidden before the snackbar is
                        // shown.
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "No Internet Connection!");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void addGoogleAddmob() {

        // addTestDevice(DEVICE_ID_EMULATOR) marks requests from the emulator as test requests;
        // other devices get ordinary ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Turns each station entry into a label like "NEW DELHI (NDLS)". The parenthesised code is
     * what onClick's pattern later extracts for the arrivals request. A JSONException midway
     * leaves adapter at its previous value, because it is only reassigned after the loop
     * completes.
     */
    private void setDataToAutoCompAdapter(JSONObject jsonObjectMain) {
        stringArrayList = new ArrayList<>();
        try {
            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("station");
            int length = jsonArrayStation.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArrayStation.getJSONObject(i);
                String str_station_name = jsonObject.getString("fullname");
                String str_station_code = jsonObject.getString("code");
                String station_label = str_station_name + " (" + str_station_code + ")";
                stringArrayList.add(station_label);
            }
            // select_dialog_item is a platform row layout with a single text view, used for each
            // dropdown entry.
            adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, stringArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAppTheme() {
        // Reads "bg_img" from the package-named private preferences and falls back to "railway"
        // when nothing has been saved.
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("bg_img", "railway");
        Utility.setAppTheme(linear_live_info, str_bg_img);
    }

    private void setListeners() {
        iv_clear_station_name.setOnClickListener(this);
        btn_get_live_station_info.setOnClickListener(this);
    }

    private void init() {
        adView = (AdView) findViewById(R.id.adView);
        linear_live_info = (LinearLayout) findViewById(R.id.linear_live_info);
        aQuery = new AQuery(context);
        autoCompleteTextView_station_name = (AutoCompleteTextView) findViewById(R.id.autoComp_station_name);
        iv_clear_station_name = (ImageView) findViewById(R.id.iv_clear_station_name);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinateLayout_live_station_info = (CoordinatorLayout) findViewById(R.id.coordinateLayout_live_station_info);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        btn_get_live_station_info = (Button) findViewById(R.id.btn_get_live_station_info);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_clear_station_name:
                // Clearing leaves the text empty, not two characters long, so no suggestion
                // request is sent.
                autoCompleteTextView_station_name.getText().clear();
                break;

            case R.id.btn_get_live_station_info:

                hide_keyboard();
                String str_station_name = autoCompleteTextView_station_name.getText().toString();

                if (str_station_name.equals("")) {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "Enter station name.");
                } else {
                    if (Utility.isInternetConnectionAvailable(context)) {
                        callProgressDialog();

                        // Use the station code inside the last pair of parentheses, if any
                        Pattern MY_PATTERN = Pattern.compile("\\(([^)]+)\\)");
                        Matcher mat = MY_PATTERN.matcher(autoCompleteTextView_station_name.getText().toString());
                        while (mat.find()) {
                            str_station_name = mat.group(1);
                        }

                        // The four-hour window is fixed in the URL and matches the wording of the
                        // empty-result message below.
                        String url = "http://api.railwayapi.com/arrivals/station/" + Uri.encode(str_station_name) + "/hours/4/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        // Copied into a local that is never reassigned so the anonymous callback
                        // can read it.
                        String finalStr_station_name = str_station_name;
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {

                                // The dialog is dismissed on both the null and non-null paths, so
                                // the spinner always closes once a callback arrives.
                                if (jsonObjectMain != null) {
                                    dialog.dismiss();
                                    try {
                                        // getString also converts a numeric JSON value to its
                                        // text, so both "200" and 200 in the response pass this
                                        // check.
                                        if (jsonObjectMain.getString("response_code").equals("200")) {
                                            JSONArray jsonArray = jsonObjectMain.getJSONArray("train");
                                            if (jsonArray.length() > 0) {
                                                Intent i = new Intent(context, LiveStationInfoDetailScreenActivity.class);
                                                // The whole response travels as a string and is
                                                // parsed again by the detail screen under the same
                                                // key. The second extra carries the extracted code,
                                                // not the full label.
                                                i.putExtra("jsonObj_live_info", jsonObjectMain.toString());
                                                i.putExtra("station_name", finalStr_station_name);
                                                startActivity(i);
                                            } else {
                                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "No train on this station for 4 hrs.");
                                            }
                                        } else {
                                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "No Data Regarding This request.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "No Data Regarding This request.");
                                    }
                                } else {
                                    dialog.dismiss();
                                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_live_station_info, "No Internet Connection!");
                    }
                }
                break;
        }
    }

    public void callProgressDialog() {
        // A new dialog is built on every search, and the field then points to the newest one.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        // Touches outside the spinner do not close it; the back key still can, because
        // setCancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hide_keyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is closed through the token of the focused view's window.
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
