/*
 * Projects a 401k balance from seven text fields and a compounding choice, and shows it as
 * employee contributions, employer match, investment gain and final amount. The projection reruns
 * on every keystroke, stepper tap or spinner change. calculate() parses the fields and shows an
 * alert when stored annual limits are exceeded. It then takes one of three paths: a year-by-year
 * loop when a salary raise is set, a straight sum when the return rate is zero, or closed-form
 * compounding otherwise. It also rebuilds reportText for sharing. initViews() binds every view the
 * other methods use, so onCreate must call it after setContentView; the compounding choice and the
 * limits live in the MY_PORTFOLIO_TITLES preferences.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.InterestCalculator;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Retirement401kCalculator extends AppCompatActivity {
	EditText currentSavingsInput;
	EditText monthlySalaryInput;
	EditText salaryRaiseInput;
	EditText contributionInput;
	EditText employerMatchInput;
	EditText returnRateInput;
	EditText yearsInput;
	
	private Spinner compoundingSpinner;
	/**
	 * The order of this array matters: the spinner shows it, calculate maps the selected position
	 * back through it, initViews falls back to index 5 ("Annually"), and each branch in calculate
	 * compares against these exact strings.
	 */
	private String[] compoundingOptions = { "Daily", "Weekly", "Monthly", "Quarterly", "Semiannually", "Annually", "No Compound" };
	
	TextView employeeContributionView;
	TextView employerMatchView;
	TextView investmentGainView;
	TextView retirementAmountView;
	LinearLayout resultLayout;
	
	private Context context = this;
	/**
	 * Holds the text from the last calculate run that reached the end of its try block, and stays
	 * null until that first happens; the share button sends whatever it holds.
	 */
	private String reportText;
	
	/**
	 * Reads all inputs, computes the final balance and the two contribution totals on one of three
	 * paths, writes four result views and rebuilds reportText; any exception inside the try leaves
	 * the views and report as the previous run set them.
	 */
	private void calculate() {
		// Only the salary field gates the run; the other fields go to parseDoubleSafe as typed,
		// even when empty.
		if(monthlySalaryInput.getText().toString().equals("")) return;
		
		// The result layout is shown before parsing, so it stays visible even when the try block
		// fails.
		resultLayout.setVisibility(View.VISIBLE);
		
		try {
			
			double currentSavings = FinanceUtils.parseDoubleSafe(currentSavingsInput.getText().toString());
			double monthlySalary = FinanceUtils.parseDoubleSafe(monthlySalaryInput.getText().toString());
			double salaryRaise = FinanceUtils.parseDoubleSafe(salaryRaiseInput.getText().toString());
			double contribution = FinanceUtils.parseDoubleSafe(contributionInput.getText().toString());
			double employerMatch = FinanceUtils.parseDoubleSafe(employerMatchInput.getText().toString());
			double years = FinanceUtils.parseDoubleSafe(yearsInput.getText().toString());
			double returnRate = FinanceUtils.parseDoubleSafe(returnRateInput.getText().toString());
			
			SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
					Context.MODE_PRIVATE);
			// A limit is checked only when its key holds a non-empty string, which
			// Retirement401kSettings writes; the warning does not stop the calculation.
			String limited = prefs.getString("employee_limit", null );
			
			if (limited != null && !"".equals(limited)) {
				// The "18000" default is never reached here, because the key already held a
				// non-empty value.
				double e_limit = FinanceUtils.parseDoubleSafe(prefs.getString("employee_limit", "18000" ));
				// Annual employee amount, e.g. salary 5000 at 10% gives 5000*10/100*12 = 6000.
				// Because calculate runs on each keystroke, a new dialog opens on every change
				// while the amount stays over the limit.
				if (e_limit > 0 && monthlySalary * contribution/100 * 12 > e_limit) {
					// The fixed figure in the message text is replaced by the stored string as
					// typed, e.g. a stored "19500" shows as $19500.
					FinanceUtils.createAlertDialog(Retirement401kCalculator.this, null, "Alert",
							android.R.drawable.ic_dialog_alert,
							"The contribution should be below $18,000 annual limit. Please reduce the contribution percentage."
								.replace("18,000", limited), "OK", null, null, null).show();
				}
			}
			
			String limited_all = prefs.getString("all_limit", null );
			if (limited_all != null && !"".equals(limited_all)) {
				double t_limit = FinanceUtils.parseDoubleSafe(prefs.getString("all_limit", "53000" ));
				// Uses the combined rate, e.g. salary 5000 with 6% plus 4% gives 10*5000/100*12 =
				// 6000 per year.
				if (t_limit > 0 && (contribution + employerMatch)*monthlySalary/100 * 12 > t_limit ) {
					FinanceUtils.createAlertDialog(Retirement401kCalculator.this, null, "Alert",
							android.R.drawable.ic_dialog_alert,
							"Total annual contribution from employee and employer cannot exceed $53,000. Please reduce the contribution percentage."
								.replace("53,000", limited_all), "OK", null, null, null).show();
				}
			}
			
			// Annual return as a fraction, e.g. 6 becomes 0.06; months may be fractional when
			// years is.
			double iyPercent = returnRate / 100;
			double months = years * 12;
			// Combined monthly deposit, e.g. 10% plus 5% of a 4000 salary gives 600.
			double payment = (contribution + employerMatch) * monthlySalary / 100;
			
			// The spinner position indexes the array directly, so the adapter and the array must
			// keep the same order.
			String compounding = compoundingOptions[compoundingSpinner.getSelectedItemPosition()];

			
			double allBalances = 0;
			double employeeContributions = 0;
			double employerContribution = 0;
			
			// Any nonzero raise, negative included, takes the yearly loop; e.g. 2.5 years runs
			// three passes with spans 1, 1 and 0.5, and monthCount is the year index.
			if(salaryRaise != 0) {
				allBalances = currentSavings;
				employeeContributions = 0;
				employerContribution = 0;
				
				// one iteration per year, the salary grows by the raise rate each year
				for (int monthCount = 0; monthCount < years; monthCount++) {
					// A final part-year, e.g. the half of 2.5 years, counts only that fraction.
					double span = Math.min(1, years - monthCount);
					
					if (iyPercent == 0) {
						// With no return, each year just adds its raised deposits, e.g. raise 3%,
						// payment 600, year index 2: 1.03^2 * 600 * 12 = 7638.48.
						double contAmount = Math.pow((1 + salaryRaise/100), (double)monthCount) * payment * 12 * span;
						allBalances = allBalances + contAmount;
					} else {
						// This is the monthly deposit for this year. The calls below pass the
						// year's months (12, fewer in a final part-year) as the last argument,
						// where the flat-salary branch passes the whole month count.
						double contAmount = payment * Math.pow((1 + salaryRaise/100), (double)monthCount);
						
						// These are separate ifs, but the option strings are distinct, so at most
						// one matches; an unmatched string leaves the balance unchanged for that
						// year.
						if("Daily".equalsIgnoreCase(compounding)) {
							// The balance carried from earlier years compounds for this year's span,
							// e.g. a full year at 6% daily: (1 + 0.06/365)^365.
							allBalances = allBalances * Math.pow(iyPercent / 365 + 1, 365 * span) + InterestCalculator.depositFutureValue(contAmount, returnRate, 365, (int) (12 * span));
						}
						if("Weekly".equalsIgnoreCase(compounding)) {
							allBalances = allBalances * Math.pow(iyPercent / 52 + 1, 52 * span) + InterestCalculator.depositFutureValue(contAmount, returnRate, 52, (int) (12 * span));
						}
						// Same pattern as the daily branch, with 12 periods per year: the carried
						// balance grows by (1 + r/12)^(12*span) and the year's deposits are added.
						if("Monthly".equalsIgnoreCase(compounding)) {
							allBalances = allBalances * Math.pow(iyPercent / 12 + 1, 12 * span) + InterestCalculator.depositFutureValue(contAmount, returnRate, 12, (int) (12 * span));
						}
						if("Quarterly".equalsIgnoreCase(compounding)) {
							allBalances = allBalances * Math.pow(iyPercent / 4 + 1, 4 * span) + InterestCalculator.depositFutureValue(contAmount, returnRate, 4, (int) (12 * span));
						}
						if("Semiannually".equalsIgnoreCase(compounding)) {
							allBalances = allBalances * Math.pow(iyPercent / 2 + 1, 2 * span) + InterestCalculator.depositFutureValue(contAmount, returnRate, 2, (int) (12 * span));
						}
						if("Annually".equalsIgnoreCase(compounding)) {
							// Annual compounding grows the carried balance once per year, or by
							// the fractional power in a final part-year.
							allBalances = allBalances * Math.pow(iyPercent + 1, span) + InterestCalculator.depositFutureValue(contAmount, returnRate, 1, (int) (12 * span));
						}
						if("No Compound".equalsIgnoreCase(compounding)) {
							// Each year adds simple interest on the starting savings alone, plus
							// the year's deposits with no interest, e.g. savings 10000 at 5% adds
							// 500 per full year.
							allBalances = allBalances + currentSavings * iyPercent * span + contAmount * 12 * span;
						}
					}
					// The contribution totals use the same raise factor as the deposits but are
					// counted at face value, e.g. salary 4000 at 10% in year index 1 with a 3%
					// raise adds 4000*0.1*12*1.03 = 4944.
					employeeContributions = employeeContributions + (monthlySalary * (contribution/100) * 12 * span * Math.pow((1 + salaryRaise/100), (double)monthCount));
					employerContribution = employerContribution + (monthlySalary * (employerMatch/100) * 12 * span * Math.pow((1 + salaryRaise/100), (double)monthCount));
				}
				
			} else if (iyPercent == 0) {
				// Flat salary and no return make a straight sum, e.g. savings 10000 plus 600 * 120
				// months = 82000.
				allBalances = currentSavings + payment * months;
				employeeContributions = contribution/100*monthlySalary*12*years;	
				employerContribution = monthlySalary*(employerMatch/100)*12*years;
			} else {
				// Closed form: the starting savings grow by (1 + r/n)^(n*years), and
				// depositFutureValue adds the deposits over the month count cast to int, so 30.6
				// months counts as 30.
				double ret;
				if("Daily".equalsIgnoreCase(compounding)) {
					// The annual rate is split per day, e.g. 6% gives 0.06/365, and exp is the
					// number of days in the span.
					double monthlyRatio = (returnRate/365)/100;
					double exp = (months/12) * 365;
					ret = Math.pow((1 + monthlyRatio), exp);
					allBalances = currentSavings * ret;
					allBalances = allBalances + InterestCalculator.depositFutureValue(payment, returnRate, 365, (int) months);
				}
				if("Weekly".equalsIgnoreCase(compounding)) {
					double monthlyRatio = (returnRate/52)/100;
					double exp = (months/12) * 52;
					ret = Math.pow((1 + monthlyRatio), exp);
					allBalances = currentSavings * ret;
					allBalances = allBalances + InterestCalculator.depositFutureValue(payment, returnRate, 52, (int) months);
				}
				
				if("Monthly".equalsIgnoreCase(compounding)) {
					double monthlyRatio = (returnRate/12)/100;
					// For monthly compounding, exp works out to the month count itself.
					double exp = (months/12) * 12;
					ret = Math.pow((1 + monthlyRatio), exp);
					allBalances = currentSavings * ret;
					allBalances = allBalances + InterestCalculator.depositFutureValue(payment, returnRate, 12, (int) months);
				}
				
				if("Quarterly".equalsIgnoreCase(compounding)) {
					double monthlyRatio = (returnRate/4)/100;
					// The number of quarters, e.g. 10 years gives 120/3 = 40.
					double exp = months/3;
					ret = Math.pow((1 + monthlyRatio), exp);
					allBalances = currentSavings * ret;
					allBalances = allBalances + InterestCalculator.depositFutureValue(payment, returnRate, 4, (int) months);
				}
				
				if("Semiannually".equalsIgnoreCase(compounding)) {
					double monthlyRatio = (returnRate/2)/100;
					double exp = months/6;
					ret = Math.pow((1 + monthlyRatio), exp);
					allBalances = currentSavings * ret;
					allBalances = allBalances + InterestCalculator.depositFutureValue(payment, returnRate, 2, (int) months);
				}
				
				if("Annually".equalsIgnoreCase(compounding)) {
					// e.g. 5% over 10 years gives 1.05^10, about 1.6289 times the starting
					// savings.
					ret = Math.pow((1 + iyPercent), months/12);
					allBalances = currentSavings * ret;
					allBalances = allBalances + InterestCalculator.depositFutureValue(payment, returnRate, 1, (int) months);
					
				}
				
				if("No Compound".equalsIgnoreCase(compounding)) {
					double yearly = months / 12;
					// Simple interest on the savings, e.g. 10 years at 5% gives ret 1.5, so 10000
					// becomes 15000, and deposits are added without interest.
					ret = yearly * returnRate / 100 + 1;
					allBalances = ret * currentSavings;
					allBalances = allBalances + (payment) * months;
				}
				
				// Both flat-salary paths use the same contribution formulas, which do not depend
				// on the return rate or the compounding choice.
				employeeContributions = contribution/100*monthlySalary*12*years;	
				employerContribution = monthlySalary*(employerMatch/100)*12*years;
			}
			
			// Only the balance is rounded; the contribution totals go to the formatter as
			// computed, and the gain below uses the rounded balance.
			allBalances  = FinanceUtils.roundTo2(allBalances);
			retirementAmountView.setText(FinanceUtils.formatCurrencyNoSymbol(allBalances));
			employeeContributionView.setText(FinanceUtils.formatCurrencyNoSymbol(employeeContributions));
			employerMatchView.setText(FinanceUtils.formatCurrencyNoSymbol(employerContribution));
			// The gain is the balance minus every amount put in, e.g. the zero-return case above
			// gives 82000 - 10000 - 72000 = 0.
			investmentGainView.setText(FinanceUtils.formatCurrencyNoSymbol(allBalances - currentSavings - employeeContributions - employerContribution));

			// The report repeats the raw field text rather than the parsed numbers, and the result
			// lines reuse the text just set on the views.
			reportText = "Currently Saved: " + currentSavingsInput.getText().toString() + "\n";
			reportText = reportText + "Monthly Salary: " + monthlySalaryInput.getText().toString() + "\n";
			reportText = reportText + "Annual Salary Raise: " + salaryRaiseInput.getText().toString() + "%" + "\n";
			reportText = reportText + "Contribution: " + contributionInput.getText().toString() + "%" + "\n";
			reportText = reportText + "Employer Match: " + employerMatchInput.getText().toString() + "%" + "\n";
			reportText = reportText + "Return Rate: " + returnRateInput.getText().toString() + "%"+ "\n";
			reportText = reportText + "Years Until Retire: " + yearsInput.getText().toString() + "\n";
			reportText = reportText + "\n" + "Return on Retirement: " + "\n\n";
			
			reportText = reportText + "Employee Contribution: " + employeeContributionView.getText().toString() + "\n";
			reportText = reportText + "Employer Match: " + employerMatchView.getText().toString() + "\n";
			reportText = reportText + "Investment Gain: " + investmentGainView.getText().toString() + "\n";
			reportText = reportText + "Amount at Retirement: " + FinanceUtils.formatCurrencyNoSymbol(allBalances) + "\n";
			
		} catch (Exception e) {
			//failed
		}
	}
	
	/**
	 * Binds the views, restores the saved compounding choice and attaches every listener; the
	 * TextViews bound further down are used by calculate, so this method must finish before the
	 * fields change.
	 */
	private void initViews() {
		resultLayout = (LinearLayout) findViewById(R.id._401k_result_layout);
		
		Button btnBack = (Button) findViewById(R.id.bodyNew);
		Button btnShare = (Button) findViewById(R.id.bodyShare);
		Button viewTable = (Button) findViewById(R.id.bodyRepay);
		
		currentSavingsInput = (EditText) findViewById(R.id.retirement_savings);
		monthlySalaryInput = (EditText) findViewById(R.id.retirement_salary);
		salaryRaiseInput = (EditText) findViewById(R.id.retirement_rise_rate);
		contributionInput = (EditText) findViewById(R.id.retirement_401_contribution);
		employerMatchInput = (EditText) findViewById(R.id.retirement_401_employer_match);
		returnRateInput = (EditText) findViewById(R.id.retirement_interest_rate);
		yearsInput = (EditText) findViewById(R.id.retirement_years);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_greybg, compoundingOptions);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		compoundingSpinner = (Spinner) findViewById(R.id.retirement_compounding_spinner);		
		compoundingSpinner.setAdapter(adapter);

		final SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
				Context.MODE_PRIVATE);
		
		String compound = prefs.getString("Compounding_401k", "Annually");
		final List<String> elementList =  new ArrayList<String>(Arrays.asList(compoundingOptions));
		// indexOf is an exact, case-sensitive match, so a missing or unknown stored value falls
		// back to index 5, "Annually".
		int index = elementList.indexOf(compound);
		if (index == -1) index = 5;
		
		compoundingSpinner.setSelection(index);
		
	    compoundingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	        	InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	            inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 

	            inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 

	          	// Recalculates first, then stores the selection's string, so the next launch
	          	// reopens on it; commit writes synchronously.
	          	calculate();

	    		SharedPreferences.Editor editor = prefs.edit();
		        editor.putString("Compounding_401k", elementList.get(position));
		       	editor.commit();
		        
	        }

	        public void onNothingSelected(AdapterView<?> parent) {}
	    });

		
		employeeContributionView = (TextView) findViewById(R.id.retirement_401k_employee);
		employerMatchView = (TextView) findViewById(R.id.retirement_401k_match);
		investmentGainView = (TextView) findViewById(R.id.retirement_automatic_gain);
		retirementAmountView = (TextView) findViewById(R.id.retirement_return);
		
		ImageButton contributionUp = (ImageButton) findViewById(R.id.contribution_up);
		ImageButton contributiionDown = (ImageButton) findViewById(R.id.contribution_down);
		ImageButton matchUp = (ImageButton) findViewById(R.id.match_up);
		ImageButton matchDown = (ImageButton) findViewById(R.id.match_down);
		ImageButton returnRateUp = (ImageButton) findViewById(R.id.retirementInterest_up);
		ImageButton returnRateDown = (ImageButton) findViewById(R.id.retirementInterest_down);
		ImageButton yearsUp = (ImageButton) findViewById(R.id.retirement_years_up);
		ImageButton yearsDown = (ImageButton) findViewById(R.id.retirement_years_down);
		
		// Each stepper hides the keyboard and writes a stepped value into its field; setText fires
		// the TextWatcher, so calculate runs without an explicit call. Contribution and match step
		// by 0.5, the return rate by 1.
		contributionUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
			    
				contributionInput.setText(stepValue(contributionInput.getText().toString(), "0.5", true)); 
			}
		});

		contributiionDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
				contributionInput.setText(stepValue(contributionInput.getText().toString(), "0.5", false));
			}
		});

		matchUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
				employerMatchInput.setText(stepValue(employerMatchInput.getText().toString(), "0.5", true));
			}
		});
		
		matchDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0){
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
				employerMatchInput.setText(stepValue(employerMatchInput.getText().toString(), "0.5", false));
			}
		});

		returnRateUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
				returnRateInput.setText(stepValue(returnRateInput.getText().toString(), "1", true));
			}
		});
		
		returnRateDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
			    returnRateInput.setText(stepValue(returnRateInput.getText().toString(), "1", false));
			}
		});
		
		yearsUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
			    Integer years;
			    try {
			    	// The years steppers parse with Integer.valueOf, so empty text or a decimal
			    	// such as "2.5" makes the tap do nothing.
			    	years = Integer.valueOf(yearsInput.getText().toString());
			    } catch (NumberFormatException e) {
			    	years = null;
			    }
				if(years != null){
					int newYear = years.intValue() + 1;
					yearsInput.setText(""+ newYear);	
				}
			}
		});
		
		yearsDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0){
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(currentSavingsInput.getApplicationWindowToken(), 0); 
			    inputManager.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0); 
			    Integer years;
			    try {
			    	years = Integer.valueOf(yearsInput.getText().toString());
			    } catch (NumberFormatException e) {
			    	years = null;
			    }
			    if(years != null)
				{
			    	int newYear = years.intValue() - 1;
			    	// Stepping down stops at 0 years.
			    	if(newYear < 0){
			    		newYear = 0;
			    	}
			    	yearsInput.setText(""+newYear);
				}
			}
		});
		
		// onTextChanged triggers a full recalculation for every edit to the seven fields, typed or
		// set by a stepper.
		TextWatcher txtListener = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculate();
			}
		};
		
		currentSavingsInput.addTextChangedListener(txtListener);
		monthlySalaryInput.addTextChangedListener(txtListener);
		salaryRaiseInput.addTextChangedListener(txtListener);
		contributionInput.addTextChangedListener(txtListener);
		employerMatchInput.addTextChangedListener(txtListener);
		yearsInput.addTextChangedListener(txtListener);
		returnRateInput.addTextChangedListener(txtListener);

		// The comma watcher is added only to the two currency fields, after the recalculation
		// listener.
		currentSavingsInput.addTextChangedListener(FinanceUtils.commaWatcher);
		monthlySalaryInput.addTextChangedListener(FinanceUtils.commaWatcher);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FinanceUtils.restartActivity(context);
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FinanceUtils.shareText(context, "Retirement/401k Calculation from Financial Calculators", reportText, null, null);
			}
		});
		
		viewTable.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The values are passed as raw field text under these exact key strings.
				Bundle bundle = new Bundle();
				bundle.putString("Contibution", contributionInput.getText().toString());
				bundle.putString("Monthly Salary", monthlySalaryInput.getText().toString());
				bundle.putString("Annual Salary Raise", salaryRaiseInput.getText().toString());
				bundle.putString("Currently Saved", currentSavingsInput.getText().toString());
				bundle.putString("Return Rate", returnRateInput.getText().toString());
				bundle.putString("Employer Match", employerMatchInput.getText().toString());
				bundle.putString("Years Util Retire", yearsInput.getText().toString());

				Intent i = new Intent(context, Calculator401kTable.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}
	
	
	/**
	 * Adds or subtracts the step and clamps the result at 0. Empty input counts as 0 and an empty
	 * step as 0.5. The result is float text, e.g. "6" up by "0.5" gives "6.5", and "0.3" down
	 * gives "0.0". Non-numeric input counts as 0.
	 */
	private String stepValue(String s_num, String s_step, boolean state) {

		float num;
		float step;
		if(s_num != null && !"".equals(s_num)) {
			try {
				num = Float.valueOf(s_num);
			} catch (NumberFormatException e) {
				num = 0;
			}
		} else {
			num = 0;
		}
		
		if(s_step != null && !"".equals(s_step)) {
			step = Float.valueOf(s_step);
		} else {
			step = (float) 0.5;
		}
		
		if(state)
		{
			num += step;
		}
		else
		{
			num -= step;
		}
		
		if(num < 0)
			num = 0;
		
		String ret = num + "";
		return ret;
	}
	
	/**
	 * Hides the keyboard when a touch lifts outside the focused EditText. Focus is read before
	 * super so the check only applies when an EditText held focus, and read again after super
	 * because the touch may move focus.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);
		
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen point into the view's parent coordinates, e.g. a view at
			// screen x 100 with left 20 and a touch at raw x 90 gives x = 10, which is left of 20
			// and so outside.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) { 
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied after super.onCreate but before setContentView, and initViews runs
		// after setContentView because its findViewById calls need the layout.
		FinanceUtils2.applyAppCompatTheme(this, true);
		
		setTitle("Retirement/401k Calculator");
		setContentView(R.layout.retirement_retirement);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the case that onOptionsItemSelected matches to open the settings screen.
		MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, "Settings");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// calculate reads the limits from preferences on every run, so limits saved there take
			// effect on the next input change.
			Intent i = new Intent(this, Retirement401kSettings.class);
			startActivity(i);
			return true;
		case android.R.id.home:
        	onBackPressed();
            return true;
		}
		return false;
	}
}
