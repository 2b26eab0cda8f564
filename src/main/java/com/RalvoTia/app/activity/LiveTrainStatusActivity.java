/*
 * Lets the user pick a train by name or number and fetch its route for the live-status screen.
 * onCreate binds the views, loads the banner ad, applies the saved background, wires the click
 * listeners and logs a screen view. It then sets up the toolbar and a text watcher on the
 * autocomplete field. When the field holds exactly two characters, the watcher asks the railway
 * API for matching trains and fills the dropdown with "name (number)" entries. The Get Status
 * button splits that format back into name and number, requests the train's route and hands the
 * JSON to TrainScheduleDeatilActivity.
 */
package com.RalvoTia.app.activity;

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

public class LiveTrainStatusActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    Button btn_get_status;
    AQuery aQuery;
    ImageView iv_clear_edt_train_name_no;
    TextView txt_screen_lable;
    Toolbar toolbar;
    AdView adView;
    LinearLayout linear_live_status;
    /**
     * Replaced with a fresh list on each successful suggestion response; its entries use the
     * name-then-number-in-parentheses format that onClick parses back apart.
     */
    ArrayList<String> stringArrayList;
    AutoCompleteTextView autoCompleteTextView_train_live_status;
    CoordinatorLayout coordinateLayout_train_live_status;
    /**
     * Set by callProgressDialog just before the route request and dismissed from that request's
     * callback, which is why it is a field and not a local.
     */
    ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Logs a view_item event with category Activity and this class name, so each creation of the
     * screen counts as one view.
     */
    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"LiveTrainStatusActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_train_status);

        context = LiveTrainStatusActivity.this;
        // Must run first: the ad, theme and listener steps and the toolbar code below all read the
        // view fields and the AQuery instance this assigns.
        inItUi();
        addGoogleAddmob();
        setAppTheme();
        setListners();
        googleAnalytics();

        // setting toolbar as action bar
        toolbar.setTitle("");
        txt_screen_lable.setText("Live Train Status");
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

        //Fetches train suggestions once two characters have been typed
        autoCompleteTextView_train_live_status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires only when the length is exactly two: typing "12" sends one request, typing
                // on to "123" sends none, and deleting back down to two characters sends another.
                if (charSequence.length() == 2){
                    if (Utility.isInternetConnectionAvailable(context)){
                        // Trimmed before going into the request path, so "1 " is sent as "1".
                        String str_suggestion_test = autoCompleteTextView_train_live_status.getText().toString().trim();
                        String url = "https://api.railwayapi.com/suggest_train/trains/"+str_suggestion_test+"/apikey/"+
                                getResources().getString(R.string.railway_api_key)+"/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    // A null object (failed request or unparseable body) or a
                                    // total of zero leaves the previous adapter attached, so the
                                    // old suggestions stay in the dropdown.
                                    if ( jsonObjectMain != null && jsonObjectMain.getInt("total") > 0) {
                                        stringArrayList = new ArrayList<String>();
                                        int i = 0;

                                        JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("trains");
                                        int length = jsonArrayStation.length();
                                        for (i = 0; i < length; i++) {
                                            JSONObject jsonObject = jsonArrayStation.getJSONObject(i);
                                            // For name "X Express" and number "12345" the entry
                                            // becomes "X Express (12345)"; the Get Status handler
                                            // depends on this exact shape.
                                            String train_name = jsonObject.getString("name") + " (" + jsonObject.getString("number") + ")";
                                            stringArrayList.add(train_name);
                                        }
                                        // Creating the ArrayAdapter
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
                                        // Setting a new adapter replaces the whole dropdown with
                                        // this response's results.
                                        autoCompleteTextView_train_live_status.setAdapter(adapter);
                                    }

                                } catch (JSONException e) {
                                    // A missing name or number key aborts the loop here, so no
                                    // adapter is set for that response and the earlier suggestions
                                    // remain.
                                    e.printStackTrace();
                                }

                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);

                    }else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No Internet Connection.");
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //Applies the background image stored in shared preferences
    private void setAppTheme() {
        // Reads bg_img from the preferences file named after the package, falling back to
        // "railway" when it has never been set.
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).
                getString("bg_img", "railway");
        Utility.setAppTheme(linear_live_status, str_bg_img);
    }


    private void setListners() {
        btn_get_status.setOnClickListener(this);
        iv_clear_edt_train_name_no.setOnClickListener(this);

    }

    //Method for initializing the UI
    private void inItUi() {
        adView = (AdView)findViewById(R.id.adView);
        linear_live_status = (LinearLayout)findViewById(R.id.linear_live_status);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinateLayout_train_live_status = (CoordinatorLayout)findViewById(R.id.coordinateLayout_train_live_status);
        iv_clear_edt_train_name_no = (ImageView)findViewById(R.id.iv_clear_edt_train_name_no);
        aQuery = new AQuery(context);
        autoCompleteTextView_train_live_status = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView_train_live_status);
        btn_get_status = (Button) findViewById(R.id.btn_get_status);
    }

    /**
     * Marks the emulator as a test device, so ads loaded there are AdMob test ads.
     */
    private void addGoogleAddmob(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_edt_train_name_no:
                // Only the text is cleared; the last suggestion adapter stays attached to the
                // field.
                autoCompleteTextView_train_live_status.getText().clear();
                break;
            case R.id.btn_get_status:
                hide_keyboard();
                if (Utility.isInternetConnectionAvailable(context)) {
                    String str_train_name_no = autoCompleteTextView_train_live_status.getText().toString();
                    // Only an exactly empty string is rejected; text made of spaces passes and
                    // goes on to the request.
                    if (str_train_name_no.equals("")) {
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "Select Train Name Or Number.");
                    } else {
                        // The dialog stays up until the route callback dismisses it, and touching
                        // outside it does not close it.
                        callProgressDialog();
                        String train_no = str_train_name_no.trim();
                        String train_name = null;

                        // The train number is the last text in parentheses
                        String regex = "\\(([^)]+)\\)";
                        Matcher matcher = Pattern.compile(regex).matcher(autoCompleteTextView_train_live_status.getText().toString());
                        // Each match overwrites train_no, so the last parenthesized group wins: "A
                        // (B) Exp (12345)" yields "12345". With no parentheses at all, train_no
                        // keeps the typed text.
                        while(matcher.find()) {
                            train_no = matcher.group(1);
                        }
                        // The name is everything before the first "(", trimmed: "X Express
                        // (12345)" gives "X Express". Text with no parenthesis is kept whole.
                        train_name = str_train_name_no.split("\\(")[0].trim();

                        String url = "https://api.railwayapi.com/route/train/" + train_no + "/apikey/"+
                                getResources().getString(R.string.railway_api_key)+"/";
                        // Copied into new locals because the anonymous callback can only capture
                        // effectively final variables, and train_no and train_name are both
                        // reassigned above.
                        final String finalTrain_no = train_no;
                        String finalTrain_name = train_name;
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                // The dialog is dismissed on both branches before any parsing, so
                                // a JSONException later still leaves the spinner closed.
                                if ( jsonObjectMain != null) {
                                    dialog.dismiss();
                                    try {
                                        // response_code is compared as a string. A 200 with a
                                        // non-empty route opens the detail screen, a 200 with an
                                        // empty route or a 204 shows a snackbar, and any other
                                        // code shows nothing.
                                        if (jsonObjectMain.getString("response_code").equals("200")) {
                                            if (jsonObjectMain.getJSONArray("route").length() > 0) {
                                                Intent intent = new Intent(context, TrainScheduleDeatilActivity.class);
                                                intent.putExtra("train_route_data", jsonObjectMain.toString());
                                                intent.putExtra("train_no", finalTrain_no);
                                                intent.putExtra("train_name", finalTrain_name);
                                                intent.putExtra("which_activity", "live_train");
                                                startActivity(intent);
                                            } else {
                                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No Train Found For This route.");
                                            }
                                        } else if (jsonObjectMain.getString("response_code").equals("204")) {
                                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No data Regarding this request.");
                                        }


                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                } else {
                                    dialog.dismiss();
                                    // A null object covers both a failed request and a body that
                                    // is not JSON; this case uses an alert dialog instead of a
                                    // snackbar.
                                    Utility.alertdiolog(context, "No Data Regarding This request.", "ok");
                                }
                                }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);
                    }

                } else {
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_live_status, "No Internet Connection.");
                }
                break;
            default:
                break;
        }
    }
    //Method for calling progressbar
    public void callProgressDialog() {
        // A new dialog is built for each request and stored in the shared field, replacing the
        // reference to any earlier one.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
    private void hide_keyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of whichever view currently has focus;
        // flag 0 asks for no special hide behaviour.
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
