/*
 * Projects retirement savings split across stock, bond and cash holdings from the form fields, and
 * shows the total contribution, the gain and the final amount. It also keeps a text summary for
 * sharing. bindViews looks up the views and wires the buttons. onCreate inflates the layout, binds
 * the views and runs calculate once, and the calculate button reruns it through recalculate.
 * calculate writes the result views and the summary field, which the share button sends later. The
 * amortization button reads the same inputs and hands them in a Bundle to
 * AmortizationAllocationList rather than computing anything here.
 */
package com.rentabex.retirement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.AdHelper;
import com.rentabex.FinanceUtils;
import com.rentabex.R;
import com.rentabex.FinanceUtils2;

public class AssetAllocationCalculator extends Activity {

    TextView contributionView;
    TextView gainView;
    TextView totalView;

    EditText currentSavedInput;
    EditText monthlySavingInput;
    EditText yearsInput;

    /**
     * Annual return rates, entered as whole percentages, such as 7 for 7%.
     */
    EditText stockRateInput;
    EditText bondRateInput;
    EditText cashRateInput;

    /**
     * Share of savings for each asset, in percent; calculate divides each by 100 and applies it to
     * that asset's own projected balance, using the values as entered with no check on their sum.
     */
    EditText stockAllocInput;
    EditText bondAllocInput;
    EditText cashAllocInput;

    LinearLayout bottomLayout;
    LinearLayout middleLayout;
    LinearLayout topLayout;
	LinearLayout footerLayout;
	
	/**
	 * Holds the result rows; each calculate shows it, and the amortization button hides it when it
	 * hits an exception.
	 */
	LinearLayout resultLayout;
    
	/**
	 * The activity itself, kept so the anonymous listeners can build dialogs and intents without
	 * qualifying this.
	 */
	private Context context = this;
	/**
	 * Text of the last calculation that finished its try block; it stays null until that first
	 * happens, and share sends whatever is here.
	 */
	private String summary;


