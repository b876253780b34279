/*
 * Shows the user's list of finance web sites as a list that can be dragged to reorder and swiped
 * to remove, and opens the tapped site's link in a browser. Site names start as the first ";"
 * field of each FeedCatalog.financeSiteUrls entry. Both the order and the links can be replaced by
 * values in the "MY_PORTFOLIO_TITLES" preferences. The drop and remove listeners change the
 * adapter and siteNames together and save the new comma-joined order. The click handler looks up
 * the name by list position, so the two must stay aligned. The menu either opens a site chooser
 * for a result or clears both preferences and restarts.
 */
package com.rentabex.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.MarketSources;
import com.rentabex.R;
import com.rentabex.TouchListView;

import app.feeds.FeedCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WebSiteList extends AppCompatActivity{
	
	// Declaring Variables
	private String sortedLinksKey="SORTED_WEB_LINKS";
    private Context context = this;
	/**
	 * Names in display order; onItemClick indexes this by row position, so every reorder or
	 * removal must also be applied here.
	 */
	private String[] siteNames;
	/**
	 * Site name to URL, filled either from the catalog or from the saved "WEB_LINKS" text.
	 */
	private Map siteLinks;
	private ArrayList siteList;
	private ArrayAdapter adapter;
    /**
     * Row backgrounds picked by position % 2: even rows white, odd rows light grey.
     */
    private int[] rowColors={Color.WHITE,0xFFF0F0F0};

	
	
	/**
	 * Moves the dragged row in the adapter, then applies the same move to the name order and saves
	 * it. For example, [A,B,C] with from=0 and to=2 becomes [B,C,A].
	 */
	private TouchListView.DropListener dropListener = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {

			try{
				 String item = (String)(adapter.getItem(from));
				 adapter.remove(item);
				 adapter.insert(item, to);

			      // write to disk for reloading
			      SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			      SharedPreferences.Editor editor = settings.edit();
		          // The move is applied to the last saved order when there is one, and to the
		          // in-memory siteNames otherwise.
		          String sortedLinksText=settings.getString(sortedLinksKey, null);
		          if(sortedLinksText!=null){
		        	  siteNames=sortedLinksText.split(",");
		          }
		   	      ArrayList <String> navList = new ArrayList(Arrays.asList(siteNames));
			      String ele= navList.get(from);
			      navList.remove(from);
			      navList.add(to,ele);
			      // The order is stored comma-joined, so a site name containing a comma would be
			      // split into two names when it is read back.
			      String joinedList=FinanceUtils.joinList(navList,",");
			      siteNames=joinedList.split(",");
			      editor.putString(sortedLinksKey, joinedList);
					
				editor.commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

		
	/**
	 * Takes the row out of the adapter and siteNames, and saves the remaining order.
	 */
	private TouchListView.RemoveListener removeListener = new TouchListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove((String)(adapter.getItem(which)));
			// The same index is removed from siteNames as from the adapter, so both keep matching
			// positions.
			ArrayList <String> navList = new ArrayList(Arrays.asList(siteNames));
			navList.remove(which);
			siteNames=navList.toArray(new String[0]);
			SharedPreferences.Editor editor = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).edit();
			editor.putString(sortedLinksKey, FinanceUtils.joinList(navList,","));
			editor.commit();
		}
	};
	

	/**
	 * Splits inpString on itemSep, which is used as a regex, then splits each item on ";" and maps
	 * field 1 to field 2. Field 0 is ignored. For example, "x;Name;u" gives Name→u. An item with
	 * fewer than three fields throws.
	 */
	public static HashMap parseLinkMap(String inpString,String itemSep){
		String[] parts=inpString.split(itemSep);
		HashMap outMap=new HashMap();
		for(int i=0;i<parts.length;i++){
			String itemParts[]=parts[i].split(";");
			outMap.put(itemParts[1], itemParts[2]);
		}
		return outMap;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // Request code 1 is the one used for the "Choose Sites" menu item.
      switch (requestCode) {
        case (1) : {
          if (Activity.RESULT_OK == resultCode) {
          	// On OK, starts this activity again with CLEAR_TOP so a new onCreate rereads the
          	// preferences the chooser may have changed.
          	Intent i = new Intent(context, WebSiteList.class);
          	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          	startActivity(i);
          }
          break;
        }
      }
    }

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this,true);
        setContentView(R.layout.webview_list);
        // Catalog defaults are used first; a saved order below replaces them.
        String[] webLinks=FeedCatalog.financeSiteUrls;
        siteNames=FinanceUtils.firstFieldOfEach(webLinks,";");
	    siteList= new ArrayList(Arrays.asList(siteNames));
	    
	    // if saved in preference, set the appropriate sort order and reload list
	    SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

	    String sortedLinksText=settings.getString(sortedLinksKey, null);
	    String webLinksText=settings.getString("WEB_LINKS", null);
	    if(sortedLinksText!=null){
	    	siteNames=sortedLinksText.split(",");
	   	    siteList= new ArrayList(Arrays.asList(siteNames));
	    }
	    siteLinks=FinanceUtils.buildMap(webLinks,";");
	    // A saved "WEB_LINKS" string, comma-separated with "a;name;url" items, replaces the whole
	    // catalog map rather than merging with it.
	    if(webLinksText!=null){
	    	siteLinks=parseLinkMap(webLinksText,",");
	    }

		// The layout's list must be a TouchListView, because the view is cast to one to attach the
		// drop and remove listeners.
		ListView lv = (ListView)findViewById(android.R.id.list);
	    adapter = new WebSiteAdapter(WebSiteList.this,R.layout.item_row,siteList);
	    lv.setAdapter(adapter);
        lv.setDivider(lv.getResources().getDrawable(android.R.drawable.divider_horizontal_dim_dark));
        ((TouchListView) lv).setDropListener(dropListener);
        ((TouchListView) lv).setRemoveListener(removeListener);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          public void onItemClick(AdapterView parent, View view, int pos, long id)
          {
              // Reads the name from siteNames and not from the adapter, which depends on the
              // listeners keeping both in the same order.
              String siteName=siteNames[pos];
              // Create URI and launch browser
              String thisLink=(String) siteLinks.get(siteName);
              Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(thisLink));
              startActivity(myIntent);
          }
        });
    }
	
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids 1 and 2 are the cases handled in onOptionsItemSelected.
        menu.add(0, 1, 0, "Choose Sites");
        menu.add(0, 2, 0, "Reset");
        
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back returns RESULT_OK to the caller and closes. Every key returns false.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    	return false;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 1: {
              Intent i= new Intent(this,NewsSitesExpandableList.class);
              startActivityForResult(i,1);
              return true;
            }
            // Removing both keys makes the next onCreate fall back to the catalog order and links.
            case 2:{
                // reset all news feed
                SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
          	    SharedPreferences.Editor editor = settings.edit();
      	        editor.remove(sortedLinksKey);
      	        editor.remove("WEB_LINKS");
			    editor.commit();
			   	FinanceUtils.restartActivity(context);
            	return true;
            }
        }
    	
        return super.onOptionsItemSelected(item);
    }    	
    
    /**
     * Builds each row from the same list the activity passes in: the name, a 1-based number and a
     * coloured oval.
     */
    class WebSiteAdapter extends ArrayAdapter{
        private int layoutResourceId;
        private List items;

    	public WebSiteAdapter(Context context, int textViewResourceId, List objects) {
    		super(context, textViewResourceId, objects);
    		items = objects;
    		layoutResourceId = textViewResourceId;
    	}
    	
    	public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
            }
            TextView tv=(TextView) row.findViewById(R.id.item_name);
            tv.setTextSize(18);
            tv.setText((String) items.get(position));
            TextView tiv=(TextView) row.findViewById(R.id.item_number);
            // The shown number is position+1, so it follows the current order after a drag.
            tiv.setText(""+(1+position));
            int[] colorList=MarketSources.chartColors;
            int thisColor;
            // Rows beyond the chartColors length get a random palette colour, which can change
            // each time the row is rebound. If the palette is empty, nextInt(0) throws and the row
            // falls back to cyan.
            if(colorList.length<=position){
				try {
					Random myRnd=new Random();
					int myIndex=myRnd.nextInt(MarketSources.chartColors.length);
					thisColor=MarketSources.chartColors[myIndex];
				} catch (Exception e) {
					e.printStackTrace();
					thisColor=Color.CYAN;
				}
            }else{
            	thisColor=colorList[position];
            }
            LinearLayout color_shape_holder=(LinearLayout) row.findViewById(R.id.color_shape_holder);
            ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
            mDrawable.setColorFilter(thisColor, PorterDuff.Mode.SRC_ATOP);
            color_shape_holder.setBackgroundDrawable(mDrawable);
       		// Alternates the background by row parity using rowColors.
       		int whichColor=(position%2);
            row.setBackgroundColor(rowColors[whichColor]);
            return row;
        }
    }
}
