/*
 * Shows a menu of three retirement information screens and opens the one whose text was tapped.
 * The same strings are used as the labels and as the keys in the click handler, so the menu array
 * and the handler have to agree.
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
 * Retirement Information
 *
 */
public class RetirementInfoList extends AppCompatActivity {
	/**
	 * The strings here must match the equalsIgnoreCase tests in the click handler, because a label
	 * with no matching test opens nothing.
	 */
	private String[]	menuItems	= { "Retirement Timeline", "Retirement Websites", "Retirement Plans" };
	/**
	 * Held so the anonymous click listener can build Intents from this activity.
	 */
	private Context		context		= this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.retirement_menu);

		setTitle("Retirement Information");

		List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();

		// Build the data to display
		for (int i = 0; i < menuItems.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// trimNullToEmpty is applied to each label before it becomes the "text" value of its
			// row.
			map.put("text", FinanceUtils.trimNullToEmpty(menuItems[i]));
			menuList.add(map);
		}

		// The "text" key is bound to menuListItemText, which is the same view the click handler
		// reads the label back from.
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

				// Choices are matched by the shown text and not by position, ignoring letter case,
				// so reordering menuItems changes nothing here.
				if ("Retirement Timeline".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementTimeline.class));
				} else if ("Retirement Websites".equalsIgnoreCase(str)) {
					startActivity(new Intent(context, RetirementWebsites.class));
				} else if ("Retirement Plans".equalsIgnoreCase(str)) {
					// Plans reuse the websites screen, told apart only by the "type" extra set to
					// "plans".
					startActivity(new Intent(context, RetirementWebsites.class).putExtra("type", "plans"));
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The home arrow behaves like Back.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
