/*
 * Shows four tabbed pages of rate averages, each a WebView that loads a fixed HTML snippet pulling
 * in a remote widget script. The activity wires a TabLayout to a ViewPager whose adapter makes one
 * RateAveragesFragment per tab title. Each fragment's onCreateView builds a WebView and stores it
 * in the static webView and pages fields before calling loadRateWidget, which reads webView. The
 * reload menu action looks up pages by the pager's current item, and the destroy callbacks clear
 * these static slots only when they still point to their own views.
 */
package com.rentabex;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the tab strip, the pager and the toolbar with its reload action.
 */
public class RateFragment extends AppCompatActivity {
  /**
   * Shared by every page. Each onCreateView replaces it, so it holds whichever page's WebView was
   * created last; loadRateWidget works on it.
   */
  static WebView webView;
  /**
   * Adapter set on the pager in onCreate.
   */
  TabPagerAdapter pagerAdapter;
  /**
   * Static so the reload action can ask which page is on screen; onDestroy clears it only when it
   * still holds this activity's pager.
   */
  static ViewPager viewPager;

  private int currentTab = 1;

  /**
   * The array length sets the page count and the size of pages, and the order matches the index
   * choice in loadRateWidget: 0 Mortgage, 1 Refinance, 2 CD, 3 Credit Card.
   */
  private static String[] tabTitles = { "Mortgage", "Refinance", "CD", "Credit Card"};
  /** Each tab's WebView, so that reload acts on the page on screen. */
  static WebView[] pages = new WebView[tabTitles.length];
  static String[] getTabTitles() {
    return tabTitles;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onDestroy() {
    // A newer instance may already have set the static pager, so it is cleared only when it is
    // still this activity's pager.
    if (viewPager == findViewById(R.id.pager)) {
      viewPager = null;
    }
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android needs window features to be requested before setContentView, so this call must stay
    // above it.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    FinanceUtils2.applyAppCompatTheme(this, false);
    setContentView(R.layout.activity_rate);

    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    viewPager = (ViewPager) findViewById(R.id.pager);
    // Pages are created only once the adapter is attached, so each fragment's WebView is built
    // from here on.
    viewPager.setAdapter(pagerAdapter);
    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
    // Builds one tab per page from the adapter's getPageTitle and keeps the selected tab and the
    // shown page in step.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
    // Must run before getSupportActionBar, which returns null until a toolbar is set as the action
    // bar.
    setSupportActionBar(actionBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle("Rate");

  }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
     super.onCreateOptionsMenu(menu);
     MenuInflater inflater = getMenuInflater();
     inflater.inflate(R.menu.menu_rate, menu);
     return true;
   }

  @Override
   public boolean onOptionsItemSelected(MenuItem item) {
     switch (item.getItemId()) {
     // Respond to the action bar's Up/Home button
     case android.R.id.home:
       onBackPressed();
       return true;
     case R.id.action_reload:
       // Finds the WebView of the page on screen by the pager's current item, relying on that
       // page's onCreateView having stored it in pages.
       pages[viewPager.getCurrentItem()].reload();
       return true;
     }
     return super.onOptionsItemSelected(item);
   }

  /**
   * Makes one RateAveragesFragment per tab title; FragmentPagerAdapter calls getItem only when the
   * fragment manager has no fragment for that position yet.
   */
  public static class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return getTabTitles().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The modulo keeps the index inside the array; position 5 gives 5 % 4 = 1, "Refinance".
      return getTabTitles()[position % getTabTitles().length];
    }

