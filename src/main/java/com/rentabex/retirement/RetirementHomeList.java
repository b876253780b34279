/*
 * Serves as the entry menu of the retirement section: it lists twelve labels and starts the
 * matching calculator, guide or news screen when one is tapped. onCreate builds one map per label
 * under the key "text" and binds them through a RandomColorAdapter to listBase. The click listener
 * maps the tapped row's text back to an activity by case-insensitive comparison. Each of the
 * twelve labels has a branch, so every row opens a screen as long as the labels and the literals
 * stay in step.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * Retirement Home Menu
 *
 */
public class RetirementHomeList extends AppCompatActivity {
	/**
	 * Labels are shown in this order and also serve as the dispatch keys below; the spelling here
	 * must match the listener's literal exactly, apart from case.
	 */
	private String[]	menuItems	= { "Retirement News", "Retirement Planner", "Retirement Information", "401k Contribution Calculator", "Retirement Savings Analysis", "Retirement Income Analysis", "Retirement Saving Calculator", "Retirement Income Calculator", "Asset Allocation Calculator", "Traditonal IRA vs Roth IRA", "Required Minimum Distribution", "Social Security Estimator" };
	/**
	 * Held so the anonymous listener can refer to the activity when building intents, since this
	 * inside the listener is the listener itself.
	 */
	private Context		context		= this;

	/**
	 * Called when the activity is first created.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.retirement_menu);

		setTitle("Retirement Center");

		List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();

		// Build the data to display
		for (int i = 0; i < menuItems.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", FinanceUtils.trimNullToEmpty(menuItems[i]));
			menuList.add(map);
		}

		// Keys and view ids line up by index, so each row's "text" value lands in
		// menuListItemText, which onItemClick reads back.
		RandomColorAdapter colorAdapter = new RandomColorAdapter(this, menuList, R.layout.menu_list_item, new String[] { "text" }, new int[] { R.id.menuListItemText });

		ListView mainList = (ListView) findViewById(R.id.listBase);

		// Set an Adapter to our ListView
		mainList.setAdapter(colorAdapter);

		// Listen for Clicks on a List Item
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View v, int position, long id) {
				// str now holds the button title
				final String str = ((TextView) v.findViewById(R.id.menuListItemText)).getText().toString();

				// The order of the checks does not matter because the twelve literals are all
				// distinct; a tap on a label with no match is ignored.
				if ("Retirement Planner".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementGuideList.class));
				} else if ("Retirement News".equalsIgnoreCase(str)) {
					// News is the only target given an extra: the search keyword "retirement"
					// under the key "keyword".
					startActivity(new Intent(context, SearchNews.class).putExtra("keyword", "retirement"));
				} else if ("Retirement Information".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementInfoList.class));
				} else if ("Retirement Income Calculator".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementIncome.class));
				} else if ("Retirement Saving Calculator".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementSaving.class));
				} else if ("401k Contribution Calculator".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, Retirement401kCalculator.class));
				} else if ("Traditonal IRA vs Roth IRA".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementIRACompare.class));
				} else if ("Retirement Savings Analysis".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementSavingAnalysis.class));
				} else if ("Retirement Income Analysis".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementIncomeAnalysis.class));
				} else if ("Required Minimum Distribution".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementRMD.class));
				} else if ("Social Security Estimator".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementSocialSecurity.class));
				} else if ("Asset Allocation Calculator".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, AssetAllocationCalculator.class));
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Up navigation is routed to onBackPressed, so it returns the same way as the back
			// key.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
