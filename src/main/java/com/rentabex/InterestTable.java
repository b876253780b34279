package com.rentabex;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The month-by-month interest and balance of the deposit InterestCalculator sends, from the same
 * rows as its shared CSV (InterestCalculator.buildInterestCsv); the first row is the CSV header.
 */
public class InterestTable extends Activity {

	private List buildTableRows() {
		String csv = InterestCalculator.buildInterestCsv(getIntent().getStringExtra("Principal Amount"),
				getIntent().getStringExtra("Interest Rate"), getIntent().getStringExtra("Period"),
				getIntent().getStringExtra("Monthly Deposit"), getIntent().getStringExtra("Compounding"));
		String[] records = csv.split("\n");
		List itemList = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			String[] fields = records[i].split(",");
			HashMap map = new HashMap();
			map.put("month", fields[0]);
			// the header row is shown as given, the others as money
			map.put("interest", i == 0 ? fields[1] : FinanceUtils.formatMoneyString(fields[1]));
			map.put("balance", i == 0 ? fields[2] : FinanceUtils.formatMoneyString(fields[2]));
			itemList.add(map);
		}
		return itemList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		this.setTitle("Compound Interest Table");
		setContentView(R.layout.calc_table);
		ListView lv = (ListView) this.findViewById(R.id.tableList);
		lv.setAdapter(new AlternatingColorAdapter(this, buildTableRows(), R.layout.interest_table_row,
				new String[] { "month", "interest", "balance" }, new int[] { R.id.col1, R.id.col2, R.id.col3 }));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
