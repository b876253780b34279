/*
 * Charts the lump sum needed at retirement to pay a fixed monthly income for a given number of
 * years, for incomes from 3000 to 10000 in steps of 1000. Editing the return rate or years retired
 * calls refreshChart, which reruns showChart. showChart rereads both fields, computes eight
 * present values and passes them to ChartHelper.showBarChart. Both fields are bound in onCreate
 * before the first showChart call reads them.
 */
package com.rentabex.retirement;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.ChartHelper;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

public class RetirementChartMoneyNeeded extends AppCompatActivity {
	private EditText returnRate;
	private EditText yearsRetired;
	
	static void refreshChart(RetirementChartMoneyNeeded chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(returnRate.getText().toString());
		double N = FinanceUtils.parseDoubleSafe(yearsRetired.getText().toString());
		
		//convert return rate to decimal value
		r = r / (100 * 1);
		
		// Eight bars start at 3000 a month and rise by 1000 each, so the last bar is 10000.
		int an = 8;
		int sa = 3000;
		int st = 1000;
		
		String[] incomeLabels = new String[an];
		String[] moneyNeeded = new String[an];
		
		for(int i = 0; i < an; i++){
			//monthly income at retirement
			double P = sa + i * st;
			// The monthly income becomes a yearly payment of 12 * P, discounted over N years at
			// rate r. Example with P = 3000, r = 5% and N = 20: the factor (1.05^20 - 1) / 0.05 /
			// 1.05^20 ≈ 12.46 gives about 448,600. At r = 0 the same P and N give 12 * 3000 * 20 =
			// 720000.
			double ret;
			//calculate money needed for the yearly income over the retirement years
			if(r != 0)
				//PV = P[(1+r)^n-1]/r/(1+r)^n, where r is the rate per period, n is the number of periods
				{ret = 12 * P * (Math.pow(1 + r, N) - 1) / r / Math.pow(1 + r, N);}
			else
				{ret = 12 * P * N;}
			
			// Both values are truncated to whole numbers for the chart; no clamp is applied, so a
			// negative result stays negative.
			incomeLabels[i] = "" + (int)P;
			moneyNeeded[i] = "" + (int)ret;
		}
		
		//show the chart
		String title = "Money Needed at Retirement";
		String XTitle = "Monthly Income at Retirement";
		
		ChartHelper.showBarChart(this, incomeLabels, moneyNeeded, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_chart_money_needed);
        setTitle("How Much Money Will I Need?");
        
        final TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Every edit of either field recomputes all eight bars.
				refreshChart(RetirementChartMoneyNeeded.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        yearsRetired = (EditText)findViewById(R.id.retirement_chart_years_retired);
        returnRate = (EditText)findViewById(R.id.retirement_chart_return_rate);
        
        yearsRetired.addTextChangedListener(textWatcher);
        returnRate.addTextChangedListener(textWatcher);
        
        showChart();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
		    	onBackPressed();
		    return true;
			default:
				return super.onOptionsItemSelected(item);
		}   
	}
}
