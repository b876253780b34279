/*
 * Drives the futures, contract-chain, chart and rate-average screens under Robolectric, answering
 * their network requests from files written into a temporary folder that WebStub is started on
 * before each test. Each test writes its answers first (serve, quotes, chartQuotes, image), then
 * builds the screen, often by tapping a tool in Main's Home grid. It uses until to let background
 * loads finish before reading laid-out rows. Screens started by a tap or a menu are caught as the
 * next started intent and built from it, and results are handed back with receiveResult, so a flow
 * across several activities runs in order within one test. The "MY_PORTFOLIO_TITLES" preferences
 * carry settings between screens, and the static ChartTab.cache is reset where a test needs the
 * tapped symbol to decide the page.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The chart and futures jobs: futures by category, contract chains, the chart pager and its settings, watch-list, company and futures charts, rate averages. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	/**
	 * Each test gets an empty folder, so answers served by one test never reach another.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// These are the preferences the screens read and write, so tests can seed settings and
		// check what a screen saved.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		web.WebStub.start(folder.getRoot());
	}

	/**
	 * Writes body to a file at host/path under the folder WebStub was started on; a test calls
	 * this before building the screen that makes the request.
	 */
	private void serve(String path, String body) throws Exception {
		File f = new File(folder.getRoot(), path);
		// Paths carry a host and a URL path, so the parent directories are made first.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), body);
	}

	/** The nearest contract of a table, "symbol,last trading date". */
	private static String upcoming(String[] contracts) {
		// upcomingContracts gets the table with a comma separator; its first entry is taken as the
		// nearest contract, still in "symbol,date" form.
		return ContractCatalog.upcomingContracts(contracts, ",")[0];
	}

	private static String nearest(String[] contracts) {
		// Keeps only the part before the comma, the contract symbol.
		return upcoming(contracts).split(",")[0];
	}

	/** Yahoo's quick-quote answer, one result per "symbol:price:change". */
	private void quotes(String... rows) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String r : rows) {
			String[] v = r.split(":");
			// Entries after the first are comma-joined, and every result carries the same change
			// percent of 1.5, which is why each futures row in these tests shows (1.50%) whatever
			// the sign of its change.
			b.append(b.length() == 0 ? "" : ",").append("{\"symbol\":\"").append(v[0]).append("\",\"shortName\":\"").append(v[0]).append("\",\"regularMarketPrice\":").append(v[1])
					.append(",\"regularMarketChange\":").append(v[2]).append(",\"regularMarketChangePercent\":1.5,\"exchangeTimezoneName\":\"America/New_York\",\"regularMarketTime\":1700000000}");
		}
		// All results go into one answer at the quote path, so a single request covers every
		// contract served.
		serve("query1.finance.yahoo.com/v7/finance/quote", "{\"quoteResponse\":{\"result\":[" + b + "]}}");
	}

	/**
	 * Polls up to 300 times, sleeping 20 ms and running pending main-looper work each round, so
	 * background loads get about six seconds; the final assert fails the test if done never turned
	 * true.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Lays the view out at a fixed 1080 by 4000 pixels; lists and grids create their child rows
	 * only once laid out, so getChildAt would return null without this.
	 */
	private static <T extends View> T layOut(T v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 4000);
		return v;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * setup runs the activity through create, start and resume, so its views exist on return.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the tool in Main's Home grid and builds the activity it starts. */
	private static <T extends Activity> T tool(String name, Class<T> type) {
		// A fresh Main is built for each tap, so no state carries over from an earlier Main.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = layOut((GridView) main.findViewById(R.id.app_list2));
		// The grid position is taken as the name's index in MarketSources.toolNames; a name not
		// listed gives -1 and no child to click.
		int pos = Arrays.asList(MarketSources.toolNames).indexOf(name);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent open = shadowOf(main).getNextStartedActivity();
		// Fails early if the tap started a different screen from the one the caller expects.
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open);
	}

	/** The rows the futures page of position shows, once loaded. */
	private static ListView futuresRows(CommodityFuture futures, int position) throws Exception {
		// The tag is the one FragmentPagerAdapter gives each page, built from the pager id and the
		// position.
		android.app.Fragment page = futures.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.category_pager + ":" + position);
		// Rows load in the background, so this waits until the page has a view and its adapter is
		// set.
		until(() -> page.getView() != null && ((ListView) page.getView()).getAdapter() != null);
		return layOut((ListView) page.getView());
	}

	private static String futuresRow(ListView rows, int i) {
		View r = rows.getChildAt(i);
		// change_up and change_down are joined with nothing between them, so whichever one the row
		// filled appears in the result.
		return text(r, R.id.name) + "|" + text(r, R.id.price) + "|" + text(r, R.id.change_up) + text(r, R.id.change_down) + "|" + text(r, R.id.symbol) + "|"
				+ text(r, R.id.unit) + "|" + text(r, R.id.contract_month) + "|" + text(r, R.id.last_trading_date);
	}

	/** A futures row as shown: the quote's fields, then the contract's symbol, unit, month and last trading date. */
	private static String expected(String quote, String contract, String unit) {
		String symbol = contract.split(",")[0];
		// The label comes from formatContractLabel with the month-code table turned into a map,
		// and the date is the part after the comma, prefixed with "LTD:".
		return quote + symbol + unit + ContractCatalog.formatContractLabel(symbol, FinanceUtils.buildMap(ContractCatalog.monthCodes, ",")) + "|LTD:" + contract.split(",")[1];
	}

	@Test
	public void futuresShowEachCategoryAndOpenOnTheDefaultOneChosenInSettings() throws Exception {
		// Only the crude, heating-oil and Brent nearest contracts are answered; Brent's 1234.5
		// becomes "1,234.50" and its change of 2 becomes "2.00".
		quotes(nearest(ContractCatalog.crudeOilContracts) + ":71.25:-0.5", nearest(ContractCatalog.heatingOilContracts) + ":2.31:0.01", nearest(ContractCatalog.brentCrudeContracts) + ":1234.5:2");
		CommodityFuture futures = tool("Commodity Futures", CommodityFuture.class);
		ViewGroup tabs = (ViewGroup) futures.findViewById(R.id.category_tab_layout);
		assertEquals(6, tabs.getChildCount());
		ListView rows = futuresRows(futures, 0);
		// The first category's page shows three rows.
		assertEquals(3, rows.getChildCount());
		assertEquals(expected("Crude Oil|71.25|-0.50 (1.50%)|", upcoming(ContractCatalog.crudeOilContracts), "|USD/barrel|"), futuresRow(rows, 0));
		// a ticker left out of the answer does not shift the last trading dates of the rows after it
		assertEquals(expected("Brent Crude|1,234.50|2.00 (1.50%)|", upcoming(ContractCatalog.brentCrudeContracts), "|USD/bbl.|"), futuresRow(rows, 2));

		// Settings is started for a result; the chosen category comes back through receiveResult
		// below.
		shadowOf(futures).clickMenuItem(R.id.portfolio_settings);
		Intent open = shadowOf(futures).getNextStartedActivityForResult().intent;
		CommoditySettings settings = start(CommoditySettings.class, open);
		// Picking Metals and confirming saves DEFAULT_FUTURES before the result is returned.
		settings.findViewById(R.id.metalsButton).performClick();
		settings.findViewById(R.id.buttonSelect).performClick();
		assertEquals("Metals", prefs.getString("DEFAULT_FUTURES", null));
		// Handing the settings result back moves the open pager to Metals at position 1 without
		// rebuilding the screen.
		shadowOf(futures).receiveResult(open, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		assertEquals(1, ((ViewPager) futures.findViewById(R.id.category_pager)).getCurrentItem());

		// Calling the futures method of the portfolio web page's "quote" JavaScript interface
		// starts the futures screen, which reads the saved default and also opens on Metals.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		((PortfolioFragment.QuoteJsInterface) shadowOf((WebView) main.findViewById(R.id.symbolQuotes)).getJavascriptInterface("quote")).futures();
		// Runs pending main-looper work before the started intent is read.
		ShadowLooper.idleMainLooper();
		CommodityFuture fromPortfolio = start(CommodityFuture.class, shadowOf(main).getNextStartedActivity());
		assertEquals(1, ((ViewPager) fromPortfolio.findViewById(R.id.category_pager)).getCurrentItem());
	}

	/**
	 * Joins the chain row's fields as the assertions spell them, with the up and down change
	 * fields run together.
	 */
	private static String chainRow(ListView rows, int i) {
		View r = rows.getChildAt(i);
		return text(r, R.id.symbol) + "|" + text(r, R.id.price) + "|" + text(r, R.id.changeUp) + text(r, R.id.changeDown) + "|" + text(r, R.id.contractMonth) + "|"
				+ text(r, R.id.lastTradingDate) + "|" + text(r, R.id.time);
	}

	/**
	 * The chain loads its list in the background; this waits for the adapter and lays the list out
	 * so its rows exist.
	 */
	private static ListView chainRows(CommodityFutureChain chain) throws Exception {
		ListView rows = (ListView) chain.findViewById(R.id.list);
		until(() -> rows.getAdapter() != null);
		return layOut(rows);
	}

	@Test
	public void aFuturesRowOpensTheCommoditysContractChain() throws Exception {
		String cl = nearest(ContractCatalog.crudeOilContracts);
		quotes(cl + ":71.25:-0.5");
		// The answer lists the contract order in the futures array while the details are keyed in
		// the other order; rows follow the array, so CLF27 comes first.
		serve("finance.yahoo.com/quote/CL=F/futures", "<script>{\"futuresChain\":{\"futures\":[\"CLF27.NYM\",\"CLG27.NYM\"],\"futuresChainDetails\":{"
				+ "\"CLG27.NYM\":{\"shortName\":\"Crude Oil Feb 27\",\"regularMarketPrice\":1071.5,\"regularMarketChange\":0.25,\"regularMarketChangePercent\":0.35,\"regularMarketTime\":1700000000,\"expireDate\":1800000000},"
				+ "\"CLF27.NYM\":{\"shortName\":\"Crude Oil Jan 27\",\"regularMarketPrice\":71.25,\"regularMarketChange\":-0.5,\"regularMarketChangePercent\":-0.69,\"regularMarketTime\":1700000000,\"expireDate\":1797897600}}},"
				+ "\"FinanceConfigStore\":{}}</script>");
		CommodityFuture futures = tool("Commodity Futures", CommodityFuture.class);
		futuresRows(futures, 0).getChildAt(0).performClick();
		Intent open = shadowOf(futures).getNextStartedActivity();
		assertEquals(CommodityFutureChain.class.getName(), open.getComponent().getClassName());
		// The tapped row passes its symbol, name, unit and the base code CL, matching the CL=F
		// chain path served above.
		assertEquals(cl + "|Crude Oil|USD/barrel|CL", open.getStringExtra("symbol") + "|" + open.getStringExtra("name") + "|" + open.getStringExtra("unit") + "|" + open.getStringExtra("baseCode"));
		CommodityFutureChain chain = start(CommodityFutureChain.class, open);
		ListView rows = chainRows(chain);
		assertEquals("Crude Oil", chain.getTitle());
		assertEquals(2, rows.getChildCount());
		// Changes keep the served precision with a sign, "-0.5 (-0.69)", while prices get two
		// decimals and grouping, "1,071.50"; the positive change in the second row gets a "+".
		assertEquals("CLF27.NYM|71.25|-0.5 (-0.69)|Crude Oil Jan 27|LTD: 2026-12-21|2023-11-14 05:13 PM EST", chainRow(rows, 0));
		assertEquals("CLG27.NYM|1,071.50|+0.25 (0.35)|Crude Oil Feb 27|LTD: 2027-01-15|2023-11-14 05:13 PM EST", chainRow(rows, 1));
		// Tapping a chain row opens that contract's quote page as the data of a view intent.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("https://finance.yahoo.com/quote/CLG27.NYM", shadowOf(chain).getNextStartedActivity().getDataString());
	}

	/** Yahoo's chart answer with comparisons, one per "symbol:previousClose:lastClose". */
	private void chartQuotes(String... rows) throws Exception {
		// Each comparison's close array holds the previous close and then the last close, one per
		// timestamp, and previousClose repeats the first.
		StringBuilder b = new StringBuilder();
		for (String r : rows) {
			String[] v = r.split(":");
			b.append(b.length() == 0 ? "" : ",").append("{\"symbol\":\"").append(v[0]).append("\",\"previousClose\":").append(v[1]).append(",\"close\":[").append(v[1]).append(",").append(v[2]).append("]}");
		}
		// Everything goes to the GC=F chart path; the quick-quote path is left unserved, so the
		// pages must use this answer.
		serve("query1.finance.yahoo.com/v7/finance/chart/GC=F", "{\"chart\":{\"error\":null,\"result\":[{\"meta\":{\"exchangeTimezoneName\":\"America/New_York\"},"
				+ "\"timestamp\":[1700000000,1700001800],\"comparisons\":[" + b + "]}]}}");
	}

	@Test
	public void withoutQuickQuotesPagesTakeTheChartQuotesAndChainsTheTableFromTheTappedContract() throws Exception {
		// These are the first two upcoming oats contracts: the nearest is shown on the page, and
		// the next is checked in the chain.
		String[] oatsTable = ContractCatalog.upcomingContracts(ContractCatalog.oatsContracts, ",");
		String oats = oatsTable[0].split(",")[0], next = oatsTable[1].split(",")[0];
		// Oats falls from 300 to 297, so its row shows -3.00 and -3/300 = -1.00%; the next
		// contract rises from 310 to 320, and 10/310 = 3.23%.
		chartQuotes(nearest(ContractCatalog.cornContracts) + ":400:410", oats + ":300:297", next + ":310:320");
		// Grains is saved as the default before the screen is built; its page is at position 2.
		prefs.edit().putString("DEFAULT_FUTURES", "Grains").commit();
		CommodityFuture futures = tool("Commodity Futures", CommodityFuture.class);
		ListView rows = futuresRows(futures, 2);
		assertEquals(2, rows.getChildCount());
		assertEquals(expected("Oats|297.00|-3.00 (-1.00%)|", oatsTable[0], "|US cents/bushel|"), futuresRow(rows, 1));
		rows.getChildAt(1).performClick();
		// No chain page is served, so the chain is built from the oats table starting at the
		// tapped contract and priced from the chart comparisons.
		CommodityFutureChain chain = start(CommodityFutureChain.class, shadowOf(futures).getNextStartedActivity());
		ListView chainRows = chainRows(chain);
		assertEquals(2, chainRows.getChildCount());
		assertTrue(chainRow(chainRows, 1), chainRow(chainRows, 1).startsWith(next + "|320.00|10.00 (3.23%)|"));
		assertTrue(chainRow(chainRows, 1), chainRow(chainRows, 1).endsWith(" PM EST"));
	}

	/** The chart address the pager's page of position loads. */
	private static String chartUrl(Activity pager, int position) {
		// Reads the last URL loaded into the web view of the pager page found by its switcher tag.
		android.app.Fragment page = pager.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return shadowOf((WebView) page.getView()).getLastLoadedUrl();
	}

	@Test
	public void chartPagerOpensOnTheTappedSymbolWithItsRangeAndItsSettingsChangeTheChart() throws Exception {
		// Page 5 of the details holds the quote fragment whose more-charts action shows a chooser
		// dialog.
		QuoteDetails details = start(QuoteDetails.class, new Intent().putExtra("symbol", "AAPL"));
		((QuoteDetails.QuoteFragment) details.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":5")).showMoreCharts();
		ShadowLooper.idleMainLooper();
		// Item 5 of the chooser opens the chart pager on page 5, whose URL carries time=8.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		ChartTab chart = start(ChartTab.class, shadowOf(details).getNextStartedActivity());
		assertEquals(5, ((ViewPager) chart.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("https://api.wsj.net/api/kaavio/charts/big.chart?symb=AAPL&size=3&freq=1&time=8&type=2&style=340", chartUrl(chart, 5));

		// Menu item 0 opens the chart editor.
		shadowOf(chart).clickMenuItem(0);
		ChartEditNew edit = start(ChartEditNew.class, shadowOf(chart).getNextStartedActivity());
		((Spinner) edit.findViewById(R.id.chart_type)).setSelection(0);
		((Spinner) edit.findViewById(R.id.chart_background)).setSelection(3);
		((TextView) edit.findViewById(R.id.lower_indicators)).setText("Volume,RSI");
		// Applying starts a new chart pager rather than returning a result, with fund NO, range 1y
		// and the symbol carried over.
		edit.findViewById(R.id.chart_update).performClick();
		Intent again = shadowOf(edit).getNextStartedActivity();
		assertEquals("NO|1y|AAPL", again.getStringExtra("fund") + "|" + again.getStringExtra("range") + "|" + again.getStringExtra("symbol"));
		chart = start(ChartTab.class, again);
		// The chosen type, background and lower indicators show in the URL as type=1, style=350
		// and lf=1&lf2=2, and this editor saves nothing under CHART_SETTINGS.
		assertEquals("https://api.wsj.net/api/kaavio/charts/big.chart?symb=AAPL&size=3&freq=1&time=8&ma=0&maval=50&type=1&style=350&uf=0&lf=1&lf2=2&lf3=0&compidx=0&comp=",
				chartUrl(chart, 5));
		assertFalse(prefs.contains("CHART_SETTINGS"));

		// the currency list clears the last symbol, so the tapped pair opens
		ChartTab.cache = null;
		chart = start(ChartTab.class, new Intent().putExtra("symbol", "USDJPY=X").putExtra("symbolsArr", new String[] {"EURUSD=X", "USDJPY=X"}));
		// USDJPY=X is at index 1 of symbolsArr, so the pager opens on page 1, and the URL drops
		// the =X suffix.
		assertEquals(1, ((ViewPager) chart.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(chartUrl(chart, 1).startsWith("https://api.wsj.net/api/kaavio/charts/big.chart?symb=USDJPY&"));
	}

	/** A chart image of 600 bytes (a smaller one makes the watch-list chart ask for its two-year chart instead). */
	private static final byte[] PNG = Arrays.copyOf(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="), 600);

	/** Serves a chart image at path only (of its host), so that a chart shows only when it asks for that address. */
	private void image(String path) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		// Deleting the other files leaves this path as the only answer in its directory, so until
		// fails if the chart asked for any other address.
		for (File served : f.getParentFile().listFiles())
			served.delete();
		Files.write(f.toPath(), PNG);
	}

	/** Opens the screen's options menu as the menu key does, and selects the item id. */
	private static void menu(Activity a, int id) {
		// A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, and the selection
		// goes through onMenuItemSelected with the options-panel feature id.
		Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private static boolean chartShown(Activity a) {
		// A ScrollView as the content's first child marks the chart as shown; until polls this.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof ScrollView;
	}

	@Test
	public void watchListChartsFollowTheirRangeTabSettingsAndPortfolioSymbols() throws Exception {
		// Seeds the watch list and the portfolio symbols the symbol list offers.
		prefs.edit().putString("CHART_WATCHLIST", "IBM,MSFT").putString("My Portfolio_symbols", "AAPL,ORCL").commit();
		ChartTab pager = start(ChartTab.class, new Intent().putExtra("symbol", "AAPL").putExtra("range", "5d"));
		// Menu item 2 of the pager opens the watch-list tabs, which open on tab 1 when started
		// with range 5d.
		shadowOf(pager).clickMenuItem(2);
		MyChartTab tabs = start(MyChartTab.class, shadowOf(pager).getNextStartedActivity());
		assertEquals(1, ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTab());
		image("ichart.finance.yahoo.com/z?s=ibm&q=l&l=on&a=v&t=5d");
		// For tab position 1 and range 5d the intent charts IBM, the first watch-list symbol, with
		// t=5d at the end of the request.
		MyChart chart = start(MyChart.class, tabs.createChartIntent(tabs, MyChart.class, 1, "5d"));
		until(() -> chartShown(chart));

		menu(chart, 0);
		Intent open = shadowOf(chart).getNextStartedActivityForResult().intent;
		ChartEdit edit = start(ChartEdit.class, open);
		((Spinner) edit.findViewById(R.id.spinnerType)).setSelection(2);
		((EditText) edit.findViewById(R.id.edSymbols)).setText("msft aapl");
		edit.findViewById(R.id.BtnApply).performClick();
		// Type position 2 saves q=c, and the space-separated symbols are stored comma-joined as
		// c=msft,aapl.
		assertEquals("&t=1d&q=c&l=on&c=msft,aapl&a=v&p=", prefs.getString("CHART_SETTINGS", null));
		// The redrawn chart keeps its tab's range: the saved t=1d is left out and t=5d is
		// appended.
		image("ichart.finance.yahoo.com/z?s=ibm&q=c&l=on&c=msft,aapl&a=v&p=&t=5d");
		shadowOf(chart).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		until(() -> chartShown(chart));
		// Reopening the editor with the same intent reads the saved settings back: the symbols
		// comma-joined and type 2.
		edit = start(ChartEdit.class, open);
		assertEquals("msft,aapl|2", ((EditText) edit.findViewById(R.id.edSymbols)).getText() + "|" + ((Spinner) edit.findViewById(R.id.spinnerType)).getSelectedItemPosition());

		menu(chart, 2);
		open = shadowOf(chart).getNextStartedActivityForResult().intent;
		MyChartStockList symbols = start(MyChartStockList.class, open);
		// Walks from the content view into the list's second row; tapping the view below picks
		// ORCL, as the next served address shows.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) symbols.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(1);
		((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
		image("ichart.finance.yahoo.com/z?s=orcl&q=c&l=on&c=msft,aapl&a=v&p=&t=5d");
		shadowOf(chart).receiveResult(open, Activity.RESULT_OK, shadowOf(symbols).getResultIntent());
		until(() -> chartShown(chart));

		// Menu id 101 asks for the MSFT chart with the saved settings as stored, t=1d first and no
		// tab range appended.
		image("ichart.finance.yahoo.com/z?s=msft&t=1d&q=c&l=on&c=msft,aapl&a=v&p=");
		menu(chart, 101);
		until(() -> chartShown(chart));

		// Menu item 3 opens Settings for a result.
		menu(chart, 3);
		assertEquals(Settings.class.getName(), shadowOf(chart).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void companyChartFromThePagerAndFuturesChartFromAChainShowTheirImages() throws Exception {
		// Cleared so the IBM extra, not an earlier symbol, decides the opened page.
		ChartTab.cache = null;
		ChartTab pager = start(ChartTab.class, new Intent().putExtra("symbol", "IBM").putExtra("symbolsArr", new String[] {"AAPL", "IBM"}).putExtra("range", "1y").putExtra("fund", "NO"));
		// Menu item 1 opens the company chart for IBM, with range 1y sent as p=1Y.
		shadowOf(pager).clickMenuItem(1);
		Intent open = shadowOf(pager).getNextStartedActivity();
		image("www.google.com/finance/getchart?q=IBM&p=1Y&i=86400");
		MoreCompanyChart company = start(MoreCompanyChart.class, open);
		until(() -> chartShown(company));
		menu(company, 0);
		open = shadowOf(company).getNextStartedActivityForResult().intent;
		ChartEdit edit = start(ChartEdit.class, open);
		((Spinner) edit.findViewById(R.id.spinnerScale)).setSelection(1);
		// Scale position 1 sets l=off; applying returns a result to the company chart.
		edit.findViewById(R.id.BtnApply).performClick();
		// After the edit the company chart switches to the z? address with the new settings and
		// its range t=1y appended.
		image("ichart.finance.yahoo.com/z?s=ibm&q=l&l=off&c=&a=v&p=&t=1y");
		shadowOf(company).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		until(() -> chartShown(company));
		// Menu id 9 starts a chooser whose wrapped intent shares the current chart address, with
		// https added, as text.
		menu(company, 9);
		Intent share = shadowOf(company).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://ichart.finance.yahoo.com/z?s=ibm&q=l&l=off&c=&a=v&p=&t=1y", share.getStringExtra(Intent.EXTRA_TEXT));

		// No chain page is served for this symbol; chainRows only waits for the list to be set.
		CommodityFutureChain chain = start(CommodityFutureChain.class, new Intent().putExtra("symbol", "CLF27.NYM").putExtra("name", "Crude Oil").putExtra("unit", "USD/barrel").putExtra("baseCode", "CL"));
		chainRows(chain);
		shadowOf(chain).clickMenuItem(0);
		open = shadowOf(chain).getNextStartedActivity();
		// The futures chart asks for the w? address with the symbol in lowercase.
		image("ichart.finance.yahoo.com/w?s=clf27.nym");
		// the screen is up before the chart is fetched in the background
		List<Runnable> held = new ArrayList<>();
		// Async tasks started while the screen is built are queued in held instead of run, and the
		// executor is restored right after.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		CommodityFutureChart futures = start(CommodityFutureChart.class, open);
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertFalse(chartShown(futures));
		// Running the held task loads the chart, and until lets its result reach the screen.
		held.get(0).run();
		until(() -> chartShown(futures));
		// The b? chart is served and the old chart removed, so chartShown turns true only after
		// menu item 0 loads the new address.
		image("ichart.finance.yahoo.com/b?s=clf27.nym");
		((ViewGroup) futures.findViewById(android.R.id.content)).removeAllViews();
		menu(futures, 0);
		until(() -> chartShown(futures));
	}

	private static WebView ratePage(RateFragment rates, int position) {
		// Rate pages are found by the pager's switcher tag, and each page's view is its WebView.
		return (WebView) rates.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	@Test
	public void rateAveragesFromTheLoanMenuLoadEachTabsWidgetAndReloadTheOneOnScreen() throws Exception {
		// Menu item 1 of the loan calculator opens the rate averages screen.
		LoanCalculator loan = tool("Loan Calculator", LoanCalculator.class);
		shadowOf(loan).clickMenuItem(1);
		RateFragment rates = start(RateFragment.class, shadowOf(loan).getNextStartedActivity());
		ViewGroup tabs = (ViewGroup) rates.findViewById(R.id.tabs);
		assertEquals(4, tabs.getChildCount());
		// The page is loaded from a string, not a URL, holding the tab's heading and the widget
		// script.
		String mortgage = shadowOf(ratePage(rates, 0)).getLastLoadData().data;
		assertTrue(mortgage.contains("Mortgage Rate Averages") && mortgage.contains("https://js.bankrate.com/rate-averages/free-rate-averages-widget.js"));
		// Tapping tab 2 creates and loads the CD page.
		tabs.getChildAt(2).performClick();
		assertTrue(shadowOf(ratePage(rates, 2)).getLastLoadData().data.contains("CD Rate Averages"));
		tabs.getChildAt(0).performClick();
		// Back on tab 0, reload reaches only the page on screen: page 0 once, page 2 never.
		shadowOf(rates).clickMenuItem(R.id.action_reload);
		assertEquals(1, shadowOf(ratePage(rates, 0)).getReloadInvocations());
		assertEquals(0, shadowOf(ratePage(rates, 2)).getReloadInvocations());
	}

	@Test
	public void everyCatalogCommodityHasItsContractRow() {
		// commodities and contractsByCommodity are parallel arrays, so the index that
		// indexOfCommodity returns points into both.
		assertEquals(ContractCatalog.commodities.length, ContractCatalog.contractsByCommodity.length);
		assertSame(ContractCatalog.bitcoinContracts, ContractCatalog.contractsByCommodity[ContractCatalog.indexOfCommodity("bitcoin")]);
	}
}
