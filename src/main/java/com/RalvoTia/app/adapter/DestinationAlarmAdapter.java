/*
 * Shows saved destination alarms as list rows with the station name and alarm distance, and lets
 * each row be deleted. The list passed in is held by reference and changed here. The clear icon's
 * listener deletes the stored record through Sqlite, removes the entry from this list and redraws,
 * so the caller's list shrinks too.
 */
package com.RalvoTia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.model.DestPlacesApiGetterSetter;
import com.RalvoTia.app.utility.Sqlite;

import java.util.ArrayList;

public class DestinationAlarmAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context context;
	DestPlacesApiGetterSetter destPlacesApiGetterSetter;
	ArrayList<DestPlacesApiGetterSetter> destPlacesList;
	/**
	 * Set only inside the delete listener; a new Sqlite is built for each deletion.
	 */
	Sqlite sqlite;
	public DestinationAlarmAdapter(Context context,
			ArrayList<DestPlacesApiGetterSetter> destPlacesList) {
		this.context = context;
		this.destPlacesList = destPlacesList;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return destPlacesList.size();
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
					R.layout.adapter_desination_list_child, null);
		}
		TextView txt_station_name = (TextView) convertView
				.findViewById(R.id.txt_station_name);
		TextView txt_distance_ahead = (TextView) convertView
				.findViewById(R.id.txt_distance_ahead);
		ImageView img_clear_list_item = (ImageView) convertView
				.findViewById(R.id.img_clear_list_item);
		destPlacesApiGetterSetter = destPlacesList.get(position);
		txt_station_name.setText(destPlacesApiGetterSetter.getStation_name());
		// The distance gets a " km" suffix, so an alarm distance of 5 shows as "5 km".
		txt_distance_ahead.setText(String.valueOf(destPlacesApiGetterSetter
				.getAlarm_dist()) + " km");
		
		img_clear_list_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The listener captures this row's position. The record is deleted from storage by
				// its id before it is removed from the list, because removal shifts later entries
				// down. notifyDataSetChanged then rebinds the rows so each listener gets its new
				// position.
				sqlite = new Sqlite(context);
				sqlite.deleteDestData(destPlacesList.get(position).getId_dest_alarm());
				destPlacesList.remove(position);
				notifyDataSetChanged();
				
			}
		});
		
		return convertView;
	}

}
