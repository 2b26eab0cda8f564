/*
 * Looks up a PNR's booking status and keeps a local list of the PNRs already looked up. onCreate
 * binds the views, opens the Sqlite helper, loads the ad and background, sets up the toolbar,
 * wires the listeners and then shows any rows saved in the check_pnr_status table. Both the Get
 * Status button and a tap on a saved row go through serverCallForPNRStatus. That method requests
 * the PNR from the railway API and, on response code 200, opens PnrStatusDetailsActivity with the
 * raw JSON. Only a lookup started from the button inserts a new row.
 */
package com.RalvoTia.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.PNRStatusAlaramAdapter;
import com.RalvoTia.app.model.PNRStatusAlarmGetterSetter;
import com.RalvoTia.app.utility.Sqlite;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PnrStatusActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    Context context;
    EditText edt_pnr_no;
    AQuery aQuery;
    Button btn_get_status;
    ImageView iv_clear_pnr_status;
    Toolbar toolbar;
    TextView txt_alaram_heading, txt_screen_lable;
    ListView listView;
    AdView adView;
    LinearLayout linear_pnr_status;
    ProgressDialog dialog;
    /**
     * Rows loaded by checkListValue; the adapter is built from this same list, so onItemClick can
     * index it by the tapped position.
     */
    ArrayList<PNRStatusAlarmGetterSetter> data;
    Sqlite sqlite;
    CoordinatorLayout coordinateLayout_pnr_status;

    private FirebaseAnalytics mFirebaseAnalytics;
    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"PnrStatusActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);
        context = PnrStatusActivity.this;
        // Must come before setListeners and checkListValue, which use the list, button and heading
        // views it assigns.
        init();
        // Created before checkListValue, which queries through it at the end of onCreate.
        sqlite = new Sqlite(context);
        addGoogleAddmob();
        setAppTheme();

        // setting toolbar as action bar
        toolbar.setTitle("");
        txt_screen_lable.setText("Check PNR Status");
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
        setListeners();
        // Runs only during onCreate, so rows inserted by later lookups appear in the list only
        // when the screen is created again.
        checkListValue();
        googleAnalytics();

    }

    private void checkListValue() {
        String fetch_query = "SELECT * FROM check_pnr_status";
        data = sqlite.fetchPNRStatusAlarmData(fetch_query);
        // With no saved rows the heading and list keep whatever visibility the layout gives them.
        if ( data.size() > 0 ){
            txt_alaram_heading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new PNRStatusAlaramAdapter(context, data));
        }
    }

    private void addGoogleAddmob(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    //Applies the background image stored in shared preferences
    private void setAppTheme() {
        String str_bg_img = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).
                getString("bg_img", "railway");
        Utility.setAppTheme(linear_pnr_status, str_bg_img);
    }

    private void init() {
        listView = (ListView) findViewById(R.id.lv_pnr_status_alarm);
        txt_alaram_heading = (TextView)findViewById(R.id.txt_alaram_heading);
        adView = (AdView)findViewById(R.id.adView);
        linear_pnr_status = (LinearLayout)findViewById(R.id.linear_pnr_status);
        coordinateLayout_pnr_status = (CoordinatorLayout)findViewById(R.id.coordinateLayout_pnr_status);
        iv_clear_pnr_status = (ImageView)findViewById(R.id.iv_clear_pnr_status);
        txt_screen_lable = (TextView)findViewById(R.id.txt_screen_lable);
        edt_pnr_no = (EditText)findViewById(R.id.edt_pnr_no);
        btn_get_status = (Button)findViewById(R.id.btn_get_status);
        aQuery = new AQuery(context);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
    }
    private void setListeners(){
        iv_clear_pnr_status.setOnClickListener(this);
        btn_get_status.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_get_status:
                hide_keyboard();
                // Only an exactly empty field is rejected; the text goes into the request
                // untrimmed, while the detail screen later receives a trimmed copy.
                if (edt_pnr_no.getText().toString().equals("")){
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "Enter PNR status.");
                }else {
                    // check_from 0 marks a new lookup, so a successful response is saved as a row.
                    serverCallForPNRStatus(edt_pnr_no.getText().toString(), 0);
                }
                break;
            case R.id.iv_clear_pnr_status:
                edt_pnr_no.getText().clear();
                break;
            default:
                break;
        }

    }

    // check_from is 0 for a new lookup (saved to the list) and 1 for a saved entry
    private void serverCallForPNRStatus(String pnr_no, final int check_from) {
        if (Utility.isInternetConnectionAvailable(context)){
            callProgressDialog();
            String url = "https://api.railwayapi.com/pnr_status/pnr/"+ pnr_no +"/apikey/"+
                    getResources().getString(R.string.railway_api_key)+"/";

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                    if ( jsonObjectMain != null) {
                        // Dismissed before parsing on both branches, so a JSONException below
                        // still leaves the spinner closed.
                        dialog.dismiss();
                        try {
                            if (jsonObjectMain.getString("response_code").equals("200")) {
                                // Only the first passenger's current_status is kept for the saved
                                // row. An empty passengers array throws JSONException, which is
                                // caught below, so no row is saved, no screen opens and a snackbar
                                // says so.
                                String str_current_status = jsonObjectMain.getJSONArray("passengers").getJSONObject(0)
                                        .getString("current_status");

                                String str_doj = jsonObjectMain.getString("doj");
                                // A lookup from a saved row (check_from 1) already has its row, so
                                // nothing is inserted and the table gets no duplicate.
                                if (check_from == 0 ) {
                                    // The PNR stored here is read back from the edit field rather
                                    // than from pnr_no.
                                    sqlite.insertPNRStatusAlarmData("N",
                                            jsonObjectMain.getString("train_name"), str_doj,
                                            edt_pnr_no.getText().toString(), str_current_status);
                                }
                                Intent i = new Intent(PnrStatusActivity.this, PnrStatusDetailsActivity.class);
                                i.putExtra("jsonObj_pnr_status", jsonObjectMain.toString());
                                i.putExtra("pnr_number", pnr_no.trim());
                                startActivity(i);

                            }else {
                                // Every response code other than 200 ends here with the same
                                // snackbar.
                                Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "The IndianRail server is not responding.");
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "No Data Regarding This request.");

                        }

                    }else {
                        // A null object covers both a failed request and a body that could not be
                        // parsed as JSON.
                        dialog.dismiss();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "No Data Regarding This request.");
                    }
                }
            };
            aQuery.ajax(url, JSONObject.class, cb);
        }
        else {
            Utility.showSnackBarForCoordinateLayout(coordinateLayout_pnr_status, "No Internet Connection!");
        }
    }

    //Method for calling progressbar
    public void callProgressDialog() {
        // A new dialog is built for each request and stored in the shared field so the callback
        // can dismiss it; touching outside does not close it.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void hide_keyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.lv_pnr_status_alarm:
                // Re-queries the tapped row's PNR with check_from 1, so the lookup does not add a
                // second copy of that row.
                serverCallForPNRStatus(data.get(position).getPnr_status_no(), 1);
                break;
            default:
                break;
        }
    }
}
