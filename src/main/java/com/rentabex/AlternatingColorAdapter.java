/*
 * Stripes a SimpleAdapter list by giving each row a background color picked by its position from a
 * two-entry palette.
 */
package com.rentabex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class AlternatingColorAdapter extends SimpleAdapter{
	private int[] rowColors = { Color.WHITE, 0xfff0f0f0 };	


	public AlternatingColorAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);


				// Even rows take the first color and odd rows the second, e.g. row 5 gives 5 % 2 =
				// 1; the color is set on every call, so a recycled view never keeps an old stripe.
				int colorPos = position % rowColors.length;
				view.setBackgroundColor(rowColors[colorPos]);


			return view;
		}
}
