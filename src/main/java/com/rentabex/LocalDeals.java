/*
 * Shows deals for a chosen city, fetched as JSON over HTTP, and lets the user filter them by
 * category, search them, share one by mail or show its address on a map. loadDeals starts a thread
 * that resets the shared maps and calls fetchDeals to fill them. It then posts displayRunnable to
 * the main-thread handler, which binds displayedDeals to the ListView. pendingLoads rises before
 * each fetch and falls when its results are shown, and list clicks, context menus and the category
 * picker do nothing while it is above zero.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class LocalDeals extends AppCompatActivity {

    private ProgressDialog progressDialog;
    /**
     * Every deal kept by the latest fetch, each a HashMap of string fields copied from the JSON.
     * It is the fallback when the picked category has no list of its own.
     */
    private List allDeals;
    /**
     * The list bound to the ListView, either allDeals or one list from dealsByCategory; positions
     * from clicks and context menus index into it.
     */
    private List displayedDeals;
    /**
     * The activity itself, used where an inner class needs a Context.
     */
    private Context activityContext = this;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * loader thread run where views may be touched.
     */
    final Handler handler = new Handler();
    private Button cityButton;
    /**
     * Prefix of every request; fetchDeals appends "city=" and the city. The search dialog swaps it
     * for a search endpoint ending in "&" so the same append still forms a query.
     */
    private String baseUrl = "http://offers.example/api/get_deal.php?";
    private ListView listView;
    /**
     * Value sent to the server; null or empty means no fetch and an empty list.
     */
    String city = "";
    /**
     * Keyed by category value, holding occurrences minus one because the first sighting stores 0;
     * the picker adds 1 back when showing counts.
     */
    private HashMap categoryCounts = new HashMap();;
    /**
     * Category value to the deals carrying it; deals without a category go under the null key.
     */
    private HashMap dealsByCategory = new HashMap();;
    /**
     * Category value to the text the picker shows for it; fetchDeals stores the value itself.
     */
    private HashMap categoryNames = new HashMap();;
    private EditText searchInput;
    ImageButton categoryButton;
    /**
     * Index last checked in the category picker, 0 being "Show all"; it is preselected on the next
     * opening.
     */
    private int selectedCategory = 0;
    /**
     * Loads started but not yet shown; raised in loadDeals and lowered in displayRunnable, both on
     * the main thread.
     */
    private int pendingLoads = 0;

    /**
     * Returns the first geocoder match, or null when the lookup throws or finds nothing, since
     * get(0) on an empty list throws and is caught here.
     */
    private Address geocodeAddress(String addressString) {

        Geocoder geocoder = new Geocoder(LocalDeals.this);

        try {
            List addresses = geocoder.getFromLocationName(addressString, 1);
            Address address = (Address) addresses.get(0);
            return address;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread after each fetch: counts the load as done, builds a fresh adapter
     * over displayedDeals and rebinds the click listener and context menu.
     */
    final Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            pendingLoads--;

            // get a reference to the ListView
            listView = (ListView) findViewById(R.id.listview);

            // populate the ListView with data
            DealListAdapter adapter = new DealListAdapter(LocalDeals.this.activityContext, R.layout.deal_listview_items, displayedDeals);
            listView.setAdapter(adapter);

            // add an OnItemClickListener to the ListView
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // Taps are ignored while another load is running, because the loader thread
                    // may replace displayedDeals under the tapped position.
                    if (pendingLoads > 0)
                        return;
                    HashMap record = (HashMap) displayedDeals.get(position);

                    // A missing url becomes empty, which parses to a null scheme and is dropped
                    // below.
                    String url = record.get("url") == null ? "" : ((String) record.get("url")).trim();

                    Uri dealUri = Uri.parse(url);
                    String scheme = dealUri.getScheme();

                    // Only http and https links reach the browser; any other or absent scheme does
                    // nothing.
                    if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")))
                        return;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, dealUri);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(browserIntent);
                }
            });

            // Lets a long press open the menu built in onCreateContextMenu.
            registerForContextMenu(listView);

            // Closes the dialog most recently stored by loadDeals.
            progressDialog.dismiss();
        }
    };

    /**
     * Builds the search dialog's content and stores its EditText in searchInput, which the OK
     * listener reads, so it must run before that dialog is shown.
     */
    private LinearLayout buildSearchLayout() {
        LinearLayout ll = new LinearLayout(LocalDeals.this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(5, 5, 5, 5);

        TextView helpTextBox = new TextView(this);
        String helpText = "Enter one or two search words";
        helpTextBox.setText(helpText);
        helpTextBox.setTextSize(16);

        searchInput = new EditText(LocalDeals.this);
        ll.addView(helpTextBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(searchInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return ll;
    }

    /**
     * Copies key from product into record as a string when present and tallies category values.
     * getString turns non-string JSON values into text, and any error is printed and the field
     * skipped. Example: three deals with category "food" leave categoryCounts at food=2.
     */
    private void copyJsonField(HashMap record, String key, JSONObject product) {
        try {
            if (product.has(key) == false)
                return;

            String value = product.getString(key);

            if (value == null)
                return;

            record.put(key, value);

            if (key.equalsIgnoreCase("category")) {
                Integer cat = (Integer) categoryCounts.get(value);

                if (cat == null)
                    categoryCounts.put(value, 0);
                else
                    categoryCounts.put(value, cat + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Geocodes the address and opens a geo: URI centred on it with the address as query. Example:
     * 42.36, -71.06 and "1 Main St" give geo:42.36,-71.06?q=1%20Main%20St. Nothing happens when
     * geocoding finds no match.
     */
    private void openMap(String address) {
        Address addressLocation = geocodeAddress(address);

        if (addressLocation == null)
            return;

        String addressLat = "" + addressLocation.getLatitude();
        String addressLong = "" + addressLocation.getLongitude();

        String uriBegin = "geo:" + addressLat + "," + addressLong;
        String uriString = uriBegin + "?q=" + Uri.encode(address);
        Uri uri = Uri.parse(uriString);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(mapIntent);
    }

    public void loadDeals() {
            // The dialog is shown and the counter raised on the main thread before the thread
            // starts, so the guards are already active when the user can act again.
            progressDialog = ProgressDialog.show(LocalDeals.this, null, "Loading...", true, true);
            pendingLoads++;

            Thread myThread = new Thread() {

                public void run() {
                    // Fresh maps and a fresh list are made before the fetch because fetchDeals
                    // adds into these fields rather than into locals.
                    categoryCounts = new HashMap();

                    dealsByCategory = new HashMap();

                    categoryNames = new HashMap();

                    allDeals = new ArrayList();

                    // Without a city the list stays empty and the empty result is still posted, so
                    // the dialog closes and the counter drops.
                    if ((city != null) && (!"".equals(city)))
                        allDeals = fetchDeals(city);

                    // A new load shows every deal, whatever category was picked before.
                    displayedDeals = allDeals;

                    handler.post(displayRunnable);
                }
            };
            myThread.start();
    }

    /**
     * Requests baseUrl plus the lowercased city, reads the whole body and adds each unexpired
     * entry of the JSON array "result" to allDeals and the category maps. Any error ends the loop
     * and keeps the deals added so far. Example: city "Boston" with the default baseUrl appends
     * "city=boston".
     */
    public List fetchDeals(String city)
    {
        String url = baseUrl + "city=" + city.toLowerCase();

        String line;
        BufferedReader in = null;

        try {
            URL sitesUrl = new URL(url);

            URLConnection sitesConnection = sitesUrl.openConnection();

            in = new BufferedReader(new InputStreamReader(sitesConnection.getInputStream()));

            StringBuilder jsonString = new StringBuilder();

            // Lines are joined without separators; the JSON parser does not need them.
            while ((line = in.readLine()) != null)
                jsonString.append(line);

            JSONObject root = new JSONObject(jsonString.toString());

            JSONArray jsonArray = root.getJSONArray("result");

            for (int c = 0; c < jsonArray.length(); c++) {
                HashMap<String, String> dataRecord = new HashMap<String, String>();

                JSONObject jsonObj = (JSONObject) jsonArray.get(c);

                // A missing expiry throws here and ends the whole loop through the catches below.
                String expiry = jsonObj.getString("expiry");

                String expiryText = FinanceUtils.timeUntilExpiry(expiry, "yyyy-MM-dd HH:mm:ss", "UTC");

                // Entries FinanceUtils reports as "Expired" are skipped before any field is copied
                // or counted.
                if ("Expired".equalsIgnoreCase(expiryText))
                    continue;

                copyJsonField(dataRecord, "city", jsonObj);
                copyJsonField(dataRecord, "saving", jsonObj);
                copyJsonField(dataRecord, "deal_id", jsonObj);
                copyJsonField(dataRecord, "original_price", jsonObj);
                copyJsonField(dataRecord, "url", jsonObj);
                copyJsonField(dataRecord, "price", jsonObj);
                copyJsonField(dataRecord, "title", jsonObj);
                copyJsonField(dataRecord, "site", jsonObj);
                copyJsonField(dataRecord, "expiry", jsonObj);
                copyJsonField(dataRecord, "discount", jsonObj);
                copyJsonField(dataRecord, "total_sold", jsonObj);
                copyJsonField(dataRecord, "img_url", jsonObj);
                copyJsonField(dataRecord, "address", jsonObj);
                copyJsonField(dataRecord, "categories", jsonObj);
                copyJsonField(dataRecord, "merchant", jsonObj);
                copyJsonField(dataRecord, "category", jsonObj);
                copyJsonField(dataRecord, "tags", jsonObj);

                allDeals.add(dataRecord);

                //now add the entry to the dealsByCategory map
                String category = dataRecord.get("category");

                // Deals are grouped by category value, joining an existing list or starting a new
                // one.
                List dealsList = (List) dealsByCategory.get(category);

                if (dealsList == null)
                    dealsList = new ArrayList();

                dealsList.add(dataRecord);
                dealsByCategory.put(category, dealsList);

                String categories = dataRecord.get("category");
                categoryNames.put(category, categories);
            }

        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including parse failures after the body was
            // read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns the field itself, which loadDeals assigns back to allDeals.
        return allDeals;
    }

    /**
     * Shows a dialog titled from the city button's text; on OK the typed words become a search
     * request and a full reload runs.
     */
    public void showSearchDialog() {
        //listener for the search dialog
        DialogInterface.OnClickListener searchDialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String searchWords = searchInput.getText().toString();

                searchWords = searchWords.trim();

                // Runs of spaces become single commas, so "  pizza   bar " becomes "pizza,bar"
                // after the trim.
                searchWords = searchWords.replaceAll("( )+", ",");

                // encode the words so they stay within the search parameter
                searchWords = Uri.encode(searchWords, ",");

                // The trailing "&" lets fetchDeals append the city, giving
                // "search=pizza,bar&city=boston". baseUrl keeps this value until onCreate resets
                // it.
                baseUrl = "http://offers.example/api/search_deal.php?search=" + searchWords + "&";

                loadDeals();
            }
        };

        String infoText = cityButton.getText().toString() + " Deals Search";

        Resources res = getResources();

        // The layout is built fresh for each dialog so searchInput points at this dialog's field.
        AlertDialog searchDialog = FinanceUtils.createAlertDialog(LocalDeals.this, buildSearchLayout(), infoText, -1, null, res.getString(R.string.OK), searchDialogListener, res.getString(R.string.Cancel), null);

        searchDialog.show();
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Handles CountryList results. Extras, when present, set city from "uname" and the shown
        // name from "name" before the result code is checked. Request 1 with RESULT_OK relabels
        // and reloads, and any other request with RESULT_OK restarts the activity through
        // FinanceUtils.
        super.onActivityResult(requestCode, resultCode, data);

        String cityName = "";

        if ((data != null) && (data.getExtras() != null)) {
            city = data.getExtras().getString("uname");
            cityName = data.getExtras().getString("name");
        }

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case (1):
                    cityButton.setText(cityName);
                    setTitle(cityName);
                    loadDeals();
                    break;
                default:
                    FinanceUtils.restartActivity(LocalDeals.this.activityContext);
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the menu from onCreateContextMenu: id 11 shares the deal and id 12 maps its
        // address.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int id = info.position;

        if (id < 0)
            return false;
        String name = "", url, category;
        HashMap record = (HashMap) displayedDeals.get(id);

        name = (String) record.get("title");
        url = (String) record.get("url");

        category = (String) record.get("price");
        if ((category != null) && (!"".equals(category))) {
            category = "$" + (category);
            category += "  Save: ";
            category += "$" + (String) record.get("saving");

            category = (String) record.get("discount");
            if ((category != null) && (!"".equals(category)))
                category = (category) + " %           ";
        }

        // Builds an HTML mail body from the deal's fields and opens a chooser; the mailto: data
        // limits it to email handlers.
        if (item.getItemId() == 11) {
            // The doubled percent sign yields a literal "%" after the discount in String.format.
            String messageText = "<b>%s</b><br>%s already sold by %s<br><font color=red><b>$%s %s%% Off</b></font><br>Expires in: %s<br><br><a href=\"%s\"><b>Click here to buy</b></a>";

            category = String.format(messageText, record.get("title"), record.get("total_sold"), ((String) record.get("site")).toUpperCase(), record.get("price"), record.get("discount"), FinanceUtils.timeUntilExpiry((String) record.get("expiry"), "yyyy-MM-dd HH:mm:ss", "UTC"), url);

            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_SUBJECT, name);
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(category));
            startActivity(Intent.createChooser(i, "Share with"));
        }

        if (item.getItemId() == 12) {
            // The address field holds a bracketed list of quoted strings. Example: ["1 Main St","2
            // Oak Ave"] loses its brackets and splits on the quote-comma pair into two items,
            // whose leftover quotes are removed before mapping.
            String address = (String) record.get("address");

            address = address.replace("[", "");
            address = address.replace("]", "");
            final String addresses[] = address.split("\",");

            // Several addresses open a picker; a single one is mapped directly.
            if (addresses.length > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setTitle("Pick an address");
                builder.setItems(addresses, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String address = addresses[item];
                        address = address.replaceAll("\"", "");

                        openMap(address);
                        dialog.dismiss();
                    }
                });

                builder.show();
            } else
                openMap(addresses[0].replaceAll("\"", ""));
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the theme before setContentView, reads the stored city, wires the buttons and
        // starts a load. With no stored city it opens CountryList with request 1, and the load
        // still runs and yields an empty list until the picker returns.
        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, true);

        setContentView(R.layout.local_deals);

        SharedPreferences storage = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        city = storage.getString("LOCAL_CITY", null);
        final String cityName = storage.getString("CITY_NAME", null);

        if (city == null)
            //ask for city
            startActivityForResult(new Intent(LocalDeals.this, CountryList.class).putExtra("fromWhere", "city"), 1);
        else
            setTitle(cityName);

        // Resets any search set by the dialog, so the refresh button, which reruns onCreate,
        // returns to the city listing.
        baseUrl = "http://offers.example/api/get_deal.php?";

        categoryButton = (ImageButton) findViewById(R.id.btn_category);

        // set up category menu
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pendingLoads > 0)
                    return;
                // Keys of categoryCounts in HashMap order with "Show all" at index 0. The click
                // handler rebuilds the same list, so indexes line up as long as the map is
                // unchanged between opening and choosing.
                final List catNames = new ArrayList(categoryCounts.keySet());
                catNames.add(0, "Show all");
                CharSequence[] cs;

                int iTotal = 0;
                String value;
                cs = new CharSequence[catNames.size()];

                // Index 0 is skipped here and filled after the loop, once the total is known.
                for (int i = 0; i < catNames.size(); i++) {
                    if (i == 0)
                        continue;
                    value = (String) categoryNames.get(catNames.get(i));
                    value = value.replace("[", "");
                    value = value.replace("]", "");
                    value = value.replaceAll("\"", "");
                    value = value.replaceAll(",", ", ");
                    // The stored count is one less than the number of deals. Example: food stored
                    // as 2 shows "food (3)" and adds 3 to the total.
                    value = value +  " (" + ((Integer) categoryCounts.get(catNames.get(i)) + 1) + ")";
                    cs[i] = value;
                    iTotal = iTotal + (Integer) categoryCounts.get(catNames.get(i)) + 1;
                }

                cs[0] = (String) catNames.get(0) + " (" + iTotal + ")";

                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setTitle("Pick a category");
                builder.setSingleChoiceItems(cs, selectedCategory, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        catNames.clear();
                        catNames.addAll(categoryCounts.keySet());
                        catNames.add(0, "Show all");
                        String category = (String) catNames.get(item);
                        // "Show all" is normally not a key of dealsByCategory, so the null result
                        // falls back to allDeals.
                        displayedDeals = (List) dealsByCategory.get(category);

                        if (displayedDeals == null)
                            displayedDeals = allDeals;

                        DealListAdapter adapter = new DealListAdapter(LocalDeals.this.activityContext, R.layout.deal_listview_items, displayedDeals);
                        listView.setAdapter(adapter);
                        selectedCategory = item;
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // set up city button
        cityButton = (Button) findViewById(R.id.btn_city);
        cityButton.setText(cityName);
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent i = new Intent(LocalDeals.this.activityContext, CountryList.class).putExtra("fromWhere", "city");
                startActivityForResult(i, 1);
            }
        });

        // set up refresh button
        ImageButton refreshBtn = (ImageButton) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the whole setup: theme, layout, preferences, listeners and a load with
                // the default baseUrl.
                LocalDeals.this.onCreate(null);
            }
        });

        ImageButton searchBtn = (ImageButton) findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        loadDeals();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu: "Share" is always added, "Show on map" only when the address
        // has text left after quotes and brackets are removed.
        super.onCreateContextMenu(menu, v, menuInfo);

        // While a load is pending no items are added, so no menu appears.
        if (pendingLoads > 0)
            return;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int id = info.position;

        if (id < 0)
            return;

        HashMap record = (HashMap) displayedDeals.get(id);

        menu.setHeaderTitle((String) record.get("title"));
        menu.add(Menu.NONE, 11, 0, "Share item with...");

        String address = (String) record.get("address");
        address = FinanceUtils.trimZeroToEmpty(address);

        address = address.replaceAll("\"", "");
        address = address.replace("[", "");
        address = address.replace("]", "");

        // Example: an address of [] strips to empty and gets no map entry.
        if (!address.equals(""))
            menu.add(Menu.NONE, 12, 1, "Show on map");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.local_deals_menu, menu);
        return true;
    }

    /**
     * Menu refresh only reloads, keeping the current baseUrl and any search, unlike the refresh
     * button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_changecity: {
                startActivityForResult(new Intent(LocalDeals.this.activityContext, CountryList.class).putExtra("fromWhere", "city"), 1);
                return true;
            }
            case R.id.menu_cat: {
                // Reuses the button's listener, including its pending-load check.
                categoryButton.performClick();
                return true;
            }
            case R.id.menu_search: {
                showSearchDialog();
                return true;
            }
            case R.id.menu_refresh: {
                loadDeals();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
