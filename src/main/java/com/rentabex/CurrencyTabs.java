package com.rentabex;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CurrencyTabs extends androidx.appcompat.app.AppCompatActivity {
	/** Tab title text. */
	private static final String[] tabTitles = {"Converter", "Currencies", "News"};

	/* When rotation happens */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	AdHelper.setAdVisibility(this, newConfig.orientation);

    	super.onConfigurationChanged(newConfig);
    }
    
	/**
	 * Called when this activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, false);
   
		setContentView(R.layout.currency_tracker_layout);
		setTitle("Currencies");
		
		// Only a warning; the tabs are still set up without a connection.
		if(!FinanceUtils.isNetworkAvailable(this)) {
			FinanceUtils.createAlertDialog(this, null, 
					"Alert", android.R.drawable.ic_dialog_alert, 
					"The currency convertion needs internet connection to work properly.",
					"OK", null,
					null, null).show();
		}

		// Get the ViewPager and set its PagerAdapter so that it can display items
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

		TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(pager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		
		// insert the toolbar instead of the actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// With no "CURRENCY_TAB" extra this opens the Converter tab at index 0.
		int tabIndex = this.getIntent().getIntExtra("CURRENCY_TAB",0);
		pager.setCurrentItem(tabIndex);
		
		AdHelper.loadBanner(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			// close this activity and return to the previous activity (if there is any)
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pager adapter for the tabs.
	 */
	class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		public TabsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Adding a tab needs both a title here and a branch in getItem.
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside tabTitles.
			return tabTitles[position % tabTitles.length];
		}
		
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return CurrencyConverterFragment.newInstance("");
			} else if (position == 1) {
				return CurrenciesFragment.newInstance("");
			} else if (position == 2) {
				return CurrencyNewsFragment.newInstance("");
			} else {
				// Any position past 2 falls back to the currencies fragment.
				return CurrenciesFragment.newInstance("");
			}
		}
	}
}
