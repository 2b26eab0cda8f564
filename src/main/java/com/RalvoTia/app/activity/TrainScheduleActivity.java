/*
 * Lets the user pick a train and opens its schedule. Typing into the auto-complete field asks the
 * railway API for train-name suggestions when the text becomes exactly two characters long, and
 * shows each suggestion as "name (number)". Pressing the get-schedule button pulls the number back
 * out of the parentheses and requests that train's route. On a 200 response with a non-empty
 * route, it hands the whole JSON, the number and the name to TrainScheduleDeatilActivity. onCreate
 * must bind the views in inItUi before the analytics, ad, theme and listener setup, because all of
 * those use the bound fields.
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

/**
 * Acts as its own click listener for the clear icon and the schedule button, and onClick tells
 * them apart by view id.
 */
public class TrainScheduleActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView txt_screen_lable;
    Button btn_get_schedule;
    AutoCompleteTextView autoCompleteTextView_train_schedule;
    ImageView iv_clear_edt_train_name_no;
    /**
     * Holds the latest suggestion list, replaced by a fresh list on every successful suggestion
     * response rather than appended to.
     */
    ArrayList<String> stringArrayList;
    /**
     * Created in inItUi and shared by both the suggestion request and the route request.
     */
    AQuery aQuery;
    Context context;
    /**
     * Created by callProgressDialog just before the route request and dismissed in both branches
     * of that request's callback.
     */
    ProgressDialog dialog;
    CoordinatorLayout coordinateLayout_train_schedule;
    AdView adView;
    LinearLayout linear_bg_train_schedule;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs one VIEW_ITEM event with category Activity and this screen's name each time onCreate
     * runs.
     */
    private void googleAnalytics(){
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "TrainScheduleActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_schedule);
        // context must be set before inItUi, because the AQuery instance is built from it, as are
        // the dialogs, preferences and intents later.
        context = this;
        inItUi();

        googleAnalytics();
        addGoogleAddmob();
        setAppTheme();

        // Must come after inItUi, or the button and clear icon fields would still be null.
        setListners();
       // The toolbar's own title is blanked so that the separate label TextView shows the screen
       // name.
       toolbar.setTitle("");
        txt_screen_lable.setText("Train Schedule");
        setSupportActionBar(toolbar);

        // The back arrow starts a new MainActivity and finishes this screen.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        autoCompleteTextView_train_schedule.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires only when the length becomes exactly 2. Typing "ab" sends one request,
                // while "abc" and longer send none, and deleting back to two characters sends
                // another.
                if (charSequence.length() == 2) {

                    if (Utility.isInternetConnectionAvailable(context)) {

                        // The text is trimmed before it goes into the URL path, so leading and
                        // trailing spaces are not sent.
                        String str_suggestion_test = autoCompleteTextView_train_schedule.getText().toString().trim();
                        String url = "http://api.railwayapi.com/suggest_train/trains/" + str_suggestion_test + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";

                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain != null) {
                                        // A missing "total" key throws a JSONException, which the
                                        // catch only prints, so the previous adapter stays in
                                        // place.
                                        int total_no_train = jsonObjectMain.getInt("total");
                                        // When total is zero or less nothing changes, and the
                                        // earlier suggestions remain attached.
                                        if (total_no_train > 0) {
                                            stringArrayList = new ArrayList<String>();


                                            JSONArray jsonArrayStation = jsonObjectMain.getJSONArray("trains");
                                            int length = jsonArrayStation.length();

                                            for (int i = 0; i < length; i++) {
                                                JSONObject jsonObject = jsonArrayStation.getJSONObject(i);
                                                // The button handler later relies on this "name
                                                // (number)" format, e.g. "Foo Express (12345)", to
                                                // split the name from the number.
                                                String train_name = jsonObject.getString("name") + " (" + jsonObject.getString("number") + ")";
                                                stringArrayList.add(train_name);
                                            }

                                            // A new adapter is set on every successful response,
                                            // replacing the previous suggestions.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, stringArrayList);
                                            autoCompleteTextView_train_schedule.setAdapter(adapter);

                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // The request runs asynchronously: the callback fills the suggestions
                        // later and ignores a null result.
                        aQuery.ajax(url, JSONObject.class, cb);
                    } else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Internet Connection.");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void addGoogleAddmob(){
        // Registers the emulator as a test device, so ad requests made from an emulator get test
        // ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
    }

    private void setListners() {
        btn_get_schedule.setOnClickListener(this);
        iv_clear_edt_train_name_no.setOnClickListener(this);
    }
    private void setAppTheme(){
        // Reads the background name stored under "bg_img" in the package-named SharedPreferences,
        // falling back to "railway" when it is unset.
        String str_bg_img=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_train_schedule,str_bg_img);
    }

    /**
     * Binds every view field and also creates aQuery, so context must already be set when this
     * runs.
     */
    private void inItUi() {
        adView=(AdView)findViewById(R.id.adView);
        linear_bg_train_schedule=(LinearLayout)findViewById(R.id.linear_bg_train_schedule);
        txt_screen_lable=(TextView)findViewById(R.id.txt_screen_lable);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        coordinateLayout_train_schedule=(CoordinatorLayout)findViewById(R.id.coordinateLayout_train_schedule);
        iv_clear_edt_train_name_no=(ImageView)findViewById(R.id.iv_clear_edt_train_name_no);
        aQuery = new AQuery(context);
        autoCompleteTextView_train_schedule=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView_train_schedule);
        btn_get_schedule=(Button)findViewById(R.id.btn_get_schedule);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_clear_edt_train_name_no:
                autoCompleteTextView_train_schedule.setText("");
                break;
            case R.id.btn_get_schedule:
                hide_keyboard();
                if(Utility.isInternetConnectionAvailable(context)){
                    String str_train_name_no=autoCompleteTextView_train_schedule.getText().toString();
                    // Only the exact empty string is rejected; text made only of spaces passes on
                    // to the parsing below.
                    if(str_train_name_no.equals("")){
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "Select Train Name Or Number.");
                    }else{
                        callProgressDialog();
                        //For Getting Train No from String
                        String train_no=str_train_name_no.trim();
                        String train_name =null;
                        // Captures the text between a "(" and the next ")".
                        Pattern pattern=Pattern.compile("\\(([^)]+)\\)");
                        Matcher matcher=pattern.matcher(autoCompleteTextView_train_schedule.getText().toString());

                        // The loop keeps the last match, so "Foo (Bar) Express (12345)" yields
                        // train_no "12345". Text with no parentheses is kept as typed.
                        while (matcher.find()) {
                            train_no=matcher.group(1);
                        }
                        //For Getting Train Name from String
                        train_name=str_train_name_no.split("\\(")[0];
                        train_name=train_name.trim();
                        // These are copied into final locals so the anonymous callback can capture
                        // them.
                        final String finalTrain_no = train_no;
                        final String finalTrain_name = train_name;
                        // The route URL uses only the number; the name is passed on to the next
                        // screen.
                        String  url = "http://api.railwayapi.com/route/train/" + train_no + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                if (jsonObjectMain != null) {
                                    // For a non-null body the dialog is dismissed before parsing,
                                    // so a JSONException below still leaves it closed.
                                    dialog.dismiss();
                                    try {
                                        // response_code is compared as a string, and any code
                                        // other than "200" or "204" shows nothing.
                                        String str_response=jsonObjectMain.getString("response_code");
                                        if(str_response.equals("200")) {
                                            JSONArray jsonArrayRoute = jsonObjectMain.getJSONArray("route");
                                            if (jsonArrayRoute.length() > 0) {
                                                Intent intent = new Intent(context, TrainScheduleDeatilActivity.class);
                                                // The full route JSON travels as a string, and
                                                // which_activity tells the detail screen that its
                                                // back arrow should return here.
                                                intent.putExtra("train_route_data", jsonObjectMain.toString());
                                                intent.putExtra("train_no", finalTrain_no);
                                                intent.putExtra("train_name", finalTrain_name);
                                                intent.putExtra("which_activity", "train_schedule");
                                                startActivity(intent);
                                            }else{
                                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Train Found For This route.");
                                            }
                                        }else if(str_response.equals("204")){

                                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No data Regarding this request.");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A null result means the request or its JSON conversion gave
                                    // nothing, so the spinner is closed and a message is shown.
                                    dialog.dismiss();
                                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url, JSONObject.class, cb);

                    }
                    // This break sits inside the connected branch; the offline branch reaches the
                    // break under default instead.
                    break;



                }else{
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_schedule, "No Internet Connection!");

                }

            default:
                break;
        }
    }

    /**
     * Builds a new modal spinner on each call and stores it in dialog, replacing any earlier
     * reference. Touches outside the dialog do not cancel it.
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
     * Hides the soft keyboard using the window token of whichever view currently has focus.
     */
    private void hide_keyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
