/*
 * Runs a loan calculator screen: it reads the loan amount, annual rate and term, computes the
 * rounded monthly payment, and fills result views, a PMI panel, an extra-payment panel and a
 * plain-text report. bindViews does all the wiring once from onCreate, so each field and result
 * view it looks up is captured by the click listeners that later read and write them. A
 * "Calculate" click must run first to fill the report string and the result texts, which the share
 * and chart buttons then pass on. buildCsv is static and rebuilds the month-by-month amortization
 * table from raw strings, so the share and chart paths produce it without depending on what is on
 * screen.
 */
package com.rentabex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Extra costs (tax, insurance, PMI) count only while modeButton reads "Basic", which is the state
 * in which the advanced section is shown.
 */
public class LoanCalculator extends AppCompatActivity {

	/**
	 * Adds one item with id 1, which onOptionsItemSelected matches to open the rate averages
	 * screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "Rate Averages");
		return true;
	}

	/**
	 * The home (up) arrow behaves like Back, and item 1 is the entry added in onCreateOptionsMenu;
	 * anything else returns false so the menu framework can handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (item.getItemId() == 1) {
			startActivity(new Intent(this, RateFragment.class));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Initialised to the activity itself when the instance is built, and read through the static
	 * getContext helper from the anonymous listeners.
	 */
	private Context context = this;
	// Define UI fields
	EditText loanAmountField;
	EditText interestRateField;
	EditText yearsField;
	EditText monthsField;
	EditText extraPaymentField;
	EditText propertyTaxField;
	EditText insuranceField;
	EditText pmiField;
	Button modeButton;
	/**
	 * Holds the text built by the last successful calculate click and stays null before one, yet
	 * the share and chart buttons both send it.
	 */
	private String report;
	// fields of the property price dialog
	EditText homePriceField;
	EditText discountField;
	RadioButton percentRadio;
	/**
	 * Belongs to the main form, not the dialog; the dialog's OK handler copies the undiscounted
	 * home price into it, and the PMI check divides the loan by it.
	 */
	EditText propertyPriceField;

	// Monthly payment formula
	public static double monthlyPayment(double loanAmount, double rate, int loanPeriod) {
		// Uses the standard amortization formula on a monthly rate, returning the payment rounded
		// to cents.
		double mPayment = 0;
		// The rate arrives as an annual percentage, so 6 becomes 0.005 per month.
		rate = rate / 100 / 12;
		// With a zero rate the formula would divide zero by zero, so the loan is simply split
		// evenly: 12000 over 12 months gives 1000.
		if (rate == 0) {
			mPayment = loanAmount / loanPeriod;
		} else {
			// Example: 100000 at 6% for 360 months gives 1.005^360 ≈ 6.0226, so 100000 × 0.005 ×
			// 6.0226 / 5.0226 ≈ 599.55.
			mPayment = loanAmount * rate * Math.pow((1 + rate), loanPeriod) / (Math.pow((1 + rate), loanPeriod) - 1);
		}
		// Rounds half up to two decimals; every caller works from this rounded figure, so totals
		// are payment × months of the rounded value.
		mPayment = Math.round(mPayment * 100) / 100.0;
		return mPayment;
	}

