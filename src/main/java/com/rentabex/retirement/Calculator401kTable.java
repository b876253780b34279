/*
 * Builds a year-by-year 401k savings table from values passed as string extras and shows it in a
 * list with alternating row colors. onCreate sets up the layout and the action bar, then calls
 * showSavingsTable. That method parses the extras, projects salary, contributions and balance for
 * each year, and binds the rows to the list through AlternatingColorAdapter.
 */
package com.rentabex.retirement;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.AlternatingColorAdapter;
import com.rentabex.FinanceUtils;
import com.rentabex.R;
import com.rentabex.FinanceUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Calculator401kTable extends AppCompatActivity {

	private void showSavingsTable() {

		// Extras are read by literal key, so each key must match the sender's spelling exactly.
		double priorSavings = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Currently Saved"));
		double monthlySalary = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Monthly Salary"));
		double annualRaise = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Annual Salary Raise"));
		double contribution = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Contibution"));
		double employerMatch = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Employer Match"));
		double yearsUntilRetirement = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Years Util Retire"));
		double returnRate = FinanceUtils.parseDoubleSafe(getIntent().getStringExtra("Return Rate"));
		// Only compared with zero below, to choose between plain addition and the compound
		// formula.
		double monthlyReturnRate = (returnRate / 12.0) / 100.0;

		// Employee and employer percentages of the starting monthly salary; e.g. 6% + 3% of 5000
		// gives 450 a month.
		double monthlyContribution = (contribution + employerMatch) * monthlySalary / 100.0;

		ArrayList<Map<String, String>> amtList = new ArrayList<Map<String, String>>();
		// One row per started year: 2.5 years yields rows for years 1, 2 and 3, and 0 or a
		// negative value yields an empty list.
		for (double yr = 0; yr < (yearsUntilRetirement); yr++) {

			Map<String, String> item = new HashMap<String, String>();
			double annualRaiseFactor = annualRaise / 100.0 + 1;

			// Salary grows by the raise factor once per prior year, so year 1 uses the starting
			// salary.
			double monthlySalaryWithRaise = monthlySalary * Math.pow(annualRaiseFactor, yr);

			item.put("years", "" + ((int) (yr + 1)));
			item.put("salary", "" + FinanceUtils.formatCurrencyNoSymbol(monthlySalaryWithRaise * 12));
			item.put("contribution", "" + FinanceUtils.formatCurrencyNoSymbol(contribution * monthlySalaryWithRaise * 12 / 100.0));
			item.put("match", "" + FinanceUtils.formatCurrencyNoSymbol(employerMatch * monthlySalaryWithRaise * 12 / 100.0));

			//if the return rate is 0, no need to use the compound formula
			if (monthlyReturnRate == 0) {
				if (annualRaise == 0) {
					priorSavings += monthlyContribution * 12;
				} else {
					// With no return, the year's raised deposits are simply added.
					priorSavings += monthlyContribution * Math.pow(annualRaiseFactor, yr) * 12;
				}
			} else {
				if (annualRaise == 0) {
					double compoundReturnRate = 1 + returnRate / 100.0;
					// With exponent 1 the fraction equals 1, so each year the balance grows once
					// and that year's deposits are added without growth, e.g. 10000 at 5% with 450
					// a month becomes 10500 + 5400 = 15900.
					priorSavings = (priorSavings * Math.pow(compoundReturnRate, 1.0))
							+ ((monthlyContribution * 12 * (Math.pow(compoundReturnRate, 1.0) - 1))
									/ (returnRate / 100.0));
				} else {
					double monthlyContributionWithRaise = monthlyContribution * Math.pow(annualRaiseFactor, yr);
					double compoundReturnRate = 1 + returnRate / 100.0;
					priorSavings = (priorSavings * Math.pow(compoundReturnRate, 1.0))
							+ ((monthlyContributionWithRaise * 12 * (Math.pow(compoundReturnRate, 1)
									- 1)) / (returnRate / 100.0));
				}
			}
			item.put("total", "" + FinanceUtils.formatCurrencyNoSymbol(priorSavings));

			amtList.add(item);

		}

		ListView lv = (ListView) findViewById(R.id.list);

		// The key array and the view-id array pair up by position, so both must keep the same
		// order.
		AlternatingColorAdapter adapter = new AlternatingColorAdapter(this, amtList, R.layout.savings_list_view,
				new String[] { "years", "salary", "contribution", "match", "total" }, new int[] {
				R.id.years, R.id.salary, R.id.contirubtion, R.id.match, R.id.total });

		lv.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.calculator_401k_table);
		// Enables the up arrow, which onOptionsItemSelected handles as back.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LinearLayout l = (LinearLayout) findViewById(R.id.ListView);
		setTitle("Retirement Savings Table");
		showSavingsTable();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
