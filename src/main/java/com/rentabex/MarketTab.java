/*
 * Hosts five tabs in a TabActivity. Four of them start MarketIndex, each with a tab number and a
 * group list from MarketSources, and the fifth starts WebViewActivity. onCreate picks the opening
 * tab from the NEWS_TAB extra, falling back to TAB_ID saved in the MY_PORTFOLIO_TITLES
 * preferences, and then restyles each tab header for the screen size. Pressing back through
 * onKeyDown starts a background task that empties the cache subdirectories, and it finishes the
 * activity without waiting for that task.
 */
package com.rentabex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

public class MarketTab extends TabActivity implements TabHost.TabContentFactory {

    /**
     * Static entry point that lets ClearCacheTask reach the private deletion on the given activity
     * instance.
     */
    static void clearCache(MarketTab instance) {
        instance.deleteCachedFiles();
    }

    /**
     * Deletes only the files one level below the cache root. The children of each entry are
     * removed, but the entries themselves are kept, and a nested directory that is not empty is
     * left in place because File.delete fails on it.
     */
    private void deleteCachedFiles() {
        File file = getCacheDir();

        if( file != null && file.isDirectory() )
        {
            try
            {
                File[] cacheFiles = file.listFiles();  // Get all entries within the cache directory
                if ( cacheFiles.length > 0 )
                {
                    for ( int i = 0; i < cacheFiles.length; i++ )
                    {
                        // For a plain file at the cache root, listFiles returns null, so the null
                        // guard in the inner loop skips it.
                        File[] files = cacheFiles[i].listFiles();
                        for ( int j = 0; files != null && j < files.length; j++ )
                        {
                            files[j].delete();
                        }
                    }
                }
            }
            catch( Exception e )
            {
                // Any exception stops the sweep part-way, and it is only logged.
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Builds the intent that a tab launches. The receiving activity must read the same "tabId" and
     * "defaultItems" extra keys.
     */
    public static Intent createTabIntent(Context context, Class clazz,
            final int aTabId, final String[] aDefaultItems) {
    	
        Intent theIntent = new Intent(context, clazz);
        final Bundle extras = new Bundle();
        extras.putInt("tabId", aTabId);
        extras.putStringArray("defaultItems", aDefaultItems);
        theIntent.putExtras(extras);
        return theIntent;
    }

	/**
	 * Content factory required by the interface. Every tab added in onCreate supplies an intent
	 * instead, so this placeholder text view is not used by them.
	 */
	@Override
	public View createTabContent(String tag) {
	        final TextView tv = new TextView(this);
	        tv.setText("No content available");
	        return tv;
	}
	
	@Override
	public void onBackPressed() {
		// If the default back handling throws IllegalStateException, the activity is finished
		// directly instead.
		try {
			super.onBackPressed();
		} catch (IllegalStateException ignored) {
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    FinanceUtils2.applyActivityTheme(this, true);
	    
	    setTitle("Market");
	            
	    // The same preferences file is read by the chart screens for CHART_SETTINGS and
	    // CHART_WATCHLIST.
	    SharedPreferences settings = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
	    
	    int tabId = settings.getInt("TAB_ID", 0);
	
	    final TabHost tabHost = getTabHost();
	    tabHost.setup();
	    TabHost.TabSpec spec;
	    Intent intent;

        // The order of addTab calls fixes each tab's index, which must match the tab number passed
        // in the extras and the index given to setCurrentTab.
        intent = createTabIntent(this, MarketIndex.class, 0, MarketSources.indexGroups);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("tab0").setIndicator("Index").setContent(intent);
        tabHost.addTab(spec);

        intent = createTabIntent(this, MarketIndex.class, 1, MarketSources.stockGroups);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("tab1").setIndicator("Stock").setContent(intent);
        tabHost.addTab(spec);

        intent = createTabIntent(this, MarketIndex.class, 2, MarketSources.etfGroups);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("tab2").setIndicator("ETF").setContent(intent);
        tabHost.addTab(spec);

        intent = createTabIntent(this, MarketIndex.class, 3, MarketSources.fundGroups);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("tab3").setIndicator("Funds").setContent(intent);
        tabHost.addTab(spec);

	    intent = new Intent(this, WebViewActivity.class);
	    spec = tabHost.newTabSpec("tab4").setIndicator("Overview").setContent(intent);
	    tabHost.addTab(spec);
	
	    // The NEWS_TAB extra wins when present; otherwise the saved TAB_ID is used, with 0
	    // selecting the Index tab.
	    int newsTab = getIntent().getIntExtra("NEWS_TAB", tabId);
	    tabHost.setCurrentTab( newsTab );
	    
	    // The bound of 5 matches the five tabs added above. Adding or removing a tab needs this
	    // count changed, because getChildTabViewAt returns null past the last tab.
	    for ( int i = 0; i < 5; i++ )
	    {
	    	View v = tabHost.getTabWidget().getChildTabViewAt( i );
	    	v.setPadding(0, 0, 0, 0);
	    	TextView tv = (TextView) v.findViewById(android.R.id.title);
	    	tv.setSingleLine();
	    	
	    	// Large and xlarge screens only get the bigger 18sp title. Smaller screens also get a
	    	// shorter tab bar.
	    	if ( ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE 
        			|| ( getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
		    	
	    		tv.setTextSize(18);
	    	} else {
	    		
	    		tv.setTextSize(14);
	    		// Tab height is fixed at 36 density-independent pixels. For example, at density
	    		// 2.0 it becomes (int)(36 * 2.0) = 72 pixels.
	    		tabHost.getTabWidget().getChildAt( i ).getLayoutParams().height = (int) (36 * getResources().getDisplayMetrics().density);
	    	}
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key triggers cache clearing and finishing. super is never called, and false is
	    // returned for every key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	clearCacheAndFinish();
	    }
	
	    return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if ( menuItem.getItemId() == android.R.id.home ) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	/**
	 * Runs the cache deletion off the UI thread. The Context arguments are ignored, and the task
	 * reaches the outer activity directly.
	 */
	protected class ClearCacheTask extends AsyncTask<Context, Integer, String> {

		protected String clearInBackground(Context... contexts) {
			MarketTab.clearCache(MarketTab.this);
			return "";
		}

		@Override
		protected String doInBackground(Context... contexts) {
			return clearInBackground(contexts);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	
	private void clearCacheAndFinish() {
		ClearCacheTask task = new ClearCacheTask();
		task.execute(MarketTab.this);
		
		// finish is called right after execute, so the deletion may still be running after the
		// activity closes.
		MarketTab.this.finish();
	}
	
}
