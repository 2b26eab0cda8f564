/*
 * Lists seat types from two parallel string arrays, pairing a short code with its full name at the
 * same index. The constructor takes SeatMapActivity and stores it as the Context used to get the
 * inflater.
 */
package com.RalvoTia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.activity.SeatMapActivity;

public class SeatMapAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	String[] items_seatMapShortType;
	String[] items_seatMapType;

	public SeatMapAdapter(SeatMapActivity seatMapActivity, String[] items_seatMapShortType, String[] items_seatMapType) {
		context = seatMapActivity;
		this.items_seatMapShortType = items_seatMapShortType;
		this.items_seatMapType = items_seatMapType;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The short-type array sets the row count. items_seatMapType must be at least as long, or
		// getView throws ArrayIndexOutOfBoundsException.
		return items_seatMapShortType.length;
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
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(
					R.layout.adapter_seat_map_child, null);
		}
		// Both text views are set on every bind, so a recycled row shows only the current pair.
		final TextView txt_seat_type_short = (TextView)convertView.findViewById(R.id.txt_seat_type_short);
		txt_seat_type_short.setText(items_seatMapShortType[position]);
		
		final TextView txt_seat_type = (TextView)convertView.findViewById(R.id.txt_seat_type);
		txt_seat_type.setText(items_seatMapType[position]);
		return convertView;
	}

}
