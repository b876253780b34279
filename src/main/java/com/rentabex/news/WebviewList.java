/*
 * Shows one source's feed pages in a WebView, with a horizontal Gallery of the source's account
 * names above it. The "title" extra picks the name list and base URL. onCreate loads the entry at
 * selectedIndex (0) as baseUrl + name + "?v=feed" and sets the window title to "<title> - <name>".
 * Tapping a gallery item builds the same kind of URL for that name and loads it into the same
 * WebView. webView is assigned after the click listener is registered, and only the listener uses
 * it later.
 */
package com.rentabex.news;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SimpleAdapter;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.Twitter4Stock;

import app.feeds.FeedCatalog;
import app.feeds.MarketData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebviewList extends Activity{
    String baseUrl="http://m.facebook.com/";
    String pageTitle="Yahoo Finance";
    /**
     * Built once per instance from FeedCatalog.financeNewsFeeds using ";" as the separator.
     */
    HashMap feedMap=FinanceUtils.buildMap(FeedCatalog.financeNewsFeeds,";");
    final Handler handler = new Handler();
	private Gallery gallery;
	private WebView webView;
	private Context context= this;
	/**
	 * Both arrays have 50 slots. The gallery loop writes titles[i] for each urls entry, so a
	 * source list must have at most 50 entries.
	 */
	private String[] urls=new String[50];
	private String[] titles=new String[50];
	/**
	 * The entry loaded first and selected in the gallery; -1 skips the selection.
	 */
	private int selectedIndex=0;
	List items;
	private String baseTitle=null;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}    

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        FinanceUtils2.applyActivityTheme(this,true);
        setContentView(R.layout.web_view);

        // baseTitle is still null on a fresh instance here, so it always comes from the intent's
        // "title" extra.
        if(baseTitle==null){
            baseTitle = getIntent().getStringExtra("title");
    	};
    	
        // Each recognised title replaces urls and baseUrl. The titles are distinct, so at most one
        // branch applies.
        if("Facebook".equals(baseTitle)){
        	urls=MarketData.newsSourceIds;
	        baseUrl="http://m.facebook.com/";
        }
    	if("SeekingAlpha@Twitter".equals(baseTitle)){
	        urls=MarketData.seekingAlphaFeeds;
	        baseUrl="http://www.twitter.com/";
    	}
    	if("FT@Twitter".equals(baseTitle)){
	        urls=MarketData.financialTimesFeeds;
	        baseUrl="http://www.twitter.com/";
    	}
    	if("Twitter".equals(baseTitle)){
    		urls=Twitter4Stock.newsSources;
	        baseUrl="http://www.twitter.com/search/";
    	}
        String[] urlArray=urls[selectedIndex].split(";");
        String url=baseUrl+urlArray[0]+"?v=feed";
        
        pageTitle=baseTitle+" - "+urlArray[0];
        this.setTitle(pageTitle);
        if(url==null||"".equals(url)) return;
        //gallery
        List<HashMap<String, String>> galleryItems = new ArrayList<HashMap<String, String>>();
        // One gallery item per urls entry, keyed "name" to match the SimpleAdapter mapping below.
        for(int i=0;i<urls.length;i++){
        	HashMap<String, String> item = new HashMap<String, String>();
       		String[] thisUrl=urls[i].split(";");
        	item.put("name", thisUrl[0]);
        	galleryItems.add(item);
            this.titles[i]=thisUrl[0];
        }            
        // adapter
        SimpleAdapter galleryAdapter = new SimpleAdapter(this, galleryItems, R.layout.gallery_item,
            new String[] { "name" }, new int[] { R.id.item_name });
        
        gallery = (Gallery) findViewById(R.id.news_gallery);
        gallery.setAdapter(galleryAdapter);
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				String name = galleryItems.get(position).get("name");
				 // display corresponding view via command
			    pageTitle=baseTitle+" - "+name;
				setTitle(pageTitle);
				 // Uses the same URL pattern as the first load, so switching names keeps the
				 // source's base URL.
				 String myWebUrl=baseUrl+name+"?v=feed";
				 webView.loadUrl(myWebUrl);
			}
        });
    	
        if(selectedIndex!=-1){
        	gallery.setSelection(selectedIndex);
        }
 
        webView =(WebView)findViewById(R.id.webView);
        // JavaScript and file access are enabled before the first loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(url);

    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }    	

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        int id = v.getId();
        switch (id) {
        	case R.id.newsList: {
        		HashMap item=(HashMap) items.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        		menu.setHeaderTitle((String) item.get("title"));
        		menu.add(0, 2, 0, "Share news item with...");
        	break;
        	}
        }
    }

}
