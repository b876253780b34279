/*
 * Lists the fund names from TSPPrice.fundNames in a DynamicListView whose rows the user drags to
 * reorder, and stores the final order in shared preferences when the user leaves. onCreate hands
 * one ArrayList to both the adapter and the view, and onBackPressed reads the rows back by
 * position. Both the back key and the toolbar home arrow go through onBackPressed, so either exit
 * saves.
 */
package com.rentabex.tsp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import java.util.ArrayList;


public class ListViewDraggingAnimation extends AppCompatActivity {
	 DynamicListView listView;
	
	/**
	 * Saves the on-screen row order as a comma-joined string under FUND_LIST in
	 * MY_PORTFOLIO_TITLES, then finishes. Every row of the list is read, also those scrolled out
	 * of sight.
	 */
	@Override 
	public void onBackPressed()
	{
		SharedPreferences sharedPref = null;  
		ViewGroup group = listView;
		
        if (group == null)
        		return;
        
        String[] theList = new String[listView.getCount()];
        for(int i=0; i <listView.getCount(); i++)
        { 
            theList[i] = (String)listView.getItemAtPosition(i);    
        }
        
    	sharedPref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE); 
        SharedPreferences.Editor pref = sharedPref.edit();
        pref.putString("FUND_LIST", FinanceUtils.joinTrimmed(theList, ","));
        // commit writes synchronously, so the new order is stored before super.onBackPressed
        // finishes the activity.
        pref.commit();    
    	
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
    	FinanceUtils2.applyAppCompatTheme(this, true);		
		setContentView(R.layout.listview_animation_layout);
		
        setTitle("TSP Funds");  

		// Rows start in the fixed fundNames order, not in any order saved earlier.
		ArrayList<String> mCheeseList = new ArrayList<String>();
		for(int i = 0; i < TSPPrice.fundNames.length; ++i)
			mCheeseList.add(TSPPrice.fundNames[i]);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dynamic_listview_row, mCheeseList);
		listView = (DynamicListView)findViewById(R.id.listview); 
        // The same ArrayList instance is given to the view here and to the adapter below.
        listView.setCheeseList(mCheeseList);  
     	listView.setAdapter(arrayAdapter); 
     	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);              
        Toast.makeText(this, "Drag and drop the row to reorder the fund.", Toast.LENGTH_SHORT).show();						
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			// Routing the home arrow through onBackPressed makes it save the order as well.
			onBackPressed();
			return true;
		}
 	
	    return super.onOptionsItemSelected(item);
	}	
      
}
