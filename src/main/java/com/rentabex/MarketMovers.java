/*
 * Shows a tabbed pager of stock-mover lists, with tab titles taken from the launching intent's
 * "defaultItems" array and the region from its "tabId" extra. Each page's fragment builds a page
 * URL from the region and its own position and downloads it on a worker thread through
 * fetchMovers. fetchMovers scrapes the table rows that follow the "Symbol" header into String
 * arrays. The result is posted back to the main thread to fill the list, and tapping a row opens
 * QuoteDetails. The activity, the fragments and the adapter share static fields: tabCount,
 * currentUrl, defaultItems and pagerAdapter.
 */
package com.rentabex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MarketMovers extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * Static, so the value outlives the activity. setTitle in onCreate runs before onCreate
	 * replaces it with the first intent item, so the screen shows "Markets" on first launch and
	 * the value left by an earlier launch after that.
	 */
	private static String title = "Markets";
	/**
	 * Written by onCreate through an instance reference and read by the pager adapter for tab
	 * titles.
	 */
	private static String[] defaultItems = null;
	/**
	 * getCount reads this value. onCreate and every loadData set it to the intent array's length,
	 * which keeps it equal to the number of titles.
	 */
	static int tabCount = 10;
	static String baseUrl = "https://finance.yahoo.com/most-active";
	/**
	 * Region base URL, shared by all pages and rewritten by each loadData from the intent's tabId.
	 */
	static String currentUrl = "";

	static String getMarketsTitle(){
		return title;
	}
	static String[] getDefaultItems(){
		return defaultItems;
	}
	/**
	 * Static so the static fragment class can refresh the pager once its rows arrive; onCreate
	 * must assign it before any page loads.
	 */
	static MarketsPagerAdapter pagerAdapter;
	ViewPager viewPager;


	/**
	 * One page of the pager; its tabIndex, taken from the "num" argument, selects which list page
	 * is downloaded.
	 */
	public static class MarketsFragment extends androidx.fragment.app.ListFragment {
	    final Handler handler = new Handler();
	    int tabIndex=0;
	    /**
	     * Rows as String[] built by fetchMovers. The worker thread writes it, and updateUi reads
	     * it only after handler.post.
	     */
	    List movers;
	    String url = "";
	    /**
	     * First column of each row, in list order, so an index into the "titles" extra matches the
	     * tapped position.
	     */
	    ArrayList symbols=new ArrayList();

	    private ListView listView;
	    TextView emptyView;

	    private String[] defaultItems;



	    /**
	     * Stores the pager position in the arguments, where onCreate reads it back, including
	     * after the framework recreates the fragment.
	     */
	    static MarketsFragment newInstance(int num) {
	        MarketsFragment f = new MarketsFragment();

	        // Supply num input as an argument.
	        Bundle args = new Bundle();
	        args.putInt("num", num);
	        f.setArguments(args);

	        return f;
	    }

	    @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	    }


	    /**
	     * The host comes from tabId (0 keeps the base, 1 and 2 swap in the ca. and uk.
	     * subdomains), then the path from tabIndex. For example, tabId 2 with tabIndex 1 gives the
	     * uk host with "gainers" in place of "most-active". A tabIndex above 4 leaves url at its
	     * empty start value, and a null intent array throws here; onCreateView catches that.
	     */
	    public void loadData(final String tt){

	    	String[] items = getActivity().getIntent().getStringArrayExtra("defaultItems");
			this.defaultItems = items;
			tabCount = items.length;
			String shortTitle = items[tabIndex];
			int tabId = getActivity().getIntent().getIntExtra("tabId", 0);
			if (tabId==0) currentUrl = baseUrl;
	    	if (tabId==1) currentUrl = baseUrl.replace("finance.yahoo.com","ca.finance.yahoo.com");
	    	if (tabId==2) currentUrl = baseUrl.replace("finance.yahoo.com","uk.finance.yahoo.com");
	    	if (tabIndex ==0) url = currentUrl;
	    	if (tabIndex ==1) url = currentUrl.replace("most-active","gainers");
	    	if (tabIndex ==2) url = currentUrl.replace("most-active","losers");
	    	if (tabIndex ==3) url = currentUrl.replace("most-active","trending-tickers");
	    	if (tabIndex ==4) url = currentUrl.replace("most-active","etfs");

			// The download runs off the main thread. handler was created with the fragment, on the
			// main thread, so updateUi runs there.
			Thread thread2 = new Thread(){
	    			public void run(){
    					movers = MarketMovers.fetchMovers(url);
        	    		handler.post(updateUi);
	    			}
    			};
    	    thread2.start();

	    }

	    /**
	     * An empty or null result shows the message and returns early, which also skips the pager
	     * refresh at the end.
	     */
	    final Runnable updateUi = new Runnable(){
			@Override
			public void run() {
				try{
					if (movers ==null || movers.size() == 0)
    	            {
    					emptyView.setText("No data available at this time.");
    					return;
    	            }
    			    StockRowAdapter adapter = new StockRowAdapter(getActivity(), movers);

    				listView.setAdapter(adapter);
    				symbols.clear();
    				for (int i = 0; i < movers.size(); i++){
    					String[]values = (String[])movers.get(i);
    					symbols.add(values[0]);
    				}
    				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		          {
    		            @Override
    		            public void onItemClick(AdapterView<?> parent,
    		                final View view, int position, long id)
    		            {
    		            	String[]values = (String[])movers.get(position);
    		            	String market = "US";
    		        		// The label follows the symbol's exchange suffix, not the region tab:
    		        		// a suffixed symbol is sent as "UK", any other as "US".
    		        		if (FinanceUtils.hasExchangeSuffix(values[0])){
    		        			market = "UK";
    		        		}
    		            	Intent intent = new Intent(getActivity(), QuoteDetails.class);
    	                	Bundle extras = new Bundle();
    	        	    	extras.putString("symbol", values[0]);
    	        	    	extras.putString("market", market);
    	        	    	extras.putString("title", values[0]);
    	        	    	extras.putStringArray("titles", (String[])symbols.toArray( new String[symbols.size()]) );

    	                	intent.putExtras(extras );
    	                	startActivity(intent );


    		            }
    		          });
    				AdHelper.loadBanner(getActivity());
				}catch (Exception ex){
					ex.printStackTrace();
				}
				// refresh the pager after the data arrived
				pagerAdapter.notifyDataSetChanged();
			}
	    };





	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Without arguments the page falls back to the first list.
	        tabIndex = getArguments() != null ? getArguments().getInt("num") : 0;
	    }




	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	// The empty and list views must be found before loadData, since updateUi writes to
	    	// them.
	    	View root = inflater.inflate(R.layout.fragment_quotes_list, container, false);
	    	emptyView = (TextView)root.findViewById(android.R.id.empty);
           listView = (ListView)root.findViewById(android.R.id.list);

	    	try{
    			loadData(getMarketsTitle());
    		}catch (Exception ex){
    			ex.printStackTrace();
    		}
	    	return root;

	    }

	}



	/**
	 * Always returns a list, never null. On any exception it returns the rows collected so far,
	 * possibly none. Each row is a 9-slot array where blank cells are skipped without advancing
	 * the index, cells past the ninth are dropped and missing cells stay null. For example, cells
	 * "AAPL", "", "Apple Inc.", "190.12 +1.05" fill slots 0 to 2 with "AAPL", "Apple Inc." and
	 * "190.12".
	 */
	public static List fetchMovers(String url){

		List results = new ArrayList();
		// Sets the calling thread's StrictMode policy to permit everything, so network work on
		// that thread is not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

	    try {

	    	  Document doc = Jsoup.connect(url)
	    			  .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
	                  .get();
	    	  // quote rows follow the header row that contains "Symbol"
	    	  boolean isTableRow = false;
	    	  Elements trs = doc.getElementsByTag("tr");

	    	  for (Element dataRow : trs) {
	    		  String rowStr = dataRow.text();
	    		  if (isTableRow){


	    			  int maxLength = 9;
	    			   String[] values = new String[maxLength];
	    				int tc = 0;
	    			  Elements tds = dataRow.getElementsByTag("td");
	    	    	  for (Element td: tds){
	    	    		  String col = td.text().trim();
	    	    		  if ("".equalsIgnoreCase(col)){
	    	    			  continue;
	    	    		  }

	    	    		  if (tc==2){
		    	    		  //ignore the text after space
		    	    		  String[] arr = col.split(" ");
		    	    		  if (arr != null){
		    	    			  values[2] = arr[0];
		    	    		  }else{
		    	    			  values[2] = col;
		    	    		  }
	    	    		  }else{
	    	    			  if (tc < maxLength){
	    	    				  values[tc] = col;

	    	    			  }
	    	    		  }
	    	    		  tc++;
	    	    	  }
	    	  	  results.add(values);
	    		  }
	    		  // The check runs after the row is handled, so the header row itself is never
	    		  // added. Any later row whose text contains "Symbol" is still parsed as data.
	    		  if (rowStr.contains("Symbol")) isTableRow = true;

	    	  }

	    }catch (Exception ex){
	    	ex.printStackTrace();
	    }
	    return results;
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 // Adjusts the ad for the new orientation before the default handling runs.
		 AdHelper.setAdVisibility(this,newConfig.orientation);
	    super.onConfigurationChanged(newConfig);

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, false);
        setContentView(R.layout.activity_content);

        setTitle(title);

		Intent intent = getIntent();
		// The intent must carry a non-empty "defaultItems" array, or the next lines throw.
		String[] tabs = intent.getStringArrayExtra("defaultItems");
		this.defaultItems = tabs;
		title = defaultItems[0];
		tabCount = defaultItems.length;
        // Created before the ViewPager gets it, so pagerAdapter is set before any fragment can
        // load and refresh it.
        pagerAdapter = new MarketsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.content_view);
        viewPager.setAdapter(pagerAdapter);

	    TabLayout tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);
	    tabLayout.setupWithViewPager(viewPager);
		Toolbar toolbarAction = (Toolbar) this.findViewById(R.id.tab_bar_toolbar);
     	toolbarAction.setVisibility(View.GONE);

		// Both bars are hidden, so the tabs are the only header.
		if (getSupportActionBar() !=null) getSupportActionBar().hide();


    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }


	  /**
	   * getItem is called only when the fragment manager has no fragment for a position.
	   * notifyDataSetChanged, with the default item positions, only refreshes the count and
	   * titles.
	   */
	  public static class MarketsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	        public MarketsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public int getCount() {
	        	return tabCount;
	        }


	        @Override
	        public CharSequence getPageTitle(int position) {
	            // position must stay below the title array's length; tabCount is set from that
	            // same length.
	            return getDefaultItems()[position];

	        }

	        @Override
	        public Fragment getItem(int position) {
		            return MarketsFragment.newInstance(position);
	        }

	    }

}
