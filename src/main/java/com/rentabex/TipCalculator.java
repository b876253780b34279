/*
 * Runs a tip calculator screen that reads bill, tax, tip percent and split from four fields,
 * recomputes on every text change, and shows totals, per-person shares and a rounded-up payment
 * hint. Defaults come from the preferences file MY_PORTFOLIO_TITLES, which TipSettings writes;
 * coming back from that screen with RESULT_OK reloads them. The tax spinner position, stored in
 * the same file, decides whether the tax field holds a percent or an amount. The step buttons only
 * rewrite field text and rely on the shared text watcher to call calculate, which also builds the
 * text the share button sends. The convert button passes the shown results to
 * TipCurrencyConverter.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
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

public class TipCalculator extends AppCompatActivity {
	/**
	 * Rebuilt in full by each calculate run that gets past parsing; it stays null until then, and
	 * the share button sends whatever it holds.
	 */
	private String summary; 
	TextView tipTotalView, totalCheckView, eachTipView, eachPayView, totalTaxView, eachTaxView, summaryView;
	EditText billAmountInput, salesTaxInput, tipPercentInput, splitInput;
	LinearLayout tipResultView;
	Spinner taxOptionSpinner;
	
	/**
	 * Replaced in initViews and onActivityResult by the stored AFTER_TAX value, whose default
	 * there is false.
	 */
	boolean afterTax = true; // tip on amount after tax?
	Context context = this;

	/**
	 * Position 0 means the tax field is a percent and position 1 means it is a money amount;
	 * calculate tests getSelectedItemPosition() against these indexes.
	 */
	private String[] taxOptions = {"Tax (%)", "Tax amt"};
	
	private void initViews(){
		SharedPreferences tip = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Same keys and defaults as TipSettings reads, so both screens show the same starting
		// values.
		afterTax = tip.getBoolean("AFTER_TAX", false);
		String salesTaxStr = tip.getString("SALES_TAX", "");
		String tipPercentStr = tip.getString("TIP_PERCENT", "15");

		tipResultView = (LinearLayout)findViewById(R.id.linearTipResult);
		Button backBtn = (Button)findViewById(R.id.btnReset);
		Button settingsBtn = (Button)findViewById(R.id.btnSettings);
		Button shareBtn = (Button)findViewById(R.id.shareBtn);

		billAmountInput = (EditText)findViewById(R.id.edit_bill_amount);
		salesTaxInput = (EditText)findViewById(R.id.input_sales_tax);
		tipPercentInput = (EditText)findViewById(R.id.input_tip_percent);
		splitInput = (EditText)findViewById((R.id.edit_split));
		// Added before the recalculating watcher, so both listeners stay attached to the bill
		// field.
		billAmountInput.addTextChangedListener(FinanceUtils.commaWatcher);
		// These setText calls run before the text watcher is attached at the end of setup, so they
		// do not trigger calculate.
		salesTaxInput.setText(FinanceUtils.trimZeroToEmpty(salesTaxStr));
		tipPercentInput.setText(FinanceUtils.trimZeroToEmpty(tipPercentStr));
	
		totalTaxView = (TextView)findViewById(R.id.text_total_tax);
		eachTaxView = (TextView)findViewById(R.id.text_each_tax);
		tipTotalView = (TextView)findViewById(R.id.text_tip_total);
		totalCheckView= (TextView)findViewById(R.id.text_total);
		eachTipView = (TextView)findViewById(R.id.text_each_tip);
		eachPayView = (TextView)findViewById(R.id.text_each_pay);
		summaryView = (TextView)findViewById(R.id.text_summary);

		ImageButton splitUpBtn = (ImageButton)findViewById(R.id.btnSplitUp);
		ImageButton splitDownBtn = (ImageButton)findViewById(R.id.btnSplitDown);
		ImageButton tipUpBtn = (ImageButton)findViewById(R.id.btnTipUp);
		ImageButton tipDownBtn = (ImageButton)findViewById(R.id.btnTipDown);

        ArrayAdapter<String> taxOptionAdapter =
        		new ArrayAdapter<String>(this,R.layout.spinner_list_view, taxOptions);
        taxOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxOptionSpinner = (Spinner)findViewById(R.id.spinnerTaxOption); 
        taxOptionSpinner.setAdapter(taxOptionAdapter);

        int selection = tip.getInt("TAX_OPTION", 0);  
        taxOptionSpinner.setSelection(selection);
        // Each selection commits the position under TAX_OPTION, which is read back on the next
        // launch. It then recalculates, because the meaning of the tax field changes.
        taxOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	 SharedPreferences.Editor editor = tip.edit();
            	 editor.putInt("TAX_OPTION", position);
            	 editor.commit();
                 calculate();
             }
            
            public void onNothingSelected(AdapterView<?> parent) {
              // Do nothing.
            }
          });   
		splitUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billAmountInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(salesTaxInput.getApplicationWindowToken(), 0);

		        // The current text is read back so a typed value is stepped too. The new text then
		        // fires the text watcher, which recalculates; the button does not call calculate
		        // itself.
		        String splitString = splitInput.getText().toString();
				if (splitString == null || "".equals(splitString)) {
					splitString = "1";
				}
				int split = Integer.parseInt(splitString);
				splitInput.setText("" + (split + 1));
			}
		});
		
		splitDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billAmountInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(salesTaxInput.getApplicationWindowToken(), 0);
				
				String splitString = splitInput.getText().toString();
				if (splitString == null || "".equals(splitString)) {
					splitString = "1";
				}
				int split = Integer.parseInt(splitString);
				split = split - 1;
				// Clamps the count at 1, so with "1" or an empty field the down button leaves "1".
				split = (split < 1) ? 1 : split;
				splitInput.setText("" + split);
			}
		});
		tipUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billAmountInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(salesTaxInput.getApplicationWindowToken(), 0);

				String tipPercentString = tipPercentInput.getText().toString();
				// An empty tip field counts as 0, so the up button gives "1" and the down button
				// stays at "0" after the clamp below.
				if ("".equals(tipPercentString)) {
					tipPercentString = "0";
				}
				int tipPercent = Integer.parseInt(tipPercentString);
				tipPercentInput.setText("" + (tipPercent + 1));
			}
		});
		
		tipDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billAmountInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(salesTaxInput.getApplicationWindowToken(), 0);

				String tipPercentString = tipPercentInput.getText().toString();
				if ("".equals(tipPercentString)) {
					tipPercentString = "0";
				}
				int tipPercent = Integer.parseInt(tipPercentString);
				tipPercent = tipPercent - 1;
				tipPercent = (tipPercent >= 0 ? tipPercent : 0);
				tipPercentInput.setText("" + tipPercent);
			}
		});
			
		// input field change listeners
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculate();
			}
		};
		// One watcher serves all four inputs, so any edit recomputes from the current text of
		// every field.
		billAmountInput.addTextChangedListener(textWatcher);
		salesTaxInput.addTextChangedListener(textWatcher);
		tipPercentInput.addTextChangedListener(textWatcher);
		splitInput.addTextChangedListener(textWatcher);
	
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billAmountInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(salesTaxInput.getApplicationWindowToken(), 0);
				// The reset button closes the keyboard and then hands this activity to
				// FinanceUtils.restartActivity.
				FinanceUtils.restartActivity(context);
			}
		});

	    shareBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
				FinanceUtils.shareText(context, "Tip Calculation from Financial Calculators", summary, null, null);
	    	}
	    });
		settingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TipSettings.class);	
				// Request code 0 is the one onActivityResult checks before it reloads settings.
				startActivityForResult(intent, 0);
			}
		});
		// the results in another currency, and from there to a new expense
		((Button)findViewById(R.id.btnConvert)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TipCurrencyConverter.class);
				// The converter reads back these four extras under the same keys and receives the
				// displayed, formatted strings, not the raw doubles.
				intent.putExtra("tipAmountResult", tipTotalView.getText().toString());
				intent.putExtra("totalCheckResult", totalCheckView.getText().toString());
				intent.putExtra("eachTipResult", eachTipView.getText().toString());
				intent.putExtra("eachPaidResult", eachPayView.getText().toString());
				startActivity(intent);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return reloads settings. The settings back button returns
		// RESULT_CANCELED, so nothing changes; its hardware back key returns RESULT_OK.
		if (requestCode == 0 && RESULT_OK == resultCode) {
			// reload tip settings
			SharedPreferences tip = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			afterTax = tip.getBoolean("AFTER_TAX", false);
			String salesTaxStr = tip.getString("SALES_TAX", "");
			String tipPercentStr = tip.getString("TIP_PERCENT", "15");
			
			// An empty stored tax leaves the current tax field as it is, while the tip field is
			// always overwritten.
			if (!"".equals(salesTaxStr)) {
				salesTaxInput.setText(FinanceUtils.trimZeroToEmpty(salesTaxStr));
			}
			tipPercentInput.setText(FinanceUtils.trimZeroToEmpty(tipPercentStr));

			calculate();
		}
	}
		
	private void calculate() {
		// With no bill text nothing is computed and any earlier results stay on screen.
		if (billAmountInput.getText().toString().equals("")) {
			return;
		}
		String salesTaxPercentStr = salesTaxInput.getText().toString();
		if (salesTaxPercentStr == null || salesTaxPercentStr.equals("")) {
			salesTaxPercentStr = "0";
		}
		// The result panel is shown before parsing, so it appears even when parsing throws and no
		// numbers are written.
		tipResultView.setVisibility(View.VISIBLE);
		try {
			double billAmount = FinanceUtils.parseDoubleSafe(billAmountInput.getText().toString());
			double salesTaxPercent = FinanceUtils.parseDoubleSafe(salesTaxPercentStr);
			double tipPercent = FinanceUtils.parseDoubleSafe(tipPercentInput.getText().toString());
			double split = FinanceUtils.parseDoubleSafe(splitInput.getText().toString());
			// An empty or zero split counts as 1, as it does for the step buttons.
			if (split == 0) {
				split = 1;
			}
			// In percent mode with bill 100 and tax 8, this gives 1.08 * 100 = 108.
			double billAmountWithTax = (salesTaxPercent / 100. + 1) * billAmount;
			// In tax-amount mode the tax text is money: 50 + 4 = 54.
			if (taxOptionSpinner.getSelectedItemPosition() == 1) {
				billAmountWithTax = billAmount + salesTaxPercent;
			}
			
			double tipTotal = 0.0;
			// With tip 15 and the 108 above, an after-tax tip is 16.2 and a before-tax tip is 15.
			if (afterTax) {
				tipTotal = tipPercent * billAmountWithTax / 100.;
			} else {
				tipTotal = tipPercent * billAmount / 100.;
			}
			// The per-person tip is taken from the unrounded total before that total is rounded.
			double eachTip= FinanceUtils.roundTo2(tipTotal / split);
			tipTotal = FinanceUtils.roundTo2(tipTotal);
			// In percent mode with bill 100 and tax 8 this gives 8. In amount mode the block below
			// replaces it with the typed amount.
			double totalTax = salesTaxPercent * billAmount / 100.;
			double total = billAmountWithTax + tipTotal;
			if (taxOptionSpinner.getSelectedItemPosition() == 1) {
				total = billAmount + salesTaxPercent + tipTotal;
				totalTax = salesTaxPercent;
			}
			total = FinanceUtils.roundTo2(total);

			// Using bill 100, tax 8%, after-tax tip 15% and split 3: total is 108 + 16.2 = 124.2,
			// so each pays 41.4.
			double eachPay = FinanceUtils.roundTo2(total / split);
			// calculate the each pay number
			double eachPayR = Math.ceil(eachPay);	
			// Holds bill plus tax without any tip; the rounded-up tip is measured from this base.
			double totalTaxAndTip = billAmountWithTax;
			if (taxOptionSpinner.getSelectedItemPosition() == 1) {
				totalTaxAndTip = billAmount + salesTaxPercent;
			}
			// With the numbers above: 42 * 3 - 108 = 18 of tip, or 6 each, and 18 * 100 / 108 is
			// about 16.67 percent before roundTo2.
			double totalTipR = eachPayR * split - totalTaxAndTip;
			double eachTipR = totalTipR / split;
			double tipPercentR = totalTipR * 100 / totalTaxAndTip ;
			tipPercentR = FinanceUtils.roundTo2(tipPercentR);
			// In before-tax mode the percent is taken against the bill alone. For example, a 15
			// tip gives a total of 123, each pays 41, and the rounded tip is 123 - 108 = 15, which
			// is 15 percent of 100.
			if (!afterTax) {
				tipPercentR = FinanceUtils.roundTo2(totalTipR * 100 / billAmount);
			}
			
			String extraMsg = "Round each payment up: each pay " + FinanceUtils.formatCurrencyNoSymbol(eachPayR)
					+ "; Each Tip is " + 	FinanceUtils.formatCurrencyNoSymbol(eachTipR) +"; Tip percentage is "+ tipPercentR + "%";
			
			totalTaxView.setText(FinanceUtils.formatCurrencyNoSymbol(totalTax));
			tipTotalView.setText(FinanceUtils.formatCurrencyNoSymbol(tipTotal));
			totalCheckView.setText(FinanceUtils.formatCurrencyNoSymbol(total));
			// The per-person tax is divided here but not passed through roundTo2 before
			// formatting.
			eachTaxView.setText(FinanceUtils.formatCurrencyNoSymbol((totalTax / split)));
			eachTipView.setText(FinanceUtils.formatCurrencyNoSymbol(eachTip));
			eachPayView.setText(FinanceUtils.formatCurrencyNoSymbol(eachPay));
			summaryView.setText(extraMsg);
			
			// The inputs part of the summary uses the raw field text, not the parsed numbers.
			summary = "Bill Amount: " + billAmountInput.getText().toString() + '\n';
			if (taxOptionSpinner.getSelectedItemPosition() == 0) {
				summary += "Sales Tax Percent: " + salesTaxInput.getText().toString() + "%\n";
			} else {
				summary += "Sales Tax Amount: " +	salesTaxInput.getText().toString() + "\n";
			}			
			summary += "Tip percentage: " + tipPercentInput.getText().toString() + "%\n";
			summary += "Split: " + splitInput.getText().toString() + '\n';
			
			summary += "\nCalculation Result: \n\n";
			summary += "Total Tax Amount: " + FinanceUtils.formatCurrencyNoSymbol(totalTax) + '\n';
			summary += "Total Tip Amount: " + FinanceUtils.formatCurrencyNoSymbol(tipTotal) + '\n';
			summary +=	"Total Check: " + FinanceUtils.formatCurrencyNoSymbol(total) + "\n\n" ;
			
			summary += "Each Tax Amount: " + FinanceUtils.formatCurrencyNoSymbol((totalTax / split)) + '\n';
			summary += "Each Tip Amount: " + FinanceUtils.formatCurrencyNoSymbol(eachTip) + '\n';
			summary += "Each Pay: " + FinanceUtils.formatCurrencyNoSymbol(eachPay) + "\n" ;
			
		} catch (Exception e) {
			// invalid input leaves the previous results in place
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        FinanceUtils2.applyAppCompatTheme(this, true);
    	setTitle("Tip Calculator");
        setContentView(R.layout.tip_calculator);
        // Must follow setContentView, since every findViewById in initViews needs the inflated
        // layout.
        initViews();
        AdHelper.loadBanner(this);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The toolbar home button acts like the back button.
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
 }
