/*
 * Hosts a three-tab pager of Chart, Data and Info fragments for one series, with a toolbar
 * offering up navigation. onCreate builds the pager adapter, opens on the Data tab, links the tabs
 * to the pager and installs the toolbar as the action bar. The fragments take the series id from
 * this activity's intent, not from their arguments.
 */
package com.rentabex.fred;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

public class SeriesMain extends AppCompatActivity {	

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Hide the action bar in landscape, show it otherwise
	    super.onConfigurationChanged(newConfig);           
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	if(getSupportActionBar() != null)
				getSupportActionBar().hide();
	    }else{
	    	if(getSupportActionBar() != null)
				getSupportActionBar().show();
	    }
	}		

    /**
     * Single source for both the page count and the tab labels, so adding a title adds a page that
     * getItem must also handle.
     */
    private static final String[] tabTitles = {"Chart", "Data", "Info"};
	static String[] getTabTitles() {
		return tabTitles;
	}	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, false);
        setContentView(R.layout.project_tab_vertical_actionbar);        
        
        setTitle("Series Details");
        
        SeriesPagerAdapter mSeriesPagerAdapter = new SeriesPagerAdapter(getSupportFragmentManager());

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSeriesPagerAdapter);    	

        // Opens on the Data tab; the pager also creates the neighbouring pages, so the Chart and
        // Info fragments start loading as well.
        mViewPager.setCurrentItem(1);
        
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Called after setAdapter so the tabs are built from the adapter's three page titles.
        tabLayout.setupWithViewPager(mViewPager);
    	tabLayout.setTabMode(TabLayout.MODE_FIXED);   
    	
    	
    	Toolbar toolbar = findViewById(R.id.toolbar);
		// Must come before getSupportActionBar below, which then returns the action bar backed by
		// this toolbar.
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
		AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
		appBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }    
    
	class SeriesPagerAdapter extends FragmentPagerAdapter {

		public SeriesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return getTabTitles().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside tabTitles; for example, position 3 maps to 0,
			// "Chart".
			return getTabTitles()[position % getTabTitles().length];
		}

		@Override
		public Fragment getItem(int position) {
			if(position == 0){
				return ChartFragment.newInstance(0);
			}else if(position == 1){
				return DataFragment.newInstance(1);
			}else if(position == 2){
				return InfoFragment.newInstance(2);
			}
			// Any position outside 0 to 2 falls back to a chart page.
			return ChartFragment.newInstance(0);
		}
	}

    public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
	}	
}
