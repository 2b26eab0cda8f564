/*
 * Lists trains from a JSON array. Each row shows the train name and number, the source departure
 * and destination arrival times with station codes, the travel time, the running days and
 * availability for four classes. Each row's overflow icon opens a popup menu. One item opens the
 * schedule screen with the whole response; the class items show a progress dialog, request seat
 * availability over the network, then open the seat screen on a "200" reply or show a snackbar
 * otherwise. The train number and the station name and code fields are shared by all rows: getView
 * overwrites them, the menu listener reloads them for the clicked row, and serverCallForClasses
 * copies them before its asynchronous reply.
 */
package com.RalvoTia.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.activity.SeatAvailibilityDetailsActivity;
import com.RalvoTia.app.activity.TrainScheduleDeatilActivity;
import com.RalvoTia.app.utility.Utility;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainRoutesDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * One JSON object per train; its length is the row count.
     */
    JSONArray jsonArray;
    /**
     * Full response the train array came from, passed on as a string to both follow-up screens.
     */
    JSONObject jsonObject;
    LayoutInflater layoutInflater;
    /**
     * Replaced with a new instance on every menu selection, before any request is sent.
     */
    AQuery aQuery;
    /**
     * Holds the most recently shown progress dialog only.
     */
    ProgressDialog dialog;
    /**
     * Journey date, inserted as given into every seat-check URL.
     */
    String date;
    /**
     * Passed unchanged as the "source_destination" extra to both follow-up screens.
     */
    String str_station_name;
    CoordinatorLayout coordinateLayout_train_routes_detail;
    /**
     * Start null and are set first by getView; a request URL is built from whatever they hold when
     * the menu item is handled.
     */
    String train_no=null, str_source_place_code=null, str_destination_place_code=null,
            str_source_name=null, str_destination_name=null;

    public TrainRoutesDetailAdapter(Context context, JSONArray jsonArray, JSONObject jsonObject, String date, String str_station_name, CoordinatorLayout coordinateLayout_train_routes) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.jsonObject = jsonObject;
        this.date = date;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.str_station_name = str_station_name;
        this.coordinateLayout_train_routes_detail = coordinateLayout_train_routes;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled view keeps the previous row's text and colors. If a JSON lookup below throws,
        // the views not yet reached keep those old values.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_train_route_detail, null);
        }
        ImageView iv_overflow = (ImageView) view.findViewById(R.id.overflow);

        TextView txt_train_name = (TextView) view.findViewById(R.id.txt_train_name);
        TextView txt_arraival_time = (TextView) view.findViewById(R.id.txt_arraival_time);
        TextView txt_depature_time = (TextView) view.findViewById(R.id.txt_depature_time);
        TextView txt_travel_time = (TextView) view.findViewById(R.id.txt_travel_time);
        TextView txt_mon = (TextView) view.findViewById(R.id.txt_mon);
        TextView txt_tue = (TextView) view.findViewById(R.id.txt_tue);
        TextView txt_wed = (TextView) view.findViewById(R.id.txt_wed);
        TextView txt_thu = (TextView) view.findViewById(R.id.txt_thu);
        TextView txt_fri = (TextView) view.findViewById(R.id.txt_fri);
        TextView txt_sat = (TextView) view.findViewById(R.id.txt_sat);
        TextView txt_sun = (TextView) view.findViewById(R.id.txt_sun);
        TextView txt_classes_1a = (TextView) view.findViewById(R.id.txt_classes_1a);
        TextView txt_classes_2A = (TextView) view.findViewById(R.id.txt_classes_2A);
        TextView txt_classes_SL = (TextView) view.findViewById(R.id.txt_classes_SL);
        TextView txt_classes_3A = (TextView) view.findViewById(R.id.txt_classes_3A);

        try {
            // These assignments run for every row drawn, so after scrolling the shared fields
            // describe the last row rendered, not a particular clicked row.
            str_source_name = jsonArray.getJSONObject(i).getJSONObject("from").getString("name");
            str_destination_name = jsonArray.getJSONObject(i).getJSONObject("to").getString("name");
            str_source_place_code = jsonArray.getJSONObject(i).getJSONObject("from").getString("code");
            str_destination_place_code = jsonArray.getJSONObject(i).getJSONObject("to").getString("code");
            train_no = jsonArray.getJSONObject(i).getString("number");

            txt_train_name.setText(jsonArray.getJSONObject(i).getString("name") + " (" + train_no + ")");
            // The departure view gets the destination arrival time followed by the destination
            // code, and the arrival view gets the source departure time followed by the source
            // code.
            txt_depature_time.setText(jsonArray.getJSONObject(i).getString("dest_arrival_time") + " " + str_destination_place_code);
            txt_travel_time.setText("Travel time - " + jsonArray.getJSONObject(i).getString("travel_time"));
            txt_arraival_time.setText(jsonArray.getJSONObject(i).getString("src_departure_time") + " " + str_source_place_code);

            // Expects at least seven entries, index 0 for Monday through 6 for Sunday. A shorter
            // array throws at the first missing index and jumps to the catch, skipping the day
            // colors and all class labels.
            JSONArray daysArray = jsonArray.getJSONObject(i).getJSONArray("days");
            String mon = daysArray.getJSONObject(0).getString("runs");
            String tue = daysArray.getJSONObject(1).getString("runs");
            String wed = daysArray.getJSONObject(2).getString("runs");
            String thu = daysArray.getJSONObject(3).getString("runs");
            String fri = daysArray.getJSONObject(4).getString("runs");
            String sat = daysArray.getJSONObject(5).getString("runs");
            String sun = daysArray.getJSONObject(6).getString("runs");

            // Only the exact string "Y" gets the first color; any other value, including "y" or an
            // empty string, gets the second.
            if (mon.equals("Y")) {
                txt_mon.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_mon.setTextColor(Color.parseColor("#FF0000"));
            }

            if (tue.equals("Y")) {
                txt_tue.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_tue.setTextColor(Color.parseColor("#FF0000"));
            }

            if (wed.equals("Y")) {
                txt_wed.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_wed.setTextColor(Color.parseColor("#FF0000"));
            }

            if (thu.equals("Y")) {
                txt_thu.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_thu.setTextColor(Color.parseColor("#FF0000"));
            }

            if (fri.equals("Y")) {
                txt_fri.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_fri.setTextColor(Color.parseColor("#FF0000"));
            }

            if (sat.equals("Y")) {
                txt_sat.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_sat.setTextColor(Color.parseColor("#FF0000"));
            }

            if (sun.equals("Y")) {
                txt_sun.setTextColor(Color.parseColor("#078668"));
            } else {
                txt_sun.setTextColor(Color.parseColor("#FF0000"));
            }

            // Availability is read from fixed positions: 0 for 1A, 2 for 2A, 1 for SL and 5 for
            // 3A. The array therefore needs at least six entries, or a JSONException skips all
            // four labels.
            JSONArray classesArray = jsonArray.getJSONObject(i).getJSONArray("classes");
            String one_a = classesArray.getJSONObject(0).getString("available");
            String two_a = classesArray.getJSONObject(2).getString("available");
            String sl = classesArray.getJSONObject(1).getString("available");
            String three_a = classesArray.getJSONObject(5).getString("available");

            // Both branches show the raw value, for example "1A : N"; only the background color
            // depends on whether it is "Y".
            if (one_a.equals("Y")) {
                txt_classes_1a.setText("1A : " + one_a);
                txt_classes_1a.setBackgroundResource(R.color.colorPrimary);
            } else {
                txt_classes_1a.setText("1A : " + one_a);
                txt_classes_1a.setBackgroundResource(R.color.red);
            }
            if (two_a.equals("Y")) {
                txt_classes_2A.setText("2A : " + two_a);
                txt_classes_2A.setBackgroundResource(R.color.colorPrimary);
            } else {
                txt_classes_2A.setText("2A : " + two_a);
                txt_classes_2A.setBackgroundResource(R.color.red);
            }
            if (three_a.equals("Y")) {
                txt_classes_3A.setText("3A : " + three_a);
                txt_classes_3A.setBackgroundResource(R.color.colorPrimary);
            } else {
                txt_classes_3A.setText("3A : " + three_a);
                txt_classes_3A.setBackgroundResource(R.color.red);
            }
            if (sl.equals("Y")) {
                txt_classes_SL.setText("SL : " + sl);
                txt_classes_SL.setBackgroundResource(R.color.colorPrimary);
            } else {
                txt_classes_SL.setText("SL : " + sl);
                txt_classes_SL.setBackgroundResource(R.color.red);
            }

        } catch (JSONException e) {
            // The exception is only logged; the row is still returned and its overflow listener
            // still attached below.
            e.printStackTrace();
        }
        // Set on every getView, replacing the listener from whichever row this view showed before,
        // so the menu always targets position i.
        iv_overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view, Gravity.CENTER);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_seat_overflow, popup.getMenu());
                // Passes only the position; the listener rereads that row from jsonArray when an
                // item is chosen.
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener(i));
                popup.show();
            }
        });
        return view;
    }

    /**
     * Handles one popup's item selection for the row whose position it was given.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Row position in jsonArray; set once by the constructor.
         */
        int i = 0;

        public MyMenuItemClickListener(int i) {
            this.i = i;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            String url = null;
            // serverCallForClasses sends its request through this field, so it must be set before
            // any class case runs.
            aQuery = new AQuery(context);
            // the shared fields hold the last rendered row, so reload them for the clicked row
            try {
                JSONObject train = jsonArray.getJSONObject(i);
                train_no = train.getString("number");
                str_source_name = train.getJSONObject("from").getString("name");
                str_destination_name = train.getJSONObject("to").getString("name");
                str_source_place_code = train.getJSONObject("from").getString("code");
                str_destination_place_code = train.getJSONObject("to").getString("code");
            } catch (JSONException e) {
                // If this lookup fails, the shared fields keep partly updated values and the
                // request below may use another row's train or stations.
                e.printStackTrace();
            }
            // Item ids that match no case start nothing.
            switch (menuItem.getItemId()) {
                case R.id.view_schedule:
                    Intent intent = new Intent(context,TrainScheduleDeatilActivity.class);
                    try {
                        // If a lookup here throws, the failure is only logged and the activity
                        // still starts with whatever extras were already added.
                        intent.putExtra("train_no",jsonArray.getJSONObject(i).getString("number"));
                        intent.putExtra("train_name",jsonArray.getJSONObject(i).getString("name"));
                        // The whole original response is sent, not just this train's entry.
                        intent.putExtra("train_route_data",jsonObject.toString());
                        intent.putExtra("which_activity","search_train_details");
                        intent.putExtra("source_destination", str_station_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);


                    break;
                case R.id.first_ac:
                    // The dialog is stored in a single field; serverCallForClasses keeps the one
                    // shown for its request, so each callback dismisses its own.
                    callProgressDialog();
                    // The URL asks for the 1A class code for the first AC menu item, general
                    // quota, for the journey date passed in at construction; the other cases
                    // differ only in class code.
                    url = "http://api.railwayapi.com/check_seat/train/" + train_no +
                            "/source/" + str_source_place_code + "/dest/" + str_destination_place_code + "/date/" + date +
                            "/class/1A" + "/quota/GN/apikey/" +context.getResources().getString(R.string.railway_api_key) + "/";
                    serverCallForClasses(url, i);
                    break;
                case R.id.second_ac:
                    // Each class case builds the same URL as the first AC case, differing only in
                    // the class segment.
                    callProgressDialog();
                    url = "http://api.railwayapi.com/check_seat/train/" + train_no +
                            "/source/" + str_source_place_code + "/dest/" + str_destination_place_code + "/date/" + date +
                            "/class/2A" + "/quota/GN/apikey/" + context.getResources().getString(R.string.railway_api_key) + "/";
                    serverCallForClasses(url, i);
                    break;
                case R.id.third_ac:
                    callProgressDialog();
                    url = "http://api.railwayapi.com/check_seat/train/" + train_no +
                            "/source/" + str_source_place_code + "/dest/" + str_destination_place_code + "/date/" + date +
                            "/class/3A" + "/quota/GN/apikey/" + context.getResources().getString(R.string.railway_api_key) + "/";
                    serverCallForClasses(url, i);
                    break;
                case R.id.sleeper_class:
                    callProgressDialog();
                    url = "http://api.railwayapi.com/check_seat/train/" + train_no +
                            "/source/" + str_source_place_code + "/dest/" + str_destination_place_code + "/date/" + date +
                            "/class/SL" + "/quota/GN/apikey/" + context.getResources().getString(R.string.railway_api_key) + "/";
                    serverCallForClasses(url, i);
                    break;
            }
            // Returns false for every item, whether or not a case handled it.
            return false;
        }
    }

    /**
     * Sends a GET request for url and, when the reply arrives, either opens the seat availability
     * screen or shows a snackbar. i selects the row whose train name is passed on, and the caller
     * must already have called callProgressDialog.
     */
    private void serverCallForClasses(String url, final int i) {
        // The train number, station names and dialog are copied now because the shared fields can
        // change by the time the asynchronous response arrives.
        final String finalTrain_no = train_no;
        final String finalSource_name = str_source_name, finalDestination_name = str_destination_name;
        final ProgressDialog finalDialog = dialog;
        // The callback handles success and failure itself; every path that reaches it dismisses
        // the captured dialog.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                // A null object means no JSON result was delivered. That case shows the same
                // snackbar as a non-200 code.
                if (jsonObjectMain != null) {
                    // The dialog is dismissed before parsing, so if a key lookup below throws, the
                    // dialog is gone and neither the screen nor a snackbar appears.
                    finalDialog.dismiss();
                    try {
                        // Compared as a string: only "200" opens the seat screen, and any other
                        // code shows the snackbar.
                        if (jsonObjectMain.getString("response_code").equals("200")) {
                            Intent intent = new Intent(context, SeatAvailibilityDetailsActivity.class);
                            intent.putExtra("seat_availibility_data", jsonObjectMain.toString());
                            // The train name is still read from jsonArray by position when the
                            // reply arrives, unlike the copied number and station names.
                            intent.putExtra("train_name", jsonArray.getJSONObject(i).getString("name"));
                            intent.putExtra("train_no", finalTrain_no);
                            intent.putExtra("source_name", finalSource_name);
                            intent.putExtra("destination_name", finalDestination_name);
                            // Here which_activity is a boolean, while the schedule intent puts a
                            // string under the same key. The receiving screen therefore gets
                            // different value types depending on which path started it.
                            intent.putExtra("which_activity",false);
                            intent.putExtra("train_route_data",jsonObject.toString());
                            intent.putExtra("source_destination", str_station_name);
                            context.startActivity(intent);
                        } else {
                            // The snackbar attaches to the coordinator layout supplied at
                            // construction.
                            Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_routes_detail, "No Data Regarding This request.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    finalDialog.dismiss();
                    Utility.showSnackBarForCoordinateLayout(coordinateLayout_train_routes_detail, "No Data Regarding This request.");
                }
            }
        };
        // The request is asynchronous: this method returns at once and the callback runs later
        // with the copied values.
        aQuery.ajax(url, JSONObject.class, cb);
    }

    /**
     * Creates and shows a new spinner dialog and stores it in the shared field, replacing the
     * reference to any earlier one. It must run before serverCallForClasses, which captures this
     * field. Touches outside the dialog do not close it; in the shown code only the request
     * callback dismisses it.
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
