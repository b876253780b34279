/*
 * Charts the monthly amount that can be withdrawn from a balance so that it lasts 10 to 35 years,
 * in five-year steps, at a given yearly return. onCreate binds the balance and rate fields,
 * attaches a TextWatcher that calls refreshChart and then showChart on each edit, and draws the
 * first chart. showChart rereads both fields, computes one level yearly payment per term, splits
 * it into months and passes the results to ChartHelper.showBarChart.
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

public class RetirementChartMonthlyWithdraw extends AppCompatActivity {
	private EditText returnRate;
	private EditText balance;
	
	static void refreshChart(RetirementChartMonthlyWithdraw chart)
	{
		chart.showChart();
	}
	
	private void showChart()
	{			
		double r = FinanceUtils.parseDoubleSafe(returnRate.getText().toString());
		double Bal = FinanceUtils.parseDoubleSafe(balance.getText().toString());
		
		//convert return rate to decimal value
		r = r / (100 * 1);
		
		// Six bars for terms of 10, 15, 20, 25, 30 and 35 years.
		int an = 6;
		int sa = 10;
		int st = 5;//year step
		
		String[] N = new String[an];
		String[] Mon = new String[an];
		
		for(int i = 0; i < an; i++){
			//number of retirement years
			int n = sa + i * st;
			// The formula rearranges to Bal * r * (1+r)^n / ((1+r)^n - 1), the level yearly
			// payment that brings the balance to zero after n years. Example with r = 0, Bal =
			// 120000 and n = 10: 12000 a year.
			double A = 0;
			//calculate yearly withdrawal
			if(r != 0)
				//PV = Pmt(1-(1+r)^-n)/r, r is the periodic interest rate
				{A = -Bal * Math.pow(1 + r, n) / ((1 - Math.pow(1 + r, n)) / r);}
			else
				{A = Bal / n;}
			N[i] = "" + n;
			// The yearly amount is split into 12 equal months and truncated, so 12000 a year shows
			// as 1000.
			Mon[i] = "" + (int)(A / 12);//12 months
		}
		
		//show the chart
		String title = "Monthly Withdraw from Retirement Fund";
		String XTitle = "Retirement Years";
		
		ChartHelper.showBarChart(this, N, Mon, 
				title, XTitle);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.retirement_chart_monthly_withdraw);
        setTitle("How much should I withdraw?");
        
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
				// Any edit of the balance or the rate redraws the chart.
				refreshChart(RetirementChartMonthlyWithdraw.this);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
        
        balance = (EditText)findViewById(R.id.retirement_chart_balance);
        returnRate = (EditText)findViewById(R.id.retirement_chart_return_rate);
        
        balance.addTextChangedListener(textWatcher);        
        balance.addTextChangedListener(FinanceUtils.commaWatcher);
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
