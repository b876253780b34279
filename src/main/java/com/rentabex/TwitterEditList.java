/*
 * Lets the user edit, reorder and open a list of Twitter entries kept as one comma-separated
 * preference string, TWITTER_LIST, which falls back to the joined news sources when unset.
 * onCreate reads that string into the adapter's list and wires the drag, remove, click and add
 * handlers. Adding and confirmed deletes write the preference and then call onCreate(null) to
 * rebuild the screen from storage, while a drop writes the reordered list without rebuilding. The
 * tickers field carries the last string read, which the add and delete handlers build on.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TwitterEditList extends ListActivity{
	private TwitterListAdapter adapter = null;
	private ListView listView;
	final Handler handler = new Handler();
	private Context context = this;
	/**
	 * The list backing the adapter when onCreate builds it; drop later points this field at a
	 * fresh list read from storage.
	 */
	private ArrayList items;
	private String tickers;
	
	private TouchListView.DropListener dropListener = new TouchListView.DropListener() {
		// The adapter is reordered first so the screen updates. Then the stored list is re-read
		// and the same entry is moved before the row that now follows it on screen, or to the
		// end, before being written back. For example, "a,b,c" moved
		// from 0 to 2 becomes "b,c,a".
		public void drop(int from, int to) {
			
			String item = (String) adapter.getItem(from);
			
			adapter.remove(item);
			adapter.insert(item, to);
			
			SharedPreferences sp = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			
			tickers = sp.getString("TWITTER_LIST", FinanceUtils.joinTrimmed(Twitter4Stock.newsSources, ","));
			final String[] ar = tickers.split(",");
			items = new ArrayList<String>(Arrays.asList(ar));
			
			// The entry is matched by value, since the stored list may still hold rows that were
			// only removed from the screen.
			FinanceUtils.moveBeforeShown(items, item, adapter, to);
			
			edit.putString("TWITTER_LIST", FinanceUtils.joinList(items, ","));
			edit.commit();
		}
	};

	/**
	 * A swipe removal only changes the adapter; nothing is written to preferences.
	 */
	private TouchListView.RemoveListener removeListener = new TouchListView.RemoveListener() {
		public void remove(int which) {
			String item;
			item = (String) adapter.getItem(which);
			adapter.remove(item);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.twitter_edit_list);
		SharedPreferences sp = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Entries are split on commas only, so spaces around a comma stay part of the entry.
		tickers = sp.getString("TWITTER_LIST", FinanceUtils.joinTrimmed(Twitter4Stock.newsSources, ","));
		final String[] ar = tickers.split(",");
		items = new ArrayList<String>(Arrays.asList(ar));
		
		listView = getListView();
		ImageButton plusBtn = (ImageButton)findViewById(R.id.plusBtn);
		final EditText input = (EditText)findViewById(R.id.landroid_edittext);
		
        // The adapter keeps the same list object, so getView and the delete button read entries
        // from it by position.
        adapter = new TwitterListAdapter(context, R.layout.twitter_item_small, items);
        setListAdapter(adapter);
        
        listView.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
		listView.setDividerHeight(1);
		
		// The layout's list must be a TouchListView, or this cast fails.
		TouchListView tlv = (TouchListView) getListView();
		tlv.setDropListener(dropListener);
		tlv.setRemoveListener(removeListener);
		
		// Tapping a row opens Twitter4Stock with the entry passed as TWITTER_ITEM.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView a, View v, int i, long l) {
				 String item = (String)adapter.getItem(i);
				 Intent intent = new Intent(context, Twitter4Stock.class);
				
				 Bundle bundle = new Bundle();
			     bundle.putString("TWITTER_ITEM", item);
			     intent.putExtras(bundle);
			     startActivity(intent);
			 }
		});
		plusBtn.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				String data = input.getText().toString();
				// Empty input is ignored; otherwise the text is appended after a comma, e.g. "a,b"
				// plus "c" gives "a,b,c", with no check for duplicates.
				if ("".equals(data)) return;
				if (tickers != null && !"".equals(tickers)) {
					tickers+="," + data;
				} else {
					tickers = data;
				}
				
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("TWITTER_LIST", tickers);
				edit.commit();
				// Once the field is cleared, its hint shows the entry just added.
				input.setHint(data);
				input.setText("");
				onCreate(null); // recreate again to display the added ticker
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with an empty intent and closes the screen; false is returned for
		// every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);     
			finish();
		}
		return false;
	}
	
	class TwitterListAdapter extends ArrayAdapter {
		private List items;
		private int layoutResourceId;

		public TwitterListAdapter(Context context, int layoutResourceId,
				List objects) {
			super(context, layoutResourceId, objects);
			this.items = objects;
			this.layoutResourceId = layoutResourceId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A view handed back by the list is reused, and only a null one is inflated.
			if(row == null) {
				LayoutInflater inflater= getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
			}

			 TextView twitterAccountTv = (TextView)row.findViewById(R.id.symbolTv);
			 twitterAccountTv.setTextSize(18);
			 twitterAccountTv.setText((String)items.get(position));
			 ImageView deleteBtn = (ImageView)row.findViewById(R.id.deleteBtn);
			 // The listener captures this row's position, so the dialog names the entry found at
			 // that position when tapped.
			 deleteBtn.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tickerName = (String)items.get(position);
					TwitterEditList.this.showDeleteDialog(tickerName, position);
				}
			 });
			
			return row;
		}
	}
	
    /**
     * Asks for confirmation before deleting an entry; only Yes changes anything.
     */
    private void showDeleteDialog(final String tickerName, final int position) {
        new AlertDialog.Builder(context)
        .setTitle("Delete confirmation?")
        .setMessage("Are you sure that you want to delete twitter: " + tickerName + "?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	SharedPreferences sp = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        		SharedPreferences.Editor edit = sp.edit();
            	// tickers holds the string last read by onCreate or drop, plus anything the plus
            	// button appended.
            	String[] ar = tickers.split(",");
                ArrayList list = new ArrayList<String>(Arrays.asList(ar));
                // Only the first entry equal to the name is removed; a name not in the list leaves
                // it unchanged, but it is still written back and the screen rebuilt.
                list.remove(tickerName);
                edit.putString("TWITTER_LIST", FinanceUtils.joinList(list, ","));
				edit.commit();
                onCreate(null);
            }
         })
        .setNegativeButton("No", new DialogInterface.OnClickListener() { 
            // No only closes the dialog.
            public void onClick(DialogInterface dialog, int which) { 
            }
         })
        .show();
    }
}
