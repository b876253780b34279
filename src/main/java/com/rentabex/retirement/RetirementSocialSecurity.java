/*
 * Estimates monthly retirement benefits at ages 62, 66 and 70 from this year's earnings and a
 * chosen birth year. computeAverageEarnings rebuilds a yearly earnings history by walking back
 * from this year: it deflates by each year's inflation, then caps and indexes using the
 * YearlyDataTables lookups. It averages 35 years into a monthly figure. computeEstimates turns
 * that average into a full benefit through a three-band formula, scales it for the early and late
 * ages, and can grow it by a typed inflation rate. The radio buttons only show or hide the
 * inflation input; computeEstimates checks which one is selected.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.AdHelper;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import finance.YearlyDataTables;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class RetirementSocialSecurity extends AppCompatActivity {
	LinearLayout resultLayout;
    EditText earningsField,inflationField;
    RadioButton noInflationRadio, inflationRadio;
    Spinner birthYearSpinner;
    TextView label62View,label66View,label70View;
    TextView estimateAt62View,estimateAt66View,estimateAt70View;
    private String resultText;
    /**
     * Filled newest first: entry i is the current year minus 22 minus i, covering ages 22 to 61,
     * so index 23 is age 45.
     */
    String[] birthYears = new String[40];
    private Context context = this;
    
    private void initViews(){

    	int year = Calendar.getInstance().get(Calendar.YEAR);
    	for(int i=0; i<40; i++)
    		birthYears[i] = ""+(year-22-i);
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, birthYears );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthYearSpinner = (Spinner)findViewById(R.id.mode_spinner);
        birthYearSpinner.setAdapter(adapter);
        
        // default spinner value: year-45
        birthYearSpinner.setSelection(23);
        
        resultLayout = (LinearLayout)findViewById(R.id.result_layout);
        estimateAt62View = (TextView)findViewById(R.id.estimate_at_62);
        estimateAt66View = (TextView)findViewById(R.id.estimate_at_66);
        estimateAt70View = (TextView)findViewById(R.id.estimate_at_70);
        label62View = (TextView)findViewById(R.id.label_at_62);
        label66View = (TextView)findViewById(R.id.label_at_66);
        label70View = (TextView)findViewById(R.id.label_at_70);
        
        final LinearLayout inflationLayout = (LinearLayout)findViewById(R.id.annual_inflation_layout);
        noInflationRadio = (RadioButton)findViewById(R.id.no_inflation_radio);
        inflationRadio = (RadioButton)findViewById(R.id.inflation_radio);
        
		// Hiding the input does not clear it; its value is ignored unless inflationRadio is
		// checked.
		noInflationRadio.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				inflationLayout.setVisibility(View.GONE);
			}
		});
        
		inflationRadio.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				inflationLayout.setVisibility(View.VISIBLE);
			}
		});

        earningsField = (EditText)findViewById(R.id.ssd_earnings_field);
        inflationField = (EditText)findViewById(R.id.annual_inflation_field);
        earningsField.addTextChangedListener(FinanceUtils.commaWatcher);
        
        Button computeButton = (Button)findViewById(R.id.btn_compute);
        Button refreshButton = (Button)findViewById(R.id.btn_refresh);
        Button shareButton = (Button)findViewById(R.id.btn_share);
        
        computeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				computeEstimates();
			}
		});

        refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinanceUtils.restartActivity(context);
			}
		});
        
        shareButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				FinanceUtils.shareText(context,"Social Security Estimate from Financial Calculators",resultText,null,null);
			}
		});
    }

    private double computeAverageEarnings(){
		double current = FinanceUtils.parseDoubleSafe(earningsField.getText().toString());
		// cap the current earnings
		if(current>120000) current = 120000;
		// Kept apart because it also pads missing early years further down.
		double cappedEarnings = current;
		
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int birthYear = Integer.parseInt(birthYears[birthYearSpinner.getSelectedItemPosition()]);
		ArrayList<Integer> earnings = new ArrayList<Integer>();
		HashMap<String,Double> next = new HashMap<String,Double> ();
		double average = 0;
		int i=0;
		// Index 0 holds the current year and each later index one year earlier; next keeps each
		// year's unindexed value so the year before can be derived from it.
		while(true){
			int year = currentYear - i;
			if(i>0){
				Double n = next.get(year+1+"");
				// backcast earning = next year's earning / (1.0 + next year's inflation)
				HashMap<String,String> inflationMap = YearlyDataTables.getInflationRates();
				// A year missing from the inflation table yields null, and Double.parseDouble
				// throws on null; computeEstimates catches this and shows a toast.
				double inflation = Double.parseDouble(inflationMap.get((year+1)+""))/100.0;
				current = n/(1.0+inflation);
			} 
			
			HashMap<String, String> wageIndexMap = YearlyDataTables.getIndexFactors();
			String wageIndex = wageIndexMap.get(year+"");
			// yearly earnings cap
			HashMap<String, String> taxMap = YearlyDataTables.getEarningsCaps();
			String taxableSS = taxMap.get(year+"");
			
			// Each year is capped by that year's table limit, then multiplied by its wage index
			// factor; the capped, unindexed value is what the next step back divides.
			if(FinanceUtils.parseDoubleSafe(taxableSS)<current) current = FinanceUtils.parseDoubleSafe(taxableSS);
			earnings.add((int)(FinanceUtils.parseDoubleSafe(wageIndex)*current));
			next.put(year+"", current);
			
			// stop after the year in which the worker was 21
			if(year - birthYear<22) break;
			i++;
		}
		
		while(earnings.size()<35) earnings.add(0,(int)cappedEarnings);
		// monthly average over 35 years
		for(i=0; i<35; i++) average += earnings.get(i);
		
		// Divides the 35-year total by 420 months.
		average = average/(35*12);
		return average;
    }
    
    private void computeEstimates(){
		resultLayout.setVisibility(View.VISIBLE);
		try{
			double earnings = computeAverageEarnings();
			double benefit1 = 0, benefit2 = 0;
			// Three bands on the monthly average: 90% up to 816, 32% from 816 to 4917, and 15%
			// above. The constant 1312.32 equals 32% of the middle band, so the pieces meet at
			// 4917. Example: an average of 3000 gives 734.40 + 0.32 * 2184 = 1433.28.
			if (earnings > 4917.0) benefit1 = 1312.32 + .15*(earnings - 4917.0);
			if (earnings > 816.0 && earnings <= 4917) benefit2 = .32*(earnings-816.0);
			
			// primary insurance amount (full monthly benefit)
			double b = benefit1 + benefit2 + .9*Math.min(earnings, 816.0);
			int birthYear = Integer.parseInt(birthYears[birthYearSpinner.getSelectedItemPosition()]);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			String inflationStr = inflationField.getText().toString();
			double inflation = FinanceUtils.parseDoubleSafe(inflationStr)/100;
			
			// The full amount is cut to 75% at 62 and divided by 0.75 at 70, giving 1074.96 and
			// 1911.04 for the example. With inflation on, each amount is multiplied by (1 + rate)
			// raised to the years until that age. For example, 2% over 20 years multiplies by
			// about 1.486.
			if(inflationRadio.isChecked()){
				estimateAt62View.setText(FinanceUtils.formatCurrencyNoSymbol(b*0.75*Math.pow(1+inflation, birthYear+62-currentYear)));
				estimateAt66View.setText(FinanceUtils.formatCurrencyNoSymbol(b*Math.pow(1+inflation, birthYear+66-currentYear)));
				estimateAt70View.setText(FinanceUtils.formatCurrencyNoSymbol(b/0.75*Math.pow(1+inflation, birthYear+70-currentYear)));
			}
			else{
				estimateAt62View.setText(FinanceUtils.formatCurrencyNoSymbol(b*0.75));
				estimateAt66View.setText(FinanceUtils.formatCurrencyNoSymbol(b));
				estimateAt70View.setText(FinanceUtils.formatCurrencyNoSymbol(b/0.75));
			}
			
			// Labels end in ': ' so each share line below reads label then value.
			label62View.setText("Monthly income at 62 in "+(birthYear+62)+": ");
			label66View.setText("Monthly income at 66 in "+(birthYear+66)+": ");
			label70View.setText("Monthly income at 70 in "+(birthYear+70)+": ");
			
			resultText = "Year of Birth: "+ birthYears[birthYearSpinner.getSelectedItemPosition()]+"\n";
			resultText += "Earnings in Current Year: "+ earningsField.getText().toString()+"\n";
			if(inflationRadio.isChecked()){
				resultText += "Annual inflation (%) : "+inflationStr+"\n\n";
				resultText += "Estimated Social Security Earning in Future Dollar: \n\n";
			} else
				resultText += "\nEstimated Social Security Earning in Current Dollar: \n\n";
			
			resultText += label62View.getText().toString()+estimateAt62View.getText().toString()+"\n";
			resultText += label66View.getText().toString()+estimateAt66View.getText().toString()+"\n";
			resultText += label70View.getText().toString()+estimateAt70View.getText().toString()+"\n";
		}catch(Exception e){
			// Failures print a stack trace, hide the result area and tell the user.
			e.printStackTrace();
			resultLayout.setVisibility(View.GONE);
			// Cleared so sharing no longer offers an earlier result.
			resultText = null;
			Toast.makeText(context, "Unable to compute the estimate for the selected birth year.", Toast.LENGTH_LONG).show();
		}       
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            
	    FinanceUtils2.applyAppCompatTheme(this, true);

        setTitle("Social Security Estimator");
        // Inflate the view from a predefined XML layout
        setContentView(R.layout.ssd_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // initViews must follow setContentView, because it looks up views in the inflated layout.
        initViews();
        
  		AdHelper.loadBanner(this);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
