/*
 * Robolectric tests drive the portfolio screens of the app through Main's second tab, its menu,
 * the page's JavaScript bridge and the activities it starts, then check both the stored
 * preferences and the HTML the WebView is given. Before each test, setUp seeds one portfolio with
 * AAPL and IBM and writes a canned quote answer as a file. That file sits under the temporary
 * folder, at the host-and-path location handed to WebStub.start. Robolectric does not launch
 * started activities, so each test captures the started intent, builds that activity itself and
 * passes any result back by hand. Page redraws and dialogs are awaited with until, load and
 * dialog, which pump the main looper.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The portfolio jobs, started from Main's tab 1; quotes come from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
	/**
	 * Root for the files WebStub.start serves, laid out as host/path; the rule gives each test a
	 * fresh folder and removes it afterwards, so written or deleted answers never leak between
	 * tests.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The app's one preferences file; the keys the tests check are built as title + suffix (for
	 * example "Tech_symbols") or as "dividend-" + title + "-" + symbol + "-" + kind.
	 */
	private SharedPreferences prefs;
	/**
	 * Set by portfolioTab or by the offline tests that build Main themselves; helpers such as
	 * fragment and the menu clicks read it.
	 */
	private Main main;
	/**
	 * The quotes WebView whose last loadDataWithBaseURL call is the HTML under test; load, js and
	 * alert all go through it.
	 */
	private WebView page;

	@Before
	public void setUp() throws Exception {
		// The file name equals a key prefix used elsewhere, but it is only the preferences file;
		// the list of titles is kept under the separate key MY_PORTFOLIO_TITLES_KEY.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// commit rather than apply, so the symbols are on disk before Main reads them.
		prefs.edit().putString("My Portfolio_symbols", "AAPL,IBM").commit();
		web.WebStub.start(folder.getRoot());
		// Every row but ^DJI has a long name; ^DJI is left without one, and the page shows it as
		// "Dow Industrial" anyway. The AAPL row gets extra day-range, dividend, previous-close,
		// 52-week and market-cap fields after q, which the richer column sets in some tests
		// display.
		quotes(q("^DJI", "", 40000.5, 100.25, 0.25), q("^IXIC", "Nasdaq Composite", 18000, -20, -0.11), q("^GSPC", "S&P 500", 5500, 5, 0.09),
				q("AAPL", "Apple Inc.", 200, 2, 1.01) + ",\"regularMarketDayLow\":197.5,\"regularMarketDayHigh\":201.25,\"trailingAnnualDividendYield\":0.005,\"regularMarketPreviousClose\":198"
						+ ",\"fiftyTwoWeekLow\":164.5,\"fiftyTwoWeekHigh\":237.25,\"marketCap\":950000000000",
				q("IBM", "IBM Corp", 150, -3, -1.96), q("MSFT", "Microsoft", 100, 1, 1), q("^NYA", "NYSE Composite", 19000, 10, 0.05));
	}

	/**
	 * Builds one quote object but leaves it unclosed, so a caller can add more fields; quotes
	 * supplies the closing brace of each row.
	 */
	private static String q(String sym, String name, double price, double chg, double pct) {
		// Output for AAPL starts {"symbol":"AAPL","longName":"Apple Inc.",... and ends with the
		// change percent, with no "}".
		return "{\"symbol\":\"" + sym + "\",\"longName\":\"" + name + "\",\"exchange\":\"NMS\",\"regularMarketPrice\":" + price
				+ ",\"regularMarketChange\":" + chg + ",\"regularMarketChangePercent\":" + pct;
	}

	/** Writes the Yahoo quote answer the stand-in web gives for every symbol list. */
	private void quotes(String... rows) throws Exception {
		// Path is host then URL path, matching how the files under the root are looked up; the
		// same answer is returned whatever symbols are requested.
		File f = new File(folder.getRoot(), "query1.finance.yahoo.com/v7/finance/quote");
		f.getParentFile().mkdirs();
		// Joining with "}," closes every row but the last, and "}]}}" closes that one, the result
		// array and both outer objects; with rows A and B the body is
		// {"quoteResponse":{"result":[A},B}]}}.
		Files.writeString(f.toPath(), "{\"quoteResponse\":{\"result\":[" + String.join("},", rows) + "}]}}");
	}

	/** Lets background loads and the main looper run until done holds (about 6 s at most). */
	private static void until(BooleanSupplier done) throws Exception {
		// 300 rounds of 20 ms sleep give background threads about 6 s; each round also runs the
		// posted main-looper tasks, since results are delivered there.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Fails the test if the condition never held, instead of going on with a half-drawn
		// screen.
		assertTrue(done.getAsBoolean());
	}

	/** Runs action and waits until the page is drawn anew; returns its HTML. */
	private String load(Runnable action) throws Exception {
		// The shadow records a new object for each loadDataWithBaseURL call, so a reference
		// compare shows a fresh draw even when the HTML is the same; before may be null if nothing
		// was drawn yet.
		Object before = shadowOf(page).getLastLoadDataWithBaseURL();
		action.run();
		// If action causes no new draw, this waits the full timeout and fails.
		until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != before);
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	/** Starts Main, opens the Portfolio tab and returns the first page drawn. */
	private String portfolioTab() throws Exception {
		// setup runs create, start, resume and visible, so the tabs and pager exist before the
		// click.
		main = Robolectric.buildActivity(Main.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// The quotes view is looked up only after the tab click, which brings the portfolio page
		// into the pager.
		page = (WebView) main.findViewById(R.id.symbolQuotes);
		// Passing an empty action just waits for the first draw, which arrives after the quote
		// fetch finishes in the background.
		return load(() -> {});
	}

	/**
	 * Takes the fragment back from the fragment manager each time, so a result reaches the
	 * instance that is showing.
	 */
	private PortfolioFragment fragment() {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position;
		// position 1 is the Portfolio tab.
		return (PortfolioFragment) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}

	/**
	 * The object the fragment registered under the name "quote", which the page's links call as
	 * window.quote; calling it directly acts like a tap in the page.
	 */
	private PortfolioFragment.QuoteJsInterface js() {
		return (PortfolioFragment.QuoteJsInterface) shadowOf(page).getJavascriptInterface("quote");
	}

	/**
	 * Builds and fully sets up an activity from an intent taken off the shadow, standing in for
	 * the launch Robolectric skips.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Idling first lets a dialog posted by the previous step be shown; getLatestDialog can still
	 * return an older dialog if none was shown.
	 */
	private static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the dialog button, then runs whatever the click posted to the main looper.
	 */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newPortfolioIsListedOpensOnTheTabAndIsRenamedAndDeleted() throws Exception {
		// Only the title and symbols come from setUp; the new portfolio is made through the menu.
		portfolioTab();
		shadowOf(main).clickMenuItem(R.id.menu_add_portfolio);
		// The edit screen is started for a result; the test builds it itself from the recorded
		// intent.
		QuoteEdit edit = start(QuoteEdit.class, shadowOf(main).getNextStartedActivityForResult().intent);
		type(edit, R.id.titleEditText, "Tech");
		// Lower-case symbols are entered on purpose: the stored list below is upper case and in
		// the order typed.
		type(edit, R.id.symbolsEditText, "msft,ibm");
		edit.findViewById(R.id.okButton).performClick();
		assertEquals("My Portfolio,Tech", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
		assertEquals("MSFT,IBM", prefs.getString("Tech_symbols", null));
		// The fragment only learns of the new portfolio when the edit result is handed to
		// onActivityResult; the redrawn page then shows Tech, with Microsoft and without Apple.
		String html = load(() -> fragment().onActivityResult(0, Activity.RESULT_OK, shadowOf(edit).getResultIntent()));
		assertTrue(html, html.contains("Tech - US ($)") && html.contains("Microsoft") && !html.contains("Apple"));

		js().portfolio();
		ShadowAlertDialog picker = shadowOf(dialog());
		// "Create New Portfolio" comes first in the picker, so the saved titles start at index 1.
		assertArrayEquals(new CharSequence[] {"Create New Portfolio", "My Portfolio", "Tech"}, picker.getItems());
		html = load(() -> picker.clickOnItem(1));
		assertTrue(html.contains("My Portfolio - US ($)") && html.contains("Apple"));

		// Opening QuoteEdit with a "title" extra edits that portfolio instead of adding one.
		QuoteEdit rename = start(QuoteEdit.class, new Intent().putExtra("title", "Tech"));
		type(rename, R.id.titleEditText, "Growth");
		rename.findViewById(R.id.okButton).performClick();
		assertEquals("My Portfolio,Growth", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
		assertEquals("MSFT,IBM", prefs.getString("Growth_symbols", null));
		// A rename moves the symbols key to the new title rather than copying it.
		assertFalse(prefs.contains("Tech_symbols"));

		QuoteEdit delete = start(QuoteEdit.class, new Intent().putExtra("title", "Growth"));
		delete.findViewById(R.id.deleteButton).performClick();
		// Deleting asks for confirmation; only the positive button removes the title and its
		// symbols and finishes the screen.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("My Portfolio", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
		assertFalse(prefs.contains("Growth_symbols"));
		assertTrue(delete.isFinishing());
	}

	@Test
	public void deleteAndRenameTouchWholeTitlesOnly() throws Exception {
		// Titles are chosen so each one is a prefix of another ("Income" of "Income Growth",
		// "Tech" of "Tech Giants"); a match on substrings would damage the longer titles.
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "Income,Tech,Income Growth,Tech Giants").commit();
		QuoteEdit delete = start(QuoteEdit.class, new Intent().putExtra("title", "Income"));
		delete.findViewById(R.id.deleteButton).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Tech,Income Growth,Tech Giants", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));

		QuoteEdit rename = start(QuoteEdit.class, new Intent().putExtra("title", "Tech"));
		type(rename, R.id.titleEditText, "Growth");
		rename.findViewById(R.id.okButton).performClick();
		// Only the exact entry "Tech" is replaced, and it keeps its place in the list.
		assertEquals("Growth,Income Growth,Tech Giants", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
	}

	@Test
	public void pageShowsFetchedQuotesWithIndexRowsAndOffersTheSavedCopyOffline() throws Exception {
		// Sets the page's column set for this portfolio; the test checks which values appear and
		// leaves the code itself unread.
		prefs.edit().putString("My Portfolio_function", "snl1c1p2ghy").commit();
		String html = portfolioTab();
		// Index rows come first and link through clickOnAndroid with the symbol; ^DJI is labelled
		// "Dow Industrial" although its quote row has an empty name.
		assertTrue(html.contains("<a onClick=\"window.quote.clickOnAndroid('^DJI')\"><div style='color:#007FFF;'>Dow Industrial</div></a>"));
		// Column headers call window.quote.sort with a column key; that key is passed to the
		// bridge as a string.
		assertTrue(html.contains("<a onClick=window.quote.sort('2')>"));
		assertTrue(html.contains("Nasdaq Composite") && html.contains("18000"));
		// The ">197.5<" and ">201.25<" checks match whole cell contents. They come from the AAPL
		// day-range fields added in setUp. The ">0.5<" check shows a dividend yield of 0.005
		// displayed as a percent.
		assertTrue(html.contains("Apple Inc.") && html.contains(">197.5<") && html.contains(">201.25<") && html.contains(">0.5<"));
		// A fetch also saves a plain-text copy of the quotes for this portfolio, which is what the
		// offline offer loads later.
		assertTrue(prefs.getString("My Portfolio_SAVED_QUOTES", "").contains("AAPL,Apple Inc.,200,+2,1.01"));

		// Removing the answer and the active network means any data on the page must come from the
		// saved copy.
		new File(folder.getRoot(), "query1.finance.yahoo.com/v7/finance/quote").delete();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The "fromWidget" extra set to "YES" is the start path on which the offline check offers
		// the saved copy.
		main = Robolectric.buildActivity(Main.class, new Intent().putExtra("fromWidget", "YES")).setup().get();
		page = (WebView) main.findViewById(R.id.symbolQuotes);
		AlertDialog offer = dialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("Network is not available. Do you want to load last viewed quote from "));
		// Pressing Yes redraws the page from the saved copy, so the AAPL row and its day low
		// appear without a fetch.
		html = load(() -> press(offer, DialogInterface.BUTTON_POSITIVE));
		assertTrue(html.contains("Apple Inc.") && html.contains(">197.5<"));
	}

	/**
	 * Depth-first search of a view tree for the first view of the given type; the view itself
	 * counts, and null means no match.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		// Each child's subtree is searched twice when it holds a match, once to test and once to
		// return; the result is the same both times.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), type) != null)
				return find(((ViewGroup) v).getChildAt(i), type);
		return null;
	}

	/**
	 * Hands a message to the page's WebChromeClient as if the page's script had called alert; the
	 * fragment uses alert text as a command channel. The URL is fixed and the JsResult is built
	 * only to satisfy the signature.
	 */
	private void alert(String message) {
		shadowOf(page).getWebChromeClient().onJsAlert(page, "file:///", message, new JsResult(r -> {}));
	}

	@Test
	public void symbolsAreAddedRemovedSortedAndNotedAndIndexRowsEdited() throws Exception {
		// Sets the holdings column set for this portfolio so the page carries the per-row note
		// link checked further down.
		prefs.edit().putString("My Portfolio_SHARE_COST_FUNCTION", "dpcoglz").commit();
		portfolioTab();
		((EditText) main.findViewById(R.id.search_symbol)).setText("msft");
		// The add button takes the symbol from the search box; it is stored in upper case at the
		// end of the list, and the page is refetched.
		String html = load(() -> main.findViewById(R.id.buttonAdd).performClick());
		assertEquals("AAPL,IBM,MSFT", prefs.getString("My Portfolio_symbols", null));
		assertTrue(html.contains("Microsoft"));

		// Delete links carry "symbol;position". IBM is second in AAPL,IBM,MSFT, so its link reads
		// 'IBM;1'.
		assertTrue(html.contains("window.quote.updateQuote('IBM;1')"));
		alert("IBM;1");
		// The alert opens a confirmation, and the positive button removes IBM from the stored list
		// and redraws.
		html = load(() -> press(dialog(), DialogInterface.BUTTON_POSITIVE));
		assertEquals("AAPL,MSFT", prefs.getString("My Portfolio_symbols", null));
		assertFalse(html.contains("IBM Corp"));

		html = load(() -> js().sort("2"));
		// After sort("2"), MSFT's row comes before AAPL's; the order of clickOnAndroid links is
		// the row order.
		assertTrue(html.indexOf("clickOnAndroid('MSFT')") < html.indexOf("clickOnAndroid('AAPL')"));

		// The message "Edit" opens the index picker, a dialog with a multi-choice list of index
		// rows.
		alert("Edit");
		AlertDialog pick = dialog();
		// The list is found by type within the dialog's window, since it has no id the test can
		// use.
		ListView indices = find(pick.getWindow().getDecorView(), ListView.class);
		indices.setItemChecked(1, false);
		indices.setItemChecked(2, false);
		// Items 1 and 2 are cleared and 3 is checked, so items 0 and 3 stay on; they are stored as
		// "DOW,NYSE" and the Nasdaq row leaves the page.
		indices.setItemChecked(3, true);
		html = load(() -> press(pick, DialogInterface.BUTTON_POSITIVE));
		assertEquals("DOW,NYSE", prefs.getString("My Portfolio_MARKET_INDEX", null));
		assertTrue(html.contains("NYSE Composite") && !html.contains("Nasdaq Composite"));

		assertTrue(html.contains("window.quote.clickOnNote('AAPL')"));
		js().clickOnNote("AAPL");
		AlertDialog note = dialog();
		// The note dialog's only EditText is filled; the note is stored under "dividend-" + title
		// + "-" + symbol + "-note".
		find(note.getWindow().getDecorView(), EditText.class).setText("buy more below 180");
		press(note, DialogInterface.BUTTON_POSITIVE);
		assertEquals("buy more below 180", prefs.getString("dividend-My Portfolio-AAPL-note", null));
	}

	/**
	 * Returns the EditText at a row of one column; AddShares lays each column out as its own
	 * ViewGroup, one child per symbol in list order, so row 0 is AAPL and row 1 is IBM.
	 */
	private static EditText cell(Activity a, int column, int row) {
		return (EditText) ((ViewGroup) a.findViewById(column)).getChildAt(row);
	}

	@Test
	public void holdingsLotsAndDividendsGiveValueDayChangeAndGain() throws Exception {
		// Holdings start empty; all shares, costs, fees and cash below are entered through the
		// screens.
		portfolioTab();
		shadowOf(main).clickMenuItem(R.id.menu_add_shares);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		// The add-shares screen is opened for the portfolio shown on the tab.
		assertEquals("My Portfolio", open.getStringExtra("title"));
		AddShares shares = start(AddShares.class, open);
		cell(shares, R.id.sharesLayout, 0).setText("10");
		cell(shares, R.id.costLayout, 0).setText("150");
		cell(shares, R.id.feeLayout, 0).setText("5");
		type(shares, R.id.cashBalance, "1000");

		((ViewGroup) shares.findViewById(R.id.symbolsLayout)).getChildAt(1).performClick();
		Intent lots = shadowOf(shares).getNextStartedActivityForResult().intent;
		assertEquals("IBM", lots.getStringExtra("symbol"));
		AddSharesEdit edit = start(AddSharesEdit.class, lots);
		type(edit, R.id.howmanyField, "10");
		type(edit, R.id.costField, "100");
		// Each lot row is a ViewGroup whose children 1 and 2 hold shares and total cost, so this
		// lot is 5 shares for 600 in all.
		ViewGroup lot = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.costLayout)).getChildAt(0);
		((EditText) lot.getChildAt(1)).setText("5");
		((EditText) lot.getChildAt(2)).setText("600");
		// The first dividend row's child 1 holds the amount received.
		ViewGroup dividend = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.dividendLayout)).getChildAt(0);
		((EditText) dividend.getChildAt(1)).setText("50");
		edit.findViewById(R.id.saveExitButton).performClick();
		// The saved strings end with the base position (10 at 100), the extra lot (5:600) and the
		// dividend (50); their leading fields are left unchecked.
		assertTrue(prefs.getString("dividend-My Portfolio-IBM-original", "").endsWith(",10,100,"));
		assertTrue(prefs.getString("dividend-My Portfolio-IBM-shares-cost", "").endsWith(":5:600"));
		assertTrue(prefs.getString("dividend-My Portfolio-IBM-dividend", "").endsWith(":50"));
		// Delivers the editor's result back to AddShares, which writes the new totals into IBM's
		// row.
		shadowOf(shares).receiveResult(lots, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("15.0", cell(shares, R.id.sharesLayout, 1).getText().toString());
		// The cost per share shows lots less dividends: (10 x 100 + 600 - 50) / 15 = 1550 / 15 =
		// 103.33 to two places.
		assertEquals("103.33", cell(shares, R.id.costLayout, 1).getText().toString());
		// a lot whose cost is left empty is not kept, so its shares are not counted either
		((ViewGroup) shares.findViewById(R.id.symbolsLayout)).getChildAt(1).performClick();
		AddSharesEdit again = start(AddSharesEdit.class, shadowOf(shares).getNextStartedActivityForResult().intent);
		// Adds a second lot row and gives it 3 shares with no cost, which should leave the total
		// untouched.
		again.findViewById(R.id.costAddButton).performClick();
		((EditText) ((ViewGroup) ((ViewGroup) again.findViewById(R.id.costLayout)).getChildAt(1)).getChildAt(1)).setText("3");
		again.findViewById(R.id.saveExitButton).performClick();
		// The result's share total stays 15.0; the 3 shares with no cost are dropped.
		assertEquals("15.0", shadowOf(again).getResultIntent().getStringExtra("shares"));

		shares.findViewById(R.id.okButton).performClick();
		// OK writes the symbol:value pairs in list order; IBM's shares keep the decimal form the
		// editor returned.
		assertEquals("AAPL:10,IBM:15.0", prefs.getString("My Portfolio_STOCK_SHARES", null));
		assertEquals("AAPL:150,IBM:103.33", prefs.getString("My Portfolio_STOCK_COST", null));
		// IBM was given no fee in the grid, and 0 is stored for it.
		assertEquals("AAPL:5,IBM:0", prefs.getString("My Portfolio_STOCK_FEE", null));
		assertEquals("1000", prefs.getString("My Portfolio_CASH_BALANCE", null));
		// The page is only redrawn with the new holdings after the AddShares result reaches the
		// fragment.
		String html = load(() -> fragment().onActivityResult(0, Activity.RESULT_OK, shadowOf(shares).getResultIntent()));
		// AAPL 10 x 200 less 10 x 150 + 5; IBM 15 x 150 less 1550 (lots less dividends); cash 1000
		for (String shown : new String[] {">2,000.00<", ">20.00<", ">495.00<", ">2,250.00<", ">-45.00<", ">700.05<", ">5,250.00<", ">-25.00<", ">1,195.05<"})
			assertTrue(shown, html.contains(shown));
	}

	/**
	 * Sends one touch event at x = 100 and the given y, with down time equal to event time, then
	 * returns the event to the pool.
	 */
	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * A ListView makes no child views until measured and laid out; a fixed 1080 x 2000 box gives
	 * it rows for getChildAt and the touch tests.
	 */
	private static <T extends ListView> T layOut(T list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 2000);
		return list;
	}

	/** Waits for the list view's current tab to show its rows and the header its totals. */
	private static TouchListView rows(TouchListViewPortfolio list) throws Exception {
		// Waits for two things: the list adapter is set, and the header total has text; both fill
		// in once the quotes arrive.
		until(() -> ((ListView) list.findViewById(android.R.id.list)).getAdapter() != null && !text(list.getWindow().getDecorView(), R.id.value).isEmpty());
		return layOut((TouchListView) list.findViewById(android.R.id.list));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The header totals check the stored holdings: AAPL 10 x 200 plus IBM 20 x 150 is 5,000.00.
	 * The day change is 10 x 2 - 20 x 3 = -40, which is -0.79% of the previous 5,040. The gain is
	 * 5,000 less a cost of 3,500, that is 1,500 or +42.86%.
	 */
	@Test
	public void listViewHasATabPerPortfolioTotalsInTheHeaderAndSavesDragOrder() throws Exception {
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio,Tech").putString("Tech_symbols", "MSFT")
				.putString("My Portfolio_STOCK_SHARES", "AAPL:10,IBM:20").putString("My Portfolio_STOCK_COST", "AAPL:150,IBM:100").commit();
		portfolioTab();
		// The listview bridge call makes the fragment start TouchListViewPortfolio for a result.
		js().listview();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		TouchListViewPortfolio list = start(TouchListViewPortfolio.class, open);
		ViewGroup tabs = (ViewGroup) list.findViewById(R.id.tabs);
		// Tab labels are upper case, one per stored title, in title order.
		assertEquals("TECH", ((TextView) tabs.getChildAt(1)).getText().toString());
		TouchListView rows = rows(list);
		View header = list.getWindow().getDecorView();
		assertEquals("5,000.00|-40.00 (-0.79%)|1,500.00 (+42.86%)", text(header, R.id.value) + "|" + text(header, R.id.dayChange) + "|" + text(header, R.id.gain));
		View aapl = rows.getChildAt(0);
		// The row views named price, value and yield show AAPL's value (10 x 200), day change (10
		// x 2, +1.01%) and gain (2,000 - 1,500 = 500, or 33.33% of cost).
		assertEquals("AAPL|2,000.00|20.00 (+1.01%)|500.00 (33.33%)", text(aapl, R.id.symbol) + "|" + text(aapl, R.id.price) + "|" + text(aapl, R.id.value) + "|" + text(aapl, R.id.yield));

		// The edit button switches the list to its reorder mode and rebuilds the rows, so the wait
		// and layout run again.
		list.findViewById(R.id.editButton).performClick();
		rows = rows(list);
		View second = rows.getChildAt(1);
		// Pressing 10 px into the first row and letting go at the middle of the second drags AAPL
		// below IBM.
		touch(rows, MotionEvent.ACTION_DOWN, rows.getChildAt(0).getTop() + 10);
		touch(rows, MotionEvent.ACTION_MOVE, second.getTop() + second.getHeight() / 2f);
		touch(rows, MotionEvent.ACTION_UP, second.getTop() + second.getHeight() / 2f);
		// The drop rewrites the symbol order and reorders the share pairs to match.
		assertEquals("IBM,AAPL", prefs.getString("My Portfolio_symbols", null));
		assertEquals("IBM:20,AAPL:10", prefs.getString("My Portfolio_STOCK_SHARES", null));
		TouchListViewPortfolio tech = start(TouchListViewPortfolio.class, new Intent(open).putExtra("title", "Tech"));
		// Opening with the title "Tech" selects that portfolio's page, index 1 in "My
		// Portfolio,Tech".
		assertEquals(1, ((androidx.viewpager.widget.ViewPager) tech.findViewById(R.id.myviewpager)).getCurrentItem());
	}

	@Test
	public void portfolioListFromTheMenuOpensAChartOfTheTappedPortfolio() throws Exception {
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio,Tech").putString("Tech_symbols", "MSFT,IBM").commit();
		portfolioTab();
		shadowOf(main).clickMenuItem(R.id.menu_view_portfolios);
		// The portfolio list is started without a result, so it is taken from
		// getNextStartedActivity.
		PortfolioList portfolios = start(PortfolioList.class, shadowOf(main).getNextStartedActivity());
		ListView names = layOut((ListView) portfolios.findViewById(R.id.listView));
		assertEquals("Tech", text(names.getChildAt(1), R.id.text));
		// Tapping the Tech row starts WebWidgetTab with Tech's symbols; the first symbol becomes
		// the title and the whole list is passed as titles.
		names.performItemClick(names.getChildAt(1), 1, 1);
		Intent chart = shadowOf(portfolios).getNextStartedActivity();
		assertEquals(WebWidgetTab.class.getName(), chart.getComponent().getClassName());
		assertEquals("MSFT", chart.getStringExtra("title"));
		assertArrayEquals(new String[] {"MSFT", "IBM"}, chart.getStringArrayExtra("titles"));
	}

	@Test
	public void quotesAndHoldingsAreExportedImportedAndSettingsBackedUpAndRestored() throws Exception {
		// The stored holdings feed the exported totals: AAPL 10 at 150 with a fee of 5, IBM 20 at
		// 100, and cash 1,000.
		prefs.edit().putString("My Portfolio_STOCK_SHARES", "AAPL:10,IBM:20").putString("My Portfolio_STOCK_COST", "AAPL:150,IBM:100")
				.putString("My Portfolio_STOCK_FEE", "AAPL:5,IBM:0").putString("My Portfolio_CASH_BALANCE", "1000").putString("My Portfolio_function", "snl1c1p2w").commit();
		portfolioTab();
		shadowOf(main).clickMenuItem(R.id.menu_import_export);
		ExportImport port = start(ExportImport.class, shadowOf(main).getNextStartedActivityForResult().intent);
		File cache = port.getExternalCacheDir();
		// This button writes the quotes CSV for the shown portfolio into the external cache dir,
		// named after the title.
		port.findViewById(R.id.button201).performClick();
		String quotes = Files.readString(new File(cache, "My Portfolio.csv").toPath());
		// AAPL's gain is 10 x 200 - (10 x 150 + 5) = 495.00; the cost column shows 1,505.00, which
		// includes the fee.
		assertTrue(quotes.contains("\"Apple Inc.\",\"AAPL\",\"200\",\"+2\",\"1.01\",\"10\",\"2,000.00\",\"20.00\",\"+1.01%\",\"150\",\"1,505.00\",\"495.00\""));
		// The total of 6,000.00 is 2,000 + 3,000 + 1,000 cash, and the day change is 20 - 60 =
		// -40.
		assertTrue(quotes.contains("\"Total\",\"6,000.00\",\"-40.00\""));
		// 32.89% is 495 / 1,505; the 52-week range is built from AAPL's low and high as "low -
		// high".
		assertTrue(quotes, quotes.contains("\"Gain/Loss%\",\"52 Week Range\"\n") && quotes.contains("\"495.00\",\"32.89%\",\"164.5 - 237.25\"\n"));
		port.findViewById(R.id.button206).performClick();
		// The mail button starts a chooser, and the mail intent itself is the chooser's
		// EXTRA_INTENT.
		Intent mail = shadowOf(port).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is a content URI from the app's FileProvider, and its path names the
		// exported file.
		assertEquals("com.rentabex.fileprovider", attached.getAuthority());
		assertEquals(new File(cache, "My Portfolio.csv").getPath(), attached.getPath());
		// the mail app reads the attachment's type from the provider
		assertEquals("text/comma-separated-values", port.getContentResolver().getType(attached));

		// This button writes the holdings CSV to user/<title>.csv. Its layout is title, market,
		// cash, a header line, then one symbol,shares,cost,fee line per holding.
		port.findViewById(R.id.button200).performClick();
		File holdings = new File(cache, "user/My Portfolio.csv");
		assertEquals("Title,My Portfolio\nMarket,US\nCash,1000\nSymbol,Shares,Cost/Sh,Fee\nAAPL,10,150,5\nIBM,20,100,0\n", Files.readString(holdings.toPath()));
		// A copy under a new title and the deleted original leave only Growth.csv to import.
		Files.writeString(new File(cache, "user/Growth.csv").toPath(), Files.readString(holdings.toPath()).replace("Title,My Portfolio", "Title,Growth"));
		holdings.delete();
		port.findViewById(R.id.button217).performClick();
		// The import asks for confirmation; it then adds the title, its symbols, holdings and
		// cash, and returns the new title in the result.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("My Portfolio,Growth", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
		assertEquals("AAPL,IBM", prefs.getString("Growth_symbols", null));
		assertEquals("AAPL:10,IBM:20", prefs.getString("Growth_STOCK_SHARES", null));
		assertEquals("1000", prefs.getString("Growth_CASH_BALANCE", null));
		assertEquals("Growth", shadowOf(port).getResultIntent().getStringExtra("title"));

		new File(cache, "user/Growth.csv").delete();
		// A second file with a different title is imported the same way and its title is appended.
		Files.writeString(new File(cache, "user/Portfolio.csv").toPath(), "Title,Portfolio\nMarket,US\nCash,0\nSymbol,Shares,Cost/Sh,Fee\nMSFT,1,90,0\n");
		port.findViewById(R.id.button217).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("My Portfolio,Growth,Portfolio", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));

		// no backup made yet: restoring leaves the settings as they are
		port.findViewById(R.id.button218).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("AAPL,IBM", prefs.getString("Growth_symbols", null));

		ExportImport backup = start(ExportImport.class, new Intent().putExtra("title", "Growth"));
		// The backup button writes the preferences as MY_PORTFOLIO_TITLES.xml in the cache dir, in
		// SharedPreferences XML form.
		backup.findViewById(R.id.button204).performClick();
		assertTrue(Files.readString(new File(cache, "MY_PORTFOLIO_TITLES.xml").toPath()).contains("<string name=\"Growth_symbols\">AAPL,IBM</string>"));
		prefs.edit().remove("Growth_symbols").commit();
		// Restoring from that file brings back the removed key and finishes the screen.
		backup.findViewById(R.id.button218).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("AAPL,IBM", prefs.getString("Growth_symbols", null));
		assertTrue(backup.isFinishing());
	}

	@Test
	public void lookupStartedFromThePageAddsTheChosenSymbolAndTheDowIsRefused() throws Exception {
		// Symbol search answers come from their own file under a second host, beside the quote
		// file.
		File search = new File(folder.getRoot(), "query2.finance.yahoo.com/v1/finance/search");
		search.getParentFile().mkdirs();
		Files.writeString(search.toPath(), "{\"quotes\":[{\"symbol\":\"MSFT\",\"shortname\":\"Microsoft Corporation\"}]}");
		portfolioTab();
		((EditText) main.findViewById(R.id.search_symbol)).setText("^dji");
		// "^dji" is upper-cased and refused with a message, and the stored symbols stay as they
		// were.
		main.findViewById(R.id.buttonAdd).performClick();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Dow index ^DJI is not supported"));
		assertEquals("AAPL,IBM", prefs.getString("My Portfolio_symbols", null));

		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.search_symbol);
		box.setText("micro");
		// Typing into the box starts a search; its results reach the dropdown as maps, with the
		// company name under "name".
		until(() -> box.getAdapter() != null);
		assertEquals("Microsoft Corporation", ((Map) box.getAdapter().getItem(0)).get("name"));
		main.findViewById(R.id.buttonSearch).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<SymbolLookup> started = Robolectric.buildActivity(SymbolLookup.class, open);
		// The calling activity is set before setup, so the lookup screen sees Main as its caller
		// when it starts.
		shadowOf(started.get()).setCallingActivity(new ComponentName(main, Main.class));
		SymbolLookup lookup = started.setup().get();
		ListView found = (ListView) lookup.findViewById(R.id.lookupList);
		until(() -> found.getAdapter() != null);
		// Tapping the first result adds MSFT to the portfolio, sets a result and finishes the
		// lookup; the view argument is null because it is not used.
		found.performItemClick(null, 0, 0);
		assertEquals("AAPL,IBM,MSFT", prefs.getString("My Portfolio_symbols", null));
		assertTrue(lookup.isFinishing());
		// As with the other screens, the page is redrawn only after the lookup result is handed to
		// the fragment.
		String html = load(() -> fragment().onActivityResult(0, Activity.RESULT_OK, shadowOf(lookup).getResultIntent()));
		assertTrue(html.contains("Microsoft"));
	}

	@Test
	public void deleteOnASortedPageRemovesTheTappedSymbolWithItsHoldings() throws Exception {
		// The holdings give AAPL and IBM different share counts and costs, so the holding pairs
		// must follow the symbol.
		prefs.edit().putString("My Portfolio_STOCK_SHARES", "AAPL:20,IBM:10").putString("My Portfolio_STOCK_COST", "AAPL:150,IBM:100").commit();
		portfolioTab();
		// After sort("16"), IBM's row comes first, so its delete link is 'IBM;0'.
		String html = load(() -> js().sort("16"));
		assertTrue(html.indexOf("clickOnAndroid('IBM')") < html.indexOf("clickOnAndroid('AAPL')"));
		assertTrue(html.contains("window.quote.updateQuote('IBM;0')"));
		alert("IBM;0");
		// Deleting on the sorted page removes the tapped IBM, not whatever sits at index 0 of the
		// stored list, and drops its shares and cost too.
		html = load(() -> press(dialog(), DialogInterface.BUTTON_POSITIVE));
		assertEquals("AAPL", prefs.getString("My Portfolio_symbols", null));
		assertEquals("AAPL:20", prefs.getString("My Portfolio_STOCK_SHARES", null));
		assertEquals("AAPL:150", prefs.getString("My Portfolio_STOCK_COST", null));
		assertTrue(html.contains("Apple Inc.") && !html.contains("IBM Corp"));
	}

	@Test
	public void symbolsNoSourceKnowsShowNotAvailableAndOfflineWithoutACopyOffersNothing() throws Exception {
		// ZZZZ and FOOXX have no rows in the quote answer; the page still lists them.
		prefs.edit().putString("My Portfolio_symbols", "AAPL,ZZZZ,FOOXX").commit();
		String html = portfolioTab();
		// ZZZZ shows "N/A" while FOOXX shows 1.00; both keep their clickOnAndroid links.
		assertTrue(html.contains("clickOnAndroid('ZZZZ')") && html.contains(">N/A<"));
		assertTrue(html.contains("clickOnAndroid('FOOXX')") && html.contains(">1.00<"));

		// Without the saved time there is no copy to offer when offline.
		prefs.edit().remove("My Portfolio_SAVED_TIME").commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The last dialog is captured first, so the check below shows that starting offline opened
		// no new one.
		AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		main = Robolectric.buildActivity(Main.class, new Intent().putExtra("fromWidget", "YES")).setup().get();
		assertSame(before, dialog());
		// Offline with no copy, the page keeps the placeholder passed to loadData and never gets
		// fetched HTML.
		assertEquals("Loading...", shadowOf((WebView) main.findViewById(R.id.symbolQuotes)).getLastLoadData().data);
	}

	@Test
	public void editRefusesATakenTitleAndARenameCarriesHoldingsIndicesAndLots() throws Exception {
		// Tech has holdings, an index choice, cash and a lot record, so a rename can be checked
		// for every kind of key.
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio,Tech").putString("Tech_symbols", "MSFT").putString("Tech_STOCK_SHARES", "MSFT:5")
				.putString("Tech_MARKET_INDEX", "DOW").putString("Tech_CASH_BALANCE", "250").putString("dividend-Tech-MSFT-original", "2024-01-02,5,300,0").commit();
		QuoteEdit edit = start(QuoteEdit.class, new Intent().putExtra("title", "Tech"));
		type(edit, R.id.titleEditText, "My Portfolio");
		edit.findViewById(R.id.okButton).performClick();
		// A title that is already taken brings up a dialog, and the screen stays open so the user
		// can change it.
		assertEquals("Duplicated Title!", shadowOf(dialog()).getTitle());
		assertFalse(edit.isFinishing());

		type(edit, R.id.titleEditText, "Growth");
		edit.findViewById(R.id.okButton).performClick();
		assertEquals("My Portfolio,Growth", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
		// After the rename every Tech key lives under Growth with the same value, and the old keys
		// are gone.
		assertEquals("MSFT:5", prefs.getString("Growth_STOCK_SHARES", null));
		assertEquals("DOW", prefs.getString("Growth_MARKET_INDEX", null));
		assertEquals("2024-01-02,5,300,0", prefs.getString("dividend-Growth-MSFT-original", null));
		assertEquals("250", prefs.getString("Growth_CASH_BALANCE", null));
		assertFalse(prefs.contains("Tech_STOCK_SHARES") || prefs.contains("Tech_MARKET_INDEX") || prefs.contains("dividend-Tech-MSFT-original") || prefs.contains("Tech_CASH_BALANCE"));
	}

	@Test
	public void renameOnlyInCaseKeepsHoldingsAndDividendsAndASaveKeepsNotes() throws Exception {
		// Titles differing only in case come first: renaming "tech" to "Tech" must keep holdings
		// and lots whose keys differ in case alone.
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio,tech").putString("tech_symbols", "MSFT").putString("tech_STOCK_SHARES", "MSFT:5")
				.putString("tech_STOCK_COST", "MSFT:300").putString("dividend-tech-MSFT-original", "2024-01-02,5,300,0").commit();
		QuoteEdit edit = start(QuoteEdit.class, new Intent().putExtra("title", "tech"));
		type(edit, R.id.titleEditText, "Tech");
		edit.findViewById(R.id.okButton).performClick();
		assertEquals("My Portfolio,Tech", prefs.getString("MY_PORTFOLIO_TITLES_KEY", null));
		assertEquals("MSFT:5|MSFT:300", prefs.getString("Tech_STOCK_SHARES", null) + "|" + prefs.getString("Tech_STOCK_COST", null));
		assertEquals("2024-01-02,5,300,0", prefs.getString("dividend-Tech-MSFT-original", null));

		// Saving the same title again without changes leaves the note in place.
		prefs.edit().putString("dividend-Tech-MSFT-note", "hold").commit();
		QuoteEdit again = start(QuoteEdit.class, new Intent().putExtra("title", "Tech"));
		again.findViewById(R.id.okButton).performClick();
		assertEquals("hold", prefs.getString("dividend-Tech-MSFT-note", null));
	}
}
