/*
 * Lets the user pick finance websites from a list grouped by country that is downloaded as text
 * from sourceUrl. loadData shows a progress dialog and parses the file on a background thread into
 * groups (one map per country) and children (one list of title/url maps per group), then posts
 * updateUiRunnable. That runnable binds both lists, expands every group, checks the saved titles,
 * installs the click handler and dismisses the dialog. Checked titles are stored comma-joined
 * under SORTED_WEB_LINKS and the parsed entries under WEB_LINKS, both in the MY_PORTFOLIO_TITLES
 * preferences.
 */
package com.rentabex.news;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;

import com.rentabex.FinanceUtils;
import com.rentabex.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feeds.FeedCatalog;

public class NewsSitesExpandableList extends ExpandableListActivity {
	private ProgressDialog progressDialog;
	/**
	 * Parallel lists: groups.get(i) names a country and children.get(i) holds that country's
	 * sites.
	 */
	List groups;
	List children;
	private ExpandableListView expandableListView;
	/**
	 * Preference key under which the checked titles are stored.
	 */
	private String prefKey = "SORTED_WEB_LINKS";
	private Context hostContext = this;
	/**
	 * Plain-text source list read by parseSources, one entry per line.
	 */
	private String sourceUrl = "https://sources.example/finace_urls.txt?attredirects=0&d=1";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		expandableListView = this.getExpandableListView();
		getExpandableListView().setGroupIndicator(null);

		// Populate data
		groups = new ArrayList();
		// Must exist before loadData, because parseSources appends to children instead of
		// replacing it.
		children = new ArrayList();

