/*
 * Lists trains for a station from a JSONArray. Each row shows the element's name, scheduled and
 * actual arrival, scheduled and actual departure, and departure delay. getCount follows the array
 * length, and getView reads the element at the row's position each time a row is bound, reusing
 * recycled views.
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

public class LiveStationInfoAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context context;
	/**
	 * Held by reference. Each element needs the string keys name, scharr, actarr, schdep, actdep
	 * and delaydep.
	 */
	JSONArray jsonArray;

	public LiveStationInfoAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		this.jsonArray = jsonArray;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_live_station_info_child, null);
		}
		TextView txt_train_name = (TextView) convertView
				.findViewById(R.id.txt_train_name);
		TextView txt_sched_arr_time = (TextView) convertView
				.findViewById(R.id.txt_sched_arr_time);
		TextView txt_est_arr_time = (TextView) convertView
				.findViewById(R.id.txt_est_arr_time);
		TextView txt_sched_dept_time = (TextView) convertView
				.findViewById(R.id.txt_sched_dept_time);
		// txt_east_dept_time receives the actual departure value (actdep).
		TextView txt_east_dept_time = (TextView) convertView
				.findViewById(R.id.txt_east_dept_time);
		TextView txt_delay = (TextView) convertView
				.findViewById(R.id.txt_delay);
		// Values are shown as the raw strings from the JSON, with no formatting. The fields are
		// set in order, so a missing key skips that field and every one after it, leaving a
		// recycled row's old text.
		try {
			txt_train_name.setText(jsonArray.getJSONObject(position)
					.getString("name"));
			txt_sched_arr_time.setText(jsonArray.getJSONObject(position)
					.getString("scharr"));
			txt_est_arr_time.setText(jsonArray.getJSONObject(position)
					.getString("actarr"));
			txt_sched_dept_time.setText(jsonArray.getJSONObject(position)
					.getString("schdep"));
			txt_east_dept_time.setText(jsonArray.getJSONObject(position)
					.getString("actdep"));
			txt_delay.setText(jsonArray.getJSONObject(position)
					.getString("delaydep"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
