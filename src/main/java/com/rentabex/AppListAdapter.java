/*
 * Shows two parallel arrays, icon resource ids and labels, as list rows inflated from the given
 * layout, which must contain appName and appIcon views. A ViewHolder stored in each row's tag
 * keeps those looked-up views, so recycled rows skip findViewById.
 */
package com.rentabex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AppListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private int[] icons;
	private String[] labels;
	private int layoutResId;
	
	static class ViewHolder 
	{
		ImageView icon;
		TextView label;
	}

	public AppListAdapter(Context context, int[] icons, String[] labels, int layoutResId) 
	{
		super();
		this.inflater = LayoutInflater.from(context);
		this.icons = icons;
		this.labels = labels;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() 
	{
		// The count comes from labels, so icons must be at least as long, or getView throws
		// ArrayIndexOutOfBoundsException.
		return this.labels.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the label or icon.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		View view = convertView;

		if (view == null) 
		{
			// Inflated without a parent, so the holder is attached only for new rows.
			view = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();
			holder.label = (TextView) view.findViewById(R.id.appName);
			holder.icon = (ImageView) view.findViewById(R.id.appIcon);
					
			view.setTag(holder);
		}
		else
		{
			// A recycled row reuses the holder saved in its tag when it was first inflated.
			holder = (ViewHolder) view.getTag();
		}

		holder.label.setText(labels[position]);
		holder.icon.setImageResource(icons[position]);
		
		return view;
	}
}
