/*
 * Shows portfolio rows in a list, one String array per row: name, detail, price, change and
 * percent text at indexes 0 to 4. getView inflates the row layout only when no recycled view is
 * given, caches its child views in a ViewHolder stored as the view's tag, and reuses them on later
 * calls. Each bind formats the amounts, colours the change fields by the sign of the change text
 * and shades alternate rows.
 */
package com.rentabex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PortfolioListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
    private List items;	
	
    public PortfolioListAdapter(Context context, List items) {
		super();
        
		try {
        	inflater = LayoutInflater.from(context);
    		this.items = items;
        }
        catch (Exception exp) {}
	}	
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the row's array, so callers that need the row data must
		// read the list they passed in.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null && inflater != null) {
			convertView = inflater.inflate(R.layout.v2_listitem_portfolio, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.textViewName);
			holder.priceView = (TextView) convertView.findViewById(R.id.textViewPrice);
			holder.changeView = (TextView) convertView.findViewById(R.id.textViewChange);
			holder.detailView = (TextView) convertView.findViewById(R.id.textViewDetail);
			holder.percentView = (TextView) convertView.findViewById(R.id.textViewPercent);
			// Captures the layout's own text colours before any recolouring, so the neutral-sign
			// branch can restore them on a recycled row that was red or green before.
			holder.changeDefaultColors = holder.changeView.getTextColors();
			holder.percentDefaultColors = holder.percentView.getTextColors();
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutRow);
			convertView.setTag(holder); 
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}		
		
		try {
					
			// An empty array returns the view unchanged, so a recycled row keeps its old content.
			// An array with fewer than five entries throws and is caught below, leaving the row
			// partly updated.
			String[] itemText = (String[])items.get(position);
			if (itemText.length == 0) {
				return convertView;
			}
				
			holder.nameView.setText(itemText[0]);
			holder.priceView.setText(FinanceUtils.formatAmount(itemText[2]));
			holder.detailView.setText(itemText[1]);
			// Cuts the percent text just after its first '%' when '%' is not the first character,
			// e.g. "1.25% today" becomes "1.25%". The next steps drop the '%', format the number
			// and append exactly one '%'.
			if (itemText[4].indexOf("%") > 0) {
				itemText[4] = itemText[4].substring(0, itemText[4].indexOf("%") + 1);
			}
			holder.changeView.setText(FinanceUtils.formatAmount(itemText[3]));
			itemText[4] = itemText[4].replace("%", "");
			itemText[4] = FinanceUtils.formatMoneyString(itemText[4]) + "%";
			holder.percentView.setText(itemText[4]);
			
			// Colour follows the leading sign of the change text. Text starting with neither '-'
			// nor '+' gets the views' original text colours back.
			if (itemText[3].startsWith("-")) {
				holder.changeView.setTextColor(Color.RED);
				holder.percentView.setTextColor(Color.RED);
			}			
			else if (itemText[3].startsWith("+")) {
				holder.changeView.setTextColor(0xFF088A08);
				holder.percentView.setTextColor(0xFF088A08);
			}			
			else {
				holder.changeView.setTextColor(holder.changeDefaultColors);
				holder.percentView.setTextColor(holder.percentDefaultColors);
			}
			
			// Integer division tests for an even position: position 4 gives (4/2)*2 = 4, so white;
			// position 5 gives (5/2)*2 = 4, not 5, so light grey.
			if ((position / 2) * 2 == position) {
				holder.rowLayout.setBackgroundColor(Color.WHITE);
			}
			else {
				holder.rowLayout.setBackgroundColor(0xfff0f0f0);
			}
				
		} 
		catch (Exception exp) {
			exp.printStackTrace();
		}			
			
		return convertView;
	}	
	
	static class ViewHolder { 
		TextView nameView;
		TextView priceView;
		TextView changeView;
		TextView detailView;
		TextView percentView;
		LinearLayout rowLayout;
		ColorStateList changeDefaultColors;
		ColorStateList percentDefaultColors;
	}	
}
