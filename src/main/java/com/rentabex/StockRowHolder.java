/*
 * Inflates one stock row and looks up its name, price, change and icon views once, so an adapter
 * can fill them without repeated searches.
 */
package com.rentabex;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/*
 * ViewHolder for holding the row views.
 */
public class StockRowHolder extends RecyclerView.ViewHolder{

	LinearLayout row;
	TextView nameView;
	TextView priceView;
	TextView changeView;
	ImageView iconView;

	public StockRowHolder(LayoutInflater layoutInflater, ViewGroup contentView)
	{
		// Passing false lets RecyclerView attach the row itself, while contentView still supplies
		// its layout parameters.
		super(layoutInflater.inflate(R.layout.stock_row_template, contentView, false));
		row = itemView.findViewById(R.id.rowLinearLayout);
		nameView = itemView.findViewById(R.id.stockNameId);
		priceView = itemView.findViewById(R.id.shareValueId);
		changeView = itemView.findViewById(R.id.changeValueId);
		iconView = itemView.findViewById(R.id.rowRightIcon);
	}
}
