/*
 * Shows a chart for one symbol across nine time ranges, one tab per range, each tab running
 * MyChart with its own Intent. onCreate reads the symbol and fund from the launching Intent, then
 * picks the first tab from the saved chart settings or the "range" extra, and builds the tabs.
 * Pressing back starts a background task that empties subfolders of the app's cache directory, and
 * the activity finishes without waiting for it.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

public class MyChartTab  extends TabActivity implements
                                       TabHost.TabContentFactory {
    /**
     * Both fields are set in onCreate before any tab is built, because createChartIntent copies
     * them into every tab's Intent.
     */
    String symbol;
    String fund;
   
    /**
     * Runs clearCache off the UI thread; the returned string is always empty and onPostExecute
     * only passes it on to the base class through finishClear.
     */
    protected class CacheClearTask extends AsyncTask<Context, Integer, String> {
    	
		@Override
		protected String doInBackground(Context... c) {
			return clearCacheInBackground(c);
		}
		
		protected String clearCacheInBackground(Context... c) {
			clearCache();
			return "";
		}
		
		protected void finishClear(String msg) {
             super.onPostExecute(msg);
		}
		
		protected void onPostExecute(String msg) {
                finishClear(msg);
        }    	
    }
    
    /**
     * Deletes only the entries inside each subdirectory of the cache directory; plain top-level
     * files make listFiles return null and are skipped, and File.delete does not remove a
     * directory that still has contents.
     */
    private void clearCache() {
    	File cacheDir = getCacheDir();
    	if (cacheDir != null && cacheDir.isDirectory()) {
    		try {
        		File[] files = cacheDir.listFiles();
        		if (files.length > 0) {
        			for(int i=0; i < files.length; i++) {
        				File[] fdir = files[i].listFiles();
        				for(int j=0; fdir != null && j < fdir.length; j++) {
        					fdir[j].delete();
        				}
        			}
        		}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FinanceUtils2.applyActivityTheme(this, true);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
             WindowManager.LayoutParams.FLAG_FULLSCREEN);        

      	SharedPreferences myPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
      			  Context.MODE_PRIVATE);        
      	int activeTabId = myPrefs.getInt("TAB_ID", 0);
      	String chartSettings = myPrefs.getString("CHART_SETTINGS", 
      	    "&t=1d&q=l&l=on&a=v");
      	fund = getIntent().getStringExtra("fund");
      	symbol = getIntent().getStringExtra("symbol");
        String range = getIntent().getStringExtra("range");
      	// Every check runs in order, and each later match overwrites the earlier one, whether it
      	// comes from the saved settings or from the range extra. With settings "&t=1d..." and
      	// range "1y" the result is 5, and with settings "&t=5y..." and range "1d" it is 7.
      	if (chartSettings.indexOf("&t=1d") != -1 || "1d".equals(range)) {
      		activeTabId = 0;
      	}
      	if (chartSettings.indexOf("&t=5d") != -1 || "5d".equals(range)) {
      		activeTabId = 1;
      	}
      	if (chartSettings.indexOf("&t=1m") != -1 || "1m".equals(range)) {
      		activeTabId = 2;
      	}
      	if (chartSettings.indexOf("&t=3m") != -1 || "3m".equals(range)) {
    		activeTabId = 3;
    	}
      	if (chartSettings.indexOf("&t=6m") != -1 || "6m".equals(range)) {
    		activeTabId = 4;
    	}
      	if (chartSettings.indexOf("&t=1y") != -1 || "1y".equals(range)) {
    		activeTabId = 5;
    	}
      	if (chartSettings.indexOf("&t=2y") != -1 || "2y".equals(range)) {
    		activeTabId = 6;
    	}
      	if (chartSettings.indexOf("&t=5y") != -1 || "5y".equals(range)) {
    		activeTabId = 7;
    	}
      	if (chartSettings.indexOf("&t=my") != -1 || "my".equals(range)) {
    		activeTabId = 8;
    	}     
        setContentView(R.layout.mytabs);
        TabHost host = (TabHost)findViewById(android.R.id.tabhost);
        // A TabHost found by id must be set up before tabs can be added to it.
        host.setup();
        host.getTabWidget().setDividerDrawable(R.drawable.blue_line);
        // Tabs are added in the same order as the indices chosen above, so position n here matches
        // activeTabId n and the tabId extra n.
        host.addTab(host.newTabSpec("tab0")
          .setIndicator(createTabIndicator(host.getContext(), "1d"))
          .setContent(createChartIntent(this, MyChart.class, 0, "1d")));
        host.addTab(host.newTabSpec("tab1")
          .setIndicator(createTabIndicator(host.getContext(), "5d"))
          .setContent(createChartIntent(this, MyChart.class, 1, "5d")));
        host.addTab(host.newTabSpec("tab2")
          .setIndicator(createTabIndicator(host.getContext(), "1m"))
          .setContent(createChartIntent(this, MyChart.class, 2, "1m")));       
        host.addTab(host.newTabSpec("tab3")
         .setIndicator(createTabIndicator(host.getContext(), "3m"))
         .setContent(createChartIntent(this, MyChart.class, 3, "3m")));
        host.addTab(host.newTabSpec("tab4")
      	  .setIndicator(createTabIndicator(host.getContext(), "6m"))
          .setContent(createChartIntent(this, MyChart.class, 4, "6m")));
        host.addTab(host.newTabSpec("tab5")
        	.setIndicator(createTabIndicator(host.getContext(), "1y"))
        	.setContent(createChartIntent(this, MyChart.class, 5, "1y")));
        host.addTab(host.newTabSpec("tab6")
          .setIndicator(createTabIndicator(host.getContext(), "2y"))
          .setContent(createChartIntent(this, MyChart.class, 6, "2y")));
        host.addTab(host.newTabSpec("tab7")
            .setIndicator(createTabIndicator(host.getContext(), "5y"))
            .setContent(createChartIntent(this, MyChart.class, 7, "5y")));
        // Shown as "max" but passed as "my", the same code the "&t=my" check looks for.
        host.addTab(host.newTabSpec("tab8")
            .setIndicator(createTabIndicator(host.getContext(), "max"))
            .setContent(createChartIntent(this, MyChart.class, 8, "my")));        
        host.setCurrentTab(activeTabId);
    }
    
    private static View createTabIndicator(Context c, String title) {
		LayoutInflater inflater = LayoutInflater.from(c);
		// Inflated with no parent, so the layout's root layout parameters are left for the tab
		// widget to apply when it adds the view.
		View tabIndicator = inflater.inflate(R.layout.tabs_bg, null);
		final TextView m_title = 
		    (TextView) tabIndicator.findViewById(R.id.tt_bar);
	    m_title.setText(title);
		return tabIndicator;
	}    

    @Override
    public View createTabContent(String tag) {
        final TextView tv = new TextView(this);
        tv.setText("No content available");
        return tv;
    }

   
    private void clearCacheAndFinish() {
    	AsyncTask<Context, Integer, String> ct = new CacheClearTask();
    	// The activity is passed as the task parameter; finish is called straight away, so the
    	// deletion may still be running after the activity closes.
    	ct.execute(this);
    	MyChartTab.this.finish();    	
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home:

            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }      
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back starts the cache clear and finishes the activity; the method returns false for every
      // key, back included.
      if (keyCode == KeyEvent.KEYCODE_BACK) { 
    	  clearCacheAndFinish();
      }
      return false;
    }  

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
    }  
       
    /**
     * Every tab's Intent carries the same symbol and fund, with the fund stored under "isFund",
     * and differs only in tabId and range.
     */
    public Intent createChartIntent(Context activity,
    		Class c, int tabId,  String range) {
    	Intent i = new Intent(activity, c);
     	Bundle bundle = new Bundle();
	    bundle.putInt("tabId", tabId);
	    bundle.putString("isFund", fund);
	    bundle.putString("symbol", symbol);
	    bundle.putString("range", range);
	    i.putExtras(bundle);
	    return i;
    }
}
