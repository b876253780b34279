/*
 * Compares what a fixed yearly contribution grows to in a traditional IRA and in a Roth IRA.
 * bindViews looks up the five inputs and four result views and wires the calculate, restart and
 * share buttons. calculate applies the future value of an annuity, fills the result views and
 * composes summary, which the share button later sends. Tax before retirement is taken from Roth
 * contributions up front, while tax in retirement is taken only from the traditional total.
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

import com.rentabex.AdHelper;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

/**
 *
 * Traditional IRA vs Roth IRA comparison tool
 */
public class RetirementIRACompare extends AppCompatActivity {
	/**
	 * calculate makes this results area visible on every run, before any parsing, so it shows even
	 * when the computation throws.
	 */
	LinearLayout	resultsLayout;

	EditText		contributionInput;
	EditText		yearsInput;
	EditText		returnRateInput;
	EditText		taxBeforeInput;
	EditText		taxAfterInput;

	// Before tax
	TextView		traditionalBeforeTaxView;
	TextView		rothBeforeTaxView;

	// After tax
	TextView		traditionalAfterTaxView;
	TextView		rothAfterTaxView;

	private Context	context	= this;
	/**
	 * Text handed to the share action; it stays null until a calculate run finishes its try block,
	 * and it keeps the earlier text if a later run throws before rebuilding it.
	 */
	private String	summary;

	private void calculate() {
		resultsLayout.setVisibility(View.VISIBLE);

		try {
			double contribution = FinanceUtils.parseDoubleSafe(contributionInput.getText().toString());
			double years = FinanceUtils.parseDoubleSafe(yearsInput.getText().toString());
			double returnRate = FinanceUtils.parseDoubleSafe(returnRateInput.getText().toString());
			double taxBefore = FinanceUtils.parseDoubleSafe(taxBeforeInput.getText().toString());
			double taxAfter = FinanceUtils.parseDoubleSafe(taxAfterInput.getText().toString());

			// Converts the percent to a fraction, so 7 becomes 0.07; the two tax rates stay in
			// percent and are divided by 100 where they are used.
			returnRate = returnRate / 100.0;

			double rothAfterTax = 0.0D;
			double totalBeforeTax = 0.0D;

			// A zero rate is handled separately because the annuity formula divides by returnRate;
			// the values are then plain sums, e.g. 5,000 a year for 30 years gives 150,000
			// traditional and, at 25% tax, 112,500 Roth.
			if (returnRate == 0.0) {
				totalBeforeTax = contribution * years;
				rothAfterTax = contribution * (1 - (taxBefore / 100)) * years;
			} else {
				// Future value of an ordinary annuity, with payments at year end: 5,000 a year at
				// 7% for 30 years gives 5,000 × (1.07^30 − 1) / 0.07 ≈ 472,304. The Roth line
				// scales the same series by (1 − taxBefore/100), so 0.75 gives ≈ 354,228.
				totalBeforeTax = contribution * (Math.pow(1 + returnRate, years) - 1) / returnRate;
				rothAfterTax = contribution * (1 - (taxBefore / 100)) * (Math.pow(1 + returnRate, years) - 1) / returnRate;
			}

			// Traditional IRA
			traditionalBeforeTaxView.setText(FinanceUtils.formatCurrencyNoSymbol(totalBeforeTax));
			// Only the traditional total is taxed at withdrawal; with taxAfter at 15, the
			// example's 472,304 becomes ≈ 401,458.
			traditionalAfterTaxView.setText(FinanceUtils.formatCurrencyNoSymbol(totalBeforeTax * (1 - (taxAfter / 100))));

			// Roth IRA
			rothBeforeTaxView.setText(FinanceUtils.formatCurrencyNoSymbol(rothAfterTax));
			// Roth withdrawals are shown untaxed, so both Roth views carry the same value.
			rothAfterTaxView.setText(FinanceUtils.formatCurrencyNoSymbol(rothAfterTax));

			// Save for later
			summary = "Annual Contribution: " + contributionInput.getText().toString() + "\n";
			summary += "Years until Retirement: " + yearsInput.getText().toString() + "\n";
			summary += "Annual Return Rate: " + returnRateInput.getText().toString() + "%\n";
			summary += "Tax Rate before Retirement Years: " + taxBeforeInput.getText().toString() + "%\n";
			summary += "Tax Rate after Retirement: " + taxAfterInput.getText().toString() + "%\n\n";

			summary += "IRA value at Retirement: \n\n";
			summary += "Tradition IRA: \n";
			summary += "Total Value at Retirement before Tax: " + traditionalBeforeTaxView.getText().toString() + "\n";
			summary += "Total Value at Retirement: after Tax: " + traditionalAfterTaxView.getText().toString() + "\n";
			summary += "\nRoth IRA: \n";
			summary += "Total Value at Retirement before Tax: " + rothBeforeTaxView.getText().toString() + "\n";
			summary += "Total Value at Retirement: after Tax: " + rothAfterTaxView.getText().toString() + "\n";

		} catch (Exception e) {
			// Any exception is only logged; the result views keep whatever was written before the
			// failure.
			e.printStackTrace();
		}
	}

	private void bindViews() {
		resultsLayout = (LinearLayout) findViewById(R.id.results);

		Button calculateButton = (Button) findViewById(R.id.calculate);
		Button restartButton = (Button) findViewById(R.id.restart);
		Button shareButton = (Button) findViewById(R.id.share);

		contributionInput = (EditText) findViewById(R.id.annualContribution);
		yearsInput = (EditText) findViewById(R.id.yearsTillRetirement);
		returnRateInput = (EditText) findViewById(R.id.returnRate);
		taxBeforeInput = (EditText) findViewById(R.id.taxRate);
		taxAfterInput = (EditText) findViewById(R.id.retirementTax);

		traditionalBeforeTaxView = (TextView) findViewById(R.id.traditionalBeforeTax);
		rothBeforeTaxView = (TextView) findViewById(R.id.rothBeforeTax);
		traditionalAfterTaxView = (TextView) findViewById(R.id.traditionalAfterTax);
		rothAfterTaxView = (TextView) findViewById(R.id.rothAfterTax);

		// support comma when enter number
		contributionInput.addTextChangedListener(FinanceUtils.commaWatcher);

		calculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// The soft keyboard is closed first, so it is not left over the result views.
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
				FinanceUtils.shareText(context, "Traditional IRA vs Roth IRA Comparison from Personal Finance", summary, null, null);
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
		setTitle("Traditional IRA vs Roth IRA");
		setContentView(R.layout.retirement_ira_compare);
		// Keeps the soft keyboard hidden when the screen gains focus, so the form opens without
		// it.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Setup views
		bindViews();

		// Ads
		AdHelper.loadBanner(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
