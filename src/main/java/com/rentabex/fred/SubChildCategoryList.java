/*
 * Lists the children of the category passed as "subcategoryId" and opens a series list for a
 * tapped one. SubChildCategoryLoader sends the same children request as SubCategoryList and stores
 * the result in subCategories. On the main thread it binds a one-line adapter of "name" values
 * plus the click listener. A tap starts SeriesList in category mode with the row's "id".
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;

import econ.fred.FredApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubChildCategoryList extends AppCompatActivity{

	Context context = this;	
	List subCategories = new ArrayList();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.template_list_view);
		setTitle("Sub-Child-Categories");
		
		android.content.Intent intent = this.getIntent();
		// The id arrives under "subcategoryId", the key SubCategoryList writes.
		String categoryId = intent.getStringExtra("subcategoryId");
		
		SubChildCategoryLoader subChildCategoryLoader = new SubChildCategoryLoader(categoryId);
		subChildCategoryLoader.execute(this);
	}

	
	protected class SubChildCategoryLoader extends AsyncTask<Context, Void, String>{
		
		String url = "https://api.stlouisfed.org/fred/category/children?api_key=YOUR_FRED_API_KEY&file_type=json&category_id=";
		
		SubChildCategoryLoader(String categoryId){
			url += categoryId;
		}
		
		@Override
		protected String doInBackground(Context... params) {
			// Replaces the initial empty list; onPostExecute binds this new list, so the
			// listener's index matches the shown rows.
			subCategories = FredApi.getCategories(url);		
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RandomColorAdapter adapter = new RandomColorAdapter(context, subCategories, 
					R.layout.template_one_line_list_item,
	                new String[] {"name"}, new int[] {R.id.text1} );
			ListView listView = (ListView) findViewById(R.id.listview);
			listView.setAdapter(adapter); 

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView av1, View v, int index, long arg3) {

					String categoryId = (String) ((Map)subCategories.get(index)).get("id");

					Intent intent = new Intent(context, SeriesList.class);
					Bundle bundle = new Bundle();
					// "category" and "categoryId" are the mode and key SeriesList checks to build
					// its category series request.
					bundle.putString("mode", "category");
					bundle.putString("categoryId", categoryId);
					intent.putExtras(bundle); 
					startActivity(intent);            		
				}            
			});            
		}					
	}	
	
	/**
	 * The home arrow acts as back, returning to the parent category list.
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
