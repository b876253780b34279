/*
 * Drives the retirement screens end to end under Robolectric. Each test opens Main, taps the
 * centre's entry in the Home grid, walks from list rows into calculators, types into fields,
 * clicks buttons, and checks the formatted results, tables, charts, dialogs and outgoing intents.
 * The helpers chain: centre, open and tap click a row, then start takes the intent that click
 * recorded and builds the next activity from it, so every tap must come before the start that
 * consumes it. Lists are measured and laid out before their rows are read or clicked. One
 * preferences file is shared with the screens, and two tests use a fixed clock or a feed file
 * served through web.WebStub.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.rentabex.retirement.*;
import com.rentabex.retirement.SearchNews;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The retirement centre and the screens it leads to, started from Main's Home tool. */
@RunWith(RobolectricTestRunner.class)
public class RetirementTest {
	/**
	 * A fresh folder for each test; the news test writes its feed file under this folder's root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The same preferences file the screens use; the 401k test reads the stored compounding choice
	 * and contribution limit back from it.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Fetched before any activity is built, so values written here are in place when Main
		// first reads them.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// commit writes synchronously, so the stored version code is there before the first
		// activity starts.
		prefs.edit().putInt("versionCode", 47).commit();
	}

	/** Taps "Retirement/401K Calculator" in Main's Home grid and starts the centre it asks for. */
	private static RetirementHomeList centre() {
		// setup drives Main through create, start and resume, so its Home grid is filled before it
		// is searched.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		// Measuring and laying out here makes sure the grid has created its cells before they are
		// counted.
		laidOut(grid);
		// Every matching cell is clicked; if none matches, no intent is recorded and start then
		// fails on the null intent.
		for (int i = 0; i < grid.getChildCount(); i++)
			if ("Retirement/401K Calculator".equals(text(grid.getChildAt(i), R.id.appName)))
				grid.performItemClick(grid.getChildAt(i), i, i);
		return start(main, RetirementHomeList.class);
	}

	/** Taps the row of a menu list that shows title and starts the activity it asks for. */
	private static <T extends Activity> T open(Activity from, String title, Class<T> type) {
		tap(from, R.id.listBase, R.id.menuListItemText, title);
		return start(from, type);
	}

	/**
	 * Clicks every laid-out row whose text view textId reads exactly title; rows below the
	 * 6000-pixel layout height are never created, so they cannot be tapped.
	 */
	private static void tap(Activity from, int listId, int textId, String title) {
		ListView list = laidOut((ListView) from.findViewById(listId));
		for (int i = 0; i < list.getChildCount(); i++)
			if (title.equals(text(list.getChildAt(i), textId)))
				list.performItemClick(list.getChildAt(i), i, i);
	}

	/** Starts the activity that from asked for last, after checking its class. */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once; if nothing was started the next line throws.
		Intent started = shadowOf(from).getNextStartedActivity();
		// Checking the class name before building catches a tap that landed on the wrong row.
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Building from the recorded intent lets the new screen see the extras it was sent.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static <V extends View> V laidOut(V v) {
		// Exact 1080 by 6000 pixel specs give a tall window, so long lists create all their rows
		// at once; returning v lets callers wrap a cast in the call.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 6000);
		return v;
	}

	/**
	 * Screens that recompute on each edit update at once, which is why the 401k checks need no
	 * button press after typing.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searching from the decor view finds the id anywhere in the activity's window.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Results come back in the same order as ids, ready for assertArrayEquals.
	 */
	private static String[] shown(Activity a, int... ids) {
		String[] out = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			out[i] = text(a, ids[i]);
		return out;
	}

