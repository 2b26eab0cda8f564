/*
 * Lists rescheduled trains from a JSONArray. Each element supplies its number and name at the top
 * level, "from" and "to" objects whose names give the source and destination, and the time
 * difference and new time as strings. getCount follows the array length, and getView rebinds a
 * recycled or newly inflated row from the element at its position.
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

public class RescheduleTrainsAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied; later changes to it show only after a redraw.
	 */
	JSONArray rescheduletrains_array;
	Context context;

	public RescheduleTrainsAdapter(Context context, JSONArray rescheduletrains_array) {
		this.context = context;
		this.rescheduletrains_array = rescheduletrains_array;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return rescheduletrains_array.length();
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
					R.layout.adapter_rescheduled_trains_child, null);
		}
		TextView txt_train_no = (TextView) convertView
				.findViewById(R.id.txt_train_no);
		TextView txt_train_name = (TextView) convertView
				.findViewById(R.id.txt_train_name);
		TextView txt_source = (TextView) convertView
				.findViewById(R.id.txt_source);
		TextView txt_dest = (TextView) convertView.findViewById(R.id.txt_dest);

		TextView txt_reschedule_by = (TextView) convertView.findViewById(R.id.txt_reschedule_by);
		TextView txt_reschedule_time = (TextView) convertView.findViewById(R.id.txt_reschedule_time);


			// The destination is filled before the source. A missing "to" object therefore also
			// leaves the source, time difference and rescheduled time unset. This order matters if
			// the row must stay consistent when keys are absent.
			try {
				String str_train_no = rescheduletrains_array
						.getJSONObject(position)
						.getString("number");
				txt_train_no.setText(str_train_no);

				String str_train_name = rescheduletrains_array.getJSONObject(position)
						.getString("name");
				txt_train_name.setText(str_train_name);

				String str_train_dest = rescheduletrains_array.getJSONObject(position)
								.getJSONObject("to").getString("name");
				txt_dest.setText(str_train_dest);

				String str_train_source = rescheduletrains_array.getJSONObject(position)
						.getJSONObject("from").getString("name");
				txt_source.setText(str_train_source);

				// time_diff and rescheduled_time are shown as received, with no unit or formatting
				// added.
				String str_rescheduled_by = rescheduletrains_array.getJSONObject(position)
						.getString("time_diff");
				txt_reschedule_by.setText(str_rescheduled_by);

				String str_reschedule_time = rescheduletrains_array.getJSONObject(position)
						.getString("rescheduled_time");
				txt_reschedule_time.setText(str_reschedule_time);


					} catch (JSONException e) {
				e.printStackTrace();
			}

		return convertView;
	}

}
