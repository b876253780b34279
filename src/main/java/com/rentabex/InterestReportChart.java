/*
 * Shows a pie chart that splits the result into principal, total deposits and interest, using the
 * strings InterestCalculator puts in the launching intent. onCreate parses those extras, builds
 * parallel value and label lists, and hands them to ChartHelper. The Full Report menu item builds
 * an HTML page of the same inputs and results and saves the pie chart to an image for it. It then
 * opens ReportPdf with the HTML, the CSV and the plain-text report.
 */
package com.rentabex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.util.ArrayList;

public class InterestReportChart extends AppCompatActivity {

	private PieChart pieChart;


	/**
	 * Index-aligned with the three values added in onCreate: principal, deposits, interest.
	 */
	protected String[] categoryLabels = new String[]{"Principal", "Deposit", "Interest"};
	/*
	 * build the HTML report with the chart image and open it as PDF
	 */
	private void openFullReport()
	{      	
		StringBuffer body = new StringBuffer();
		body.append("<html><head><title>" +
				"Financial Calculators by Acme Apps"+
				"</title></head><body style=margin-left:30px>");
		body.append("<br>");
		body.append("<p><b>Compound Interest Calculation</b></p>");
		body.append("<p><b>Introduction</b></p>");
		body.append("<div style=width:300px;>");
		body.append("<p>" +
				"<font size=1>"+"Use this calculator to calculate the compound interest "
				+ "from regular saving and initial investment."+
				"</font></p></div>");
		
		body.append("<p><b>Inputs</b></p>");
		body.append("<hr>");
		
		body.append("<table cellpadding=2 cellspacing=0 style=border-collapse: collapse width=100%>");
		body.append("<tr>");
		body = FinanceUtils.appendTableCell(body,true,"Principal Amount",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("Principal Amount"),2,"30%", "BLACK","left");
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"Monthly Deposit",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("Monthly Deposit"),2,"30%", "BLACK","left");		
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"Period (Month)",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("Period"),2,"30%", "BLACK","left");		
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"Annual Interest Rate ",2,"30%", "BLACK","left");
		// The rate arrives without a percent sign, so one is appended here.
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("Interest Rate")+"%",2,"30%", "BLACK","left");		
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"Compounding",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("Compounding"),2,"30%", "BLACK","left");		
		body.append("</tr>");
		body.append("</table>");
		body.append("<hr>");

		body.append("<p><b>Results</b></p>");
		body.append("<hr>");
		body.append("<table cellpadding=2 cellspacing=0 style=border-collapse: collapse width=100%>");
		body.append("<tr>");
		body = FinanceUtils.appendTableCell(body,true,"Principal and Deposit",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("totalPrincipalResult"),2,"30%", "BLACK","left");		
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"Interest Amount",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("interest"),2,"30%", "BLACK","left");		
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"Maturity Value",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("total"),2,"30%", "BLACK","left");		
		body.append("</tr><tr>");
		body = FinanceUtils.appendTableCell(body,true,"APR (%)",2,"30%", "BLACK","left");
		body = FinanceUtils.appendTableCell(body,true,getIntent().getStringExtra("apr"),2,"30%", "BLACK","left");		
		body.append("</tr>");
		body.append("</table>");
		body.append("<hr>");
		final File chartImage = ChartHelper.saveChartImage(this, pieChart);
		body.append(("<table width=320px><tr><td align=center><p><img "+
				"HEIGHT='420px' WIDTH='300px' " +
			"src='file://fileName'"+
				"/></p></td></tr></table>").replaceAll("fileName", chartImage == null ? "" : chartImage.getPath()));
		
		// bundle param for activity
		final Bundle bundle = new Bundle();
		// ReportPdf receives the page, the CSV and the plain-text report carried over from the
		// calculator.
		bundle.putString("html", body.toString());
		bundle.putString("csv", getIntent().getStringExtra("csv"));
		bundle.putString("title", "Compound Interest Calculation");
		bundle.putString("myBodyText", getIntent().getStringExtra("myBodyText"));
		
		final Intent intent = new Intent(this, ReportPdf.class);
		intent.putExtras(bundle);
		// use bundle param to launch the PDF report activity
		startActivity(intent);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.pie_chart_template);
		setTitle("Interest Chart");
		pieChart = (PieChart) findViewById(R.id.pie_chart);

		final String P = getIntent().getStringExtra("Principal Amount");
		final String r = getIntent().getStringExtra("Interest Rate");
		final String t = getIntent().getStringExtra("Period");
		final String monthlyDeposit = getIntent().getStringExtra("Monthly Deposit");
		final String interestAmount = getIntent().getStringExtra("interest");

		double p = FinanceUtils.parseDoubleSafe(P);			
		// A null or empty period is treated as "0" before parsing.
		final double term = FinanceUtils.parseDoubleSafe("".equals(t)||t==null? "0":t);			

		// Rounds up, so t = 6.5 gives 7 months of deposits in the deposit slice.
		final int months = (int) Math.ceil(term);
		final double intAmount = FinanceUtils.parseDoubleSafe(interestAmount);

		ArrayList<Entry> values = new ArrayList<Entry>();
		int i = 0;
		// The second Entry argument is the slice index. Incrementing i keeps each value paired
		// with the label at the same position in xValues.
		values.add(new Entry((float)p, i++));
		// Total deposits are the monthly deposit times months: 100 × 12 = 1200.
		values.add(new Entry((float)FinanceUtils.parseDoubleSafe(monthlyDeposit)*months, i++));
		values.add(new Entry((float)intAmount, i++));

		ArrayList<String> xValues = new ArrayList<String>();	
		i = 0;
		xValues.add(categoryLabels[i++]+"-"+FinanceUtils.formatCurrencyNoSign(p));
		xValues.add(categoryLabels[i++]+"-"+FinanceUtils.formatCurrencyNoSign(FinanceUtils.parseDoubleSafe(monthlyDeposit)*months));
		xValues.add(categoryLabels[i++]+"-"+FinanceUtils.formatCurrencyNoSign(intAmount));	

		// The title uses the maturity value text exactly as the calculator showed it.
		String chartTitle = "Maturity Value:\n"+getIntent().getStringExtra("total");

		ChartHelper.populatePieChart(pieChart, xValues, values, chartTitle,true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one matched by case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, "Full Report").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back, then reaches the final return true. Any unknown id also returns true, so
		// it is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:				
			onBackPressed();				
			break;
		case 0:
			openFullReport();
			return true;
		}
		return true;
	}
}
