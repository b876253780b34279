/*
 * Shows deal listings from several sources as scrollable tabs, with one page per source. setupTabs
 * reads the source names and name-to-feed pairs from private preferences into static fields, which
 * the pager adapter and its pages read. On the first run it seeds the pairs from MarketSources.
 * Each page records its name as the static current item when its view is created. loadDeals then
 * looks up that name's feed, downloads it on a background thread through either
 * FinanceUtils.parseRssFeed or the bar-delimited reader here, and posts the result to the main
 * thread for a RecyclerView. Editing the list in EditList returns through onActivityResult, which
 * reloads the tabs and reselects a page.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Displays viewpager of lists of deals from various sites.
 */
public class BestDeals extends AppCompatActivity {

    /**
     * Page count read by DealsPagerAdapter.getCount; it starts at the default source count and
     * setupTabs sets it to the number of loaded names.
     */
    static int tabCount = MarketSources.dealSourceNames.length;

    /**
     * Built from the static names when the activity instance is created; setupTabs rebuilds it so
     * that indexOf in onActivityResult matches the tab order.
     */
    private List itemList = Arrays.asList(BestDeals.itemNames);
    /**
     * Shared between the activity and every page: pages set it in onCreateView and loadDeals reads
     * it to choose a feed.
     */
    private static String currentItem = "DealCatcher";
    private static String[] itemNames = MarketSources.dealSourceNames;
    /**
     * Entries of the ITEM_PAIR_LIST preference split on commas; null until setupTabs first runs.
     */
    private static String[] itemPairs;

    Context context = this;
    DealsPagerAdapter pagerAdapter;

    static String getCurrentItem() {
        return currentItem;
    }

    static String[] getItemNames() {
        return itemNames;
    }

    static String[] getItemPairs() {
        return itemPairs;
    }

    static void setCurrentItem(String currentItem) {
        BestDeals.currentItem = currentItem;
    }

