/*
 * Opens each calculator the way a user would, by tapping its name in Main's Home grid and building
 * the activity that Main started. It then types into the calculator's fields, presses its buttons
 * and compares the formatted text on screen with figures worked by hand. Follow-on screens, such
 * as the amortization schedule, the interest table, the charts and the PDF report, are built from
 * the intent the previous screen sent, so each check also covers the extras passed along.
 * Robolectric cannot write PDFs, so a shadow for PdfDocument's native methods lets the report test
 * save and share one. The preferences that the calculators read and save are seeded and checked
 * through one shared preferences file.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The offline calculators, each started from its tool in Main's Home grid. */
@RunWith(RobolectricTestRunner.class)
public class CalcTest {
	/**
	 * The app's preferences file, where the calculators save their inputs and options.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Written before any activity is built, so Main starts every test with the same stored
		// versionCode.
		prefs.edit().putInt("versionCode", 47).commit();
	}

	/** Robolectric has no PDF writer: this takes the place of PdfDocument's native half and writes a line per finished page. */
	@Implements(PdfDocument.class)
	public static class ShadowPdfDocument {
		/**
		 * Gets one line for each finished page and is written out by nativeWriteTo, so the saved
		 * file always has some bytes.
		 */
		private final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");

		@Implementation
		protected long nativeCreateDocument() {
			// A non-zero document handle; each method here ignores it.
			return 1;
		}

