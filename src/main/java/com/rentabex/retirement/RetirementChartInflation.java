/*
 * Charts what a fixed amount grows to by a target age at a yearly inflation rate, for current ages
 * 25 through 55 in five-year steps. onCreate binds the three fields, hooks one TextWatcher to each
 * so that any edit calls refreshChart and then showChart, and draws the first chart. showChart
 * rereads every field each time and hands the age labels and whole-number amounts to
 * ChartHelper.showBarChart.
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

public class RetirementChartInflation extends AppCompatActivity {
	private EditText inflationRate;
	private EditText amount;
	private EditText age;
	
	static void refreshChart(RetirementChartInflation chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(inflationRate.getText().toString());
		double P = FinanceUtils.parseDoubleSafe(amount.getText().toString());
		double Ret = FinanceUtils.parseDoubleSafe(age.getText().toString());
		
		//convert inflation rate to decimal value
		r = r / (100 * 1);
		
		int an = 7;
		int sa = 25;
		int st = 5;//age step
		
		String[] curAge = new String[an];
		String[] totInfl = new String[an];
		
		for(int i = 0; i < an; i++){
			//current age
			int A = sa + i * st;
			// Years until the target age; it drops by 5 with each bar, and a negative value
			// shrinks the result below P instead of growing it.
			double N = Ret - A;
			// Example with P = 1000, r = 3% and N = 40: 1000 * 1.03^40 ≈ 3262. At r = 0 the power
			// would be 1, so that branch returns P directly.
			double ret;
			//calculate the amount grown with inflation rate
			if(r != 0)
				//FV = P(1+r)^n, where r is the rate per period, n is the number of periods
				{ret = P * Math.pow(1 + r, N);}
			else
				{ret = P;}
			
			// Only a negative amount entry can make ret negative here; such a bar shows 0.
			if(ret < 0)
				ret = 0;
			
			curAge[i] = "" + A;
			totInfl[i] = "" + (int)ret;
		}
		
		//show the chart
		String title = "At Age " + age.getText().toString() + " in Current Dollar";
		String XTitle = "Current Age";
		
		ChartHelper.showBarChart(this, curAge, totInfl, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_chart_inflation);
        setTitle("Inflation Matters");
        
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
				// Any text change in any field triggers a full recompute and redraw.
				refreshChart(RetirementChartInflation.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        inflationRate = (EditText)findViewById(R.id.retirement_chart_inflation_rate);
        amount = (EditText)findViewById(R.id.retirement_chart_amount);
        age = (EditText)findViewById(R.id.retirement_chart_retire_age);
        
        amount.addTextChangedListener(textWatcher);
        amount.addTextChangedListener(FinanceUtils.commaWatcher);
        inflationRate.addTextChangedListener(textWatcher);
        age.addTextChangedListener(textWatcher);
                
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
