/*
 * Estimates how much must be held at retirement to pay a monthly amount over a number of
 * retirement years, and the monthly contribution needed to get there from current savings.
 * calculate turns the entered monthly amount into a future before-tax figure according to the
 * spinner. It then discounts 12 times that figure over the retirement years at the post-retirement
 * return. From that total it subtracts what current savings grow to at the pre-retirement return,
 * and spreads the remainder over the years left. Results, and a summary for the share button, go
 * to the views bound in bindViews.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

public class RetirementSaving extends AppCompatActivity {
	private Context context = RetirementSaving.this;
	LinearLayout resultLayout;
	TextView beforeTaxText, afterTaxText, monthlyContributionText;
	Spinner periodSpinner;
	EditText savedField, monthlySavingField, currentAgeField, retireAgeField, retireYearsField;
	EditText preReturnField, postReturnField, taxRateField, inflationField, savingIncreaseField;
	private String summary;
	/**
	 * calculate branches on these positions: 0 inflates the amount, 1 grosses it up for tax and
	 * inflates it, 2 uses it as entered, and 3 only grosses it up for tax.
	 */
	private String[] periodLabels = { "Current dollar before tax", "Current dollar after  tax",
			"Future dollar before tax", "Future dollar after  tax" };

	private void calculate() {
		// Made visible before the try, so a failed run still shows the area with its previous
		// values.
		resultLayout.setVisibility(View.VISIBLE);
		try {
			double saved = FinanceUtils.parseDoubleSafe(savedField.getText().toString());
			double monthlySaving = FinanceUtils.parseDoubleSafe(monthlySavingField.getText().toString());
			double currentAge = FinanceUtils.parseDoubleSafe(currentAgeField.getText().toString());
			double retireAge = FinanceUtils.parseDoubleSafe(retireAgeField.getText().toString());
			double retireYears = FinanceUtils.parseDoubleSafe(retireYearsField.getText().toString());
			double taxRate = FinanceUtils.parseDoubleSafe(taxRateField.getText().toString());
			double preReturn = FinanceUtils.parseDoubleSafe(preReturnField.getText().toString());
			double postReturn = FinanceUtils.parseDoubleSafe(postReturnField.getText().toString());
			double inflation = FinanceUtils.parseDoubleSafe(inflationField.getText().toString());

			// parsed for input validation only
			FinanceUtils.parseDoubleSafe(savingIncreaseField.getText().toString());

			// Only the two returns are turned into fractions here; the tax and inflation
			// percentages are divided by 100 where they are used.
			preReturn = preReturn / 100;
			postReturn = postReturn / 100;
			double years = retireAge - currentAge;
			// years keeps any fraction for compounding savings, while period truncates it for
			// inflation; 30.5 years gives a period of 30.
			int period = (int) years;

			// Convert current dollar to future dollar
			double monthContri = 0;
			// Example: 2,000 at 3% inflation over 30 years becomes 2,000 × 1.03^30 ≈ 4,855.
			if (periodSpinner.getSelectedItemPosition() == 0) {
				monthlySaving = monthlySaving * Math.pow(1 + inflation / 100, period);
			}
			// Saving increase is not included in the future calculation
			// Calculate after tax
			if (periodSpinner.getSelectedItemPosition() == 1) {
				// Grossed up for tax, then inflated. Example: 3,000 at 25% tax becomes 4,000
				// before inflation.
				monthlySaving = monthlySaving / (1 - taxRate / 100) * Math.pow(1 + inflation / 100, period);
			}
			// future before tax uses the saving as entered
			monthContri = monthlySaving;
			// if future after tax
			if (periodSpinner.getSelectedItemPosition() == 3) {
				// Position 3 is grossed up but not inflated: 1,500 at 20% tax becomes 1,875.
				monthContri = monthlySaving / (1 - taxRate / 100);
			}

			// This is the present value at retirement of 12 × monthContri per year for
			// retireYears. Example: 60,000 a year at 5% for 25 years gives ≈ 14.094 × 60,000 ≈
			// 845,640. A zero postReturn gives the plain sum.
			double totalSaving = postReturn == 0 ? 12 * monthContri * retireYears : (Math.pow(1 + postReturn, retireYears) - 1) / postReturn * (12 * monthContri)
					/ Math.pow(1 + postReturn, retireYears);

			// now calculate minimum monthly contribution before retirement
			double minContribution = (totalSaving - saved * Math.pow(1 + preReturn, years))
					/ (preReturn == 0 ? years : (Math.pow(1 + preReturn, years) - 1) / preReturn) / 12;

			// If the current saving alone already covers the required amount,
			// show the monthly income it provides and no contribution is needed
			TextView note = (TextView) findViewById(R.id.savingNoteText);
			// Cleared on every run, so the note, and the summary line built from it, only appears
			// when the current inputs trigger it.
			note.setText(null);
			// minContribution above divides the shortfall (totalSaving minus saved grown at
			// preReturn for years) by the future-value factor ((1 + preReturn)^years − 1) /
			// preReturn, then by 12. Example: 845,640 needed and 100,000 saved at 6% for 25 years:
			// savings grow to about 429,187 and the factor is about 54.865, so about 632 a month.
			// When grown savings reach the target, they replace totalSaving and no contribution is
			// required.
			if (totalSaving <= saved * Math.pow(1 + preReturn, years)) {
				totalSaving = saved * Math.pow(1 + preReturn, years);
				// The income is the level payment that uses up totalSaving over retireYears at
				// postReturn. The expression reduces to T × r × (1 + r)^n / ((1 + r)^n − 1) / 12,
				// or to T / retireYears / 12 when r is 0. Example: 500,000 at 5% for 25 years
				// gives about 35,476 a year, about 2,956 a month.
				note.setText("Note: Current saving will provide monthly income: "
						+ FinanceUtils.formatCurrencyNoSymbol(
								-(totalSaving * Math.pow(1 + postReturn, retireYears))
										/ (postReturn == 0 ? -retireYears : (1 - Math.pow(1 + postReturn, retireYears)) / postReturn) / 12)
						+ ", which is more than required income at the retirement.");
				minContribution = 0;
			}
			beforeTaxText.setText(FinanceUtils.formatCurrencyNoSymbol(totalSaving));
			// The after-tax amount applies the retirement tax rate once to the whole balance:
			// 845,640 at 25% shows 634,230.
			afterTaxText.setText(FinanceUtils.formatCurrencyNoSymbol(totalSaving * (1 - taxRate / 100)));

			monthlyContributionText.setText(FinanceUtils.formatCurrencyNoSymbol(minContribution));

			// summary is rebuilt only when every step above succeeds, so sharing sends the last
			// successful run.
			summary = "Currently Saved: " + savedField.getText().toString() + "\n";
			summary = summary + "Monthly Saving: " + monthlySavingField.getText().toString() + "\n";
			summary = summary + "Current Age: " + currentAgeField.getText().toString() + "\n";
			summary = summary + "Retirement Age: " + retireAgeField.getText().toString() + "\n";
			summary = summary + "Retirement Years: " + retireYearsField.getText().toString() + "\n";
			summary = summary + "Return Rate before Retirement: " + preReturnField.getText().toString() + "%\n";

			summary = summary + "Return Rate after Retirement: " + postReturnField.getText().toString() + "%\n";
			summary = summary + "Retirement Tax Rate: " + taxRateField.getText().toString() + "%\n";
			summary = summary + "Inflation Rate: " + inflationField.getText().toString() + "%\n";
			summary = summary + "Saving Increase Rate Each Year: " + savingIncreaseField.getText().toString() + "%\n";
			summary = summary + "Saving at Retirement: \n\n";

			summary = summary + "Amount at Retirement before tax: " + beforeTaxText.getText().toString() + "\n";
			summary = summary + "Amount at Retirement: after tax" + afterTaxText.getText().toString() + "\n";
			summary = summary + "Monthly contribution: " + monthlyContributionText.getText().toString() + "\n";
			summary = summary + note.getText().toString() + "\n";

		} catch (Exception e) {
			// Failures are only logged here: no dialog is shown, and the views keep what they
			// held.
			e.printStackTrace();

		}
	}

	private void bindViews() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_square_spinner, periodLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner = (Spinner) findViewById(R.id.ageSpinner);
		periodSpinner.setAdapter(adapter);
		// Defaults to position 2, where the entered amount is used unchanged.
		periodSpinner.setSelection(2);
		resultLayout = (LinearLayout) findViewById(R.id.rmdResultLayout);

		Button calc = (Button) findViewById(R.id.calculateButton);
		Button reset = (Button) findViewById(R.id.clearAllButton);
		Button share = (Button) findViewById(R.id.shareButton);

		savedField = (EditText) findViewById(R.id.currentSaved);
		monthlySavingField = (EditText) findViewById(R.id.monthlySaving);
		currentAgeField = (EditText) findViewById(R.id.currentAge);
		retireAgeField = (EditText) findViewById(R.id.retirementAge);
		retireYearsField = (EditText) findViewById(R.id.retirementYears);
		preReturnField = (EditText) findViewById(R.id.preRetirementReturnRate);
		postReturnField = (EditText) findViewById(R.id.postRetirementReturnRate);
		taxRateField = (EditText) findViewById(R.id.taxRate);
		inflationField = (EditText) findViewById(R.id.inflation);
		savingIncreaseField = (EditText) findViewById(R.id.savingIncrease);

		beforeTaxText = (TextView) findViewById(R.id.resultBeforTax);
		afterTaxText = (TextView) findViewById(R.id.resultAfterTax);
		monthlyContributionText = (TextView) findViewById(R.id.resultMonthlyContribution);

		// Only the two money fields get the comma watcher; ages and rates are entered without it.
		savedField.addTextChangedListener(FinanceUtils.commaWatcher);
		monthlySavingField.addTextChangedListener(FinanceUtils.commaWatcher);
		calc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide virtual keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();

			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the form by restarting the activity.
				FinanceUtils.restartActivity(context);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinanceUtils.shareText(context,
						"Retirement Saving Calculation from Personal Finance", summary,
						null, null);

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setTitle("Retirement Saving Calculator");
		setContentView(R.layout.activity_retirement_saving_calculator);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bindViews();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button acts like back.
		if (item.getItemId() == android.R.id.home) {
			RetirementSaving.this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
