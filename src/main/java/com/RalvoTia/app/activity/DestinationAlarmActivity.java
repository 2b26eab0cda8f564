/*
 * Lets the user choose a destination station and a trigger distance, looks up that station's
 * coordinates over the network, stores them in the local SQLite table dest_places and lists every
 * stored row. onCreate binds views in init before anything uses them, then loads the ad, sets up
 * the toolbar, applies the saved background, shows any stored rows and only then attaches
 * listeners. When the text reaches two characters, station suggestions are fetched into the
 * auto-complete adapter. The add button turns the entered text into a station code, fetches code
 * lookup results and inserts a row for each result whose code matches. The location service starts
 * once a location permission is granted, either when the button is clicked or later in
 * onRequestPermissionsResult.
 */
package com.RalvoTia.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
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
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.adapter.DestinationAlarmAdapter;
import com.RalvoTia.app.model.DestPlacesApiGetterSetter;
import com.RalvoTia.app.utility.AppLocationService;
import com.RalvoTia.app.utility.Sqlite;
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
 * Serves as its own seek bar and click listener, so onClick dispatches by view id. Its fields hold
 * the views bound in init, the database helper, the request helper and the most recent suggestion
 * adapter.
 */
public class DestinationAlarmActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    Context context;
    AdView adView;
    AutoCompleteTextView edt_station_name;
    SeekBar seekbar_distance_display;
    ListView lv_dest_places_alarm;
    Button btn_add_alarm;
    TextView txt_seekbar_progress,txt_alaram_heading;
    ImageView img_clearTrainNo,img_clear_staion_name;
    Sqlite sqlite;
    AQuery aQuery;
    /**
     * Created only by callProgressDialog; the add-alarm callback checks it for null before
     * dismissing because it may never have been created.
     */
    ProgressDialog dialog;
    /**
     * Replaced on every suggestion response by setDataToAutoCompAdapter, together with adapter
     * below.
     */
    ArrayList<String> stringArrayList;
    LinearLayout linear_bg_destination_alaram;
    ArrayList<DestPlacesApiGetterSetter> destPlacesList;
    ArrayAdapter<String> adapter;
    CoordinatorLayout coordinateLayout_dest_alarm;
    Toolbar toolbar;
    TextView txt_screen_lable;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs one VIEW_ITEM event, with category Activity and this screen's name, on each onCreate.
     */
    private void googleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle param=new Bundle();
        param.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Activity");
        param.putString(FirebaseAnalytics.Param.ITEM_NAME,"DestinationAlarmActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,param);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_alarm);
        // Must be set before Sqlite and init, because AQuery in init and every later helper call
        // receive this context.
        context=this;
        sqlite=new Sqlite(context);
        // Has to run before addGoogleAddmob and the toolbar calls, which dereference fields that
        // init assigns.
        init();
        addGoogleAddmob();
        toolbar.setTitle("");
        txt_screen_lable.setText("Destination Alarm");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and then finishes this activity, so it does not remain under
                // MainActivity.
                Intent i=new Intent(DestinationAlarmActivity.this.context, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        // setAppTheme needs the background layout bound by init. checkListValue runs before
        // setListeners, so stored rows are visible before any input is handled.
        setAppTheme();
        checkListValue();
        setListeners();
        googleAnalytics();
    }

    private void setAppTheme() {
        // Reads bg_img from the private preferences named after the package and falls back to
        // "railway" when nothing has been stored.
        SharedPreferences sp=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        String str_bg_img=sp.getString("bg_img","railway");
        Utility.setAppTheme(linear_bg_destination_alaram,str_bg_img);
    }

    /**
     * If the table is empty, the heading and list keep their layout visibility; the list becomes
     * visible only later, in onClick.
     */
    private void checkListValue() {
        ArrayList<DestPlacesApiGetterSetter> arry;
        String fetch_query="SELECT * FROM dest_places";
        arry=sqlite.fetchDestData(fetch_query);
        if (arry.size()>0){
            txt_alaram_heading.setVisibility(View.VISIBLE);
            lv_dest_places_alarm.setVisibility(View.VISIBLE);
            lv_dest_places_alarm.setAdapter(new DestinationAlarmAdapter(context,arry));
        }
    }

    private void init() {
        adView= (AdView) findViewById(R.id.adView);
        txt_alaram_heading= (TextView) findViewById(R.id.txt_alaram_heading);
        linear_bg_destination_alaram= (LinearLayout) findViewById(R.id.linear_bg_destination_alaram);
        destPlacesList=new ArrayList<>();
        edt_station_name= (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_destionation_alaram_station_name);
        seekbar_distance_display= (SeekBar) findViewById(R.id.seekbar_distance_display);
        btn_add_alarm= (Button) findViewById(R.id.btn_add_alarm);
        txt_seekbar_progress= (TextView) findViewById(R.id.txt_seekbar_progress);
        aQuery=new AQuery(context);
        lv_dest_places_alarm= (ListView) findViewById(R.id.lv_dest_places_alarm);
        img_clearTrainNo= (ImageView) findViewById(R.id.img_clearTrainNo);
        img_clear_staion_name= (ImageView) findViewById(R.id.img_clear_staion_name);
        coordinateLayout_dest_alarm= (CoordinatorLayout) findViewById(R.id.coordinateLayout_destination_alaram);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable= (TextView) findViewById(R.id.txt_screen_lable);
    }

    private void setListeners() {
        seekbar_distance_display.setOnSeekBarChangeListener(this);
        btn_add_alarm.setOnClickListener(this);
        img_clear_staion_name.setOnClickListener(this);
        //call autocomplete web service
        edt_station_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires when the text becomes two characters long, typed or pasted.
                if(s.length()==2){
                    // A request is sent each time the length becomes exactly two, including after
                    // deleting back to two, so suggestions always come from a two-character
                    // prefix.
                    if (Utility.isInternetConnectionAvailable(context)){
                        final String str_suggestion_test=edt_station_name.getText().toString().trim();
                        // The trimmed prefix is encoded as a path segment, so spaces or slashes in
                        // it cannot change the path structure.
                        String url="http://api.railwayapi.com/suggest_station/name/"+Uri.encode(str_suggestion_test)+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/" ;
                        AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){
                            // A null response and a total of zero both leave the field's current
                            // adapter unchanged.
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                try {
                                    if (jsonObjectMain!=null){
                                        if (jsonObjectMain.getInt("total")>0){
                                            setDataToAutoCompAdapter(jsonObjectMain);
                                            edt_station_name.setAdapter(adapter);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        aQuery.ajax(url,JSONObject.class,cb);
                    }else {
                        hide_keyboard();
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm,"No Internet Connection!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Builds labels of the form fullname, space, then the code in parentheses, for example "X
     * (ABC)". onClick later takes the text inside the parentheses as the station code. If an entry
     * lacks a key, the JSONException ends the loop before adapter is reassigned, so the caller
     * attaches the previous adapter, or null if none was built.
     */
    private void setDataToAutoCompAdapter(JSONObject jsonObjectMain) {
        stringArrayList=new ArrayList<>();
        try {
            JSONArray jsonArrayStation=jsonObjectMain.getJSONArray("station");
            for (int i=0,l=jsonArrayStation.length();i<l;i++){
                JSONObject jsonObject=jsonArrayStation.getJSONObject(i);
                String station_label=jsonObject.getString("fullname")+" ("+jsonObject.getString("code")+")";
                stringArrayList.add(station_label);
            }
            // select_dialog_item is a stock platform layout, used here to render each label in the
            // drop-down.
            adapter=new ArrayAdapter<String>(context,android.R.layout.select_dialog_item,stringArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the label while the thumb moves. setText positions it before the new digits are
     * written, so the position is computed from the label's previous width.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txt_seekbar_progress.setVisibility(View.VISIBLE);
        setText();
        String distance=String.valueOf(progress);
        txt_seekbar_progress.setText(distance);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The label is hidden but keeps its text, and onClick reads that text as the alarm
        // distance.
        txt_seekbar_progress.setVisibility(View.INVISIBLE);
    }
    // positions the progress label centered above the seekbar thumb
    private void setText() {
        int progress = seekbar_distance_display.getProgress();
        float max = seekbar_distance_display.getMax();
        int offset = seekbar_distance_display.getThumbOffset();
        // max is a float, so this division keeps the fraction. For progress 30, max 100, width
        // 500, thumb offset 20 and label width 40: ratio 0.3, track 460, half label 20, x =
        // 460*0.3 + 20 - 20 = 138.
        float seek_bar = progress / max;
        int screen_unit = seekbar_distance_display.getWidth() - (2 * offset);
        int txtcal_unit = txt_seekbar_progress.getWidth() / 2;
        int partUnit = (int) (screen_unit * seek_bar + offset - txtcal_unit);
        txt_seekbar_progress.setX(partUnit);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_clear_staion_name:
                edt_station_name.getText().clear();
                break;
            case R.id.btn_add_alarm:
                hide_keyboard();
                int alarm_dist;
                String str_dest_station=edt_station_name.getText().toString();
                // The label stays empty until the bar first changes, so the bar's own progress is
                // used then. After that the label holds the last progress as plain digits, which
                // parseInt accepts.
                if (txt_seekbar_progress.getText().toString().isEmpty()){
                    alarm_dist=seekbar_distance_display.getProgress();
                }else {
                    alarm_dist=Integer.parseInt(txt_seekbar_progress.getText().toString());
                }
                // An empty field shows a snackbar and stops. Text made only of spaces passes this
                // check and is then trimmed to an empty code.
                if (str_dest_station==null || str_dest_station.isEmpty()){
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm,"Enter Destination!");
                }else {
                    LocationManager locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // Needs both a connection and the GPS provider. If either is missing, one
                    // combined message is shown and no request is sent.
                    if (!Utility.isInternetConnectionAvailable(context) || !gps_enabled){
                        Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm, "Enable Internet And GPS!");
                    }else {
                        // The service starts only if fine or coarse location is already granted.
                        // Otherwise a request is made, and the lookup below continues whichever
                        // branch was taken.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestLocationPermission();
                        }else {
                            startService(new Intent(context, AppLocationService.class));
                        }
                        // Made visible before the response arrives, so for a moment it can show
                        // the previous adapter or none.
                        lv_dest_places_alarm.setVisibility(View.VISIBLE);
                        // station code is the text inside the last parentheses, e.g. "Name (CODE)",
                        // or the typed text when it has none
                        String regex = "\\(([^)]+)\\)";
                        Matcher matcher = Pattern.compile(regex).matcher(str_dest_station);
                        String str_destination_place_code = str_dest_station.trim();
                        // Each find overwrites the code, so after the loop it holds group 1 of the
                        // final match; "A (B) (CODE)" yields CODE.
                        while (matcher.find()){
                            str_destination_place_code=matcher.group(1);
                        }
                        String url="http://api.railwayapi.com/code_to_name/code/"+Uri.encode(str_destination_place_code)+"/apikey/"+getResources().getString(R.string.railway_api_key)+"/";
                        // Copied into final locals so the anonymous callback can capture them.
                        final String finalStr_destination_place_code = str_destination_place_code;
                        final int alarmDistance = alarm_dist;
                        AjaxCallback<JSONObject> cb=new AjaxCallback<JSONObject>(){
                            @Override
                            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                                // A non-null response is scanned for entries whose code equals the
                                // searched code exactly, case included. Each match inserts one row
                                // with the entered text, the distance and the lat and lng strings,
                                // so two matching entries insert two rows. No match inserts
                                // nothing and shows no message.
                                if (jsonObjectMain!=null){
                                    try {
                                        JSONArray jsonArray=jsonObjectMain.getJSONArray("stations");
                                        int i=0;
                                        while (i<jsonArray.length()){
                                            JSONObject jsonObj=jsonArray.getJSONObject(i);
                                            String code=jsonObj.getString("code");
                                            if (code.equals(finalStr_destination_place_code)){
                                                String lat=jsonObj.getString("lat");
                                                String lon=jsonObj.getString("lng");
                                                sqlite.insertDestData(str_dest_station,alarmDistance,lat,lon);
                                                // fetch and show
                                                ArrayList<DestPlacesApiGetterSetter> arry;
                                                // The whole table is read again after each insert,
                                                // so the list is rebuilt from stored data rather
                                                // than appended to in memory.
                                                String fetch_query="SELECT * FROM dest_places";
                                                arry=sqlite.fetchDestData(fetch_query);
                                                lv_dest_places_alarm.setAdapter(new DestinationAlarmAdapter(DestinationAlarmActivity.this.context,arry));
                                            }
                                          i++;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    // The null check is needed because the dialog exists only if
                                    // callProgressDialog ran first.
                                    if (DestinationAlarmActivity.this.dialog != null) {
                                        DestinationAlarmActivity.this.dialog.dismiss();
                                    }
                                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_dest_alarm,"No Data Regarding This request.");
                                }
                            }
                        };
                        aQuery.ajax(url,JSONObject.class,cb);
                    }
                }
                break;
            default:
                break;
        }
    }
    private void addGoogleAddmob() {
        // Registers the emulator as a test device, so ads requested on an emulator are test ads.
        AdRequest adRequest=new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
    }
    /**
     * 139 is the request code passed to the platform. Below API 23 nothing is requested, because
     * permissions are granted at install time on those versions.
     */
    private void requestLocationPermission() {
        String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS_LOCATION, 139);
        }
    }
    /**
     * Acts only when some view has focus, since the window token comes from that view.
     */
    private void hide_keyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Shows an indeterminate spinner that touches outside it cannot dismiss. It is stored in
     * dialog so the add-alarm callback can close it.
     */
    public void callProgressDialog(){
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading..");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of fine or of coarse location starts the service; the request code is ignored.
        if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            startService(new Intent(context, AppLocationService.class));
        }
    }
}
