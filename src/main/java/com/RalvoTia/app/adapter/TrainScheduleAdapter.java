/*
 * Binds each element of a JSON array of schedule stops to one list row by filling six text views
 * from string fields of the object at that row's position. The row count is the array length.
 * Recycled rows arrive through convertView and keep their inflated layout while their text is
 * rewritten on every call. A missing key or a non-object element throws JSONException, which is
 * only printed. The views for that key and for every key after it then keep the text they already
 * held, possibly from the stop the row showed before it was recycled.
 */
package com.RalvoTia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalvoTia.app.R;

import org.json.JSONArray;
import org.json.JSONException;

public class TrainScheduleAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    JSONArray jsonArray;

    public TrainScheduleAdapter(Context context, JSONArray jsonArray) {
        this.context=context;
        this.jsonArray=jsonArray;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // jsonArray must not be null, or this throws NullPointerException when the list first asks
        // for its size.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the JSON element, so callers that need the stop
        // data must index jsonArray themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewTrainSchedule=convertView;
        if(viewTrainSchedule == null)
            viewTrainSchedule = layoutInflater.inflate(R.layout.adapter_train_schedule_child, null);
        TextView txt_station_name,txt_train_arr_time,txt_dep_time,txt_distance,txt_halt,txt_days;

            txt_station_name = (TextView) viewTrainSchedule.findViewById(R.id.txt_station_name);
            txt_train_arr_time = (TextView) viewTrainSchedule.findViewById(R.id.txt_train_arr_time);
        txt_dep_time = (TextView) viewTrainSchedule.findViewById(R.id.txt_dep_time);
        txt_distance = (TextView) viewTrainSchedule.findViewById(R.id.txt_distance);
        txt_days = (TextView) viewTrainSchedule.findViewById(R.id.txt_days);
        txt_halt = (TextView) viewTrainSchedule.findViewById(R.id.txt_halt);


        try {
                // getString converts numeric JSON values to text. The keys are read in this order,
                // so a failure at one key stops the updates for all the keys below it.
                String str_station_name=jsonArray.getJSONObject(position).getString("fullname");
                txt_station_name.setText(str_station_name);

             String str_arr_time=jsonArray.getJSONObject(position).getString("scharr");
                txt_train_arr_time.setText(str_arr_time);

            String str_dep_time=jsonArray.getJSONObject(position).getString("schdep");
            txt_dep_time.setText(str_dep_time);

            String str_distance=jsonArray.getJSONObject(position).getString("distance");
            // Distance and halt get unit suffixes: for example, a distance of "120" shows as "120
            // km" and a halt of "2" shows as "2 min".
            txt_distance.setText(str_distance+" km");

            String str_days=jsonArray.getJSONObject(position).getString("day");
            txt_days.setText(str_days);

            String str_halt=jsonArray.getJSONObject(position).getString("halt");
            txt_halt.setText(str_halt+" min");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewTrainSchedule;
    }
}
