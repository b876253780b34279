/*
 * Starts the program by applying the theme, installing the toolbar and then either asking for the
 * PIN or building the four tabs at once. The PIN lock is on only when ENABLE_SECURITY is set in
 * the MY_PORTFOLIO_TITLES preferences. Only a correct PIN in askPin leads on to showTabs. A
 * non-null pager is the one sign that the tabs are unlocked: onSaveInstanceState stores it, so a
 * recreated activity skips the PIN, and onNewIntent only switches tabs once it exists. The Home
 * fragment is caught in onAttachFragment so that onCreateOptionsMenu can hand it the search box.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The start of the program: the tools, portfolio, markets and news tabs, behind the PIN when one
 * is set.
 */
public class Main extends androidx.appcompat.app.AppCompatActivity {
	/** Tab title text. */
	private static final String[] tabTitles = {"Home", "Portfolio", "Markets", "News"};

	/**
	 * Stays null until a HomeAppsFragment attaches, and while it is null onCreateOptionsMenu
	 * leaves the search box unwired.
	 */
	private HomeAppsFragment homeFragment;

	/**
	 * Null until showTabs runs, so it also marks whether the PIN has been passed.
	 */
	private ViewPager pager;

	/* When rotation happens */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Shows or hides the ad for the new orientation before the superclass handles the change.
		AdHelper.setAdVisibility(this, newConfig.orientation);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, false);

		setContentView(R.layout.main);

		// insert the toolbar instead of the actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		// A fresh launch has a null bundle, so it always asks when security is on; a recreated
		// activity asks again only if it was still locked when saved.
		if (pref.getBoolean("ENABLE_SECURITY", false) && (savedInstanceState == null || !savedInstanceState.getBoolean("unlocked"))) {
			askPin(pref);
		} else {
			showTabs();
		}
	}

	/** The tabs open on extra HOME_TAB; a widget's "fromWidget" YES opens the portfolio tab. */
	private void showTabs() {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(pager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		// Defaults to tab 0, Home; a widget launch overrides this with 1, Portfolio.
		int tabIndex = getIntent().getIntExtra("HOME_TAB", 0);
		if ("YES".equals(getIntent().getStringExtra("fromWidget"))) {
			tabIndex = 1;
		}
		pager.setCurrentItem(tabIndex);
	}

	/** Asks for the PIN that PinSetup saved; "Forgot PIN?" leads to PinReset. */
	private void askPin(final SharedPreferences pref) {
		final EditText pinEdit = new EditText(this);
		// The number-password variation masks the digits as they are typed.
		pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
				.setTitle(R.string.enter_pin)
				.setView(pinEdit)
				.setCancelable(false)
				.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Compares the encoded entry with the stored NEW_PIN; if none was ever
						// stored, getString gives null and no entry matches.
						if (Base64.encodeToString(pinEdit.getText().toString()).equals(pref.getString("NEW_PIN", null))) {
							showTabs();
						} else {
							Toast.makeText(Main.this, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
							// The dialog cannot be cancelled, so a wrong entry just shows it again
							// and the tabs stay hidden until a match.
							askPin(pref);
						}
					}
				})
				.setNeutralButton(R.string.forgot_pin, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Main.this, PinReset.class));
						// The dialog closes when this button is pressed, so it is shown again to
						// keep the tabs locked when the user comes back from PinReset.
						askPin(pref);
					}
				})
				.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// True only once showTabs has run, which lets onCreate skip the PIN after recreation.
		outState.putBoolean("unlocked", pager != null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (pager != null) {
			// A widget launch goes to tab 1; otherwise HOME_TAB is used, and when that extra is
			// missing the current tab is kept.
			pager.setCurrentItem("YES".equals(intent.getStringExtra("fromWidget")) ? 1 : intent.getIntExtra("HOME_TAB", pager.getCurrentItem()));
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment instanceof HomeAppsFragment) {
			homeFragment = (HomeAppsFragment) fragment;
		}
	}

	/** The Home tab handles these items; the search box's query opens a quick quote. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		final MenuItem searchItem = menu.findItem(R.id.menu_search);
		if (homeFragment != null) {
			// The search box lives in this activity's menu but is handed to the Home fragment; a
			// submitted query is passed on as if the search item had been chosen.
			homeFragment.searchView = (SearchView) searchItem.getActionView();
			homeFragment.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				public boolean onQueryTextSubmit(String query) {
					return homeFragment.onOptionsItemSelected(searchItem);
				}

				public boolean onQueryTextChange(String newText) {
					// Returning false leaves typing to the SearchView's default handling.
					return false;
				}
			});
		}
		return true;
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
			// The page count comes from tabTitles, so every title has a page.
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Positions match tabTitles: 1 Portfolio, 2 Markets, 3 News, and any other position
			// gives Home.
			if (position == 1) {
				return PortfolioFragment.newInstance("");
			}
			if (position == 2) {
				return MarketIndicesFragment.newInstance("");
			}
			if (position == 3) {
				return NewsFragment2.newInstance("");
			}
			return HomeAppsFragment.newInstance("");
		}
	}
}
