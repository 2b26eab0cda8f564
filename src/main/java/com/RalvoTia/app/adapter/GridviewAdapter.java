/*
 * Fills grid cells from three parallel arrays that give a drawable resource id, a title and a
 * subtitle for each index. nameArray sets the cell count, so imagArray and nameArraySub must be at
 * least as long or getView throws ArrayIndexOutOfBoundsException.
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

public class GridviewAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context context;
	/**
	 * Holds resource ids passed to setImageResource, aligned by index with nameArray.
	 */
	int[] imagArray;
	String[] nameArray,nameArraySub;

	public GridviewAdapter(Context context, int[] imagArray, String[] nameArray, String[] nameArraySub) {
		this.context = context;
		this.imagArray = imagArray;
		this.nameArray = nameArray;
		this.nameArraySub = nameArraySub;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return nameArray.length;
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
					R.layout.adapter_grid_view_child, null);
		}
		TextView txt_grid_item_name1 = (TextView) convertView
				.findViewById(R.id.txt_grid_item_name1);
		TextView txt_grid_item_name = (TextView) convertView
				.findViewById(R.id.txt_grid_item_name);
		ImageView iv_grid_item_image = (ImageView) convertView
				.findViewById(R.id.iv_grid_item_image);
		
		// txt_grid_item_name takes the main name and txt_grid_item_name1 the sub name. Every cell
		// is rebound in full, so a recycled view shows no stale text or image.
		txt_grid_item_name.setText(nameArray[position]);
		txt_grid_item_name1.setText(nameArraySub[position]);
		iv_grid_item_image.setImageResource(imagArray[position]);

		return convertView;
	}

}
