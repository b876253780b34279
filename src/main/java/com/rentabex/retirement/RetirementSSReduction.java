/*
 * Shows a three-column table of Social Security reduction figures parsed from a string resource in
 * which rows are separated by ';' and fields by ','. Each row becomes a map keyed age, self and
 * spouse. A header map is put in front, and the list is bound through RandomColorAdapter to three
 * text views per item. The options menu adds a note dialog, a web page and up navigation.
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

public class RetirementSSReduction extends AppCompatActivity {
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this,true);
		setContentView(R.layout.activity_social_security_benefit_reduced);
		setTitle("Social Security Benefit Reduced");
		
		String[] a = getResources().getString(R.string.reduce_table_ss).split(";");
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < a.length; i++) {
			// Blank rows are skipped, such as the empty piece left after a trailing ';'.
			String row = FinanceUtils.trimNullToEmpty(a[i]);
			if ("".equals(row)) {
				continue;
			}
			// Each kept row needs at least three fields; a shorter one throws
			// ArrayIndexOutOfBoundsException in onCreate.
			String[] items = row.split(",");
			Map<String, String> map = new HashMap<String, String>();
			map.put("age", FinanceUtils.trimNullToEmpty(items[0]));
			map.put("self", FinanceUtils.trimNullToEmpty(items[1]));
			map.put("spouse", FinanceUtils.trimNullToEmpty(items[2]));
			data.add(map);
		}
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("age", "Age");
		headerMap.put("self", "Self");
		headerMap.put("spouse", "Spouse");
		// Inserted at index 0 after parsing, so the header is the list's first row.
		data.add(0, headerMap);
		ListView dataTable= (ListView) findViewById(R.id.rateReductionTableListView);
		// The keys and view ids pair by position: age fills ageFiled, self fills selfField and
		// spouse fills spouseField.
		RandomColorAdapter adapter = new RandomColorAdapter(this, data, R.layout.item_three_column,
				new String[] { "age", "self", "spouse" }, new int[] { R.id.ageFiled, R.id.selfField,
						R.id.spouseField });
		dataTable.setAdapter(adapter);
		dataTable.setTextFilterEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_social_security, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.socialSecurityFullAgeMenuItem:
			// Shows a dialog whose body is the ss_full_age_note string resource.
			FinanceUtils.createAlertDialog(context, null, "Full retirement age Is 67", -1,
					getResources().getString(R.string.ss_full_age_note), "OK", null, null, null).show();
			return true;
		case R.id.socialSecurityYoutubeVideoMenuItem:
			// open the SSA page in a browser
			Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ssa.gov/retirement/1960.html"));
			// Despite the item's id, this case opens a web page through an ACTION_VIEW intent,
			// which hands the URL to whatever app handles it.
			startActivity(linkIntent);
			return true;
		case android.R.id.home: {
			RetirementSSReduction.this.onBackPressed();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
