/*
 * Shows the full retirement age for each birth year in a list built from a string resource, with a
 * menu offering a help note and a link to the public Social Security chart. onCreate splits the
 * resource into year and age maps and binds them to the list through RandomColorAdapter.
 * onCreateOptionsMenu adds the help menu, and onOptionsItemSelected handles its items.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetirementFullAge extends AppCompatActivity {
	/**
	 * Holds the activity itself as a Context for the dialog builder in the menu handler.
	 */
	private Context context = this; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_full_age);
        setTitle("Social Security Full Age");
        
        //get social security table from resource
        String ssStr = getResources().getString(R.string.social_security_full_retirement_age);
        // Entries are separated by ';', and each one has the form "year,age".
        String[] ss = ssStr.split(";");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for(int i = 0; i < ss.length; i++){
        	String line = FinanceUtils.trimNullToEmpty(ss[i]);
        	// Entries that come back empty, such as one after a trailing ';', are skipped.
        	if(!"".equals(line)){
        		// Each non-empty entry must contain a comma, otherwise parts[1] throws
        		// ArrayIndexOutOfBoundsException; any fields after the second are ignored.
        		String[] parts = line.split(",");
        		Map<String, String> map = new HashMap<String, String>();
        		map.put("year", FinanceUtils.trimNullToEmpty(parts[0]));
        		map.put("age", FinanceUtils.trimNullToEmpty(parts[1]));
        		list.add(map);
        	}
        }
        
      //create an adapter using the list of maps:
      //--R.layout.retirement_full_age_listitem: layout of one list item
      //--new String[]: list of map keys
      //--new int[]: ids of the views in the list item showing those keys
      RandomColorAdapter adapter = new RandomColorAdapter(this, 
          list, 
          R.layout.retirement_full_age_listitem, 
          new String[] { "year", "age" }, 
          new int[] { R.id.item_year, R.id.item_age });
          
        
        ListView listView = (ListView)findViewById(R.id.retirement_full_age_listview);
        listView.setAdapter(adapter);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(R.menu.ssnumber_help_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_ssnumber_help:
		    	//show help dialog
		    	FinanceUtils.createAlertDialog(context, 
		    			null, 
		    			"Info", 
		    			-1, 
		    			getResources().getString(R.string.social_security_full_retirement_age_notice), 
		    			"OK", 
		    			null, 
		    			null, 
		    			null).show();
		      return true;
			case R.id.action_ssnumber_url:
				// ACTION_VIEW passes the page address to whichever installed app handles web
				// links.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ssa.gov/retire2/retirechart.htm"));
				startActivity(intent);
			  return true;
			case android.R.id.home:
		    	onBackPressed();
		    return true;
			default:
				return super.onOptionsItemSelected(item);
		}   
	}
}
