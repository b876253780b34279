/*
 * Shows a pie chart that splits a loan's total payment into principal, interest and whatever
 * remains, using amounts passed in as intent extras, and builds an HTML report from the same
 * extras for a separate activity. onCreate parses the extras into chart entries and labels and
 * hands them to ChartHelper.populatePieChart. The "Full Report" menu item calls openFullReport,
 * which assembles input and result tables with FinanceUtils.appendTableCell, saves the chart as an
 * image, and starts ReportPdf with the HTML in a Bundle. openFullReport depends on onCreate having
 * run first, because it saves the image from the chart field set there.
 */
package com.rentabex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;

import java.io.File;
import java.util.ArrayList;

import com.github.mikephil.charting.data.Entry;

public class LoanReportChart extends AppCompatActivity {

	/**
	 * Label order matches the entry x-indices 0, 1 and 2 used in onCreate; each label gets "-" and
	 * the formatted amount appended.
	 */
	protected String[] labels = new String[] { "Principal", "Interest","Tax+Insurance" };
	/**
	 * Assigned in onCreate and read again by openFullReport when the chart is saved as an image.
	 */
	private PieChart chart;

	/**
	 * Builds the report as a chain of label and value cell pairs; each appendTableCell call takes
	 * the buffer and returns the buffer that later steps keep appending to.
	 */
	private void openFullReport() {
		// Two nested appendTableCell calls: the inner one adds the "Loan Amount" label cell to the
		// page header and opening table row, and the outer one adds the value cell from the
		// intent.
		StringBuffer buffer = FinanceUtils.appendTableCell(FinanceUtils.appendTableCell(new StringBuffer(
				"<html><head><title>").append("Financial Calculators by Example Corp")
				.append("</title>").append("</head><body style=margin-left:30px><br><p><b>").append("Loan Calculation")
				.append("</b></p>").append("<p><b>").append("Introduction")
				.append("</b></p>").append("<div style=width:320px;><p><font size=1>")
				.append("This loan calculator will help you determine the monthly payments on a loan. This calculator can be used for mortgage, auto, or any other fixed loan types. The calculation is based on monthly compounding.")
				.append("</font></p></div>").append("<p><b>")
				.append("Inputs").append("</b></p>")
				.append("<hr><table cellpadding=0 cellspacing=0 style=border-collapse: collapse width=100%><tr>"), true,
				"Loan Amount", 2, "30%", "BLACK",
				"left"), true, getIntent().getStringExtra("Loan Amount"), 2, "30%",
				"BLACK", "left");
		buffer.append("</tr><tr>");
		buffer = FinanceUtils.appendTableCell(buffer, true,
				"Annual Interest Rate ", 2, "30%",
				"BLACK", "left");
		buffer = FinanceUtils.appendTableCell(buffer, true,
				getIntent().getStringExtra("Interest Rate") + "%", 2, "30%",
				"BLACK", "left");
		buffer.append("</tr><tr>");
		String tenureAndFrequency = "Loan Term in Month";
		
		buffer = FinanceUtils.appendTableCell(buffer, true,
				 tenureAndFrequency, 2, "30%",
				"BLACK", "left");
		// Loan Period is read as an int extra that defaults to 0 when absent; concatenating it
		// with "" turns it into cell text.
		buffer = FinanceUtils.appendTableCell(
				buffer,
				true,
				"" +getIntent().getIntExtra("Loan Period", 0), 2, "30%",
				"BLACK", "left");
		buffer.append("</tr>");
		
		// trimNullToEmpty turns a missing extra into "", so this optional row appears only when an
		// extra payment was supplied; the tax and insurance rows below follow the same rule.
		if (!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("Extra Monthly")))) {
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					"Extra Monthly Payment", 2, "30%",
					"BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					getIntent().getStringExtra("Extra Monthly"), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
		}
		if (!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("Property Tax")))) {
			buffer.append("<tr>");
			buffer = FinanceUtils
					.appendTableCell(buffer, true, "Property Tax",
							2, "30%", "BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					getIntent().getStringExtra("Property Tax"), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
		}
		if (!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("Property Insurance")))) {
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					"Property Insurance", 2, "30%",
					"BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					getIntent().getStringExtra("Property Insurance"), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
		}
		// PMI rows are written only when both PMI and Property Price are non-empty; the results
		// section repeats this exact test so its PMI rows match the inputs.
		if (!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("PMI")))&&
				!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("Property Price")))
				) {
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true, "PMI", 2,
					"30%", "BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					getIntent().getStringExtra("PMI") + "%", 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true, "Property Price", 2, "30%",
					"BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					getIntent().getStringExtra("Property Price") , 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");

		}
		buffer.append("</table><hr>");
		buffer.append("<p><b>Results</b></p>");
		buffer.append("<hr><table cellpadding=0 cellspacing=0 style=border-collapse: collapse width=100%>");
		
		
		if (!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("PMI")))&&
				!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("Property Price")))
				) {
			buffer.append("<tr>");
			buffer = FinanceUtils
					.appendTableCell(buffer, true,  FinanceUtils
							.trimNullToEmpty(getIntent().getStringExtra("pmiMonthlyPaymentLabel")), 2,
							"30%", "BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer,
					true,  FinanceUtils
							.trimNullToEmpty(getIntent().getStringExtra("mPaymentWithPmi")), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
			
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true, "Monthly PMI", 2,
					"30%", "BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,
					 FinanceUtils
							.trimNullToEmpty(getIntent().getStringExtra("pmiAmountText")), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
			
			buffer.append("<tr>");
			// This text is written as a raw cell spanning both columns through colspan=2 rather
			// than through appendTableCell.
			buffer.append("<td colspan=2 width=60% align=left><font size=2 color=BLACK>"
					+ FinanceUtils.
							trimNullToEmpty(getIntent().getStringExtra("pmiMonthlyPaymentText"))+"</font></td>");
			
			buffer.append("</tr>");
			

		}
		
		buffer.append("<tr>");
		buffer = FinanceUtils.appendTableCell(buffer, true, "Monthly Payment", 2,
				"30%", "BLACK", "left");
		buffer = FinanceUtils.appendTableCell(buffer, true,
				 FinanceUtils
						.trimNullToEmpty(getIntent().getStringExtra("Monthly Payment")), 2, "30%",
				"BLACK", "left");
		buffer.append("</tr><tr>");
		buffer = FinanceUtils.appendTableCell(buffer, true, "Total Payment", 2,
				"30%", "BLACK", "left");
		buffer = FinanceUtils.appendTableCell(buffer, true,
				 FinanceUtils
						.trimNullToEmpty(getIntent().getStringExtra("Total Payment")), 2, "30%",
				"BLACK", "left");
		buffer.append("</tr><tr>");
		buffer = FinanceUtils.appendTableCell(buffer, true, "Total Interest",
				2, "30%", "BLACK", "left");
		buffer = FinanceUtils.appendTableCell(buffer, true,
				 FinanceUtils
						.trimNullToEmpty(getIntent().getStringExtra("Total Interest")), 2, "30%",
				"BLACK", "left");
		buffer.append("</tr><tr>");
		buffer = FinanceUtils.appendTableCell(buffer, true, "Annual Payment",
				2, "30%", "BLACK", "left");
		buffer = FinanceUtils.appendTableCell(buffer, true,  FinanceUtils
						.trimNullToEmpty(getIntent().getStringExtra("Annual Payment")), 2, "30%",
				"BLACK", "left");
		buffer.append("</tr>");
		
		// Uses the same Extra Monthly test as the inputs section, so the interest saving and
		// earlier payoff rows appear only when an extra payment row was shown.
		if (!"".equals(FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("Extra Monthly")))) {
			
			buffer.append("<tr>");
			buffer.append("<td colspan=2 width=60% align=left><font size=2 color=BLACK>With Additional Payment</font></td>");
			buffer.append("</tr>");
			
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true, "Interest Saving",
					2, "30%", "BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,  FinanceUtils
							.trimNullToEmpty(getIntent().getStringExtra("Interest Saving")), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
			buffer.append("<tr>");
			buffer = FinanceUtils.appendTableCell(buffer, true, "Payoff Earlier by",
					2, "30%", "BLACK", "left");
			buffer = FinanceUtils.appendTableCell(buffer, true,  FinanceUtils
							.trimNullToEmpty(getIntent().getStringExtra("Payoff Earlier by")), 2, "30%",
					"BLACK", "left");
			buffer.append("</tr>");
		}
		buffer.append("</tr></table><hr>");
		
		
		File mFile=ChartHelper.saveChartImage(this,
				chart);
		String allPath= mFile!=null ?  mFile.getPath():"";
		// The "fileName" placeholder in the img tag is replaced by the saved image path.
		buffer.append("<table width=320px><tr><td align=center><p><img HEIGHT='420px' WIDTH='300px' src='file://fileName'/></p></td></tr></table>".replaceAll("fileName",allPath));
		// ReportPdf receives the built HTML and a fixed title; csv and myBodyText are passed
		// through unchanged from the intent that opened this screen.
		Bundle bundle = new Bundle();
		bundle.putString("html", buffer.toString());
		bundle.putString("csv", getIntent().getStringExtra("csv"));
		bundle.putString("title", "Loan Calculation");
		bundle.putString("myBodyText", getIntent().getStringExtra("myBodyText"));
		Intent mIntent = new Intent(LoanReportChart.this, ReportPdf.class);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it.
		FinanceUtils2.applyAppCompatTheme(this, true);
		// The up arrow enabled here is handled by the android.R.id.home case in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.chart_total_primary_interest);
		setTitle("Loan Chart");
		chart = (PieChart) findViewById(R.id.chart);
		// The third slice is the remainder of total payment after principal and interest; for
		// example, a loan of 200000, total interest 100000 and total payment 350000 give a slice
		// of 350000 - 200000 - 100000 = 50000.
		String loanAmount = getIntent().getStringExtra("Loan Amount"),
		interest = getIntent().getStringExtra("Total Interest"),
		total = getIntent().getStringExtra("Total Payment");
		
		// whatever is paid beyond principal and interest is shown as tax and insurance
		double loan = FinanceUtils.parseDoubleSafe(loanAmount),
				iAmount = FinanceUtils.parseDoubleSafe(interest),
				tAmount = FinanceUtils.parseDoubleSafe(total),
		tax= tAmount-loan-iAmount;
		// Each entry's second argument is its x-index, which must line up with the order of
		// entriesLables.
		ArrayList<Entry> entries = new ArrayList<Entry>();
		entries.add(new Entry((float) loan, 0));
		entries.add(new Entry((float) iAmount, 1));
		// The int cast truncates, so a remainder below 1 (for example 0.4 left over from rounding)
		// and any negative remainder both leave out the third slice.
		if((int)tax>0)entries.add(new Entry((float) tax, 2));
		
		ArrayList<String> entriesLables = new ArrayList<String>();
		entriesLables.add(labels[0]+"-"+ FinanceUtils.formatCurrencyNoSign(loan));
		entriesLables.add(labels[1]+"-"+ FinanceUtils.formatCurrencyNoSign(iAmount));
		// The label is added under the same condition as the third entry, which keeps the two
		// lists the same length.
		if((int)tax>0) entriesLables.add(labels[2]+"-"+ FinanceUtils.formatCurrencyNoSign(tax));
		// The center text shows the raw Total Payment extra rather than the parsed amount, so it
		// keeps whatever formatting the sender used.
		String centerText="Total Payment:\n"+getIntent().getStringExtra("Total Payment");
		ChartHelper.populatePieChart(chart, entriesLables, entries,
				centerText,true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is what the case 0 branch in onOptionsItemSelected matches to open the full
		// report.
		menu.add(0, 0, 0,"Full Report").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			openFullReport();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Returns true for every item, including ids that neither case handles.
		return true;
	}
}
