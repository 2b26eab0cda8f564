/*
 * Lists stored PNR alarm entries, each with a switch to turn its alarm on or off and an icon to
 * delete it. The switch writes "Y" or "N" for the entry's id through Sqlite, and switching on also
 * starts PNRStatusAlarmService. Deleting removes the record from Sqlite and from the list passed
 * to the constructor, which the caller shares. The list is then redrawn so row positions line up
 * again.
 */
package com.RalvoTia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.model.PNRStatusAlarmGetterSetter;
import com.RalvoTia.app.utility.PNRStatusAlarmService;
import com.RalvoTia.app.utility.Sqlite;

import java.util.ArrayList;

public class PNRStatusAlaramAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context context;
	ArrayList<PNRStatusAlarmGetterSetter> pnrStatusAlarmGetterSetterArrayList;

	public PNRStatusAlaramAdapter(Context context,
			ArrayList<PNRStatusAlarmGetterSetter> pnrStatusAlarmGetterSetterArrayList) {
		this.context = context;
		this.pnrStatusAlarmGetterSetterArrayList = pnrStatusAlarmGetterSetterArrayList;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return pnrStatusAlarmGetterSetterArrayList.size();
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
		// A Sqlite helper is created on every bind and captured by the switch listener.
		final Sqlite sqlite = new Sqlite(context);
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_pnr_status_alarm_child, null);
		}
		final Switch toggleButton = (Switch) convertView
				.findViewById(R.id.togglebtn_pnr_alarm);
		TextView txt_pnr_no = (TextView) convertView
				.findViewById(R.id.txt_pnr_no);
		TextView txt_train_name = (TextView) convertView
				.findViewById(R.id.txt_train_name);
		TextView txt_doj = (TextView) convertView
				.findViewById(R.id.txt_doj);
		ImageView img_clear_list_item = (ImageView) convertView.findViewById(R.id.img_clear_list_item);
		final PNRStatusAlarmGetterSetter pnrStatusAlarmGetterSetter = pnrStatusAlarmGetterSetterArrayList.get(position);
		// The PNR number is converted with String.valueOf and shown after a "PNR :  " label.
		String str_pnr_no = String.valueOf(pnrStatusAlarmGetterSetter.getPnr_status_no());
		txt_pnr_no.setText("PNR :  "+str_pnr_no);
		txt_train_name.setText(pnrStatusAlarmGetterSetter.getTrain_name());
		txt_doj.setText("Bording Date :  "+pnrStatusAlarmGetterSetter.getDoj());
		// The switch mirrors the stored flag: only an exact "Y" checks it, and any other value
		// leaves it unchecked. Setting it on every bind also clears the state left by a recycled
		// row. A null flag would throw here.
		if (pnrStatusAlarmGetterSetterArrayList.get(position).getPnr_status_alarm().equals("Y")) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
		toggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switch toggles itself before onClick runs, so isChecked already reports the new
				// state.
				if (toggleButton.isChecked()) {
					sqlite.updatePNRAlarm(pnrStatusAlarmGetterSetterArrayList.get(position).getPnr_status_id(), "Y");
					// The service is started only when the switch is turned on; turning it off
					// just stores "N".
					context.startService(new Intent(context, PNRStatusAlarmService.class));
				} else {
					sqlite.updatePNRAlarm(pnrStatusAlarmGetterSetterArrayList.get(position).getPnr_status_id(),"N");
				}
			}
		});
		img_clear_list_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				Sqlite sqlite = new Sqlite(context);
				// The delete uses the item captured at bind time, and the removal uses the
				// captured position. Both point at the same entry as long as the list has not
				// changed since the last redraw.
				sqlite.deletePNRStatusData(pnrStatusAlarmGetterSetter.getPnr_status_id());
				pnrStatusAlarmGetterSetterArrayList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
