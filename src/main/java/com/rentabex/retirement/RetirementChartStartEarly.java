/*
 * Charts the total saved by a retirement age from a fixed monthly saving, for starting ages 25
 * through 55 in five-year steps, at a given yearly return. onCreate binds the three fields,
 * attaches a TextWatcher that calls refreshChart and then showChart on every edit, and draws the
 * first chart. showChart rereads the fields, computes one future value per starting age and passes
 * the labels and whole-number totals to ChartHelper.showBarChart.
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

public class RetirementChartStartEarly extends AppCompatActivity {
	private EditText monthlySaving;
	private EditText returnRate;
	private EditText retireAge;
	
	static void refreshChart(RetirementChartStartEarly chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(returnRate.getText().toString());
		double P = FinanceUtils.parseDoubleSafe(monthlySaving.getText().toString());
		double Ret = FinanceUtils.parseDoubleSafe(retireAge.getText().toString());
		
		//convert return rate to decimal value
		r = r / (100 * 1);
		
		int an = 7;
		int sa = 25;
		int st = 5;
		
		String[] age = new String[an];
		String[] totSav = new String[an];
		
		for(int i = 0; i < an; i++){
			//starting age of contributions
			int A = sa + i * st;
			double N = Ret - A;
			// The monthly saving is treated as one yearly deposit of 12 * P, compounded once a
			// year for N years. Example with P = 500, r = 0 and N = 40: 12 * 500 * 40 = 240000.
			double ret;
			//calculate total savings
			if(r != 0)
				//FV = P[(1+r)^n-1]/r, where r is the rate per period, n is the number of periods
				{ret = 12 * P * (Math.pow(1 + r, N) - 1) / r;}
			else
				{ret = 12 * P * N;}
			
			// A starting age past the retirement age makes N negative and the result negative;
			// those bars show 0.
			if(ret < 0)
				ret = 0;
			
			age[i] = "" + A;
			totSav[i] = "" + (int)ret;
		}
		
		//show the chart
		String title = "Total Savings at Age " + retireAge.getText().toString();
		String XTitle = "Starting Age";
		
		ChartHelper.showBarChart(this, age, totSav, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_chart_start_early);
        setTitle("Start Early and Save Regularly");
        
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
				// Any edit in the three fields triggers a full recompute.
				refreshChart(RetirementChartStartEarly.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        monthlySaving = (EditText)findViewById(R.id.retirement_chart_monthly_saving);
        returnRate = (EditText)findViewById(R.id.retirement_chart_return_rate);
        retireAge = (EditText)findViewById(R.id.retirement_chart_retire_age);
        
        monthlySaving.addTextChangedListener(textWatcher);
        monthlySaving.addTextChangedListener(FinanceUtils.commaWatcher);
        returnRate.addTextChangedListener(textWatcher);
        retireAge.addTextChangedListener(textWatcher);
                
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
