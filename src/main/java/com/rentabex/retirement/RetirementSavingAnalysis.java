/*
 * Retirement savings calculator that solves for one of four values (monthly saving, amount at
 * retirement, years, or annual return rate) from the other three plus current savings. The mode
 * spinner hides the input row of the value being solved. calculate then writes the answer into the
 * result views and back into that hidden field, so the share and amortization buttons see the
 * latest result. All math compounds yearly, with the monthly saving multiplied by 12 into one
 * yearly deposit.
 */
package com.rentabex.retirement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.AdHelper;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import finance.FinanceMath;

public class RetirementSavingAnalysis extends AppCompatActivity {
	LinearLayout resultLayout;
	EditText currentSavedField,monthlyField,amountField,yearsField,rateField;
	LinearLayout monthlyLayout,amountLayout,yearsLayout,rateLayout;
	Spinner modeSpinner;
	TextView resultLabel, resultValue;
	private String resultText;
	private Context context = this;
	/**
	 * Order matters: spinner position i selects both this label and branch i in calculate, and
	 * resultText starts with the label at that position.
	 */
	private String[] modeLabels = {"How much should I save monthly?","How much will I have at retirement?","How long should I save for retirement?","How much annual return rate should be?"};

	/**
	 * Only the branch matching the spinner position overwrites its variable; the others keep the
	 * values parsed from their fields. Any exception from parsing or formatting ends in the alert
	 * below.
	 */
	private void calculate(){
		resultLayout.setVisibility(View.VISIBLE);
		double presentValue, futureValue, monthlySaving, N, annualRate, r; 
		try{
			presentValue = FinanceUtils.parseDoubleSafe(currentSavedField.getText().toString());
			futureValue = FinanceUtils.parseDoubleSafe(amountField.getText().toString());
			// annual saving amount
			monthlySaving = FinanceUtils.parseDoubleSafe(monthlyField.getText().toString())*12;
			N = FinanceUtils.parseDoubleSafe(yearsField.getText().toString());
			annualRate = FinanceUtils.parseDoubleSafe(rateField.getText().toString())/100;
			r = annualRate;

			if(modeSpinner.getSelectedItemPosition()==0){
				// Solves the annuity equation for the yearly deposit, (FV - PV(1+r)^N) * r /
				// ((1+r)^N - 1). Example: PV 10000, FV 100000, 5%, 10 years gives 83711.05 /
				// 12.578 = 6655.37 a year, shown as 554.61 a month. A zero rate would divide by
				// zero, so the plain gap spread over N years is used instead.
				if(r!=0)	monthlySaving = -(futureValue-presentValue*Math.pow(1+r,N))/((1-Math.pow(1+r,N))/r);
				else	monthlySaving = (futureValue-presentValue)/N;
				resultLabel.setText("Monthly Saving for Retirement: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(monthlySaving/12));
				monthlyField.setText(FinanceUtils.formatCurrencyNoSymbol(monthlySaving/12));
			}
			if(modeSpinner.getSelectedItemPosition()==1){
				// Grows current savings and the yearly deposits separately. Example: PV 10000, 500
				// a month (6000 a year), 5%, 10 years gives 16288.95 + 6000 * 12.578 = 91756.35.
				if(r!=0)	futureValue = presentValue*Math.pow(1+r, N) + (Math.pow(1+r,N)-1)*monthlySaving/r ;
				else	futureValue = presentValue + monthlySaving*N;
				resultLabel.setText("Amount at retirement: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(futureValue));
				amountField.setText(FinanceUtils.formatCurrencyNoSymbol(futureValue));
			}
			if(modeSpinner.getSelectedItemPosition()==2){
				// Adding A/r to both ends turns the annuity into one compounding sum, so N =
				// ln((FV + A/r) / (PV + A/r)) / ln(1 + r). With a zero rate, years are the gap
				// divided by the yearly deposit.
				if(r!=0)	N = Math.log((futureValue+monthlySaving/r)/(presentValue+monthlySaving/r))/Math.log(1+r);
				else	N = (futureValue-presentValue)/monthlySaving;
				resultLabel.setText("Years Until Retirement: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(N));
				yearsField.setText(FinanceUtils.formatCurrencyNoSymbol(N));
			}
			if(modeSpinner.getSelectedItemPosition()==3){
				// Reset first so a zero saving with nothing saved shows 0% instead of the rate typed
				// into the hidden field.
				r = 0;
				// A deposit that rounds to zero skips computeRate; otherwise the target is passed
				// negated.
				if(Math.round(monthlySaving)!=0)
					r = FinanceMath.computeRate(monthlySaving,presentValue,-futureValue,N,"Annually");
				else if(presentValue>0 && N>0)
					r = Math.pow(futureValue/presentValue,1/N)-1;
				resultLabel.setText("Annual return rate: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(r*100)+"%");
				rateField.setText(FinanceUtils.formatCurrencyNoSymbol(r*100));
			}

			// Lists every input except the solved one, read back from the fields, then the result
			// line; the rate field holds a bare number, so % is added.
			resultText = modeLabels[modeSpinner.getSelectedItemPosition()]+"\n";
			if(modeSpinner.getSelectedItemPosition()!=0)
				resultText += "Monthly Savings: "+ monthlyField.getText().toString()+"\n";
			if(modeSpinner.getSelectedItemPosition()!=1)
				resultText += "Amount at Retirement: "+ amountField.getText().toString()+"\n";
			if(modeSpinner.getSelectedItemPosition()!=2)
				resultText += "Years Until Retirement: "+ yearsField.getText().toString()+"\n";
			if(modeSpinner.getSelectedItemPosition()!=3)
				resultText += "Annual Return Rate(%): "+ rateField.getText().toString()+"%\n";
			resultText += "\nRetirement saving calculation: \n\n";
			resultText += resultLabel.getText().toString()+resultValue.getText().toString()+"\n";
		}catch(Exception e){
			e.printStackTrace();
			new AlertDialog.Builder(context).setTitle("Attention")
			.setMessage("Please enter a valid number!")
			.setNeutralButton("Close",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {			
				}
			}).show();
		}
	}

	private void initViews()
	{
		amountLayout = (LinearLayout)findViewById(R.id.amount_layout);
		monthlyLayout = (LinearLayout)findViewById(R.id.monthly_saving_layout);
		yearsLayout = (LinearLayout)findViewById(R.id.years_layout);
		rateLayout = (LinearLayout)findViewById(R.id.return_rate_layout);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, modeLabels );
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner = (Spinner)findViewById(R.id.mode_spinner);
		modeSpinner.setAdapter(adapter);
		// Each selection shows all four rows, hides the one being solved, and hides the old
		// result. It uses resultLayout, which is assigned further down.
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				monthlyLayout.setVisibility(View.VISIBLE);
				amountLayout.setVisibility(View.VISIBLE);
				yearsLayout.setVisibility(View.VISIBLE);
				rateLayout.setVisibility(View.VISIBLE);

				if(position==0) monthlyLayout.setVisibility(View.GONE);
				if(position==1) amountLayout.setVisibility(View.GONE);
				if(position==2) yearsLayout.setVisibility(View.GONE);
				if(position==3) rateLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
			}

			public void onNothingSelected(AdapterView parent) {	}
		});

		resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultLabel = (TextView)findViewById(R.id.result_label);
		resultValue = (TextView)findViewById(R.id.result_value);

		Button computeButton = (Button)findViewById(R.id.btn_compute);
		Button refreshButton = (Button)findViewById(R.id.btn_refresh);
		Button shareButton = (Button)findViewById(R.id.btn_share);
		Button amortSavingButton = (Button)findViewById(R.id.btn_view_amort_saving);

		currentSavedField = (EditText)findViewById(R.id.present_value_field);
		amountField = (EditText)findViewById(R.id.amount_field);
		monthlyField = (EditText)findViewById(R.id.monthly_saving_field);
		yearsField = (EditText)findViewById(R.id.interest_field);
		rateField = (EditText)findViewById(R.id.interest_rate_field);

		currentSavedField.addTextChangedListener(FinanceUtils.commaWatcher);
		amountField.addTextChangedListener(FinanceUtils.commaWatcher);
		monthlyField.addTextChangedListener(FinanceUtils.commaWatcher);

		computeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinanceUtils.restartActivity(context);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Shares whatever the last successful calculate built; before any compute
				// resultText is still null.
				FinanceUtils.shareText(context,"Retirement Saving Calculation from Personal Finance",resultText,null,null);
			}
		});

		amortSavingButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{	
					// The cast binds before the multiply, so years are truncated first: 2.5
					// becomes 2, then 24 periods.
					int periods = (int)FinanceUtils.parseDoubleSafe(yearsField.getText().toString())*12;
					// Without periods or a retirement amount the tap is silently ignored.
					if(periods==0) return;
					if("".equals(amountField.getText().toString())) return;
					// Field texts go as typed, commas included; the monthly saving travels under
					// the Monthly Income key.
					Bundle bundle = new Bundle();
					bundle.putString("Currently Saved", currentSavedField.getText().toString());
					bundle.putString("Monthly Income", monthlyField.getText().toString());
					bundle.putString("Amount", amountField.getText().toString());
					bundle.putString("Interest Rate", rateField.getText().toString());
					bundle.putInt("Period", periods);
					Intent intent = new Intent(context, AmortizationSavingList.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					resultLayout.setVisibility(View.INVISIBLE);
					new AlertDialog.Builder(context)
							.setTitle("Attention")
							.setMessage("Please enter a valid number!")
							.setNeutralButton("Close", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
				}
			}
		});

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
	    // initViews must follow setContentView, because every lookup needs the inflated layout.
	    FinanceUtils2.applyAppCompatTheme(this, true);

	    setTitle("Retirement Saving Analysis");
		// Inflate the view from a predefined XML layout
        setContentView(R.layout.saving_calc_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        initViews();
        
  		AdHelper.loadBanner(this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
