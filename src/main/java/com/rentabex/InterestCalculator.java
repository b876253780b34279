/*
 * Runs a compound-interest calculator screen. It reads the principal, monthly deposit, period in
 * months and annual rate from text fields, plus a compounding choice from a spinner. Each
 * calculate press computes the maturity value, the interest and the effective yield, and shows
 * them in a results panel. The same press builds reportText and stores the chosen compounding in
 * shared preferences, so the next launch preselects it. The static depositFutureValue and
 * buildInterestCsv apply the same formulas to deposits and to a month-by-month CSV. The table,
 * share and chart buttons forward the field text to other activities; the chart button also sends
 * the shown results, the report and the CSV.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class InterestCalculator extends AppCompatActivity {

	private EditText principalField;
	private EditText periodField;
	private EditText interestRateField;

	/**
	 * Plain-text summary written only by a calculate press that finishes without an exception. It
	 * stays null until then, and it is what the share and chart buttons send.
	 */
	private String reportText;

	private Spinner compoundingSpinner;

	private EditText monthlyDepositField;

	/**
	 * Lets the anonymous listeners below pass the activity as a Context to intents and utilities.
	 */
	Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
		setTitle("Compound Interest Calculator");
		setContentView(R.layout.compound_interest_calculator);
		// Keeps the soft keyboard closed when the screen opens, even though the first field is
		// editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		bindViews();
		AdHelper.loadBanner(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:				
				onBackPressed();	
				return true;			
			default:
				return false;
		}
	}

	private void bindViews() {
		final LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.resultsLayout);
		final Button calculateButton = (Button) findViewById(R.id.calculateButton);
		final Button restartButton = (Button) findViewById(R.id.restartButton);
		final Button tableButton = (Button) findViewById(R.id.tableButton);
		final Button shareButton = (Button) findViewById(R.id.shareButton);
		final Button chartButton = (Button) findViewById(R.id.chartButton);

		principalField = (EditText) findViewById(R.id.principalField);
		monthlyDepositField = (EditText) findViewById(R.id.monthlyDepositField);
		periodField = (EditText) findViewById(R.id.periodField);
		interestRateField = (EditText) findViewById(R.id.interestRateField);		
		principalField.addTextChangedListener(FinanceUtils.commaWatcher);
		monthlyDepositField.addTextChangedListener(FinanceUtils.commaWatcher);
		final TextView interestResult = (TextView) findViewById(R.id.interestResult);	
		final TextView totalResult = (TextView) findViewById(R.id.totalResult);	
		final TextView aprResult = (TextView) findViewById(R.id.aprResult);	
		final TextView totalPrincipalResult = (TextView) findViewById(R.id.totalPrincipalResult);

		// compounding spinner
		ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, R.layout.list_item, compoundingOptions);
		adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		compoundingSpinner = (Spinner) findViewById(R.id.compoundingSpinner);
		compoundingSpinner.setAdapter(adp2);

		final SharedPreferences sharedpref =getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		final String pp = sharedpref.getString("Compounding","Monthly");

		int indexToSelect = new ArrayList<String>(Arrays.asList(compoundingOptions)).indexOf(pp);
		// select default
		if(indexToSelect==-1)
			indexToSelect = 2;

		compoundingSpinner.setSelection(indexToSelect);

		// calculate button onclick listener
		calculateButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Hides the keyboard for each input's window, so the results panel is not covered.
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(principalField.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthlyDepositField.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(periodField.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(interestRateField.getApplicationWindowToken(), 0);				

				// The panel is made visible before parsing, so if an exception follows it stays
				// visible with its earlier text.
				resultsLayout.setVisibility(View.VISIBLE);		
				final String compounding = compoundingSpinner.getSelectedItem().toString();
				try
				{

					double P = FinanceUtils.parseDoubleSafe(principalField.getText().toString());
					final double depoAmount = FinanceUtils.parseDoubleSafe(monthlyDepositField.getText().toString());

					final double t = FinanceUtils.parseDoubleSafe(periodField.getText().toString());		

					double r = FinanceUtils.parseDoubleSafe(interestRateField.getText().toString());

					// Monthly compounding is the baseline: ir is the monthly rate and P grows over
					// t monthly periods. Each branch below overwrites these values for its own
					// compounding. With r = 12, t = 24 and P = 1000, ir = 0.01 and P grows to 1000
					// × 1.01^24 ≈ 1269.73.
					double ir = r/12/100;
					double apr = r;

					double totalPrincipal = P*Math.pow((1+ir), t);
					// The cast truncates fractional months, so t = 6.5 counts 6 deposits.
					final int n = (int) t;
					final int n2 = 12;
					final double fvAnnuity =InterestCalculator.depositFutureValue(depoAmount, r, n2, n) ;				
					double total = totalPrincipal+fvAnnuity;
					// Effective annual yield from 12 compounding periods; r = 12 gives (1.01^12 −
					// 1) × 100 ≈ 12.6825.
					apr = (Math.pow((1 + ir), n2) - 1) * 100d;

					//a = p (1 + r)n

					if("Daily".equalsIgnoreCase(compounding))
					{
						ir = r/365/100;
						final int n3 = 365;	
						// The exponent turns months into years, then into days: t = 6 gives 0.5 ×
						// 365 = 182.5 daily periods.
						totalPrincipal = Math.pow((1+ir), t/12*n3)* P;						
						total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, n3, n);				
						apr = (Math.pow((1 + ir), n3) - 1) * 100d;

					}
					if("Weekly".equalsIgnoreCase(compounding))
					{
						ir = r/52/100;
						final int n4 = 52;
						totalPrincipal = Math.pow((1+ir), t/12*n4)* P;						
						total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, n4, n);				
						apr = (Math.pow((1 + ir), n4) - 1) * 100d;

					}
					if("Quarterly".equalsIgnoreCase(compounding))
					{
						ir = r/4/100;
						final int n5 = 4;	
						// t/3 is the number of quarters, so t = 6 gives 2 quarters at r/4 percent
						// each.
						totalPrincipal = Math.pow((1+ir), t/3)* P;
						total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, n5, n);				
						apr = (Math.pow((1 + ir), n5) - 1) * 100d;

					}
					if("Semiannually".equalsIgnoreCase(compounding))
					{
						ir = r/2/100;
						final int n6 = 2;	
						// t/6 is the number of half-years, each at r/2 percent.
						totalPrincipal = Math.pow((1+ir), t/6)* P;
						total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, n6, n);				
						apr = (Math.pow((1 + ir), n6) - 1) * 100d;

					}
					if("Annually".equalsIgnoreCase(compounding))
					{
						ir = r/100;
						final int n7 = 1;	
						totalPrincipal = Math.pow((1+ir), t/12)* P;	

						total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, n7, n);				
						apr = (Math.pow((1 + ir), n7) - 1) * 100d;

					}
					if("No Compound".equalsIgnoreCase(compounding))
					{

						ir = r/12/100;
						// Simple interest: the principal earns r percent a year pro rata, and
						// deposits are added with no interest. P = 1000, r = 6, t = 6 gives 1000 ×
						// (1 + 0.5 × 0.06) = 1030. The yield shown equals the nominal rate.
						totalPrincipal = (1+(t/12)*r/100)*P;
						total = totalPrincipal+depoAmount*t;
						apr = r;
					}


					// use FinanceUtils.round for rounding
					total = FinanceUtils.roundTo2(total);//Result
					double totalDeposit = "No Compound".equalsIgnoreCase(compounding) ? depoAmount*t : depoAmount*n;
					double intAmount = FinanceUtils.roundTo2(total - P-totalDeposit);
					// ir is 0 only when the entered rate is 0. The totals then reduce to principal
					// plus deposits, and interest and yield are forced to 0.
					if(ir==0)
					{
						total = P + totalDeposit;
						intAmount = apr = 0;
					}

					interestResult.setText(FinanceUtils.formatCurrencyNoSign(intAmount));
					totalResult.setText(FinanceUtils.formatCurrencyNoSign(total));					
					aprResult.setText(FinanceUtils.formatDecimal(apr, 4)+"%");
					// Principal plus deposits before interest. It is shown here and reaches the
					// chart screen as totalPrincipalResult.
					final double totalPrincipal2 = P + totalDeposit;
					totalPrincipalResult.setText(FinanceUtils.formatCurrencyNoSign(totalPrincipal2));
					

					//generate report whenever calculate pressed

					// initial text of report
					reportText = "Principal Amount: "+principalField.getText().toString()+"\n";
					reportText += "Monthly Deposit: "+monthlyDepositField.getText().toString()+"\n";

					reportText += "Period (month): "+periodField.getText().toString()+"\n";

					reportText += "Annual Interest Rate: "+interestRateField.getText().toString()+"%\n";
					reportText +="Compounding: "+compounding+"\n";

					reportText += "\nBalance will be: \n\n";

					reportText += "Total Principal Amount: "+FinanceUtils.formatCurrencyNoSign(totalPrincipal2)+"\n";
					reportText += "Interest Amount: "+FinanceUtils.formatCurrencyNoSign(intAmount)+"\n";
					reportText += "Maturity Value: "+FinanceUtils.formatCurrencyNoSign(total)+"\n";
					// Reuses the label text so the report shows the same 4-decimal value with its
					// % sign.
					reportText += "APY: "+aprResult.getText()+"\n";

					final SharedPreferences.Editor editor = sharedpref.edit();
					editor.putString("Compounding",compounding);
					editor.commit();

				}
				catch(Exception e)
				{
					// invalid input is ignored
				}
			}
		});

		// reset/restart button onclick listener
		restartButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {	
				FinanceUtils.restartActivity(context);
			}
		});	

		// InterestTable receives only the raw input strings under these keys, no computed results.
		tableButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// bundle param for activity
				final Bundle bundle = new Bundle();
				bundle.putString("Compounding", compoundingSpinner.getSelectedItem().toString());
				bundle.putString("Principal Amount", principalField.getText().toString());
				bundle.putString("Monthly Deposit", monthlyDepositField.getText().toString());
				bundle.putString("Period", periodField.getText().toString());
				bundle.putString("Interest Rate", interestRateField.getText().toString());				

				final Intent intent = new Intent(context, InterestTable.class);
				intent.putExtras(bundle);

				// use bundle param to launch the interest table activity
				startActivity(intent);
			}
		});	

		shareButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {							

				// The CSV is rebuilt from the fields at tap time, while reportText reflects the
				// last successful calculate. The two differ if the fields were edited since.
				final String csv = buildInterestCsv(principalField.getText().toString(), interestRateField.getText().toString(), periodField.getText().toString(),
						monthlyDepositField.getText().toString(),
						compoundingSpinner.getSelectedItem().toString());

				FinanceUtils.shareText(context, "Interest Calculation from Financial Calculators", reportText, csv, "compound_interest_table.csv");
			}
		});

		chartButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// bundle param for activity
				final Bundle bundle = new Bundle();
				// These keys are the ones InterestReportChart reads with getStringExtra, so
				// renaming one side breaks the other. The result entries are formatted display
				// text, not numbers.
				bundle.putString("Compounding", compoundingSpinner.getSelectedItem().toString());
				bundle.putString("Principal Amount", principalField.getText().toString());
				bundle.putString("Monthly Deposit", monthlyDepositField.getText().toString());
				bundle.putString("Period", periodField.getText().toString());
				bundle.putString("Interest Rate", interestRateField.getText().toString());
				bundle.putString("interest", interestResult.getText().toString());
				bundle.putString("total", totalResult.getText().toString());
				bundle.putString("apr", aprResult.getText().toString());
				bundle.putString("totalPrincipalResult", totalPrincipalResult.getText().toString());

				bundle.putString("myBodyText", reportText);	

				final String csv = buildInterestCsv(principalField.getText().toString(), interestRateField.getText().toString(), periodField.getText().toString(),
						monthlyDepositField.getText().toString(),
						compoundingSpinner.getSelectedItem().toString());

				bundle.putString("csv",csv);

				final Intent intent = new Intent(context, InterestReportChart.class);
				intent.putExtras(bundle);
				// use bundle param to launch the chart activity
				startActivity(intent);
			}
		});
	}

	/**
	 * Sums the future value of nMonths equal monthly deposits. The deposit made i months in grows
	 * for (nMonths − i) months, converted to years and compounded compPerYear times a year at
	 * annualRate percent. For 100 monthly at 12% with compPerYear 12 and nMonths 2, it returns 100
	 * × 1.01^2 + 100 × 1.01 = 203.01. It returns 0 when nMonths is 0 or negative.
	 */
	public static double depositFutureValue(double depositAmount, double annualRate, int compPerYear, int nMonths)
	{
		/*
		 FV = p1 [(1 + r/m) tm ]+ p2 [(1 + r/m) (t-1)m ] + . . . . . + pt [(1 + r/m) 1*m ] =  
			Σtk=1 pk [(1 + r/m) (t-k+1)m ]
		 */
		annualRate = annualRate/100;
		double annuity = 0;
		for (int i = 0; i < nMonths; i++) {

			annuity += depositAmount*Math.pow((1 + annualRate/(double)compPerYear), (double)compPerYear*((nMonths-i)/12d));			
		}

		return annuity;
	}

	private String[] compoundingOptions = new String[]{"Daily", "Weekly", "Monthly", "Quarterly", "Semiannually", 
			"Annually","No Compound"
	};
	
	/**
	 * Builds a "Months,Interest,Balance" CSV with one row per month from 1 to ceil(t). Each row
	 * holds the balance and interest at that month's end, using the same per-compounding formulas
	 * as the calculate button.
	 */
	static String buildInterestCsv(String principal, String rate, String period, String monthlyDeposit, String compounding)
	{
		double P = FinanceUtils.parseDoubleSafe(principal);
		final double depoAmount = FinanceUtils.parseDoubleSafe(monthlyDeposit);
		// An empty period is replaced by "0" before parsing; with t = 0 the loop adds no rows and
		// only the header is returned.
		if("".equals(period)) period = "0";
		final double t = FinanceUtils.parseDoubleSafe(period);		

		double r = FinanceUtils.parseDoubleSafe(rate);

		double ir = r/12/100;
		double totalPrincipal = P*Math.pow((1+ir), t);
		// Rounds up, so a partial final month gets its own row: t = 6.5 gives 7 rows, while
		// calculate counts 6 deposits.
		final int n = (int) Math.ceil(t);
		double total = 0;
		final StringBuffer sb = new StringBuffer("Months,Interest,Balance");	
		
		for(int i = 1; i <= n; i++)
		{
			// Each row starts with the monthly-compounding result; a matching branch below then
			// overwrites it.
			totalPrincipal = P*Math.pow((1+ir), i);

			total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, 12, i);				

			if("Daily".equalsIgnoreCase(compounding))
			{
				ir = r/365/100;			
				totalPrincipal = Math.pow((1+ir), i/12d*365)* P;						
				total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, 365, i);				

			}
			if("Weekly".equalsIgnoreCase(compounding))
			{
				ir = r/52/100;
				totalPrincipal = Math.pow((1+ir), 52*(i/12d))* P;						
				total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, 52, i);				

			}
			if("Quarterly".equalsIgnoreCase(compounding))
			{
				ir = r/4/100;	
				totalPrincipal = Math.pow((1+ir), i/3d)* P;
				total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, 4, i);				

			}
			if("Semiannually".equalsIgnoreCase(compounding))
			{
				ir = r/2/100;
				totalPrincipal = Math.pow((1+ir), i/6d)* P;
				total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, 2, i);				

			}
			if("Annually".equalsIgnoreCase(compounding))
			{
				ir = r/100;				
				totalPrincipal = Math.pow((1+ir), i/12d)* P;	
				total = totalPrincipal+InterestCalculator.depositFutureValue(depoAmount, r, 1, i);				

			}
			if("No Compound".equalsIgnoreCase(compounding))
			{
				ir = r/12/100;
				totalPrincipal = (1+(i/12d)*r/100)*P;
				total = totalPrincipal+depoAmount*i;				
			}
			
			total = FinanceUtils.roundTo2(total);//Result
			
			// Interest is the rounded balance minus the principal and i deposits. For P = 1000, r
			// = 12, monthly, no deposit and i = 3, the balance is 1030.30 and the interest is
			// 30.30.
			double intAmount = FinanceUtils.roundTo2(total - P-depoAmount*(double)i);

			String line = i+","+FinanceUtils.formatDecimal(intAmount, 2)+","+FinanceUtils.formatDecimal(total, 2);
			
			sb.append("\n"+line);
		}
		return sb.toString();// save as CSV format
	}
}
