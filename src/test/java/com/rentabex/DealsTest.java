/*
 * Runs the Hot Deals screens end to end under Robolectric, starting from Main's Home grid. Each
 * test first writes the bodies the screens will fetch into a temporary folder, which setUp hands
 * to WebStub. It then builds BestDeals from the intent Main fires and works that screen and the
 * screens it starts. The helpers build each next activity from the intent the previous one queued,
 * lay views out at a fixed size so list children exist, and poll the main looper until loaded rows
 * appear. Assertions read both the views and the MY_PORTFOLIO_TITLES preferences the screens
 * write.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The deals jobs, from Main's Home tool "Hot Deals"; feeds and the deals server's JSON come from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {
	/**
	 * A new folder per test, so bodies served by one test are gone in the next.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The same preferences file the screens write ITEM_LIST, ITEM_PAIR_LIST, CITY_NAME and
		// LOCAL_CITY into, which lets the tests assert on what was stored.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// commit, unlike apply, writes synchronously, so the value is in place before Main is
		// built.
		prefs.edit().putInt("versionCode", 47).commit();
		// Restarted each test with that test's fresh folder root.
		web.WebStub.start(folder.getRoot());
	}

	/**
	 * The path is relative to the folder WebStub was given. The query string, as in
	 * "get_deal.php?city=boston", is simply part of the file name.
	 */
	private void serve(String path, String body) throws Exception {
		File f = new File(folder.getRoot(), path);
		// Creates the host and path directories, such as "deals.example/latest-deals", that a
		// nested path needs.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), body);
	}

	/** An RSS 2.0 feed with one item per title, each linking to shop.example. */
	private static String rss(String... titles) {
		// Every item gets the same description and publication date; only the title and link vary.
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Deals</title>");
		for (String t : titles)
			b.append("<item><title>").append(t).append("</title><link>http://shop.example/").append(t.replace(' ', '-'))
					.append("</link><description>Only today</description><pubDate>Mon, 02 Jun 2025 10:00:00 GMT</pubDate></item>");
		return b.append("</channel></rss>").toString();
	}

	/** The deals server's answer: a deal for each "category:title", expiring in 2099, at one Boston address. */
	private static String json(String... deals) {
		// Each "category:title" is split on its colon, so "Food:Pizza for two" gives the category
		// Food and the title "Pizza for two". Text after a second colon is dropped.
		List<String> out = new ArrayList<String>();
		// The address is a JSON string that itself holds a JSON array, hence the double escaping.
		// Price 25, saving 25, discount 50, total_sold 1200 and site groupon are what the local
		// list's second and third lines are later asserted from.
		for (String d : deals)
			out.add("{\"title\":\"" + d.split(":")[1] + "\",\"url\":\"http://shop.example/" + d.split(":")[1].replace(' ', '-') + "\",\"site\":\"groupon\","
					+ "\"total_sold\":\"1200\",\"price\":\"25\",\"saving\":\"25\",\"discount\":\"50\",\"expiry\":\"2099-01-01 10:00:00\","
					+ "\"category\":\"" + d.split(":")[0] + "\",\"address\":\"[\\\"1 Main St, Boston\\\"]\"}");
		// All deals go under a single "result" array.
		return "{\"result\":[" + String.join(",", out) + "]}";
	}

	private static AlertDialog dialog() {
		// The cast throws if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks the item of the latest dialog's list whose text starts with text. */
	private static void pick(String text) {
		// Clicks the first item whose text starts with the prefix, so "Tech (2)" or "Food" match
		// items that carry a count. It fails with the prefix as message when no item matches.
		ListView items = dialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i).toString().startsWith(text)) {
				items.performItemClick(null, i, i);
				return;
			}
		fail(text);
	}

	/** Types words into the search dialog that button opens and confirms them. */
	private static void search(Activity a, int button, String words) {
		// The click is expected to show the search dialog, which dialog() then reads as the
		// latest.
		a.findViewById(button).performClick();
		AlertDialog search = dialog();
		ViewGroup form = (ViewGroup) search.findViewById(android.R.id.custom);
		EditText input = null;
		// The last EditText among the custom view's touchables is taken. If there is none, input
		// stays null and setText throws.
		for (View v : form.getTouchables())
			if (v instanceof EditText)
				input = (EditText) v;
		input.setText(words);
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Polls up to 300 times with 20 ms sleeps, about six seconds, and runs the main looper's
	 * queued messages each round so results posted from background loads reach the views. The
	 * final assert fails the test if the condition never came true.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A list makes no child views until it is measured and laid out. An exact 1080 by 2000 size
	 * gives getChildAt and performItemClick rows to work on.
	 */
	private static <T extends View> T layOut(T view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 2000);
		return view;
	}

	/** The text of view id in each row the list's adapter makes. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Yields an empty list while no adapter is set. getView with a null convertView inflates a
		// new row each time, so rows off screen are read as well.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return out;
	}

	/** Waits until the list shows rows and returns the texts of view id in them. */
	private static List<String> shown(ListView list, int id) throws Exception {
		// Rows are read again after the wait so the returned list is the one that met the
		// condition.
		until(() -> !rows(list, id).isEmpty());
		return rows(list, id);
	}

	/** Taps "Hot Deals" in Main's Home grid and builds the deals screen it starts. */
	private static BestDeals hotDeals() {
		// Main is built without extras, so it opens on its default Home grid.
		Main main = start(Main.class, new Intent());
		GridView grid = layOut((GridView) main.findViewById(R.id.app_list2));
		// Assumes the grid shows the tools in MarketSources.toolNames order, so the name's index
		// is the grid position.
		int pos = Arrays.asList(MarketSources.toolNames).indexOf("Hot Deals");
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return started(main, BestDeals.class);
	}

	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started intent can be
		// read only once.
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open);
	}

	/** The list of the deals page at position. */
	private static ListView page(BestDeals deals, int position) {
		// The tag has the "android:switcher:<pager id>:<position>" form that a fragment pager
		// adapter gives its pages. Only pages the pager has already created are found.
		Fragment f = deals.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (ListView) f.getView();
	}

	private static void tab(BestDeals deals, int position) {
		((ViewGroup) deals.findViewById(R.id.tabs)).getChildAt(position).performClick();
	}

	/**
	 * Tab titles are read in display order from the tab strip's children.
	 */
	private static List<String> tabs(BestDeals deals) {
		ViewGroup tabs = deals.findViewById(R.id.tabs);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		return out;
	}
	/**
	 * The first export line carries a code "SAVE10" before the title and again after the link. The
	 * row shows the code, copies it to the clipboard on tap and opens the link. The third line has
	 * no "|" part, so its row has nothing to open.
	 */
	@Test
	public void hotDealsShowATabPerSourceAndATapOpensTheDeal() throws Exception {
		serve("deals.example/latest-deals/export?format=txt", "SAVE10, Blender half price|http://shop.example/blender||SAVE10\nLamp sale|http://shop.example/lamp\nStore closing sale\n");
		serve("rss.dealcatcher.com/rss.xml", rss("TV deal", "Laptop deal"));
		BestDeals deals = hotDeals();
		// The default source order, with names upper-cased for the tabs.
		assertEquals(List.of("LATEST DEALS", "DEALCATCHER", "EDEALINFO", "DEALSPLUS", "DEALNEWS"), tabs(deals));
		ListView latest = page(deals, 0);
		assertEquals(List.of("Blender half price", "Lamp sale", "Store closing sale"), shown(latest, R.id.stockNameId));
		View blender = latest.getAdapter().getView(0, null, latest);
		assertEquals("SAVE10", ((TextView) blender.findViewById(R.id.shareValueId)).getText().toString());
		blender.findViewById(R.id.rowLinearLayout).performClick();
		ClipboardManager clipboard = (ClipboardManager) deals.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SAVE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The tap on the blender row both copied the code and queued this VIEW intent.
		Intent opened = shadowOf(deals).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://shop.example/blender", opened.getDataString());
		// a line without a link opens nothing
		latest.getAdapter().getView(2, null, latest).findViewById(R.id.rowLinearLayout).performClick();
		assertNull(shadowOf(deals).getNextStartedActivity());
		// Tab 1 is DealCatcher, whose feed is served from rss.dealcatcher.com above.
		tab(deals, 1);
		assertEquals(List.of("TV deal", "Laptop deal"), shown(page(deals, 1), R.id.stockNameId));
	}

	/**
	 * A single-pointer event at x = 100, recycled once dispatched as MotionEvent requires.
	 */
	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags row from onto row to of a drag-sorted list. */
	private static void drag(TouchListView list, int from, int to) {
		View target = list.getChildAt(to);
		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(from).getTop() + 10);
		touch(list, MotionEvent.ACTION_MOVE, target.getTop() + target.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, target.getTop() + target.getHeight() / 2f);
	}

	/** Builds the screen that from asked a result of, after checking its class. */
	private static <T extends Activity> T asked(Activity from, Class<T> type) {
		// Only peeks, leaving the intent queued so answer() can consume it once the screen has set
		// its result.
		Intent open = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open);
	}

	/** Hands the answer of screen, built by asked(), back to from. */
	private static void answer(Activity from, Activity screen) {
		// Consumes the queued intent and delivers the screen's result code and data to from's
		// onActivityResult with that intent's request code.
		Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * Dragging row 4, DealNews, to the top gives "DealNews,Latest
	 * Deals,DealCatcher,eDealInfo,Dealsplus". Removing row 3, eDealInfo, drops it from both stored
	 * lists and makes it addable again. Deals2buy is then picked from DealsList and appended.
	 * Tapping it in the edit list returns to BestDeals, which rebuilds its tabs in the new order.
	 */
	@Test
	public void dealSourcesAreReorderedRemovedAndAddedAndThePickedOneOpensItsTab() throws Exception {
		serve("deals.example/latest-deals/export?format=txt", "Blender half price|http://shop.example/blender\n");
		serve("s1.dlnws.com/dealnews/rss/todays-edition.xml", rss("News deal"));
		serve("www.deals2buy.com/rssgen/alldeals.xml", rss("Deals2buy deal"));
		BestDeals deals = hotDeals();
		assertEquals(List.of("Blender half price"), shown(page(deals, 0), R.id.stockNameId));
		shadowOf(deals).clickMenuItem(R.id.menu_edit_list);
		EditList edit = asked(deals, EditList.class);
		TouchListView list = layOut((TouchListView) edit.getListView());
		drag(list, 4, 0);
		assertEquals("DealNews,Latest Deals,DealCatcher,eDealInfo,Dealsplus", prefs.getString("ITEM_LIST", null));
		// Laid out again so the children follow the new order after the drag.
		layOut(list).getChildAt(3).findViewById(R.id.remove_image_view).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work queued by the confirm button before the stored lists are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("DealNews,Latest Deals,DealCatcher,Dealsplus", prefs.getString("ITEM_LIST", null));
		assertFalse(prefs.getString("ITEM_PAIR_LIST", null).contains("eDealInfo"));

		edit.findViewById(R.id.refresh_button).performClick();
		DealsList add = asked(edit, DealsList.class);
		ListView sources = layOut(add.getListView());
		// The just removed eDealInfo is offered first, ahead of Deals2buy.
		assertEquals("eDealInfo", sources.getAdapter().getItem(0));
		assertEquals("Deals2buy", sources.getAdapter().getItem(1));
		tap(sources, 1);
		answer(edit, add);
		// Read and laid out again after the result, so the rows include the added source.
		list = layOut((TouchListView) edit.getListView());
		assertEquals(List.of("DealNews", "Latest Deals", "DealCatcher", "Dealsplus", "Deals2buy"), rows(list, R.id.item_text_view));
		tap(list, 4);
		answer(deals, edit);
		assertEquals(List.of("DEALNEWS", "LATEST DEALS", "DEALCATCHER", "DEALSPLUS", "DEALS2BUY"), tabs(deals));
		assertEquals(List.of("Deals2buy deal"), shown(page(deals, 4), R.id.stockNameId));
		tab(deals, 0);
		assertEquals(List.of("News deal"), shown(page(deals, 0), R.id.stockNameId));
	}

	/** The platform's geocoder asks a map service, which a test has not: this one knows one place. */
	@Implements(Geocoder.class)
	public static class OnePlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			Address place = new Address(Locale.US);
			place.setLatitude(42.36);
			place.setLongitude(-71.06);
			return List.of(place);
		}
	}

	/**
	 * Row 1 of the city list is Boston. Its lower-case key goes into the fetch URL as city=boston.
	 * The Food filter keeps two of the three deals. Sharing or mapping row 1 acts on Sushi, and
	 * the map URI combines the one-place geocoder's coordinates with the URL-encoded address.
	 */
	@Test
	@Config(shadows = OnePlaceGeocoder.class)
	public void localDealsForAPickedCityAreSearchedFilteredSharedAndMapped() throws Exception {
		serve("offers.example/api/get_deal.php?city=boston", json("Food:Pizza for two", "Spa:Spa day", "Food:Sushi"));
		serve("offers.example/api/search_deal.php?search=pizza,oven&city=boston", json("Home:Pizza oven"));
		BestDeals deals = hotDeals();
		shadowOf(deals).clickMenuItem(R.id.config);
		LocalDeals local = started(deals, LocalDeals.class);
		CountryList cities = asked(local, CountryList.class);
		tap(layOut(cities.getListView()), 1);
		assertEquals("Boston|boston", prefs.getString("CITY_NAME", null) + "|" + prefs.getString("LOCAL_CITY", null));
		answer(local, cities);
		ListView list = local.findViewById(R.id.listview);
		assertEquals(List.of("Pizza for two", "Spa day", "Sushi"), shown(list, R.id.text1));
		// "$25  Save: $25   50% Off" comes from price, saving and discount; "1200 sold by GROUPON"
		// comes from total_sold and the upper-cased site.
		assertEquals("$25  Save: $25   50% Off|1200 sold by GROUPON", rows(list, R.id.text2).get(0) + "|" + rows(list, R.id.text3).get(0));

		local.findViewById(R.id.btn_category).performClick();
		pick("Food");
		assertEquals(List.of("Pizza for two", "Sushi"), rows(list, R.id.text1));

		// The list is laid out first so child 1 exists for the context menu.
		layOut(list).showContextMenuForChild(list.getChildAt(1));
		pick("Share");
		// The started intent is a chooser; the mail intent itself travels in its EXTRA_INTENT.
		Intent share = shadowOf(local).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:|Sushi", share.getDataString() + "|" + share.getStringExtra(Intent.EXTRA_SUBJECT));
		layOut(list).showContextMenuForChild(list.getChildAt(1));
		pick("Show on map");
		assertEquals("geo:42.36,-71.06?q=1%20Main%20St%2C%20Boston", shadowOf(local).getNextStartedActivity().getDataString());

		// Two spaces separate the words, yet the served search path holds "search=pizza,oven", so
		// the list only changes if the words reach the server joined by a single comma.
		search(local, R.id.btn_search, "pizza  oven");
		until(() -> rows(list, R.id.text1).equals(List.of("Pizza oven")));
	}

	@Test
	public void nationalDealsAreFilteredByCategoryAndSearched() throws Exception {
		// the server sends the cruise without a url
		serve("offers.example/api/get_deal.php?city=nationwide", json("Travel:Cruise", "Tech:Headphones", "Tech:Laptop").replace("\"url\":\"http://shop.example/Cruise\",", ""));
		// Here the words arrive with the comma URL-encoded as %2C and the query ends with "&".
		// Only a request with that exact path finds this body.
		serve("offers.example/api/search_deal.php?city=nationwide&search=noise%2Ccancelling&", json("Tech:Noise cancelling headphones"));
		BestDeals deals = hotDeals();
		shadowOf(deals).clickMenuItem(R.id.tools);
		NationalDeals national = started(deals, NationalDeals.class);
		ListView list = national.findViewById(R.id.dealList);
		assertEquals(List.of("Cruise", "Headphones", "Laptop"), shown(list, R.id.text1));
		tap(list, 0);
		// Cruise was served without a url, so tapping it starts nothing.
		assertNull(shadowOf(national).getNextStartedActivity());
		national.findViewById(R.id.btnCategory).performClick();
		// The category dialog labels each category with its deal count; Tech has Headphones and
		// Laptop.
		pick("Tech (2)");
		assertEquals(List.of("Headphones", "Laptop"), rows(list, R.id.text1));
		search(national, R.id.btnSearch, "noise cancelling");
		until(() -> rows(list, R.id.text1).equals(List.of("Noise cancelling headphones")));
	}
}
