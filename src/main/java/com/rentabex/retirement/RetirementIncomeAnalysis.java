/*
 * Solves one of four retirement drawdown values from the other three: monthly income, amount at
 * retirement, years the money lasts and annual return. The spinner position picks the unknown and
 * hides its field. calculate reads all four fields, computes the hidden value, writes it back into
 * that field and builds resultText. The share and amortization buttons read those fields and text
 * afterwards, so they reflect the last calculation.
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

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import finance.FinanceMath;

/**
 * The drawdown counterpart of RetirementSavingAnalysis: solves the value whose field the mode
 * hides for a fund spent to zero. Compounding is annual, and the income is taken as one yearly
 * withdrawal of 12 times the monthly amount at the end of each year.
 */
public class RetirementIncomeAnalysis extends AppCompatActivity {
	LinearLayout resultLayout;
	EditText monthlyField,amountField,yearsField,rateField;
	LinearLayout monthlyLayout,amountLayout,yearsLayout,rateLayout;
	Spinner modeSpinner;
	TextView resultLabel, resultValue;
	private String resultText;
	private Context context = this;
	/**
	 * Index 0 to 3 of these labels ties each mode to the field hidden in onItemSelected and to the
	 * branch in calculate, so the order must match both.
	 */
	private String[] modeLabels = {"How much can I withdraw monthly?","How much do I need at retirement?","How long will my money last?","How much annual return rate should be?"};

