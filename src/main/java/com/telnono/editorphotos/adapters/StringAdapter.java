/*
 * Adapts a fixed array of strings to a list widget, showing each string in the text1 view of the
 * select_dialog_item layout.
 */
package com.telnono.editorphotos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.editorphotos.R;

import java.util.ArrayList;

public class StringAdapter extends BaseAdapter {

	private ArrayList<String> strings = new ArrayList<String>();
	private LayoutInflater inflater;

	public StringAdapter(Context context, String[] strings) {
		super();
		// The array is copied into this adapter's own list, so later edits to the caller's array
		// are not seen. A null array throws here.
		for (String s : strings) {
			this.strings.add(s);
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; the recycled convertView is not reused.
		convertView = inflater.inflate(R.layout.select_dialog_item, null);

		TextView text = (TextView) convertView
				.findViewById(android.R.id.text1);

		text.setText(strings.get(position));

		return convertView;
	}

}
