/*
 * Robolectric tests that open the market, movers, search, option, option-chain, price-history,
 * quote-details and gain/loss screens from Main's tabs and menus, then check the text they show
 * and the intents they start. Each test writes server answers as files under a temporary folder,
 * which setUp hands to web.WebStub, along with a quote answer that all tests share. Screens load
 * in the background, so each check of loaded data first waits in until, which sleeps and idles the
 * main looper; lists are then laid out by layOut so that their rows exist. An intent a screen
 * starts is read back from its shadow and passed to start to open the next screen, and results go
 * back through receiveResult.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

/** The quote and market jobs, started from Main's tabs; the stand-in web answers what each test writes. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {
	/**
	 * JUnit gives each test a fresh root, so answers written by serve in one test are not seen by
	 * the next.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Tests seed symbols, holdings and saved options here before a screen starts, and read back
	 * the contract a screen saves; the key names used below ("My Portfolio_symbols", "OPTION_My
	 * Options_...") are the ones the screens are expected to read.
	 */
	private SharedPreferences prefs;
	/**
	 * The most recently built Main, replaced by each call to tab; intents started from its tabs
	 * and menus are read from its shadow.
	 */
	private Main main;

	@Before
	public void setUp() throws Exception {
		// Opened before any screen is built, so values committed by a test are in place when the
		// screen reads them.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// The web stub gets this test's folder root, the same root that serve writes into.
		web.WebStub.start(folder.getRoot());
		// as on a device, a spinner tells its listener of a selection only once laid out with items
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Five quote results; q leaves each object open, so every call is followed by "}". AAPL
		// adds its day low, high and previous close before its brace, which the details test
		// expects as "Range: 197.5 - 201.25" and "Prev Close: 198". ^DJI is served with an empty
		// long name, yet the markets tab is expected to show "Dow Industrial".
		serve("query1.finance.yahoo.com/v7/finance/quote", "{\"quoteResponse\":{\"result\":[" + q("^DJI", "", 40000.5, 100.25, 0.25) + "}," + q("^GSPC", "S&P 500", 5500, -5, -0.09)
				+ "}," + q("AAPL", "Apple Inc.", 200, 2, 1.01) + ",\"regularMarketDayLow\":197.5,\"regularMarketDayHigh\":201.25,\"regularMarketPreviousClose\":198}," + q("IBM", "IBM Corp", 1250.5, -3, -0.24)
				+ "}," + q("T", "AT&T Inc.", 27.5, 0.1, 0.36) + "}]}}");
	}

	@After
	public void tearDown() {
		// Cleared so that the real spinner selection setting does not carry over to other test
		// classes in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Builds one quote object without its closing brace, so a caller can append extra fields.
	 * Numbers use Java's double-to-string conversion, so 5500 becomes 5500.0 and 40000.5 stays
	 * 40000.5.
	 */
	private static String q(String sym, String name, double price, double chg, double pct) {
		return "{\"symbol\":\"" + sym + "\",\"longName\":\"" + name + "\",\"exchange\":\"NMS\",\"regularMarketPrice\":" + price
				+ ",\"regularMarketChange\":" + chg + ",\"regularMarketChangePercent\":" + pct;
	}

	/** Writes the answer the stand-in web gives for requests starting with path ("host/path?query"). */
	private void serve(String path, String body) throws Exception {
		// The path, query included, becomes a file path under the root:
		// "finance.yahoo.com/quote/AAPL/options?p=AAPL" becomes a file named "options?p=AAPL" in
		// the folder quote/AAPL, with parent folders made first.
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		// writeString overwrites an existing file, so serving the same path again replaces the
		// answer; the details test does this for the chart.
		Files.writeString(f.toPath(), body);
	}

	/** Lets background loads and the main looper run until done holds (about 6 s at most). */
	private static void until(BooleanSupplier done) throws Exception {
		// At most 300 rounds of 20 ms. The sleep lets background loads progress, and idling the
		// main looper runs the results they post.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more after the loop, so a condition met in the last round passes and a
		// timeout fails the test.
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible, with
		// the given intent's extras in place.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts a view shows, depth first, joined by "|". */
	private static String texts(View v) {
		// A TextView ends the walk, so buttons and radio buttons add their labels and their
		// children are not visited.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Checks v itself, then each child in order, and returns the first match depth first, or
		// null if there is none. A matching child is searched twice: once to test it and once to
		// return it.
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), type) != null)
				return find(((ViewGroup) v).getChildAt(i), type);
		return null;
	}

	private static <T extends ListView> T layOut(T list) {
		// A ListView creates row views only during layout, so getChildAt returns null before this
		// call. An exact 1080×2000 size leaves room for the rows these tests read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 2000);
		return list;
	}

	private Main tab(int position) {
		// Each call builds a new Main and then clicks the tab at the given index in the tab strip.
		main = Robolectric.buildActivity(Main.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(position).performClick();
		return main;
	}

	@Test
	public void marketsTabListsTheIndicesOpensDetailsAndItsMenuReachesMoversAndMarketLists() throws Exception {
		tab(2);
		// Pager fragments are looked up by the tag "android:switcher:<pager id>:<position>". For
		// the markets tab, the fragment's view is the ListView itself.
		ListView rows = (ListView) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		until(() -> rows.getAdapter() != null);
		layOut(rows);
		// 40000.5 is shown grouped with two decimals as 40,000.50. Positive changes have no plus
		// sign, while negative ones keep their minus.
		assertEquals("^DJI|Dow Industrial|40,000.50|100.25|0.25%|", texts(rows.getChildAt(0)));
		assertEquals("^GSPC|S&P 500|5,500.00|-5.00|-0.09%|", texts(rows.getChildAt(1)));
		// Tapping the second row starts QuoteDetails with that row's symbol, the list title and
		// the list's 14 symbols in "titles".
		rows.getChildAt(1).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(QuoteDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("^GSPC", details.getStringExtra("symbol"));
		assertEquals("Major World Indices", details.getStringExtra("title"));
		assertEquals(14, details.getStringArrayExtra("titles").length);

		// Each menu item starts its screen directly; only the class of the started intent is
		// checked.
		shadowOf(main).clickMenuItem(R.id.action_market_movers);
		assertEquals(MarketMoversNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menu_more);
		assertEquals(MarketTab.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each row string holds ";"-separated cells, which become td cells. The header has three
	 * columns, while the rows carry seven cells.
	 */
	private static String moversPage(String... rows) {
		StringBuilder sb = new StringBuilder("<table><tr><th>Symbol</th><th>Name</th><th>Price</th></tr>");
		for (String row : rows)
			sb.append("<tr><td>").append(row.replace(";", "</td><td>")).append("</td></tr>");
		return sb.append("</table>").toString();
	}

	/** The list of the movers tab, laid out once its rows are in. */
	private static ListView moversList(Activity movers, int tab) throws Exception {
		// Polls until the list on that page has an adapter, then lays it out so its rows can be
		// read.
		until(() -> list(movers, tab).getAdapter() != null);
		return layOut(list(movers, tab));
	}

	private static ListView list(Activity movers, int tab) {
		// The movers pages sit in a pager with id content_view, and each page holds its list under
		// android.R.id.list.
		return (ListView) movers.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_view + ":" + tab).getView().findViewById(android.R.id.list);
	}

	@Test
	public void moversFromThePortfolioPageShowActivesGainersAndTheMarketChosenInTheMenu() throws Exception {
		// Two US lists, plus the most-active list of the ca. host, which appears only after the
		// menu switches market.
		serve("finance.yahoo.com/most-active", moversPage("AAPL;Apple Inc.;200.00 +2.00;+2.00;+1.01%;50.1M;60.2M"));
		serve("finance.yahoo.com/gainers", moversPage("IBM;IBM Corp;1,250.50 +30.00;+30.00;+2.46%;5M;4M"));
		serve("ca.finance.yahoo.com/most-active", moversPage("RY.TO;Royal Bank;150.00 -1.00;-1.00;-0.66%;3M;2M"));
		tab(1);
		WebView page = (WebView) main.findViewById(R.id.symbolQuotes);
		// Waits until the portfolio page registers its "quote" interface, then calls movers() as
		// the page's script would; idling runs what that call posts.
		until(() -> shadowOf(page).getJavascriptInterface("quote") != null);
		((PortfolioFragment.QuoteJsInterface) shadowOf(page).getJavascriptInterface("quote")).movers();
		ShadowLooper.idleMainLooper();
		MarketMoversNew movers = start(MarketMoversNew.class, shadowOf(main).getNextStartedActivity());
		assertEquals("ACTIVES|GAINERS|LOSERS|TOP ETFS|", texts(movers.findViewById(R.id.sliding_tabs)));
		// A row shows the first token of the price cell, the change and percent joined as "+2.00
		// (+1.01%)", the name, then "vol:" with the first volume and the second volume cell.
		assertEquals("AAPL|200.00|+2.00 (+1.01%)|Apple Inc.|vol:50.1M|60.2M|", texts(moversList(movers, 0).getChildAt(0)));

		((ViewGroup) movers.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
		ListView gainers = moversList(movers, 1);
		assertEquals("IBM|1,250.50|+30.00 (+2.46%)|IBM Corp|vol:5M|4M|", texts(gainers.getChildAt(0)));
		// Movers rows are tapped through the list's item listener, so performItemClick is used
		// rather than a click on the row view.
		gainers.performItemClick(gainers.getChildAt(0), 0, 0);
		Intent details = shadowOf(movers).getNextStartedActivity();
		assertEquals("IBM", details.getStringExtra("symbol"));
		assertEquals("Movers", details.getStringExtra("title"));

		// Menu item id 1 switches the market, and the first page reloads from the ca. host. Each
		// poll lays the list out again because its rows change.
		shadowOf(movers).clickMenuItem(1);
		until(() -> texts(layOut(list(movers, 0))).startsWith("RY.TO|150.00|-1.00 (-0.66%)|Royal Bank|"));
		list(movers, 0).performItemClick(list(movers, 0).getChildAt(0), 0, 0);
		// "titles" carries the list's symbols, which here is only RY.TO.
		assertArrayEquals(new String[] {"RY.TO"}, shadowOf(movers).getNextStartedActivity().getStringArrayExtra("titles"));
	}

	/** Robolectric's own tab host and tab activity keep tabs apart from their views; these run the platform's code instead. */
	@Implements(TabHost.class)
	public static class PlatformTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}

	@Implements(TabActivity.class)
	public static class PlatformTabActivity extends ShadowActivity {
	}

	/** Robolectric's activity thread can't launch a tab's activity: it is built as a test builds one, and kept by tab tag. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Static and never cleared: keyed by tab tag such as "tab0", so a later start under the
		 * same tag replaces the earlier activity. Tests read an entry right after selecting its
		 * tab.
		 */
		static final Map<String, Activity> started = new HashMap<>();

		/**
		 * Each call builds a new activity from the intent's class through create, start and
		 * resume, stores it under the tab's id and returns its window; TabHost shows that window's
		 * decor view as the tab content.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			started.put(id, Robolectric.buildActivity(type, intent).create().start().resume().get());
			return started.get(id).getWindow();
		}
	}

	@Test
	@Config(shadows = {PlatformTabHost.class, PlatformTabSpec.class, PlatformTabActivity.class, TabActivities.class})
	public void marketListsShowTheChosenGroupAndMoversByRegionShowTheirTabs() throws Exception {
		// The first tab's activity is started while the tab host is built, so "tab0" exists before
		// any tab is selected.
		MarketTab markets = start(MarketTab.class, new Intent());
		TabHost host = markets.getTabHost();
		assertEquals("Index|Stock|ETF|Funds|Overview|", texts(host.getTabWidget()));
		ListView indices = TabActivities.started.get("tab0").findViewById(R.id.indexList);
		until(() -> indices.getAdapter() != null);
		// ^DJI and ^GSPC come from the served answer; ^NYA is not served and is expected to show
		// "N/A" as its name.
		assertTrue(texts(layOut(indices)).startsWith("^DJI|Dow Industrial|40,000.50|100.25|0.25%|^GSPC|S&P 500|5,500.00|-5.00|-0.09%|^NYA|N/A|"));

		host.setCurrentTab(1);
		Activity stocks = TabActivities.started.get("tab1");
		ListView dow = stocks.findViewById(R.id.indexList);
		until(() -> dow.getAdapter() != null);
		((Spinner) stocks.findViewById(R.id.groupSpinner)).setSelection(1);
		until(() -> dow.getAdapter().getCount() == 19);
		assertEquals("AAPL|Apple Inc.|200.00|2.00|1.01%|", texts(layOut(dow).getChildAt(1)));
		dow.getChildAt(1).performClick();
		Intent details = shadowOf(stocks).getNextStartedActivity();
		assertEquals("AAPL", details.getStringExtra("symbol"));
		assertEquals("Most Widely Held", details.getStringExtra("title"));
		// titles[0] is "T" although AAPL was tapped, so "titles" holds the whole group's symbols
		// rather than starting at the tapped row.
		assertEquals("T", details.getStringArrayExtra("titles")[0]);

		host.setCurrentTab(4);
		// The Overview tab holds a web page; find walks the tab activity's decor view to the first
		// WebView.
		assertEquals("http://www.bloomberg.com/markets", shadowOf(find(TabActivities.started.get("tab4").getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

		// Served before the regions screen opens, so the UK tab finds it on its first load.
		serve("uk.finance.yahoo.com/most-active", moversPage("BARC.L;Barclays;180.50 +1.00;+1.00;+0.56%;20M;25M"));
		tab(2);
		shadowOf(main).clickMenuItem(R.id.menu_movers_tab);
		MarketMoversTab regions = start(MarketMoversTab.class, shadowOf(main).getNextStartedActivity());
		TabHost regionTabs = regions.findViewById(android.R.id.tabhost);
		assertEquals("US|Canada|UK|", texts(regionTabs.getTabWidget()));
		regionTabs.setCurrentTab(2);
		// "tab2" now names the UK movers activity built by this screen.
		Activity uk = TabActivities.started.get("tab2");
		// The UK screen has five pages, one more than the four on the US movers screen.
		assertEquals("MOST ACTIVES|GAINERS|LOSERS|TRENDING TICKERS|TOP ETFS|", texts(uk.findViewById(R.id.sliding_tabs)));
		assertEquals("BARC.L|180.50|+1.00 (+0.56%)|Barclays|vol:20M|25M|", texts(moversList(uk, 0).getChildAt(0)));
	}

	private static Intent search(SearchMain hub, int radio, String symbol) {
		((RadioButton) hub.findViewById(radio)).setChecked(true);
		((TextView) hub.findViewById(R.id.symbolInput)).setText(symbol);
		hub.findViewById(R.id.searchSymbolButton).performClick();
		// Exactly one activity must start per search; the following getNextStartedActivity checks
		// that nothing else was queued.
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertNull(shadowOf(hub).getNextStartedActivity());
		// WebWidgetTab receives the symbol as "title", while the other targets receive it as
		// "symbol".
		assertEquals(symbol, next.getComponent().getClassName().endsWith("WebWidgetTab") ? next.getStringExtra("title") : next.getStringExtra("symbol"));
		return next;
	}

	@Test
	public void searchHubOpensDetailsLookupChartOrNewsForASymbolAndNewsSearchForAKeyword() throws Exception {
		tab(2);
		shadowOf(main).clickMenuItem(R.id.menu_search_main);
		SearchMain hub = start(SearchMain.class, shadowOf(main).getNextStartedActivity());
		assertEquals(QuoteDetails.class.getName(), search(hub, R.id.quoteRadio, "AAPL").getComponent().getClassName());
		assertEquals(SymbolLookup.class.getName(), search(hub, R.id.lookupRadio, "apple").getComponent().getClassName());
		assertEquals(WebWidgetTab.class.getName(), search(hub, R.id.quoteListRadio, "IBM").getComponent().getClassName());
		assertEquals(CompanyNewsTabs.class.getName(), search(hub, R.id.companyNewsRadio, "MSFT").getComponent().getClassName());
		// An empty symbol still opens QuoteDetails, with "" as its symbol.
		assertEquals(QuoteDetails.class.getName(), search(hub, R.id.quoteRadio, "").getComponent().getClassName());

		((TextView) hub.findViewById(R.id.newsKeywordInput)).setText("interest rates");
		hub.findViewById(R.id.searchNewsButton).performClick();
		Intent news = shadowOf(hub).getNextStartedActivity();
		// SearchNews is matched by its class-name string.
		assertEquals("com.rentabex.SearchNews", news.getComponent().getClassName());
		assertEquals("interest rates", news.getStringExtra("keyword"));

		((TextView) hub.findViewById(R.id.mortgageZipInput)).setText("10001");
		((RadioButton) hub.findViewById(R.id.autoRadio)).setChecked(true);
		hub.findViewById(R.id.searchMortgageButton).performClick();
		// With the auto radio checked, the zip code goes into the query of the opened URL.
		assertEquals("http://www.bankrate.com/funnel/auto/auto-results.aspx?zip=10001", shadowOf(hub).getNextStartedActivity().getDataString());
	}

	@Test
	public void myOptionsAddsAContractPricesItAndExportsTheCsv() throws Exception {
		// One contract row: the image with alt "Down" makes the 0.75 change negative, and the
		// values are read from the span texts.
		serve("query.yahooapis.com/v1/public/yql", "<query><results><div><table><tr><th>Symbol</th><th>Last</th></tr>"
				+ "<tr><td><strong>AAPL281215C01250000</strong></td><td><span>12.50</span></td><td><img alt=\"Down\"/><span>0.75</span></td><td><span>5.66%</span></td></tr>"
				+ "</table></div></results></query>");
		tab(2);
		shadowOf(main).clickMenuItem(R.id.menu_options);
		Options options = start(Options.class, shadowOf(main).getNextStartedActivity());
		WebView page = options.findViewById(R.id.webview);
		until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// With no contracts saved, the page shows the prompt to add one.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Please go to menu to add options!"));

		shadowOf(options).clickMenuItem(1);
		// The add screen is started for a result; this intent is kept so that receiveResult can be
		// matched to it.
		Intent add = shadowOf(options).getNextStartedActivityForResult().intent;
		OptionsEdit edit = start(OptionsEdit.class, add);
		((TextView) edit.findViewById(R.id.symbolEdit)).setText("aapl");
		((TextView) edit.findViewById(R.id.strikeTxt)).setText("1250");
		Spinner expiries = edit.findViewById(R.id.expirySpinner);
		// The expiry is chosen by its text in the spinner's adapter.
		expiries.setSelection(((ArrayAdapter<String>) expiries.getAdapter()).getPosition("2028-12-15"));
		((TextView) edit.findViewById(R.id.quantityTxt)).setText("2");
		((TextView) edit.findViewById(R.id.priceTxt)).setText("3.5");
		((TextView) edit.findViewById(R.id.commissionTxt)).setText("1.25");
		edit.findViewById(R.id.saveButton).performClick();
		// The contract symbol is built from the upper-cased root, the expiry as yymmdd, C, and the
		// strike times 1000, zero-padded to eight digits: 1250 becomes 01250000.
		assertEquals("AAPL281215C01250000", prefs.getString("OPTION_My Options_symbols", null));
		// Saved as entered: lower-case root, strike, expiry, type, quantity, price and commission,
		// followed by two empty fields.
		assertEquals("aapl,1250,2028-12-15,C,2,3.5,1.25,,", prefs.getString("OPTION_My Options_AAPL281215C01250000", null));

		// Compared by identity: the wait ends as soon as a new load object appears.
		Object before = shadowOf(page).getLastLoadDataWithBaseURL();
		shadowOf(options).receiveResult(add, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != before);
		// Worked values: 2×100×12.50 = 2,500.00 market value; 200×−0.75 = −150.00 day change;
		// 200×3.50+1.25 = 701.25 cost; 2,500.00−701.25 = 1,798.75 gain.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// 2 contracts of 100 at 12.50, down 0.75; bought at 3.50 with 1.25 commission
		for (String shown : new String[] {">12.50<", ">-0.75<", ">2,500.00<", ">-150.00<", ">701.25<", ">1,798.75<"})
			assertTrue(shown, html.contains(shown));

		// Discards the next queued started activity, so the read after menu item 3 gets the export
		// intent.
		shadowOf(options).getNextStartedActivity();
		shadowOf(options).clickMenuItem(3);
		// The started intent is a chooser whose EXTRA_INTENT holds the mail intent with the CSV
		// attached.
		Intent mail = shadowOf(options).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.rentabex.fileprovider", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
		// The content URI's path is used directly as a local file path.
		File csv = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The CSV has no digit grouping. Gain% is 1798.75/701.25 ≈ 2.5651, giving 256.51%. The
		// Total line repeats the one contract's sums with the first four columns empty.
		assertEquals("Symbol,Price,Change,Change%,Quantity,Mkt Value,Day Chg,Day Chg%,Cost/Share,Orig. Cost,Total Gain,Gain%\n"
				+ "AAPL281215C01250000,12.50,-0.75,-5.66%,2,2500.00,-150.00,-5.66%,3.5,701.25,1798.75,256.51%\n,,,,Total,2500.00,-150.00,-5.66%,,701.25,1798.75,256.51%",
				Files.readString(csv.toPath()));
	}

	@Test
	public void myOptionsPricesEachContractWhenOneSymbolIsPartOfAnother() throws Exception {
		// "L281215C00100000" is the tail of "AAPL281215C00100000", so a symbol match by substring
		// would tie both contracts to the AAPL row.
		prefs.edit().putString("OPTION_My Options_symbols", "AAPL281215C00100000,L281215C00100000")
				.putString("OPTION_My Options_AAPL281215C00100000", "aapl,100,2028-12-15,C,2,95,1.25,,").putString("OPTION_My Options_L281215C00100000", "l,100,2028-12-15,C,1,2,0,,").commit();
		// Only the AAPL row carries the Down image; the L row's change is positive.
		serve("query.yahooapis.com/v1/public/yql", "<query><results><div><table><tr><th>Symbol</th><th>Last</th></tr>"
				+ "<tr><td><strong>AAPL281215C00100000</strong></td><td><span>105.50</span></td><td><img alt=\"Down\"/><span>0.75</span></td><td><span>5.66%</span></td></tr>"
				+ "<tr><td><strong>L281215C00100000</strong></td><td><span>4.20</span></td><td><span>0.40</span></td><td><span>10.53%</span></td></tr>"
				+ "</table></div></results></query>");
		tab(2);
		shadowOf(main).clickMenuItem(R.id.menu_options);
		WebView page = start(Options.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.webview);
		until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		for (String shown : new String[] {">105.50<", ">-0.75<", ">4.20<", ">0.40<", ">10.53%<"})
			assertTrue(shown, html.contains(shown));
		// L must show +0.40 from its own row; −0.40 would mean it took the Down mark from the AAPL
		// row.
		assertFalse(html.contains(">-0.40<"));
	}

	/** A Yahoo options page: the expiry select and a calls and a puts table ("contract;...;IV" rows). */
	private static String chainPage(String calls, String puts) {
		// The expiry select's option values feed the date query; then come one calls table and one
		// puts table, each with a single row.
		String head = "<table><tr><th>Contract Name</th><th>Strike</th><th>Open Interest</th></tr><tr><td>";
		return "<select><option value=\"1768521600\">January 16, 2026</option><option value=\"1771545600\">February 20, 2026</option></select>"
				+ head + calls.replace(";", "</td><td>") + "</td></tr></table>" + head + puts.replace(";", "</td><td>") + "</td></tr></table>";
	}

	private static String chain(Activity tabs, int tab) throws Exception {
		// Waits until the page's loaded data contains a table, which is past any load made before
		// the chain arrives.
		WebView page = tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.webView1);
		until(() -> shadowOf(page).getLastLoadDataWithBaseURL().data.contains("</table>"));
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void optionChainShowsCallsAndPutsOfTheExpiryChosenInTheActionBar() throws Exception {
		// The first expiry is served without a date parameter, and the second with the value of
		// the second option.
		serve("finance.yahoo.com/quote/AAPL/options?p=AAPL", chainPage("AAPL260116C00200000;2026-01-10;200.00;5.10;5.00;5.20;+0.40;+8.51%;1,200;15,000;25.00%",
				"AAPL260116P00200000;2026-01-10;200.00;4.80;4.70;4.90;-0.30;-5.88%;900;12,000;24.00%"));
		serve("finance.yahoo.com/quote/AAPL/options?p=AAPL&date=1771545600", chainPage("AAPL260220C00210000;2026-01-10;210.00;3.10;3.00;3.20;+0.10;+3.33%;300;5,000;22.00%",
				"AAPL260220P00210000;2026-01-10;210.00;8.20;8.10;8.30;-0.20;-2.38%;200;4,000;23.00%"));
		// The "quote" extra becomes the page's first line, before "<br>".
		OptionChainTab tabs = start(OptionChainTab.class, new Intent().putExtra("symbol", "AAPL").putExtra("quote", "AAPL 200 2.00 (1.01%)"));
		assertEquals("CALL|PUT|", texts(tabs.findViewById(R.id.tabLayout)));
		String calls = chain(tabs, 0);
		assertTrue(calls, calls.startsWith("AAPL 200 2.00 (1.01%)<br>") && calls.contains(">200.00<") && calls.contains(">5.10<") && calls.contains(">15,000<"));
		// The calls page holds only the calls table, so the put's 4.80 must be absent.
		assertFalse(calls.contains(">4.80<"));
		assertTrue(calls, calls.contains("<b>&nbsp;Price&nbsp;</b>"));

		// The expiry spinner sits in the toolbar; its two items come from the select and are shown
		// as yyyy-MM-dd.
		Spinner expiries = find(tabs.findViewById(R.id.toolbar), Spinner.class);
		until(() -> expiries.getCount() == 2);
		assertEquals("2026-02-20", expiries.getItemAtPosition(1));
		// Choosing position 1 reloads the first page with the second expiry; the wait looks the
		// fragment up again each time.
		expiries.setSelection(1);
		until(() -> shadowOf((WebView) tabs.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.webView1))
				.getLastLoadDataWithBaseURL().data.contains(">210.00<"));
		assertTrue(chain(tabs, 0).contains(">3.10<"));
		((ViewGroup) tabs.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
		// The puts page also shows the chosen expiry, so the call's 3.10 is absent.
		String puts = chain(tabs, 1);
		assertTrue(puts, puts.contains(">8.20<") && puts.contains(">-0.20<") && !puts.contains(">3.10<"));

		// another symbol opens on its own first expiry
		serve("finance.yahoo.com/quote/MSFT/options?p=MSFT", chainPage("MSFT260116C00400000;2026-01-10;400.00;9.10;9.00;9.20;+0.40;+4.60%;100;1,000;21.00%",
				"MSFT260116P00400000;2026-01-10;400.00;7.10;7.00;7.20;-0.30;-4.05%;100;1,000;21.00%"));
		serve("finance.yahoo.com/quote/MSFT/options?p=MSFT&date=1771545600", chainPage("MSFT260220C00400000;2026-01-10;400.00;12.10;12.00;12.20;+0.40;+3.42%;100;1,000;21.00%", ""));
		// A new screen for MSFT opens on MSFT's first expiry, not on the expiry chosen on the AAPL
		// screen.
		OptionChainTab msft = start(OptionChainTab.class, new Intent().putExtra("symbol", "MSFT").putExtra("quote", "MSFT 400 1.00 (0.25%)"));
		assertTrue(chain(msft, 0).contains(">9.10<"));
	}

	/**
	 * Same cell shape as moversPage: ";"-separated cells under a three-column header.
	 */
	private static String historyPage(String... rows) {
		StringBuilder sb = new StringBuilder("<table><tr><th>Date</th><th>Open</th><th>Adj Close</th></tr>");
		for (String row : rows)
			sb.append("<tr><td>").append(row.replace(";", "</td><td>")).append("</td></tr>");
		return sb.append("</table>").toString();
	}

	/**
	 * month is 0-based as in DatePickerDialog; the positive button sends the date to the screen,
	 * and idling runs anything posted in response.
	 */
	private static void pickDate(Activity a, int button, int year, int month, int day) {
		a.findViewById(button).performClick();
		// The button opens a DatePickerDialog, read back as the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void historicalPricesShowTheLastMonthAndTheRangeSetInTheEditor() throws Exception {
		serve("finance.yahoo.com/quote/IBM/history", historyPage("Mar 28, 2024;1,240.00;1,255.00;1,238.00;1,250.50;1,250.50;3,100,000"));
		// Epoch seconds at the start of each day in the default zone, as the screen must put them
		// in period1 and period2 of its URL.
		long from = LocalDate.of(2024, 1, 12).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		long to = LocalDate.of(2024, 3, 29).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		serve("finance.yahoo.com/quote/IBM/history?period1=" + from + "&period2=" + to + "&interval=1wk&filter=history",
				historyPage("Jan 15, 2024;150.00;160.00;149.00;158.00;157.50;20,000,000", "Jan 08, 2024;145.00;151.00;144.00;150.00;149.50;18,000,000"));
		HistoricalPrices prices = start(HistoricalPrices.class, new Intent().putExtra("symbol", "IBM").putExtra("quote", "IBM 1250.5 -3.00 (-0.24%)").putExtra("market", "US"));
		// The title is the "quote" extra unchanged.
		assertEquals("IBM 1250.5 -3.00 (-0.24%)", prices.getTitle().toString());
		WebView page = prices.findViewById(R.id.historical_prices2_webView);
		until(() -> shadowOf(page).getLastLoadData() != null);
		String html = shadowOf(page).getLastLoadData().data;
		// The served "Mar 28, 2024" is expected as 2024-03-28, and the headers come from the
		// served table.
		assertTrue(html, html.contains(">Adj Close<") && html.contains(">2024-03-28<") && html.contains(">1,250.50<") && html.contains(">3,100,000<"));

		shadowOf(prices).clickMenuItem(0);
		Intent range = shadowOf(prices).getNextStartedActivityForResult().intent;
		HistoricalPricesEdit edit = start(HistoricalPricesEdit.class, range);
		edit.findViewById(R.id.historical_prices_edit_radioWeekly).performClick();
		// Start date, then end date, then the start date again: the last pick wins, giving the
		// range Jan 12 to Mar 29. Month 0 is January and month 2 is March.
		pickDate(edit, R.id.historical_prices_edit_btnStartDate, 2024, 0, 5);
		pickDate(edit, R.id.historical_prices_edit_btnEndDate, 2024, 2, 29);
		pickDate(edit, R.id.historical_prices_edit_btnStartDate, 2024, 0, 12);
		// Each date label ends with a trailing space.
		assertEquals("January 12, 2024 |March 29, 2024 ", ((TextView) edit.findViewById(R.id.historical_prices_edit_startDate)).getText() + "|"
				+ ((TextView) edit.findViewById(R.id.historical_prices_edit_endDate)).getText());
		edit.findViewById(R.id.dataButton).performClick();
		Object before = shadowOf(page).getLastLoadData();
		shadowOf(prices).receiveResult(range, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		until(() -> shadowOf(page).getLastLoadData() != before);
		html = shadowOf(page).getLastLoadData().data;
		// Weekly rows keep the served order, newest first, and the row from the default page is
		// gone.
		assertTrue(html, html.indexOf(">2024-01-15<") < html.indexOf(">2024-01-08<") && html.contains(">157.50<") && !html.contains("2024-03-28"));

		// the dividends of the same range
		serve("finance.yahoo.com/quote/IBM/history?period1=" + from + "&period2=" + to + "&interval=div%7Csplit&filter=div", historyPage("Feb 08, 2024;1.66 Dividend"));
		shadowOf(prices).clickMenuItem(0);
		range = shadowOf(prices).getNextStartedActivityForResult().intent;
		edit = start(HistoricalPricesEdit.class, range);
		edit.findViewById(R.id.historical_prices_edit_radioDividends).performClick();
		pickDate(edit, R.id.historical_prices_edit_btnStartDate, 2024, 0, 12);
		pickDate(edit, R.id.historical_prices_edit_btnEndDate, 2024, 2, 29);
		edit.findViewById(R.id.dataButton).performClick();
		Object weekly = shadowOf(page).getLastLoadData();
		shadowOf(prices).receiveResult(range, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		until(() -> shadowOf(page).getLastLoadData() != weekly);
		html = shadowOf(page).getLastLoadData().data;
		// Only the dividend row remains; the weekly 157.50 must be gone.
		assertTrue(html, html.contains(">2024-02-08<") && html.contains(">1.66 Dividend<") && !html.contains("157.50"));
	}

	/** The view showing text under v (a button, a row label), or null. */
	private static View withText(View v, String text) {
		// Returns the first depth-first view whose text equals text exactly; a TextView that does
		// not match is not searched further.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (withText(((ViewGroup) v).getChildAt(i), text) != null)
				return withText(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/** The quote page of the details tab, once its rows are in. */
	private static View quotePage(Activity details, int tab) throws Exception {
		// A tab's quote page counts as loaded once "Last Trade" appears in its fragment's texts.
		until(() -> texts(details.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView()).contains("Last Trade"));
		return details.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	/** Opens the portfolio tab and taps the symbol's row; returns the details screen it starts. */
	private QuoteDetails detailsFromPortfolio(String symbol) throws Exception {
		tab(1);
		WebView page = main.findViewById(R.id.symbolQuotes);
		// Once the portfolio page has loaded, clickOnAndroid is called as the page's script would
		// when a row is tapped.
		until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		((PortfolioFragment.QuoteJsInterface) shadowOf(page).getJavascriptInterface("quote")).clickOnAndroid(symbol);
		ShadowLooper.idleMainLooper();
		return start(QuoteDetails.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void quoteDetailsShowTheServedQuoteOpenEachScreenAndTakeNewSymbolsAsTabs() throws Exception {
		// The portfolio's symbols become the tabs of the details screen.
		prefs.edit().putString("My Portfolio_symbols", "AAPL,IBM").commit();
		QuoteDetails details = detailsFromPortfolio("AAPL");
		assertEquals("AAPL|IBM|", texts(details.findViewById(R.id.quote_tabs)));
		View quote = quotePage(details, 0);
		// Range and Prev Close come from the extra fields served only for AAPL.
		assertTrue(texts(quote), texts(quote).startsWith("Last Trade: 200|Range: 197.5 - 201.25|") && texts(quote).contains("|Prev Close: 198|"));
		// Each button label is paired with the simple class name of the screen it must start.
		String[][] buttons = {{"News", "CompanyNewsTabs"}, {"Options", "OptionChainTab"}, {"Charts", "WebWidgetTab"}, {"His.Price", "HistoricalPrices"}, {"Gain/Loss", "QuoteGainLoss"}};
		for (String[] button : buttons) {
			withText(quote, button[0]).performClick();
			Intent next = shadowOf(details).getNextStartedActivity();
			assertEquals(button[0], "com.rentabex." + button[1], next.getComponent().getClassName());
		}
		withText(quote, "More Info").performClick();
		ShadowLooper.idleMainLooper();
		// Item 0 of the More Info dialog opens a URL that contains the symbol.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(shadowOf(details).getNextStartedActivity().getDataString().contains("AAPL"));

		main = Robolectric.buildActivity(Main.class).setup().get();
		((HomeAppsFragment) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")).searchView.setQuery("t", true);
		details = start(QuoteDetails.class, shadowOf(main).getNextStartedActivity());
		assertEquals("GOOGL|MSFT|AMZN|INTC|ORCL|AAPL|IBM|T|", texts(details.findViewById(R.id.quote_tabs)));
		assertTrue(texts(quotePage(details, 7)).contains("Last Trade: 27.5|"));
		ShadowLooper.idleMainLooper();
		SearchView add = (SearchView) ((Toolbar) details.findViewById(R.id.lookupToolbar)).getMenu().findItem(R.id.action_search).getActionView();
		// The new symbol is upper-cased, appended as the last tab and selected, so the pager moves
		// to index 8.
		add.setQuery("nflx", true);
		assertEquals("GOOGL|MSFT|AMZN|INTC|ORCL|AAPL|IBM|T|NFLX|", texts(details.findViewById(R.id.quote_tabs)));
		assertEquals(8, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());

		// The answer starts with "// " before the JSON array.
		serve("www.google.com/finance?output=json&q=NFLX", "// [{\"name\":\"Netflix Inc.\",\"l\":\"1,050.25\",\"c\":\"+5.25\",\"cp\":\"0.50\",\"lo\":\"1,040.00\",\"hi\":\"1,055.00\",\"eps\":\"3.25\"}]");
		new File(folder.getRoot(), "www.google.com/finance").mkdirs();
		// A real PNG is copied in as the chart, so decoding succeeds.
		Files.copy(new File("src/main/res/drawable/search.png").toPath(), new File(folder.getRoot(), "www.google.com/finance/chart").toPath());
		shadowOf(details).clickMenuItem(R.id.menu_google_details);
		Intent googleDetails = shadowOf(details).getNextStartedActivity();
		QuoteDetailsGoogle google = start(QuoteDetailsGoogle.class, googleDetails);
		until(() -> texts(google.findViewById(R.id.detailsScroll)).startsWith("Last Trade: 1,050.25|Range: 1,040.00 - 1,055.00|"));
		assertEquals("Netflix Inc. (NFLX)", google.getTitle().toString());
		// a chart that can't be decoded (no bitmap, as on a device): the data rows still show, EPS under its own label
		serve("www.google.com/finance/chart", "<html>Chart unavailable</html>");
		// With invalid image data disallowed, decoding the HTML answer yields no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		QuoteDetailsGoogle noChart = start(QuoteDetailsGoogle.class, googleDetails);
		until(() -> texts(noChart.findViewById(R.id.detailsScroll)).startsWith("Last Trade: 1,050.25|Range: 1,040.00 - 1,055.00|"));
		// The missing ask is shown as "N/A", and EPS still gets its own label.
		assertTrue(texts(noChart.findViewById(R.id.detailsScroll)).contains("|Ask: N/A|EPS: 3.25|"));
	}

	@Test
	public void gainLossOfAHoldingFromItsQuoteDetails() throws Exception {
		// Each holding value is stored as comma-separated "SYMBOL:value" pairs under one key per
		// field.
		prefs.edit().putString("My Portfolio_symbols", "AAPL,IBM").putString("My Portfolio_STOCK_SHARES", "AAPL:10,IBM:4")
				.putString("My Portfolio_STOCK_COST", "AAPL:150,IBM:1000").putString("My Portfolio_STOCK_FEE", "AAPL:5,IBM:0").commit();
		QuoteDetails details = detailsFromPortfolio("IBM");
		withText(quotePage(details, 1), "Gain/Loss").performClick();
		// Worked values: 4×1,250.50 = 5,002.00 market value; 4×1,000.00 = 4,000.00 cost;
		// 5,002.00−4,000.00 = 1,002.00 gain, which is 1,002/4,000 = 25.05%.
		QuoteGainLoss gain = start(QuoteGainLoss.class, shadowOf(details).getNextStartedActivity());
		// 4 shares at 1,250.50 bought at 1,000.00
		assertEquals("IBM 1250.5 -3.00 (-0.24%)\nPortfolio: My Portfolio|Shares: 4|Cost/Share: 1,000.00|Fee: |Last Price: 1,250.50|Market Value: 5,002.00|"
				+ "Original Cost: 4,000.00|Gain/Loss: 1,002.00|Gain/Loss %: 25.05%|", texts(gain.findViewById(android.R.id.content)));
	}
}