    /**
     * Computes each asset's balance with annual compounding, treating the monthly amount as one
     * yearly deposit made at the end of each year, then scales each balance by its allocation and
     * sums them.
     */
    private void calculate() {
    	
    	resultLayout.setVisibility(View.VISIBLE);
    	
        try {
            double currentlySavedAmt = FinanceUtils.parseDoubleSafe(currentSavedInput.getText().toString());
            double monthlySavingAmount = FinanceUtils.parseDoubleSafe(monthlySavingInput.getText().toString());
            double yearsUntilRetirement = FinanceUtils.parseDoubleSafe(yearsInput.getText().toString());

            double stockRate = FinanceUtils.parseDoubleSafe(stockRateInput.getText().toString());
            double bondRate = FinanceUtils.parseDoubleSafe(bondRateInput.getText().toString());
            double cashRate = FinanceUtils.parseDoubleSafe(cashRateInput.getText().toString());

            double stockAllocPrecent = FinanceUtils.parseDoubleSafe(stockAllocInput.getText().toString()) / 100.0;
            double bondAllocPrecent = FinanceUtils.parseDoubleSafe(bondAllocInput.getText().toString()) / 100.0;
            double cashAllocPrecent = FinanceUtils.parseDoubleSafe(cashAllocInput.getText().toString()) / 100.0;
            
            // From here on this holds the yearly deposit, e.g. 100 a month becomes 1200.
            monthlySavingAmount *= 12;

            double stockRatePercent = stockRate / 100.0;
            double bondRatePercent = bondRate / 100.0;
            double cashRatePercent = cashRate / 100.0;

            // Starting values for the zero-rate branches, which only add plain deposits to the
            // current savings.
            double stockWorth = currentlySavedAmt;
            double bondWorth = currentlySavedAmt;
            double cashWorth = currentlySavedAmt;
            
            // Future value of the current savings plus an ordinary annuity of yearly deposits:
            // 10000 saved, 1200 a year and 10% over 2 years gives 12100 + 1200 × 0.21 / 0.1 =
            // 14620, and a 60% stock share turns that into 8772. A zero rate would make the
            // annuity term 0/0, which is why the else branch gives 10000 + 1200 × 2 = 12400
            // instead.
            if(stockRatePercent != 0) {
	            stockWorth = (currentlySavedAmt * Math.pow(1 + stockRatePercent, yearsUntilRetirement))
	                       + ((monthlySavingAmount * (Math.pow(1 + stockRatePercent, yearsUntilRetirement) - 1)) / stockRatePercent);
            } else {
            	stockWorth += monthlySavingAmount * yearsUntilRetirement;
            }
            // Allocation is applied after growth, so each asset is projected as if it held the
            // whole portfolio and is then cut to its share.
            stockWorth *= stockAllocPrecent;

            if(bondRatePercent != 0) {
	            bondWorth = (currentlySavedAmt * Math.pow(1 + bondRatePercent, yearsUntilRetirement))
	                      + ((monthlySavingAmount * (Math.pow(1 + bondRatePercent, yearsUntilRetirement) - 1)) / bondRatePercent);
            } else {
            	bondWorth += monthlySavingAmount * yearsUntilRetirement;
            }
            bondWorth *= bondAllocPrecent;

            if(cashRatePercent != 0) {
	            cashWorth = (currentlySavedAmt * Math.pow(1 + cashRatePercent, yearsUntilRetirement))
	                      + ((monthlySavingAmount * (Math.pow(1 + cashRatePercent, yearsUntilRetirement) - 1)) / cashRatePercent);
            } else {
            	cashWorth += monthlySavingAmount * yearsUntilRetirement;
            }
            cashWorth *= cashAllocPrecent;

            double total = stockWorth + bondWorth + cashWorth;
            // Deposits are counted once for the whole portfolio rather than per asset, and the
            // gain is the total minus everything deposited.
            double investment = currentlySavedAmt + monthlySavingAmount * yearsUntilRetirement;
            double gain = total - investment;

            // These formatted strings are read back below, so the summary shows the same figures
            // as the screen.
            contributionView.setText(FinanceUtils.formatCurrencyNoSymbol(investment));
            gainView.setText(FinanceUtils.formatCurrencyNoSymbol(gain));
            totalView.setText(FinanceUtils.formatCurrencyNoSymbol(total));
            
	       	// Inputs go into the summary as typed, not as parsed.
	       	summary = "Current Saved: " + currentSavedInput.getText().toString() + "\n";
		   	summary += "Monthly Saving: " + monthlySavingInput.getText().toString() + "\n";
		   	summary += "Years until Retirement: " + yearsInput.getText().toString() + "\n";
		   	summary += "Annual Reture Rate - Stock: " + stockRateInput.getText().toString() + "%\n";
		   	summary += "Annual Reture Rate - Bond: " + bondRateInput.getText().toString() + "%\n";
		   	summary += "Annual Reture Rate - Cash: " + cashRateInput.getText().toString() + "%\n";
		   	summary += "Asset Allocation - Stock: " + stockAllocInput.getText().toString() + "%\n";
		   	summary += "Asset Allocation - Bond: " + bondAllocInput.getText().toString() + "%\n";
		   	summary += "Asset Allocation - Cash: " + cashAllocInput.getText().toString() + "%\n";
		   	summary += "\nAsset Allocation Calculation: \n\n";
		   	summary += "Total Contribution: " + contributionView.getText().toString() + "\n";
		   	summary += "Total Gain: " + gainView.getText().toString() + "\n";
		   	summary += "Total Amount at Retirement: " + totalView.getText().toString() + "\n";
        } catch(Exception ex) {
        	ex.printStackTrace();
        	new AlertDialog.Builder(context)
			.setTitle("Attention")
			.setMessage("Please enter a valid number!")
			.setNeutralButton("Close",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}
			).show();
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. Reset relies
     * on running it again against a fresh layout.
     */
    private void bindViews() {
    	topLayout = (LinearLayout) findViewById(R.id.topLayout);
		middleLayout = (LinearLayout) findViewById(R.id.middleLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
		
		// Asset Allocation Calculator Buttons
	 	Button calculateButton = (Button) findViewById(R.id.calculate);
        Button resetButton = (Button) findViewById(R.id.reset);
        Button shareButton = (Button) findViewById(R.id.share);
        Button amortizationButton = (Button) findViewById(R.id.amortization);
        
        // Asset Allocation Calculator Input EditText
        currentSavedInput = (EditText) findViewById(R.id.currentSaved);
        monthlySavingInput = (EditText) findViewById(R.id.monthlySaving);
        yearsInput = (EditText) findViewById(R.id.year);

        stockRateInput = (EditText) findViewById(R.id.stockRate);
        bondRateInput = (EditText) findViewById(R.id.bondRate);
        cashRateInput = (EditText) findViewById(R.id.cashRate);

        stockAllocInput = (EditText) findViewById(R.id.stockAlloc);
        bondAllocInput = (EditText) findViewById(R.id.bondAlloc);
        cashAllocInput = (EditText) findViewById(R.id.cashAlloc);

        //Apply text change listener to EditTexts
        currentSavedInput.addTextChangedListener(FinanceUtils.commaWatcher);
        monthlySavingInput.addTextChangedListener(FinanceUtils.commaWatcher);

        // Asset Allocation Calculator Result Text
        contributionView = (TextView) findViewById(R.id.contribution);
        gainView = (TextView) findViewById(R.id.gain);
        totalView = (TextView) findViewById(R.id.total);
        
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);

        calculateButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		//Hide soft keyboard
        		InputMethodManager imm = (InputMethodManager)getSystemService(
                  Context.INPUT_METHOD_SERVICE);
	              // Hides the soft keyboard tied to the clicked view's window, then recalculates.
	              imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        		
	              recalculate(AssetAllocationCalculator.this);
        	}
        });

        resetButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Reruns onCreate with no saved state, which inflates a new layout, rebinds every
        		// view and recalculates, so the fields go back to their layout defaults.
        		onCreate(null);
        	}
        });                 
        
        shareButton.setOnClickListener(new OnClickListener() {  

        	@Override
        	public void onClick(View v) {	   
    			// Sends the summary built by the last calculation that completed; edits made since
    			// then are left out until calculate runs again.
    			FinanceUtils.shareText(context, "Asset Calculation Calculation from Personal Finance", summary, null, null);
        	}
        });
        amortizationButton.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		try {
	        		//Parse the text input
	        		int period = (int) FinanceUtils.parseDoubleSafe(yearsInput.getText().toString());
	        		
	        		//If num of yr = 0, abort mission!!!
	        		if(period == 0) {
	        			return;
	        		}
	        		
					// Rates and allocations go out as raw percentages in stock, bond, cash order,
					// whereas calculate divides them by 100 first.
					double [] interestRate= {
											FinanceUtils.parseDoubleSafe(stockRateInput.getText().toString()),
											FinanceUtils.parseDoubleSafe(bondRateInput.getText().toString()),
											FinanceUtils.parseDoubleSafe(cashRateInput.getText().toString()),
											}; 
					
					double [] assetAllocation = {
 											FinanceUtils.parseDoubleSafe(stockAllocInput.getText().toString()),
 											FinanceUtils.parseDoubleSafe(bondAllocInput.getText().toString()),
 											FinanceUtils.parseDoubleSafe(cashAllocInput.getText().toString()),
 											}; 
					// The two money amounts are passed as their text, so any parsing happens in
					// the receiving activity; these keys and the array order are what
					// AmortizationAllocationList receives.
					Bundle bundle = new Bundle();
					bundle.putString("Currently Saved", currentSavedInput.getText().toString());
					bundle.putString("Monthly Saving", monthlySavingInput.getText().toString());
					bundle.putDoubleArray("Interest Rate", interestRate);
					bundle.putDoubleArray("Asset Allocation", assetAllocation);		
					bundle.putInt("Period", period);

					Intent amortizationTableIntent = new Intent(context, AmortizationAllocationList.class);
					amortizationTableIntent.putExtras(bundle);
					
					startActivity(amortizationTableIntent);
        		} catch(Exception ex) {
    	        	ex.printStackTrace();
    	        	
    				// A failure hides the result rows and shows the same alert as calculate.
    				resultLayout.setVisibility(View.INVISIBLE);
    				
    	        	new AlertDialog.Builder(context)
    				.setTitle("Attention")
    				.setMessage("Please enter a valid number!")
    				.setNeutralButton("Close",
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    					}
    				}
    				).show();
    	        }
        	}
   
        });
    }

    /**
     * Static entry point used by the calculate button; it calls calculate on the given activity.
     */
    static void recalculate(AssetAllocationCalculator activity) {
    	activity.calculate();
	}

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyActivityTheme(this, true);
        setTitle("Asset Allocation Calculator");
        setContentView(R.layout.asset_allocation_calculator);
        
        //Do not show soft keyboard by default
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Order matters here: the layout must exist before bindViews, and bindViews must fill the
        // fields before calculate reads them.
        bindViews();
        calculate();      	
        AdHelper.loadBanner(this);
    }
	
	/**
	 * The action-bar home item acts as back; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
           onBackPressed();
           return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
