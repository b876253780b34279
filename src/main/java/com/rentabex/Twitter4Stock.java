/*
 * Shows recent tweets from a list of accounts, one swipeable tab page per account. onCreate picks
 * the account array from a saved comma list, the built-in news list or the Financial Times feed
 * list, and chooses the start page. The static accounts array is shared with the nested pager
 * adapter and fragments, which read it through getAccounts. Each page fragment runs searchTweets
 * for its account on a background thread and then fills its list on the UI thread. The menu
 * refreshes the pages, bookmarks the current page's account in preferences, or opens the list
 * editor, after which the activity restarts itself.
 */
package com.rentabex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feeds.MarketData;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class Twitter4Stock extends AppCompatActivity {
  /**
   * Built-in accounts, used when no saved list exists; also the starting value of accounts.
   */
  public static String[] newsSources = {"WSJ", "BloombergNews", "CNBC", "YahooFinance", "CNNMoney", "FT", "MarketWatch", "Reuters",
          "NYTimes", "SeekingAlpha", "BusinessWire"};
  /**
   * Worked out once at class load from the built-in list, so it does not follow later changes to
   * accounts.
   */
  static int newsSourceCount = newsSources.length;
  /**
   * Static so that the static nested adapter and fragment classes can read it; onCreate replaces
   * it before building the pager.
   */
  private static String[] accounts = newsSources;
  /**
   * The account that the screen opens on and that a bookmark saves.
   */
  private static String selectedAccount = "";

  public static String searchUrlPrefix = "http://search.twitter.com/search.json?q=from:";
  TweetsPagerAdapter pagerAdapter;
  ViewPager viewPager;
  final Handler handler = new Handler();
  /**
   * Only a view of the array at construction time, so onCreate rebuilds it after choosing
   * accounts.
   */
  List accountList = Arrays.asList(accounts);

  /**
   * Gives the static nested classes the array that onCreate chose, so page index i always means
   * accounts[i].
   */
  static String[] getAccounts() {
    return accounts;
  }

  /**
   * Performs the search based on the specified track
   *
   * @param track search query
   * @return list of (modified) twitter updates
   */
  public static List searchTweets(String track) {
    // Holds one map per tweet; it stays empty if the search throws.
    List tweets = new ArrayList();

    // A new client is made and given consumer and access credentials on each call, before any
    // search.
    Twitter twitter = new TwitterFactory().getInstance();

    AccessToken oathAccessToken = new AccessToken(
            "YOUR_ACCESS_TOKEN",
            "YOUR_ACCESS_TOKEN_SECRET");
    String consumerKey = "YOUR_CONSUMER_KEY";
    String consumerSecret = "YOUR_CONSUMER_SECRET";

    twitter.setOAuthConsumer(consumerKey, consumerSecret);
    twitter.setOAuthAccessToken(oathAccessToken);


    Query query = null;
    QueryResult result = null;
    try {
      query = new Query(track);
      // Asks for at most 50 tweets per search.
      query.count(50);
      result = twitter.search(query);
      List<Status> statusList = result.getTweets();
      System.out.println("tweets size:" + statusList.size());
      for (Status status : statusList) {


        // Each tweet becomes a map with the keys text, from_user, created_at, profile_image_url
        // and source.
        Map tweet = new HashMap();
        tweet.put("text", status.getText());
        tweet.put("from_user", status.getUser().getScreenName());

        // The date is turned into a string in the default locale's format.
        tweet.put("created_at", status.getCreatedAt().toLocaleString());

        tweet.put("profile_image_url", status.getUser().getBiggerProfileImageURL());
        tweet.put("source", status.getSource());
        tweets.add(tweet);
      }
    } catch (TwitterException e) {
      // A failed search only prints the trace, so the caller gets an empty list rather than an
      // exception.
      e.printStackTrace();
    }
    return tweets;
  }

  private void bookmarkDefaultAccount() {
    // Page position maps directly to the account, because the pager has one page per entry of
    // accounts, in order.
    selectedAccount = accounts[viewPager.getCurrentItem()];
    Toast.makeText(Twitter4Stock.this, "Bookmark the current twitter as default:" + selectedAccount, Toast.LENGTH_LONG).show();
    // Uses the same preference file and key that onCreate reads, so the next opening starts on
    // this account.
    SharedPreferences.Editor editor = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE).edit();
    editor.putString("TWITTER_DEFAULT", selectedAccount);
    editor.commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Any returning result, including from the list editor, starts a fresh instance in this
    // one's place so onCreate rereads the saved account list and default.
    startActivity(new Intent(this, Twitter4Stock.class));
    finish();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Passes the new orientation to AdHelper before the framework handles the change.
    AdHelper.setAdVisibility(this, newConfig.orientation);
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FinanceUtils2.applyAppCompatTheme(this, false);
    setContentView(R.layout.twitter);
    setTitle("Twitter");
    SharedPreferences sharedPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);

    // The saved default is read first, so a TWITTER_ITEM extra in the intent overrides it.
    selectedAccount = sharedPrefs.getString("TWITTER_DEFAULT", "");
    if (getIntent().getStringExtra("TWITTER_ITEM") != null) {
        selectedAccount = getIntent().getStringExtra("TWITTER_ITEM");
    }
    String accountsList = sharedPrefs.getString("TWITTER_LIST", null);
    accounts = newsSources;
    if (accountsList != null && !"".equals(accountsList)) {
      // A saved comma list such as "WSJ,FT" gives two accounts; spaces are kept, and an empty
      // string keeps the built-in list.
      accounts = accountsList.split(",");
    }
    // An intent titled "FT@Twitter" replaces both the saved list and the selection, opening on the
    // first Financial Times feed.
    if ("FT@Twitter".equals(getIntent().getStringExtra("title"))) {
      accounts = MarketData.financialTimesFeeds;
      selectedAccount = accounts[0];
    }
    accountList = Arrays.asList(accounts);
    // Makes sure indexOf finds the account; for example, a saved default "CNBC" with a saved list
    // "WSJ,FT" falls back to "WSJ", page 0.
    if (!accountList.contains(selectedAccount) || "".equals(selectedAccount)) {
      selectedAccount = (String) accountList.get(0);
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < accounts.length; i++) {
      HashMap item = new HashMap();
      item.put("name", accounts[i]);
      list.add(item);
    }
    int startPage = accountList.indexOf(selectedAccount);
    // accounts must already be final here, because the adapter reads it through getAccounts.
    pagerAdapter = new TweetsPagerAdapter(
            getSupportFragmentManager());
    // Set up the ViewPager with the sections adapter.
    viewPager = findViewById(R.id.pager);
    viewPager.setAdapter(pagerAdapter);
    TabLayout tabLayout = findViewById(R.id.tabLayout);
    tabLayout.setupWithViewPager(viewPager);
    // Called after the tabs are linked, so the start tab is highlighted along with the page.
    viewPager.setCurrentItem(startPage);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
    AppBarLayout appBarLayout = findViewById(R.id.appbarlayout);
    appBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  public static class TweetsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
  {
    public TweetsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Creates the fragment for the given page.
      return TweetsFragment.newInstance(position);
    }

    @Override
    public int getCount() {
      // One page per account of the list onCreate chose.
      return getAccounts().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Tab titles are the account names.
      return getAccounts()[position % getAccounts().length];
    }

    // Makes notifyDataSetChanged() make the pages again, so that a refresh searches anew.
    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }
  }

  public static class TweetsFragment extends androidx.fragment.app.ListFragment {

    private ListView listView;
    int sectionNumber;
    /**
     * Made on the thread that builds the fragment, so posted runnables run on the UI thread and
     * may touch views.
     */
    final Handler uiHandler = new Handler();

    /**
     * Written by the search thread and then read by showTweetsRunnable after the post.
     */
    List tweets;

    static TweetsFragment newInstance(int sectionNumber) {
      TweetsFragment fragment = new TweetsFragment();
      Bundle args = new Bundle();
      args.putInt("num", sectionNumber);
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Binds the fetched tweets to the list through TweetAdapter and then loads the banner; any
     * exception is printed instead of crashing the app.
     */
    final Runnable showTweetsRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          TweetAdapter tweetsAdapter = new TweetAdapter(getActivity(), R.layout.tweet,
                  tweets, null);
          listView.setAdapter(tweetsAdapter);
          AdHelper.loadBanner(TweetsFragment.this.getActivity());
        }
        catch (Exception e){
          e.printStackTrace();
        }
      }
    };

    public void loadTweets() {
      new Thread() {
        public void run() {
          // Runs off the UI thread because a network call there would throw. Each page searches
          // its own account.
          tweets = searchTweets(getAccounts()[sectionNumber]);
          uiHandler.post(showTweetsRunnable);
        }
      }.start();

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The page index stored by newInstance, used to pick the account to search; 1 if no
      // arguments were set.
      sectionNumber = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.twitter_fragment, container, false);
      // ListFragment expects its list to have the id android.R.id.list.
      listView = v.findViewById(android.R.id.list);
      listView.setNestedScrollingEnabled(true);
      try {
        // The search starts each time the view is made, so a rebuilt page fetches fresh tweets.
        loadTweets();
      }
      catch (Exception e){
        e.printStackTrace();
      }
      return v;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
    menu.add(0, 0, 0, R.string.menu_refresh);
    menu.add(0, 1, 0, "Bookmark as Default");
    menu.add(0, 2, 0, "Edit List");
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 0:
        // Going back to the first page and notifying the adapter, whose getItemPosition returns
        // POSITION_NONE, rebuilds the pages so that each one searches again.
        viewPager.setCurrentItem(0);
        pagerAdapter.notifyDataSetChanged();
        return true;
      case 1:
        bookmarkDefaultAccount();
        return true;
      case 2:
        Intent edit = new Intent(Twitter4Stock.this, TwitterEditList.class);
        // The result comes back through onActivityResult, which restarts the activity whatever the
        // request code or result.
        startActivityForResult(edit, 2);
        return true;
      case android.R.id.home:
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
