/*
 * Charts how many years a retirement balance lasts at monthly incomes in steps of 1000, at a given
 * yearly return. showChart first raises the lowest income above the balance's monthly return, then
 * works out the years for eight incomes and passes only the finite results to
 * ChartHelper.showBarChart. onCreate binds the balance and rate fields, attaches a TextWatcher
 * that calls refreshChart and then showChart on each edit, and draws the first chart.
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

public class RetirementChartYearsLast extends AppCompatActivity {
	private EditText returnRate;
	private EditText balanceField;
	
	static void refreshChart(RetirementChartYearsLast chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(returnRate.getText().toString());
		double Mon = FinanceUtils.parseDoubleSafe(balanceField.getText().toString());
		
		//convert return rate to decimal value
		r = r / (100 * 1);
		
		int an = 8;
		int sa = 3000;
		int st = 1000;//income step
		
		String[] incomeLabels = new String[an];
		String[] N = new String[an];
		
		//approximate the monthly return, start the income range above it
		double approxRet = Mon * r / 12;
		
		// Example with Mon = 1,000,000 and r = 5%: approxRet ≈ 4166.67, and (int)(4166.67 / 1000)
		// = 4, so sa = 5000 and the bars run from 5000 to 12000.
		if(approxRet > sa)
			sa = (int)(approxRet / st) * st + st;
		
		for(int i = 0; i < an; i++){
			//monthly income at retirement
			double P = sa + i * st;
			double n = 0;
			//calculate number of years the fund lasts
			if(r != 0)
				//n=ln{P×12/r/[P×12/r-Mon]}/ln(1+r)
				{double M = P * 12 / r;
				// M is the balance whose yearly return alone pays 12 * P. Example with Mon =
				// 1,000,000, r = 5% and P = 5000: M = 1,200,000, and ln(6) / ln(1.05) ≈ 36.7
				// years. If M equals Mon the log is infinite; if M is below Mon the ratio is
				// negative and the log is NaN.
				n = Math.log(M / (-Mon + M)) / Math.log(1 + r);}
			else
				//r=0: fund divided by yearly income
				{n = Mon / (P * 12);}
			
			// NaN or infinite results are skipped, which leaves both array slots for that bar
			// null.
			if(!Double.isNaN(n) && !Double.isInfinite(n)){
				incomeLabels[i] = "" + (int)P;
				N[i] = "" + FinanceUtils.formatCurrencyNoSymbol(n);}
		}
		
		//show the chart
		String title = "Years Retirement Fund Lasts";
		String XTitle = "Monthly Income at Retirement";
		
		ChartHelper.showBarChart(this, incomeLabels, N, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        // Reuses the withdraw screen's layout, which holds the same balance and rate field ids.
        setContentView(R.layout.retirement_chart_monthly_withdraw);
        setTitle("How long will my money last?");
        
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
				refreshChart(RetirementChartYearsLast.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        balanceField = (EditText)findViewById(R.id.retirement_chart_balance);
        returnRate = (EditText)findViewById(R.id.retirement_chart_return_rate);
        
        balanceField.addTextChangedListener(textWatcher);
        balanceField.addTextChangedListener(FinanceUtils.commaWatcher);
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
