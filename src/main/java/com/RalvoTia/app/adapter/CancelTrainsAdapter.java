/*
 * Binds a JSONArray of train records to list rows. getCount sizes the list from the array. getView
 * inflates a row, or reuses a recycled one, and fills five text fields from nested objects of the
 * element at that row's position. The array is held by reference, so later changes to it appear
 * after the list is redrawn.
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

public class CancelTrainsAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	JSONArray canceltrains_array;
	Context context;

	public CancelTrainsAdapter(Context context, JSONArray canceltrains_array) {
		this.context = context;
		this.canceltrains_array = canceltrains_array;
		// The inflater is fetched once here and reused by every getView call.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return canceltrains_array.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON element, so callers that want the record must
		// index the array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available. Otherwise an old row is rebound,
		// so every field below must be overwritten each time.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_cancel_trains_child, null);
		}
		TextView txt_train_no = (TextView) convertView
				.findViewById(R.id.txt_train_no);
		TextView txt_train_name = (TextView) convertView
				.findViewById(R.id.txt_train_name);
		TextView txt_train_type = (TextView) convertView
				.findViewById(R.id.txt_train_type);
		TextView txt_source = (TextView) convertView
				.findViewById(R.id.txt_source);
		TextView txt_dest = (TextView) convertView.findViewById(R.id.txt_dest);

		// Each element must hold a "train" object with number, name and type, plus "source" and
		// "dest" objects with a name. A missing key throws JSONException at that point, so the
		// later fields are not set and a recycled row keeps its earlier text.
		try {
			String train_no_str = canceltrains_array.getJSONObject(position)
					.getJSONObject("train").getString("number");
			txt_train_no.setText(train_no_str);

			String train_name_str = canceltrains_array.getJSONObject(position)
					.getJSONObject("train").getString("name");
			txt_train_name.setText(train_name_str);

			String train_type_str = canceltrains_array.getJSONObject(position)
					.getJSONObject("train").getString("type");
			txt_train_type.setText(train_type_str);

			String src_str = canceltrains_array.getJSONObject(position)
					.getJSONObject("source").getString("name");
			txt_source.setText(src_str);

			String dest_str = canceltrains_array.getJSONObject(position)
					.getJSONObject("dest").getString("name");
			txt_dest.setText(dest_str);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
