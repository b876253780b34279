/*
 * Computes a required minimum distribution by dividing the previous year-end balance by a divisor
 * looked up for the age picked in the spinner, whose labels are the first comma field of each row
 * of lifeExpectancyTable. When the spouse box is checked and the spouse is more than ten years
 * younger, the divisor comes instead from jointLifeTable, indexed by both ages. onCreate must set
 * the layout before bindViews looks up the views and attaches listeners. calculate then fills the
 * result views and rebuilds the summary string that the share button sends.
 */
package com.rentabex.retirement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.AdHelper;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import java.util.Map;

import finance.YearlyDataTables;

public class RetirementRMD extends AppCompatActivity {

	private Context context = RetirementRMD.this;
	LinearLayout resultLayout;
	TextView rmdLabel, rmdValue, projectionText;
	EditText balanceField, spouseAgeField;
	Spinner ageSpinner;
	CheckBox spouseCheckBox;
	private String summary;
	/**
	 * Built once from the table; the spinner shows these labels and calculate indexes the same
	 * array by spinner position, so a position maps back to its own table row.
	 */
	private String[] ageLabels = FinanceUtils.firstFieldOfEach(YearlyDataTables.lifeExpectancyTable, ",");

	private void calculate() {
		// Shown before the try, so the result area stays visible even when the calculation fails
		// and the error dialog appears.
		resultLayout.setVisibility(View.VISIBLE);
		try {
			double balance = FinanceUtils.parseDoubleSafe(balanceField.getText().toString());
			String age = ageLabels[ageSpinner.getSelectedItemPosition()];
			// The selected label is the lookup key here, so the divisor found is the one for the
			// row whose first field produced that label.
			Map<String, String> rmdMap = FinanceUtils.buildMap(YearlyDataTables.lifeExpectancyTable, ",");
			double rmdByAge = FinanceUtils.parseDoubleSafe(rmdMap.get(age));
			// if a spouse is more than ten years younger than the retiree, then
			// a joint life table is applied
			if (spouseCheckBox.isChecked()) {
				double spouseAge = FinanceUtils.parseDoubleSafe(spouseAgeField.getText().toString());
				// Returning here leaves the result views unchanged and keeps the jointLifeTable
				// column index spouseAge - 20 from going negative.
				if (spouseAge < 20) {
					new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Attention")
							.setMessage("Spouse must be at least 20 years old.")
							.setNeutralButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// ignore
								}
							}).show();
					return;
				}
				// Only the age used for the joint-table comparison and lookup is replaced; the
				// summary still reports the spinner's own label.
				if (ageSpinner.getSelectedItemPosition() == 0 || ageSpinner.getSelectedItemPosition() == 1) {
					age = "73";// the first two choices are treated as age 73
				}
				// Example: an age of 75 and a spouse of 62 differ by 13, so the divisor becomes
				// jointLifeTable[55][42]; a fractional spouse age is truncated by the int cast. A
				// label that is not a whole number makes Integer.parseInt throw, which lands in
				// the catch below.
				if (Double.parseDouble(age) - spouseAge > 10) {
					rmdByAge = YearlyDataTables.jointLifeTable[Integer.parseInt(age) - 20][(int) (spouseAge - 20)];
				}
			}
			double rmd = 0;
			// Position 0 always yields 0, and a zero divisor is skipped rather than divided by.
			// Example: a 100,000 balance with a divisor of 26.5 gives about 3,773.58.
			if (ageSpinner.getSelectedItemPosition() > 0 && rmdByAge != 0) {
				rmd = (balance / rmdByAge);
			}
			rmdLabel.setText("Required Minimum Distribution: ");
			rmdValue.setText(FinanceUtils.formatCurrencyNoSymbol(rmd));

			String projectionLabel = "Projected required minimum distributions per year for xx.x year life expectancy";
			// The divisor is inserted the way Java prints a double, so 26.5 appears as "26.5" and
			// 27 appears as "27.0".
			projectionLabel = projectionLabel.replace("xx.x", "" + rmdByAge);
			projectionText.setText(projectionLabel);

			// summary is only refreshed when the calculation gets this far, so sharing sends the
			// text from the last such run.
			summary = "Age at Year-End: " + ageLabels[ageSpinner.getSelectedItemPosition()] + "\n";
			summary = summary + "Previous Year-End Account Balance: " + balanceField.getText().toString() + "\n\n";
			summary = summary + "Required Minimum Distribution (RMD) caulculation: " + "\n\n";
			summary = summary + rmdLabel.getText().toString() + rmdValue.getText().toString() + "\n";
			summary = summary + projectionText.getText().toString() + "\n";
		} catch (Exception e) {
			// Any parse failure or out-of-range table index ends here, and the result views keep
			// whatever values they held before.
			e.printStackTrace();
			new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Attention")
					.setMessage("Cannot calculate, please check input!")
					.setNeutralButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// ignore
						}
					}).show();
		}
	}

	private void bindViews() {
		balanceField = (EditText) findViewById(R.id.previousYearEndBalanceField);
		spouseAgeField = (EditText) findViewById(R.id.spouseTenYearsYoungerAgeField);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_square_spinner, ageLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner = (Spinner) findViewById(R.id.ageSpinner);
		ageSpinner.setAdapter(adapter);
		// Starts at position 1, which calculate divides by (every position above 0 is) and, with a
		// spouse, treats as age 73.
		ageSpinner.setSelection(1);
		resultLayout = (LinearLayout) findViewById(R.id.rmdResultLayout);
		rmdLabel = (TextView) findViewById(R.id.rmdLabel);
		rmdValue = (TextView) findViewById(R.id.rmdValue);
		projectionText = (TextView) findViewById(R.id.distributionProjectionText);

		Button calculate = (Button) findViewById(R.id.calculateButton);
		Button clearAll = (Button) findViewById(R.id.clearAllButton);
		Button share = (Button) findViewById(R.id.shareButton);

		balanceField.addTextChangedListener(FinanceUtils.commaWatcher);
		
		spouseCheckBox = (CheckBox) findViewById(R.id.haveSpouseTenYearsYoungerCheckBox);
		final LinearLayout spouseLayout = (LinearLayout) findViewById(R.id.spouseTenYearsYoungerLayout);
		// Only the visibility of the spouse age row changes here; calculate reads the checkbox
		// state itself.
		spouseCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox sp = (CheckBox) v;
				if (sp.isChecked()) {
					spouseLayout.setVisibility(View.VISIBLE);
					spouseAgeField.requestFocus();
				} else {
					spouseLayout.setVisibility(View.GONE);
				}
			}
		});
		calculate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide virtual keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard first so it does not cover the results that calculate
				// reveals.
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();
			}
		});
		clearAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Inputs are cleared by restarting the activity rather than by resetting each
				// field.
				FinanceUtils.restartActivity(context);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinanceUtils.shareText(context,
						"Required Minimum Distribution Calculation from Personal Finance",
						summary, null, null);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this,true);
		setTitle("Required Minimum Distribution");
		setContentView(R.layout.activity_required_minimum_distribution);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bindViews();
		AdHelper.loadBanner(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			RetirementRMD.this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
