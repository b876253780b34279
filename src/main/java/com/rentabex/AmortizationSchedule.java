package com.rentabex;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The month-by-month schedule of the loan LoanCalculator sends. The rows are the ones
 * LoanCalculator.buildCsv makes from the same extras; the first row is the CSV header.
 */
public class AmortizationSchedule extends Activity {

	private List buildScheduleRows() {
		String csv = LoanCalculator.buildCsv(getIntent().getStringExtra("Loan Amount"), getIntent().getStringExtra("Interest Rate"),
				getIntent().getIntExtra("Loan Period", 0), getIntent().getStringExtra("Extra Monthly"),
				getIntent().getStringExtra("Property Tax"), getIntent().getStringExtra("Property Insurance"),
				getIntent().getStringExtra("Property Price"), getIntent().getStringExtra("PMI")).toString();
		String[] records = csv.split("\n");
		List itemList = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			String[] fields = records[i].split(",");
			HashMap map = new HashMap();
			map.put("no", fields[0]);
			// the header row is shown as given, the others as money
			map.put("amount", i == 0 ? fields[1] : FinanceUtils.formatMoneyString(fields[1]));
			map.put("interest", i == 0 ? fields[2] : FinanceUtils.formatMoneyString(fields[2]));
			map.put("principal", i == 0 ? fields[3] : FinanceUtils.formatMoneyString(fields[3]));
			map.put("balance", i == 0 ? fields[4] : FinanceUtils.formatMoneyString(fields[4]));
			itemList.add(map);
		}
		return itemList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		this.setTitle("Amortization Schedule");
		setContentView(R.layout.calc_table);
		ListView lv = (ListView) this.findViewById(R.id.tableList);
		lv.setAdapter(new AlternatingColorAdapter(this, buildScheduleRows(), R.layout.amortization_schedule_row,
				new String[] { "no", "amount", "interest", "principal", "balance" },
				new int[] { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5 }));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