    @Override
    public Fragment getItem(int position) {
      return RateAveragesFragment.newInstance(position);
    }
  }

  /**
   * One pager page: builds its own WebView, records it in the shared fields and loads the widget
   * snippet for its tab index.
   */
  public static class RateAveragesFragment extends  Fragment {
    int tabIndex;
    static RateAveragesFragment newInstance(int index) {
      RateAveragesFragment f = new RateAveragesFragment();
      Bundle args = new Bundle();
      // The key "num" must match the one read back in onCreate.
      args.putInt("num", index);
      f.setArguments(args);
      return f;
    }

    /**
     * Adds a fixed key and value to the saved state before the superclass saves its own entries.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
      outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
      super.onSaveInstanceState(outState);
    }

    /**
     * Runs before onCreateView, so tabIndex is known before the view is stored in pages; without
     * arguments the index falls back to 1, the Refinance page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // getting tab index from the arguments
      tabIndex = (getArguments() != null) ? getArguments().getInt("num") : 1;
    }

    /**
     * Loading dialog for this page, shown and dismissed from the page's progress callbacks and
     * dismissed again in onDestroyView.
     */
    ProgressDialog progressDialog;
    // Builds the rate averages widget page for the selected tab
    // and loads it into the shared web view
    private WebView loadRateWidget() {
      // Joined into the logo image tag of each of the four snippets.
      final String imageUrl = "http://www.bankrate.com/images/free-content/widget-logo.gif";
      // The snippets load an external script and then call rateAveragesinit(), neither of which
      // runs without JavaScript.
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebChromeClient(new WebChromeClient(){
          @Override
          public void onProgressChanged(WebView view, int newProgress){
            try{
              // Opens a dialog whenever none is showing; with steps 50 then 95, 50 opens it and 95
              // reuses it and then dismisses it.
              if(progressDialog == null || !progressDialog.isShowing()){
                progressDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
              }
              // Any progress above 90 counts as loaded, so the dialog goes away before the page
              // reports 100.
              if(newProgress > 90){
                if(progressDialog != null){
                  progressDialog.dismiss();
                }
              }
            }
            catch(Exception ex){
              // failures while showing or dismissing the dialog are ignored
            }
          }
        });
      DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // Width in physical pixels, used below to choose between the two values in each snippet's
      // hidden input.
      int w = metrics.widthPixels;
      // Snippets differ only in their number suffixes, titles, links and the last two fields of
      // the hidden input value.
      String html1 = "<link rel=\"stylesheet\" href=\"http://www.bankrate.com/free-content/css/bankrate-fcc-rate-averages.css\" "+
          "type=\"text/css\"><div id=\"rateAveragesheaderDiv2\" class=\"BankrateFCC_oa-boxhead-container-small\" " +
          "style=\"display:block\"><div id=\"rateAveragesheaderTitle2\" class=\"BankrateFCC_oa-boxhead\">Mortgage Rate Averages" +
          "</div><a href=\"http://www.bankrate.com/free-content/mortgage/rate-averages/\" target=\"_blank\">" +
          "<img id = \"raheaderLogo2\" src=\""+ imageUrl + "\" border=\"0\" align=\"right\" width=\"116\" " +
          "height=\"23\" alt=\"Free mortgage rate averages by Bankrate.com\"></a></div>" +
          "<input id=\"rateAveragesVal\" type =\"text\" value=\"1,Arial,300,2,2\" style=\"display:none\" />" +
          "<script language=\"Javascript\" src=\"https://js.bankrate.com/rate-averages/free-rate-averages-widget.js\" " +
          "type=\"text/javascript\"></script><div id=\"rateAveragesfooterDiv2\" " +
          "class=\"BankrateFCC_oa-footer-container small\" style=\"display:block\">View " +
          "<a href=\"http://www.bankrate.com/national-mortgage-rates/\" title=\"Mortgage rate averages by " +
          "Bankrate.com\" class=\"BankrateFCC_a\" target=\"_blank\">mortgage rate</a> averages from banks and " +
          "lenders.</div><script type=\"text/javascript\">rateAveragesinit();</script>";

      String html2 = "<link rel=\"stylesheet\" href=\"http://www.bankrate.com/free-content/css/bankrate-fcc-rate-averages.css\" "+
          "type=\"text/css\"><div id=\"rateAveragesheaderDiv4\" class=\"BankrateFCC_oa-boxhead-container-small\" " +
          "style=\"display:block\"><div id=\"rateAveragesheaderTitle4\" class=\"BankrateFCC_oa-boxhead\">Refinance Rate Averages" +
          "</div><a href=\"http://www.bankrate.com/free-content/refinance/rate-averages/\" target=\"_blank\">" +
          "<img id = \"raheaderLogo4\" src=\""+ imageUrl + "\" border=\"0\" align=\"right\" width=\"116\" " +
          "height=\"23\" alt=\"Free refinance rate averages by Bankrate.com\"></a></div>" +
          "<input id=\"rateAveragesVal\" type =\"text\" value=\"1,Arial,300,4,4\" style=\"display:none\" />" +
          "<script language=\"Javascript\" src=\"https://js.bankrate.com/rate-averages/free-rate-averages-widget.js\" " +
          "type=\"text/javascript\"></script><div id=\"rateAveragesfooterDiv4\" " +
          "class=\"BankrateFCC_oa-footer-container small\" style=\"display:block\">View " +
          "<a href=\"http://www.bankrate.com/refinance.aspx\" title=\"Refinance rate averages by " +
          "Bankrate.com\" target=\"_blank\"> refinance </a> rate averages from banks and " +
          "lenders.</div><script type=\"text/javascript\">rateAveragesinit();</script>";

      String html3 = "<link rel=\"stylesheet\" href=\"http://www.bankrate.com/free-content/css/bankrate-fcc-rate-averages.css\" "+
          "type=\"text/css\"><div id=\"rateAveragesheaderDiv1\" class=\"BankrateFCC_oa-boxhead-container-small\" " +
          "style=\"display:block\"><div id=\"rateAveragesheaderTitle1\" class=\"BankrateFCC_oa-boxhead\">CD Rate Averages" +
          "</div><a href=\"http://www.bankrate.com/free-content/cd/rate-averages/\" target=\"_blank\">" +
          "<img id = \"raheaderLogo1\" src=\""+ imageUrl + "\" border=\"0\" align=\"right\" width=\"116\" " +
          "height=\"23\" alt=\"Free CD rate averages by Bankrate.com\"></a></div>" +
          "<input id=\"rateAveragesVal\" type =\"text\" value=\"1,Arial,300,1,1\" style=\"display:none\" />" +
          "<script language=\"Javascript\" src=\"https://js.bankrate.com/rate-averages/free-rate-averages-widget.js\" " +
          "type=\"text/javascript\"></script><div id=\"rateAveragesfooterDiv1\" " +
          "class=\"BankrateFCC_oa-footer-container small\" style=\"display:block\">View " +
          "<a href=\"http://www.bankrate.com/cd.aspx\" title=\"CD rate averages by " +
          "Bankrate.com\" class=\"BankrateFCC_a\" target=\"_blank\">CD rate </a> averages from banks and " +
          "lenders.</div><script type=\"text/javascript\">rateAveragesinit();</script>";

      String html4 = "<link rel=\"stylesheet\" href=\"http://www.bankrate.com/free-content/css/bankrate-fcc-rate-averages.css\" "+
          "type=\"text/css\"><div id=\"rateAveragesheaderDiv3\" class=\"BankrateFCC_oa-boxhead-container-small\" " +
          "style=\"display:block\"><div id=\"rateAveragesheaderTitle3\" class=\"BankrateFCC_oa-boxhead\">Credit Cards Rate Averages" +
          "</div><a href=\"http://www.bankrate.com/free-content/credit-cards/rate-averages/\" target=\"_blank\">" +
          "<img id = \"raheaderLogo3\" src=\""+ imageUrl + "\" border=\"0\" align=\"right\" width=\"116\" " +
          "height=\"23\" alt=\"Free credit cards rate averages by Bankrate.com\"></a></div>" +
          "<input id=\"rateAveragesVal\" type =\"text\" value=\"1,Arial,300,3,3\" style=\"display:none\" />" +
          "<script language=\"Javascript\" src=\"https://js.bankrate.com/rate-averages/free-rate-averages-widget.js\" " +
          "type=\"text/javascript\"></script><div id=\"rateAveragesfooterDiv3\" " +
          "class=\"BankrateFCC_oa-footer-container small\" style=\"display:block\">View " +
          "<a href=\"http://www.bankrate.com/finance/credit-cards/credit-cards.aspx\" title=\"Credit card rate averages by " +
          "Bankrate.com\" target=\"_blank\"> credit card </a> rate averages from banks and " +
          "issuers.</div><script type=\"text/javascript\">rateAveragesinit();</script>";

      // On screens wider than 320 pixels every "300" in each snippet becomes "350"; replace acts
      // on every occurrence, not only the one in the hidden input.
      if (w > 320) {
        html1 = html1.replace("300", "350");
        html2 = html2.replace("300", "350");
        html3 = html3.replace("300", "350");
        html4 = html4.replace("300", "350");
      }

      // The checks are independent and at most one matches; an index outside 0 to 3 leaves
      // pageHtml at its field default.
      if (tabIndex == 0)
        pageHtml = html1;
      if (tabIndex == 1)
        pageHtml = html2;
      if (tabIndex == 2)
        pageHtml = html3;
      if (tabIndex == 3)
        pageHtml = html4;

      String html = "" + pageHtml;
      // Loads the snippet as an HTML body with no base URL, so the stylesheet and script links are
      // absolute.
      webView.loadData(html, "text/html", "utf-8");
      // Sets the text size after the load call, on the same settings object.
      webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
      return webView;
    } // loadRateWidget

    // Mortgage rate averages widget, used unless a tab selects another page
    String pageHtml = "<link rel=\"stylesheet\" href=\"http://www.bankrate.com/free-content/css/bankrate-fcc-rate-averages.css\" "+
        "type=\"text/css\"><div id=\"rateAveragesheaderDiv2\" class=\"BankrateFCC_oa-boxhead-container-small\" " +
        "style=\"display:block\"><div id=\"rateAveragesheaderTitle2\" class=\"BankrateFCC_oa-boxhead\">Mortgage Rate Averages" +
        "</div><a href=\"http://www.bankrate.com/free-content/mortgage/rate-averages/\" target=\"_blank\">" +
        "<img id = \"raheaderLogo2\" src=\"http://www.bankrate.com/images/free-content/widget-logo.gif\" border=\"0\" align=\"right\" width=\"116\" " +
        "height=\"23\" alt=\"Free mortgage rate averages by Bankrate.com\"></a></div>" +
        "<input id=\"rateAveragesVal\" type =\"text\" value=\"1,Arial,300,2,2\" style=\"display:none\" />" +
        "<script language=\"Javascript\" src=\"https://js.bankrate.com/rate-averages/free-rate-averages-widget.js\" " +
        "type=\"text/javascript\"></script><div id=\"rateAveragesfooterDiv2\" " +
        "class=\"BankrateFCC_oa-footer-container small\" style=\"display:block\">View " +
        "<a href=\"http://www.bankrate.com/national-mortgage-rates/\" title=\"Mortgage rate averages by " +
        "Bankrate.com\" class=\"BankrateFCC_a\" target=\"_blank\">mortgage rate</a> averages from banks and " +
        "lenders.</div><script type=\"text/javascript\">rateAveragesinit();</script>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
      // Assigned to the static field first because loadRateWidget reads webView rather than taking
      // a parameter.
      webView = new WebView(getActivity());
      // Kept by tab index so the reload action can reach this page's view later.
      pages[tabIndex] = webView;
      loadRateWidget();
      return webView;
    }

    @Override
    public void onDestroyView() {
      // Closes any loading dialog still open so it does not outlive the page's view.
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      // The view returned by onCreateView, which is this page's WebView.
      WebView view = (WebView) getView();
      // Another instance of this tab may already have replaced these slots, so each is cleared
      // only when it still holds this view.
      if (pages[tabIndex] == view) {
        pages[tabIndex] = null;
      }
      if (webView == view) {
        webView = null;
      }
      super.onDestroyView();
      // The WebView is destroyed last, after both shared references to it are gone and the
      // superclass has run.
      if (view != null) {
        view.destroy();
      }
    }
  } // RateAveragesFragment

} // RateFragment
