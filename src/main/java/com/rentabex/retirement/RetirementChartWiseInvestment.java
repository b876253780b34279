/*
 * Charts the total saved by a retirement age from a fixed monthly saving at yearly returns of 4%
 * through 10%, one bar per whole percent. onCreate binds the saving, current-age and
 * retirement-age fields, attaches a TextWatcher that calls refreshChart and then showChart on each
 * edit, and draws the first chart. showChart rereads the fields, computes a future value for each
 * rate and passes the labels and totals to ChartHelper.showBarChart.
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

public class RetirementChartWiseInvestment extends AppCompatActivity {
	private EditText monthlySaving;
	private EditText currentAge;
	private EditText retireAge;
	
	static void refreshChart(RetirementChartWiseInvestment chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double A = FinanceUtils.parseDoubleSafe(currentAge.getText().toString());
		double P = FinanceUtils.parseDoubleSafe(monthlySaving.getText().toString());
		double Ret = FinanceUtils.parseDoubleSafe(retireAge.getText().toString());
		
		int an = 7;
		int st = 1;//rate step
		
		String[] avgRet = new String[an];
		String[] totSav = new String[an];
		
		for(int i = 0; i < an; i++){
			//annual return rate
			int r = 4 + i * st;
			// Dividing by 100.0 keeps the division in floating point; integer division 4 / 100
			// would give 0 and then divide by zero below.
			double rate = r / 100.0;
			// The same N applies to every bar; only the rate changes.
			double N = Ret - A;
			//FV = P[(1+r)^n-1]/r, where r is the rate per period, n is the number of periods
			double ret = 12 * P * (Math.pow(1 + rate, N) - 1) / rate;
			
			// A retirement age below the current age makes N negative and the result negative;
			// those bars show 0.
			if(ret < 0)
				ret = 0;
			
			// Labels are the whole percent, such as "4%".
			avgRet[i] = r + "%";
			totSav[i] = "" + (int)ret;
		}
		
		//show the chart
		String title = "Total Savings at Age " + retireAge.getText().toString();
		String XTitle = "Annual Return Rate";
		
		ChartHelper.showBarChart(this, avgRet, totSav, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_chart_wise_investment);
        setTitle("Invest Wisely");
        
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
				refreshChart(RetirementChartWiseInvestment.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        monthlySaving = (EditText)findViewById(R.id.retirement_chart_monthly_saving);
        currentAge = (EditText)findViewById(R.id.retirement_chart_current_age);
        retireAge = (EditText)findViewById(R.id.retirement_chart_retire_age);
        
        monthlySaving.addTextChangedListener(textWatcher);
        monthlySaving.addTextChangedListener(FinanceUtils.commaWatcher);
        currentAge.addTextChangedListener(textWatcher);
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
