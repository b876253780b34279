/*
 * Shows a list of nationwide deals that a web service returns as JSON, with a category filter, a
 * keyword search and a share action. loadDeals shows a progress dialog, raises pendingLoads and
 * runs fetchDeals on a background thread, which refills allDeals and the per-category maps. It
 * then posts updateDealsTask, which binds visibleDeals to the list on the UI thread and closes the
 * dialog. Searching swaps apiUrl and reloads, while picking a category only points visibleDeals at
 * a stored list. While pendingLoads is above zero, item clicks, the context menu and the category
 * button do nothing.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

public class NationalDeals extends AppCompatActivity
{
    private Context context = this;
    /**
     * Created along with the activity on the main thread, so runnables posted from the loader
     * thread run on the UI thread.
     */
    final Handler handler = new Handler();
    ImageButton categoryButton;
    String query = "";
    private EditText searchInput;
	private ProgressDialog loadingDialog;
	private ListView dealList;
    /**
     * Maps each category string to its deal count minus one, filled by copyJsonField.
     */
    private HashMap categoryCounts = new HashMap();
    /**
     * Maps each category string to the deal maps in it; deals without a category go under a null
     * key, which the category dialog never lists.
     */
    private HashMap dealsByCategory = new HashMap();
    /**
     * Maps each category string to the label shown in the category dialog; fetchDeals stores the
     * category string itself as the label.
     */
    private HashMap categoryNames = new HashMap();

    private List allDeals;                   // complete list of retrieved deals
    private List visibleDeals;               // deals currently shown, filtered by category
    /**
     * Starts at -1 so the single-choice dialog opens with nothing checked.
     */
    private int selectedCategory = -1;       // index of the category picked in the category dialog
    private int pendingLoads = 0;            // loads whose deals are not shown yet

    /**
     * Address read by fetchDeals; the search dialog replaces it with a search address.
     */
    String apiUrl = "http://offers.example/api/get_deal.php?city=nationwide";

    private LinearLayout buildSearchLayout() 
    {
        // Builds a new EditText on every call and stores it in searchInput, so the search dialog's
        // OK handler reads the field of the dialog that is showing.
        LinearLayout searchLayout = new LinearLayout(this);
        searchLayout.setOrientation(LinearLayout.VERTICAL);
        searchLayout.setPadding(5, 5, 5, 5);

        TextView sl = new TextView(this);
        sl.setText("Enter one or two search words");
        sl.setTextSize(16);

        searchInput = new EditText(this);

        searchLayout.addView(sl, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        searchLayout.addView(searchInput, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return searchLayout;
    }

    private static boolean isWebUrl(String url)
    {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static String htmlText(Object value)
    {
        // String.valueOf turns a missing (null) field into the text "null" before it is escaped.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Copies one JSON field as a string into a deal map; an absent key leaves the map without it,
     * and any exception is printed and skipped.
     */
    private void copyJsonField(HashMap map, String key, JSONObject json)
    {
        try
        {
            if (json.has(key))
            {
                String value = json.getString(key);
                if (value != null)
                {
                    map.put(key, value);


                    // statistics gathering
                    if (key.equalsIgnoreCase("category"))
                    {
                        // count deals per category, starting at zero for the first one
                        Integer num = (Integer)categoryCounts.get(value);
                        // The first deal of a category stores 0 and each later one adds 1, so
                        // three "Food" deals leave 2, which the category dialog shows as "Food
                        // (3)".
                        if (num == null)
                            categoryCounts.put(value, 0);
                        else
                            categoryCounts.put(value, ++num);

                    }

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public void loadDeals()
	{
        // The last argument makes the dialog cancelable; each call replaces loadingDialog, and
        // updateDealsTask dismisses whichever is stored.
        loadingDialog = ProgressDialog.show(this, null, "Loading...", true, true);
        // Raised here on the UI thread and lowered only in updateDealsTask, so the list handlers
        // stay idle while the background thread replaces the lists and maps.
        pendingLoads++;

		new Thread() 
    	{  
            @Override
            public void run() 
            {
            	// The maps and allDeals must be reset before fetchDeals, because fetchDeals
            	// appends to these fields rather than to locals.
            	categoryCounts = new HashMap();
            	dealsByCategory = new HashMap();
                categoryNames = new HashMap();
                allDeals = new ArrayList();
                allDeals = fetchDeals(query);
                // Clears any category filter, so a reload always starts by showing every fetched
                // deal.
                visibleDeals = allDeals;
        		handler.post(updateDealsTask);
            }
    	}.start();
	}
	
	final Runnable updateDealsTask = new Runnable() 
	{
		@Override
		public void run() 
		{
            // Lowered before the list is rebound; the handlers below check it to ignore input
            // until every started load has been shown.
            pendingLoads--;
            dealList = (ListView)findViewById(R.id.dealList);

			// A new adapter over visibleDeals is set on each load, so list positions index that
			// list.
			DealListAdapter adapter = new DealListAdapter(context, R.layout.deal_list, visibleDeals);
	        dealList.setAdapter(adapter);

	        dealList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	        	@Override
	        	public void onItemClick(AdapterView parent, View v, int position, long id) 
	            {
	        		if (pendingLoads > 0)
	        			return;
	        		String url = (String)((HashMap)visibleDeals.get(position)).get("url");
	        		url = url == null ? "" : url.trim();
	        		if (!isWebUrl(url))
	        			return;
	        		Intent inet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        		startActivity(inet);
	        	}
	        });
	        
	        registerForContextMenu(dealList);	        
	        loadingDialog.dismiss();
		}
	};
	
	
	/**
	 * Reads the whole response into one string, parses it as an object whose "result" array holds
	 * the deals, and returns allDeals; the query argument is not read.
	 */
	public List fetchDeals(String query)
    {
		BufferedReader rd = null;
		try
		{
			URL url = new URL(apiUrl);
		    URLConnection urlConnection = url.openConnection();
	     	rd = new BufferedReader(
	     			new InputStreamReader(urlConnection.getInputStream()));

	     	String line = "";
            StringBuilder sb = new StringBuilder();
	 	    while ((line = rd.readLine()) != null)
	 	    {
	 	       sb.append(line);
	 	    }

            // Any exception from here on is printed and ends the loop, so the returned list keeps
            // the deals added before it, or stays empty if parsing failed.
            JSONObject ret = new JSONObject(sb.toString());
            JSONArray lists = ret.getJSONArray("result");

            for (int i = 0; i < lists.length(); i++)
            {
                HashMap map = new HashMap();
                JSONObject json = (JSONObject)lists.get(i);

                // Skip deals that have expired
                String expiry = json.getString("expiry");
                String etime = FinanceUtils.timeUntilExpiry(expiry, "yyyy-MM-dd HH:mm:ss", "UTC");

                // A deal is dropped when the expiry helper returns "Expired", compared without
                // regard to case.
                if ("Expired".equalsIgnoreCase(etime))
                    continue;

                copyJsonField(map, "city", json);
                copyJsonField(map, "saving", json);
                copyJsonField(map, "deal_id", json);
                copyJsonField(map, "original_price", json);
                copyJsonField(map, "url", json);
                copyJsonField(map, "price", json);
                copyJsonField(map, "title", json);
                copyJsonField(map, "site", json);
                copyJsonField(map, "expiry", json);
                copyJsonField(map, "discount", json);
                copyJsonField(map, "total_sold", json);
                copyJsonField(map, "img_url", json);
                copyJsonField(map, "merchant", json);
                copyJsonField(map, "category", json);
                copyJsonField(map, "tags", json);


                allDeals.add(map);

                // save deals for each category
                String category = (String)map.get("category");
                List dealStore = (List)dealsByCategory.get(category);
                if (dealStore == null)
                    dealStore = new ArrayList();

                // A deal is added both to allDeals and to its category's list, so picking "Show
                // all" and picking a category share the same map objects.
                dealStore.add(map);
                dealsByCategory.put(category, dealStore);

                String categoryName = (String)map.get("category");
                categoryNames.put(category, categoryName);
            }
		}
		catch (MalformedURLException m) 
		{
			m.printStackTrace();
		}	
		catch (JSONException j) 
		{
			j.printStackTrace();			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Closes the reader on every path, including after a parse failure.
			if (rd != null)
			{
				try
				{
					rd.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
        return allDeals;
    }

    public void showSearchDialog()
    {
        DialogInterface.OnClickListener psl = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Runs of spaces become one comma after trimming, so "  cheap   pizza " becomes
                // "cheap,pizza", which Uri.encode sends as "cheap%2Cpizza".
                String query = searchInput.getText().toString().trim().replaceAll("( )+", ",");           // Join search words with commas
                apiUrl = "http://offers.example/api/search_deal.php?city=nationwide&search=" + Uri.encode(query) + "&";
                // A search reload also resets the category filter, because loadDeals points
                // visibleDeals at the fresh allDeals.
                loadDeals();
            }
        };

        String title = "National Deals Search";
        String view, neg;
        view = getResources().getString(R.string.alert_yes);
        neg = getResources().getString(R.string.alert_no);

        AlertDialog ad = FinanceUtils.createAlertDialog(this, buildSearchLayout(), title, -1, null,
                view, psl, neg,null);

        ad.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /** Context menu (activated by long press) */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position indexes visibleDeals, the same list bound to the adapter that built the
        // context menu.
        HashMap detail = (HashMap)visibleDeals.get(info.position);
        String title = (String)detail.get("title");
        String url = (String)detail.get("url");
        String price = "";
        String save = "";

        // procedure that gather attributes
        if ((detail.get("price") != null) && !("".equals(detail.get("price"))))
        {
            price = "$" + (String)detail.get("price");

            if ((detail.get("saving") != null) && (!"".equals(detail.get("saving"))))
            {
                save = (String)detail.get("saving");
                price += "  Save: $" + save;
            }
        }

        String discount = "";
        if ((detail.get("discount") != null) && (!"".equals(detail.get("discount"))))
        {
            discount = (String)detail.get("discount");
        }

        // Id 11 is the "Share item with..." entry added in onCreateContextMenu.
        if(item.getItemId() == 11)
        {
            String deal;

            // Every field is HTML-escaped before insertion, "%%" prints a literal percent sign,
            // and the link target is left empty unless the url is http or https.
            deal = String.format(
                    "<b>%s</b><br>%s already sold by %s<br><font color=red><b>$%s %s%% Off</b></font><br>Expires in: %s<br><br><a href=\"%s\"><b>Click here to buy</b></a>",
                    htmlText(detail.get("title")),
                    htmlText(detail.get("total_sold")),
                    htmlText(((String)detail.get("site")).toUpperCase()),
                    htmlText(detail.get("price")),
                    htmlText(detail.get("discount")),
                    htmlText(FinanceUtils.timeUntilExpiry((String)detail.get("expiry"), "yyyy-MM-dd HH:mm:ss", "UTC")),
                    (url != null && isWebUrl(url.trim())) ? htmlText(url.trim()) : "");

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps;
            // Html.fromHtml turns the markup into styled text for the body.
            Intent share = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(deal));
            startActivity(Intent.createChooser(share, "Share with"));
        }

        return super.onContextItemSelected(item);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.national_deals);

        setTitle("National");
        apiUrl = "http://offers.example/api/get_deal.php?city=nationwide";

        categoryButton = (ImageButton)this.findViewById(R.id.btnCategory);
        categoryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (pendingLoads > 0)
                    return;
                // The "Show all" entry takes index 0, so category i in keys appears at dialog row
                // i.
                List keys = new ArrayList(categoryCounts.keySet());
                keys.add(0, "Show all");

                String[] keyNames = new String[keys.size()];

                int total = 0;
                for (int i = 0; i < keys.size(); i++)
                {
                    if (i != 0) {
                         // Cleans list-like category strings for display, so ["Food","Drink"] with
                         // a stored count of 4 becomes "Food, Drink (5)".
                         keyNames[i] = ((String)categoryNames.get(keys.get(i))).replace("[", "").replace("]", "").replaceAll("\"", "").replaceAll(",", ", ") + " (" + ((Integer)categoryCounts.get(keys.get(i)) + 1) + ")";
                        // counts are stored zero-based, so add one for each category
                        total += ((Integer)categoryCounts.get(keys.get(i))).intValue() + 1;
                    }
                }

                // The "Show all" total is the sum of the one-based counts of the listed
                // categories.
                keyNames[0] = keys.get(0) + " (" + total + ")";

                AlertDialog.Builder build = new AlertDialog.Builder(context);
                build.setTitle("Pick a category");
                build.setSingleChoiceItems(keyNames, selectedCategory, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Rebuilds the key list from the same unchanged map in the same way, so
                        // which picks the entry that was shown at that row.
                        List keys = new ArrayList(categoryCounts.keySet());
                        keys.add(0, "Show all");

                        String key = (String)keys.get(which);
                        visibleDeals = (List)dealsByCategory.get(key);

                        // "Show all" has no entry in dealsByCategory, so the lookup is null and
                        // the full list is used.
                        if (visibleDeals == null) {
                            visibleDeals = allDeals;
                        }

                        DealListAdapter adapter = new DealListAdapter(context, R.layout.deal_list, visibleDeals);
                        dealList.setAdapter(adapter);

                        // Remembered so the dialog opens with the current choice checked; a reload
                        // does not reset it.
                        selectedCategory = which;
                        dialog.dismiss();
                    }
                });
                build.show();
            }
        });

        ImageButton btnHome = (ImageButton)this.findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FinanceUtils.restartActivity(context);
            }
        });

        ImageButton btnSearch = (ImageButton)this.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSearchDialog();
            }
        });

        // The first load uses the default listing address set in apiUrl.
        loadDeals();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
        if (pendingLoads > 0)
            return;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Returns before reading visibleDeals when the adapter gives a negative row id.
        if (info.id < 0) return;
        HashMap sr = (HashMap)visibleDeals.get(info.position);
        String title = (String)sr.get("title");      
		menu.setHeaderTitle(title);
		// Uses item id 11, which onContextItemSelected checks to send the share email.
		menu.add(0, 11, 0, "Share item with...");
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.portfolio_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The whatsnew item opens the search dialog, and the search item opens the category
            // picker by clicking the category button, which keeps its pendingLoads check.
            case R.id.whatsnew:
                showSearchDialog();
                return true;
            case R.id.search:
                categoryButton.performClick();
                return true;

        }
        return super.onOptionsItemSelected(item);
	}
}
