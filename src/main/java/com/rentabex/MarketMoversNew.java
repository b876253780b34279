/*
 * Shows a four-tab pager of stock movers with fixed tab names, where US, CA and UK menu items pick
 * the region and rebuild the tabs. Each page downloads its list page on a worker thread through
 * fetchMovers. If that yields no rows, the page fills the list through
 * YahooFinanceClient.loadMostActives with a list type chosen from the tab. The result is posted to
 * the main thread, shown in a list, and a tap opens QuoteDetails. The region index, the region
 * base URL, tabCount and pagerAdapter are static and shared by the activity, its fragments and the
 * adapter.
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

public class MarketMoversNew extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * setupTabs sets it to the first tab name, and getMarketsTitle hands it to loadData.
	 */
	private static String title = "Markets";

	/**
	 * Set to the length of tabNames (4) by setupTabs and loadData, so getCount matches the titles
	 * getPageTitle can return.
	 */
	static int tabCount = 10;
	static String baseUrl = "https://finance.yahoo.com/most-active";
	/**
	 * Region base URL. Each fragment's own url field shadows it, so writes to the shared value are
	 * class-qualified.
	 */
	static String url = "";

	static String getMarketsTitle(){
		return title;
	}

	/**
	 * The order fixes the page mapping: 0 most-active, 1 gainers, 2 losers, 3 etfs, both for the
	 * URL path and for the fallback list type.
	 */
	public static String[] tabNames = {"Actives","Gainers","Losers","Top ETFs"};

	/**
	 * 0 US, 1 CA, 2 UK, matching the menu item ids. Being static, it applies to every page created
	 * after a menu choice.
	 */
	static int marketIndex = 0;
	static NewMoversPagerAdapter pagerAdapter;
	ViewPager viewPager;


	public static class NewMoversFragment extends androidx.fragment.app.ListFragment {
	    final Handler handler = new Handler();
	    int tabIndex=0;
	    List movers;
	    String url = "";
	    ArrayList symbols=new ArrayList();

	    private ListView listView;
	    TextView emptyView;

	    static NewMoversFragment newInstance(int num) {
	        NewMoversFragment f = new NewMoversFragment();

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
	     * Writes nothing into the bundle; a recreated fragment gets its position back from the
	     * "num" argument and loads again.
	     */
	    @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	    }



	    /**
	     * For example, marketIndex 1 with tabIndex 2 swaps in the ca. host and replaces
	     * "most-active" with "losers". A marketIndex outside 0 to 2 keeps whatever base URL was
	     * stored last.
	     */
	    public void loadData(final String tt){


			MarketMoversNew.tabCount = MarketMoversNew.tabNames.length;

			String shortTitle = MarketMoversNew.tabNames[tabIndex];

			if (MarketMoversNew.marketIndex ==0) MarketMoversNew.url = MarketMoversNew.baseUrl;
			if (MarketMoversNew.marketIndex ==1) MarketMoversNew.url = MarketMoversNew.baseUrl.replace("finance.yahoo.com","ca.finance.yahoo.com");
			if (MarketMoversNew.marketIndex ==2) MarketMoversNew.url = MarketMoversNew.baseUrl.replace("finance.yahoo.com","uk.finance.yahoo.com");

			if (tabIndex ==0) url = MarketMoversNew.url;
	    	if (tabIndex ==1) url = MarketMoversNew.url.replace("most-active","gainers");
	    	if (tabIndex ==2) url = MarketMoversNew.url.replace("most-active","losers");
	    	if (tabIndex ==3) url = MarketMoversNew.url.replace("most-active","etfs");

			// Both the download and the fallback run on this worker thread, and the UI is updated
			// once through the handler after both.
			Thread thread2 = new Thread(){
	    			public void run(){
    					movers = MarketMoversNew.fetchMovers(url);
    					// fall back to the screener data when the page gave no rows
    					if (movers == null || movers.size() ==0){
    						 // A fresh list that loadMostActives fills in place, so the posted
    						 // update reads whatever it added.
    						 movers = new ArrayList();
    						// The default also covers any tabIndex above 3.
    						String otype = "MOST_ACTIVES";
    						if (tabIndex ==0) otype = "MOST_ACTIVES";
    						if (tabIndex ==1) otype = "DAY_GAINERS";

    						if (tabIndex ==2) otype = "DAY_LOSERS";
					    	if (tabIndex ==3) otype = "MOST_ACTIVES_ETFS";
    						YahooFinanceClient.loadMostActives(otype, movers);

    					}
        	    		handler.post(updateUi);
	    			}
    			};
    	    thread2.start();

	    }

	    final Runnable updateUi = new Runnable(){
			@Override
			public void run() {
				try{
					// A null or empty result shows the message and returns early, which also skips
					// the pager refresh at the end.
					if (movers ==null || movers.size() == 0)
    	            {
    					emptyView.setText("No data available at this time.");
    					return;
    	            }
    			    StockRowAdapter adapter = new StockRowAdapter(getActivity(), movers);

    				listView.setAdapter(adapter);
    				symbols.clear();
    				// Rebuilt in row order so the "titles" extra lines up with list positions.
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
    		        		// The label follows the symbol's exchange suffix rather than the
    		        		// chosen region: a suffixed symbol is sent as "UK", any other as "US".
    		        		if (FinanceUtils.hasExchangeSuffix(values[0])){
    		        			market = "UK";
    		        		}
    		            	Intent intent = new Intent(getActivity(),
    		            			QuoteDetails.class);
    	                	Bundle extras = new Bundle();
    	        	    	extras.putString("symbol", values[0]);
    	        	    	extras.putString("market", market);
    	        	    	// Unlike the row symbol used elsewhere, the detail screen gets the
    	        	    	// fixed title "Movers" here.
    	        	    	extras.putString("title", "Movers");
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
	        // Without arguments the page falls back to tab 0.
	        tabIndex = getArguments() != null ? getArguments().getInt("num") : 0;
	    }


	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	// The empty and list views are looked up before loadData because updateUi writes to
	    	// them.
	    	View root = inflater.inflate(R.layout.fragment_quotes_list, container, false);
	    	emptyView = (TextView)root.findViewById(android.R.id.empty);
           listView = (ListView)root.findViewById(android.R.id.list);

	    	try{
    			loadData(MarketMoversNew.getMarketsTitle());
    		}catch (Exception ex){
    			ex.printStackTrace();
    		}
	    	return root;

	    }

	}


	/**
	 * Always returns a non-null list, holding the rows gathered before any exception. Rows start
	 * after the first row whose text contains "Symbol". Rows with empty HTML are skipped. In every
	 * other row, blank cells are skipped without advancing the index and up to 9 cells are kept. A
	 * row whose cells are all blank still adds an all-null array.
	 */
	public static List fetchMovers(String url){

		List results = new ArrayList();
		// Sets the calling thread's StrictMode policy to permit everything, so network work on
		// that thread is not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

	    try {

	    	  Document doc = Jsoup.connect(url)
	    			  .userAgent("Mozilla/5.0 (Windows NT 6.1) Gecko/20100101     Firefox/4.0")
	                  .get();
	    	  // quote rows follow the header row that contains "Symbol"
	    	  boolean isTableRow = false;
	    	  Elements trs = doc.getElementsByTag("tr");

	    	  for (Element dataRow : trs) {
	    		  String rowStr = dataRow.text();

	    		  if (isTableRow){

	    			  //contains row info
	    			  if (dataRow.html() == null || "".equals(dataRow.html().trim())){
	    				  continue;
	    			  }

	    			  int maxLength = 9;
	    			   String[] values = new String[maxLength];
	    				int tc = 0;

	    			  Elements tds = dataRow.getElementsByTag("td");
	    	    	  for (Element td: tds){
	    	    		  String col = td.text().trim();
	    	    		  if ("".equalsIgnoreCase(col)){
	    	    			  continue;
	    	    		  }

	    	    		  // The third non-blank cell keeps only its first token; for example,
	    	    		  // "190.12 +1.05" becomes "190.12".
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
	    		  // Checked after the row is handled, so the header row is never added as data.
	    		  if (rowStr.contains("Symbol")) isTableRow = true;

	    	  }

	    }catch (Exception ex){
	    	ex.printStackTrace();
	    }
	    return results;
	}

	/**
	 * Resets the title and tab count, then binds the ViewPager and TabLayout to a new adapter on
	 * the current fragment manager. Called from onCreate and after each region choice, so
	 * marketIndex must be set before the call.
	 */
	private void setupTabs(){
    	title=tabNames[0];
		tabCount = tabNames.length;
        pagerAdapter = new MarketMoversNew.NewMoversPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager)findViewById(R.id.content_view);

        viewPager.setAdapter(pagerAdapter );

	    TabLayout tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);
	    tabLayout.setupWithViewPager(viewPager);
	    // Fixed mode gives the four tabs equal widths instead of scrolling.
	    tabLayout.setTabMode(TabLayout.MODE_FIXED);
		Toolbar toolbarAction = (Toolbar) this.findViewById(R.id.tab_bar_toolbar);
	   	toolbarAction.setVisibility(View.GONE);

	   // The action bar stays visible because it carries the US, CA and UK region items.
	   if (getSupportActionBar() !=null) getSupportActionBar().show();

	}

	@Override
	public void onBackPressed() {
		try{
			// If the default back handling throws IllegalStateException, the activity is simply
			// finished.
			super.onBackPressed();
		}catch (IllegalStateException ex){
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 // Adjusts the ad for the new orientation before the default handling.
		 AdHelper.setAdVisibility(this,newConfig.orientation);
	    super.onConfigurationChanged(newConfig);

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.activity_content);

        setTitle("Movers");

  		setupTabs();
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int groupId = 0;
        // Item ids 0, 1 and 2 are the marketIndex values that onOptionsItemSelected assigns.
        menu.add(groupId,0,0,"US").setShowAsAction(
        		MenuItem.SHOW_AS_ACTION_ALWAYS
        		);
        menu.add(groupId,1,0,"CA").setShowAsAction(
        		MenuItem.SHOW_AS_ACTION_ALWAYS
        		);
        menu.add(groupId,2,0,"UK").setShowAsAction(
        		MenuItem.SHOW_AS_ACTION_ALWAYS
        		);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each region item stores its index and rebuilds the tabs; the home item goes back.
        switch (item.getItemId()) {
        case 0:
        	MarketMoversNew.marketIndex = 0;
    		setupTabs();
    		return true;
        case 1:
        	MarketMoversNew.marketIndex = 1;
    		setupTabs();
    		return true;
        case 2:
        	MarketMoversNew.marketIndex = 2;
    		setupTabs();
    		return true;
          case android.R.id.home:
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



	  public static class NewMoversPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	        public NewMoversPagerAdapter(androidx.fragment.app.FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public int getCount() {
	        	// Kept equal to the length of tabNames by setupTabs and loadData.
	        	return MarketMoversNew.tabCount;
	        }


	        @Override
	        public CharSequence getPageTitle(int position) {
	            // position must stay below the length of tabNames.
	            return (CharSequence)MarketMoversNew.tabNames[position];

	        }

	        @Override
	        public Fragment getItem(int position) {
		            return MarketMoversNew.NewMoversFragment.newInstance(position);
	        }

	    }

}
