/*
 * Shows a quote screen for one stock symbol and market taken from the launching intent. refresh
 * opens a progress dialog and starts a thread that runs loadChart, which fills the shared fields
 * quoteData and chartStream from the network. The thread then posts refreshRunnable to the
 * main-thread handler, so buildDetails and addQuoteDetails rebuild the scroll view on the UI
 * thread only after the data is loaded. Buttons, the chart image and list dialogs open other
 * activities or browser pages for the current symbol, which the Quote button or a new load can
 * replace.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class QuoteDetailsGoogle extends AppCompatActivity {
  /**
   * Static, so it is shared by every instance; onCreate sets it and the builders read it to pick
   * larger widths, padding and text sizes.
   */
  static boolean isLargeScreen = false;
  private String symbol = "";
  private String market = "";
  private String status = "NO";
  private Context context = this;
  private String title = "";
  private String companyName = "";
  final Handler handler = new Handler();
  private ProgressDialog progressDialog;
  /**
   * Replaced by loadChart with the first parsed quote; buildDetails treats an empty map as no
   * data.
   */
  private Map quoteData = new HashMap();
  /**
   * Opened by loadChart and consumed and closed by addQuoteDetails, so each build needs a fresh
   * loadChart before it.
   */
  private InputStream chartStream;

  @Override
  protected void onCreate(Bundle extras) {    
    super.onCreate(extras);
    FinanceUtils2.applyAppCompatTheme(this, true);
    title = getIntent().getStringExtra("title");
    symbol = getIntent().getStringExtra("symbol");
    market = getIntent().getStringExtra("market");
    // A launch without a market extra is treated as a US quote.
    if (market == null) market = "US";

    setContentView(R.layout.details);
    // refresh only starts the load; its result is posted to the main looper and runs after
    // onCreate returns, so isLargeScreen below is already set when buildDetails reads it.
    this.refresh();
    // True when the screen size class is large or xlarge, false for small and normal screens.
    isLargeScreen = ((getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        == Configuration.SCREENLAYOUT_SIZE_LARGE)
        || ((getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        == Configuration.SCREENLAYOUT_SIZE_XLARGE) ? true : false;
  }

  /**
   * Runs on the UI thread through refreshRunnable. The feed is read beforehand by loadChart on
   * the background thread.
   */
  private ScrollView buildDetails() {
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);
    ScrollView detailsScroll = (ScrollView) findViewById(R.id.detailsScroll);
    // Clears the previous build so a refresh for a new symbol does not stack a second set of
    // views.
    detailsScroll.removeAllViews();

    LinearLayout detailsLayout = new LinearLayout(this);
    detailsLayout.setPadding(5, 5, 0, 0);
    detailsLayout.setOrientation(LinearLayout.VERTICAL);
    float scale = getResources().getDisplayMetrics().density;

    // With no parsed quote, for example when the fetch returned nothing, the scroll view is left
    // empty and the title unchanged.
    if (quoteData.size() == 0) {
      return detailsScroll;
    }
    companyName = (String) quoteData.get("name");
    // The title uses the company name as received, before the normalization further down changes
    // companyName.
    setTitle(companyName + " (" + symbol + ")");

    final EditText input = new EditText(this);
    input.setHint(symbol);
    input.setTypeface(Typeface.DEFAULT_BOLD);
    int editWidth = 200;
    int width = Math.round(editWidth * scale);
    input.setWidth(width);

    Button quote = new Button(this);
    quote.setText("Quote");
    quote.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // An empty box leaves the symbol unchanged; a non-empty entry starts a new load and hides
        // the soft keyboard.
        symbol = input.getText().toString().trim();
        if ((symbol != null) && (!"".equals(symbol))){
          refresh();
          InputMethodManager imm = (InputMethodManager) QuoteDetailsGoogle.this.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
        }
      }
    });

    ImageButton search = new ImageButton(this);
    search.setImageResource(R.drawable.b_find);
    search.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        symbol = input.getText().toString().trim();
        // With nothing typed, the lookup starts from the hint, which holds the symbol shown on
        // this screen.
        if ((symbol == null) || ("".equals(symbol))){
          symbol = input.getHint().toString().trim();
        }
        Intent i = new Intent(context, SymbolLookup.class);
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("symbol", symbol);
        b.putString("fromWhere", "QuoteDetails");
        i.putExtras(b);
        startActivity(i);
      }
    });
    // The search row is built but not shown
    LinearLayout searchLayout = new LinearLayout(this);
    searchLayout.setGravity(Gravity.CENTER);
    searchLayout.setOrientation(LinearLayout.HORIZONTAL);
    searchLayout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    searchLayout.addView(quote, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    searchLayout.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    detailsLayout = addQuoteDetails(detailsLayout, quoteData,  market);

    // Widths are in dp scaled by density; at density 2.0 a button is 200 px wide, or 300 px on a
    // large screen.
    int listButtonWidth = Math.round(100 * scale);
    if (isLargeScreen) listButtonWidth = Math.round(150 * scale);
    Button news = new Button(this);
    FinanceUtils2.setButtonTextSize(this, news);
    news.setText("News");
    news.setWidth(listButtonWidth);
    news.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    news.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showNews("News Headlines");
      }
    });
    Button links = new Button(this);
    FinanceUtils2.setButtonTextSize(this, links);
    links.setText("Links");
    links.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    links.setWidth(listButtonWidth);
    links.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showLinks();
      }
    });
    Button history = new Button(this);
    FinanceUtils2.setButtonTextSize(this, history);
    history.setText("His.Price");
    history.setWidth(listButtonWidth);
    history.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    history.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showHistoricalPrices();
      }
    });
    Button charts = new Button(this);
    FinanceUtils2.setButtonTextSize(this, charts);
    charts.setText("Charts");
    charts.setWidth(listButtonWidth);
    charts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    charts.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showChart("1d");
      }
    });
    Button options = new Button(this);
    FinanceUtils2.setButtonTextSize(this, options);
    options.setText("Options");
    options.setWidth(listButtonWidth);
    options.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    options.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showOptionChain();
      }
    });
    Button more = new Button(this);
    FinanceUtils2.setButtonTextSize(this, more);
    more.setText("More Info");
    more.setWidth(listButtonWidth);
    more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    more.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showMoreInfo();
      }
    });
    // Six buttons are laid out as two centered rows of three: News, Options, Charts, then
    // His.Price, Links, More Info.
    LinearLayout layout1 = new LinearLayout(this);
    layout1.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout1Params.setMargins(3, 3, 3, 3);
    layout1.addView(news, layout1Params);
    layout1.addView(options, layout1Params);
    layout1.addView(charts, layout1Params);
    detailsLayout.addView(layout1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    LinearLayout layout2 = new LinearLayout(this);
    layout2.setGravity(Gravity.CENTER_HORIZONTAL);
    layout2.addView(history, layout1Params);
    layout2.addView(links, layout1Params);
    layout2.addView(more, layout1Params);
    detailsLayout.addView(layout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    detailsScroll.addView(detailsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    // Turns the name into a search term for showNews; "Apple Inc." becomes "apple inc.", then
    // "apple " after "inc." is removed, then "apple+" once the space is replaced.
    String temp = companyName;
    if (temp != null && !temp.equals("")) {
      companyName = companyName.toLowerCase().trim();
      companyName = companyName.replace("inc.", "");
      companyName = companyName.replace("inc", "");
      companyName = companyName.replace(" ", "+");
    }
    AdHelper.loadBanner(this);
    return detailsScroll;
  }

  /**
   * Adds the chart image, the after-hours row and the data rows. Any exception ends the method
   * with only the views added so far.
   */
  private LinearLayout addQuoteDetails(LinearLayout detailsLayout, Map resultMap, String market) {
    try {
      LinearLayout dataLayout = new LinearLayout(this);
      dataLayout.setOrientation(LinearLayout.HORIZONTAL);
      dataLayout.setVerticalGravity(0x00000019);
      // decodeStream yields null when the stream is null or undecodable, and the ImageView then
      // shows no chart.
      Bitmap bitmap = BitmapFactory.decodeStream(chartStream);
      if (chartStream != null) chartStream.close();
      ImageView img = new ImageView(this);
      img.setImageBitmap(bitmap);
      img.setPadding(10,10,10,5);
      // Tapping the chart opens the list of chart ranges.
      img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showMoreCharts();
        }
      });
      float scale = getResources().getDisplayMetrics().density;
      float chartSizeFactor;
      if (isLargeScreen) {
        img.setPadding(10, 20, 10, 10);
        chartSizeFactor = 1.2f;
      } else {
        chartSizeFactor = 0.9f;
      }
      // At density 2.0 on a normal screen the factor is 2.0 × 0.9 = 1.8. The bitmap is rescaled
      // only when the product is not exactly 1.0 and a chart was decoded.
      float chartSizeMix = scale * chartSizeFactor;
      if (chartSizeMix != 1.0f && bitmap != null) {
        Matrix matrix = new Matrix();
        matrix.postScale(chartSizeMix, chartSizeMix);
        img.setImageMatrix(matrix);
        img.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
      }
      detailsLayout.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      LinearLayout afterHourLayout = new LinearLayout(this);
      afterHourLayout.setOrientation(LinearLayout.HORIZONTAL);
      afterHourLayout.setPadding(0, 3, 0, 4);
      afterHourLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      TextView afterPrefix = new TextView(this);
      afterPrefix.setText("After hour: ");
      afterPrefix.setTextSize(13);
      // The after-hours row is built in every case but added only when this price is non-empty.
      String price = (String) quoteData.get("el");
      TextView afterPrice = new TextView(this);
      afterPrice.setText(price);
      afterPrice.setTextSize(16);
      afterPrice.setTypeface(Typeface.DEFAULT_BOLD);

      // Missing values concatenate as the text "null"; the colour is red for a leading "-", green
      // for a leading "+", and black otherwise.
      String afterChange = " " + (String) quoteData.get("ec") + " (" + (String) quoteData.get("ecp") + "%) ";
      int afterColor = Color.BLACK;
      if (quoteData.get("ec")!=null && ((String)quoteData.get("ec")).startsWith("-"))
        afterColor = Color.RED;
      if (quoteData.get("ec")!=null && ((String)quoteData.get("ec")).startsWith("+"))
        afterColor = Color.rgb(8,138,8);
      TextView afterChangeView = new TextView(this);
      afterChangeView.setText(afterChange);
      afterChangeView.setTextColor(afterColor);
      afterChangeView.setTextSize(14);
      afterChangeView.setTypeface(Typeface.DEFAULT_BOLD);

      TextView afterTime = new TextView(this);
      afterTime.setText((String) quoteData.get("elt"));
      afterTime.setTextSize(12);

      afterHourLayout.addView(afterPrefix);
      afterHourLayout.addView(afterPrice);
      afterHourLayout.addView(afterChangeView);
      afterHourLayout.addView(afterTime);
      if (price != null && !"".equals(price))
        detailsLayout.addView(afterHourLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

      LinearLayout dataLayout1 = new LinearLayout(this);
      dataLayout1.setOrientation(LinearLayout.VERTICAL);
      dataLayout1.setPadding(5, 3, 0, 4);
      dataLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
      // Only the Change row gets this colour; addRow also makes a non-black first column bold.
      int redGreen = Color.BLACK;
      if (quoteData.get("c")!=null && ((String)quoteData.get("c")).startsWith("-"))
        redGreen = Color.RED;
      if (quoteData.get("c")!=null && ((String)quoteData.get("c")).startsWith("+"))
        redGreen = Color.rgb(8,138,8);
      // Column widths in dp for the two columns of each row; large screens use 280 for both and
      // larger text.
      int textWidth1 = 160;
      int textWidth2 = 200;
      int timerTextSize = 12;
      if(isLargeScreen) {
        textWidth1 = 280;
        textWidth2 = 280;
        timerTextSize = 18;
      }
      // For c "+1.25" and cp "0.85" this gives "+1.25 (0.85%)"; the range strings join low and
      // high with " - ".
      String change = (String)quoteData.get("c") + " (" + (String)quoteData.get("cp") + "%)";
      String range = (String)quoteData.get("lo") + " - " + (String)quoteData.get("hi");
      String range52 = (String)quoteData.get("lo52") + " - " + (String)quoteData.get("hi52");

      addRow(dataLayout1, "Last Trade: " + (String)quoteData.get("l"), "Range: " + range,
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      addRow(dataLayout1, "Time: "+ (String)quoteData.get("lt"), "52wk: "+ range52,
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      addRow(dataLayout1, "Change: " + change, "1y Target Est: N/A",
          textWidth1, textWidth2, timerTextSize, redGreen);
      addRow(dataLayout1, "Volume: " + (String)quoteData.get("vo"), "Avg Vol: " + (String)quoteData.get("avvo"),
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      addRow(dataLayout1, "Prev Close: N/A", "Market Cap: " + (String)quoteData.get("mc"),
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      addRow(dataLayout1, "Open: " + (String)quoteData.get("op"), "PE: " + (String)quoteData.get("pe"),
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      addRow(dataLayout1, "Bid: N/A", "Div & Yield: N/A",
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      addRow(dataLayout1, "Ask: N/A", "EPS: " + (String)quoteData.get("eps"),
          textWidth1, textWidth2, timerTextSize, Color.BLACK);

      String dy = "";
      // A yield of "1.9" gives " (1.9%)"; a missing or empty yield adds nothing after the
      // dividend.
      if (quoteData.get("yld")==null || "".equalsIgnoreCase((String)quoteData.get("yld"))) dy = "";
      else dy = " (" + (String)quoteData.get("yld") + "%)";
      addRow(dataLayout1, "Volume: "+(String)quoteData.get("vo"), "Div & Yield: " + FinanceUtils.formatMoneyString((String) quoteData.get("div")) + dy,
          textWidth1, textWidth2, timerTextSize, Color.BLACK);

      addRow(dataLayout1, "Avg Vol: "+(String)quoteData.get("avvo"), "EPS: " + (String)quoteData.get("eps"),
          textWidth1, textWidth2, timerTextSize, Color.BLACK);
      detailsLayout.addView(dataLayout1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      return detailsLayout;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return detailsLayout;
  }

  /**
   * Appends one horizontal row of two text columns to the given layout, converting the dp widths
   * to pixels with the screen density.
   */
  private void addRow
      (LinearLayout detailsLayout, String string1, String string2, int textWidth1, int textWidth2, int textSize, int textColor) {
    float scale = getResources().getDisplayMetrics().density;
    LinearLayout colLayout = new LinearLayout(this);
    colLayout.setOrientation(LinearLayout.HORIZONTAL);
    TextView column1 = new TextView(this);
    column1.setText(string1);
    // At density 2.0 a width of 160 dp becomes 320 px.
    int width = Math.round(textWidth1 * scale);
    column1.setWidth(width);
    column1.setTextColor(textColor);
    if (textColor != Color.BLACK) {
      column1.setTextColor(textColor);
      column1.setTypeface(Typeface.DEFAULT_BOLD);
    }
    column1.setTextSize(textSize);
    colLayout.addView(column1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));

    TextView column2 = new TextView(this);
    column2.setText(string2);
    width = Math.round(textWidth2 * scale);
    column2.setWidth(width);
    // The second column stays black whatever colour the first column uses.
    column2.setTextColor(Color.BLACK);
    column2.setTextSize(textSize);
    colLayout.addView(column2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
    detailsLayout.addView(colLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key hands the title and market back as the result before closing; the method
    // returns false for this key and every other key.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      Intent returnIntent = new Intent(this.context, QuoteDetails.class);
      Bundle b = new Bundle();
      b.putString("title", this.title);
      b.putString("market", this.market);
      returnIntent.putExtras(b);
      setResult(RESULT_OK, returnIntent);
      finish();
    }
    return false;
  }

  /**
   * Runs on the background thread started by refresh; it rewrites symbol to the exchange form
   * first, so later screens and the Quote hint see that form.
   */
  private void loadChart() {
    try {
      this.symbol = FinanceUtils2.getExchangeSymbol(symbol, market);
      // A dash and a leading caret become dots in the query, so "^DJI" is sent as ".DJI".
      String data = FinanceUtils.fetchUrlContent("https://www.google.com/finance?output=json&q=" + symbol.replace("-", ".").replace("^", "."));
      // An empty or null response keeps the previous quoteData, so the screen shows the last
      // loaded quote.
      if (data != null && !"".equals(data)) {
        quoteData = (Map) FinanceUtils.parseQuoteJson(data).get(0);
      }
      ".DJI".equals(this.symbol);
      "SHA:000001".equals(this.symbol);
      "INDEXBOM:SENSEX".equals(this.symbol);
      String chartUrl = FinanceUtils.buildChartUrl(this.symbol, market);
      URL url = new URL(chartUrl);
      // Only the connection content is opened here; the image is decoded later on the UI thread in
      // addQuoteDetails.
      chartStream = (InputStream) url.openConnection().getContent();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // Builds the details on the UI thread and closes the progress dialog
  final Runnable refreshRunnable = new Runnable() {
    public void run() {
      buildDetails();
      if(progressDialog != null)
        progressDialog.dismiss();
    }
  };

  public void refresh() {
    // The dialog is indeterminate and cancelable, and refreshRunnable dismisses it once the build
    // finishes.
    progressDialog = ProgressDialog.show(QuoteDetailsGoogle.this, null, "Loading...", true, true);
    new Thread() {
      public void run() {
        loadChart();
        // handler was created with the activity on the main thread, so the build runs there after
        // the load completes.
        handler.post(refreshRunnable);
      }
    }.start();
  }

  /**
   * Opens the historical price screen for the current symbol and market.
   */
  private void showHistoricalPrices() {
    Intent i = new Intent(this, HistoricalPrices.class);
    Bundle b = new Bundle();
    b.putString("symbol",symbol);
    b.putString("market",market);
    i.putExtras(b);
    startActivity(i);
  }

  /**
   * Posts the dialog to the current thread's looper; the chosen item index selects the source used
   * by buildQuoteUrl, and the URL opens in an external viewer.
   */
  public void showLinks() {
    Handler h = new Handler();
    h.post(new Runnable(){
      public void run(){
        new AlertDialog.Builder(context)
            .setTitle("External Links")
            .setItems(FinanceUtils2.sourceNames, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int item) {
                String intlUrl = FinanceUtils2.buildQuoteUrl(symbol, market, item);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intlUrl));
                startActivity(i);
              }
            })
            .show();
      }
    });
  }

  /**
   * Opens the web chart for the current symbol, passing it also as a one-element symbol list.
   */
  private void showChart(final String selectFrom) {
    String[] symbols = new String[1];
    symbols[0] = symbol;
    FinanceUtils2.openWebChart(QuoteDetailsGoogle.this, symbol, symbols);
  }

  /**
   * Offers seven chart ranges; positions 0 to 6 map in order to the codes "1d" through "5y" passed
   * to showChart.
   */
  public void showMoreCharts() {
    Handler h = new Handler();
    h.post(new Runnable(){
      public void run(){
        String[] l = {"1 Day", "5 Days", "3 Month", "6 Month", "1 Years", "2 Years", "5 Years"};
        new AlertDialog.Builder(QuoteDetailsGoogle.this
        ).setTitle("More Charts").setItems(l,
            new DialogInterface.OnClickListener(){
              public void onClick(DialogInterface dialog, int item) {
                switch(item){
                  case 0: showChart("1d"); break;
                  case 1: showChart("5d"); break;
                  case 2: showChart("3m"); break;
                  case 3: showChart("6m"); break;
                  case 4: showChart("1y"); break;
                  case 5: showChart("2y"); break;
                  case 6: showChart("5y"); break;
                  default : break;
                }
              }
            })
            .show();
      }
    });
  }

  public void showMoreInfo() {
    Handler h = new Handler();
    h.post(new Runnable(){
      public void run(){
        // The list labels are the first ";"-separated field of each stockLinks entry; a choice is
        // looked up by that label in the map built from the same entries.
        final String[] keySet = FinanceUtils.firstFieldOfEach(MarketSources.stockLinks, ";");
        new AlertDialog.Builder(QuoteDetailsGoogle.this
        ).setTitle("More Info").setItems(keySet,
            new DialogInterface.OnClickListener(){
              public void onClick(DialogInterface dialog, int item) {
                String bseInfoUrl = (String) FinanceUtils.buildMap(MarketSources.stockLinks, ";").get(keySet[item]);
                // Every "IBM" in the chosen URL is replaced with the current symbol, so for MSFT a
                // URL containing IBM is opened with MSFT in its place, in the in-app web view with
                // the desktop flag set.
                bseInfoUrl = bseInfoUrl.replaceAll("IBM", symbol);
                Intent i = new Intent(context, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("url", bseInfoUrl);
                b.putBoolean("desktop", true);
                i.putExtras(b);
                startActivity(i);
              }
            })
            .show();
      }
    });
  }

  /*
   * Going back when the home button is pressed
   * */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Unlike the hardware back key handled in onKeyDown, this path calls onBackPressed directly
    // and sets no result.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Ad visibility is adjusted for the new orientation before the superclass handles the change.
    AdHelper.setAdVisibility(this, newConfig.orientation);
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Passes the normalized company name from buildDetails along with the symbol, so the news screen
   * gets the "+"-joined search form.
   */
  private void showNews(String s) {
    Intent i = new Intent(this, CompanyNewsTabs.class);
    Bundle b = new Bundle();
    b.putString("newsType", s);
    b.putString("symbol",symbol);
    b.putString("companyName",companyName);
    i.putExtras(b);
    startActivity(i);
  }

  /**
   * Opens the option chain screen for the current symbol and market.
   */
  private void showOptionChain() {
    Intent i = new Intent(this, OptionChainTab.class);
    Bundle b = new Bundle();
    b.putString("symbol",symbol);
    b.putString("market",market);
    i.putExtras(b);
    startActivity(i);
  }
}
