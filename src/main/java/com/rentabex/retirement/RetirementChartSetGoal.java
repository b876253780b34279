/*
 * Charts the monthly saving needed to reach a goal amount by a retirement age, for starting ages
 * 25 through 55 in five-year steps. onCreate binds the goal, rate and retirement-age fields,
 * attaches a TextWatcher that calls refreshChart and then showChart on each edit, and draws the
 * first chart. showChart rereads all three fields, works out a yearly payment for each starting
 * age, converts it to a monthly amount and passes the results to ChartHelper.showBarChart.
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

public class RetirementChartSetGoal extends AppCompatActivity {
	private EditText goalAmount;
	private EditText returnRate;
	private EditText retireAge;
	
	static void refreshChart(RetirementChartSetGoal chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(returnRate.getText().toString());
		double P = FinanceUtils.parseDoubleSafe(goalAmount.getText().toString());
		double Ret = FinanceUtils.parseDoubleSafe(retireAge.getText().toString());
		
		//convert return rate to decimal value
		r = r / (100 * 1);
		
		int an = 7;
		int sa = 25;
		int st = 5;
		
		String[] startAges = new String[an];
		String[] Sav = new String[an];
		
		for(int i = 0; i < an; i++){
			//starting age of contributions
			int A = sa + i * st;
			double N = Ret - A;
			// The yearly saving works out to P * r / ((1+r)^N - 1). Example with r = 0, P = 120000
			// and N = 40: 3000 a year. When N is 0 and r is not zero the divisor is zero, and a
			// positive goal gives negative infinity, which the clamp below turns into 0.
			double ret;
			//calculate yearly saving needed to reach the goal
			if(r != 0)
				//FV = PMT[(1+r)^n-1]/r, where r is the interest rate per period, n is the number of periods
				{ret = -P / ((1 - Math.pow(1 + r, N)) / r);}
			else
				{ret = N != 0 ? P / N : 0;}
			
			// A starting age past the retirement age gives N < 0, which makes the result negative
			// for a positive rate; those bars show 0.
			if(ret < 0)
				ret = 0;
			
			startAges[i] = "" + A;
			// The yearly amount is split into 12 months and truncated, so 3000 a year shows as
			// 250.
			Sav[i] = "" + (int)(ret / 12);
		}
		
		//show the chart
		String title = "Monthly Saving";
		String XTitle = "Starting Age";
		
		ChartHelper.showBarChart(this, startAges, Sav, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_chart_set_goal);
        setTitle("Set Goal for Retirement");
        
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
				refreshChart(RetirementChartSetGoal.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        goalAmount = (EditText)findViewById(R.id.retirement_chart_goal_amount);
        returnRate = (EditText)findViewById(R.id.retirement_chart_return_rate);
        retireAge = (EditText)findViewById(R.id.retirement_chart_retire_age);
        
        goalAmount.addTextChangedListener(textWatcher);
        goalAmount.addTextChangedListener(FinanceUtils.commaWatcher);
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
