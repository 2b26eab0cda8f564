/*
 * Lists fares from a JSONArray, one row per element, showing its "name" as the class and its
 * "fare" as the price. Rows are recycled by the list view, and getView reads the element at the
 * row's position on every bind.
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

public class FareEnquiryAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context context;
	JSONArray jsonArray;

	public FareEnquiryAdapter(Context context, JSONArray jsonArray) {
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
		// Returns the position, not the JSON element.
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
					R.layout.adapter_train_fare_child, null);
		}
		TextView txt_classes = (TextView) convertView
				.findViewById(R.id.txt_classes);
		TextView txt_fare = (TextView) convertView.findViewById(R.id.txt_fare);
		// Both keys are read as strings. If "name" is missing, the fare is skipped too and a
		// recycled row keeps its previous text.
		try {
			txt_classes.setText(jsonArray.getJSONObject(position).getString(
					"name"));
			txt_fare.setText(jsonArray.getJSONObject(position)
					.getString("fare"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
