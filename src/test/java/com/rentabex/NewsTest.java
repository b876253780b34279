/*
 * Drives the app's news screens end to end under Robolectric. Each test writes feed, JSON or HTML
 * bodies with serve, starts an activity from Main, the news hub or a Home tool, and then waits
 * with until for background loads before reading the rows that a list's adapter builds. Helpers
 * chain together: hub opens MainNews from Main's menu, opened and homeTool check and start
 * whatever an activity launched, and page finds a pager's fragment by its tag. The tests seed and
 * check keys in the MY_PORTFOLIO_TITLES preferences that the screens use, so setUp must run before
 * any start call.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.rentabex.news.MainNews;
import com.rentabex.news.NewsItemList;
import com.rentabex.news.NewsSitesExpandableList;
import com.rentabex.news.PodcastPlayer;
import com.rentabex.news.ReadingList;
import com.rentabex.news.PersonalFinanceBlogs;
import com.rentabex.news.PersonalFinanceNews;
import com.rentabex.news.RssBusinessNews;
import com.rentabex.news.SortedNewsItems;
import com.rentabex.news.TopStory;
import com.rentabex.news.Video;
import com.rentabex.news.WebSiteList;
import com.rentabex.news.WebviewList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The news jobs, started from Main's news tab, the news hub and the Home tools; feeds come from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * The rule gives each test a fresh folder and deletes it afterwards, so files served by one
	 * test never reach another.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The file the screens save their choices to; tests read it back to check saves and write it
	 * to seed lists before a screen starts.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Opens the file by the same name the app uses, so values written here are the ones the
		// activities see.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// commit, unlike apply, finishes the write before the next line, so the value is already
		// stored when the first activity starts.
		prefs.edit().putInt("versionCode", 47).commit();
		// WebStub is started on the same root that serve writes under, so files a test writes
		// later in its body sit in the tree it was given.
		web.WebStub.start(folder.getRoot());
	}

	/**
	 * Writes body to a file whose path mirrors host, path and query:
	 * serve("sources.example/finace_urls.txt", ...) creates the directory sources.example and the
	 * file finace_urls.txt inside it.
	 */
	private void serve(String path, String body) throws Exception {
		File f = new File(folder.getRoot(), path);
		// mkdirs creates every missing directory in the path. Without it, writeString fails for
		// any nested path. A query such as ?ned=us stays part of the file name.
		f.getParentFile().mkdirs();
		// writeString replaces any earlier body, so a test can serve a new answer for the same
		// path partway through, as the refresh in the second Twitter test does.
		Files.writeString(f.toPath(), body);
	}

	/** An RSS 2.0 feed with one item per title, each linking to news.example. */
	private static String rss(String... titles) {
		// Text is appended without escaping, so titles must not contain < or &. Spaces become
		// hyphens only in the link, so "Fed holds" links to the path Fed-holds, which the offline
		// test serves as the article.
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>");
		// Passing no titles gives a channel with no items.
		for (String t : titles)
			b.append("<item><title>").append(t).append("</title><link>http://news.example/").append(t.replace(' ', '-'))
					.append("</link><description>About ").append(t).append("</description><pubDate>Mon, 02 Jun 2025 10:00:00 GMT</pubDate></item>");
		return b.append("</channel></rss>").toString();
	}

	/** Lets background loads and the main looper run until done holds (about 6 s at most). */
	private static void until(BooleanSupplier done) throws Exception {
		// The loop stops at the first check that holds. The sleep gives worker threads time to
		// finish their loads, and idling the main looper runs the callbacks they posted, which
		// fill the adapters. Both steps are needed on each pass.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checks once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so views and the options menu
		// exist when the test looks them up.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of view id in each row the list's adapter makes. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Asks the adapter for each row instead of reading the laid-out children, so rows in an
		// unmeasured list still count. A null adapter yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time.
			View row = list.getAdapter().getView(i, null, list);
			// Rows without the id are skipped instead of failing the cast.
			if (row.findViewById(id) != null)
				out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Waits until the list shows rows and returns the texts of view id in them. */
	private static List<String> shown(ListView list, int id) throws Exception {
		// A nonempty result is the signal that loading finished, so a list whose first load has no
		// rows would time out here.
		until(() -> !rows(list, id).isEmpty());
		// Reads the rows again after the wait, since more may have arrived after the check passed.
		return rows(list, id);
	}

	private static <T extends ListView> T layOut(T list) {
		// A list built in a test has zero size until it is measured. A fixed 1080 by 2000 pixel
		// layout creates child views, so getChildAt and touch coordinates work.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 2000);
		// Returns the same list so a call can be wrapped around an expression.
		return list;
	}

	private static void touch(View v, int action, float y) {
		// Builds a one-pointer event at x 100 and the given y with no meta state. recycle returns
		// it to the pool once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags row from onto row to of a drag-sorted list. */
	private static void drag(TouchListView list, int from, int to) {
		// The move and up events land on the vertical middle of the target row: a 100 px row with
		// its top at 200 gives y 250.
		View target = list.getChildAt(to);
		// The down event goes 10 px below the top edge of the from row, so it hits that row.
		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(from).getTop() + 10);
		touch(list, MotionEvent.ACTION_MOVE, target.getTop() + target.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, target.getTop() + target.getHeight() / 2f);
	}

	/** Flings row of a drag-sorted list sideways, past half its width. */
	private static void fling(TouchListView list, int row) {
		// y stays fixed for the whole gesture, so the motion is purely horizontal.
		float y = list.getChildAt(row).getTop() + 10;
		touch(list, MotionEvent.ACTION_DOWN, y);
		// The down event is at x 100 (from touch) and the move and up events are at x 1000, a 900
		// px travel on a 1080 px wide list, which is more than half the width.
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1000, y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static Fragment page(Activity a, int pager, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus the item
		// id, and with default item ids that is the position. The result is null for a page that
		// has not been created yet.
		return a.getFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
	}

	@Test
	public void newsTabShowsTheSavedCountrysHeadlinesAndTheCountryPickerChangesThem() throws Exception {
		// Two editions differ only in the ned query. The saved default gives the first feed, and
		// picking the second entry gives the other one.
		serve("news.google.com/news/rss/headlines/section/topic/BUSINESS?ned=us", rss("Stocks rise", "Fed holds"));
		serve("news.google.com/news/rss/headlines/section/topic/BUSINESS?ned=uk", rss("FTSE falls"));
		// Main opens on tab 0. Clicking the fourth child of the tab strip moves to the news page,
		// position 3.
		Main main = start(Main.class, new Intent());
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		NewsFragment2 news = (NewsFragment2) page(main, R.id.pager, 3);
		assertEquals(List.of("Stocks rise", "Fed holds"), shown((ListView) news.getView(), R.id.txtTitle));

		// The menu starts CountryList for a result. Robolectric only records the launch, so the
		// test starts it itself from the recorded intent.
		shadowOf(main).clickMenuItem(R.id.menu_country);
		CountryList countries = start(CountryList.class, shadowOf(main).getNextStartedActivityForResult().intent);
		ListView names = countries.getListView();
		assertEquals("United Kingdom", names.getAdapter().getItem(1));
		// Position 1 and id 1 select the second entry. The name is saved at once, before any
		// result reaches the news page.
		names.performItemClick(null, 1, 1);
		assertEquals("United Kingdom", prefs.getString("COUNTRY_NAME", null));
		// CountryList's result is not routed back automatically, so the test hands it to the
		// fragment. Request code 0 is simply what the test passes.
		news.onActivityResult(0, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
		// The fragment answers by starting Main again with HOME_TAB 3. The rebuilt Main opens on
		// the news tab and loads the newly picked edition.
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(3, restart.getIntExtra("HOME_TAB", -1));
		main = start(Main.class, restart);
		assertEquals(List.of("FTSE falls"), shown((ListView) page(main, R.id.pager, 3).getView(), R.id.txtTitle));
	}

	/** Opens the news tab's "More" menu: the news hub. */
	private MainNews hub() {
		// HOME_TAB 3 opens Main on the news tab, whose menu holds menu_more.
		Main main = start(Main.class, new Intent().putExtra("HOME_TAB", 3));
		shadowOf(main).clickMenuItem(R.id.menu_more);
		return start(MainNews.class, shadowOf(main).getNextStartedActivity());
	}

	/** Starts what activity started for a result; with result set, hands its outcome back. */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Taking the intent removes it from the queue, so each call sees the next launch for a
		// result.
		Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
		// Fails at once if a different activity was launched, before its intent is used.
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open);
	}

	private static void tap(AdapterView list, int position) {
		// Passes a null view and an id equal to the position, so the listener can rely only on
		// position and id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void newsHubTabsFollowTheDraggedOrderAndOpenSourcesTopicsAndSiteLists() throws Exception {
		// Three feeds are served: the first tab in the default order, the source that leads after
		// reordering, and the source opened from the feeds list.
		serve("news.google.com/news/rss/headlines/section/topic/BUSINESS?ned=us", rss("Top story"));
		serve("rss.news.yahoo.com/rss/business", rss("Yahoo headline"));
		serve("www.cnbc.com/id/100003114/device/rss/rss.html", rss("CNBC top"));
		MainNews hub = hub();
		assertEquals(List.of("Top story"), shown((ListView) page(hub, R.id.pager, 0).getView(), R.id.txtTitle));

		shadowOf(hub).clickMenuItem(R.id.menu_items_marketrssfeeds);
		// peek leaves the intent in the queue for opened to take and keeps a copy for
		// receiveResult later.
		Intent sortIntent = shadowOf(hub).peekNextStartedActivityForResult().intent;
		SortedNewsItems sorted = opened(hub, SortedNewsItems.class);
		// layOut gives the list child views, so drag and fling can find rows with getChildAt.
		TouchListView list = layOut((TouchListView) sorted.findViewById(android.R.id.list));
		// Dragging row 1 above row 0 swaps the first two entries, and the new order is written to
		// SORTED_TOP_ITEMS_KEY straight away.
		drag(list, 1, 0);
		assertTrue(prefs.getString("SORTED_TOP_ITEMS_KEY", "").startsWith("Headline,Top News,Video,"));
		// Flinging row 2 sideways removes that entry, Video, from the saved order, as the
		// assertion after the next drag confirms.
		fling(list, 2);
		// Laying out again rebuilds the children after the removal. Row 2 now holds the entry that
		// moved up into the emptied slot.
		tap(layOut(list), 2);
		assertEquals("Benzinga", shadowOf(sorted).getNextStartedActivityForResult().intent.getStringExtra("title"));
		// Dragging row 3 above row 2 puts Bloomberg ahead of Benzinga in the stored order.
		drag(list, 3, 2);
		assertTrue(prefs.getString("SORTED_TOP_ITEMS_KEY", "").startsWith("Headline,Top News,Bloomberg,Benzinga,BizInsider,"));
		assertFalse(prefs.getString("SORTED_TOP_ITEMS_KEY", "").contains("Video"));
		// Giving RESULT_OK back to the hub with the saved intent makes it rebuild its tabs from
		// the new order, so page 0 now loads the feed of the new first entry.
		shadowOf(hub).receiveResult(sortIntent, Activity.RESULT_OK, null);
		assertEquals(List.of("Yahoo headline"), shown((ListView) page(hub, R.id.pager, 0).getView(), R.id.txtTitle));
		// Tab labels are shown in capitals, so the first two entries read HEADLINE and TOP NEWS.
		assertEquals("HEADLINE TOP NEWS", tab(hub, R.id.tab_layout, 0) + " " + tab(hub, R.id.tab_layout, 1));

		shadowOf(hub).clickMenuItem(R.id.menu_myrssfeeds);
		// This list starts without a result. Tapping row 5 starts RssBusinessNews for a result,
		// with the source's name in the title extra.
		sorted = start(SortedNewsItems.class, shadowOf(hub).getNextStartedActivity());
		tap(sorted.findViewById(android.R.id.list), 5);
		RssBusinessNews cnbc = opened(sorted, RssBusinessNews.class);
		assertEquals("CNBC", cnbc.getIntent().getStringExtra("title"));
		assertEquals(List.of("CNBC top"), shown((ListView) page(cnbc, R.id.pager, 0).getView(), R.id.title));

		shadowOf(hub).clickMenuItem(R.id.menu_social_news);
		sorted = start(SortedNewsItems.class, shadowOf(hub).getNextStartedActivity());
		// Row 7 of the social list opens NewsItemList, whose first tab is the US edition and loads
		// the same top-stories feed.
		tap(sorted.findViewById(android.R.id.list), 7);
		NewsItemList byCountry = opened(sorted, NewsItemList.class);
		assertEquals("UNITED STATES", ((TextView) ((ViewGroup) byCountry.findViewById(R.id.tab_layout)).getChildAt(0)).getText().toString());
		assertEquals(List.of("Top story"), shown((ListView) page(byCountry, R.id.pager, 0).getView(), R.id.title));

		// A semicolon-separated list of country, title and address, with a # header line, that the
		// site chooser reads.
		serve("sources.example/finace_urls.txt", "# country;title;url\nUS;Yahoo Finance;http://finance.yahoo.com/\nUK;FT;http://www.ft.com/\n");
		shadowOf(hub).clickMenuItem(R.id.menu_website);
		WebSiteList sites = start(WebSiteList.class, shadowOf(hub).getNextStartedActivity());
		// Options item id 1 starts the chooser for a result.
		shadowOf(sites).clickMenuItem(1);
		NewsSitesExpandableList choose = opened(sites, NewsSitesExpandableList.class);
		ListView groups = layOut(choose.getExpandableListView());
		// The groups are filled after a background load, so the test waits for the count instead
		// of reading it at once.
		until(() -> groups.getCount() == 4);
		// Clicking the group at position 3 appends FT to the comma list SORTED_WEB_LINKS.
		groups.performItemClick(groups.getChildAt(3), 3, 3);
		assertTrue(prefs.getString("SORTED_WEB_LINKS", "").endsWith(",FT"));
		// A fresh WebSiteList reads the saved list. Its last row is the site just added, and
		// tapping it starts a view intent with that site's address.
		sites = start(WebSiteList.class, new Intent());
		ListView names = sites.findViewById(android.R.id.list);
		tap(names, names.getCount() - 1);
		assertEquals("http://www.ft.com/", shadowOf(sites).getNextStartedActivity().getDataString());
	}

	/** Taps the Home tool named name and returns what it starts. */
	private static Intent homeTool(String name) {
		// The index in MarketSources.toolNames is used as the grid position, so the grid must show
		// the tools in that order. For an unknown name indexOf gives -1, and getChildAt(-1)
		// returns null.
		int position = Arrays.asList(MarketSources.toolNames).indexOf(name);
		Main main = start(Main.class, new Intent());
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		// A 4000 px tall layout creates children for tools further down the grid, so getChildAt
		// can reach them.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 4000);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Each call builds a new Main, so calls do not depend on one another.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeToolsListPersonalFinanceNewsAndFinanceBlogsAndOpenTheBlogsSite() throws Exception {
		// %20 stays encoded in the file name, matching the request path as it is sent.
		serve("news.google.com/news/rss/search/section/q/Personal%20Finance/Personal%20Finance?hl=en&ned=us", rss("Save more"));
		serve("feeds.feedburner.com/ChicagoFinancialPlanner", rss("Plan early", "Index funds"));
		PersonalFinanceNews news = start(PersonalFinanceNews.class, homeTool("Personal Finance News"));
		assertEquals(List.of("Save more"), shown((ListView) page(news, R.id.pager, 0).getView(), R.id.title));

		PersonalFinanceBlogs blogs = start(PersonalFinanceBlogs.class, homeTool("Finance Blogs"));
		// The blogs screen's first tab reads the first blog's feed, and its tab labels are shown
		// in capitals.
		assertEquals(List.of("Plan early", "Index funds"), shown((ListView) page(blogs, R.id.pager, 0).getView(), R.id.title));
		assertEquals("MR. MONEY MUSTACHE", ((TextView) ((ViewGroup) blogs.findViewById(R.id.sliding_tabs)).getChildAt(1)).getText().toString());
		// action_view opens the site of the blog on the current tab, so after tab 1 is selected
		// the same item opens the second blog's site.
		shadowOf(blogs).clickMenuItem(R.id.action_view);
		assertEquals("http://thechicagofinancialplanner.com/", shadowOf(blogs).getNextStartedActivity().getDataString());
		((ViewGroup) blogs.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
		shadowOf(blogs).clickMenuItem(R.id.action_view);
		assertEquals("http://www.mrmoneymustache.com/", shadowOf(blogs).getNextStartedActivity().getDataString());
	}

	/** Twitter's v1.1 search answer for query q (as it reaches the server), one status per text. */
	private void tweets(String q, String... texts) throws Exception {
		// The JSON is built by hand. Ids count up from 1, every status has the same user with q as
		// the screen name and an empty image address, and the texts go in unescaped, so they must
		// not contain quotes.
		StringBuilder b = new StringBuilder("{\"statuses\":[");
		for (int i = 0; i < texts.length; i++)
			b.append(i == 0 ? "" : ",").append("{\"created_at\":\"Mon Jun 02 10:00:00 +0000 2025\",\"id\":").append(i + 1).append(",\"text\":\"").append(texts[i])
					.append("\",\"source\":\"web\",\"user\":{\"id\":7,\"screen_name\":\"").append(q).append("\",\"profile_image_url\":\"\"}}");
		// The file name carries q as it appears in the request, so a cashtag query is passed
		// already encoded, as in %24AAPL.
		serve("api.twitter.com/1.1/search/tweets.json?q=" + q, b + "],\"search_metadata\":{\"count\":50}}");
	}

	private static String tab(Activity a, int tabs, int position) {
		// Casts the tab strip's child to TextView, so tabs must be plain text views for this
		// helper.
		return ((TextView) ((ViewGroup) a.findViewById(tabs)).getChildAt(position)).getText().toString();
	}

	@Test
	public void companyNewsTabsShowTheSymbolsFeedTweetsAndStockTwitsAndOfferItsBlogs() throws Exception {
		serve("feeds.finance.yahoo.com/rss/2.0/headline?s=AAPL", rss("Apple beats"));
		tweets("%24AAPL", "AAPL to the moon");
		serve("api.stocktwits.com/api/2/streams/symbol/AAPL.json", "{\"messages\":[{\"body\":\"Bullish on $AAPL\",\"created_at\":\"2025-06-02T10:00:00Z\",\"user\":{\"name\":\"Ann\",\"avatar_url\":\"\"}}]}");
		CompanyNewsTabs news = start(CompanyNewsTabs.class, new Intent().putExtra("symbol", "AAPL").putExtra("quote", "Apple Inc.")
				.putExtra("market", "US").putExtra("newsType", "News Headlines").putExtra("companyName", "Apple Inc."));
		assertEquals("Apple Inc.", news.getTitle().toString());
		// The company screen's first tab shows the symbol's headline feed. Tabs 3 and 4 are each
		// clicked before their page fragment is looked up.
		assertEquals(List.of("Apple beats"), shown(page(news, R.id.pager, 0).getView().findViewById(android.R.id.list), R.id.title));
		((ViewGroup) news.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
		assertEquals(List.of("AAPL to the moon"), shown(page(news, R.id.pager, 3).getView().findViewById(android.R.id.list), R.id.title));
		((ViewGroup) news.findViewById(R.id.tab_layout)).getChildAt(4).performClick();
		assertEquals(List.of("Bullish on $AAPL"), shown(page(news, R.id.pager, 4).getView().findViewById(android.R.id.list), R.id.title));

		// Menu item 1 starts FeedReader with the same symbol and newsType Financial Blogs, the
		// screen the joined-screens test opens directly.
		shadowOf(news).clickMenuItem(1);
		Intent blogs = shadowOf(news).getNextStartedActivity();
		assertEquals(FeedReader.class.getName(), blogs.getComponent().getClassName());
		assertEquals("AAPL|Financial Blogs", blogs.getStringExtra("symbol") + "|" + blogs.getStringExtra("newsType"));
	}

	@Test
	public void twitterShowsATabOfTweetsPerAccountAndTheEditedListOpensOnTheTappedAccount() throws Exception {
		// Seeds two saved accounts. Only WSJ is served, because only tab 0 is checked.
		prefs.edit().putString("TWITTER_LIST", "WSJ,FT").commit();
		tweets("WSJ", "Markets open higher");
		tweets("Barrons", "Weekend reading");
		MainNews hub = hub();
		shadowOf(hub).clickMenuItem(R.id.menu_items_twitter);
		Twitter4Stock twitter = start(Twitter4Stock.class, shadowOf(hub).getNextStartedActivity());
		// There is one tab per saved account, so two names give two tabs.
		assertEquals(2, ((ViewGroup) twitter.findViewById(R.id.tabLayout)).getChildCount());
		assertEquals(List.of("Markets open higher"), shown((ListView) page(twitter, R.id.pager, 0).getView().findViewById(android.R.id.list), R.id.title));

		// Menu item 2 starts the list editor for a result.
		shadowOf(twitter).clickMenuItem(2);
		TwitterEditList edit = opened(twitter, TwitterEditList.class);
		((EditText) edit.findViewById(R.id.landroid_edittext)).setText("Barrons");
		// The plus button appends the typed name to the comma list.
		edit.findViewById(R.id.plusBtn).performClick();
		assertEquals("WSJ,FT,Barrons", prefs.getString("TWITTER_LIST", null));
		// Tapping row 2 (Barrons) starts Twitter4Stock plainly, not for a result. The new screen's
		// third tab is that account, and its feed loads there.
		tap(edit.getListView(), 2);
		twitter = start(Twitter4Stock.class, shadowOf(edit).getNextStartedActivity());
		assertEquals("BARRONS", tab(twitter, R.id.tabLayout, 2));
		assertEquals(List.of("Weekend reading"), shown((ListView) page(twitter, R.id.pager, 2).getView().findViewById(android.R.id.list), R.id.title));
	}

	@Test
	public void twitterDropsTheFtListRefreshesBookmarksTheViewedPageAndReplacesItselfAfterTheEditor() throws Exception {
		tweets("WSJ", "Markets open higher");
		tweets("BloombergNews", "Bonds rally");
		// The title FT@Twitter makes the screen use its own long fixed account list instead of
		// TWITTER_LIST. Only the label at position 34 is checked.
		Twitter4Stock ft = start(Twitter4Stock.class, new Intent().putExtra("title", "FT@Twitter"));
		assertEquals("FTCHINA", tab(ft, R.id.tabLayout, 34));
		// With no saved list, the default accounts start with WSJ and then BloombergNews.
		Twitter4Stock twitter = start(Twitter4Stock.class, new Intent());
		assertEquals("WSJ", tab(twitter, R.id.tabLayout, 0));
		ViewGroup tabs = twitter.findViewById(R.id.tabLayout);
		tabs.getChildAt(1).performClick();
		assertEquals(List.of("Bonds rally"), shown((ListView) page(twitter, R.id.pager, 1).getView().findViewById(android.R.id.list), R.id.title));
		// Menu item 1 saves the account of the selected tab as TWITTER_DEFAULT, so it changes each
		// time the tab changes.
		shadowOf(twitter).clickMenuItem(1);
		assertEquals("BloombergNews", prefs.getString("TWITTER_DEFAULT", null));
		tabs.getChildAt(0).performClick();
		shadowOf(twitter).clickMenuItem(1);
		assertEquals("WSJ", prefs.getString("TWITTER_DEFAULT", null));

		// A new body is served for the same path. Refresh, item 0, reloads page 0 and shows the
		// new text.
		tweets("WSJ", "Markets close lower");
		shadowOf(twitter).clickMenuItem(0);
		assertEquals(List.of("Markets close lower"), shown((ListView) page(twitter, R.id.pager, 0).getView().findViewById(android.R.id.list), R.id.title));

		shadowOf(twitter).clickMenuItem(2);
		// Even a canceled editor result makes the screen start a new Twitter4Stock and finish
		// itself, so the account list is read again.
		shadowOf(twitter).receiveResult(shadowOf(twitter).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Twitter4Stock.class.getName(), shadowOf(twitter).getNextStartedActivity().getComponent().getClassName());
		assertTrue(twitter.isFinishing());
	}

	private static SearchView searchBox(Activity a, int item) {
		// Search boxes are action views of menu items, so the options menu has to exist, which
		// setup in start ensures.
		return (SearchView) shadowOf(a).getOptionsMenu().findItem(item).getActionView();
	}

	@Test
	public void newsSearchListsResultsKeepsTheQueryInHistoryAndSearchesACallersKeyword() throws Exception {
		// Spaces in the query become + in the request, so "gold price" is served at q=gold+price.
		serve("news.google.com/news?um=1&ie=UTF-8&output=rss&ned=us&q=gold+price", rss("Gold hits 3,000"));
		serve("news.google.com/news?um=1&ie=UTF-8&output=rss&ned=us&q=oil", rss("Oil slips", "OPEC meets"));
		Main main = start(Main.class, new Intent().putExtra("HOME_TAB", 3));
		shadowOf(main).clickMenuItem(R.id.menu_search);
		SearchNews search = start(SearchNews.class, shadowOf(main).getNextStartedActivity());
		// Passing true submits the query, which fires the search and not just a text change.
		searchBox(search, R.id.menu_search).setQuery("gold price", true);
		ListView list = search.findViewById(R.id.newsList);
		assertEquals(List.of("Gold hits 3,000"), shown(list, R.id.title));
		// The first query submitted is stored as history.
		assertEquals("gold price", prefs.getString("history", null));
		tap(list, 0);
		// Tapping a result opens the item's link, with the hyphenated path that rss built.
		assertEquals("http://news.example/Gold-hits-3,000", shadowOf(search).getNextStartedActivity().getDataString());

		MainNews hub = hub();
		// The hub's search box starts SearchNews carrying the query. History appends it, so
		// storage keeps the oldest query first.
		searchBox(hub, R.id.menu_item_search).setQuery("oil", true);
		search = start(SearchNews.class, shadowOf(hub).getNextStartedActivity());
		assertEquals(List.of("Oil slips", "OPEC meets"), shown(search.findViewById(R.id.newsList), R.id.title));
		assertEquals("gold price,oil", prefs.getString("history", null));

		// Started with no query, the screen lists history newest first, the reverse of the stored
		// order. Tapping row 1 runs "gold price" again in the same list.
		search = start(SearchNews.class, new Intent());
		list = search.findViewById(R.id.newsList);
		assertEquals(List.of("oil", "gold price"), rows(list, R.id.text1));
		tap(list, 1);
		assertEquals(List.of("Gold hits 3,000"), shown(list, R.id.title));
	}

	@Test
	public void currencyNewsFollowsThePickedCurrencyInTheCurrencyTabsAndItsOwnScreen() throws Exception {
		serve("news.google.com/news/rss/search/section/q/currency+USD/currency+USD?hl=en&ned=us", rss("Dollar firms"));
		serve("news.google.com/news/rss/search/section/q/currency+EUR/currency+EUR?hl=en&ned=us", rss("Euro slides"));
		serve("www.google.com/finance/company_news?output=rss&q=CURRENCY:EUR", rss("ECB speaks"));
		// The currency converter tool opens CurrencyTabs, and the third tab holds the news page.
		CurrencyTabs tabs = start(CurrencyTabs.class, homeTool("Currency Converter"));
		((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(2).performClick();
		View news = page(tabs, R.id.pager, 2).getView();
		// The news page first follows USD, so the USD search feed fills it.
		assertEquals(List.of("Dollar firms"), shown(news.findViewById(R.id.recyclerView), R.id.txtTitle));
		((Spinner) news.findViewById(R.id.modeSpinner)).setSelection(1);
		until(() -> rows(news.findViewById(R.id.recyclerView), R.id.txtTitle).equals(List.of("Euro slides")));
		// The chosen index is saved as CURRENCY_NEWS. The separate CurrencyNews screen reads it
		// and opens on EUR with a different feed.
		assertEquals(1, prefs.getInt("CURRENCY_NEWS", 0));

		MainNews hub = hub();
		shadowOf(hub).clickMenuItem(R.id.menu_currency_news);
		CurrencyNews own = start(CurrencyNews.class, shadowOf(hub).getNextStartedActivity());
		assertEquals("Euro:EUR", ((Spinner) own.findViewById(R.id.spinner_pair)).getSelectedItem());
		assertEquals("Currency news for EUR", own.getTitle().toString());
		assertEquals(List.of("ECB speaks"), shown(own.findViewById(R.id.newsListView), R.id.news_title));
	}

	@Test
	public void webViewLoadsTheGivenPageAndChartTabsBuildAPagePerSymbolFromTheAsset() throws Exception {
		// desktop true makes the view use a desktop user agent string ending in Firefox/4.0.
		WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", "https://www.nasdaq.com/market-activity/stocks/aapl").putExtra("desktop", true));
		// The WebView is the activity's whole content, the first child of the content frame.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.nasdaq.com/market-activity/stocks/aapl", shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getUserAgentString().endsWith("Firefox/4.0"));

		// THEME_INT 0 gives the chart page its dark variant, as the content check below shows.
		prefs.edit().putInt("THEME_INT", 0).commit();
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Opening on ^GSPC with MSFT listed first puts the index on page 1. Each page is loaded as
		// data from the asset, carrying that page's converted symbol.
		FinanceUtils2.openWebChart(caller, "^GSPC", new String[] {"MSFT", "^GSPC"});
		WebWidgetTab charts = start(WebWidgetTab.class, shadowOf(caller).getNextStartedActivity());
		String page = shadowOf((WebView) page(charts, R.id.pager, 1).getView()).getLastLoadDataWithBaseURL().data;
		// The page must contain the index's converted name and the dark theme, and nothing from
		// another symbol or the light theme.
		assertTrue(page.contains("SPX500") && page.contains("dark") && !page.contains("AAPL") && !page.contains("light"));
		assertEquals("MSFT", tab(charts, R.id.tabs, 0));
		((ViewGroup) charts.findViewById(R.id.tabs)).getChildAt(0).performClick();
		page = shadowOf((WebView) page(charts, R.id.pager, 0).getView()).getLastLoadDataWithBaseURL().data;
		// Page 0 must contain MSFT in the form FinanceUtils2 produces, checked against the same
		// helper instead of a fixed string.
		assertTrue(page.contains(FinanceUtils2.toExchangePrefixedSymbol("MSFT")) && !page.contains("SPX500"));
	}

	@Test
	public void earningsCalendarListsTheDaysReportsAndOpensTheSymbolAndPortfolioHistories() throws Exception {
		// Seeds one portfolio holding AAPL and IBM. The calendar's portfolio mode later passes
		// them on as one comma list.
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio").putString("My Portfolio_symbols", "AAPL,IBM").commit();
		// The table's first row is a header. The list shows a header as row 0 and the data rows
		// after it.
		serve("finance.yahoo.com/calendar/earnings?day=", "<html><body><table><tr><th>Symbol</th><th>Company</th><th>Call Time</th><th>EPS Estimate</th><th>Reported EPS</th><th>Surprise(%)</th></tr>"
				+ "<tr><td>AAPL</td><td>Apple Inc.</td><td>After Market Close</td><td>1.50</td><td>1.65</td><td>+10.00</td></tr>"
				+ "<tr><td>MSFT</td><td>Microsoft</td><td>After Market Close</td><td>2.80</td><td>2.94</td><td>+5.00</td></tr></table></body></html>");
		serve("www.zacks.com/stock/research/ibm/earnings-announcements", "<script>var obj_data = {\"earnings_announcements_earnings_table\" : "
				+ "[[\"4/23/2025\",\"3/2025\",\"$1.40\",\"$1.60\",\"+0.20\",\"+14.29%\",\"After Close\"]]};</script>");
		serve("d.yimg.com/aq/autoc", "YAHOO.Finance.SymbolSuggest.ssCallback({\"ResultSet\":{\"Result\":[{\"symbol\":\"IBM\",\"name\":\"IBM Corp\",\"exchDisp\":\"NYSE\"}]}})");
		CalendarEarnings calendar = start(CalendarEarnings.class, homeTool("Earnings Calendar"));
		ListView days = calendar.findViewById(android.R.id.list);
		assertEquals(List.of("Symbol", "AAPL", "MSFT"), shown(days, R.id.calendarEarnings_column1));
		// The header shows "Surprise (%)" while the served page has "Surprise(%)", so the header
		// text comes from the screen, not the page.
		assertEquals(List.of("Surprise (%)", "+10.00", "+5.00"), rows(days, R.id.calendarEarnings_column4));
		// Row 2 is MSFT, the second data row, and tapping it starts a screen for that symbol.
		tap(days, 2);
		assertEquals("MSFT", shadowOf(calendar).getNextStartedActivity().getStringExtra("symbol"));

		Spinner mode = calendar.findViewById(R.id.calendarEarnings_portfolioNames);
		mode.setSelection(1);
		// Idling runs the selection callback before the symbol is typed.
		ShadowLooper.idleMainLooper();
		((EditText) calendar.findViewById(R.id.calendarEarnings_symbolText)).setText("IBM");
		calendar.findViewById(R.id.calendarEarnings_button_refresh).performClick();
		Intent bySymbol = shadowOf(calendar).getNextStartedActivity();
		// In mode 1 the refresh button starts the history screen with the typed symbol in lower
		// case.
		assertEquals("ibm", bySymbol.getStringExtra("symbol"));
		mode.setSelection(2);
		ShadowLooper.idleMainLooper();
		// In mode 2 the selection alone starts the screen with the portfolio's symbols.
		assertEquals("AAPL,IBM", shadowOf(calendar).getNextStartedActivity().getStringExtra("symbol"));

		CalendarEarningsNew history = start(CalendarEarningsNew.class, bySymbol);
		// The history screen shows the symbol in capitals as its title.
		assertEquals("IBM", history.getTitle().toString());
		ListView reports = page(history, R.id.pager, 0).getView().findViewById(android.R.id.list);
		// The one served report is followed by a Loading... row, so the test waits for both.
		until(() -> rows(reports, R.id.column_1).equals(List.of("4/23/2025", "Loading...")));
		View report = reports.getAdapter().getView(1, null, reports);
		assertEquals("$1.40|$1.60|+0.20|After Close", ((TextView) report.findViewById(R.id.capProd)).getText() + "|" + ((TextView) report.findViewById(R.id.prftMargin)).getText()
				+ "|" + ((TextView) report.findViewById(R.id.ntPrftGrowth)).getText() + "|" + ((TextView) report.findViewById(R.id.column_3)).getText());
		SearchView box = searchBox(history, R.id.action_search);
		// Typing "ib" without submitting fetches suggestions from the lookup served above. The
		// suggestions adapter appears only after that load finishes.
		box.setQuery("ib", false);
		until(() -> box.getSuggestionsAdapter() != null);
		assertEquals("IBM Corp", ((TextView) box.getSuggestionsAdapter().getView(0, null, box).findViewById(R.id.column_2)).getText().toString());
	}

	@Test
	public void joinedScreensShowBlogsTopStoriesVideosPagesAndPodcasts() throws Exception {
		serve("finance.yahoo.com/rss/SeekingAlpha?s=AAPL", rss("Apple: a buy"));
		serve("news.google.com/news/rss/headlines/section/topic/BUSINESS?ned=us", rss("Top story"));
		serve("www.youtube.com/feeds/videos.xml?user=Bloomberg", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Bloomberg</title>"
				+ "<entry><id>yt:video:abc123</id><title>Markets wrap</title><link rel=\"alternate\" href=\"https://www.youtube.com/watch?v=abc123\"/><published>2025-06-02T10:00:00+00:00</published></entry></feed>");
		serve("downloads.bbc.co.uk/podcasts/fivelive/money/rss.xml", rss("Wake up to money"));
		FeedReader blogs = start(FeedReader.class, new Intent().putExtra("symbol", "AAPL").putExtra("newsType", "Financial Blogs"));
		assertEquals("Financial Blogs for AAPL", blogs.getTitle().toString());
		// The blogs screen titles itself from newsType and symbol, then lists the symbol's blog
		// feed.
		assertEquals(List.of("Apple: a buy"), shown(blogs.findViewById(R.id.market_list), R.id.titleText));

		MainNews hub = hub();
		shadowOf(hub).clickMenuItem(R.id.menu_top_stories);
		TopStory top = start(TopStory.class, shadowOf(hub).getNextStartedActivity());
		assertEquals(List.of("Top story"), shown(page(top, R.id.pager, 0).getView().findViewById(android.R.id.list), R.id.title));

		shadowOf(hub).clickMenuItem(R.id.menu_youtube);
		Video videos = start(Video.class, shadowOf(hub).getNextStartedActivity());
		ListView clips = videos.findViewById(R.id.rssVideosList);
		assertEquals(List.of("Markets wrap"), shown(clips, R.id.title));
		// The publish time is shown as a relative age ending in "ago", not as the raw date.
		assertTrue(rows(clips, R.id.pubDate).get(0).endsWith(" ago"));
		tap(clips, 0);
		assertEquals("https://www.youtube.com/watch?v=abc123", shadowOf(videos).getNextStartedActivity().getDataString());

		shadowOf(hub).clickMenuItem(R.id.menu_item_fackbook);
		WebviewList pages = start(WebviewList.class, shadowOf(hub).getNextStartedActivity());
		WebView page = pages.findViewById(R.id.webView);
		// The pages list loads its first page on start, and tapping gallery item 1 swaps the
		// WebView to the second page.
		assertEquals("http://m.facebook.com/Bloombergnews?v=feed", shadowOf(page).getLastLoadedUrl());
		tap(pages.findViewById(R.id.news_gallery), 1);
		assertEquals("http://m.facebook.com/WSJ?v=feed", shadowOf(page).getLastLoadedUrl());

		shadowOf(hub).clickMenuItem(R.id.menu_items_news_videos);
		SortedNewsItems sorted = start(SortedNewsItems.class, shadowOf(hub).getNextStartedActivity());
		// Row 3 of the news videos list opens NewsItemList on podcast feeds.
		tap(sorted.findViewById(android.R.id.list), 3);
		NewsItemList podcasts = opened(sorted, NewsItemList.class);
		ListView episodes = page(podcasts, R.id.pager, 0).getView().findViewById(android.R.id.list);
		assertEquals(List.of("Wake up to money"), shown(episodes, R.id.title));
		tap(episodes, 0);
		// Tapping an episode starts PodcastPlayer, which shows the title and description and
		// carries the link in its url extra.
		PodcastPlayer player = start(PodcastPlayer.class, shadowOf(podcasts).getNextStartedActivity());
		assertEquals("Wake up to money|About Wake up to money|http://news.example/Wake-up-to-money", ((TextView) player.findViewById(R.id.title)).getText() + "|"
				+ ((TextView) player.findViewById(R.id.description)).getText() + "|" + player.getIntent().getStringExtra("url"));
	}

	@Test
	public void aSourcesItemIsSavedForOfflineReadingAndReadBackFromTheReadingList() throws Exception {
		serve("news.google.com/news/rss/headlines/section/topic/BUSINESS?ned=us", rss("Fed holds"));
		// The saved article is fetched from the item's link, which rss points at this path.
		serve("news.example/Fed-holds", "<html><body>Rates unchanged</body></html>");
		MainNews hub = hub();
		shadowOf(hub).clickMenuItem(R.id.menu_myrssfeeds);
		SortedNewsItems sorted = start(SortedNewsItems.class, shadowOf(hub).getNextStartedActivity());
		tap(sorted.findViewById(android.R.id.list), 0);
		RssBusinessNews google = opened(sorted, RssBusinessNews.class);
		// showContextMenuForChild needs a laid-out child row, hence layOut.
		ListView items = layOut((ListView) page(google, R.id.pager, 0).getView());
		assertEquals(List.of("Fed holds"), shown(items, R.id.title));
		layOut(items).showContextMenuForChild(items.getChildAt(0));
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Add to offline reading list", menu.getAdapter().getItem(0).toString());
		tap(menu, 0);
		// The saved file is named after the item's title inside MarketSources.readingListPath.
		File saved = new File(MarketSources.readingListPath, "Fed holds");
		// Saving happens in the background, so the test waits until the file exists.
		until(saved::exists);
		assertEquals("<html><body>Rates unchanged</body></html>", Files.readString(saved.toPath()));

		shadowOf(hub).clickMenuItem(R.id.menu_read_offline);
		ReadingList offline = start(ReadingList.class, shadowOf(hub).getNextStartedActivity());
		assertEquals("Fed holds", offline.getListView().getAdapter().getItem(0));
		tap(offline.getListView(), 0);
		WebViewActivity page = start(WebViewActivity.class, shadowOf(offline).getNextStartedActivity());
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Tapping the saved entry opens WebViewActivity on a file URL for that same file.
		assertEquals("file://" + saved.getPath(), shadowOf(view).getLastLoadedUrl());
	}
}
