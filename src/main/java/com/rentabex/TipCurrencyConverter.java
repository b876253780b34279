/*
 * Shows the four result strings passed in by TipCalculator and converts each one between two
 * currencies picked in spinners. Every spinner change fetches a quote line for the pair, takes its
 * third comma-separated field as the rate, and multiplies each passed value by it. The converted
 * per-person payment can be sent on as the amount of a new expense entry.
 */
package com.rentabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class TipCurrencyConverter extends Activity {
	
	private Spinner fromCurrencySpinner;
	private Spinner toCurrencySpinner;
	TextView tipAmountView, totalCheckView, eachTipView, eachPaidView, convertedTipView, convertedTotalView, convertedEachTipView, convertedEachPaidView,fromLabelView, toLabelView;
	Context context = this;
		
	/**
	 * Null, or text that Float cannot parse, gives an empty string. Otherwise the result is value
	 * (grouping commas dropped) times rate through roundTo2f, e.g. "20" at 0.5 gives 10.
	 */
	private String convertValue(Float fx, String value) {
		if (value == null) {
			return "";
		}
		try {
			// A null rate makes the multiplication unbox null and throw, and the catch turns that
			// into an empty string as well.
			String result = "" + FinanceUtils.roundTo2f(new Float(value.replace(",", "")) * fx);
			return result;
		} catch (Exception e) {
			return "";	
		}
		
	}
	private void updateConversion() {
		// Only the parenthesized part of each spinner label is used, both for the labels and the
		// quote symbol.
		String fromCurrency = FinanceUtils.extractParenthesized(fromCurrencySpinner.getSelectedItem().toString());
		String toCurrency = FinanceUtils.extractParenthesized(toCurrencySpinner.getSelectedItem().toString());
		fromLabelView.setText("From(" + fromCurrency + ")");
		toLabelView.setText("To(" + toCurrency + ")");
		
		// The symbol is the two parts joined and followed by "=X"; the reply has its quotes
		// stripped and is split on commas.
		String urlResult = FinanceUtils.fetchQuoteLines(fromCurrency + toCurrency + "=X", "snl1d1t1", "US");
		urlResult = urlResult.replaceAll("\"", "");
		String[] values = urlResult.split(",");
		// The rate is read from the third field and needs at least three fields; non-numeric text
		// leaves it null, so the converted views show empty strings.
		Float forex = FinanceUtils.isNumeric(values[2]) ? new Float(values[2]) : null;
		// Identical currencies skip the fetched value and use a rate of 1.
		if (fromCurrency.equalsIgnoreCase(toCurrency)) {
			forex = new Float("1");
		}
	    // The values are read again from the launching intent on every call, so repeated
	    // conversions always start from the original strings.
	    convertedTipView.setText(convertValue(forex, this.getIntent().getStringExtra("tipAmountResult")));
	    convertedTotalView.setText(convertValue(forex, this.getIntent().getStringExtra("totalCheckResult")));
	    convertedEachTipView.setText(convertValue(forex, this.getIntent().getStringExtra("eachTipResult")));
	    convertedEachPaidView.setText(convertValue(forex, this.getIntent().getStringExtra("eachPaidResult")));
	}

	private void initViews() {
        fromLabelView = (TextView)findViewById(R.id.text_from_label);
        toLabelView = (TextView)findViewById(R.id.text_to_label);

		ArrayAdapter<String> currencyAdapter =
	        		new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MarketSources.currencyNames);
	        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        fromCurrencySpinner = (Spinner)findViewById(R.id.spinner1); 
	        fromCurrencySpinner.setAdapter(currencyAdapter);
	        fromCurrencySpinner.setSelection(6);
	        // Both spinners share one adapter and both refetch on any selection.
	        fromCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	updateConversion();
	             }
	            public void onNothingSelected(AdapterView<?> parent) {
	              // Do nothing.
	            }
	          }); 
	        
	        toCurrencySpinner = (Spinner)findViewById(R.id.spinnerFxTo); 
	        toCurrencySpinner.setAdapter(currencyAdapter);
	        toCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	updateConversion();
	             }
	            public void onNothingSelected(AdapterView<?> parent) {
	              // Do nothing.
	            }
	          });

		tipAmountView = (TextView)findViewById(R.id.text_tip_total);
		totalCheckView= (TextView)findViewById(R.id.text_total);
		eachTipView = (TextView)findViewById(R.id.text_each_tip);
		eachPaidView = (TextView)findViewById(R.id.text_each_pay);
		
		convertedTipView = (TextView)findViewById(R.id.text_tip_total1);
		convertedTotalView = (TextView)findViewById(R.id.text_total1);
		convertedEachTipView = (TextView)findViewById(R.id.text_each_tip1);
		convertedEachPaidView = (TextView)findViewById(R.id.text_each_pay1);

		// The original values are shown exactly as received, next to the converted ones.
		tipAmountView.setText(this.getIntent().getStringExtra("tipAmountResult"));
		totalCheckView.setText(this.getIntent().getStringExtra("totalCheckResult"));
		eachTipView.setText(this.getIntent().getStringExtra("eachTipResult"));
		eachPaidView.setText(this.getIntent().getStringExtra("eachPaidResult"));
		
		Button addExpense = (Button)findViewById(R.id.btnAddExpense);
		addExpense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(context, ExpenseNewTransaction.class);	
			    
				// prefill the new transaction
			    bundle.putString("category", "Food:Restuarant");
			    bundle.putString("account", "Personal Expense");
			    // the converted each paid amount is used as the expense amount
			    bundle.putString("amount", convertedEachPaidView.getText().toString());
			    bundle.putString("fromWhere","TipCalculator");
			    intent.putExtras(bundle);
			    startActivityForResult(intent, 0);
			}
		});
		// Called last because it writes to the label and converted views assigned above.
		updateConversion();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyActivityTheme(this, true);
        
    	setTitle("Tip Currency Converter");
        setContentView(R.layout.tip_currency_converter);
        // A missing network only shows a warning; the screen is still set up and still tries the
        // fetch.
        if (!FinanceUtils.isNetworkAvailable(this)) {
            Dialog errorDialog = FinanceUtils.createAlertDialog(this, null, "Alert",
    	    		android.R.drawable.ic_dialog_alert, "The currency converter needs internet connection to work properly.",
    	    		"OK", null, null, null);
            errorDialog.show();
        }
	    initViews();
    }
  
 }
