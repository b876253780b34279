/*
 * Lists FRED series for one browse mode and opens the detail screen for a tapped series. onCreate
 * shows a placeholder row, builds the request address from the intent's "mode" extra and its
 * matching id or keyword, and starts SeriesLoader. The loader fetches in the background, then
 * replaces the activity's series field and binds a new adapter over it. The click listener reads
 * the same field when tapped, so tap positions line up with the rows of the adapter currently
 * bound.
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.AlternatingColorAdapter;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import econ.fred.FredApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesList extends AppCompatActivity{

	/**
	 * Lets the anonymous listener and the inner loader reach the activity as a Context.
	 */
	Context context = this;	
	/**
	 * Backs both the adapter and the click listener; SeriesLoader replaces it as a whole rather
	 * than adding to it.
	 */
	List series = new ArrayList();
	AlternatingColorAdapter adapter;
	ListView listView;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.template_list_view);
		setTitle("Browse Series");
		
		// Placeholder row shown until the loader finishes. It has no "id" entry, so tapping it
		// does nothing.
		Map initialView = new HashMap();
		initialView.put("title", "Loading...");
		series.add(initialView);
		adapter = new AlternatingColorAdapter(context, series, 
				R.layout.template_two_line_list_item,
                new String[] {"title", "desc"}, new int[] {R.id.text1, R.id.text2} );		
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView av1, View v, int index, long arg3) {
				
				String id = (String) ((Map)series.get(index)).get("id");
				if (id == null)
					return;

				Intent intent = new Intent(context, SeriesMain.class);
				Bundle bundle = new Bundle();
				// SeriesMain's three fragments read this "series" extra from their activity's
				// intent.
				bundle.putString("series", id);
				intent.putExtras(bundle); 
				startActivity(intent);			
			}
		});	
		
		Intent intent = getIntent();
		String mode = intent.getStringExtra("mode");
		
		// Default request for recently updated series. It is used when mode matches none of the
		// branches below; equalsIgnoreCase returns false for null, so a missing mode also lands
		// here.
		String url = "https://api.stlouisfed.org/fred/series/updates?api_key=YOUR_FRED_API_KEY&file_type=json";

		// Modes match case-insensitively, so "Search" and "SEARCH" both pick this branch.
		if("search".equalsIgnoreCase(mode)){
			String keyword = intent.getStringExtra("keyword");
			// Spaces become '+' and other reserved characters are escaped, so the keyword stays one
			// query parameter, e.g. "S&P 500" -> "S%26P+500".
			if(keyword != null)
				keyword = Uri.encode(keyword).replace("%20", "+");
			url = "https://api.stlouisfed.org/fred/series/search?api_key=YOUR_FRED_API_KEY&file_type=json&search_text=" + keyword;
		}else if("category".equalsIgnoreCase(mode)){
			// This is the mode SubChildCategoryList sends, with the id under "categoryId".
			url = "https://api.stlouisfed.org/fred/category/series?api_key=YOUR_FRED_API_KEY&file_type=json&category_id=";
			String categoryId = intent.getStringExtra("categoryId");
			url += categoryId;
		}else if("tag".equalsIgnoreCase(mode)){
			url = "https://api.stlouisfed.org/fred/tags/series?api_key=YOUR_FRED_API_KEY&order_by=popularity&file_type=json&tag_names=";
			String tagId = intent.getStringExtra("tagId");
			url += tagId;
		}else if("release".equalsIgnoreCase(mode)){
			url = "https://api.stlouisfed.org/fred/release/series?api_key=YOUR_FRED_API_KEY&file_type=json&release_id=";
			String releaseId = intent.getStringExtra("releaseId");
			url += releaseId;
		}
		
		SeriesLoader seriesLoader = new SeriesLoader(url);
		seriesLoader.execute(this);		
	}
	
	protected class SeriesLoader extends AsyncTask<Context, Void, String>{
		
		String url;
		List loadedSeries;
		
		SeriesLoader(String url){
			this.url = url;
		}

		
		@Override
		protected String doInBackground(Context... params) {
			// The fetched list is held here and only replaces series in onPostExecute, when a new
			// adapter is bound.
			loadedSeries = FredApi.getSeries(url);
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			series = loadedSeries;
			// adapter is assigned in onCreate before this task starts. A new adapter is needed
			// because the old one still holds the placeholder list.
			if(adapter != null){
				adapter = new AlternatingColorAdapter(context, series, 
						R.layout.template_two_line_list_item,
		                new String[] {"title", "desc"}, new int[] {R.id.text1, R.id.text2} );
				listView.setAdapter(adapter); 				 
				adapter.notifyDataSetChanged();		
			}
		}					
	}
	
	/**
	 * The toolbar's home arrow acts like the back button; other items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
	}	

}