	// bind UI fields
	private void bindViews() {
		// Get the UI elements
		loanAmountField = findViewById(R.id.loanamount);
		interestRateField = findViewById(R.id.interestRate);
		yearsField = findViewById(R.id.years);
		monthsField = findViewById(R.id.months);
		// Captured by the mode button listener, which shows or hides this section.
		LinearLayout advanceLayout = findViewById(R.id.advanceLayout);

		Button calculateButton = findViewById(R.id.calculate);
		Button btn_clearForm = findViewById(R.id.clearform);

		modeButton = findViewById(R.id.modeButton);
		Button btn_cvs = findViewById(R.id.btn_csv);

		// property price dialog
		Button btn_propertyvalues = findViewById(R.id.btn_propertyvalues);
		// Opens a dialog that turns a home price and a discount into the loan amount.
		btn_propertyvalues.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog and a freshly inflated layout are built on each click, so the OK
				// handler reads the fields of the dialog that is currently open.
				AlertDialog.Builder b = new AlertDialog.Builder(LoanCalculator.getContext(LoanCalculator.this));
				b.setView(inflateDialogView());
				b.setTitle("Calculate Loan Amount");
				b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// calculate Loan Amount
						double homePrice = FinanceUtils.parseDoubleSafe(homePriceField.getText().toString());
						// The discount is read as a percent when the percent radio is checked and
						// as a currency amount otherwise.
						String discountValue = discountField.getText().toString();
						if (percentRadio != null && percentRadio.isChecked()) {
							discountValue = discountValue.replace("%", "");

							double discountPercent = FinanceUtils.parseDoubleSafe(discountValue);
							// A percent over 100 leaves the handler early, so neither the loan
							// amount nor the property price changes.
							if (discountPercent > 100) {
								return;
							} else {
								// Example: a price of 300000 with 10 gives 300000 − 30000 = 270000
								// in the loan amount field.
								homePrice = homePrice - (homePrice * discountPercent / 100);
								loanAmountField.setText(FinanceUtils.formatCurrencyNoSymbol(homePrice));
							}

						} else {
							double discountAmount = FinanceUtils.parseDoubleSafe(discountValue);
							homePrice = homePrice - discountAmount;
							loanAmountField.setText(FinanceUtils.formatCurrencyNoSymbol(homePrice));
						}

						// The property price keeps the undiscounted price, so a discount makes the
						// loan a smaller share of the price in the PMI test.
						propertyPriceField.setText(homePriceField.getText().toString());

						dialog.dismiss();
					}
				});

				b.show();

			}

		});

		// result view
		TextView mPaymentView = findViewById(R.id.monthlyPayment);
		TextView totalPaymentView = findViewById(R.id.totalPayment);
		TextView totalInterestView = findViewById(R.id.totalInterest);
		TextView annualPaymentView = findViewById(R.id.annualPayment);
		TextView constantView = findViewById(R.id.constant);
		Button btn_schedule = findViewById(R.id.btn_schedule);

		LinearLayout reportLayout = findViewById(R.id.reportLayout);

		// Get the extra payment fields
		extraPaymentField = findViewById(R.id.extraPayment);
		TextView interestSavingView = findViewById(R.id.interestSaving);
		TextView payingoffEarlierView = findViewById(R.id.payingoffEarlier);
		LinearLayout extraPaymentLayout = findViewById(R.id.extraPaymentLayout);

		// Get the advanced setting field
		propertyTaxField = findViewById(R.id.propertytax);
		propertyPriceField = findViewById(R.id.propertyprice);
		insuranceField = findViewById(R.id.insurance);

		// PMI setting
		pmiField = findViewById(R.id.pmi);

		// saved settings
		SharedPreferences pfsharedPreference = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);

		// Restore preferences and apply
		pmiField.setText(pfsharedPreference.getString("pmi" , ""));

		// PMI result views
		TextView mPayment_pmi_monthsView = findViewById(R.id.mPayment_pmi_months);
		TextView monthlyPayment_pmi_afterView = findViewById(R.id.monthlyPayment_pmi_after);
		TextView pmiAmountView = findViewById(R.id.pmiAmount);
		TextView monthlyPayment_pmiView = findViewById(R.id.monthlyPayment_pmi);
		LinearLayout pmiLayout = findViewById(R.id.pmiLayout);

		// Each currency-style field gets the shared comma watcher; parseDoubleSafe is what later
		// reads these formatted strings.
		loanAmountField.addTextChangedListener(FinanceUtils.commaWatcher);
		extraPaymentField.addTextChangedListener(FinanceUtils.commaWatcher);
		propertyTaxField.addTextChangedListener(FinanceUtils.commaWatcher);
		insuranceField.addTextChangedListener(FinanceUtils.commaWatcher);

		propertyPriceField.addTextChangedListener(FinanceUtils.commaWatcher);

		// Computes all results from the form, shows them and rebuilds the report string in a
		// single pass.
		calculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard first so the result area is not covered.
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				try {
					double loanAmount = FinanceUtils.parseDoubleSafe(loanAmountField.getText().toString());
					double rate = FinanceUtils.parseDoubleSafe(interestRateField.getText().toString());
					// An empty years or months field counts as 0, so "2" years with no months
					// gives 24; text that is not a number throws and reaches the catch below.
					String yearsStr = "".equals(yearsField.getText().toString()) ? "0" : yearsField.getText().toString();
					String monthsStr = "".equals(monthsField.getText().toString()) ? "0" : monthsField.getText().toString();
					int loanPeriod = Integer.parseInt(yearsStr) * 12 + Integer.parseInt(monthsStr);
					// A term of zero months ends the click here, leaving the earlier results and
					// report unchanged.
					if (loanPeriod == 0) {
						return;
					}
					double mPayment = monthlyPayment(loanAmount, rate, loanPeriod);
					// after additional payment
					String extraPayoutMonths = "";
					String extraPayoutInterest = "";
					double mPaymentWithAdditionalCost = mPayment;
					// The total is the rounded payment times the months, for example 599.55 × 360
					// = 215838, which makes the interest 115838.
					double totalPayment = monthlyPayment(loanAmount, rate, loanPeriod) * loanPeriod;
					// At zero rate the even split is rounded to cents, so the total is set to the
					// loan itself to avoid rounding drift.
					if (rate == 0) {
						totalPayment = loanAmount;
					}
					double totalInterest = totalPayment - loanAmount;

					// Solves the annuity formula for the month count n at the raised payment p;
					// this block runs only when the extra field has text.
					if (!"".equals(extraPaymentField.getText().toString())) {
						double r = rate / 100 / 12;
						double p = mPayment + FinanceUtils.parseDoubleSafe(extraPaymentField.getText().toString());
						// number of months needed with the extra payment
						double n = -Math.log10(1 - r * loanAmount / p) / Math.log10(r + 1);
						// Example: at 100000, 6% and an extra 100, p = 699.55, so n = −log(1 −
						// 500/699.55)/log(1.005) ≈ 251.5, and the total is n × p rounded to cents.
						double reducedTotalPayment = Math.round(n * p * 100) / 100.0;
						// At zero rate the log formula divides by log(1) = 0, so the months become
						// loan ÷ payment and the total stays the loan.
						if (rate == 0) {
							n = loanAmount / p;
							reducedTotalPayment = loanAmount;
						}

						// Partial months are rounded up, so n ≈ 251.5 counts as 252 payments and
						// 360 − 252 = 108 months earlier.
						int payoffEarlier = loanPeriod - (int) Math.round(Math.ceil(n));
						extraPayoutInterest = FinanceUtils.formatCurrencyNoSymbol(totalPayment - reducedTotalPayment);

						interestSavingView.setText(extraPayoutInterest);

						// Any count below 2, including 0, gets the singular "month".
						extraPayoutMonths = payoffEarlier + (payoffEarlier < 2 ? " month" : " months");

						payingoffEarlierView.setText(extraPayoutMonths);
						totalInterest = reducedTotalPayment - loanAmount;
						extraPaymentLayout.setVisibility(View.VISIBLE);
						totalPayment = reducedTotalPayment;
					} else {
						extraPaymentLayout.setVisibility(View.GONE);
					}

					// This payment-plus-extra is the figure the PMI loop uses to step the balance
					// down; mPayment itself stays without the extra.
					if (!"".equals(extraPaymentField.getText().toString().trim())) {

						mPaymentWithAdditionalCost = mPayment + FinanceUtils.parseDoubleSafe(extraPaymentField.getText().toString());
					}

					// additional cost for Advanced mode
					if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						// A yearly tax is spread over 12 months and added to every payment in the
						// term, so 2400 a year adds 200 to each payment and 200 × months to the
						// total.
						double monthlyTax = FinanceUtils.parseDoubleSafe(propertyTaxField.getText().toString()) / 12;
						mPayment = mPayment + monthlyTax;
						totalPayment = totalPayment + monthlyTax * loanPeriod;
					}

					// Insurance is spread over the months in the same way as tax.
					if (!"".equals(insuranceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						double monthlyInsurance = FinanceUtils.parseDoubleSafe(insuranceField.getText().toString()) / 12;
						mPayment = mPayment + monthlyInsurance;
						totalPayment = totalPayment + monthlyInsurance * loanPeriod;
					}

					int j = 0;
					double mPayment_pmi = 0;
					boolean pmiFlag = false;
					// PMI needs a rate, a property price and the advanced section shown; otherwise
					// the PMI panel is hidden.
					if (!"".equals(pmiField.getText().toString().trim()) && !"".equals(propertyPriceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						double propertyPrice = FinanceUtils.parseDoubleSafe(propertyPriceField.getText().toString().trim());
						// Applies only when the loan is above 80% of the price and does not exceed
						// it; 180000 against 200000 gives 0.9, which qualifies.
						if ((loanAmount / propertyPrice > 0.8) && (loanAmount <= propertyPrice)) {
							// The PMI rate is a yearly percent of the original loan: 0.5% of
							// 180000 gives 900 a year, or 75 a month.
							double pmiAmount = FinanceUtils.parseDoubleSafe(pmiField.getText().toString()) / 100 * loanAmount / 12;
							mPayment_pmi = (mPayment + pmiAmount);
							pmiFlag = true;
							// PMI is paid on each payment made while the balance is at least 80% of
							// the property price, as in buildCsv
							double b = loanAmount;
							// Reduces the balance by principal each month and adds one PMI payment
							// to the total per month, stopping at the first month i2 whose balance
							// falls below 80%; if none does, j stays 0.
							for (int i2 = 1; i2 < loanPeriod; i2++) {
								b -= (mPaymentWithAdditionalCost - (b * rate / 100 / 12));
								totalPayment += pmiAmount;
								if (b / propertyPrice < 0.8) {
									j = i2;
									break;
								}
							}
							// The labels built here are also copied into the chart bundle and the
							// report, so they must match j.
							monthlyPayment_pmi_afterView.setText("First " + j + " months: ");
							mPayment_pmi_monthsView.setText(FinanceUtils.formatCurrencyNoSymbol(mPayment_pmi));
							pmiAmountView.setText(FinanceUtils.formatCurrencyNoSymbol(pmiAmount));
							monthlyPayment_pmiView.setText("After " + j + " months");
							if (!("".equals(FinanceUtils.formatCurrencyNoSymbol(mPayment_pmi)))) {
								pmiLayout.setVisibility(View.VISIBLE);
							}

							// remember the PMI rate for next time
							SharedPreferences.Editor editor = pfsharedPreference.edit();
							// The PMI rate is saved under the same key that bindViews restores on
							// the next launch, and only when PMI applies.
							editor.putString("pmi", pmiField.getText().toString());
							editor.commit();
						} else {
							pmiLayout.setVisibility(View.GONE);
						}
					} else {
						pmiLayout.setVisibility(View.GONE);
					}

					String mPaymentDisplay = FinanceUtils.formatCurrencyNoSymbol(mPayment);
					String totalPaymentDisplay = FinanceUtils.formatCurrencyNoSymbol(totalPayment);
					// The mortgage constant is the yearly payment as a percent of the loan: 599.55
					// × 12 / 100000 ≈ 7.19%.
					String constant = FinanceUtils.formatCurrencyNoSymbol(mPayment * 100 * 12 / loanAmount) + "%";

					mPaymentView.setText(mPaymentDisplay);
					totalPaymentView.setText(totalPaymentDisplay);
					totalInterestView.setText(FinanceUtils.formatCurrencyNoSymbol(totalInterest));
					annualPaymentView.setText(FinanceUtils.formatCurrencyNoSymbol(mPayment * 12));
					constantView.setText(constant);


					// Results appear only after a calculation has reached this point.
					reportLayout.setVisibility(View.VISIBLE);

					// The report uses the raw field texts, so the loan amount is shown exactly as
					// typed.
					report = "Loan Amount: " + loanAmountField.getText().toString() + "\n";
					report += "Interest Rate: " + interestRateField.getText().toString() + "% per year \n";
					String periodMonths = monthsField.getText().toString();
					String periodYears = yearsField.getText().toString();
					periodYears = "".equals(yearsField.getText().toString()) ? "0" : periodYears;
					periodMonths = "".equals(monthsField.getText().toString()) ? "0" : periodMonths;
					report += "Loan Term: " + periodYears + " years " + periodMonths + " months\n";
					if (!"".equals(extraPaymentField.getText().toString())) {
						report += "Extra Payment Per Month: " + extraPaymentField.getText().toString() + "\n";
					}
					if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						report += "Property Tax: " + propertyTaxField.getText().toString() + " per year\n";
					}
					if (!"".equals(insuranceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						report += "Insurance: " + insuranceField.getText().toString() + " per year\n";
					}

					if (pmiFlag) {
						report += "PMI: " + pmiField.getText().toString() + "% per year\n";
						report += "Property Price: " + propertyPriceField.getText().toString() + "\n";
					}
					report += "\n";
					report += "You will pay: \n\n";
					if (pmiFlag) {
						report += "First " + j + " months: " + FinanceUtils.formatCurrencyNoSymbol(mPayment_pmi) + "\n";
					}
					if (pmiFlag) {
						report += "Monthly PMI: " + pmiAmountView.getText().toString() + "\n\n";
					}
					if (pmiFlag) {
						report += "After " + j + " months:" + "\n";
					}
					report += "Monthly Payment: " + FinanceUtils.formatCurrencyNoSymbol(mPayment) + "\n";
					report += "Total Payment: " + totalPaymentDisplay + "\n";
					report += "Total Interest: " + FinanceUtils.formatCurrencyNoSymbol(totalInterest) + "\n";
					report += "Annual Payment: " + annualPaymentView.getText().toString()
							+ "\n";
					report += "Mortgage Constant: " + constantView.getText().toString() + "\n\n";

					// The extra-payment summary is added after the main figures and the whole
					// report gets a leading newline.
					if (!"".equals(extraPaymentField.getText().toString())) {
						report = "\n" + report + "With Additional Payment: " + "\n" + "Interest Saving: " + extraPayoutInterest
								+ "\n" + "Payoff Earlier by: " + extraPayoutMonths + "\n";
					}

				} catch (NumberFormatException e) {
					// warn the user on incorrect or missing input
					AlertDialog.Builder d = new AlertDialog.Builder(getContext(LoanCalculator.this));
					// Reached when years or months is not an integer; the dialog's Close button
					// only dismisses, and the earlier results remain.
					d.setTitle("Attention").setMessage("Please enter a valid number!").setPositiveButton("Close", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					}).show();
					return;
				}


			}
		});


		// The button shows the mode it will switch to, so "Basic" means the advanced section is
		// open.
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				if ("Advanced".equalsIgnoreCase(btn.getText().toString())) {
					advanceLayout.setVisibility(View.VISIBLE);
					btn.setText("Basic");
				} else {
					advanceLayout.setVisibility(View.GONE);
					btn.setText("Advanced");
				}
			}
		});

		// Clears the form by restarting the activity rather than emptying each field.
		btn_clearForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset the form
				FinanceUtils.restartActivity(LoanCalculator.getContext(LoanCalculator.this));
			}
		});

		// Opens the amortization schedule with the form values, applying the same mode and PMI
		// conditions as the calculate click.
		btn_schedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				String yearsStr = "".equals(yearsField.getText().toString()) ? "0" : yearsField.getText().toString();
				String monthsStr = "".equals(monthsField.getText().toString()) ? "0" : monthsField.getText().toString();
				int loanPeriod;
				try {
					loanPeriod = Integer.parseInt(yearsStr) * 12 + Integer.parseInt(monthsStr);
				} catch (NumberFormatException e) {
					return;
				}
				// Needs a non-zero term plus a loan and a rate, and otherwise does nothing.
				if (loanPeriod != 0 && !"".equals(loanAmountField.getText().toString()) && !"".equals(interestRateField.getText().toString())) {
					Bundle bundle = new Bundle();
					bundle.putString("Loan Amount", loanAmountField.getText().toString());
					bundle.putString("Interest Rate", interestRateField.getText().toString());
					bundle.putInt("Loan Period", loanPeriod);
					if (!"".equals(extraPaymentField.getText().toString())) {
						bundle.putString("Extra Monthly", extraPaymentField.getText().toString());
					}
					bundle.putInt("Loan Period", loanPeriod);
					if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						bundle.putString("Property Tax", propertyTaxField.getText().toString().trim());
					}
					if (!"".equals(insuranceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						bundle.putString("Property Insurance", insuranceField.getText().toString().trim());
					}
					if (!"".equals(pmiField.getText().toString().trim()) && !"".equals(propertyPriceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
						bundle.putString("Property Price", propertyPriceField.getText().toString().trim());
						bundle.putString("PMI", pmiField.getText().toString().trim());
					}

					Intent intent = new Intent(LoanCalculator.getContext(LoanCalculator.this), AmortizationSchedule.class);
					intent.putExtras(bundle);

					startActivity(intent);
				}

			}
		});

		// Shares the last report as text with the CSV table as an attachment named
		// loan_amortization.csv.
		btn_cvs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String yearsStr = "".equals(yearsField.getText().toString()) ? "0" : yearsField.getText().toString();
				String monthsStr = "".equals(monthsField.getText().toString()) ? "0" : monthsField.getText().toString();
				int loanPeriod;
				try {
					loanPeriod = Integer.parseInt(yearsStr) * 12 + Integer.parseInt(monthsStr);
				} catch (NumberFormatException e) {
					return;
				}
				String tax = "";
				if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
					tax = propertyTaxField.getText().toString().trim();
				}
				String insurance = "";
				if (!"".equals(insuranceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
					insurance = insuranceField.getText().toString().trim();
				}
				String pmi = "";
				String purchase_Price = "";
				// Tax, insurance and PMI are passed as empty strings unless the advanced section
				// is shown, which leaves them out of the table.
				if (!"".equals(pmiField.getText().toString().trim()) && !"".equals(propertyPriceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
					purchase_Price = propertyPriceField.getText().toString().trim();
					pmi = pmiField.getText().toString().trim();
				}

				// The CSV comes from the raw form values at click time, not from the displayed
				// results.
				StringBuffer csvString = buildCsv(loanAmountField.getText().toString(), interestRateField.getText().toString(), loanPeriod, extraPaymentField.getText().toString(), tax, insurance, purchase_Price, pmi);

				// Sends the report string from the last calculate click, which is null if no
				// calculation has run yet.
				FinanceUtils.shareText(LoanCalculator.getContext(LoanCalculator.this), "Loan Calculation from Financial Calculators", LoanCalculator.this.report, csvString.toString(), "loan_amortization.csv");


			}
		});

		// open the report chart
		Button btn_reportchart = findViewById(R.id.btn_reportchart);
		// Opens the chart screen with the inputs, the shown result texts, the report and a CSV
		// built here.
		btn_reportchart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String yearsStr = "".equals(yearsField.getText().toString()) ? "0" : yearsField.getText().toString();
				String monthsStr = "".equals(monthsField.getText().toString()) ? "0" : monthsField.getText().toString();
				int loanPeriod;
				try {
					loanPeriod = Integer.parseInt(yearsStr) * 12 + Integer.parseInt(monthsStr);
				} catch (NumberFormatException e) {
					return;
				}
				// A zero-month term would make buildCsv produce only a header, so the click stops
				// here.
				if (loanPeriod == 0) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("Loan Amount", loanAmountField.getText().toString());
				bundle.putString("Interest Rate", interestRateField.getText().toString());
				bundle.putInt("Loan Period", loanPeriod);
				if (!"".equals(extraPaymentField.getText().toString())) {
					bundle.putString("Extra Monthly", extraPaymentField.getText().toString());
				}
				bundle.putInt("Loan Period", loanPeriod);
				if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
					bundle.putString("Property Tax", propertyTaxField.getText().toString().trim());
				}
				if (!"".equals(insuranceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
					bundle.putString("Property Insurance", insuranceField.getText().toString().trim());
				}
				if (!"".equals(pmiField.getText().toString().trim()) && !"".equals(propertyPriceField.getText().toString().trim()) && "Basic".equals(modeButton.getText().toString())) {
					bundle.putString("Property Price", propertyPriceField.getText().toString().trim());
					bundle.putString("PMI", pmiField.getText().toString().trim());
					// The PMI labels and amounts are taken from the result views, so they reflect
					// the last calculation.
					bundle.putString("pmiMonthlyPaymentLabel", monthlyPayment_pmi_afterView.getText().toString());
					bundle.putString("mPaymentWithPmi", mPayment_pmi_monthsView.getText().toString());
					bundle.putString("pmiAmountText", pmiAmountView.getText().toString());
					bundle.putString("pmiMonthlyPaymentText", monthlyPayment_pmiView.getText().toString());
				}

				// The result texts are read straight from the views and may be empty if no
				// calculation has run.
				bundle.putString("Monthly Payment", mPaymentView.getText().toString());
				bundle.putString("Total Payment", totalPaymentView.getText().toString());
				bundle.putString("Total Interest", totalInterestView.getText().toString());
				bundle.putString("Annual Payment", annualPaymentView.getText().toString());
				bundle.putString("Mortgage Constant", constantView.getText().toString());

				if (!"".equals(extraPaymentField.getText().toString())) {
					bundle.putString("Interest Saving", interestSavingView.getText().toString());
					bundle.putString("Payoff Earlier by", payingoffEarlierView.getText().toString());
				}
				bundle.putString("myBodyText", LoanCalculator.this.report);

				// All field texts are passed here without the mode checks used by the schedule and
				// share buttons.
				bundle.putString("csv", buildCsv(loanAmountField.getText().toString(), interestRateField.getText().toString(), loanPeriod, extraPaymentField.getText().toString(), propertyTaxField.getText().toString(), insuranceField.getText().toString(), propertyPriceField.getText().toString(), pmiField.getText().toString()).toString());

				Intent intent = new Intent(LoanCalculator.getContext(LoanCalculator.this), LoanReportChart.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	/**
	 * Builds one CSV row per month until the term ends or the balance is paid, and returns a
	 * header plus those rows. The rate is an annual percent and the amounts are parsed with
	 * parseDoubleSafe. Empty or null cost strings are skipped, and PMI needs both a rate and a
	 * purchase price. Example first row for 100000 at 6% over 360 months:
	 * 1,599.55,500.00,99.55,99900.45.
	 */
	public static StringBuffer buildCsv(String loan_amount, String interest_rate, int loan_period, String extra_monthly, String property_tax, String insurance, String purchase_price, String pmi) {
		double loanAmount = FinanceUtils.parseDoubleSafe(loan_amount);
		double rate = FinanceUtils.parseDoubleSafe(interest_rate);
		double mPayment = monthlyPayment(loanAmount, rate, loan_period);
		if (extra_monthly != null && !("".equals(extra_monthly))) {
			mPayment += FinanceUtils.parseDoubleSafe(extra_monthly);
		}

		// The column order is the same as the order in which each row is joined below.
		StringBuffer b2 = new StringBuffer("No.,Monthly Payment,Interest Amount,Principal,Balance");
		int j = 0;
		double b = loanAmount; // b for balance
		while (j++ < loan_period) {
			// the payment never exceeds the remaining balance plus its interest
			double mPayment0 = (rate / 100 / 12 + 1) * b;
			// Caps the payment at the balance plus one month of interest, so a final short payment
			// clears the loan and the payment stays at that lower value afterwards.
			if (mPayment > mPayment0) {
				mPayment = mPayment0;
			}
			// The payment column adds tax, insurance and PMI, but the interest and principal split
			// uses mPayment only.
			double mPayment_saveAs = mPayment;
			if (property_tax != null && !("".equals(property_tax))) {
				mPayment_saveAs += FinanceUtils.parseDoubleSafe(property_tax) / 12;
			}
			if (insurance != null && !("".equals(insurance))) {

				mPayment_saveAs += FinanceUtils.parseDoubleSafe(insurance) / 12;
			}

			double pmiAmount = 0;
			if (pmi != null && !("".equals(pmi)) && purchase_price != null && !("".equals(purchase_price))) {
				// PMI applies while the balance is at least 80% of the purchase price, and is
				// charged on the original loan, not the balance.
				if (b / FinanceUtils.parseDoubleSafe(purchase_price) >= 0.8) {
					pmiAmount = FinanceUtils.parseDoubleSafe(pmi) / 100 * loanAmount / 12;
					mPayment_saveAs += pmiAmount;
				}
			}


			// end of extra cost space:
			double i = (b * rate / 100 / 12);
			// Principal is what is left after this month's interest, and it reduces the balance.
			double p = (mPayment - i);
			b -= p;
			// Forces a zero balance in the last month or after overpaying, so the final row never
			// shows a leftover or negative balance.
			if (j == loan_period || b <= 0) {
				b = 0;
			}
			String monthlyDisplay = "";

			monthlyDisplay = j + "," + FinanceUtils.formatDecimal(mPayment_saveAs, 2) + "," + FinanceUtils.formatDecimal(i, 2) + "," + FinanceUtils.formatDecimal(p, 2) + "," + FinanceUtils.formatDecimal(b, 2);
			b2.append("\n" + monthlyDisplay);

			// Stops once the rounded balance reaches zero, which ends the rows early when extra
			// payments clear the loan before the term.
			if (Math.round(b) <= 0) {
				break;
			}
		}

		return b2;

	}

	/**
	 * Inflates the dialog layout and repoints the dialog fields at its views each time it runs, so
	 * the OK handler reads only the newest dialog; the discount field also gets the comma watcher.
	 */
	private View inflateDialogView() {
		Context context = LoanCalculator.this;
		View layout = LayoutInflater.from(context).inflate(R.layout.loan_property,
				null);

		homePriceField = layout.findViewById(R.id.homeprice);
		discountField = layout.findViewById(R.id.discount);
		percentRadio = layout.findViewById(R.id.percentRadio);

		homePriceField.addTextChangedListener(FinanceUtils.commaWatcher);
		discountField.addTextChangedListener(FinanceUtils.commaWatcher);

		return layout;
	}

	/**
	 * The content view has to be set before bindViews, because bindViews looks up every view with
	 * findViewById and would get nulls otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setTitle("Loan Calculator");
		setContentView(R.layout.loan_main);

		// keep the keyboard hidden when the screen opens
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		bindViews();
		// The banner is loaded after the views are bound.
		AdHelper.loadBanner(this);
	}

	/**
	 * Lets the anonymous listeners reach the activity's context field through a static call.
	 */
	static Context getContext(LoanCalculator activity) {
		return activity.context;
	}

}
