/*
 * Shows a list of retirement milestones, each an age and a description parsed from a string
 * resource, and opens a related calculator or web page when a row is tapped. Row positions are
 * tied to the order of entries in that resource, so the click mapping has to change whenever that
 * order does. The options menu adds an info dialog, an external page and up navigation.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetirementTimeline extends AppCompatActivity {
	private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            
	    FinanceUtils2.applyAppCompatTheme(this, true);

        setContentView(R.layout.list_template_layout);
        setTitle("Retirement Timeline");
        
		// Entries are separated by ';' and each must read 'age:description'. Blank entries are
		// skipped, an entry without a colon throws on items[1], and text after a second colon is
		// dropped.
		String[] timelineItems = getResources().getString(R.string.retirement_timeline).split(";");
		List<Map<String,String>> retirementTimelineMap = new ArrayList<Map<String,String>>();
		for(int i=0; i<timelineItems.length; i++){
			String line = FinanceUtils.trimNullToEmpty(timelineItems[i]);
			if("".equals(line)) continue;
			String[] items = line.split(":");
			Map<String, String> timelineItem = new HashMap<String,String> ();
			timelineItem.put("age", FinanceUtils.trimNullToEmpty(items[0]));
			timelineItem.put("description", FinanceUtils.trimNullToEmpty(items[1]));
			retirementTimelineMap.add(timelineItem);
		}
		
		ListView timelineList = (ListView)findViewById(R.id.recent_query_list);
	    // Binds each map's age and description keys to the row layout's two text views.
	    RandomColorAdapter timelineListAdapter = new RandomColorAdapter(
	    		this, retirementTimelineMap, R.layout.two_line_list_item,
	    		new String[] {"age", "description"},
	    		new int[] {R.id.first_column_value, R.id.second_column_value}
	    );
	    timelineList.setAdapter(timelineListAdapter);
	    timelineList.setTextFilterEnabled(true);

	    // Position counts only the non-blank entries. Positions 2 and 4 both open
	    // RetirementFullAge, position 3 opens the Medicare site in a browser, and rows past 6 do
	    // nothing.
	    timelineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// get TextView's Text.
				TextView tv = (TextView)view.findViewById(R.id.first_column_value) ;
				String age = tv.getText().toString();
				
				if(position==0){
					Intent retirementContributionIntent = new Intent(context, RetirementContributionLimit.class);
					startActivity(retirementContributionIntent);
				} else if(position==1){
					Intent intent = new Intent(context, RetirementSSReduction.class);
					startActivity(intent);
				} else if(position==2)
					startActivity( new Intent(context, RetirementFullAge.class));
				else if(position==3){
					Intent mcIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.medicare.gov/"));
					startActivity(mcIntent);
				} else if(position==4) {
					Intent in = new Intent(context, RetirementFullAge.class);
					startActivity(in);
				} else if(position==5) {
					Intent in = new Intent(context, RetirementSocialSecurity.class);
					startActivity(in);
				} else if(position==6) {
					Intent in = new Intent(context, RetirementRMD.class);
					startActivity(in);
				}
			}
		});	
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.about_layout, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.about_app:
			// The dialog text comes from its own string resource.
			String licenseInfo = getResources().getString(R.string.retirement_timeline_info);
            FinanceUtils.createAlertDialog(context, null,
                    "Info", -1, licenseInfo, "OK", null, null, null).show();
			return true;
		case R.id.dep_of_labor:
			// Opens the page through ACTION_VIEW, so a browser on the device handles it.
			Intent laborIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.dol.gov/ebsa/publications/nearretirement.html"));
			startActivity(laborIntent);
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
