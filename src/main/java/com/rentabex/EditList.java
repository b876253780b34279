/*
 * Shows a reorderable list of names kept as one comma-separated string in the MY_PORTFOLIO_TITLES
 * preferences, under a key passed in the launching intent. onCreate loads that string, falling
 * back to the joined deal source names, then builds the adapter and wires the drag, swipe-remove,
 * tap and refresh handlers. Dragging a row rewrites the saved order, and tapping a row returns its
 * name to the caller and closes the screen. Deleting through the dialog removes the name under
 * both the list key and the pair-list key, and both a delete and a return from DealsList rebuild
 * the screen by calling onCreate again.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditList extends ListActivity {     

	private ListView listView;
	private ArrayList items;
	private String itemsString;
	
	private ItemListAdapter adapter = null;
	final Handler handler = new Handler();
	private Context context = this;
	
	/**
	 * These defaults last only until onCreate, which always replaces both keys with the
	 * ITEM_LIST_KEY and ITEM_PAIR_LIST_KEY intent extras.
	 */
	private String itemListKey = "ITEM_LIST";
	private String itemPairListKey = "ITEM_PAIR_LIST";
	
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		
		@Override
		public void drop(int from, int to) {
			
			String item = (String) adapter.getItem(from);
			adapter.remove(item);                
		    adapter.insert(item, to);
			
		    SharedPreferences mainPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
			SharedPreferences.Editor editor = mainPrefs.edit();

			String defaultPref = FinanceUtils.joinTrimmed(MarketSources.dealSourceNames, ",");
			// The saved list is reread rather than taken from the adapter, since it may still hold
			// rows only removed from the screen. The same entry moves before the row that now
			// follows it on screen, or to the end, so storage matches the screen.
			itemsString = mainPrefs.getString(itemListKey, defaultPref);
			items = new ArrayList(Arrays.asList(itemsString.split(",")));
			FinanceUtils.moveBeforeShown(items, item, adapter, to);
			
			String result = FinanceUtils.joinList(items, ",");
			// itemsString is kept in step with storage because the delete dialog splits this
			// field, not the preferences, to build the list it saves.
			itemsString = result;
			editor.putString(itemListKey, result);
			editor.commit();
		}
	};
	
	/**
	 * Only the adapter row goes and nothing is written to preferences, so the name stays in the
	 * saved list and comes back the next time onCreate reloads it.
	 */
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		
		@Override
		public void remove(int which) {
			
			adapter.remove((String) adapter.getItem(which));
		}
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyActivityTheme(this, true);
        // Both keys come from the launching intent and select which preference entries this screen
        // reads and writes; the refresh button forwards the same two keys to DealsList.
        itemListKey = getIntent().getStringExtra("ITEM_LIST_KEY");
        itemPairListKey = getIntent().getStringExtra("ITEM_PAIR_LIST_KEY");

        setContentView(R.layout.edit_list);
    	
    	SharedPreferences mainPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		String defaultPref = FinanceUtils.joinTrimmed(MarketSources.dealSourceNames, ",");
		// With nothing saved yet, the list starts as the deal source names joined by joinTrimmed,
		// so a first load shows every source in its declared order.
		itemsString = mainPrefs.getString(itemListKey, defaultPref);
	    items = new ArrayList(Arrays.asList(itemsString.split(",")));

    	listView = getListView();

    	// set the line divider
    	Drawable divider = getListView().getResources().getDrawable(android.R.drawable.divider_horizontal_bright);
        listView.setDivider(divider);

        Button refButton = (Button) findViewById(R.id.refresh_button);
        // The adapter wraps the same items list that was just split, so adapter.remove and
        // adapter.insert change that list too.
        adapter = new ItemListAdapter(context, R.layout.item_row, items);
        setListAdapter(adapter);

        TouchListView tlv = (TouchListView) this.getListView();

        tlv.setDropListener(onDrop);
        tlv.setRemoveListener(this.onRemove);
        
    	// add a click listener to the list view, it returns the selected item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      		  
            @Override
    	    public void onItemClick(AdapterView view, View v, int position, long id) { 
            		                	
            	// Position indexes the adapter's rows.
            	String item = (String) adapter.getItem(position);
            
	            // return the selected item
	            Intent returnIntent = new Intent();
			    // The chosen name is handed back under the DEAL_ITEM extra with RESULT_OK, and
			    // finish ends this screen right after.
			    Bundle bundle = new Bundle();
			    bundle.putString("DEAL_ITEM", item);
				returnIntent.putExtras(bundle);				
				setResult(RESULT_OK,returnIntent);				
				finish();
        	}
        }); 
 
        refButton.setOnClickListener(new View.OnClickListener() {
	
        	public void onClick(View v) {
			
        		// DealsList is started for a result with request code 0; whatever it returns,
        		// onActivityResult reloads this list from preferences.
        		Intent myIntent = new Intent(context, DealsList.class);
        		Bundle bundle = new Bundle();
 			    bundle.putString("ITEM_LIST_KEY", itemListKey);
 			    bundle.putString("ITEM_PAIR_LIST_KEY", itemPairListKey);
 			    
 			    myIntent.putExtras(bundle);
        		startActivityForResult(myIntent, 0);
			}
		});
    }
    
    class ItemListAdapter extends ArrayAdapter {
		
    	private List items;
    	private int layout;
    	
    	public ItemListAdapter(Context context, int layout, List items) {
			
    		super(context, layout, items);
			// This is the same List the superclass edits, so items.get(position) reflects drags
			// and removals already applied to the adapter.
			this.items = items;
			this.layout = layout;			
		}
	
	    @Override
	    public View getView(final int position, final View baseView, final ViewGroup parent) {
			
	    	View v = baseView;

	    	if (v == null) {
		        
	    		LayoutInflater vi = getLayoutInflater();
	    		v = vi.inflate(layout, parent, false);
	    	}
		        
	    	final TextView itemTxtView = (TextView) v.findViewById(R.id.item_text_view);
	    	itemTxtView.setTextSize(18);
	    	itemTxtView.setText((String) items.get(position));

			ImageView image = (ImageView) v.findViewById(R.id.remove_image_view);
			
			// show confirmation delete dialog
		    image.setOnClickListener(new View.OnClickListener() {
		
		    	public void onClick(View v) {
		
		    		showDeleteDialog((String) items.get(position), position);
		    	}
		    });	        
		
		    return(v);
	    }
    }
    
    /**
     * Nothing changes until Yes is pressed; that handler commits both keys through one editor
     * before the screen is rebuilt.
     */
    private void showDeleteDialog(final String item, final int position) {
    	
    	new AlertDialog.Builder(context)
        .setTitle("Delete confirmation?")
        .setMessage("Are you sure that you want to delete item: " + item + "?")
    
        // yes button
        .setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
    	  
            public void onClick(DialogInterface dialog, int which) { 
        	
            	// delete the item
            	SharedPreferences mainPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		    	SharedPreferences.Editor editor = mainPrefs.edit();
		        // Deletes from itemsString as last loaded by onCreate or saved by a drop, not from
		        // the adapter. List.remove(Object) drops only the first matching name.
		        String[] fields = itemsString.split(",");
		        ArrayList items = new ArrayList(Arrays.asList(fields));
		        // For example, with itemsString "Gold,Silver,Oil" and item "Silver", the saved
		        // list becomes "Gold,Oil".
		        items.remove(item);
		        editor.putString(itemListKey, FinanceUtils.joinList(items, ","));
		        
		        // remove item pair from preferences
				String pairs = mainPrefs.getString(itemPairListKey, null);
				String pairsUpdated = DealsList.removeEntry(pairs, item);
		        editor.putString(itemPairListKey, pairsUpdated);
		        editor.commit();
		        // Calling onCreate(null) reruns the whole setup, reloading the string just
		        // committed and replacing the adapter, so the deleted name disappears from the
		        // screen.
		        onCreate(null);
            }
        })
        
        // no button
        .setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
         
        	public void onClick(DialogInterface dialog, int which) { 

                // do nothing
        	}
        }).show();	
    }

	/**
	 * The request code, result code and data are not examined; every return from the started
	 * activity rebuilds the list from preferences.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
        // reload the list
		onCreate(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back ends the screen with RESULT_OK and an empty intent, so no DEAL_ITEM extra is
		// returned on this path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		
		return false;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        
            // Calling onBackPressed directly does not pass through onKeyDown, so this path does
            // not set the RESULT_OK that the back key sets.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
     
        return super.onOptionsItemSelected(item);
	}
}