	private static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		// Spinner selection callbacks are posted, so the main looper is idled to run them before
		// the caller reads any result.
		ShadowLooper.idleMainLooper();
	}

	/** The rows of a list, each as its texts joined by spaces. */
	private static String rows(Activity a, int listId) {
		// The list is laid out first so its row views exist.
		ListView list = laidOut((ListView) a.findViewById(listId));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			b.append(i == 0 ? "" : "\n").append(texts(list.getChildAt(i)));
		return b.toString();
	}

	/**
	 * Depth-first walk: a TextView gives its own text, a view group joins its children's non-empty
	 * texts with single spaces, and any other view gives an empty string. For a row holding "1",
	 * an empty label and "6,000.00", this yields "1 6,000.00".
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String t = texts(((android.view.ViewGroup) v).getChildAt(i));
				// No space goes before the first text or around an empty one, so empty labels
				// leave no double spaces.
				b.append(b.length() == 0 || t.isEmpty() ? "" : " ").append(t);
			}
		return b.toString();
	}

	private static String sharedText(Activity a) {
		// A share must arrive as a chooser; the text sits in the intent it wraps.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String dialogMessage() {
		// Idles first so a dialog shown from a posted task exists; a latest dialog that is not an
		// AlertDialog fails the cast.
		ShadowLooper.idleMainLooper();
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static String browsed(Activity a) {
		// Consumes the next started intent, requires a view action, and returns the address it
		// opens.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void centreListsItsRowsAndEachOpensItsScreen() {
		RetirementHomeList centre = centre();
		assertEquals("Retirement News\nRetirement Planner\nRetirement Information\n401k Contribution Calculator\nRetirement Savings Analysis\n"
				+ "Retirement Income Analysis\nRetirement Saving Calculator\nRetirement Income Calculator\nAsset Allocation Calculator\n"
				+ "Traditonal IRA vs Roth IRA\nRequired Minimum Distribution\nSocial Security Estimator", rows(centre, R.id.listBase));
		// In the same order as the rows above, so tapping row i must start screens[i].
		Class[] screens = {SearchNews.class, RetirementGuideList.class, RetirementInfoList.class, Retirement401kCalculator.class,
				RetirementSavingAnalysis.class, RetirementIncomeAnalysis.class, RetirementSaving.class, RetirementIncome.class,
				AssetAllocationCalculator.class, RetirementIRACompare.class, RetirementRMD.class, RetirementSocialSecurity.class};
		ListView list = (ListView) centre.findViewById(R.id.listBase);
		for (int i = 0; i < screens.length; i++) {
			// Each click records one intent, which is consumed right away, so the next row's check
			// sees only its own.
			list.performItemClick(list.getChildAt(i), i, i);
			Intent started = shadowOf(centre).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the news row passes a search keyword.
			if (i == 0)
				assertEquals("retirement", started.getStringExtra("keyword"));
		}
	}

	/** The chart's caption, then each bar as "label=value". */
	private static String bars(Activity a) {
		// The container holds the caption at child 0 and the chart at child 1; only the first data
		// set is read.
		LinearLayout box = (LinearLayout) a.findViewById(R.id.chartContainerId);
		ChartData data = ((BarChart) box.getChildAt(1)).getData();
		StringBuilder b = new StringBuilder(((TextView) box.getChildAt(0)).getText());
		// Each entry's x index picks its label, so an entry at index 0 with value 928571 prints as
		// 25=928571.0.
		for (Object e : data.getDataSetByIndex(0).getYVals())
			b.append(" ").append(data.getXVals().get(((Entry) e).getXIndex())).append("=").append(((Entry) e).getVal());
		return b.toString();
	}

	/** Opens the chart titled title from the planner, types each "id=text" input, and gives its bars. */
	private static String chart(RetirementGuideList guide, String title, Class<? extends Activity> type, Object... inputs) {
		Activity chart = open(guide, title, type);
		// Inputs come in id, text pairs; an odd count would throw on the missing text. Because
		// typing recomputes the chart, the bars are read straight after the last field.
		for (int i = 0; i < inputs.length; i += 2)
			type(chart, (Integer) inputs[i], (String) inputs[i + 1]);
		return bars(chart);
	}

	@Test
	public void plannerChartsRedrawFromTheirInputs() {
		RetirementGuideList guide = open(centre(), "Retirement Planner", RetirementGuideList.class);
		// Field ids shared by several of the charts below.
		int saving = R.id.retirement_chart_monthly_saving, rate = R.id.retirement_chart_return_rate, age = R.id.retirement_chart_retire_age;
		// Bars are labelled by starting age, 25 to 55. With the rate left empty, as in the next
		// check, 500 × 12 × 40 years = 240,000 from age 25 and 500 × 12 × 35 = 210,000 from age
		// 30.
		assertEquals("Total Savings at Age 65 25=928571.0 30=668608.0 35=474349.0 40=329187.0 45=220713.0 50=139655.0 55=79084.0",
				chart(guide, "Start Early and Save Regularly", RetirementChartStartEarly.class, saving, "500", rate, "6", age, "65"));
		// a zero rate saves the plain sum
		assertTrue(chart(guide, "Start Early and Save Regularly", RetirementChartStartEarly.class, saving, "500", age, "65")
				.startsWith("Total Savings at Age 65 25=240000.0 30=210000.0"));
		// With the rate empty and retirement at 55, as checked next, 1,000,000 over the 5 years
		// from age 50 is 1,000,000 / 60 months ≈ 16,666.67, shown as 16666.0; starting at 55
		// leaves no months.
		assertEquals("Monthly Saving 25=538.0 30=747.0 35=1054.0 40=1518.0 45=2265.0 50=3580.0 55=6322.0",
				chart(guide, "Set Goal for Retirement", RetirementChartSetGoal.class, R.id.retirement_chart_goal_amount, "1,000,000", rate, "6", age, "65"));
		// with no return, starting at the retirement age needs nothing
		assertTrue(chart(guide, "Set Goal for Retirement", RetirementChartSetGoal.class, R.id.retirement_chart_goal_amount, "1,000,000", age, "55")
				.endsWith(" 50=16666.0 55=0.0"));
		// Values of ten million or more print in scientific notation, as float's toString gives
		// them.
		assertEquals("Total Savings at Age 65 25=5.2511736E7 30=3.0662956E7 35=1.7587584E7 40=9835712.0 45=5296582.0 50=2683017.0 55=1213296.0",
				chart(guide, "Max Out 401k/IRA Saving", RetirementChart401k.class, R.id.retirement_chart_current_savings, "5,000", rate, "6",
						R.id.retirement_chart_annual_saving, "60,000", R.id.retirement_chart_salary_growth, "10", age, "65"));
		// These bars vary the return rate from 4% to 10% at a current age of 35; the 6% bar,
		// 474349.0, matches the age-35 bar of the first chart.
		assertEquals("Total Savings at Age 65 4%=336509.0 5%=398633.0 6%=474349.0 7%=566764.0 8%=679699.0 9%=817845.0 10%=986964.0",
				chart(guide, "Invest Wisely", RetirementChartWiseInvestment.class, saving, "500", R.id.retirement_chart_current_age, "35", age, "65"));
		// For the chart after this one, 1,000,000 at 5% earns 50,000 a year, about 4,166.67 a
		// month, so its first bar is 5000, the first income the return alone does not cover.
		assertEquals("Money Needed at Retirement 3000=507382.0 4000=676509.0 5000=845636.0 6000=1014764.0 7000=1183891.0 8000=1353018.0 9000=1522146.0 10000=1691273.0",
				chart(guide, "How Much Money Will I Need?", RetirementChartMoneyNeeded.class, R.id.retirement_chart_years_retired, "25", rate, "5"));
		// the bars start above the income that the return alone pays
		assertEquals("Years Retirement Fund Lasts 5000=36.72 6000=24.3 7000=18.54 8000=15.08 9000=12.74 10000=11.05 11000=9.76 12000=8.74",
				chart(guide, "How Long My Money Lasts?", RetirementChartYearsLast.class, R.id.retirement_chart_balance, "1,000,000", rate, "5"));
		// Bars are lengths of retirement from 10 to 35 years; a longer span gives a smaller
		// monthly withdrawal from the same 1,000,000.
		assertEquals("Monthly Withdraw from Retirement Fund 10=10792.0 15=8028.0 20=6686.0 25=5912.0 30=5420.0 35=5089.0",
				chart(guide, "How Much Should I Withdraw?", RetirementChartMonthlyWithdraw.class, R.id.retirement_chart_balance, "1,000,000", rate, "5"));
		// 1,000 grows at 3% a year until 65: from age 25 that is 1,000 × 1.03^40 ≈ 3,262, and from
		// 55 it is 1,000 × 1.03^10 ≈ 1,343.
		assertEquals("At Age 65 in Current Dollar 25=3262.0 30=2813.0 35=2427.0 40=2093.0 45=1806.0 50=1557.0 55=1343.0",
				chart(guide, "Inflation Matters", RetirementChartInflation.class, R.id.retirement_chart_inflation_rate, "3", R.id.retirement_chart_amount, "1,000", age, "65"));
	}

	/**
	 * Read together in this order: employee total, employer total, growth, and final balance.
	 */
	private static final int[] RESULTS_401K = {R.id.retirement_401k_employee, R.id.retirement_401k_match, R.id.retirement_automatic_gain, R.id.retirement_return};

	@Test
	public void calculator401kWarnsAboveItsLimitsAndTablesTheYears() {
		Retirement401kCalculator calc = open(centre(), "401k Contribution Calculator", Retirement401kCalculator.class);
		// nothing is worked out until there is a salary
		type(calc, R.id.retirement_savings, "10000");
		assertEquals(View.GONE, calc.findViewById(R.id._401k_result_layout).getVisibility());
		// A monthly salary of 5,000 at 6% gives 300 a month from the employee, and a 3% match adds
		// 150 from the employer.
		type(calc, R.id.retirement_salary, "5000");
		type(calc, R.id.retirement_401_contribution, "6");
		type(calc, R.id.retirement_401_employer_match, "3");
		type(calc, R.id.retirement_interest_rate, "6");
		type(calc, R.id.retirement_years, "30");
		// The typed savings come back grouped with commas, so the field is formatted as it is
		// edited.
		assertEquals("10,000", text(calc, R.id.retirement_savings));
		// annual compounding of the savings, and of each month's 450 for its part of a year
		assertArrayEquals(new String[] {"108,000.00", "54,000.00", "326,100.32", "498,100.32"}, shown(calc, RESULTS_401K));
		// Over 30 years that is 300 × 360 = 108,000 and 150 × 360 = 54,000; the balance,
		// 498,100.32, is the 10,000 saved plus both totals plus 326,100.32 of growth. Spinner
		// position 2 is stored as Monthly and raises the balance.
		select(calc, R.id.retirement_compounding_spinner, 2);
		assertEquals("514,517.68", text(calc, R.id.retirement_return));
		assertEquals("Monthly", prefs.getString("Compounding_401k", null));
		// Each arrow step moves the percentage by 0.5, and the down step brings it back to 6.
		click(calc, R.id.contribution_up);
		assertEquals("6.5", text(calc, R.id.retirement_401_contribution));
		click(calc, R.id.contribution_down);
		// a lone point steps up from 0
		type(calc, R.id.retirement_401_contribution, ".");
		click(calc, R.id.contribution_up);
		assertEquals("0.5", text(calc, R.id.retirement_401_contribution));
		type(calc, R.id.retirement_401_contribution, "6");

		// a 3% raise each year with no compounding: simple interest on the savings, deposits as paid
		type(calc, R.id.retirement_rise_rate, "3");
		// Position 6 gives simple interest; after the raise is cleared, it yields 190,000 = 10,000
		// + 10,000 × 6% × 30 (18,000) + 162,000 paid in.
		select(calc, R.id.retirement_compounding_spinner, 6);
		assertEquals("284,907.24", text(calc, R.id.retirement_return));
		// a part year counts its part: 3,600 + 3,708 + half of 3,819.24
		type(calc, R.id.retirement_years, "2.5");
		assertEquals("9,217.62", text(calc, R.id.retirement_401k_employee));
		type(calc, R.id.retirement_years, "30");
		type(calc, R.id.retirement_rise_rate, "");
		assertEquals("190,000.00", text(calc, R.id.retirement_return));
		// The years stepper stops at zero rather than going negative.
		type(calc, R.id.retirement_years, "0");
		click(calc, R.id.retirement_years_down);
		assertEquals("0", text(calc, R.id.retirement_years));
		type(calc, R.id.retirement_years, "30");
		// Share sends the results out through a chooser.
		click(calc, R.id.bodyShare);
		assertTrue(sharedText(calc).contains("Employee Contribution: 108,000.00\nEmployer Match: 54,000.00\n"));

		// Menu item 0 opens the limit settings screen.
		shadowOf(calc).clickMenuItem(0);
		Retirement401kSettings settings = start(calc, Retirement401kSettings.class);
		type(settings, R.id.hud_apptitle, "3000");
		// An empty employer field is accepted; saving finishes the screen and stores the employee
		// limit with grouping.
		type(settings, R.id.amount_employed, "");
		click(settings, R.id.button_input);
		assertTrue(settings.isFinishing());
		assertEquals("3,000", prefs.getString("employee_limit", null));
		// The calculator applies the new limit: 5.5% of the 60,000 yearly salary is 3,300, above
		// 3,000, so the warning dialog appears.
		type(calc, R.id.retirement_401_contribution, "5.5");
		assertEquals("The contribution should be below $3,000 annual limit. Please reduce the contribution percentage.", dialogMessage());

		// With position 5 the table's first row holds 10,000 × 1.06 = 10,600 plus the 3,600 and
		// 1,800 put in at the year's end, giving 16,000.
		select(calc, R.id.retirement_compounding_spinner, 5);
		type(calc, R.id.retirement_401_contribution, "6");
		click(calc, R.id.bodyRepay);
		Calculator401kTable table = start(calc, Calculator401kTable.class);
		String[] rows = rows(table, R.id.list).split("\n");
		// One row for each of the 30 years.
		assertEquals(30, rows.length);
		// each year's contributions go in at its end
		assertEquals("1 60,000.00 3,600.00 1,800.00 16,000.00", rows[0]);
		assertEquals("30 60,000.00 3,600.00 1,800.00 484,349.12", rows[29]);
	}

	@Test
	public void savingAnalysisSolvesEachModeAndTablesTheYears() {
		RetirementSavingAnalysis saving = open(centre(), "Retirement Savings Analysis", RetirementSavingAnalysis.class);
		// empty fields solve to no number
		click(saving, R.id.btn_compute);
		assertEquals("NaN", text(saving, R.id.result_value));
		// With the form still empty, the table button starts nothing.
		click(saving, R.id.btn_view_amort_saving);
		assertNull(shadowOf(saving).getNextStartedActivity());

		type(saving, R.id.present_value_field, "10000");
		type(saving, R.id.monthly_saving_field, "500");
		type(saving, R.id.interest_field, "30");
		type(saving, R.id.interest_rate_field, "6");
		// Position 1 solves for the amount, so that field is hidden; the answer is also copied
		// into it.
		select(saving, R.id.mode_spinner, 1);
		assertEquals(View.GONE, saving.findViewById(R.id.amount_layout).getVisibility());
		click(saving, R.id.btn_compute);
		assertEquals("Amount at retirement: 531,784.03", text(saving, R.id.result_label) + text(saving, R.id.result_value));
		assertEquals("531,784.03", text(saving, R.id.amount_field));
		// Position 0 solves the monthly saving back from that amount and returns 500.00.
		select(saving, R.id.mode_spinner, 0);
		click(saving, R.id.btn_compute);
		assertEquals("500.00", text(saving, R.id.monthly_saving_field));

		type(saving, R.id.amount_field, "1,000,000");
		// Position 2 solves the years needed to reach 1,000,000; position 3, with the years set
		// back to 30, solves the rate.
		select(saving, R.id.mode_spinner, 2);
		click(saving, R.id.btn_compute);
		assertEquals("39.52", text(saving, R.id.interest_field));
		type(saving, R.id.interest_field, "30");
		select(saving, R.id.mode_spinner, 3);
		click(saving, R.id.btn_compute);
		assertEquals("Annual return rate: 9.25%", text(saving, R.id.result_label) + text(saving, R.id.result_value));
		click(saving, R.id.btn_share);
		// The shared text opens with the mode's question and echoes the inputs as they were typed.
		assertTrue(sharedText(saving).startsWith("How much annual return rate should be?\nMonthly Savings: 500.00\nAmount at Retirement: 1,000,000\nYears Until Retirement: 30\n"));

		// The inputs are put back to the position-1 case, so the table ends at its 531,784.03.
		type(saving, R.id.interest_rate_field, "6");
		type(saving, R.id.amount_field, "531,784.03");
		click(saving, R.id.btn_view_amort_saving);
		String[] rows = rows(start(saving, AmortizationSavingList.class), R.id.newsList).split("\n");
		assertEquals(30, rows.length);
		// First row: 6,000 paid in, 600 interest on the 10,000, 16,000 paid in so far counting the
		// 10,000, and a balance of 16,600; the last row's 190,000 is 10,000 + 30 × 6,000.
		assertEquals("1 6,000.00 600.00 16,000.00 16,600.00", rows[0]);
		assertEquals("30 6,000.00 341,784.03 190,000.00 531,784.03", rows[29]);
	}

	@Test
	public void incomeAnalysisSolvesEachModeAndTablesTheDrawdown() {
		RetirementIncomeAnalysis income = open(centre(), "Retirement Income Analysis", RetirementIncomeAnalysis.class);
		type(income, R.id.amount_field, "500000");
		type(income, R.id.interest_field, "25");
		type(income, R.id.interest_rate_field, "5");
		// The default mode solves the monthly income that draws 500,000 down over 25 years at 5%.
		click(income, R.id.btn_compute);
		assertEquals("Monthly Income at Retirement: 2,956.35", text(income, R.id.result_label) + text(income, R.id.result_value));
		select(income, R.id.mode_spinner, 1);
		// Position 1 solves the amount back, landing cents away from 500,000.
		click(income, R.id.btn_compute);
		assertEquals("499,999.60", text(income, R.id.amount_field));
		type(income, R.id.amount_field, "500,000");
		// Positions 2 and 3 recover the years and the rate from the other fields.
		select(income, R.id.mode_spinner, 2);
		click(income, R.id.btn_compute);
		assertEquals("25.00", text(income, R.id.interest_field));
		select(income, R.id.mode_spinner, 3);
		click(income, R.id.btn_compute);
		assertEquals("5.00", text(income, R.id.interest_rate_field));
		// an income the return alone pays lasts for ever: no number of years
		type(income, R.id.monthly_saving_field, "2,000");
		// 500,000 at 5% pays 25,000 a year, about 2,083.33 a month, so an income of 2,000 never
		// runs the fund out.
		select(income, R.id.mode_spinner, 2);
		click(income, R.id.btn_compute);
		assertEquals("NaN", text(income, R.id.result_value));

		// The years and income are restored so the table runs the full 25 years.
		type(income, R.id.interest_field, "25");
		type(income, R.id.monthly_saving_field, "2,956.35");
		click(income, R.id.btn_view_amort_saving);
		String[] rows = rows(start(income, AmortizationList.class), R.id.newsList).split("\n");
		assertEquals(25, rows.length);
		// First year: 12 × 2,956.35 = 35,476.20 withdrawn, 25,000 of interest on 500,000,
		// 10,476.20 off the balance, leaving 489,523.80.
		assertEquals("1 35,476.20 25,000.00 10,476.20 489,523.80", rows[0]);
		assertEquals("25 35,476.20 1,689.41 33,786.79 1.37", rows[24]);
	}

	@Test
	public void savingIncomeAllocationAndIraCalculators() {
		RetirementHomeList centre = centre();
		RetirementSaving saving = open(centre, "Retirement Saving Calculator", RetirementSaving.class);
		type(saving, R.id.currentSaved, "50000");
		type(saving, R.id.monthlySaving, "4000");
		type(saving, R.id.currentAge, "40");
		type(saving, R.id.retirementAge, "65");
		type(saving, R.id.retirementYears, "25");
		type(saving, R.id.preRetirementReturnRate, "6");
		type(saving, R.id.postRetirementReturnRate, "4");
		type(saving, R.id.taxRate, "20");
		click(saving, R.id.calculateButton);
		assertArrayEquals(new String[] {"749,859.84", "599,887.87", "813.01"}, shown(saving, R.id.resultBeforTax, R.id.resultAfterTax, R.id.resultMonthlyContribution));
		// with no returns the sums are plain
		type(saving, R.id.preRetirementReturnRate, "");
		// With no returns: 4,000 × 12 × 25 years = 1,200,000, and (1,200,000 − 50,000) over the
		// 300 months until 65 is 3,833.33 a month.
		type(saving, R.id.postRetirementReturnRate, "0");
		click(saving, R.id.calculateButton);
		assertArrayEquals(new String[] {"1,200,000.00", "3,833.33"}, shown(saving, R.id.resultBeforTax, R.id.resultMonthlyContribution));
		// future dollars after tax: 4,000 a month after 20% tax takes 5,000 before it
		select(saving, R.id.ageSpinner, 3);
		// Age spinner position 3 makes 5,000 × 300 = 1,500,000, of which 80% is 1,200,000.
		click(saving, R.id.calculateButton);
		assertArrayEquals(new String[] {"1,500,000.00", "1,200,000.00"}, shown(saving, R.id.resultBeforTax, R.id.resultAfterTax));

		RetirementIncome income = open(centre, "Retirement Income Calculator", RetirementIncome.class);
		type(income, R.id.currentSaved, "10000");
		type(income, R.id.monthlySaving, "500");
		type(income, R.id.currentAge, "30");
		type(income, R.id.retirementAge, "60");
		type(income, R.id.retirementYears, "25");
		type(income, R.id.returnRatePre, "6");
		type(income, R.id.returnRatePost, "5");
		type(income, R.id.retirementTax, "25");
		type(income, R.id.inflationRate, "3");
		// The after-tax figures are 75% of the nominal ones: 531,784.03 × 0.75 = 398,838.02 and
		// 3,144.28 × 0.75 = 2,358.21.
		click(income, R.id.calculate);
		assertArrayEquals(new String[] {"531,784.03", "3,144.28", "398,838.02", "2,358.21", "219,087.98", "1,295.40"},
				shown(income, R.id.totalValueNominal, R.id.totalMonthlyIncomeNominal, R.id.afterTaxTotalNominal, R.id.afterTaxMonthlyNominal, R.id.totalValueReal, R.id.totalMonthlyIncomeReal));
		// an empty saving counts as none
		type(income, R.id.monthlySaving, "");
		// Only the 10,000 grows: 10,000 × 1.06^30 ≈ 57,434.91.
		click(income, R.id.calculate);
		assertEquals("57,434.91", text(income, R.id.totalValueNominal));
		// Restart starts a fresh copy of the same screen.
		click(income, R.id.restart);
		assertEquals(RetirementIncome.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());

		AssetAllocationCalculator allocation = open(centre, "Asset Allocation Calculator", AssetAllocationCalculator.class);
		// it works out the empty form on opening
		assertEquals("0.00", text(allocation, R.id.total));
		type(allocation, R.id.currentSaved, "10,000");
		type(allocation, R.id.monthlySaving, "100");
		type(allocation, R.id.year, "10");
		// The weighted return is 60% at 8, 30% at 4 and 10% at 2: 4.8 + 1.2 + 0.2 = 6.2%.
		String[] rates = {"8", "60", "4", "30", "2", "10"};
		int[] fields = {R.id.stockRate, R.id.stockAlloc, R.id.bondRate, R.id.bondAlloc, R.id.cashRate, R.id.cashAlloc};
		for (int i = 0; i < fields.length; i++)
			type(allocation, fields[i], rates[i]);
		click(allocation, R.id.calculate);
		// Contributions are 10,000 + 100 × 12 × 10 = 22,000.
		assertArrayEquals(new String[] {"22,000.00", "12,679.77", "34,679.77"}, shown(allocation, R.id.contribution, R.id.gain, R.id.total));
		click(allocation, R.id.amortization);
		String[] rows = rows(start(allocation, AmortizationAllocationList.class), R.id.newsList).split("\n");
		assertEquals(10, rows.length);
		// First row: 11,200 paid in, 620 = 6.2% of the 10,000, for a total of 11,820.
		assertEquals("1 11,200.00 620.00 11,820.00", rows[0]);
		assertEquals("10 22,000.00 12,679.77 34,679.77", rows[9]);

		RetirementIRACompare ira = open(centre, "Traditonal IRA vs Roth IRA", RetirementIRACompare.class);
		type(ira, R.id.annualContribution, "5000");
		type(ira, R.id.yearsTillRetirement, "30");
		type(ira, R.id.returnRate, "7");
		type(ira, R.id.taxRate, "25");
		type(ira, R.id.retirementTax, "15");
		// The traditional account keeps 85% after the 15% retirement tax, 472,303.93 × 0.85 =
		// 401,458.34; the Roth grows 75% of each deposit after today's 25% tax, 472,303.93 × 0.75
		// = 354,227.95.
		click(ira, R.id.calculate);
		// a Roth is paid in after tax, so its value owes no more
		assertArrayEquals(new String[] {"472,303.93", "401,458.34", "354,227.95", "354,227.95"},
				shown(ira, R.id.traditionalBeforeTax, R.id.traditionalAfterTax, R.id.rothBeforeTax, R.id.rothAfterTax));
		type(ira, R.id.returnRate, "");
		// With no return: 5,000 × 30 = 150,000, and the Roth keeps 75%, 112,500.
		click(ira, R.id.calculate);
		assertArrayEquals(new String[] {"150,000.00", "112,500.00"}, shown(ira, R.id.traditionalBeforeTax, R.id.rothAfterTax));
		click(ira, R.id.share);
		assertTrue(sharedText(ira).contains("Roth IRA: \nTotal Value at Retirement before Tax: 112,500.00\nTotal Value at Retirement: after Tax: 112,500.00\n"));
	}

	@Test
	public void minimumDistributionAndSocialSecurityEstimate() {
		RetirementHomeList centre = centre();
		RetirementRMD rmd = open(centre, "Required Minimum Distribution", RetirementRMD.class);
		// The age spinner opens on 73.
		assertEquals("73", ((Spinner) rmd.findViewById(R.id.ageSpinner)).getSelectedItem());
		type(rmd, R.id.previousYearEndBalanceField, "100000");
		// 100,000 divided by a 26.5-year life expectancy, the figure the text below echoes.
		click(rmd, R.id.calculateButton);
		assertEquals("3,773.58", text(rmd, R.id.rmdValue));
		assertEquals("Projected required minimum distributions per year for 26.5 year life expectancy", text(rmd, R.id.distributionProjectionText));
		// a spouse more than ten years younger: the joint life expectancy of 73 and 60
		click(rmd, R.id.haveSpouseTenYearsYoungerCheckBox);
		assertEquals(View.VISIBLE, rmd.findViewById(R.id.spouseTenYearsYoungerLayout).getVisibility());
		type(rmd, R.id.spouseTenYearsYoungerAgeField, "60");
		// The divisor becomes 100,000 / 3,496.50 ≈ 28.6.
		click(rmd, R.id.calculateButton);
		assertEquals("3,496.50", text(rmd, R.id.rmdValue));
		// Spouse ages under 20 are refused with a dialog.
		type(rmd, R.id.spouseTenYearsYoungerAgeField, "19");
		click(rmd, R.id.calculateButton);
		assertEquals("Spouse must be at least 20 years old.", dialogMessage());
		// Age position 0, with the spouse box cleared, yields 0.00.
		select(rmd, R.id.ageSpinner, 0);
		type(rmd, R.id.spouseTenYearsYoungerAgeField, "");
		click(rmd, R.id.haveSpouseTenYearsYoungerCheckBox);
		click(rmd, R.id.calculateButton);
		assertEquals("0.00", text(rmd, R.id.rmdValue));

		// the estimate reads the year, so it runs on a clock set to 2026, then to a year after the tables' last rows
		try (MockedStatic<Calendar> clock = year(2026)) {
			// Opened inside the try so the screen reads the fixed year while it fills its
			// birth-year spinner.
			RetirementSocialSecurity ss = open(centre, "Social Security Estimator", RetirementSocialSecurity.class);
			// born 45 years ago: 25 years back to age 21 indexed by wages, and 10 more years as now
			assertEquals("1981", ((Spinner) ss.findViewById(R.id.mode_spinner)).getSelectedItem());
			// The label names the age-62 year, 17 years after the clock's year for someone born 45
			// years before it.
			type(ss, R.id.ssd_earnings_field, "60000");
			click(ss, R.id.btn_compute);
			assertArrayEquals(new String[] {"Monthly income at 62 in 2043: ", "1,565.74", "2,087.65", "2,783.54"},
					shown(ss, R.id.label_at_62, R.id.estimate_at_62, R.id.estimate_at_66, R.id.estimate_at_70));
			// The inflated estimate is 2,087.65 × 1.02^21 ≈ 3,164.19.
			click(ss, R.id.inflation_radio);
			type(ss, R.id.annual_inflation_field, "2");
			click(ss, R.id.btn_compute);
			// grown for the 21 years until 66
			assertEquals("3,164.19", text(ss, R.id.estimate_at_66));
			// no earnings, no benefit
			type(ss, R.id.ssd_earnings_field, "");
			// The radio is switched back so the zero-earnings case runs without inflation.
			click(ss, R.id.no_inflation_radio);
			click(ss, R.id.btn_compute);
			assertEquals("0.00", text(ss, R.id.estimate_at_62));
		}
		try (MockedStatic<Calendar> clock = year(2030)) {
			// With the clock four years later, the default birth year and the age-62 year both
			// move by four, and the estimates come out slightly lower.
			RetirementSocialSecurity ss = open(centre, "Social Security Estimator", RetirementSocialSecurity.class);
			assertEquals("1985", ((Spinner) ss.findViewById(R.id.mode_spinner)).getSelectedItem());
			type(ss, R.id.ssd_earnings_field, "60000");
			click(ss, R.id.btn_compute);
			assertArrayEquals(new String[] {"Monthly income at 62 in 2047: ", "1,501.57", "2,002.10", "2,669.46"},
					shown(ss, R.id.label_at_62, R.id.estimate_at_62, R.id.estimate_at_66, R.id.estimate_at_70));
		}
	}

	/** Sets the clock's year for what this thread asks Calendar.getInstance(), until closed. */
	private static MockedStatic<Calendar> year(int year) {
		// Taken before the static mock exists, so this is a real calendar with only its year
		// changed.
		Calendar then = Calendar.getInstance();
		then.set(Calendar.YEAR, year);
		// CALLS_REAL_METHODS keeps Calendar's other statics real; a Mockito static mock applies
		// only on the thread that created it and lasts until closed.
		MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS);
		// A clone on each call, so a caller that changes its calendar does not change the next
		// caller's.
		clock.when(() -> Calendar.getInstance()).thenAnswer(call -> then.clone());
		return clock;
	}

	@Test
	public void informationTimelineAgesLimitsAndWebsites() {
		RetirementInfoList info = open(centre(), "Retirement Information", RetirementInfoList.class);
		RetirementTimeline timeline = open(info, "Retirement Timeline", RetirementTimeline.class);
		// One row for each of the seven timeline ages, in ascending order.
		String[] ages = rows(timeline, R.id.recent_query_list).split("\n");
		assertEquals(7, ages.length);
		assertEquals("73 Required minimum distributions from IRAs and 401k plans begin", ages[6]);
		ListView list = (ListView) timeline.findViewById(R.id.recent_query_list);
		// A null entry marks the row that opens a web page instead of a screen.
		Class[] opens = {RetirementContributionLimit.class, RetirementSSReduction.class, RetirementFullAge.class, null, RetirementFullAge.class,
				RetirementSocialSecurity.class, RetirementRMD.class};
		for (int i = 0; i < opens.length; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			if (opens[i] == null)
				assertEquals("https://www.medicare.gov/", browsed(timeline));
			else
				assertEquals(opens[i].getName(), shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());
		}
		// The about item shows the timeline text string in a dialog.
		shadowOf(timeline).clickMenuItem(R.id.about_app);
		assertEquals(timeline.getString(R.string.retirement_timeline_info), dialogMessage());

		// Row 0 is clicked again because the loop above already consumed its intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		String[] limits = rows(start(timeline, RetirementContributionLimit.class), R.id.rateReductionTableListView).split("\n");
		// The header is the list's first row, followed by one row per year.
		assertEquals("Year 401k + catch-up at 50 IRA + catch-up at 50", limits[0]);
		assertEquals("2026 24500 + 8000 7500 + 1100", limits[1]);
		list.performItemClick(list.getChildAt(1), 1, 1);
		RetirementSSReduction reduction = start(timeline, RetirementSSReduction.class);
		// Self and spouse benefit shares by claiming age, up to 100% and 50% at 67.
		assertEquals("Age Self Spouse\n62 70% 32.5%\n63 75% 35%\n64 80% 37.5%\n65 86.7% 41.7%\n66 93.3% 45.8%\n67 100% 50%", rows(reduction, R.id.rateReductionTableListView));
		shadowOf(reduction).clickMenuItem(R.id.socialSecurityYoutubeVideoMenuItem);
		assertEquals("http://www.ssa.gov/retirement/1960.html", browsed(reduction));
		list.performItemClick(list.getChildAt(2), 2, 2);
		RetirementFullAge fullAge = start(timeline, RetirementFullAge.class);
		String[] years = rows(fullAge, R.id.retirement_full_age_listview).split("\n");
		// Twelve birth-year rows after the header, the last for the latest group.
		assertEquals(13, years.length);
		assertEquals("1960 or later 67", years[12]);
		shadowOf(fullAge).clickMenuItem(R.id.action_ssnumber_help);
		assertEquals(fullAge.getString(R.string.social_security_full_retirement_age_notice), dialogMessage());

		RetirementWebsites general = open(info, "Retirement Websites", RetirementWebsites.class);
		// The same screen lists different sites for each title it is opened with: 13 here and 16
		// for plans.
		assertEquals(13, rows(general, R.id.listview).split("\n").length);
		tap(general, R.id.listview, R.id.text, "Social Security");
		assertEquals("http://www.ssa.gov/pgm/retirement.htm", browsed(general));
		RetirementWebsites plans = open(info, "Retirement Plans", RetirementWebsites.class);
		assertEquals(16, rows(plans, R.id.listview).split("\n").length);
		tap(plans, R.id.listview, R.id.text, "401(k) Plans");
		assertEquals("https://www.irs.gov/retirement-plans/401k-plans", browsed(plans));
	}

	/**
	 * Polls up to 300 times with 20 ms sleeps, about six seconds, idling the main looper each time
	 * so results posted from background work reach the views; the final assert fails if the
	 * condition never held.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The description is About plus the title; a list row shows the title, description and date
	 * joined by spaces.
	 */
	private static String item(String title, String link) {
		return "<item><title>" + title + "</title><link>" + link + "</link><description>About " + title + "</description><pubDate>Mon, 14 Dec 2026 10:00:00 GMT</pubDate></item>";
	}

	@Test
	public void newsSearchListsOpensSharesAndSearchesAgain() throws Exception {
		// The stub is handed the folder root, and the feed file is then written inside it.
		web.WebStub.start(folder.getRoot());
		File feed = new File(folder.getRoot(), "news.google.com/news");
		feed.getParentFile().mkdirs();
		Files.write(feed.toPath(), ("<rss><channel><title>News</title>" + item("Saving at 40", "https://example.org/a") + item("Roth or not", "https://example.org/b")
				+ "</channel></rss>").getBytes("UTF-8"));

		SearchNews news = open(centre(), "Retirement News", SearchNews.class);
		ListView list = (ListView) news.findViewById(R.id.listview);
		// Waits until the loaded feed has set the list's adapter before reading its rows.
		until(() -> list.getAdapter() != null);
		assertEquals("Saving at 40 About Saving at 40 Mon, 14 Dec 2026 10:00:00 GMT\nRoth or not About Roth or not Mon, 14 Dec 2026 10:00:00 GMT", rows(news, R.id.listview));
		// Row 1 opens its own link in a view intent.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("https://example.org/b", browsed(news));

		// long-press, share: the first item too, with its link
		news.onContextItemSelected(new RoboMenuItem(11) {
			// RoboMenuItem carries no menu info, so this override supplies row 0 as the
			// long-pressed item.
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
			}
		});
		// The shared text is the link, a newline, then the description.
		assertEquals("https://example.org/a\nAbout Saving at 40", sharedText(news));

		// The search box opens holding the keyword this screen was started with.
		SearchView search = (SearchView) shadowOf(news).getOptionsMenu().findItem(R.id.menu_search).getActionView();
		assertEquals("retirement", search.getQuery().toString());
		// Submitting starts a new search screen that carries the new keyword.
		search.setQuery("roth ira", true);
		Intent again = shadowOf(news).getNextStartedActivity();
		assertEquals(SearchNews.class.getName(), again.getComponent().getClassName());
		assertEquals("roth ira", again.getStringExtra("keyword"));
	}
}
