/*
 * Binds a list of String[] rows to stock_row views for a ListView, recycling each inflated row
 * through a ViewHolder kept in the view's tag so its child views are looked up only once. getView
 * fills the symbol, name, change, time and volume texts. It colours the change red when it starts
 * with a minus sign and green otherwise, and stripes rows white and light grey by position.
 */
package com.rentabex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StockRowAdapter extends BaseAdapter {	
	private LayoutInflater inflater;
	private List rows;
	private Context context;

	public StockRowAdapter(Context context, List rows) {
		this.inflater = LayoutInflater.from(context);
		this.rows = rows;
		this.context = context;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the row array; callers that need the data must
		// index rows.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled view is available, so one is inflated and its child views are cached in a
		// new holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.stock_row, null);
			holder = new ViewHolder();				
			holder.symbol = (TextView) convertView.findViewById(R.id.symbol);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.priceChange = (TextView) convertView.findViewById(R.id.price_change);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.volume = (TextView) convertView.findViewById(R.id.volume);
			holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.rowLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {			
			
			// Each row is a String[] in this order: market name, market time, stock name, change,
			// percent change, volume, average volume. A null or empty row returns the view with its
			// texts cleared and its stripe set.
			String[] row = (String[])rows.get(position);
			if ((row == null) || (row.length == 0)) {
				holder.symbol.setText("");
				holder.name.setText("");
				holder.priceChange.setText("");
				holder.subtitle.setText("");
				holder.volume.setText("");
				holder.rowLayout.setBackgroundColor((position % 2 == 0) ? Color.WHITE : 0xfff0f0f0);
				return convertView;
			}
			
			String marketName = row[0];
			String marketTime = row[1];
			String stockName = row[2];
			String change = row[3];
			String pctChange = row[4];
			String vol = row[5];
			String avgVol = row[6];			
			
			holder.symbol.setText(marketName);												
			holder.name.setText(stockName);
			holder.priceChange.setText(change + " ("+ pctChange+")");
			holder.subtitle.setText(marketTime);			
			holder.volume.setText("vol:" + vol + "|" + avgVol);
			
			// The colour is set on every bind because a recycled view keeps the colour of the row
			// it last showed.
			if(change.startsWith("-"))
				holder.priceChange.setTextColor(Color.RED);
			else
				holder.priceChange.setTextColor(0xff088a08); //green
			
			int[] resourceIds = new int[]{Color.WHITE, 0xfff0f0f0};
			int alternativeColor=0;
			// Even positions are white and odd ones light grey: position 3 gives div 1, and 2 is
			// not 3, so the row is grey.
			int div=position/2;
			if((div*2)==position){//0,2,...					
				alternativeColor = resourceIds[0];
				holder.rowLayout.setBackgroundColor(alternativeColor);
			}else{				
				alternativeColor = resourceIds[1];
				holder.rowLayout.setBackgroundColor(alternativeColor);
			}			

		} catch (Exception e) {				
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views; attached with setTag when the row is inflated.
	 */
	static class ViewHolder {
		TextView symbol;
		TextView name;
		TextView priceChange;
		TextView subtitle;
		TextView volume;
		LinearLayout rowLayout;		
	}
	
	
}
