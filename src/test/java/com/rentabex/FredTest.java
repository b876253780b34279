/*
 * Runs the FRED economic-data screens and the interest-rates tool under Robolectric, with FRED
 * answers read from JSON files that each test writes into a temporary folder handed to
 * web.WebStub. The obs, series and items helpers build the JSON bodies, and fred stores them under
 * a file path named after the request. Each test then opens a screen from Main's grid or from a
 * menu and follows the intents each tap records (start, tap, seriesOf). Because lists fill in
 * after the screen opens, until and rows poll and lay them out before texts reads what each row
 * shows.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.rentabex.fred.CategoryList;
import com.rentabex.fred.FredMain;
import com.rentabex.fred.KeyIndicatorList;
import com.rentabex.fred.RateList;
import com.rentabex.fred.RateMain;
import com.rentabex.fred.ReleaseAndSourceList;
import com.rentabex.fred.ReleaseCalendar;
import com.rentabex.fred.SeriesList;
import com.rentabex.fred.SeriesMain;
import com.rentabex.fred.SubCategoryList;
import com.rentabex.fred.SubChildCategoryList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The FRED and interest-rate jobs, started from Main's Home tools; FRED answers come from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
public class FredTest {
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so answer files written
	 * in one test are never seen by another.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Query suffix that the tests put after a path when a file must answer one exact request;
	 * further parameters are appended after it, as in "category/children" + KEY +
	 * "&category_id=9".
	 */
	private static final String KEY = "?api_key=YOUR_FRED_API_KEY&file_type=json";

	@Before
	public void setUp() throws Exception {
		// Runs before each test so that files written later by fred are in the folder the web
		// layer was started on.
		web.WebStub.start(folder.getRoot());
	}

	/** Writes the answer the stand-in web gives for FRED requests starting with path (after /fred/). */
	private void fred(String path, String json) throws Exception {
		// The folder tree copies the host and then the fred path, so a path carrying a query, such
		// as "series" + KEY, becomes a file name that includes the query characters.
		File f = new File(folder.getRoot(), "api.stlouisfed.org/fred/" + path);
		// Needed for nested paths like "series/observations", whose folders do not exist yet in a
		// fresh temporary folder.
		f.getParentFile().mkdirs();
		// A later call for the same path overwrites the file, so the newest answer for a request
		// wins.
		Files.writeString(f.toPath(), json);
	}

	/** Observations, newest first, each "date=value". */
	private static String obs(String... dateValues) {
		// The prefix is 17 characters long, which is what the separator check below relies on.
		StringBuilder sb = new StringBuilder("{\"observations\":[");
		// The comma test works on length: before the first entry the builder holds only the
		// 17-character prefix, which is not over 18, so no comma is added; after any entry it is
		// longer, so each later entry gets one. Each argument is split on "=" and only the first
		// two parts are used, so a value containing "=" would be cut short; values are written as
		// JSON strings, including "." entries.
		for (String dv : dateValues)
			sb.append(sb.length() > 18 ? "," : "").append("{\"date\":\"").append(dv.split("=")[0]).append("\",\"value\":\"").append(dv.split("=")[1]).append("\"}");
		return sb + "]}";
	}

	/** Series, each "ID=Title". */
	private static String series(String... idTitles) {
		// The "seriess" prefix is 12 characters long, matching the check below that skips the
		// comma before the first entry.
		StringBuilder sb = new StringBuilder("{\"seriess\":[");
		// Every entry gets the same fixed dates, frequency, units, adjustment and popularity,
		// which the info page and list subtitles in later tests expect to see.
		for (String it : idTitles)
			sb.append(sb.length() > 12 ? "," : "").append("{\"id\":\"").append(it.split("=")[0]).append("\",\"title\":\"").append(it.split("=")[1])
					.append("\",\"observation_start\":\"1948-01-01\",\"observation_end\":\"2024-05-01\",\"frequency\":\"Monthly\",\"frequency_short\":\"M\",\"units\":\"Percent\","
							+ "\"units_short\":\"%\",\"seasonal_adjustment\":\"Seasonally Adjusted\",\"seasonal_adjustment_short\":\"SA\",\"last_updated\":\"2024-06-07\",\"popularity\":94}");
		return sb + "]}";
	}

	/** Items of a FRED list named key (releases, sources, categories ...), each "id=name". */
	private static String items(String key, String extra, String... idNames) {
		// Unlike obs and series, the comma here is decided by index.
		StringBuilder sb = new StringBuilder("{\"" + key + "\":[");
		// The id is written unquoted, as a JSON number, while the name is quoted. extra is pasted
		// raw inside the object, so it has to start with a comma, such as ",\"parent_id\":9", or
		// be empty.
		for (int i = 0; i < idNames.length; i++)
			sb.append(i > 0 ? "," : "").append("{\"id\":").append(idNames[i].split("=")[0]).append(",\"name\":\"").append(idNames[i].split("=")[1]).append("\"").append(extra).append("}");
		return sb + "]}";
	}

	/** Lets background loads and the main looper run until done holds (about 6 s at most). */
	private static void until(BooleanSupplier done) throws Exception {
		// Each round sleeps 20 ms and then runs whatever was posted to the main looper, so results
		// handed back from background loads reach the views; 300 rounds add up to about 6 s of
		// sleep.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more after the loop so that a condition that never held fails the test
		// instead of passing without notice.
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the list holds count loaded rows (no "Loading..." placeholder), then lays it out so that its rows exist. */
	private static ListView rows(ListView list, int count) throws Exception {
		// A count of 0 skips the placeholder check because getItem(0) would be out of range.
		// Otherwise the first item must no longer be the placeholder, since a loading list can
		// already hold one row.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && (count == 0 || !String.valueOf(list.getAdapter().getItem(0)).contains("Loading...")));
		// Without measure and layout the ListView has no children and getChildAt returns null;
		// only rows that fit in the 3000 px height are created.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 3000);
		return list;
	}

	/** The texts a row shows, joined by "|". */
	private static String texts(View v) {
		// A TextView ends the recursion even if its text is empty, so buttons, which are
		// TextViews, count as well.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		// Walks the children depth-first; a view that is neither a TextView nor a ViewGroup yields
		// "", and empty pieces are skipped so they add no stray separators. For example, a row
		// with a title TextView and a value TextView gives "title|value".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty())
				sb.append(sb.length() > 0 ? "|" : "").append(t);
		}
		return sb.toString();
	}

	/** Taps row i and starts the activity it asks for, after checking its class. */
	private static <T extends Activity> T tap(Activity from, ListView list, int i, Class<T> type) {
		// Position and id are both i, and getChildAt(i) matches adapter position i only while the
		// list is scrolled to the top, which holds right after rows lays it out.
		list.performItemClick(list.getChildAt(i), i, i);
		return start(from, type);
	}

	/**
	 * Takes the next recorded start request off the queue, checks its target class, and builds the
	 * activity from that same intent so its extras carry over. If nothing was started, started is
	 * null and the test fails there.
	 */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Taps the tool in Main's Home grid and builds the activity it starts. */
	private static <T extends Activity> T tool(String name, Class<T> type) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		// The grid is laid out so its tool cells exist as children before their labels are read.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 4000);
		// Clicks every cell whose label equals name; if none matches, nothing is started and start
		// fails on the missing intent.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.appName)).getText().toString()))
				grid.performItemClick(grid.getChildAt(i), i, i);
		return start(main, type);
	}

	/** The view of the pager's page (fragment) at position. */
	private static View page(Activity a, int position) {
		// This tag is the one the framework's FragmentPagerAdapter gives its pages; the fragment,
		// and so its view, exists only once the pager has created that page.
		return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/**
	 * Only checks and reads the request, without building SeriesMain, and returns its "series"
	 * extra, which is the series id the tapped row stands for.
	 */
	private static String seriesOf(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(SeriesMain.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("series");
	}

	@Test
	public void indicatorsShowTheLatestValuesOnTheUsAndWorldTabsAndARowOpensItsSeries() throws Exception {
		// This shorter path answers observation requests for every other indicator. Its "." entry
		// is dropped from the row, so six entries show as five values.
		fred("series/observations", obs("2024-05-01=5.33", "2024-04-01=5.32", "2024-03-01=.", "2024-02-01=5.31", "2024-01-01=5.30", "2023-12-01=5.29"));
		// A longer, exact path for the world GDP series; the test expects the world row to show
		// these values and not the general ones.
		fred("series/observations" + KEY + "&sort_order=desc&limit=60&series_id=MKTGDP1WA646NWDB",
				obs("2023-01-01=101343797000000", "2022-01-01=100562000000000", "2021-01-01=97531000000000", "2020-01-01=85110000000000", "2019-01-01=87652000000000"));
		FredMain fred = tool("Economic Indicators", FredMain.class);
		// The US page holds 24 indicator rows.
		ListView us = rows((ListView) page(fred, 0).findViewById(android.R.id.list), 24);
		// The list can reach its row count before each row's own observations arrive, so there is
		// a second wait on the row text.
		until(() -> !texts(us.getChildAt(2)).contains("Loading"));
		assertEquals("Effective Federal Funds Rate, Percent|5.33|5.32|5.31|5.30|5.29", texts(us.getChildAt(2)));

		((ViewGroup) fred.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// Tapping tab 1 moves the pager to the world page, which has 16 rows.
		ListView world = rows((ListView) page(fred, 1).findViewById(android.R.id.list), 16);
		until(() -> !texts(world.getChildAt(1)).contains("Loading"));
		assertEquals("Gross Domestic Product for World, Current Dollars|101343797000000|100562000000000|97531000000000|85110000000000|87652000000000",
				texts(world.getChildAt(1)));
		// Tapping a row starts SeriesMain with that row's series id.
		world.performItemClick(world.getChildAt(1), 1, 1);
		assertEquals("MKTGDP1WA646NWDB", seriesOf(fred));
	}

	@Test
	public void seriesShowsItsDataWithChangesItsChartAndItsInfo() throws Exception {
		// Five observations with one "." give four data rows.
		fred("series/observations", obs("2024-05-01=4.0", "2024-04-01=3.9", "2024-03-01=.", "2024-02-01=3.9", "2024-01-01=3.7"));
		fred("series" + KEY, series("UNRATE=Unemployment Rate"));
		fred("series/release" + KEY, items("releases", ",\"link\":\"http://www.bls.gov/cps/\"", "50=Employment Situation"));
		// SeriesMain is built directly; the "series" extra is all it needs to load.
		SeriesMain main = Robolectric.buildActivity(SeriesMain.class, new Intent().putExtra("series", "UNRATE")).setup().get();
		View data = page(main, 1);
		// Page 1 is the data table.
		ListView list = rows((ListView) data.findViewById(R.id.listview), 4);
		assertEquals("Series Id: UNRATE", texts(data.findViewById(R.id.series_id)));
		// The third column is the change from the next older valid value, shown with two decimals:
		// 4.0 - 3.9 = 0.10.
		assertEquals("2024-05-01|4.0|0.10", texts(list.getChildAt(0)));
		// Row 2 is 2024-02-01 because the "." entry was dropped, and it compares with 2024-01-01:
		// 3.9 - 3.7 = 0.20.
		assertEquals("2024-02-01|3.9|0.20", texts(list.getChildAt(2)));

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		tabs.getChildAt(0).performClick();
		// The chart page is a WebView whose image address is built from the series id.
		assertEquals("http://research.stlouisfed.org/fred2/data/UNRATE_Max_630_378.png", shadowOf((WebView) page(main, 0)).getLastLoadedUrl());
		tabs.getChildAt(2).performClick();
		View info = page(main, 2);
		// The release name comes from a separate request, so the test waits for it before reading
		// the page.
		until(() -> texts(info).contains("Employment Situation"));
		// The info page lists title, id, release name with its link, adjustment, frequency, units,
		// the observation range, popularity and last update, all taken from the fields written by
		// series and items.
		assertEquals("Unemployment Rate|UNRATE|Employment Situation http://www.bls.gov/cps/|Seasonally Adjusted|Monthly|Percent|1948-01-01 - 2024-05-01|94|2024-06-07",
				texts(info));
	}

	@Test
	public void keywordSearchAndRecentlyUpdatedListSeries() throws Exception {
		// The query "S&P 500" is expected URL-encoded in the request, with & as %26 and the space
		// as +.
		fred("series/search" + KEY + "&search_text=S%26P+500", series("SP500=S&P 500", "SP500EW=S&P 500 Equal Weight"));
		fred("series/updates" + KEY, series("PAYEMS=All Employees, Total Nonfarm"));
		FredMain fred = Robolectric.buildActivity(FredMain.class).setup().get();
		Menu menu = shadowOf(fred).getOptionsMenu();
		((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("S&P 500", true);
		SeriesList found = start(fred, SeriesList.class);
		ListView list = rows((ListView) found.findViewById(R.id.listview), 2);
		// The subtitle is built from the short frequency, units and adjustment fields.
		assertEquals("S&P 500 Equal Weight|Series ID: SP500EW, Freq: M, Units: %, Seas Adj: SA", texts(list.getChildAt(1)));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("SP500EW", seriesOf(found));

		// The updates menu item opens another SeriesList, filled from the recent-updates request.
		shadowOf(fred).clickMenuItem(R.id.action_updates);
		SeriesList updated = start(fred, SeriesList.class);
		// Only the title, the first "|" part, is compared.
		assertEquals("All Employees, Total Nonfarm", texts(rows((ListView) updated.findViewById(R.id.listview), 1).getChildAt(0)).split("\\|")[0]);
	}

	@Test
	public void categoriesReleasesSourcesAndTagsLeadToTheirSeries() throws Exception {
		// Children of category 32455, and below that the children of category 9, lead down to one
		// series list.
		fred("category/children" + KEY + "&category_id=32455", items("categories", ",\"parent_id\":32455", "9=Consumer Price Indexes (CPI and PCE)", "33=Bond Market Indexes"));
		fred("category/children" + KEY + "&category_id=9", items("categories", ",\"parent_id\":9", "32418=Harmonized Indexes of Consumer Prices"));
		fred("category/series" + KEY + "&category_id=32418", series("CP0000EZ19M086NEST=HICP: All-Items for Euro area"));
		FredMain fred = Robolectric.buildActivity(FredMain.class).setup().get();
		shadowOf(fred).clickMenuItem(R.id.action_category);
		CategoryList top = start(fred, CategoryList.class);
		// The top list shows 8 rows with no file written for it; row 5 is "Price".
		ListView list = rows((ListView) top.findViewById(R.id.CategoryListView), 8);
		assertEquals("Price", texts(list.getChildAt(5)));
		// Each tap opens the next level from the tapped row's intent; every level is waited for
		// before it is tapped.
		SubCategoryList sub = tap(top, list, 5, SubCategoryList.class);
		list = rows((ListView) sub.findViewById(R.id.listview), 1);
		SubChildCategoryList child = tap(sub, list, 0, SubChildCategoryList.class);
		list = rows((ListView) child.findViewById(R.id.listview), 1);
		assertEquals("Harmonized Indexes of Consumer Prices", texts(list.getChildAt(0)));
		// The bottom level opens a SeriesList for the chosen category.
		SeriesList series = tap(child, list, 0, SeriesList.class);
		assertTrue(texts(rows((ListView) series.findViewById(R.id.listview), 1).getChildAt(0)).startsWith("HICP: All-Items for Euro area|"));

		// Source rows show "name|link"; tapping source 22 lists its releases, and tapping release
		// 50 lists that release's series.
		fred("sources" + KEY, items("sources", ",\"link\":\"http://www.bls.gov/\"", "22=U.S. Bureau of Labor Statistics", "1=Board of Governors"));
		fred("source/releases" + KEY + "&source_id=22", items("releases", "", "50=Employment Situation"));
		fred("release/series" + KEY + "&release_id=50", series("UNRATE=Unemployment Rate"));
		shadowOf(fred).clickMenuItem(R.id.action_source);
		ReleaseAndSourceList sources = start(fred, ReleaseAndSourceList.class);
		list = rows((ListView) sources.findViewById(R.id.listview2), 2);
		assertEquals("U.S. Bureau of Labor Statistics|http://www.bls.gov/", texts(list.getChildAt(0)));
		// The same activity class serves sources and releases; its title shows which mode the tap
		// opened.
		ReleaseAndSourceList releases = tap(sources, list, 0, ReleaseAndSourceList.class);
		assertEquals("Browse Releases from Source", releases.getTitle().toString());
		list = rows((ListView) releases.findViewById(R.id.listview2), 1);
		series = tap(releases, list, 0, SeriesList.class);
		assertTrue(texts(rows((ListView) series.findViewById(R.id.listview), 1).getChildAt(0)).startsWith("Unemployment Rate|"));

		fred("releases" + KEY, items("releases", "", "50=Employment Situation", "53=Gross Domestic Product"));
		shadowOf(fred).clickMenuItem(R.id.action_release);
		// While the list loads, its one row is the "Loading..." placeholder.
		List<Runnable> held = new ArrayList<>();
		// Start requests from async tasks are queued in held instead of being run, so the list
		// stays on its loading placeholder. The override is cleared right after start so later
		// tasks run as usual.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		releases = start(fred, ReleaseAndSourceList.class);
		ShadowPausedAsyncTask.overrideExecutor(null);
		list = (ListView) releases.findViewById(R.id.listview2);
		// A click on the placeholder row, passed with a null view, starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(releases).getNextStartedActivity());
		// Runs the held load by hand; rows then idles the main looper so the loaded result
		// replaces the placeholder.
		held.get(0).run();
		list = rows(list, 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The release id goes out as a string extra even though the JSON id is a number.
		assertEquals("50", shadowOf(releases).getNextStartedActivity().getStringExtra("releaseId"));

		// The tags requests are expected with order_by=popularity between the key and file_type,
		// so it is spliced into KEY rather than appended.
		String popular = KEY.replace("&file", "&order_by=popularity&file");
		fred("tags" + popular, "{\"tags\":[{\"name\":\"usa\",\"group_id\":\"geo\",\"notes\":\"United States of America\",\"popularity\":100,\"series_count\":1000}]}");
		fred("tags/series" + popular + "&tag_names=usa", series("GDP=Gross Domestic Product"));
		shadowOf(fred).clickMenuItem(R.id.action_tag);
		ReleaseAndSourceList tags = start(fred, ReleaseAndSourceList.class);
		list = rows((ListView) tags.findViewById(R.id.listview2), 1);
		// A tag row shows its name, then its notes with the series count.
		assertEquals("usa|United States of America, Series count:1000", texts(list.getChildAt(0)));
		series = tap(tags, list, 0, SeriesList.class);
		assertTrue(texts(rows((ListView) series.findViewById(R.id.listview), 1).getChildAt(0)).startsWith("Gross Domestic Product|"));
	}

	@Test
	public void releaseCalendarOpensOnThisWeekAndAReleaseListsItsSeries() throws Exception {
		// The label is "start - end"; both halves are sent as the realtime range, so the file path
		// is built from them.
		String week = FinanceUtils2.getWeekRangeLabel(0);
		fred("releases/dates" + KEY + "&realtime_start=" + week.split(" - ")[0] + "&realtime_end=" + week.split(" - ")[1],
				"{\"release_dates\":[{\"release_id\":10,\"release_name\":\"Consumer Price Index\",\"date\":\"" + week.split(" - ")[0] + "\"}]}");
		FredMain fred = Robolectric.buildActivity(FredMain.class).setup().get();
		shadowOf(fred).clickMenuItem(R.id.action_release_calendar);
		ReleaseCalendar calendar = start(fred, ReleaseCalendar.class);
		ViewGroup tabs = (ViewGroup) calendar.findViewById(R.id.tablayout);
		// Ten week tabs, with the last one, index 9, selected and its label used as the title.
		assertEquals(10, tabs.getChildCount());
		assertTrue(tabs.getChildAt(9).isSelected());
		assertEquals(week, calendar.getTitle().toString());
		// The list on page 9 belongs to the current week and shows "date|release name".
		ListView list = rows((ListView) page(calendar, 9).findViewById(android.R.id.list), 1);
		assertEquals(week.split(" - ")[0] + "|Consumer Price Index", texts(list.getChildAt(0)));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(calendar).getNextStartedActivity();
		// A tapped release opens with its id as a string and mode "release".
		assertEquals("10", open.getStringExtra("releaseId"));
		assertEquals("release", open.getStringExtra("mode"));
	}

	@Test
	public void interestRatesToolOpensTheChosenCategoryTabWithDatedRates() throws Exception {
		// One general observations file answers every rate series on the tab.
		fred("series/observations", obs("2024-05-20=0.59", "2024-05-13=0.58", "2024-05-06=0.57", "2024-04-29=0.56", "2024-04-22=0.55"));
		RateList categories = tool("Interest Rates", RateList.class);
		// Nine rate categories; row 2 is "Deposit Account Rates".
		ListView list = rows((ListView) categories.findViewById(R.id.CategoryListView), 9);
		assertEquals("Deposit Account Rates", texts(list.getChildAt(2)));
		// RateMain opens with one tab per category, and the tapped category's tab is selected.
		RateMain rates = tap(categories, list, 2, RateMain.class);
		ViewGroup tabs = (ViewGroup) rates.findViewById(R.id.tablayout);
		assertEquals(9, tabs.getChildCount());
		assertEquals("CORPORATE BOND YIELDS", texts(tabs.getChildAt(8)));
		assertTrue(tabs.getChildAt(2).isSelected());

		// The deposits tab has five rows, and row 4 is waited on because rows fill in separately.
		ListView deposits = rows((ListView) page(rates, 2).findViewById(android.R.id.list), 5);
		until(() -> !texts(deposits.getChildAt(4)).contains("Loading"));
		// Row 0 is a header of the observation dates reformatted as MM-dd-yy, so 2024-05-20 shows
		// as 05-20-24.
		assertEquals("05-20-24|05-13-24|05-06-24|04-29-24|04-22-24", texts(deposits.getChildAt(0)));
		assertEquals("Money Market Non-Jumbo Deposits (<$100,000), Percent|0.59|0.58|0.57|0.56|0.55", texts(deposits.getChildAt(4)));
		// Tapping the money-market row opens its series.
		deposits.performItemClick(deposits.getChildAt(4), 4, 4);
		assertEquals("MMNRNJ", seriesOf(rates));
	}

	@Test
	public void keyIndicatorsFromTheIndicatorsMenuListUsSeriesAndSearch() throws Exception {
		fred("series/search" + KEY + "&search_text=gdp", series("GDP=Gross Domestic Product"));
		FredMain fred = Robolectric.buildActivity(FredMain.class).setup().get();
		// The menu item must exist before clickMenuItem can fire it.
		assertNotNull(shadowOf(fred).getOptionsMenu().findItem(R.id.action_key_indicators));
		shadowOf(fred).clickMenuItem(R.id.action_key_indicators);
		KeyIndicatorList key = start(fred, KeyIndicatorList.class);
		// 24 key-indicator rows; row 4 opens UNRATE.
		ListView list = rows((ListView) key.findViewById(R.id.CategoryListView), 24);
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals("UNRATE", seriesOf(key));
		((SearchView) shadowOf(key).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("gdp", true);
		SeriesList found = start(key, SeriesList.class);
		assertTrue(texts(rows((ListView) found.findViewById(R.id.listview), 1).getChildAt(0)).startsWith("Gross Domestic Product|"));
	}

	@Test
	public void failedFetchesLeaveEmptyLists() throws Exception {
		// No answer files are written, so each of these loads fails, and the list must settle at
		// zero rows instead of keeping the placeholder.
		SeriesList updated = Robolectric.buildActivity(SeriesList.class, new Intent().putExtra("mode", "update")).setup().get();
		rows((ListView) updated.findViewById(R.id.listview), 0);
		ReleaseAndSourceList tags = Robolectric.buildActivity(ReleaseAndSourceList.class, new Intent().putExtra("mode", "tag")).setup().get();
		rows((ListView) tags.findViewById(R.id.listview2), 0);
		SubCategoryList sub = Robolectric.buildActivity(SubCategoryList.class, new Intent().putExtra("categoryId", "1")).setup().get();
		rows((ListView) sub.findViewById(R.id.listview), 0);
	}
}
