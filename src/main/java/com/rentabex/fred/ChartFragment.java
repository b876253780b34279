/*
 * Shows a FRED chart image for the series picked in the hosting activity, as the first page of the
 * series pager. onCreateView reads the "series" intent extra and swaps it into the image address
 * held in chartUrl. It then hands that address to loadChartView, whose WebView becomes the
 * fragment's whole view.
 */
package com.rentabex.fred;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class ChartFragment extends Fragment {     

	/**
	 * The token CPIAUCSL is the part onCreateView replaces; for example, id GDP turns the image
	 * name into GDP_Max_630_378.png.
	 */
	private String chartUrl = "http://research.stlouisfed.org/fred2/data/CPIAUCSL_Max_630_378.png";

	/**
	 * A plain WebViewClient keeps navigation inside this WebView instead of passing it to another
	 * app. Wide viewport with overview mode starts the image zoomed out to the view width, and
	 * built-in zoom lets the user pinch in.
	 */
	private WebView loadChartView(String url ) {
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);	
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		return webView;
	}        
	
	int pageIndex;
    static ChartFragment newInstance(int num) {
    	ChartFragment f = new ChartFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        
        return f;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores a fixed key and value so the saved-state bundle holds at least one entry before
        // the superclass adds its own.
        final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the page number newInstance stored under "num", falling back to 1 when no
        // arguments were set.
        pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        

		String id = getActivity().getIntent().getStringExtra("series");
		// put the selected series id into the chart image url
		this.chartUrl = this.chartUrl.replace("CPIAUCSL", id);		
		WebView webView = loadChartView(this.chartUrl);
		return webView;
    }
}