	private void calculate(){
		// The result area is shown before parsing, so it stays visible even when the error dialog
		// appears.
		resultLayout.setVisibility(View.VISIBLE);
		double presentValue, monthlyIncome, N, r;
		try{
			presentValue = FinanceUtils.parseDoubleSafe(amountField.getText().toString());
			// annual income amount
			monthlyIncome = FinanceUtils.parseDoubleSafe(monthlyField.getText().toString())*12;
			N = FinanceUtils.parseDoubleSafe(yearsField.getText().toString());
			r = FinanceUtils.parseDoubleSafe(rateField.getText().toString())/100;

			// Solves PV(1+r)^N = S((1+r)^N-1)/r for the yearly income S.
			if(modeSpinner.getSelectedItemPosition()==0){
				// For example, PV 100000 at r 0.05 for N 20: 1.05^20 ≈ 2.6533, so S =
				// 100000·0.05·2.6533/1.6533 ≈ 8024.3 a year, shown as 668.69 a month; with r 0 the
				// fund is split evenly over N years.
				if(r!=0)	monthlyIncome = presentValue*r*Math.pow(1+r,N)/(Math.pow(1+r,N)-1);
				else	monthlyIncome = presentValue/N;
				resultLabel.setText("Monthly Income at Retirement: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(monthlyIncome/12));
				// The solved value also goes into its hidden field, so the summary and the
				// amortization button use it.
				monthlyField.setText(FinanceUtils.formatCurrencyNoSymbol(monthlyIncome/12));
			}
			if(modeSpinner.getSelectedItemPosition()==1){
				// This is the inverse of mode 0: a yearly income of 8024.3 at 5% for 20 years
				// gives back about 100000.
				if(r!=0)	presentValue = monthlyIncome*(1-Math.pow(1+r,-N))/r;
				else	presentValue = monthlyIncome*N;
				resultLabel.setText("Amount at retirement: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(presentValue));
				amountField.setText(FinanceUtils.formatCurrencyNoSymbol(presentValue));
			}
			if(modeSpinner.getSelectedItemPosition()==2){
				// This solves PV = S(1−(1+r)^−N)/r for N: with PV 100000, S 8024.3 and r 0.05,
				// ln(1−0.6231) ≈ −0.9758, and dividing by ln 1.05 ≈ 0.04879 gives about 20. When
				// PV·r is at least S, the log argument is 0 or less and N comes out infinite or
				// NaN, since the interest covers every withdrawal.
				if(r!=0)	N = -Math.log(1-presentValue*r/monthlyIncome)/Math.log(1+r);
				else	N = presentValue/monthlyIncome;
				resultLabel.setText("Years Money Lasts: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(N));
				yearsField.setText(FinanceUtils.formatCurrencyNoSymbol(N));
			}
			if(modeSpinner.getSelectedItemPosition()==3){
				// r is reset so that a yearly income that rounds to 0 reports 0% and skips the
				// solver. The income is passed negated against the positive present value, with
				// "Annually" as the period.
				r = 0;
				if(Math.round(monthlyIncome)!=0)
					r = FinanceMath.computeRate(-monthlyIncome,presentValue,0,N,"Annually");
				resultLabel.setText("Annual return rate: ");
				resultValue.setText(FinanceUtils.formatCurrencyNoSymbol(r*100)+"%");
				rateField.setText(FinanceUtils.formatCurrencyNoSymbol(r*100));
			}

			// The summary lists the three known inputs as typed in their fields, then the solved
			// line; the line for the solved value is the one left out.
			resultText = modeLabels[modeSpinner.getSelectedItemPosition()]+"\n";
			if(modeSpinner.getSelectedItemPosition()!=0)
				resultText += "Monthly Income: "+ monthlyField.getText().toString()+"\n";
			if(modeSpinner.getSelectedItemPosition()!=1)
				resultText += "Amount at Retirement: "+ amountField.getText().toString()+"\n";
			if(modeSpinner.getSelectedItemPosition()!=2)
				resultText += "Years Money Lasts: "+ yearsField.getText().toString()+"\n";
			if(modeSpinner.getSelectedItemPosition()!=3)
				resultText += "Annual Return Rate(%): "+ rateField.getText().toString()+"%\n";
			resultText += "\nRetirement income calculation: \n\n";
			resultText += resultLabel.getText().toString()+resultValue.getText().toString()+"\n";
		}catch(Exception e){
			e.printStackTrace();
			// Any exception thrown while parsing or computing lands here and shows a dialog
			// instead of a result.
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
		resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		resultLabel = (TextView)findViewById(R.id.result_label);
		resultValue = (TextView)findViewById(R.id.result_value);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, modeLabels );
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner = (Spinner)findViewById(R.id.mode_spinner);
		modeSpinner.setAdapter(adapter);
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Hiding also clears the old result, so an answer from the previous mode never
				// shows under the new one.
				monthlyLayout.setVisibility(position==0 ? View.GONE : View.VISIBLE);
				amountLayout.setVisibility(position==1 ? View.GONE : View.VISIBLE);
				yearsLayout.setVisibility(position==2 ? View.GONE : View.VISIBLE);
				rateLayout.setVisibility(position==3 ? View.GONE : View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
			}
			public void onNothingSelected(AdapterView parent) {	}
		});

		amountField = (EditText)findViewById(R.id.amount_field);
		monthlyField = (EditText)findViewById(R.id.monthly_saving_field);
		yearsField = (EditText)findViewById(R.id.interest_field);
		rateField = (EditText)findViewById(R.id.interest_rate_field);
		// Only the two money fields get the comma watcher; years and rate are left without it.
		amountField.addTextChangedListener(FinanceUtils.commaWatcher);
		monthlyField.addTextChangedListener(FinanceUtils.commaWatcher);

		findViewById(R.id.btn_compute).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is closed first so that it does not cover the result area.
				mgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();
			}
		});
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Restarting the activity is how the form is reset.
				FinanceUtils.restartActivity(context);
			}
		});
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// resultText is still null until a calculation has run.
				FinanceUtils.shareText(context,"Retirement Income Calculation from Personal Finance",resultText,null,null);
			}
		});
		// The yearly drawdown table: AmortizationList charges a year's interest on the balance,
		// then takes out 12 withdrawals.
		findViewById(R.id.btn_view_amort_saving).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The cast binds before the multiplication, so 2.5 years becomes 2·12 = 24
				// periods.
				int periods = (int)FinanceUtils.parseDoubleSafe(yearsField.getText().toString())*12;
				if(periods==0) return;
				// Without an amount there is nothing to draw down, so the table is not opened.
				if("".equals(amountField.getText().toString())) return;
				Bundle bundle = new Bundle();
				bundle.putString("Loan Amount", amountField.getText().toString());
				bundle.putString("Interest Rate", rateField.getText().toString());
				bundle.putInt("Loan Period", periods);
				bundle.putString("Monthly Payment", monthlyField.getText().toString());
				// Yearly compounding matches the annual model that calculate uses.
				bundle.putString("Compounding", "yearly");
				Intent intent = new Intent(context, AmortizationList.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setTitle("Retirement Income Analysis");
		setContentView(R.layout.income_calc_layout);
		// The keyboard starts hidden, so the form is visible on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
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
