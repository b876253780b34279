/*
 * Drives the TSP screens end to end. Each test writes the fund performance page (and, for news, an
 * RSS feed) into the temporary folder given to WebStub, opens TSPPrice through Main's menu, and
 * runs the main looper until the fetched prices put a date in the title. Rows are checked by the
 * texts they show, after the list is laid out tall enough to hold every fund. Holdings go into the
 * database directly or through the TSPFragment editor. Edits and a new sort order come back to
 * TSPPrice as an activity result, which makes it load the prices again.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.rentabex.retirement.SearchNews;
import com.rentabex.tsp.ListViewDraggingAnimation;
import com.rentabex.tsp.TSPFragment;
import com.rentabex.tsp.TSPPrice;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The TSP jobs, from Main's menu item "TSP Prices"; the fund page comes from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
public class TspTest {
	/**
	 * JUnit makes a fresh folder for each test, so pages and feeds written by one test are gone in
	 * the next.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		web.WebStub.start(folder.getRoot());
		// commit() writes the value synchronously, so it is stored before any activity in the test
		// reads these preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).edit().putInt("versionCode", 47).commit();
	}

	/** Writes the fund performance page: a header row, then each day's "date;price of L Income;...;price of I Fund", newest first. */
	private void page(String... days) throws Exception {
		// The header row has only two cells. Each ';' in a day string becomes a cell boundary, so
		// TODAY yields eleven cells: the date, then ten prices from L Income first to I Fund last.
		StringBuilder sb = new StringBuilder("<html><body><table class=\"tspStandard\"><tr><th>Date</th><th>L Income</th></tr>");
		for (String day : days)
			sb.append("<tr><td>").append(day.replace(";", "</td><td>")).append("</td></tr>");
		// The file sits under the folder root at the host and path of the fund page's address.
		File f = new File(folder.getRoot(), "www.tsp.gov/InvestmentFunds/FundPerformance/index.html");
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), sb + "</table></body></html>");
	}

	/**
	 * Polls up to 300 times, about six seconds: each round sleeps 20 ms and then runs the work
	 * posted to the main looper, because results of background fetches reach the views only
	 * through that looper. The test fails if the condition is still false after the last round.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A ListView creates child views only for rows that fit. An exact 1080 by 4000 pixel size fits
	 * all ten fund rows, so getChildAt(n) reaches each fund by its position.
	 */
	private static <T extends View> T layout(T view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 4000);
		return view;
	}

	/** The texts a view shows, joined by "|". */
	private static String texts(View v) {
		// A TextView, Button and EditText included, yields its text even when that text is empty.
		// Any other view yields the non-empty texts of its descendants, joined in order, so empty
		// labels leave no doubled bar.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty())
				sb.append(sb.length() > 0 ? "|" : "").append(t);
		}
		return sb.toString();
	}

	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// Takes the intent that the activity under test last started, checks that it names the
		// expected class, and builds that activity from the same intent so its extras arrive as
		// they would in a real start.
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(type, open).setup().get();
	}

	/** Opens TSPPrice from Main's menu and waits for the fetched prices. */
	private static TSPPrice prices() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Lets Main's posted start-up work run before its toolbar menu is read.
		ShadowLooper.idleMainLooper();
		assertEquals("TSP Prices", ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_tsp).getTitle().toString());
		shadowOf(main).clickMenuItem(R.id.menu_tsp);
		TSPPrice tsp = started(main, TSPPrice.class);
		ListView list = (ListView) tsp.findViewById(android.R.id.list);
		// The title gains the " - date" suffix only once the prices arrive, so the list holds fund
		// rows, not the loading row, when the wait ends.
		until(() -> tsp.getTitle().toString().startsWith("TSP - "));
		layout(list);
		return tsp;
	}

	/** Drags row from onto row to, as a finger on the screen. */
	private static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		// The points are row centres in list coordinates. A move halfway lets the list follow the
		// finger before it lifts over the target row, and the event times of 0, 10 and 20 ms keep
		// the three events in order.
		float x = a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/** Hands the answer of screen, started by from for a result, back to from, and waits for the prices again. */
	private static void back(TSPPrice from, Activity screen, Intent open) throws Exception {
		// onBackPressed finishes the screen with whatever result it set. The shadow then hands
		// that code and intent to from as the result for open.
		screen.onBackPressed();
		from.setTitle("TSP"); // the reloaded prices put the date back
		shadowOf(from).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		until(() -> from.getTitle().toString().startsWith("TSP - "));
		// The reload rebuilt the rows, so the list is laid out again before its children are read.
		layout((View) from.findViewById(android.R.id.list));
	}

	/**
	 * Fields follow page order: date, then ten prices. Position 6 is F Fund at 20.1000, 7 is C
	 * Fund at 90.5000 and 9 is I Fund at 40.0000.
	 */
	private static final String TODAY = "Dec 15, 2026;25.1234;12.0000;45.5000;50.0000;30.0000;18.2500;20.1000;90.5000;80.2500;40.0000";
	private static final String YESTERDAY = "Dec 14, 2026;25.1000;11.9000;45.6000;49.0000;30.0000;18.2400;20.2000;89.5000;80.0000;40.1000";

	@Test
	public void fundPricesShowTheHoldingsValueAndGain() throws Exception {
		// The second day gives each fund's daily change, e.g. C Fund 90.5000 - 89.5000 = 1.00.
		page(TODAY, YESTERDAY);
		ExpenseDatabase db = new ExpenseDatabase(RuntimeEnvironment.getApplication()).open();
		// Holdings are stored before the screen opens: 1000 C Fund shares at 80 and 10 I Fund
		// shares at 45. Closing the database leaves them for the screen's own connection.
		db.insert("stock_history", db.stockHistoryValues("TSP", "C Fund", "1000", "80", "", "", "", "", "", "", 0L, -1L, 0L));
		db.insert("stock_history", db.stockHistoryValues("TSP", "I Fund", "10", "45", "", "", "", "", "", "", 0L, -1L, 0L));
		db.close();
		TSPPrice tsp = prices();
		ListView list = (ListView) tsp.findViewById(android.R.id.list);
		assertEquals("TSP - Dec 15, 2026", tsp.getTitle().toString());
		assertEquals(10, list.getChildCount());
		// L Income: 25.1234 - 25.1000 = 0.0234, shown as 0.02. Rows without holdings show only
		// name, price and change.
		assertEquals("L Income|25.1234|0.02", texts(list.getChildAt(0)));
		// C Fund: cost 1000 x 80 = 80,000.00, value 1000 x 90.5 = 90,500.00, gain 10,500.00. I
		// Fund: 450.00, 400.00, -50.00. A loss is put in the value_down view.
		assertEquals("C Fund|90.5000|1.00|80,000.00|90,500.00|10,500.00", texts(list.getChildAt(7)));
		assertEquals("I Fund|40.0000|-0.10|450.00|400.00|-50.00", texts(list.getChildAt(9)));
		assertEquals("-50.00", texts(list.getChildAt(9).findViewById(R.id.value_down)));
		// Totals: value 90,500 + 400 = 90,900.00; daily change 1000 x 1.00 + 10 x -0.10 = 999.00;
		// gain 10,500 - 50 = 10,450.00, which is 12.99% of the 80,450 invested.
		assertEquals("90,900.00", texts(tsp.findViewById(R.id.total_value)));
		assertEquals("999.00", texts(tsp.findViewById(R.id.total_daily_change_value)));
		assertEquals("10,450.00(12.99%)", texts(tsp.findViewById(R.id.total_gain)));
		// The text color expected for a positive total gain.
		assertEquals(0xFF4CAF50, ((TextView) tsp.findViewById(R.id.total_gain)).getCurrentTextColor());
	}

	@Test
	public void aPageWithOnlyOneDayKeepsTheLoadingRow() throws Exception {
		page(TODAY);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_tsp);
		TSPPrice tsp = started(main, TSPPrice.class);
		// With only one day there is no earlier price to compare. No condition marks the end of
		// loading, so the test runs a fixed 50 rounds, about a second; the title stays "TSP" and
		// only the loading row shows.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("TSP", tsp.getTitle().toString());
		assertEquals("Loading ...", texts(layout((View) tsp.findViewById(android.R.id.list))));
	}

	@Test
	public void holdingEditorSavesTheFundsHoldingAndCalculatesItsReturn() throws Exception {
		page(TODAY, YESTERDAY);
		TSPPrice tsp = prices();
		ListView list = (ListView) tsp.findViewById(android.R.id.list);
		// Clicking row 7 starts TSPFragment for a result, and the editor opens on the tab at the
		// same position.
		list.performItemClick(list.getChildAt(7), 7, 7);
		Intent open = shadowOf(tsp).getNextStartedActivityForResult().intent;
		TSPFragment editor = Robolectric.buildActivity(TSPFragment.class, open).setup().get();
		assertTrue(((ViewGroup) editor.findViewById(R.id.tabLayout)).getChildAt(7).isSelected());
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// which is how tab 7's fragment is found.
		View fund = layout(editor.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":7").getView());
		assertEquals("C Fund - 90.5000", texts(fund.findViewById(R.id.fund_name)));

		// The first edit click opens the fields for input; the click after the date is picked
		// saves them.
		fund.findViewById(R.id.edit).performClick();
		((TextView) fund.findViewById(R.id.input_share)).setText("1000");
		((TextView) fund.findViewById(R.id.input_cost_per_share)).setText("80");
		fund.findViewById(R.id.panel_date).performClick();
		// Runs the looper so the date dialog is shown before getLatestDialog reads it.
		ShadowLooper.idleMainLooper();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar bought = Calendar.getInstance();
		bought.add(Calendar.YEAR, -2);
		picker.updateDate(bought.get(Calendar.YEAR), bought.get(Calendar.MONTH), bought.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		fund.findViewById(R.id.edit).performClick();
		LocalDate today = LocalDate.now();
		Period held = Period.between(today.minusYears(2), today); // 2 yr 0 mo 1 d from a 29 February
		// Profit: 10,500 / 80,000 = 13.125%, shown as 13.12%.
		assertEquals("2 yr  0 mo  " + held.getDays() + " d|80,000.00|90,500.00|10,500.00|13.12%", texts(fund.findViewById(R.id.holding_period)) + "|" + texts(fund.findViewById(R.id.invested_value))
				+ "|" + texts(fund.findViewById(R.id.market_value)) + "|" + texts(fund.findViewById(R.id.profit_value)) + "|" + texts(fund.findViewById(R.id.profit_percent)));
		// 730 days, or 731 across a 29 February
		String yearly = texts(fund.findViewById(R.id.roi)) + " " + texts(fund.findViewById(R.id.apy));
		// Simple yearly return: 13.125% / 2 = 6.5625, shown 6.56% over 730 days, or 13.125 x 365 /
		// 731 = about 6.553, shown 6.55%. Compounded: 1.13125 to the power 1/2 is about 1.0636,
		// shown 6.36%, a little less over 731 days, shown 6.35%.
		assertTrue(yearly, yearly.equals("6.56% 6.36%") || yearly.equals("6.55% 6.35%"));
		// bought on a later day of the month than today's (where there is one): whole months and the days since that day last month
		LocalDate day = today.minusMonths(7).withDayOfMonth(Math.min(today.getDayOfMonth() + 14, 28));
		// The day is capped at 28 so that it exists in every month. For example, if today is the
		// 10th, the buy date is the 24th seven months back, which Period counts as 6 months plus
		// the days since the 24th of last month.
		fund.findViewById(R.id.edit).performClick();
		fund.findViewById(R.id.panel_date).performClick();
		ShadowLooper.idleMainLooper();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		fund.findViewById(R.id.edit).performClick();
		held = Period.between(day, today);
		assertEquals("0 yr  " + held.getMonths() + " mo  " + held.getDays() + " d", texts(fund.findViewById(R.id.holding_period)));
		// The editor's result goes back to the price screen, which reloads the saved holdings.
		back(tsp, editor, open);
		assertEquals("C Fund|90.5000|1.00|80,000.00|90,500.00|10,500.00", texts(list.getChildAt(7)));

		// a second save of the same fund changes its one holding
		list.performItemClick(list.getChildAt(7), 7, 7);
		// The editor loads the stored holding, so the shares field opens at 1000.
		open = shadowOf(tsp).getNextStartedActivityForResult().intent;
		editor = Robolectric.buildActivity(TSPFragment.class, open).setup().get();
		fund = editor.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":7").getView();
		assertEquals("1000", texts(fund.findViewById(R.id.input_share)));
		fund.findViewById(R.id.edit).performClick();
		((TextView) fund.findViewById(R.id.input_share)).setText("2000");
		// Saves 2000 shares over the same holding: cost 2000 x 80 = 160,000.00, value 2000 x 90.5
		// = 181,000.00, gain 21,000.00.
		fund.findViewById(R.id.edit).performClick();
		back(tsp, editor, open);
		assertEquals("C Fund|90.5000|1.00|160,000.00|181,000.00|21,000.00", texts(list.getChildAt(7)));
		// loadHoldings for portfolio 'TSP' must give 1, so the second save did not add a row.
		assertEquals(1, TSPFragment.loadHoldings(new ExpenseDatabase(tsp), "portfolio='TSP'", new HashMap()));
	}

	@Test
	public void sortOrdersTheFundsOfThePricesAndTheEditor() throws Exception {
		page(TODAY, YESTERDAY);
		TSPPrice tsp = prices();
		// The Sort item has id Menu.NONE, which is 0; the News item has id 1.
		assertEquals("Sort", shadowOf(tsp).getOptionsMenu().findItem(Menu.NONE).getTitle().toString());
		shadowOf(tsp).clickMenuItem(Menu.NONE);
		Intent open = shadowOf(tsp).getNextStartedActivityForResult().intent;
		assertEquals(ListViewDraggingAnimation.class.getName(), open.getComponent().getClassName());
		ListViewDraggingAnimation sort = Robolectric.buildActivity(ListViewDraggingAnimation.class, open).setup().visible().get();
		ListView funds = (ListView) sort.findViewById(R.id.listview);
		// Drags F Fund at row 6 onto L 2020 at row 1; the rows in between move down one place.
		drag(funds, 6, 1);
		ShadowLooper.idleMainLooper();
		// substring(0, 22) is exactly "L Income|F Fund|L 2020": 8 + 1 + 6 + 1 + 6 characters.
		assertEquals("L Income|F Fund|L 2020", texts(funds).substring(0, 22));
		// the funds below the screen's end are kept too
		back(tsp, sort, open);
		ListView list = (ListView) tsp.findViewById(android.R.id.list);
		// The price list follows the new order. F Fund is now at row 1, with a change of 20.1000 -
		// 20.2000 = -0.10.
		assertEquals("F Fund|20.1000|-0.10", texts(list.getChildAt(1)));
		assertEquals("I Fund|40.0000|-0.10", texts(list.getChildAt(9)));

		// The editor's tabs use the same order, so position 1 opens F Fund.
		list.performItemClick(list.getChildAt(1), 1, 1);
		TSPFragment editor = Robolectric.buildActivity(TSPFragment.class, shadowOf(tsp).getNextStartedActivityForResult().intent).setup().get();
		View fund = editor.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
		assertEquals("F Fund - 20.1000", texts(fund.findViewById(R.id.fund_name)));
	}

	@Test
	public void newsSearchesTheThriftSavingsPlansNews() throws Exception {
		page(TODAY, YESTERDAY);
		// The feed file's name holds the whole query string of the news search for "Thrift Savings
		// Plan".
		File feed = new File(folder.getRoot(), "news.google.com/news?um=1&ie=UTF-8&output=rss&ned=us&q=Thrift%20Savings%20Plan");
		feed.getParentFile().mkdirs();
		Files.writeString(feed.toPath(), "<rss><channel><title>News</title><item><title>TSP adds a fund</title><link>https://example.org/tsp</link>"
				+ "<description>New fund</description><pubDate>Mon, 14 Dec 2026 10:00:00 GMT</pubDate></item></channel></rss>");
		TSPPrice tsp = prices();
		assertEquals("News", shadowOf(tsp).getOptionsMenu().findItem(1).getTitle().toString());
		shadowOf(tsp).clickMenuItem(1);
		SearchNews news = started(tsp, SearchNews.class);
		ListView list = (ListView) news.findViewById(R.id.listview);
		// The adapter is set only after the feed is read, so its presence ends the wait. Each item
		// is a Map keyed by field name, such as "title".
		until(() -> list.getAdapter() != null);
		assertEquals("TSP adds a fund", ((Map) list.getAdapter().getItem(0)).get("title"));
	}
}
