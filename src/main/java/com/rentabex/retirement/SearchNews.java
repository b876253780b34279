/*
 * Loads a news RSS search for the keyword given in the "keyword" extra and lists the results.
 * fetchNews shows a progress dialog and parses the feed on a background thread into newsItems. It
 * then posts updateListTask to the main-thread handler, which builds the adapter, makes item
 * clicks open each link and registers the context menu. The item click listener, the context menu
 * and the share action all read newsItems by row position. Submitting a query in the action-bar
 * search view starts a new instance of this activity with that keyword.
 */
package com.rentabex.retirement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.rentabex.FinanceUtils;
import com.rentabex.NewsListAdapter;
import com.rentabex.R;

import java.util.HashMap;
import java.util.List;

public class SearchNews extends AppCompatActivity
{
    private ProgressDialog progressDialog;

    private Context context = this;
    /**
     * The handler is created while the activity is constructed, so posted runnables run on that
     * thread and may change views.
     */
    final Handler handler = new Handler();
    /**
     * The item cap and description length are passed straight to parseRssFeed.
     */
    private int maxItems = 15;
    private int descLength = 300;

    ListView listView;
      
    /**
     * Holds the HashMap items returned by parseRssFeed, read here by the keys "title", "link" and
     * "description". The loader thread writes it and the main thread reads it.
     */
    private List newsItems;
    
    String keyword;        
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
      super.onCreate(savedInstanceState);
      com.rentabex.FinanceUtils2.applyAppCompatTheme(this, true);
      setContentView(R.layout.fv_newslist);
      
      listView = (ListView) findViewById(R.id.listview);
      
      Intent i = getIntent();
      keyword = i.getStringExtra("keyword");
      fetchNews();
    }

    public void fetchNews()
    {
      // The last two arguments make the dialog indeterminate and cancelable, so the user can
      // dismiss it with back.
      progressDialog = ProgressDialog.show(context, null, "Loading...", true, true);

      // Uri.encode escapes the keyword so spaces and symbols are valid inside the q parameter; for
      // example "roth ira" becomes "roth%20ira".
      String rssUrl = "https://news.google.com/news?um=1&ie=UTF-8&output=rss&ned=us&q=" + Uri.encode(keyword);
      
      final String url = rssUrl;
      // Load the feed off the UI thread, then update the list on it
      new Thread() 
      {
          @Override
          public void run() 
          {
              // The network fetch and parsing run here, off the main thread, capped by maxItems
              // and descLength.
              newsItems = FinanceUtils.parseRssFeed(url, maxItems, descLength, true);
              // The list update is posted back through handler because views may only be changed
              // on the main thread.
              handler.post(updateListTask);
          }
      }.start();
    }

    final Runnable updateListTask = new Runnable() 
    {
        @Override
        public void run() 
        {
          // Nothing is attached to the list when parsing produced no list.
          if (context != null && newsItems != null)
          {                 
            NewsListAdapter adapter = new NewsListAdapter(context, R.layout.fv_newslist_row, newsItems);
            listView.setAdapter(adapter);            
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
              @Override
              public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
              {
                // The row position indexes newsItems directly; rows whose item has no link do
                // nothing when clicked.
                String url = (String) ((HashMap) newsItems.get(position)).get("link");
                if (url == null)
                  return;

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
              }
            });
            // The context menu is registered only once items exist, because onCreateContextMenu
            // reads newsItems.
            registerForContextMenu(listView);

            progressDialog.dismiss();

          }
        }
    };
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
      super.onCreateOptionsMenu(menu);

      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.menu.fv_newslist_menu, menu);

      final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

      SearchView sv = (SearchView) searchMenuItem.getActionView();
      sv.setIconifiedByDefault(false);
      // The query listener is attached only after this line, so this prefilled submit does not
      // reach launchSearchActivity.
      sv.setQuery(keyword, true);
      sv.setSubmitButtonEnabled(true);
      sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
        {
               @Override
               public boolean onQueryTextSubmit(String query) 
               {
                   // Opens a new SearchNews on top of this one instead of reloading this screen.
                   launchSearchActivity(query);
                   return true;
               }
               @Override
               public boolean onQueryTextChange(String newText) 
               {
                   // Typing alone does nothing; a search runs only on submit.
                   return true;
               }
           });
 
      return true;
    }

    private void launchSearchActivity(String keyword)
    {
      Intent newsIntent = new Intent(this, SearchNews.class);
      
      Bundle bundle = new Bundle();
      bundle.putString("keyword", keyword);
      newsIntent.putExtras(bundle);
      startActivity(newsIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    }               

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
      if (item.getItemId() == android.R.id.home) 
      {
        onBackPressed();
        return true;
      }

      return super.onOptionsItemSelected(item);
    }    

    @SuppressWarnings("unchecked")
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
        ContextMenu.ContextMenuInfo menuInfo) 
    {
      super.onCreateContextMenu(menu, v, menuInfo);

      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      // A negative id means the press was not on a regular item row, so no menu entry is added.
      if (info.id < 0)
      {
        return;
      }

      HashMap item = (HashMap) newsItems.get(info.position);
      menu.setHeaderTitle((String)item.get("title"));
      // Item id 11 is the value onContextItemSelected checks to start a share.
      menu.add(Menu.NONE, 11, Menu.NONE, "Share item with...");
    }    

    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      int index = info.position;

      if (index < 0)
      {
        return false;
      }
            
      HashMap x = (HashMap) newsItems.get(index);
      String title = (String) x.get("title");
      String url = (String) x.get("link");
      String description = (String) x.get("description");
                
      if (item.getItemId() == 11) 
      {
        // The share text is the item's link and its description on separate lines, with the
        // title as subject.
        String shareMsg = url + "\n" + description;

        // ACTION_SEND with type text/plain, wrapped in a chooser, lets the user pick any app that
        // accepts plain text.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        startActivity(Intent.createChooser(sendIntent, "Share with"));
      } 
      // Every item id, a share included, then also passes to the superclass.
      return super.onContextItemSelected(item);
    }
}