    /**
     * Decodes the vertical bar raw deals feed
     *
     * @param urlString address of the feed
     * @return List of single deal Hashmaps
     */
    public static List fetchRssDeals(String urlString) {
        // Never returns null: on any failure the stack trace is printed and the deals read so far
        // are returned, possibly none.
        List deals = new ArrayList();
        BufferedReader in = null;
        try {
            // Replaces the process-wide VM policy with one built with no detections before the
            // network read.
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
            URL url = new URL(urlString);
            URLConnection connection;
            connection = url.openConnection();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String dline;
            // Each line becomes one map. Example: "AB12, Big TV|L|I|P" gives description AB12,
            // title Big TV, link L, image I, and P under both pubDate and code. A blank line still
            // splits into one empty field, so it adds a deal with an empty title.
            while ((dline = in.readLine()) != null) {
                // Split line on vertical bar
                String[] fields = dline.split("\\|");
                HashMap deal = new HashMap();
                if (fields.length > 0) {
                    String title = fields[0].trim();
                    // Only the text before the first comma becomes the description; any later
                    // commas stay in the title.
                    if (title.indexOf(",") > -1) {
                        String code = title.substring(0, title.indexOf(","));
                        title = title.substring(title.indexOf(",")+1).trim();
                        deal.put("description", code);
                    }
                    deal.put("title", title);
                }
                if (fields.length > 1)
                    deal.put("link", fields[1].trim());
                if (fields.length > 2)
                    deal.put("image", fields[2].trim());
                // A blank fourth field leaves both pubDate and code unset.
                if (fields.length > 3 && !"".equals(fields[3].trim())) {
                    deal.put("pubDate", fields[3].trim());
                    deal.put("code", fields[3].trim());
                }
                deals.add(deal);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released after a read failure as well.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deals;
    }

    /**
     * Must run after viewPager and pagerAdapter are assigned, since it binds the tab strip to
     * viewPager and notifies the adapter; onCreate keeps that order.
     */
    private void setupTabs() {
        // ITEM_PAIR_LIST is seeded once from MarketSources.dealFeeds. loadDeals later looks up the
        // current name in FinanceUtils.buildMap over these entries with ";".
        SharedPreferences settings1 = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        String itemPairList = settings1.getString("ITEM_PAIR_LIST", null);
        if (itemPairList == null) {
            SharedPreferences.Editor settings1Editor = settings1.edit();
            itemPairList = FinanceUtils.joinTrimmed(MarketSources.dealFeeds, ",");
            settings1Editor.putString("ITEM_PAIR_LIST", itemPairList);
            settings1Editor.commit();
        }
        itemPairs = itemPairList.split(",");
        String strItemList = settings1.getString("ITEM_LIST", null);
        // A saved name list containing SlickDeals is deleted and treated as absent, so itemNames
        // keeps its current value: the MarketSources defaults, unless an earlier call replaced
        // them.
        if (strItemList != null && strItemList.indexOf("SlickDeals") != -1) {
            SharedPreferences.Editor settings1Editor = settings1.edit();
            settings1Editor.remove("ITEM_LIST");
            settings1Editor.commit();
            strItemList = null;
        }
        // An empty saved list is ignored in the same way as a missing one.
        if (strItemList != null && !"".equals(strItemList)) {
            itemNames = strItemList.split(",");
        }
        tabCount = itemNames.length;
        itemList = Arrays.asList(itemNames);
        // Falls back to the first name when the remembered current item is no longer in the list.
        if (!itemList.contains(currentItem))
            currentItem = (String) itemList.get(0);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page for the new
        // names.
        pagerAdapter.notifyDataSetChanged();
    }

    ViewPager viewPager;

    /**
     * Runs for any request code and result, including a cancelled edit, so the tabs are reloaded
     * every time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // DEAL_ITEM, when present, names the tab to show after the reload.
            if (extras != null && extras.getString("DEAL_ITEM") != null)
                currentItem = extras.getString("DEAL_ITEM");
        }
        // Names are reloaded before the page is selected, so the index is looked up in the fresh
        // list. The pages made anew there set currentItem, so the picked name is kept aside.
        String picked = currentItem;
        setupTabs();
        if (itemList.indexOf(picked) != -1)
            viewPager.setCurrentItem(itemList.indexOf(picked));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the theme.
        FinanceUtils2.applyAppCompatTheme(this, false);
        setContentView(R.layout.deals_pager);

        // Adapter and pager are set up before setupTabs, which needs both.
        pagerAdapter = new DealsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.deals_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.tools:
                Intent tools = new Intent(this, NationalDeals.class);
                startActivity(tools);
                return true;
            case R.id.config:
                Intent i = new Intent(this, LocalDeals.class);
                startActivity(i);
                return true;
            case R.id.menu_edit_list:
                Intent edit = new Intent(this, EditList.class);
                // EditList is given the preference key names rather than the lists themselves; its
                // result comes back to onActivityResult with request code 0.
                edit.putExtra("ITEM_LIST_KEY", "ITEM_LIST");
                edit.putExtra("ITEM_PAIR_LIST_KEY", "ITEM_PAIR_LIST");
                startActivityForResult(edit, 0);
                return true;
            // The toolbar's up arrow, enabled in setupTabs, acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapter for deals screen slider view
     */
    public static class DealsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public DealsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Read from the static count so it follows the last setupTabs call.
            return tabCount;
        }

        // Every page is made anew when the names change, so a page shows the source of its tab.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The index wraps with modulo: with 5 names, position 6 shows the name at index 1.
            return BestDeals.getItemNames()[position % BestDeals.getItemNames().length];
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position is passed; the page resolves its name from the static list in
            // onCreateView.
            return DealsFragment.newInstance(position);
        }
    }

    /**
     * Page listing the deals of one source
     */
    public static class DealsFragment extends Fragment {

        int pageNumber;
        /**
         * Created on the thread that constructs the fragment, which is the main thread when the
         * adapter makes pages, so the posted updateUi runs there.
         */
        final Handler handler = new Handler();
        /**
         * Written by the download thread and read by updateUi and the context menu handlers; each
         * element is a HashMap with keys such as title, link and description.
         */
        List deals;
        RecyclerView recyclerView;
        DealAdapter adapter;
        /**
         * descLength and readLimit are passed to FinanceUtils.parseRssFeed as the description
         * length and item limit; the bar-delimited path does not use them.
         */
        private int descLength = 300;
        private int readLimit = 25;
        /**
         * Replaced by loadDeals before any download.
         */
        String feedUrl = "http://rss.dealcatcher.com/rss.xml";

        static DealsFragment newInstance(int num) {
            DealsFragment fragment = new DealsFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            fragment.setArguments(args);
            return fragment;
        }

        public void loadDeals() {
            // Picks the feed by the static current name rather than by pageNumber, so the feed
            // depends on which page last ran onCreateView.
            feedUrl = (String) FinanceUtils.buildMap(BestDeals.getItemPairs(), ";").get(BestDeals.getCurrentItem());
            new Thread() {
                @Override
                public void run() {
                    // Only URLs containing this host string or asking for plain text (format=txt)
                    // go through the bar-delimited reader, which is retried once when it returns
                    // nothing.
                    if (feedUrl.indexOf("docs.google.com") == -1 && feedUrl.indexOf("format=txt") == -1) {
                        deals = FinanceUtils.parseRssFeed(feedUrl, readLimit, descLength, true);
                    } else {
                        deals = fetchRssDeals(feedUrl);
                        if (deals == null || deals.size() == 0) {
                            // one more time
                            deals = fetchRssDeals(feedUrl);
                        }
                    }
                    // Posted whether or not any deals were read, so the list is refreshed either
                    // way.
                    handler.post(updateUi);
                }
            }.start();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            try {
                // Called here, after onCreateView has set the current name for this page.
                loadDeals();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Falls back to default handling when the clicked row is past the loaded deals, or
            // when the deal is missing or lacks a title or link.
            if (deals == null || deals.size() <= info.position)
                return super.onContextItemSelected(item);
            HashMap deal = (HashMap) deals.get(info.position);
            if (deal == null)
                return super.onContextItemSelected(item);
            String title = (String) deal.get("title");
            String link = (String) deal.get("link");
            String description = (String) deal.get("description");
            if (title == null || link == null || "".equals(link) || "".equals(title))
                return super.onContextItemSelected(item);

            int justToMakeSure = item.getItemId();
            if (justToMakeSure == Menu.FIRST + 10) {
                // The condensed title set in onCreateContextMenu must equal this deal's title,
                // which ties the menu item to the row it was opened on.
                if (item.getTitleCondensed().equals(title)) {
                    // The shared text is the link followed by the description on the next line;
                    // the title goes in the subject.
                    String content = link + "\n" + description;
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    intent1.setType("text/plain");
                    intent1.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent1.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(Intent.createChooser(intent1, "Share with"));
                }
            }
            return super.onContextItemSelected(item);

        }

        static int getDescLength(DealsFragment df) {
            return df.descLength;
        }

        static int getReadLimit(DealsFragment df) {
            return df.readLimit;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to page 1 when no arguments were set; newInstance always sets num.
            pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Records this page's name as the shared current item, which loadDeals then reads.
            BestDeals.setCurrentItem(BestDeals.getItemNames()[pageNumber]);
            recyclerView = (RecyclerView) inflater.inflate(R.layout.content_main, container, false);
            return recyclerView;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String itemName = (String) ((HashMap) this.deals.get(info.position)).get("title");
            menu.setHeaderTitle(itemName);
            // A single share item with id Menu.FIRST + 10, keeping the deal title as its condensed
            // title for the check in onContextItemSelected.
            menu.add(Menu.NONE, Menu.FIRST + 10, 0, "Email item to...").setTitleCondensed(itemName);
        }

        /**
         * Update UI from download thread
         */
        final Runnable updateUi = new Runnable() {

            @Override
            public void run() {
                try {
                    // A page detached before the download finished has no activity, so nothing is
                    // updated.
                    if (getActivity() == null) {
                        return;
                    }
                    // A new adapter is made for each load rather than refreshing the old one.
                    adapter = new DealAdapter(deals);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setHasFixedSize(true);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