		@Implementation
		protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
			// A real canvas backed by a bitmap of the page size, so the report can draw onto the
			// page instead of failing.
			return new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)).getNativeCanvasWrapper();
		}

		@Implementation
		protected void nativeFinishPage(long doc) {
			pdf.append("page\n");
		}

		@Implementation
		protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
			// Writes the collected text in place of rendered pages, which is enough for the file
			// length check.
			out.write(pdf.toString().getBytes());
		}

		@Implementation
		protected void nativeClose(long doc) {
		}
	}

	/** Taps the tool in Main's Home grid and starts the activity it asks for. */
	private static <T extends Activity> T tool(String name, Class<T> type) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		// An AdapterView makes its child views only during layout, so the grid is given a tall
		// 1080 by 4000 px frame before its cells are read.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 4000);
		// Each child whose name matches is clicked. If no name matches, nothing is started and
		// start() fails.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.appName)).getText().toString()))
				grid.performItemClick(grid.getChildAt(i), i, i);
		return start(main, type);
	}

	/** Starts the activity that from asked for last, after checking its class. */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// Takes the next intent off the activity's queue of started intents, so repeated calls see
		// successive intents.
		Intent started = shadowOf(from).getNextStartedActivity();
		// Checking the class name catches a tap on the wrong tool before anything is built.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String[] shown(Activity a, int... ids) {
		String[] out = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			out[i] = text(a, ids[i]);
		return out;
	}

	private static ListView rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.tableList);
		// Laid out like the grid, so the list creates its rows as it would on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	private static String sharedText(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share buttons wrap their send intent in a chooser, and the text is on the wrapped
		// intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * The order sets what shown() returns: the check's tax, tip and total, then each person's tax,
	 * tip and payment.
	 */
	private static final int[] TIP_RESULTS = {R.id.text_total_tax, R.id.text_tip_total, R.id.text_total, R.id.text_each_tax, R.id.text_each_tip, R.id.text_each_pay};

	@Test
	public void tipUsesItsSettingsAndSplitsTheCheck() {
		TipCalculator tip = tool("Tip Calculator", TipCalculator.class);
		// Before any settings are saved, the tip percent field starts at 15.
		assertEquals("15", text(tip, R.id.input_tip_percent));
		tip.findViewById(R.id.btnSettings).performClick();
		Intent open = shadowOf(tip).getNextStartedActivityForResult().intent;
		TipSettings settings = Robolectric.buildActivity(TipSettings.class, open).setup().get();
		type(settings, R.id.edit_sales_tax, "8");
		type(settings, R.id.edit_tip_percent, "18");
		settings.findViewById(R.id.radioAfterTax).performClick();
		settings.findViewById(R.id.saveBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The result goes back by hand, and TipCalculator then shows the saved settings, as the
		// tax field proves.
		shadowOf(tip).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals("8", text(tip, R.id.input_sales_tax));

		type(tip, R.id.edit_bill_amount, "50");
		tip.findViewById(R.id.btnSplitUp).performClick();
		// 50 + 8% tax = 54, 18% tip after tax = 9.72, split in 2
		assertArrayEquals(new String[] {"4.00", "9.72", "63.72", "2.00", "4.86", "31.86"}, shown(tip, TIP_RESULTS));
		// Rounding each share up from 31.86 to 32.00 raises each tip to 32 − 27 = 5.00, and the
		// whole tip of 10 on 54 is 18.52%.
		assertEquals("Round each payment up: each pay 32.00; Each Tip is 5.00; Tip percentage is 18.52%", text(tip, R.id.text_summary));
		tip.findViewById(R.id.shareBtn).performClick();
		assertTrue(sharedText(tip).startsWith("Bill Amount: 50\nSales Tax Percent: 8%\nTip percentage: 18%\nSplit: 2\n"));

		// an emptied bill leaves the last results
		type(tip, R.id.edit_bill_amount, "");
		assertEquals("63.72", text(tip, R.id.text_total));
	}

	@Test
	public void tipInTaxAmountModeTakesTheTaxAsMoney() {
		// Seeded before Main starts, so TipCalculator opens with the tip counted after tax.
		prefs.edit().putBoolean("AFTER_TAX", true).commit();
		TipCalculator tip = tool("Tip Calculator", TipCalculator.class);
		((Spinner) tip.findViewById(R.id.spinnerTaxOption)).setSelection(1);
		// The spinner reports its selection through a posted callback, so idling the looper lets
		// TAX_OPTION be saved.
		ShadowLooper.idleMainLooper();
		assertEquals(1, prefs.getInt("TAX_OPTION", 0));
		type(tip, R.id.edit_bill_amount, "50");
		type(tip, R.id.input_sales_tax, "4");
		// 15% tip on 50 + 4
		assertArrayEquals(new String[] {"4.00", "8.10", "62.10", "4.00", "8.10", "62.10"}, shown(tip, TIP_RESULTS));
		// an emptied or zero split pays as one
		type(tip, R.id.edit_split, "");
		assertArrayEquals(new String[] {"4.00", "8.10", "62.10", "4.00", "8.10", "62.10"}, shown(tip, TIP_RESULTS));
		type(tip, R.id.edit_split, "0");
		assertArrayEquals(new String[] {"4.00", "8.10", "62.10", "4.00", "8.10", "62.10"}, shown(tip, TIP_RESULTS));
	}

	private static final int[] LOAN_RESULTS = {R.id.monthlyPayment, R.id.totalPayment, R.id.totalInterest, R.id.annualPayment, R.id.constant};

	private static LoanCalculator loan(String amount, String rate, String years) {
		LoanCalculator loan = tool("Loan Calculator", LoanCalculator.class);
		type(loan, R.id.loanamount, amount);
		type(loan, R.id.interestRate, rate);
		type(loan, R.id.years, years);
		loan.findViewById(R.id.calculate).performClick();
		return loan;
	}

	@Test
	public void loanGivesPaymentExtraSavingPmiAndSchedule() {
		LoanCalculator loan = loan("200000", "6", "30");
		// After Calculate, the amount field is rewritten with a thousands separator.
		assertEquals("200,000", text(loan, R.id.loanamount));
		// 1,199.10 a month for 360 months is 431,676.00; taking off the 200,000 lent leaves
		// 231,676.00 of interest; twelve payments make 14,389.20, which is 7.19% of the loan.
		assertArrayEquals(new String[] {"1,199.10", "431,676.00", "231,676.00", "14,389.20", "7.19%"}, shown(loan, LOAN_RESULTS));

		type(loan, R.id.extraPayment, "100");
		loan.findViewById(R.id.calculate).performClick();
		// An extra 100 a month ends the loan 65 months early and cuts the interest from 231,676.00
		// to 182,537.56, a saving of 49,138.44.
		assertArrayEquals(new String[] {"49,138.44", "65 months"}, shown(loan, R.id.interestSaving, R.id.payingoffEarlier));
		assertEquals("182,537.56", text(loan, R.id.totalInterest));

		// Cleared so that the PMI figures below come from plain payments only.
		type(loan, R.id.extraPayment, "");
		loan.findViewById(R.id.modeButton).performClick();
		type(loan, R.id.pmi, "0.5");
		type(loan, R.id.propertyprice, "220000");
		loan.findViewById(R.id.calculate).performClick();
		// PMI of 0.5% of the loan a year until the balance falls to 80% of the price
		assertArrayEquals(new String[] {"First 95 months: ", "1,282.43", "83.33", "After 95 months"},
				shown(loan, R.id.monthlyPayment_pmi_after, R.id.mPayment_pmi_months, R.id.pmiAmount, R.id.monthlyPayment_pmi));
		// 431,676.00 plus 95 months of 200,000 × 0.5% / 12 = 83.333 is 439,592.67, so the total
		// uses the unrounded monthly PMI, not the 83.33 shown.
		assertEquals("439,592.67", text(loan, R.id.totalPayment));
		assertEquals("0.5", prefs.getString("pmi", null));

		loan.findViewById(R.id.btn_schedule).performClick();
		ListView list = rows(start(loan, AmortizationSchedule.class));
		// This is 360 payments plus one more row at position 0, and row() reads from position 1.
		assertEquals(361, list.getCount());
		// the CSV's payment column carries the PMI while the balance is at least 80% of the price
		assertArrayEquals(new String[] {"1", "1,282.43", "1,000.00", "199.10", "199,800.90"}, row(list, 1));
		// Row 1 above: a month at 0.5% on 200,000 is 1,000.00 of interest, so 199.10 of the
		// 1,199.10 goes to principal. By the last row the balance is zero.
		assertEquals("0.00", row(list, 360)[4]);
	}

	@Test
	public void pmiMonthsAndTotalFollowTheSchedule() {
		LoanCalculator loan = tool("Loan Calculator", LoanCalculator.class);
		loan.findViewById(R.id.modeButton).performClick();
		type(loan, R.id.loanamount, "185000");
		type(loan, R.id.interestRate, "5.4");
		type(loan, R.id.years, "15");
		type(loan, R.id.pmi, "0.6");
		type(loan, R.id.propertyprice, "205000");
		loan.findViewById(R.id.calculate).performClick();
		// the balance after payment 29 is 164,316.17, 80.15% of the price: payment 30 still carries PMI
		assertEquals("First 30 months: ", text(loan, R.id.monthlyPayment_pmi_after));
		// The total less 180 plain payments leaves only the PMI.
		double pmiTotal = FinanceUtils.parseDoubleSafe(text(loan, R.id.totalPayment).replace(",", "")) - 180 * FinanceUtils.parseDoubleSafe(text(loan, R.id.monthlyPayment).replace(",", ""));
		// 185,000 × 0.6% / 12 = 92.50 a month over 30 months, with 0.5 allowed for the rounded
		// monthly payment.
		assertEquals(30 * 92.5, pmiTotal, 0.5);
		loan.findViewById(R.id.btn_schedule).performClick();
		ListView list = rows(start(loan, AmortizationSchedule.class));
		assertEquals("164,316.17", row(list, 29)[4]);
		// Payment 30 matches the payment shown with PMI and payment 31 does not, so PMI stops
		// between these two rows.
		assertEquals(text(loan, R.id.mPayment_pmi_months), row(list, 30)[1]);
		assertNotEquals(text(loan, R.id.mPayment_pmi_months), row(list, 31)[1]);
	}

	private static String[] row(ListView list, int i) {
		// Each list item is a map from column name to the formatted string shown in that column.
		Map m = (Map) list.getItemAtPosition(i);
		return new String[] {(String) m.get("no"), (String) m.get("amount"), (String) m.get("interest"), (String) m.get("principal"), (String) m.get("balance")};
	}

	@Test
	@Config(shadows = ShadowPdfDocument.class)
	public void loanReportChartGivesPdfPrintAndShare() {
		LoanCalculator loan = loan("200000", "6", "30");
		loan.findViewById(R.id.btn_csv).performClick();
		assertTrue(sharedText(loan).startsWith("Loan Amount: 200,000\nInterest Rate: 6% per year \nLoan Term: 30 years 0 months\n"));

		loan.findViewById(R.id.btn_reportchart).performClick();
		LoanReportChart chart = start(loan, LoanReportChart.class);
		ChartData data = ((PieChart) chart.findViewById(R.id.chart)).getData();
		// The two slices are principal and interest, labelled with their formatted amounts, and
		// their sum is the center text.
		assertEquals("[Principal-200,000.00, Interest-231,676.00]", data.getXVals().toString());
		assertEquals(231676f, data.getDataSetByIndex(0).getYVals().get(1).getVal(), 0.01);
		assertEquals("Total Payment:\n431,676.00", ((PieChart) chart.findViewById(R.id.chart)).getCenterText());

		shadowOf(chart).clickMenuItem(0);
		Intent report = shadowOf(chart).getNextStartedActivity();
		String html = report.getStringExtra("html");
		// The report HTML embeds the chart image as a file URL in single quotes, and the regex
		// keeps only its path.
		File image = new File(html.replaceAll("(?s).*src='file://([^']*)'.*", "$1"));
		assertTrue(image.getName().startsWith("chart_") && image.length() > 0);
		// Built from the intent the chart sent, so the html and csv extras reach the PDF screen.
		ReportPdf pdf = Robolectric.buildActivity(ReportPdf.class, report).setup().get();
		// the report and 361 CSV records in pages of 41
		assertEquals(10, ((android.widget.LinearLayout) pdf.findViewById(R.id.container)).getChildCount());

		shadowOf(pdf).clickMenuItem(0);
		// Menu item 0 has saved report.pdf in the external cache, and the shadow's text gives it a
		// positive length.
		File file = new File(pdf.getExternalCacheDir(), "report.pdf");
		assertTrue(file.length() > 0);
		Intent mail = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Loan Calculation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attached = (Uri) mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// The attachment goes through the app's FileProvider authority and points at the same file
		// path.
		assertEquals("com.rentabex.fileprovider|" + file.getPath(), attached.getAuthority() + "|" + attached.getPath());
		assertEquals("application/pdf", pdf.getContentResolver().getType(attached));

		// Menu item 1 prints: it first loads the report HTML, with its amortization table, into a
		// WebView.
		shadowOf(pdf).clickMenuItem(1);
		WebView printed = ReflectionHelpers.getField(pdf, "webView");
		assertTrue(shadowOf(printed).getLastLoadDataWithBaseURL().data.contains("Amortization Table"));
		// Robolectric does not load pages, so onPageFinished is called directly. After it runs,
		// the activity has cleared its webView field.
		shadowOf(printed).getWebViewClient().onPageFinished(printed, "");
		assertNull(ReflectionHelpers.getField(pdf, "webView"));
	}

	@Test
	public void loanWithPartYearsAsksForAValidNumber() {
		LoanCalculator loan = loan("200000", "6", "1.5");
		// The warning dialog is shown through the main looper, so the looper is idled before the
		// latest dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please enter a valid number!", shadowOf(warn).getMessage().toString());
		assertEquals(View.GONE, loan.findViewById(R.id.reportLayout).getVisibility());
		// after a good calculation, part years leave the schedule closed
		type(loan, R.id.years, "30");
		loan.findViewById(R.id.calculate).performClick();
		type(loan, R.id.years, "1.5");
		loan.findViewById(R.id.btn_schedule).performClick();
		// A null intent means the schedule button started nothing.
		assertNull(shadowOf(loan).getNextStartedActivity());
	}

	/**
	 * One expected APY for each compounding choice, in spinner order. The third, Monthly, is
	 * 1.01^12 − 1 = 12.6825%.
	 */
	private static final String[] COMPOUNDING_APY = {"12.7475%", "12.7341%", "12.6825%", "12.5509%", "12.3600%", "12.0000%", "12.0000%"};

	@Test
	public void interestGivesApyForEachCompoundingWithTableAndChart() {
		InterestCalculator calc = tool("Interest Calculator", InterestCalculator.class);
		calc.findViewById(R.id.calculateButton).performClick();
		// empty fields count as 0
		assertArrayEquals(new String[] {"0.00", "0.00", "0.0000%", "0.00"}, shown(calc, R.id.interestResult, R.id.totalResult, R.id.aprResult, R.id.totalPrincipalResult));

		type(calc, R.id.principalField, "1000");
		type(calc, R.id.monthlyDepositField, "100");
		type(calc, R.id.periodField, "12");
		type(calc, R.id.interestRateField, "12");
		Spinner compounding = (Spinner) calc.findViewById(R.id.compoundingSpinner);
		for (int i = 0; i < COMPOUNDING_APY.length; i++) {
			compounding.setSelection(i);
			calc.findViewById(R.id.calculateButton).performClick();
			// The spinner item's text is the failure message, so a failure names the compounding
			// that went wrong.
			assertEquals(compounding.getSelectedItem() + "", COMPOUNDING_APY[i], text(calc, R.id.aprResult));
		}
		compounding.setSelection(2);
		// With deposits at the start of each month, the 1,000 grows to 1,126.83 and the twelve
		// deposits of 100 to 1,280.93, together 2,407.76.
		calc.findViewById(R.id.calculateButton).performClick();
		// 1000 * 1.01^12 plus 12 deposits of 100 compounded monthly
		assertArrayEquals(new String[] {"207.76", "2,407.76", "2,200.00"}, shown(calc, R.id.interestResult, R.id.totalResult, R.id.totalPrincipalResult));
		// The chosen compounding is saved by name.
		assertEquals("Monthly", prefs.getString("Compounding", null));

		calc.findViewById(R.id.tableButton).performClick();
		ListView table = rows(start(calc, InterestTable.class));
		// The rows run from month 0 to month 12, so position 12 is the last month.
		assertEquals(13, table.getCount());
		Map last = (Map) table.getItemAtPosition(12);
		assertEquals("12 207.76 2,407.76", last.get("month") + " " + last.get("interest") + " " + last.get("balance"));

		calc.findViewById(R.id.chartButton).performClick();
		InterestReportChart chart = start(calc, InterestReportChart.class);
		PieChart pie = (PieChart) chart.findViewById(R.id.pie_chart);
		assertEquals("[Principal-1,000.00, Deposit-1,200.00, Interest-207.76]", pie.getData().getXVals().toString());
		assertEquals("Maturity Value:\n2,407.76", pie.getCenterText());
		shadowOf(chart).clickMenuItem(0);
		Intent report = shadowOf(chart).getNextStartedActivity();
		assertEquals("Compound Interest Calculation", report.getStringExtra("title"));
		// Unlike the screen and the HTML, the CSV writes the balance without a thousands
		// separator.
		assertTrue(report.getStringExtra("html").contains("2,407.76") && report.getStringExtra("csv").endsWith("\n12,207.76,2407.76"));

		// a part month grows the principal but takes no deposit: 12 of 100 paid in
		type(calc, R.id.periodField, "12.5");
		calc.findViewById(R.id.calculateButton).performClick();
		assertArrayEquals(new String[] {"213.38", "2,200.00"}, shown(calc, R.id.interestResult, R.id.totalPrincipalResult));
	}

	private static void keys(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	@Test
	public void keypadPreviewsAndEvaluates() {
		CalculatorActivity calc = tool("Calculator", CalculatorActivity.class);
		keys(calc, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.plus, R.id.digit5, R.id.multiply);
		// The pending × is left out of the live result, so 1,234 + 5 shows as 1,239.
		assertEquals("1,234+5×", text(calc, R.id.input2));
		assertEquals("1,239", text(calc, R.id.resultView));
		keys(calc, R.id.digit2);
		// Multiplication binds first: 1,234 + 5 × 2 = 1,244.
		assertEquals("1,244", text(calc, R.id.resultView));
		keys(calc, R.id.equal);
		// After equals the two fields trade places: the result moves to input2 and the expression
		// to resultView.
		assertEquals("1,244", text(calc, R.id.input2));
		assertEquals("1,234+5×2", text(calc, R.id.resultView));

		// a trailing operator is no whole expression
		keys(calc, R.id.minus, R.id.equal);
		assertEquals("NaN", text(calc, R.id.input2));

		keys(calc, R.id.calc_cancel, R.id.digit5, R.id.digit0, R.id.percent);
		// Percent divides the entry by 100, so 50 becomes 0.5.
		assertEquals("0.5", text(calc, R.id.resultView));
	}

	@Test
	public void discountTakesPercentOrAmountOff() {
		DiscountCalculator calc = tool("Discount Calculator", DiscountCalculator.class);
		type(calc, R.id.priceField, "1200");
		type(calc, R.id.discountField, "25");
		calc.findViewById(R.id.calculateButton).performClick();
		assertArrayEquals(new String[] {"900.00", "300.00"}, shown(calc, R.id.salePriceResult, R.id.savingResult));
		// more than 100% off changes nothing
		type(calc, R.id.discountField, "150");
		calc.findViewById(R.id.calculateButton).performClick();
		// A discount above 100% is not applied, so the earlier 900.00 stays.
		assertEquals("900.00", text(calc, R.id.salePriceResult));

		calc.findViewById(R.id.amountRadio).performClick();
		// In amount mode the 150 left in the field is money off: 1,200 − 150 = 1,050.
		calc.findViewById(R.id.calculateButton).performClick();
		assertArrayEquals(new String[] {"1,050.00", "150.00"}, shown(calc, R.id.salePriceResult, R.id.savingResult));
	}
}
