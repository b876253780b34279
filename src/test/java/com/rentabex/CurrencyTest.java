/*
 * Drives the currency converter, the currency quote list, the pair editor and the tip conversion
 * under Robolectric, answering network requests from files in a temporary folder that WebStub is
 * started on. Each test writes its answers first: a v7 quote answer, a quotes page with embedded
 * state JSON, or a CSV answer, so the set of answers present picks the fallback path under test.
 * Screens are opened from Main's Home grid, and later ones are built from the intents they start.
 * The "MY_PORTFOLIO_TITLES" preferences carry the pairs and the chosen currencies between screens.
 * Background rate and list loads are awaited with waitFor, which polls while running the main
 * looper.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The currency jobs: converter and quote list tabs, started from Main's Home tool "Currency Converter", and the pair editor. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {
	/**
	 * Each test gets a fresh folder, so answers from one test are absent in the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// versionCode is written before any screen is built, so screens that read it see 47 rather
		// than no value.
		prefs.edit().putInt("versionCode", 47).commit();
		web.WebStub.start(folder.getRoot());
	}

	private void serve(String path, String body) throws Exception {
		serve(path, body.getBytes("UTF-8"));
	}

	/**
	 * Writes bytes to host/path under the stub's folder; the byte form is used to serve the chart
	 * image.
	 */
	private void serve(String path, byte[] body) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
	}

	/** Yahoo's v7 quote answer, one result per "symbol:price". */
	private void serveQuotes(String... quotes) throws Exception {
		// The opening bracket tells the loop which entry is first: every result gets a comma
		// before it except one that follows '['.
		StringBuilder b = new StringBuilder("{\"quoteResponse\":{\"result\":[");
		for (String q : quotes)
			b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{\"symbol\":\"").append(q.split(":")[0]).append("\",\"shortName\":\"FX\",\"exchange\":\"CCY\",\"regularMarketPrice\":").append(q.split(":")[1]).append("}");
		serve("query1.finance.yahoo.com/v7/finance/quote", b + "]}}");
	}

	/** Yahoo's quotes page, its state JSON holding one quote per "symbol:price:change:changePercent". */
	private void servePage(String... quotes) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String q : quotes) {
			String[] v = q.split(":");
			b.append(b.length() == 0 ? "" : ",").append("\"").append(v[0]).append("\":{\"shortName\":\"FX\",\"regularMarketPrice\":").append(v[1])
					.append(",\"regularMarketChange\":").append(v[2]).append(",\"regularMarketChangePercent\":").append(v[3])
					.append(",\"exchangeTimezoneName\":\"GMT\",\"regularMarketTime\":1700000000,\"quoteType\":\"CURRENCY\"}");
		}
		// The state object maps each symbol to its quote inside a script tag, with timezone GMT
		// and quote type CURRENCY.
		serve("finance.yahoo.com/quotes", "<html><head><script>window.__INITIAL_STATE={\"quotes\":{" + b + "}}</script></head><body></body></html>");
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 200 times at 25 ms, running main-looper work each round, about five seconds
		// in all; the final assert fails if done never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the tool in Main's Home grid and builds the activity it starts. */
	private static <T extends android.app.Activity> T tool(String name, Class<T> type) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		// Laid out at a fixed size so the grid creates the tool children that getChildAt reads.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 4000);
		// The grid position is the name's index in MarketSources.toolNames.
		int pos = Arrays.asList(MarketSources.toolNames).indexOf(name);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(type, open).setup().get();
	}

	private CurrencyTabs openFromHome() {
		return tool("Currency Converter", CurrencyTabs.class);
	}

	@Test
	public void tipResultsAreConvertedAndHandedToANewExpense() throws Exception {
		// Only the EURUSD=X rate is served, for the tip converter's EUR to USD conversion.
		serveQuotes("EURUSD=X:1.25");
		TipCalculator tip = tool("Tip Calculator", TipCalculator.class);
		((EditText) tip.findViewById(R.id.edit_bill_amount)).setText("1150");
		// Convert hands the each-pay text and the formatted total to the converter screen.
		tip.findViewById(R.id.btnConvert).performClick();
		Intent open = shadowOf(tip).getNextStartedActivity();
		assertEquals(text(tip.getWindow().getDecorView(), R.id.text_each_pay), open.getStringExtra("eachPaidResult"));
		// A bill of 1150 gives a total of 1,322.50, which is 1150 plus 172.50.
		assertEquals("1,322.50", open.getStringExtra("totalCheckResult"));

		// Euro to US dollar at the served rate: 1,322.50 * 1.25
		TipCurrencyConverter fx = Robolectric.buildActivity(TipCurrencyConverter.class, open).setup().get();
		// Runs pending main-looper work before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("From(EUR)", text(fx.getWindow().getDecorView(), R.id.text_from_label));
		// The product 1653.125 is shown rounded to two decimals, without grouping.
		assertEquals("1653.13", text(fx.getWindow().getDecorView(), R.id.text_total1));
		fx.findViewById(R.id.btnAddExpense).performClick();
		// Add Expense starts the expense screen for a result with the converted amount and a fixed
		// category.
		Intent expense = shadowOf(fx).getNextStartedActivityForResult().intent;
		assertEquals("com.rentabex.ExpenseNewTransaction", expense.getComponent().getClassName());
		assertEquals("1653.13", expense.getStringExtra("amount"));
		assertEquals("Food:Restuarant", expense.getStringExtra("category"));

		// no rate to be had leaves the converted fields empty
		new File(folder.getRoot(), "query1.finance.yahoo.com/v7/finance/quote").delete();
		fx = Robolectric.buildActivity(TipCurrencyConverter.class, open).setup().get();
		assertEquals("", text(fx.getWindow().getDecorView(), R.id.text_total1));
	}

	private static <T> T fragment(CurrencyTabs tabs, Class<T> type) {
		// Returns the first fragment of the type among those the tabs' manager holds, or null if
		// there is none.
		for (android.app.Fragment f : tabs.getFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	/** Waits until the converter's last rate task has finished and its result reads expected. */
	private static void waitForResult(CurrencyTabs tabs, String expected) throws Exception {
		CurrencyConverterFragment f = fragment(tabs, CurrencyConverterFragment.class);
		// Checking that the task finished, not only the text, keeps a still-running task from
		// overwriting the fields after the wait returns.
		waitFor(() -> CurrencyConverterFragment.getRateTask(f).getStatus() == AsyncTask.Status.FINISHED
				&& text(f.getView(), R.id.currency_converter_result).equals(expected));
	}

	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	@Test
	public void converterConvertsAtTheServedRateAndSwaps() throws Exception {
		// Both directions are served: USDEUR=X feeds the result line and EURUSD=X the inverse
		// line.
		serveQuotes("USDEUR=X:0.8", "EURUSD=X:1.25");
		serve("www.google.com/finance/chart", PNG);
		CurrencyTabs tabs = openFromHome();
		View root = tabs.findViewById(R.id.pager);
		// 0.8 is shown with four decimals and no leading zero, as .8000.
		waitForResult(tabs, "1 USD = .8000 EUR");
		assertEquals("1 EUR = 1.2500 USD", text(root, R.id.currency_converter_inverse_result));
		((EditText) root.findViewById(R.id.CurrencyInput)).setText("10");
		// Typing 10 updates the result at once from the rate already held: 10 × 0.8 = 8.0000.
		assertEquals("10 USD = 8.0000 EUR", text(root, R.id.currency_converter_result));

		root.findViewById(R.id.currency_swap).performClick();
		// Swap stores the new from and to indexes, 1 and 0, and then fetches again.
		assertEquals(1, prefs.getInt("FROM_CURRENCY", -1));
		assertEquals(0, prefs.getInt("TO_CURRENCY", -1));
		// After the swap 10 EUR × 1.25 = 12.5000 USD, and the inverse line shows the old
		// direction.
		waitForResult(tabs, "10 EUR = 12.5000 USD");
		assertEquals("10 USD = 8.0000 EUR", text(root, R.id.currency_converter_inverse_result));
		// The chart image arrives separately, so this waits until it is set.
		waitFor(() -> ((ImageView) root.findViewById(R.id.currency_converter_chart)).getDrawable() != null);
	}

	@Test
	public void converterFallsBackToTheQuotesPageAndAnswersBadOrEmptyAmounts() throws Exception {
		// No v7 quote answer is served, so the rate comes from the quotes page.
		servePage("USDEUR=X:0.8:0:0");
		serve("www.google.com/finance/chart", PNG);
		CurrencyTabs tabs = openFromHome();
		View root = tabs.findViewById(R.id.pager);
		waitForResult(tabs, "1 USD = .8000 EUR");
		((EditText) root.findViewById(R.id.CurrencyInput)).setText("abc");
		// Non-numeric input leaves the last result standing.
		assertEquals("1 USD = .8000 EUR", text(root, R.id.currency_converter_result));
		((EditText) root.findViewById(R.id.CurrencyInput)).setText("");
		// An empty amount clears both lines.
		assertEquals("", text(root, R.id.currency_converter_result));
		assertEquals("", text(root, R.id.currency_converter_inverse_result));
		waitFor(() -> ((ImageView) root.findViewById(R.id.currency_converter_chart)).getDrawable() != null);
	}

	/** Switches to the "Currencies" tab and waits for its list to hold rows; returns the list laid out. */
	private static ListView currencies(CurrencyTabs tabs, int rows) throws Exception {
		CurrenciesFragment f = fragment(tabs, CurrenciesFragment.class);
		// Waits for exactly the expected number of rows, so assertions never read a list still
		// loading; the field named recyclerView holds a ListView.
		waitFor(() -> f.recyclerView.getAdapter() != null && f.recyclerView.getAdapter().getCount() == rows);
		ListView list = f.recyclerView;
		// Laid out so the list rows exist as children.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	private static String row(ListView list, int i) {
		View r = list.getChildAt(i);
		// The up and down change fields are joined with nothing between them, so the row reads
		// with whichever one is filled.
		return text(r, R.id.symbol_text) + " " + text(r, R.id.symbol_last) + " " + text(r, R.id.symbol_change_up) + text(r, R.id.symbol_change_down)
				+ " " + text(r, R.id.symbol_percent_change_up) + text(r, R.id.symbol_percent_change_down) + " " + text(r, R.id.symbol_last_time);
	}

	@Test
	public void currenciesListQuotesAndEditorAddsAndDeletesPairs() throws Exception {
		// Pairs are stored with a dash, as in "EUR-USD=X", and shown without it.
		prefs.edit().putString("CURRENCY", "EUR-USD=X,USD-JPY=X").commit();
		serveQuotes("USDEUR=X:0.9");
		// The page also holds GBPUSD=X, which is not among the stored pairs and so gets no row.
		servePage("EURUSD=X:1.1:0.01:0.005", "USDJPY=X:150.5:-0.3:-0.002", "GBPUSD=X:1.27:0.02:0.01");
		serve("www.google.com/finance/chart", PNG);
		CurrencyTabs tabs = openFromHome();
		((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(1).performClick();
		ListView list = currencies(tabs, 2);
		// A change percent of 0.005 is shown as 0.50%, multiplied by 100 with two decimals.
		assertEquals("EURUSD=X 1.10 0.01 0.50% 2023-11-14 10:13PM GMT", row(list, 0));
		assertEquals("USDJPY=X 150.50 -0.30 -0.20% 2023-11-14 10:13PM GMT", row(list, 1));
		// A stale cached symbol is set to show that tapping a row clears it, so the chart opens on
		// the tapped pair.
		ChartTab.cache = "GBPUSD=X";
		list.getChildAt(1).performClick();
		Intent chart = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ChartTab.class.getName(), chart.getComponent().getClassName());
		assertEquals("USDJPY=X", chart.getStringExtra("symbol"));
		// The chart gets every listed pair as symbolsArr.
		assertArrayEquals(new String[] {"EURUSD=X", "USDJPY=X"}, chart.getStringArrayExtra("symbolsArr"));
		assertNull(ChartTab.cache);

		shadowOf(tabs).clickMenuItem(R.id.menu_qc_edit);
		Intent open = shadowOf(tabs).getNextStartedActivityForResult().intent;
		CurrencyEdit edit = Robolectric.buildActivity(CurrencyEdit.class, open).setup().get();
		// The editor shows one row per stored pair, labelled without the =X suffix.
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.edit_list_ll);
		assertEquals(2, rows.getChildCount());
		assertEquals("EUR-USD", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		((Spinner) edit.findViewById(R.id.spinner_currency_from)).setSelection(Arrays.asList(MarketSources.currencyCodes).indexOf("British Pound:GBP"));
		edit.findViewById(R.id.btn_new).performClick();
		// Deleting EUR-USD, adding GBP-USD and confirming writes the pairs in their new order.
		edit.findViewById(R.id.btn_okbutton).performClick();
		assertEquals("USD-JPY=X,GBP-USD=X", prefs.getString("CURRENCY", null));

		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(CurrencyTabs.class.getName(), back.getComponent().getClassName());
		// Only CLEAR_TOP is set on the intent that goes back to the tabs.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		tabs = Robolectric.buildActivity(CurrencyTabs.class, back).setup().get();
		// The rebuilt tabs read the new pairs.
		list = currencies(tabs, 2);
		assertTrue(row(list, 0).startsWith("USDJPY=X 150.50"));
		assertTrue(row(list, 1).startsWith("GBPUSD=X 1.27"));

		// the server leaves out the first pair: the row left opens the chart of its own pair
		servePage("GBPUSD=X:1.27:0.02:0.01");
		tabs = Robolectric.buildActivity(CurrencyTabs.class, back).setup().get();
		// Only GBPUSD=X is answered, so one row remains, and tapping it opens that pair rather
		// than the first stored one.
		currencies(tabs, 1).getChildAt(0).performClick();
		assertEquals("GBPUSD=X", shadowOf(tabs).getNextStartedActivity().getStringExtra("symbol"));
	}

	@Test
	public void currenciesFallBackToStooqAndEditorBackKeepsPairsAndNoRowsGiveTheDefaults() throws Exception {
		prefs.edit().putString("CURRENCY", "EUR-USD=X,USD-JPY=X").commit();
		serveQuotes("USDEUR=X:0.9");
		serve("www.google.com/finance/chart", PNG);
		// With no quotes page served the list falls back to the CSV answer, one line per pair:
		// symbol, price, change, percent, time and date.
		serve("stooq.com/q/l", "EURUSD,x,1.085,-0.0012,-0.11,22:00:00,2023-11-14\nUSDJPY,x,150.1,0.2,0.13,22:00:00,2023-11-14\n");
		CurrencyTabs tabs = openFromHome();
		((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(1).performClick();
		ListView list = currencies(tabs, 2);
		// CSV values show the price as served and the change and percent at five decimals.
		assertEquals("EURUSD 1.085 -0.00120 -0.11000% 2023-11-14 22:00:00 GMT", row(list, 0));
		assertEquals("USDJPY 150.1 0.20000 0.13000% 2023-11-14 22:00:00 GMT", row(list, 1));

		shadowOf(tabs).clickMenuItem(R.id.menu_qc_edit);
		Intent open = shadowOf(tabs).getNextStartedActivityForResult().intent;
		CurrencyEdit edit = Robolectric.buildActivity(CurrencyEdit.class, open).setup().get();
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.edit_list_ll);
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		// Back after a delete discards it: the tabs are started on tab 1 and the stored pairs are
		// unchanged.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(edit).getNextStartedActivity().getIntExtra("CURRENCY_TAB", 0));
		assertEquals("EUR-USD=X,USD-JPY=X", prefs.getString("CURRENCY", null));

		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		edit.findViewById(R.id.btn_okbutton).performClick();
		// Deleting both pairs and confirming stores an empty string.
		assertEquals("", prefs.getString("CURRENCY", null));
		edit = Robolectric.buildActivity(CurrencyEdit.class, open).setup().get();
		rows = (ViewGroup) edit.findViewById(R.id.edit_list_ll);
		// With no stored pairs the editor offers its eight default rows, EUR-USD first.
		assertEquals(8, rows.getChildCount());
		assertEquals("EUR-USD", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
	}
}
