/*
 * Shows one tab per title, each a WebView that renders the same HTML template with that tab's
 * symbol put in. initViews copies the titles and HTML from the intent into static fields, along
 * with the stored theme. The static pager adapter and fragments read them back through getTitles
 * and themeMode, so initViews must run before any page is created. The tab bar is hidden when
 * there is one title, and the action bar is always hidden.
 */
package com.rentabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebWidgetTab extends androidx.appcompat.app.AppCompatActivity {
	static ViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	private static String[] titles;
	/**
	 * Static, so when an intent has no html extra, the HTML from an earlier launch is used again.
	 */
	static String html = "";
	private void initViews() {
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		
		titles = getIntent().getStringArrayExtra("titles");
		// Without a titles extra, the only tab is the title itself.
		if (titles == null) {
			String[] ar = {title};
			titles = ar;
		}
		List tabss = new ArrayList(Arrays.asList(titles));
		
		if (getIntent().getStringExtra("html") != null) {
			html = getIntent().getStringExtra("html");
		}
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		
		SharedPreferences sp = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// THEME_INT 0 means dark: every "light" in the HTML becomes "dark" and pages get a
		// transparent background, while any other value, the default 1 included, keeps the HTML as
		// given.
		themeMode = sp.getInt("THEME_INT", 1);
		
		if (themeMode == 0) {
			html = html.replace("light", "dark");
		}
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the tab matching the title; indexOf gives -1 when the title is not among the
		// titles.
		viewPager.setCurrentItem(tabss.indexOf(title));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

        AppBarLayout tabsLayout = (AppBarLayout) findViewById(R.id.tabs_layout);
        tabsLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        if (titles!=null && titles.length==1) {
        	tabsLayout.setVisibility(View.GONE);
        } else {
        	tabsLayout.setVisibility(View.VISIBLE);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();
	}
	
	static int themeMode = 1;
	
	public static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}

		// page title
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps any position back into the titles array.
			return getTitles()[position % getTitles().length];
		}

		// page fragment
		@Override
		public Fragment getItem(int position) {
			return WebPageFragment.newInstance(position);
		}

		// page count
		@Override
		public int getCount() {
			final int pageCount = getTitles().length;
			return pageCount;
		}
	}

	public static class WebPageFragment extends androidx.fragment.app.Fragment {

		public WebPageFragment() {
		}

		/**
		 * The index goes into the arguments, so a fragment the system recreates shows the same
		 * page.
		 */
		static WebPageFragment newInstance(int num) {
			WebPageFragment f = new WebPageFragment();

			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		int pageIndex;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// When getArguments() is null, the page index falls back to 1.
			pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			WebView webView = new WebView(getActivity());
			webView.getSettings().setJavaScriptEnabled(true);
			
			if (themeMode == 0) {
				webView.setBackgroundColor(Color.TRANSPARENT); 
			}

			// A "=X" suffix is dropped before conversion, e.g. "EURUSD=X" becomes "EURUSD".
			final String newSymbol = getTitles()[pageIndex].replace("=X", "");
			String symbol = FinanceUtils2.toExchangePrefixedSymbol(newSymbol);

			webView.loadDataWithBaseURL("file:///", html.replace("AAPL", symbol),
					"text/html", "utf-8", "");

			return webView;
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);
		setContentView(R.layout.activity_web_widget_tab);
		initViews();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		 // The home (up) button acts as back.
		 if (id == android.R.id.home) {
		 	onBackPressed();
		    return true;
		 }
		return super.onOptionsItemSelected(item);
	}
	
	static String[] getTitles() {
		return titles;
	}
}
