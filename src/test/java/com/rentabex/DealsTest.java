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

/** The deals jobs, from Main's Home tool "Hot Deals"; feeds and the deals server's JSON come from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		prefs.edit().putInt("versionCode", 47).commit();
		web.WebStub.start(folder.getRoot());
	}

	private void serve(String path, String body) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), body);
	}

	/** An RSS 2.0 feed with one item per title, each linking to shop.example. */
	private static String rss(String... titles) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Deals</title>");
		for (String t : titles)
			b.append("<item><title>").append(t).append("</title><link>http://shop.example/").append(t.replace(' ', '-'))
					.append("</link><description>Only today</description><pubDate>Mon, 02 Jun 2025 10:00:00 GMT</pubDate></item>");
		return b.append("</channel></rss>").toString();
	}

	/** The deals server's answer: one deal a title, in category cat, expiring in 2099. */
	private static String json(String cat, String... titles) {
		StringBuilder b = new StringBuilder("{\"result\":[");
		for (String t : titles)
			b.append(b.length() > 11 ? "," : "").append("{\"title\":\"").append(t).append("\",\"url\":\"http://shop.example/").append(t.replace(' ', '-'))
					.append("\",\"site\":\"groupon\",\"total_sold\":\"1200\",\"price\":\"25\",\"saving\":\"25\",\"discount\":\"50\",\"expiry\":\"2099-01-01 10:00:00\",\"category\":\"")
					.append(cat).append("\",\"address\":\"[\\\"1 Main St, Boston\\\"]\"}");
		return b.append("]}").toString();
	}

	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends View> T layOut(T view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 2000);
		return view;
	}

	/** The text of view id in each row the list's adapter makes. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return out;
	}

	/** Waits until the list shows rows and returns the texts of view id in them. */
	private static List<String> shown(ListView list, int id) throws Exception {
		until(() -> !rows(list, id).isEmpty());
		return rows(list, id);
	}

	/** Taps "Hot Deals" in Main's Home grid and builds the deals screen it starts. */
	private static BestDeals hotDeals() {
		Main main = start(Main.class, new Intent());
		GridView grid = layOut((GridView) main.findViewById(R.id.app_list2));
		int pos = Arrays.asList(MarketSources.toolNames).indexOf("Hot Deals");
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return started(main, BestDeals.class);
	}

	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open);
	}

	/** The list of the deals page at position. */
	private static ListView page(BestDeals deals, int position) {
		Fragment f = deals.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (ListView) f.getView();
	}

	private static void tab(BestDeals deals, int position) {
		((ViewGroup) deals.findViewById(R.id.tabs)).getChildAt(position).performClick();
	}

	@Test
	public void hotDealsShowATabPerSourceAndATapOpensTheDeal() throws Exception {
		serve("deals.example/latest-deals/export?format=txt", "SAVE10, Blender half price|http://shop.example/blender||SAVE10\nLamp sale|http://shop.example/lamp\n");
		serve("rss.dealcatcher.com/rss.xml", rss("TV deal", "Laptop deal"));
		BestDeals deals = hotDeals();
		assertEquals(List.of("LATEST DEALS", "DEALCATCHER", "EDEALINFO", "DEALSPLUS", "DEALNEWS"), tabs(deals));
		assertEquals(List.of("Blender half price", "Lamp sale"), shown(page(deals, 0), R.id.stockNameId));
		tab(deals, 1);
		assertEquals(List.of("TV deal", "Laptop deal"), shown(page(deals, 1), R.id.stockNameId));
	}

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
		Intent open = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open);
	}

	/** Hands the answer of screen, built by asked(), back to from. */
	private static void answer(Activity from, Activity screen) {
		Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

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
		layOut(list).getChildAt(3).findViewById(R.id.remove_image_view).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("DealNews,Latest Deals,DealCatcher,Dealsplus", prefs.getString("ITEM_LIST", null));
		assertFalse(prefs.getString("ITEM_PAIR_LIST", null).contains("eDealInfo"));

		edit.findViewById(R.id.refresh_button).performClick();
		DealsList add = asked(edit, DealsList.class);
		ListView sources = layOut(add.getListView());
		assertEquals("eDealInfo", sources.getAdapter().getItem(0));
		assertEquals("Deals2buy", sources.getAdapter().getItem(1));
		tap(sources, 1);
		answer(edit, add);
		list = layOut((TouchListView) edit.getListView());
		assertEquals(List.of("DealNews", "Latest Deals", "DealCatcher", "Dealsplus", "Deals2buy"), rows(list, R.id.item_text_view));
		tap(list, 4);
		answer(deals, edit);
		assertEquals(List.of("DEALNEWS", "LATEST DEALS", "DEALCATCHER", "DEALSPLUS", "DEALS2BUY"), tabs(deals));
		assertEquals(List.of("Deals2buy deal"), shown(page(deals, 4), R.id.stockNameId));
		tab(deals, 0);
		assertEquals(List.of("News deal"), shown(page(deals, 0), R.id.stockNameId));
	}

	private static List<String> tabs(BestDeals deals) {
		ViewGroup tabs = deals.findViewById(R.id.tabs);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		return out;
	}
}
