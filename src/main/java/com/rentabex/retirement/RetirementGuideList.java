/*
 * Shows the retirement planner topics as a list and opens a chart screen for the tapped topic.
 * onCreate wraps each label from menuItems in a one-entry map under the key "text" and hands the
 * list to a RandomColorAdapter for the listBase ListView. It then installs a click listener that
 * reads the tapped row's label back and picks the target activity by comparing that label with the
 * same literals, ignoring case.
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
 * Retirement Planner
 *
 */
public class RetirementGuideList extends AppCompatActivity {
	/**
	 * Display order of the list; each label must also appear, case aside, in the click listener's
	 * chain, or tapping that row starts nothing.
	 */
	private String[]	menuItems	= { "Start Early and Save Regularly", "Set Goal for Retirement", "Max Out 401k/IRA Saving", "Invest Wisely", "How Much Money Will I Need?", "How Long My Money Lasts?", "How Much Should I Withdraw?", "Inflation Matters" };
	/**
	 * Captured at construction so the anonymous click listener can pass the activity, rather than
	 * itself, to new Intent.
	 */
	private Context		context		= this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView, so the layout is inflated only after the theme helper has
		// run.
		FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.retirement_menu);

		setTitle("Retirement Guide");

		List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();

		// Build the data to display
		for (int i = 0; i < menuItems.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", FinanceUtils.trimNullToEmpty(menuItems[i]));
			menuList.add(map);
		}

		// The key array and the id array pair up by position: "text" goes with menuListItemText,
		// the same view the click handler reads back.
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

				// Dispatch goes by label text, not by position, so reordering menuItems keeps each
				// row pointing at its own screen.
				if ("Start Early and Save Regularly".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartStartEarly.class));
				} else if ("Set Goal for Retirement".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartSetGoal.class));
				} else if ("Max Out 401k/IRA Saving".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChart401k.class));
				} else if ("Invest Wisely".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartWiseInvestment.class));
				} else if ("How Much Money Will I Need?".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartMoneyNeeded.class));
				} else if ("How Long My Money Lasts?".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartYearsLast.class));
				} else if ("How Much Should I Withdraw?".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartMonthlyWithdraw.class));
				} else if ("How Much Should I Withdraw?".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartMonthlyWithdraw.class));
				} else if ("Inflation Matters".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementChartInflation.class));
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The action bar's up arrow behaves like the back key here.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
