/*
 * Charts the projected savings at a chosen retirement age for contributions starting at ages 25
 * through 55 in five-year steps, given current savings, a yearly contribution that grows with
 * salary, and a yearly return. onCreate binds the five input fields, attaches one shared
 * TextWatcher to each and draws the first chart. Every later edit goes through refreshChart into
 * showChart, which rereads all fields and redraws through ChartHelper.showBarChart. The fields
 * must be bound before showChart first runs, because it reads them directly.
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

public class RetirementChart401k extends AppCompatActivity {
	private EditText currentSavings;
	private EditText returnRate;
	private EditText annualSaving;
	private EditText salaryGrowth;
	private EditText retireAge;
	
	/**
	 * Static entry point the text watcher uses to redraw this activity; it only forwards to the
	 * private showChart.
	 */
	static void refreshChart(RetirementChart401k chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(returnRate.getText().toString());
		double C = FinanceUtils.parseDoubleSafe(currentSavings.getText().toString());
		double X = FinanceUtils.parseDoubleSafe(annualSaving.getText().toString());
		double Y = FinanceUtils.parseDoubleSafe(salaryGrowth.getText().toString());
		double Ret = FinanceUtils.parseDoubleSafe(retireAge.getText().toString());
		
		//convert return rate to decimal value
		r = r / (100 * 1);
		
		// Seven bars: an is the count, sa the first starting age and st the step, so the labels
		// run 25, 30, ... 55.
		int an = 7;
		int sa = 25;
		int st = 5;
		
		String[] age = new String[an];
		String[] totSav = new String[an];
		
		for(int i = 0; i < an; i++){
			//starting age of contributions
			int A = sa + i * st;
			// Years left to retirement. A starting age at or past the retirement age gives N <= 0,
			// which makes the contribution part zero or negative when the yearly amount is positive.
			double N = Ret - A;
			double ret;
			//calculate total savings
			double g = Y / 100;
			// An exact double comparison picks the branch; with equal rates the general formula
			// would divide zero by zero, so the limit form below is used instead. Example with r =
			// g = 0, C = 0, X = 1000 and N = 40: ret = 1000 * 40 * 1 = 40000.
			if(r != g)
			//FV = C(1+r)^n + X[(1+r)^n-(1+g)^n]/(r-g), where g is the yearly salary growth, n is the number of years
				{ret = C * Math.pow(1 + r, N) + X * (Math.pow(1 + r, N) - Math.pow(1 + g, N)) / (r - g);}
			//when the return equals the salary growth, the contribution part is X*n*(1+r)^(n-1)
			else
				{ret = C * Math.pow(1 + r, N) + X * N * Math.pow(1 + r, N - 1);}
			
			// The clamp keeps bars at zero or above; the int cast below then truncates toward
			// zero, so 40000.9 shows as 40000.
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
        setContentView(R.layout.retirement_chart_401k);
        setTitle("Max Out 401k/IRA Saving");
        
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
				// Runs on every character change in any of the five fields, so the whole chart is
				// recomputed on each keystroke.
				refreshChart(RetirementChart401k.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        currentSavings = (EditText)findViewById(R.id.retirement_chart_current_savings);
        returnRate = (EditText)findViewById(R.id.retirement_chart_return_rate);
        annualSaving = (EditText)findViewById(R.id.retirement_chart_annual_saving);
        salaryGrowth = (EditText)findViewById(R.id.retirement_chart_salary_growth);
        retireAge = (EditText)findViewById(R.id.retirement_chart_retire_age);
        
        currentSavings.addTextChangedListener(textWatcher);
        currentSavings.addTextChangedListener(FinanceUtils.commaWatcher);
        returnRate.addTextChangedListener(textWatcher);
        annualSaving.addTextChangedListener(textWatcher);
        annualSaving.addTextChangedListener(FinanceUtils.commaWatcher);
        salaryGrowth.addTextChangedListener(textWatcher);
        retireAge.addTextChangedListener(textWatcher);
                
        showChart();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
		    	// The action bar up button acts like back, and returning true marks the item as
		    	// handled.
		    	onBackPressed();
		    return true;
			default:
				return super.onOptionsItemSelected(item);
		}   
	}
}
