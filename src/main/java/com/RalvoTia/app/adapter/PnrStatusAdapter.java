/*
 * Lists passengers from a JSONArray, one row per element, showing its number, booking status and
 * current status. getView inflates a row only when none is recycled, then overwrites all three
 * fields from the element at the row's position.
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

public class PnrStatusAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	JSONArray passengers;

	public PnrStatusAdapter(Context context, JSONArray passengers) {
		this.context = context;
		this.passengers = passengers;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return passengers.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must index the passengers array themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_pnr_status_child, null);
		}
		TextView txt_sr_no = (TextView) convertView
				.findViewById(R.id.txt_sr_no);
		TextView txt_booking_status = (TextView) convertView
				.findViewById(R.id.txt_booking_status);
		TextView txt_current_status = (TextView) convertView
				.findViewById(R.id.txt_current_status);
		// Keys are read in the order no, booking_status, current_status. A JSONException on one
		// key leaves that field and the later ones unset for this bind.
		try {

			txt_sr_no.setText(passengers.getJSONObject(position)
					.getString("no"));
			txt_booking_status
					.setText(passengers.getJSONObject(position).getString(
							"booking_status"));
			txt_current_status
					.setText(passengers.getJSONObject(position).getString(
							"current_status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
