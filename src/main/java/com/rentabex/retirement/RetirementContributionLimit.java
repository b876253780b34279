/*
 * Parses the contribution limits resource into rows of year, 401k and IRA columns, puts a heading
 * row on top, and shows the rows in a three-column list.
 */
package com.rentabex.retirement;

import android.os.Bundle;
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

/**
 * Shows the yearly 401k and IRA contribution limits parsed from the contribution_limit string
 * resource, rows separated by ';' and fields by ','.
 */
public class RetirementContributionLimit extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this,true);
		setContentView(R.layout.activity_social_security_benefit_reduced);
		setTitle("Contribution Limits");

		// Each ';' row must have at least three ',' fields: a row "Y,A,B" becomes year Y, 401k A
		// and ira B, and a shorter row throws ArrayIndexOutOfBoundsException in onCreate; split
		// drops a trailing empty string, so a final ';' adds no row.
		String[] a = getResources().getString(R.string.contribution_limit).split(";");
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < a.length; i++) {
			String[] items = FinanceUtils.trimNullToEmpty(a[i]).split(",");
			Map<String, String> map = new HashMap<String, String>();
			map.put("year", FinanceUtils.trimNullToEmpty(items[0]));
			map.put("401k", FinanceUtils.trimNullToEmpty(items[1]));
			map.put("ira", FinanceUtils.trimNullToEmpty(items[2]));
			data.add(map);
		}
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("year", "Year");
		headerMap.put("401k", "401k + catch-up at 50");
		headerMap.put("ira", "IRA + catch-up at 50");
		// The heading is inserted at index 0 after parsing, so it is the first row and goes
		// through the same adapter as the data.
		data.add(0, headerMap);

		ListView dataTable = (ListView) findViewById(R.id.rateReductionTableListView);
		// The keys year, 401k and ira map in order to the ageFiled, selfField and spouseField
		// views of the three-column item layout.
		dataTable.setAdapter(new RandomColorAdapter(this, data, R.layout.item_three_column,
				new String[] { "year", "401k", "ira" }, new int[] { R.id.ageFiled, R.id.selfField, R.id.spouseField }));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
