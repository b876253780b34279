/*
 * Estimates the savings at retirement and the monthly income they can pay over a set number of
 * retirement years, shown nominal, deflated for inflation, and after a flat retirement tax.
 * bindViews finds ten inputs and eight result views and wires the buttons. calculate grows current
 * savings plus monthly contributions up to retirement age, turns the total into a level annual
 * payout split into months, and divides both figures by inflation over the years to retirement.
 * The raw inputs and formatted results are combined into summary, which the share button sends.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

public class RetirementIncome extends AppCompatActivity {
	LinearLayout	resultsLayout;

	EditText		currentSavedInput;
	EditText		monthlySavingInput;
	EditText		currentAgeInput;
	EditText		retirementAgeInput;
	EditText		retirementYearsInput;
	EditText		returnBeforeInput;
	EditText		returnAfterInput;
	EditText		retirementTaxInput;
	EditText		inflationInput;
	EditText		savingIncreaseInput;

	// Nominal, before inflation
	TextView		totalValueView;
	TextView		monthlyIncomeView;
	TextView		afterTaxTotalView;
	TextView		afterTaxMonthlyView;

	// Real, after inflation
	TextView		totalValueRealView;
	TextView		monthlyIncomeRealView;
	TextView		afterTaxTotalRealView;
	TextView		afterTaxMonthlyRealView;

	private Context	context	= this;
	/**
	 * Share text, rebuilt at the end of each successful calculate; it is null until then.
	 */
	private String	summary;

	private void calculate() {
		resultsLayout.setVisibility(View.VISIBLE);

		try {
			double currentSaved = FinanceUtils.parseDoubleSafe(currentSavedInput.getText().toString());
			double monthlySaving = FinanceUtils.parseDoubleSafe(monthlySavingInput.getText().toString());
			double currentAge = FinanceUtils.parseDoubleSafe(currentAgeInput.getText().toString());
			double retirementAge = FinanceUtils.parseDoubleSafe(retirementAgeInput.getText().toString());
			double retirementYears = FinanceUtils.parseDoubleSafe(retirementYearsInput.getText().toString());
			double taxRetirement = FinanceUtils.parseDoubleSafe(retirementTaxInput.getText().toString());
			double returnBefore = FinanceUtils.parseDoubleSafe(returnBeforeInput.getText().toString());
			double returnAfter = FinanceUtils.parseDoubleSafe(returnAfterInput.getText().toString());
			double inflationRate = FinanceUtils.parseDoubleSafe(inflationInput.getText().toString());
			double incrementRate = FinanceUtils.parseDoubleSafe(savingIncreaseInput.getText().toString());

			// Only the two return rates become fractions here; tax, inflation and saving increase
			// stay in percent and are divided by 100 where they are used.
			returnBefore = returnBefore / 100.0;
			returnAfter = returnAfter / 100.0;

			double totalAtRetirement = currentSaved;
			double monthlyIncome = 0;
			// The span can be fractional or negative; the closed form uses it as is, while years
			// truncates toward zero, so 30.5 becomes 30 and -2 makes the loop below run no times.
			double yearsTillRetirement = retirementAge - currentAge;
			int years = (int) yearsTillRetirement;

			// Increment Saving
			if (incrementRate == 0.0) {
				// A separate zero-return branch avoids dividing by returnBefore; the savings
				// simply add up, e.g. 500 a month for 30 years adds 180,000.
				if (returnBefore == 0.0) {
					totalAtRetirement += monthlySaving * yearsTillRetirement * 12;
				} else {
					// Current savings compound over the full span, and the twelve monthly deposits
					// are treated as one year-end payment: 10,000 plus 500 a month at 6% for 30
					// years gives 10,000 × 1.06^30 + 6,000 × (1.06^30 − 1) / 0.06 ≈ 531,784.
					totalAtRetirement = currentSaved * Math.pow(1 + returnBefore, yearsTillRetirement) + monthlySaving * 12 * (Math.pow(1 + returnBefore, yearsTillRetirement) - 1) / returnBefore;
				}
			} else {
				// With a growing contribution the loop runs once per whole year, raising the
				// annual saving by incrementRate percent, compounded from year zero.
				for (int i = 0; i < years; i++) {
					double annualSaving = monthlySaving * 12 * Math.pow(1 + incrementRate / 100, i);
					if (returnBefore == 0.0) {
						totalAtRetirement += annualSaving;
					} else {
						// Each year's saving is added before growth, so it earns that year's
						// return: starting from 0 with 1,200 rising 10% a year and a 10% return,
						// year 0 gives 1,320 and year 1 gives (1,320 + 1,320) × 1.1 = 2,904.
						totalAtRetirement = (totalAtRetirement + annualSaving) * (1 + returnBefore);
					}
				}
			}

			// Monthly Income
			if (returnAfter == 0.0) {
				// With no return the total is spread evenly; a retirementYears of 0 yields
				// infinity or NaN in double arithmetic rather than an exception, so the catch
				// below is not reached.
				monthlyIncome = totalAtRetirement / retirementYears / 12; // Monthly
																			// income at
																			// retirement
			} else {
				// Level annual payment that empties the total over retirementYears, T × r ×
				// (1+r)^n / ((1+r)^n − 1), divided by 12: 100,000 at 5% over 20 years gives ≈
				// 8,024 a year, or ≈ 668.69 a month.
				monthlyIncome = (-totalAtRetirement * Math.pow(1 + returnAfter, retirementYears) / ((1 - Math.pow(1 + returnAfter, retirementYears)) / returnAfter)) / 12;
			}

			// Convert nominal to real value
			double realTotal = totalAtRetirement / (Math.pow(1 + inflationRate / 100, years));
			// Both figures are deflated over the truncated years to retirement, not over the
			// retirement period; at 3% for 10 years, 100,000 becomes ≈ 74,409.
			double realMonthlyIncome = monthlyIncome / (Math.pow(1 + inflationRate / 100, years));

			totalValueView.setText(FinanceUtils.formatCurrencyNoSymbol(totalAtRetirement));
			totalValueRealView.setText(FinanceUtils.formatCurrencyNoSymbol(realTotal));

			monthlyIncomeView.setText(FinanceUtils.formatCurrencyNoSymbol(monthlyIncome));
			monthlyIncomeRealView.setText(FinanceUtils.formatCurrencyNoSymbol(realMonthlyIncome));

			// Tax is a flat share taken from each figure, nominal and real alike; a rate of 20
			// leaves 0.8 times the value.
			afterTaxTotalView.setText(FinanceUtils.formatCurrencyNoSymbol(totalAtRetirement * (1 - (taxRetirement / 100))));
			afterTaxTotalRealView.setText(FinanceUtils.formatCurrencyNoSymbol(realTotal * (1 - (taxRetirement / 100))));

			afterTaxMonthlyView.setText(FinanceUtils.formatCurrencyNoSymbol(monthlyIncome * (1 - (taxRetirement / 100))));
			afterTaxMonthlyRealView.setText(FinanceUtils.formatCurrencyNoSymbol(realMonthlyIncome * (1 - (taxRetirement / 100))));

			// Save for later
			summary = "Currently Saved: " + currentSavedInput.getText().toString() + "\n";
			// Summary lines pair the raw input text with the formatted result views, so the shared
			// numbers match what is on screen.
			summary += "Monthly Saving: " + monthlySavingInput.getText().toString() + "\n";
			summary += "Current Age: " + currentAgeInput.getText().toString() + "\n";
			summary += "Retirement Age: " + retirementAgeInput.getText().toString() + "\n";
			summary += "Retirement Years: " + retirementYearsInput.getText().toString() + "\n";
			summary += "Return Rate before Retirement: " + returnBeforeInput.getText().toString() + "%\n";
			summary += "Return Rate after Retirement: " + returnAfterInput.getText().toString() + "%\n";
			summary += "Retirement Tax Rate: " + retirementTaxInput.getText().toString() + "%\n";
			summary += "Inflation Rate: " + inflationInput.getText().toString() + "%\n";
			summary += "Saving Increase Rate Each Year: " + savingIncreaseInput.getText().toString() + "%\n";
			summary += "\nIncome at Retirement: \n\n";

			summary += "Before Tax: \n";
			summary += "Total Value at Retirement before Inflation: " + totalValueView.getText().toString() + "\n";
			summary += "Total Value at Retirement: after Inflation: " + totalValueRealView.getText().toString() + "\n";
			summary += "Monthly Income at Retirement before Inflation: " + monthlyIncomeView.getText().toString() + "\n";
			summary += "Monthly Income at Retirement after Inflation: " + monthlyIncomeRealView.getText().toString() + "\n";

			summary += "\nAfter Tax: \n";
			summary += "Total Value at Retirement before Inflation: " + afterTaxTotalView.getText().toString() + "\n";
			summary += "Total Value at Retirement: after Inflation: " + afterTaxTotalRealView.getText().toString() + "\n";
			summary += "Monthly Income at Retirement before Inflation: " + afterTaxMonthlyView.getText().toString() + "\n";
			summary += "Monthly Income at Retirement after Inflation: " + afterTaxMonthlyRealView.getText().toString() + "\n";
		} catch (Exception e) {
			// Failures are only logged; the results area is already visible and may show values
			// from this run or an earlier one.
			e.printStackTrace();
		}
	}

	private void bindViews() {
		resultsLayout = (LinearLayout) findViewById(R.id.results);

		Button calculateButton = (Button) findViewById(R.id.calculate);
		Button restartButton = (Button) findViewById(R.id.restart);
		Button shareButton = (Button) findViewById(R.id.share);

		currentSavedInput = (EditText) findViewById(R.id.currentSaved);
		monthlySavingInput = (EditText) findViewById(R.id.monthlySaving);
		currentAgeInput = (EditText) findViewById(R.id.currentAge);
		retirementAgeInput = (EditText) findViewById(R.id.retirementAge);
		retirementYearsInput = (EditText) findViewById(R.id.retirementYears);
		returnBeforeInput = (EditText) findViewById(R.id.returnRatePre);
		returnAfterInput = (EditText) findViewById(R.id.returnRatePost);
		retirementTaxInput = (EditText) findViewById(R.id.retirementTax);
		inflationInput = (EditText) findViewById(R.id.inflationRate);
		savingIncreaseInput = (EditText) findViewById(R.id.savingIncrease);

		// Nominal, before inflation
		totalValueView = (TextView) findViewById(R.id.totalValueNominal);
		monthlyIncomeView = (TextView) findViewById(R.id.totalMonthlyIncomeNominal);
		afterTaxTotalView = (TextView) findViewById(R.id.afterTaxTotalNominal);
		afterTaxMonthlyView = (TextView) findViewById(R.id.afterTaxMonthlyNominal);

		// Real, after inflation
		totalValueRealView = (TextView) findViewById(R.id.totalValueReal);
		monthlyIncomeRealView = (TextView) findViewById(R.id.totalMonthlyIncomeReal);
		afterTaxTotalRealView = (TextView) findViewById(R.id.afterTaxTotalReal);
		afterTaxMonthlyRealView = (TextView) findViewById(R.id.afterTaxMonthlyReal);

		// support comma when enter number
		currentSavedInput.addTextChangedListener(FinanceUtils.commaWatcher);
		monthlySavingInput.addTextChangedListener(FinanceUtils.commaWatcher);

		calculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// The keyboard is closed just before this call, so it does not cover the results.
				calculate();
			}
		});

		restartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceUtils.restartActivity(context);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceUtils.shareText(context, "Retirement Income Calculation from Personal Finance", summary, null, null);
			}
		});
	}

	/**
	 * Called when the activity is first created.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
		setTitle("Retirement Income Calculator");
		setContentView(R.layout.retirement_income);
		// The soft keyboard stays hidden when the screen gains focus, so the form opens without
		// it.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Setup views
		bindViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The up arrow returns the same way as the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
