/*
 * Shows the stored portfolio names as a list and opens a web chart for the one tapped. Names come
 * from the comma-separated "MY_PORTFOLIO_TITLES_KEY" preference, falling back to "My Portfolio". A
 * tap reads that portfolio's "<name>_symbols" list, falling back to seven fixed tickers, and
 * passes its first symbol and the whole array to FinanceUtils2.openWebChart.
 */
package com.rentabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortfolioList extends AppCompatActivity {
	
	/**
	 * This default is replaced in onCreate by the split of the stored titles.
	 */
	private String[] portfolioNames = {"My Portfolio"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
		
		setContentView(R.layout.list_activity);

		setTitle("Portfolio");
		
		final SharedPreferences positions = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

		String titles = positions.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
		
		portfolioNames = titles.split(",");

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < portfolioNames.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// Each row shows the name after FinanceUtils.trimZeroToEmpty, and the tap handler uses
			// this shown text, not the raw name, to build its preference key.
			map.put("text", FinanceUtils.trimZeroToEmpty(portfolioNames[i]));
			list.add(map);
		}

		ListView portfoliosListView = (ListView) findViewById(R.id.listView);
		portfoliosListView.setAdapter(new RandomColorAdapter(this, list,
				R.layout.list, new String[] { "text" }, new int[] { R.id.text }));
		
		// Use TextFilterEnabled to allow for the items
		// in the list to be sorted as they are displayed
		// to the user by typing. Only set this to true
		// when the list is a simple list!
		portfoliosListView.setTextFilterEnabled(true);
		
		portfoliosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{			
				TextView textView = (TextView) v.findViewById(R.id.text);	
				String pkey = textView.getText().toString();
				
				String assetsKey = pkey + "_symbols";
				// This key has no "OPTION_" prefix, so it reads the portfolio's symbol list, not
				// the option keys that OptionsEdit keeps.
				String symbols = positions.getString(assetsKey, "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
				
				String[] mArray;
				List<String> symbolsList = new ArrayList<String>();
				// split always returns at least one element, so get(0) below has an element even
				// when the stored list is empty; it is then "".
				mArray = symbols.split(",");				 
				symbolsList = new ArrayList<String>(Arrays.asList(mArray)); 
				
				 // open chart
				 FinanceUtils2.openWebChart(PortfolioList.this, symbolsList.get(0), mArray);
			}
		});
	}
	
	/**
	 * Up acts like Back and closes the list.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
