/*
 * Hosts three region tabs, US, Canada and UK, each running MarketMovers as an embedded activity
 * through a LocalActivityManager. createIntent gives each one a region tabId from 0 to 2 and the
 * shared list names. This screen's resume, pause and destroy are forwarded to the manager. The
 * back key starts a background cache cleanup and then finishes the screen.
 */
package com.rentabex;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;

public class MarketMoversTab extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * Five names, matching the page indexes 0 to 4 that MarketMovers.loadData turns into URL
	 * paths.
	 */
	public static String[] tabNames = {"Most Actives","Gainers","Losers","Trending Tickers","Top ETFs"};


	/**
	 * Runs the deletion off the main thread. It ignores the passed context and uses the enclosing
	 * activity.
	 */
	protected class ClearCacheTask extends AsyncTask<Context, String , String>{

	    @Override
	    protected String doInBackground(Context... ctx) {

	   			MarketMoversTab.clearCache(MarketMoversTab.this);
			return "";
		}

	    @Override
		protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	    }

	}

	static void clearCache(MarketMoversTab activity){

	    activity.deleteCacheFiles();
	}

	/**
	 * Deletes only the files one level below each entry of the cache directory. Plain files at the
	 * top level list as null and are passed over, and a null top-level listing throws and is
	 * caught.
	 */
	private void deleteCacheFiles(){
		File dir = this.getCacheDir();
		if (dir != null && dir.isDirectory()){
		try{
			   File[] cacheDirs = dir.listFiles();
			   if (cacheDirs.length > 0){
				   for (int i = 0; i < cacheDirs.length; i++){
					     File[] cacheFiles = cacheDirs[i].listFiles();

					        for (int j=0; cacheFiles != null && j<cacheFiles.length;j++){
					        	cacheFiles[j].delete();
					        }
				   }
			   }
		 }catch (Exception ex){
			 ex.printStackTrace();
		 }

	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearAndFinish();
		}
		return false;
	}

	private void clearAndFinish(){

		// The task is started before finish, and it keeps its own reference to this activity.
		ClearCacheTask task = new ClearCacheTask();
		task.execute(this);
		this.finish();
	}

	/**
	 * The "tabId" and "defaultItems" extras set here are the ones MarketMovers reads in onCreate
	 * and loadData.
	 */
	public static Intent createIntent(Context context,Class cls,int tabId,String[] items) {
	    Intent i = new Intent(context, cls);

	    Bundle extras = new Bundle();
	    extras.putInt("tabId",tabId);
	    extras.putStringArray("defaultItems", items);

	    i.putExtras(extras);
	    return i;
	}


	@Override
	 public void onConfigurationChanged(Configuration newConfig) {

         super.onConfigurationChanged(newConfig);

	 }


    /** Runs the tab activities, which it passes this screen's resume, pause and destroy. */
    private LocalActivityManager mlam;

    @Override
    protected void onResume() {
        super.onResume();
        mlam.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing lets the embedded activities finish along with this one.
        mlam.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mlam.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        int tabId = prefs.getInt("TAB_ID",0);

		FinanceUtils2.applyAppCompatTheme(this, true);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.tabs_scrollable);

        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);

        // Created, and given dispatchCreate, before tabHost.setup, which needs the manager to
        // start each tab's intent.
        mlam = new LocalActivityManager(this, false);
        mlam.dispatchCreate(savedInstanceState);

        tabHost.setup(mlam );


        TabHost.TabSpec spec = tabHost.newTabSpec("tab0")
        .setIndicator("US")
        .setContent(createIntent(this, MarketMovers.class,0,MarketMoversTab.tabNames));

        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab1")
       .setIndicator("Canada")
       .setContent(createIntent(this, MarketMovers.class,1,MarketMoversTab.tabNames));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab2")
        .setIndicator("UK")
        .setContent(createIntent(this, MarketMovers.class,2,MarketMoversTab.tabNames));

         tabHost.addTab(spec);

         tabHost.setCurrentTab(0);

         TabWidget widget = tabHost.getTabWidget();

	     	// Equals the number of tabs added above; getChildTabViewAt is called for each of them.
	     	int divider =3;

       	    float density = getResources().getDisplayMetrics().density;

	        for(int i = 0; i < divider; i++) {
	           View v = widget.getChildTabViewAt(i);
	            v.setPadding(0, 0, 0, 0);
	           TextView tv = (TextView) v.findViewById(android.R.id.title);
	           tv.setSingleLine();

	           // Large and extra-large screens get 18sp titles. Other screens get 14sp and a tab
	           // height of 36dp in pixels; for example, density 2.0 gives 72.
	           if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
	                   || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
	               tv.setTextSize(18);

	           }else{
	        	   tv.setTextSize(14);
	        	   TabWidget tabWidget = tabHost.getTabWidget();
	        	    tabWidget.getChildAt(i).getLayoutParams().height = (int) (density * 36);
	           }

	        }

    }

}
