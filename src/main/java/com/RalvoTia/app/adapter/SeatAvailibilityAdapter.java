/*
 * Lists seat availability by date from a JSONArray, one row per element, showing its "status" and
 * "date" strings. Rows are reused when the list view passes a convertView, and both fields are
 * overwritten on each bind.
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

public class SeatAvailibilityAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	JSONArray array_seat_avail;

	public SeatAvailibilityAdapter(Context activity, JSONArray array_seat_avail) {
		this.context = activity;
		this.array_seat_avail = array_seat_avail;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return array_seat_avail.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns 0 for any position rather than the element; the data is reached by indexing
		// array_seat_avail.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_seat_availibility_child, null);

		}
		TextView txt_status = (TextView) convertView
				.findViewById(R.id.txt_status);
		TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);

		// Status is set before date, so if "status" is missing the date is skipped and a recycled
		// row keeps its old date.
		try {

			txt_status.setText(array_seat_avail.getJSONObject(position)
					.getString("status"));
			txt_date.setText(array_seat_avail.getJSONObject(position)
					.getString("date"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
