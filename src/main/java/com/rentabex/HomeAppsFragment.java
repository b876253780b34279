/*
 * Builds the home screen's tool launcher as either a list or a grid, chosen by the "MAIN_LAYOUT"
 * preference. loadTitles starts from MarketSources.toolNames, applies a saved order
 * ("SORTED_APPS") and a saved selection ("DEFAULT_APP"), and clears both once when the stored
 * version code is below 47. A tap in either view passes its position to handleItemClick and
 * launchItem, which open a web page or start an activity found by class name. The options menu
 * opens about, settings, TSP prices or a quote search for the search box text. Returning from
 * settings restarts the main activity on tab 0, so the view is built again from the saved
 * preferences.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.rentabex.tsp.TSPPrice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class HomeAppsFragment extends Fragment {

	/**
	 * Filled in onCreateView; a click position is used directly as an index into this array.
	 */
	String[] titles;

	SearchView searchView;

	/**
	 * Survives recreation through onSaveInstanceState and onCreate under the
	 * "MainHomeFragment:Content" key.
	 */
	private String savedContent = "???";

	/**
	 * Two titles open web pages. Every other title maps through toolClasses entries split at ":"
	 * to a class in com.rentabex. An unmapped title becomes "com.rentabex.null", and the failure
	 * is printed with nothing launched.
	 */
	private void launchItem(int position) {
		// The map is rebuilt on every tap; the two web titles are checked before any lookup, so
		// they need no entry in it.
		HashMap map = FinanceUtils.buildMap(MarketSources.toolClasses, ":");
		try {			
			if ("TSP".equalsIgnoreCase(titles[position])) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.tsp.gov/fund-performance/share-price-history/")));			
				return;
			}
			if ("Economic Calendar".equalsIgnoreCase(titles[position])) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://finance.yahoo.com/calendar/economic"));
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The intent is pinned to the Chrome package; if that app can't take it,
					// startActivity throws and the catch below only prints the error.
					myIntent.setPackage("com.android.chrome");
					startActivity(myIntent);
				return;
			}
			String classname = "com.rentabex." + (String) map.get(titles[position]) ;
			Class c = Class.forName(classname.trim());
			Intent intent = new Intent(getActivity(),c);
			intent.putExtra("fromWhere", "tools");
			startActivity(intent);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HomeAppsFragment newInstance(String content) {
		HomeAppsFragment fragment = new HomeAppsFragment();
		StringBuilder builder = new StringBuilder();
		// Each copy is followed by a space and the last space is then removed, so "A" becomes
		// twenty "A"s joined by single spaces.
		for (int i = 0; i < 20; i++) {
			builder.append(content).append(" ");
		}
		builder.deleteCharAt(builder.length() - 1);
		fragment.savedContent = builder.toString();
		return fragment;
	}

	private void openQuote(String query){		
		Intent intent = new Intent(getActivity(), QuoteDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("symbol", query);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Both click listeners go through here, so list and grid modes launch tools the same way.
	 */
	static void handleItemClick(HomeAppsFragment fragment, int position) {		
		fragment.launchItem(position);
	}

	private String[] loadTitles( ) {
		Context cx = getActivity();
		SharedPreferences pref = cx.getSharedPreferences(
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);		
		String[] originalTools = MarketSources.toolNames;

		try {
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			int versionCode = pinfo.versionCode;
			// A missing stored code reads as -1; any stored code below 47 is replaced by the
			// current one, and the saved order and selection are dropped so the default tool list
			// is used.
			int saveVersionCode = pref.getInt("versionCode", -1);			
			if (saveVersionCode == -1 || saveVersionCode < 47) {
				SharedPreferences.Editor ed = pref.edit();
				ed.putInt("versionCode", versionCode);
				ed.remove("SORTED_APPS");
				ed.remove("DEFAULT_APP");				
				ed.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		String sortedApp = pref.getString("SORTED_APPS", null);
		String defaultApp = pref.getString("DEFAULT_APP", null);

		if (sortedApp != null && !"".equals(sortedApp)) {
			// A saved order replaces the default list outright, for example "Quotes,News" gives
			// exactly those two titles in that order.
			originalTools = sortedApp.split(",");
		}

		if (defaultApp != null && !"".equals(defaultApp)) {
			String[] defaultAppArray = defaultApp.split(",");

			// keep only the tools that are in the default list
			ArrayList out = new ArrayList(Arrays.asList(originalTools));
			ArrayList defaultApps = new ArrayList(Arrays.asList(defaultAppArray));
			for (int i=0; i < originalTools.length; i++) {
				if (!defaultApps.contains(originalTools[i])) {
					out.remove(originalTools[i]);
				}
				// Runs on each pass, taking out one "Finance Search" each time, so it is dropped
				// only when a selection is saved and the list is not empty.
				out.remove("Finance Search");
			}
			originalTools = (String[]) out.toArray(new String[out.size()]);			
		}
		return originalTools;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("MainHomeFragment:Content", savedContent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// restart the main screen after returning from settings
		getActivity().finish();
		// The current activity is finished first and a fresh Main starts on tab 0; this runs for
		// any request code and any result.
		Intent intent = new Intent(getActivity(), Main.class);
		Bundle extras = new Bundle();				
		extras.putInt("HOME_TAB", 0);
		intent.putExtras(extras);
		startActivity(intent);
	}   		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("MainHomeFragment:Content")) {
			savedContent = savedInstanceState.getString("MainHomeFragment:Content");
		}
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_apps, null);

		
		titles = loadTitles();

		SharedPreferences pref = getActivity().getSharedPreferences(
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

		// Only "List", in any case, gives the list; any other value, including the "Grid" default,
		// gives the grid.
		String displayMode = pref.getString("MAIN_LAYOUT", "Grid");

		ListView lv = (ListView) view.findViewById(R.id.app_list);
		GridView gv = (GridView) view.findViewById(R.id.app_list2);
		// display mode: list or grid
		if ("List".equalsIgnoreCase(displayMode)) {
			lv.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
			lv.setAdapter(new AppListAdapter(getActivity(), FinanceUtils.mapToIntValues(titles), titles, R.layout.simple_row2));			
		} else {
			lv.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
			gv.setAdapter(new AppListAdapter(getActivity(), FinanceUtils.mapToIntValues(titles), titles, R.layout.simple_row_grid)); // grid view
		}

		
		// Listeners go on both views even though one is hidden; positions match titles because
		// both adapters are built from that array.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			      handleItemClick(HomeAppsFragment.this, position);      
				
			}

		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				   handleItemClick(HomeAppsFragment.this, position);
			      
				
			}

		});
		// let both lists take part in nested scrolling
		ViewCompat.setNestedScrollingEnabled(gv, true);
		ViewCompat.setNestedScrollingEnabled(lv, true);

		
		return view;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_about) {
			startActivity(new Intent(getActivity(), AboutUs.class));
			return true;
		} else if (itemId == R.id.menu_set) { 
			startActivityForResult(new Intent(getActivity(), Settings.class), 0);		
			return true;			
		} else if (itemId == R.id.menu_tsp) {
			startActivity(new Intent(getActivity(), TSPPrice.class));
			return true;
		} else if (itemId == R.id.menu_search) {
			// The SearchView is taken from the menu item's action view the first time search is
			// chosen and reused after that.
			if (searchView == null && item.getActionView() instanceof SearchView) {
				searchView = (SearchView) item.getActionView();
			}
			if (searchView == null) {
				return true;
			}
			String query = searchView.getQuery().toString();
			// An empty query does nothing; any other text opens QuoteDetails with it as the
			// "symbol" extra.
			if (query != null && !"".equals(query)) {				
				openQuote(query);		
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		} 
	}


}