		loadData();
	}

	final Handler handler = new Handler();
	public void loadData() {
		progressDialog = ProgressDialog.show(this, null, "Loading...", true, true);
		new Thread() {
			public void run() {
				// The runnable is posted even when parsing fails, so the dialog is still
				// dismissed.
				parseSources(getSourceUrl(NewsSitesExpandableList.this));
				handler.post(updateUiRunnable);
			}
		}.start();
	}
	final Runnable updateUiRunnable = new Runnable() {
		public void run() {
			SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(getHostContext(NewsSitesExpandableList.this), groups, R.layout.expandable_list_child, new String[] {"country"},
					new int[] {android.R.id.text1}, children, android.R.layout.simple_list_item_multiple_choice, new String[] {"title"}, new int[] {android.R.id.text1});
			getExpandableList(NewsSitesExpandableList.this).setItemsCanFocus(false);
			getExpandableList(NewsSitesExpandableList.this).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			setListAdapter(adapter);

			// Every group is expanded here, which the flat positions computed below rely on.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				getExpandableList(NewsSitesExpandableList.this).expandGroup(i);
			}

			final String prefName = "MY_PORTFOLIO_TITLES";
			final SharedPreferences mPrefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
			final SharedPreferences.Editor edit = mPrefs.edit();
			// The default selection, used when nothing is saved yet, is every site name in
			// FeedCatalog.financeSiteUrls.
			String[] allFieldsSites = FinanceUtils.firstFieldOfEach(FeedCatalog.financeSiteUrls, ";");
			String fieldSitesStr = mPrefs.getString(getPrefKey(NewsSitesExpandableList.this), null);
			// Store the default selection on first use
			if (fieldSitesStr == null) {
				fieldSitesStr = FinanceUtils.joinTrimmed(allFieldsSites, ",");
				edit.putString(getPrefKey(NewsSitesExpandableList.this), fieldSitesStr);
				edit.commit();
			}

			String[] fieldSites = fieldSitesStr.split(",");
			final ArrayList<String> selectedFieldSites = new ArrayList<>(Arrays.asList(fieldSites));

			// Mark checked items
			for (int i = 0; i < groups.size(); i++) {
				List children2 = (List) children.get(i);
				for (int j = 0; j < children2.size(); j++) {
					Map map = (Map) children2.get(j);
					String title = (String) map.get("title");
					// Titles are compared as strings, so a title listed under two countries is
					// checked in both.
					if (selectedFieldSites.contains(title)) {
						// Each earlier group adds its header row plus its children; for group
						// sizes 3 and 2, child 1 of group 1 gets 2 + 1 + 3 = 6 (header 0, children
						// 1-3, header 4, children 5-6).
						int flatPos = j + 1;
						for (int x = 0; x < i && i > 0; x++) {
							flatPos++;
							flatPos += ((List) children.get(x)).size();
						}
						getExpandableList(NewsSitesExpandableList.this).setItemChecked(flatPos, true);
					}
				}
			}

			ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					Map map = (Map) ((List) children.get(groupPosition)).get(childPosition);
					// Unlike the marking loop, a group collapsed by the user adds only its header
					// row; with group 0 collapsed, child 0 of group 1 is at position 2.
					int flatPos = childPosition + 1;

					// Flat list position counts group rows and the children of expanded groups
					for (int x = 0; x < groupPosition && groupPosition > 0; x++) {
						int groupItemCount = ((List) children.get(x)).size();
						boolean groupChecked = parent.isGroupExpanded(x);
						if (!groupChecked) groupItemCount = 0;
						flatPos++;
						flatPos += groupItemCount;
					}

					// Read before toggling; the old state decides whether the title is removed or
					// added.
					boolean itemChecked = parent.getCheckedItemPositions().get(flatPos);

					parent.setItemChecked(flatPos, !itemChecked);
					String title = (String) map.get("title");
					if (itemChecked) {
						selectedFieldSites.remove(title);
					}
					else {
						// The contains check keeps the stored list free of duplicates.
						if (!selectedFieldSites.contains(title)) selectedFieldSites.add(title);
					}
					// Saved on every click, so the selection persists without a confirm step.
					edit.putString(getPrefKey(NewsSitesExpandableList.this), FinanceUtils.joinList(selectedFieldSites, ","));
					edit.commit();
					return true;
				}
			};
			getExpandableList(NewsSitesExpandableList.this).setOnChildClickListener(listener);
			getProgressDialog(NewsSitesExpandableList.this).dismiss();
		}
	};

	public void parseSources(String urlString){
		BufferedReader reader = null;
		try {
			URL address = new URL(urlString);
			URLConnection connection = address.openConnection();
			InputStream in = connection.getInputStream();
			InputStreamReader stream = new InputStreamReader(in);
			reader = new BufferedReader(stream);

			groups = new ArrayList<>();
			List<String> countries = new ArrayList();
			StringBuffer sf = new StringBuffer();
			String line = "";
			while ( (line = reader.readLine()) != null) {
				// Blank lines, lines starting with # and lines with fewer than three ";" fields
				// are skipped; fields past the third are ignored.
				if ("".equals(line.trim())) continue;
				if (line.startsWith("#")) continue;
				String[] parts = line.split(";");
				if(parts.length < 3) continue;
				String country = parts[0].trim();
				String title = parts[1].trim();
				String url = parts[2].trim();
				// Builds comma-joined "country;title;url" entries, with no leading comma before
				// the first.
				if ("".equals(sf.toString().trim())) {
					sf.append(country + ";" + title + ";" + url);
				}
				else {
					sf.append("," + country + ";" + title + ";" + url);
				}
				// A country already seen adds its site to the most recently created group, so
				// lines of one country must be consecutive.
				if (!countries.contains(country)) {
					countries.add(country);
					Map m = new HashMap();
					groups.add(m);
					m.put("country", country);
					List children2 = new ArrayList();
					Map child = new HashMap();
					child.put("title", title);
					child.put("url", url);
					children2.add(child);
					children.add(children2);
				}
				else {
					List children2 = (List) children.get(children.size() - 1);
					Map child = new HashMap();
					child.put("title", title);
					child.put("url", url);
					children2.add(child);
				}
			}

			final String prefName = "MY_PORTFOLIO_TITLES";
			final SharedPreferences mPrefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
			final SharedPreferences.Editor edit = mPrefs.edit();
			// Written only after the whole file was read; an exception before this point leaves
			// WEB_LINKS unchanged.
			edit.putString("WEB_LINKS", sf.toString());
			edit.commit();
		} catch (Exception e) {
			// Failures are printed, and groups and children keep whatever was parsed so far.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (Exception ignored) { }
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// The back key returns RESULT_OK with an empty intent. False is returned for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Intent data = new Intent();
			setResult(Activity.RESULT_OK, data);
			this.finish();
		}
		return false;
	}

	static ExpandableListView getExpandableList(NewsSitesExpandableList newsSitesExpandableListActivity) {
		return newsSitesExpandableListActivity.expandableListView;
	}

	static Context getHostContext(NewsSitesExpandableList newsSitesExpandableListActivity) {
		return newsSitesExpandableListActivity.hostContext;
	}

	static ProgressDialog getProgressDialog(NewsSitesExpandableList newsSitesExpandableListActivity) {
		return newsSitesExpandableListActivity.progressDialog;
	}

	static String getPrefKey(NewsSitesExpandableList f) {
		return f.prefKey;
	}

	static String getSourceUrl(NewsSitesExpandableList f) {
		return f.sourceUrl;
	}
}
