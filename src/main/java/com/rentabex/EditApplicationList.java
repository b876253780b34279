package com.rentabex;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user reorder and toggle tools. The order is saved under SORTED_APPS and the enabled
 * tools under DEFAULT_APP, both as comma-joined names in MY_PORTFOLIO_TITLES.
 */
public class EditApplicationList extends ListActivity {
	
	/**
	 * Seventeen flags, all on by default. Each flag is indexed by row position in sortedApps.
	 */
	private boolean[] checked = new boolean[] { true, true, true, true, true, true, true, true, 
	        				   	true, true, true, true, true, true, true, true, true };

	private String[] sortedApps = MarketSources.toolNames;
	private ArrayList appList = new ArrayList(Arrays.asList(sortedApps));
	private AppListAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	    FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.edit_login_list);
		setTitle("Edit App List");
		
		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		
		String appStr = prefs.getString("DEFAULT_APP", null);
		String sortedAppStr = prefs.getString("SORTED_APPS", null);

		// append the newest tool when the saved list is shorter than the tool list
		if (sortedAppStr != null && ! "".equals(sortedAppStr)) {
			String [] apps = sortedAppStr.split(",");
			String[] tools = MarketSources.toolNames;
			// Only the last tool name is appended, even when the saved list is several entries
			// short.
			if (tools.length > apps.length) {
				sortedAppStr += "," + tools[tools.length - 1];
				appStr += "," + tools[tools.length - 1];
			}
		}		
		
		if (sortedAppStr != null) {
			
			// Names are split on commas, so a tool name must not contain one.
			sortedApps = sortedAppStr.split(",");
			appList = new ArrayList(Arrays.asList(sortedApps));
		}
		
		if (appStr != null) {
			
			// Rebuilds the flags from the enabled names so they line up with the saved order.
			checked = FinanceUtils.csvToCheckedFlags(sortedApps, appStr);
		}

		adapter = new AppListAdapter();
		setListAdapter(adapter);

		getListView().setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
		getListView().setDividerHeight(1);
		
		TouchListView tlv = (TouchListView)this.getListView();
		tlv.setDropListener(onDrop);
		tlv.setRemoveListener(onRemove);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
     
        return super.onOptionsItemSelected(item);
	}	
	
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		
		@Override
		public void drop(int from, int to) {
			
			// Any failure is only printed. The on-screen move stays, but the preferences may not
			// be saved.
			try {
				
				String item = (String) adapter.getItem(from);
				adapter.remove(item);                
			    adapter.insert(item, to);
			    
			    // save the new item order
			    SharedPreferences mainPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
				SharedPreferences.Editor editor = mainPrefs.edit();
				String sortedAppsString = mainPrefs.getString("SORTED_APPS", null);
				
				if (sortedAppsString != null) {
					  
					 if (sortedAppsString.indexOf("Discount Calculator") == -1) {
					 	
						  sortedAppsString += ",Discount Calculator";
					   }
					   // "Discount Calculator" is added before the move is replayed, so saved
					   // lists without it gain that entry.
					   sortedApps = sortedAppsString.split(",");
				}
				
				// Moves the same name in the name array, before the row that now follows it on screen
				// or to the end, so the saved order matches the adapter. The array may still hold rows
				// that were only removed from the screen.
				ArrayList<String> items = new ArrayList(Arrays.asList(sortedApps));
				FinanceUtils.moveBeforeShown(items, item, adapter, to);
				
				String itemsString = FinanceUtils.joinList(items, ",");
				sortedApps = itemsString.split(",");
				
				// When DEFAULT_APP is absent, every tool counts as enabled.
				String defaultApps = mainPrefs.getString("DEFAULT_APP", FinanceUtils.joinTrimmed(MarketSources.toolNames, ","));
				if (defaultApps != null) {
					
					// Flags are re-derived from names so each one follows its item to the new
					// position.
					checked = FinanceUtils.csvToCheckedFlags(sortedApps, defaultApps);
				}				
				
				editor.putString("DEFAULT_APP", FinanceUtils.joinCheckedItems(sortedApps, checked));
				editor.putString("SORTED_APPS", FinanceUtils.joinTrimmed(sortedApps, ","));
				editor.commit();
			}
			catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	};
	
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		
		@Override
		public void remove(int which) {
			
			// Removal only changes the adapter; neither preference key is updated here.
			adapter.remove((String) adapter.getItem(which));
		}
	};

	class AppListAdapter extends ArrayAdapter {
		
		AppListAdapter() {
			
			super(EditApplicationList.this, R.layout.app_row, appList);
		}
		
		@Override
		public View getView(final int position, final View baseView, ViewGroup parent) {
		
			View rowview = baseView;
				
			if (rowview == null) {
					
				LayoutInflater inflater = getLayoutInflater();
				rowview = inflater.inflate(R.layout.app_row, parent, false);
			}
	
			final CheckedTextView checkedTextView = (CheckedTextView) rowview.findViewById(R.id.app_checked_text_view);
			// Rows are recycled, so the check state is reset from the flag on every bind. The flag is
			// found by name, since a row removed from the screen stays in the name array.
			final int index = Arrays.asList(sortedApps).indexOf((String) appList.get(position));
			checkedTextView.setChecked(checked[index]);
			
			checkedTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The row is toggled by hand, and the new state is written to this row's flag
					// before both lists are saved.
					checkedTextView.setChecked(! checkedTextView.isChecked());
					
					SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
					checked[index] = ((CheckedTextView) v).isChecked();
					SharedPreferences.Editor editor = prefs.edit();
					
					editor.putString("DEFAULT_APP", FinanceUtils.joinCheckedItems(sortedApps, checked));
					editor.putString("SORTED_APPS", FinanceUtils.joinTrimmed(sortedApps, ","));
					editor.commit();
				}
			});
			
			checkedTextView.setText((CharSequence) appList.get(position));
			
			return(rowview);
		}
	}
}
