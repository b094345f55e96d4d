/*
 * Backs a list widget with Font entries. Each row shows a font's title drawn in its own typeface,
 * which FontsManager supplies by font name. The caller's list is kept by reference, not copied.
 */
package com.telnono.editorphotos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.data.Font;
import com.telnono.editorphotos.util.FontsManager;

import java.util.ArrayList;

public class FontsAdapter extends BaseAdapter {

	private ArrayList<Font> fonts;
	private LayoutInflater inflater;

	public FontsAdapter(Context context, ArrayList<Font> strings) {
		super();
		this.fonts = strings;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. The recycled convertView is ignored, so each call
		// costs one inflation.
		convertView = inflater.inflate(R.layout.fonts_item_container, null);

		TextView text = (TextView) convertView
				.findViewById(R.id.tv_font_title);

		Font f = fonts.get(position);
		text.setText(f.getFontTitle());
		text.setTypeface(FontsManager.getTypeface(f.getFontName()));

		return convertView;
	}

}
