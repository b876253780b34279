/*
 * Lists the child categories of the category id passed in the intent and opens the next level for
 * a tapped one. CategoryLoader fetches the children in the background into the categories field.
 * On the main thread it then binds a one-line adapter showing each "name" and attaches the click
 * listener. Tapping a row sends that row's "id" to SubChildCategoryList under the "subcategoryId"
 * key.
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

public class SubCategoryList extends AppCompatActivity{

	Context context = this;	
	/**
	 * Starts empty and is replaced by the fetched list; both the adapter and the click listener
	 * read the replacement.
	 */
	List categories = new ArrayList();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.template_list_view);
		setTitle("Sub-Categories");
		
		android.content.Intent intent = this.getIntent();
		String categoryId = intent.getStringExtra("categoryId");
		
		CategoryLoader categoryLoader = new CategoryLoader(categoryId);
		categoryLoader.execute(this);
	}

	
	protected class CategoryLoader extends AsyncTask<Context, Void, String>{
		
		String url = "https://api.stlouisfed.org/fred/category/children?api_key=YOUR_FRED_API_KEY&file_type=json&category_id=";
		
		CategoryLoader(String categoryId){
			// The id goes after "category_id=", so the request asks for that category's direct
			// children.
			url += categoryId;
		}
		
		@Override
		protected String doInBackground(Context... params) {
			categories = FredApi.getCategories(url);		
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RandomColorAdapter adapter = new RandomColorAdapter(context, categories, 
					R.layout.template_one_line_list_item,
	                new String[] {"name"}, new int[] {R.id.text1} );
			ListView listView = (ListView) findViewById(R.id.listview);
			listView.setAdapter(adapter); 

			// Attached only after the adapter is bound, so the index always refers to a row of the
			// list just shown.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView av1, View v, int index, long arg3) {

					String categoryId = (String) ((Map)categories.get(index)).get("id");

					Intent intent = new Intent(context, SubChildCategoryList.class);
					Bundle bundle = new Bundle();
					// SubChildCategoryList reads its id from this "subcategoryId" key, not from
					// "categoryId".
					bundle.putString("subcategoryId", categoryId);
					intent.putExtras(bundle); 
					startActivity(intent);            		
				}            
			});            
		}					
	}	
	
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
	}

}
