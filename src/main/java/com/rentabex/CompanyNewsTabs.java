/*
 * Shows news for one symbol in five swipeable tabs, each a NewsFragment given a different source's
 * feed URL. onCreate reads the market and symbol extras into static fields, titles the screen with
 * the quote extra or else the symbol, and links a scrollable TabLayout to a ViewPager driven by
 * TabsAdapter. TabsAdapter builds each tab's URL from getSymbol when the pager creates that page.
 * The options menu adds a Financial Blogs entry that opens FeedReader for the same symbol.
 */
package com.rentabex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;

public class CompanyNewsTabs extends AppCompatActivity {
	
    private static final String[] tabTitles = { "Yahoo", "Google", "Latest",
            "Twitter", "StockTwits" };

    /**
     * Static fields shared with TabsAdapter through getSymbol. Each onCreate and onResume overwrites
     * them, so the resumed activity's values apply.
     */
    private static String symbol = "GOOG";
    
    private static String market = "US";
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
            AdHelper.setAdVisibility(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);

	}    

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, false);
        
        setContentView(R.layout.simple_tabs);
        
        market = getIntent().getStringExtra("market");
        symbol = getIntent().getStringExtra("symbol");

        String quoteName = getIntent().getStringExtra("quote");
        // A missing or empty quote name falls back to the symbol as the title.
        if (quoteName != null && !"".equals(quoteName)) {
            setTitle(quoteName);
        } else {
            setTitle(symbol);
        }

        TabsAdapter sectionsPagerAdapter = new TabsAdapter(
                getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Display the home affordance in the action bar as up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        
    }

    @Override
    protected void onResume() {
        super.onResume();
        market = getIntent().getStringExtra("market");
        symbol = getIntent().getStringExtra("symbol");
    }

    /** The menu offers the symbol's blog posts, which FeedReader lists. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "Financial Blogs");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
                case android.R.id.home:
                        onBackPressed();
                        return true;
                case 1:
                        // Passes the static symbol, which this activity's onResume has just set
                        // from its own intent.
                        startActivity(new Intent(this, FeedReader.class).putExtra("symbol", symbol).putExtra("newsType", "Financial Blogs"));
                        return true;
                default:
                        return super.onOptionsItemSelected(item);
        }
	}


    /**
     * FragmentPagerAdapter reuses a fragment it has already added for a position, so getItem
     * builds a URL only when that page is first created.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }
        
        // tab count
        @Override
        public int getCount() {
            int s = tabTitles.length;
            return s;
        }

        // tab title
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabTitles; with getCount equal to its length it
            // never wraps.
            return tabTitles[position % tabTitles.length].toUpperCase();
        }

        // news fragment for the tab
        @Override
        public Fragment getItem(int position) {
                            
            // Every position from 0 to 4 overwrites this default, so none of the five tabs
            // getCount reports uses it.
            String url = "http://finance.yahoo.com/rss/headline?s=" + CompanyNewsTabs.getSymbol();
            
        	if (position == 0)
        		url = "https://feeds.finance.yahoo.com/rss/2.0/headline?s=" + URLEncoder.encode(CompanyNewsTabs.getSymbol());

        	if (position == 1) {
        		// replaceAll rewrites both stock segments of the path: for GOOG the path ends
        		// q/GOOG+stock/GOOG+stock. BTCUSD gets a fixed cryptocurrency search instead.
        		url = "https://news.google.com/news/rss/search/section/q/stock/stock?hl=en&ned=us"
        			.replaceAll("stock", URLEncoder.encode(CompanyNewsTabs.getSymbol()) + "+stock");
        		if ("BTCUSD".equalsIgnoreCase(CompanyNewsTabs.getSymbol()))
        			url = "https://news.google.com/news/rss/search/section/q/cryptocurrency/cryptocurrency?hl=en&ned=us";
        	}
        	
            if (position == 2) {        
                url = "https://www.nasdaq.com/feed/rssoutbound?symbol=" + CompanyNewsTabs.getSymbol();
                
                
            };
            
            if (position == 3){
            	// Drops everything from the first dot, so BP.L searches for $BP; a symbol with no
            	// dot is used whole.
            	String s = CompanyNewsTabs.getSymbol();
            	if (s.indexOf(".") != -1) s = s.substring(0, s.indexOf("."));
            	url = "http://search.twitter.com/search.json?q=$" + s;
            }
            
            if (position == 4) {
            	url = "https://api.stocktwits.com/api/2/streams/symbol/" + CompanyNewsTabs.getSymbol() + ".json";
            }
            
            
            
            

            Fragment fragment;
            
         	fragment = NewsFragment.newInstance(url);
                      

         	return fragment;
           
        }

    }

  
    
    static String[] getTabTitles() {

        return tabTitles;
    }

    static String getSymbol() {

        return symbol;
    }
    
  

}
