/*
 * Gives each row of a SimpleAdapter list a color swatch from MarketSources.chartColors, using the
 * same index-to-color order as the chart helpers.
 */
package com.rentabex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class RandomColorAdapter extends SimpleAdapter{
	


	public RandomColorAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			int colorPos;
			int color;

			// Rows within the array take the color at their position, so row 2 matches the third
			// bar or slice; later rows get a random entry that can change each time the row is
			// redrawn.
			if (MarketSources.chartColors.length<=position) {
				// more rows than colors: pick a random one
				try {
					Random rand = new Random();
					colorPos = rand.nextInt(MarketSources.chartColors.length);
					color = MarketSources.chartColors[colorPos];
				} catch (Exception e) {
					e.printStackTrace();
					// An empty color array makes nextInt throw, and cyan is used instead.
					color = Color.CYAN;
				}
			}
			else {
				color = MarketSources.chartColors[position];
			}

			// The row layout must contain colorView1Id; only that view is tinted, not the whole
			// row.
			view.findViewById(R.id.colorView1Id).setBackgroundColor(color);


			return view;
		}
}
