/*
 * Shows a news feed for the currency chosen in a spinner. onCreateView restores the last spinner
 * position from SharedPreferences and builds a search RSS URL from the code in the selected item.
 * It then calls loadFeed, which parses the feed on a worker thread and posts updateUi to the
 * handler. updateUi fills the RecyclerView with a NewsAdapter, and shows an alert when the one
 * item returned reports the feed was not found. A later user selection saves the new position and
 * reloads.
 */
package com.rentabex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feeds.NewsAdapter;

import java.util.HashMap;
import java.util.List;

public final class CurrencyNewsFragment extends Fragment
{
	NewsAdapter newsAdapter;
	RecyclerView recyclerView;
    /**
     * Written by the worker thread in loadFeed and read in updateUi after the handler post; it
     * holds HashMaps keyed by strings such as "title".
     */
    private List newsItems;
    private String feedUrl;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
     * updateUi runs on that thread.
     */
    final Handler handler = new Handler();
	// Ignores the selection event fired when the spinner is first set up
	private boolean skipNextSelection = true;
	private Spinner currencySpinner;
	/**
	 * Replaced by newInstance, or restored in onCreate from saved state.
	 */
	private String content = "???";
	
	/**
	 * Repeats content 20 times, separated by single spaces; "EUR" becomes "EUR EUR … EUR" with 19
	 * spaces.
	 */
	public static CurrencyNewsFragment newInstance(String content) 
	{
		CurrencyNewsFragment fragment = new CurrencyNewsFragment();
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 20; i++) 
		{
			builder.append(content).append(" ");
		}
		// Drops the trailing space left by the last loop pass.
		builder.deleteCharAt(builder.length() - 1);
		fragment.content = builder.toString();
		
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Same key that onCreate checks when restoring.
		outState.putString("CurrencyNewsFragment:Content", content);
	}
	
    final Runnable updateUi = new Runnable()
    {
        @Override
        public void run()
        {
        	// The fragment may have detached while the feed loaded; then no UI work is done.
        	if(CurrencyNewsFragment.this.getActivity() == null)
        	    return;
        	
        	// Matches only a result of exactly one item whose title contains the not-found text.
        	if(newsItems != null && newsItems.size() == 1 && newsItems.get(0) != null && ((HashMap)newsItems.get(0)).get("title") != null &&
        			((String)((HashMap)newsItems.get(0)).get("title")).contains("RSS feed not found"))
        	{
        		DialogInterface.OnClickListener m_clickListener = new DialogInterface.OnClickListener()
        		{
		    		@Override
		    		public void onClick(DialogInterface dialog, int which)
		    		{
		    			dialog.dismiss();
		    		}
        		};
        		
        		FinanceUtils.createAlertDialog(CurrencyNewsFragment.this.getActivity(), 
        				null, "Alert", android.R.drawable.ic_dialog_alert, "No Information at this time.", 
        				"OK", m_clickListener, null, null).show();
        	}
    	    
        	// After the alert, control continues, so that single item is still put in the list; a
        	// null result leaves the list unchanged.
        	if(newsItems == null)
        	    return;
        	
        	newsAdapter = new NewsAdapter(newsItems);
        	recyclerView.setAdapter(newsAdapter);
        	recyclerView.setHasFixedSize(true);
        	// A new adapter and layout manager are set on every feed result.
        	recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    };

    public void loadFeed()
    {
        // Keeps network parsing off the main thread; the result returns through the handler.
        new Thread()
        {
            @Override
            public void run()
            {
                newsItems = FeedReader.parseRssFeed(feedUrl, 10, 300, true);
                handler.post(updateUi);
            }
        }.start();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Restores the content that onSaveInstanceState stored.
		if (savedInstanceState != null && savedInstanceState.containsKey("CurrencyNewsFragment:Content")) 
		{
			content = savedInstanceState.getString("CurrencyNewsFragment:Content");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.activity_currency_fragment, null);
	    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        SharedPreferences settings = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

        // Last chosen spinner position, written by the listener below; defaults to 0.
        int lastPosition = settings.getInt("CURRENCY_NEWS", 0);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.simple_spinner_item, MarketSources.currencyCodes);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner = (Spinner)view.findViewById(R.id.modeSpinner);
        currencySpinner.setAdapter(spinnerArrayAdapter);
        
        // Applied before the listener is attached.
        if(lastPosition != currencySpinner.getSelectedItemPosition())
        	currencySpinner.setSelection(lastPosition);
        
        // Items are expected as "label: CODE"; split(":")[1] takes the text after the first colon,
        // so "Euro: EUR" gives "EUR", and an item with no colon throws.
        String selectedCurrency = currencySpinner.getSelectedItem().toString().split(":")[1].trim();
        feedUrl = "https://news.google.com/news/rss/search/section/q/stock/stock?hl=en&ned=us";
        // replaceAll changes both occurrences of "stock", so for EUR the path becomes
        // …/q/currency+EUR/currency+EUR?hl=en&ned=us.
        feedUrl = feedUrl.replaceAll("stock", "currency+" + selectedCurrency);

        // The callback that fires when the spinner is first laid out is swallowed by
        // skipNextSelection.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                if(skipNextSelection)
                {
                    skipNextSelection = false;
                    return;
                }

                SharedPreferences settings = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("CURRENCY_NEWS", currencySpinner.getSelectedItemPosition());
                // commit writes synchronously, so the position is stored before the reload starts.
                editor.commit();

                String selectedCurrency = currencySpinner.getSelectedItem().toString().split(":")[1].trim();
                    
				feedUrl = "https://news.google.com/news/rss/search/section/q/stock/stock?hl=en&ned=us";
				feedUrl = feedUrl.replaceAll("stock", "currency+" + selectedCurrency);
				// Rebuilds the URL the same way as above, then reloads for the new currency.
				loadFeed();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) 
            {   
            }
		});

    	// First load, for the restored selection.
    	loadFeed();
		
		return view;
	}
}
