/*
 * Lists countries or cities from string resources and returns the picked one. With fromWhere null
 * or country the entries come from country_list, with city from city_list; both hold ;-separated
 * entries whose first comma field is the shown name. A tap saves the choice in MY_PORTFOLIO_TITLES
 * and finishes with RESULT_OK and the name in the result extras.
 */
package com.rentabex;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CountryList extends ListActivity {
	
	/**
	 * Shown names; for cities, index i lines up with cities[i], which the click handler relies on.
	 */
	String countries[];

	String cities[];
	
	String fromWhere;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FinanceUtils2.applyActivityTheme(this, true);
    
    fromWhere = getIntent().getStringExtra("fromWhere");
    
    if (fromWhere == null || "country".equalsIgnoreCase(fromWhere)) {
    countries = FinanceUtils.firstFieldOfEach(getResources().getString(R.string.country_list).split(";"),",");
    } else if ("city".equalsIgnoreCase(fromWhere)) {
    // The same form: each entry is the city's name, then the key the deals server knows it by.
    cities = getResources().getString(R.string.city_list).split(";");
    countries = FinanceUtils.firstFieldOfEach(cities,",");
    }
   
    setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
    		countries));
    
    ListView lv = getListView();
    
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        	// position indexes the same array the adapter shows, so it also selects the matching
        	// city entry.
        	String name = countries[position];
        
        	SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", android.content.Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = prefs.edit();
        	Bundle b = new Bundle();
        	// "city" writes CITY_NAME and LOCAL_CITY, and returns the city's key as "uname". Any
        	// other value, including null, writes COUNTRY_NAME.
        	if ("city".equalsIgnoreCase(fromWhere)) {
        		editor.putString("CITY_NAME", name);
        		// Takes the second comma field of the city entry: for an entry name,key both
        		// LOCAL_CITY and uname get key.
        		editor.putString("LOCAL_CITY", cities[position].split(",")[1]);
        		b.putString("uname", cities[position].split(",")[1]);
        	}
        	else editor.putString("COUNTRY_NAME", name);
            editor.commit();  
        	
            Intent intent = new Intent();
            
            b.putString( "name", name);

            intent.putExtras(b);
          
        	setResult(RESULT_OK, intent);
            finish();
        	
        }
    });
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
	}
}



	
}
