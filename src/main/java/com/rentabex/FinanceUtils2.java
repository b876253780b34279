/*
 * Static helpers for a stock-quote app. They turn raw numbers, timestamps and ticker symbols into
 * display strings, translate symbols between the notations of several quote and chart services,
 * and fetch quotes, chart images and message streams over the network. Symbols are first rewritten
 * for the target service (toBingSymbols, getExchangeSymbol, the chart remapping), then fetched,
 * and the parsed values are formatted with the number helpers before coming back as maps, string
 * arrays or bitmaps. The only shared state is sourceNames, whose positions line up with the source
 * numbers buildQuoteUrl takes. The methods that open connections block, so on Android they must
 * run off the main thread.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Abstract and holding only static members; sourceNames is its only field.
 */
public abstract class FinanceUtils2 {
    /**
     * Positions match the source numbers in buildQuoteUrl: 0 is the default quote page and 1
     * through 6 the others in the same order, so reordering this array changes which label goes
     * with which page.
     */
    public static String[] sourceNames = {
            "Yahoo Finance",
            "Google Finance",
            "Nasdaq",
            "Reuters",
            "Market Watch",
            "Seeking Alpha",
            "MSN Money"
    };

    /**
     * Returns 0 both for a missing key or JSON null, since isNull is true for both, and for a
     * value getDouble cannot coerce, so a real zero and an absent value look the same; a numeric
     * string such as "12.5" is coerced to 12.5.
     */
    public static double getDoubleOrZero(JSONObject json, String name) {
        try {
            if(json.isNull(name)) return 0;
            return json.getDouble(name);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats epoch milliseconds in the named zone, using the default locale for month and AM/PM
     * text; an invalid pattern is caught and gives "". An unknown zone ID falls back to GMT
     * through TimeZone.getTimeZone. Example: 0 with "yyyy-MM-dd" and "UTC" gives "1970-01-01".
     */
    public static String formatTimestamp(long timestamp, String format, String timeZone) {
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat(format);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            return simpleDateFormat.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Produces a US-style amount without the dollar sign: 1234.5 with two digits formats as
     * "$1,234.50" and is returned as "1,234.50".
     */
    public static String formatCurrency(double price, int maximumFractionDigits) {
        try {
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
            // The US currency format keeps at least two fraction digits, so 1.23456 with four
            // digits gives "1.2346" while 2.0 still gives "2.00".
            decimalFormat.setMaximumFractionDigits(maximumFractionDigits);
            // The negative prefix becomes a minus plus the positive prefix, so -3.5 formats as
            // "-$3.50" and ends as "-3.50"; removing ")" drops any closing parenthesis left by the
            // negative suffix.
            decimalFormat.setNegativePrefix('-' + decimalFormat.getPositivePrefix());
            return decimalFormat.format(price).replace("$", "").replace(")", "");
        } catch (Exception e) {
            // Any failure, including the cast to DecimalFormat not holding, yields the fixed text
            // "0.00".
            return "0.00";
        }
    }

    /**
     * Null and "" come back unchanged. Otherwise grouping commas are removed and the number goes
     * through formatCurrency with four fraction digits, so "1,234.5" gives "1,234.50". If the
     * comma-free text is not a number, Double.valueOf throws and that comma-free text is returned,
     * so "1,2x" becomes "12x".
     */
    public static String formatPriceString(String price, int maximumFractionDigits) {
        if(price != null && !"".equals(price)) {
            try {
                price = price.replaceAll(",", "");
                price = formatCurrency(Double.valueOf(price), 4);
            } catch (Exception e) {
            }
        }
        return price;
    }

    /**
     * Parses with fromFormat and re-renders with toFormat, both in the default locale and time
     * zone; when parsing fails the input is returned untouched, so the caller gets either the
     * reformatted date or the original text.
     */
    public static String reformatDate(String dateStr, String fromFormat, String toFormat) {
        String result = dateStr;

        try {
            DateFormat fromDateFormat = new SimpleDateFormat(fromFormat);
            Date date = fromDateFormat.parse(dateStr);
            SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat);
            result = toDateFormat.format(date);
        } catch (Exception e) {
        }

        return result;
    }

    public static String formatDecimal(double value, int maximumFractionDigits) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // Fixed patterns without grouping; any digit count other than 3, 4 or 5 keeps two
        // decimals. Example: 1234.5 with 4 gives "1234.5000", with 6 gives "1234.50".
        decimalFormat.applyPattern("#0.00");
        if(maximumFractionDigits == 3) decimalFormat.applyPattern("#0.000");
        if(maximumFractionDigits == 4) decimalFormat.applyPattern("#0.0000");
        if(maximumFractionDigits == 5) decimalFormat.applyPattern("#0.00000");
        return decimalFormat.format(value);
    }

    /**
     * Pattern "0" has no grouping and 340 fraction digits cover any double, so the result is never
     * in scientific notation and trailing zeros are dropped: 1.0E-5 gives "0.00001", 1234567.0
     * gives "1234567", 2.50 gives "2.5".
     */
    public static String formatPlainNumber(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        decimalFormat.setMaximumFractionDigits(340);
        return decimalFormat.format(value);
    }

    public static String formatWithPattern(String value, String pattern) {
        if(value == null || "".equals(value)) return "";
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // The pattern applies only when the text has a decimal point; otherwise the default US
        // instance groups thousands, so "1234" gives "1,234" while "1234.5" with "#0.00" gives
        // "1234.50".
        if(value.indexOf(".") != -1) {
            decimalFormat.applyPattern(pattern);
        }

        try {
            // Commas are removed before parsing, so on a NumberFormatException the method returns
            // the comma-free text rather than the original.
            value = value.replaceAll(",", "");
            return decimalFormat.format(Double.valueOf(value));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Null or empty input counts as "0", which formats to "0.00". Numbers pass through
     * formatPriceString and then lose grouping commas, so "1,234.5" becomes "1,234.50" and then
     * "1234.50"; non-numeric text comes back only stripped of commas.
     */
    public static String normalizeNumber(String value) {
        if(value == null || "".equals(value)) {
            value = "0";
        }

        value = formatPriceString(value, 4);

        if(value != null) {
            value = value.replaceAll(",", "");
        }

        return value;
    }

    public static int getHeaderColor(Context context) {
        return 0xFF0F9D58;
    }

    /**
     * Collects quote fields for a comma-separated symbol list into one map of strings: every raw
     * field of each "Quotes" object plus the normalized keys price, priceChange,
     * priceChangePercent, the afterHours keys, isAfterHours, isPreMarket and quoteTime. A null or
     * empty response gives an empty map.
     */
    public static Map fetchQuoteDetails(String symbols) {
        Map result = new HashMap();
        String bingSymbols = toBingSymbols(symbols);
        // Every "IBM" in the template URL is replaced by the translated list, so "^GSPC,AAPL" puts
        // "SPX,AAPL" into the symbols parameter.
        String url = "https://finance.services.appex.bing.com/Market.svc/ChartAndQuotes?symbols=IBM&chartType=1m&isETF=false&iseod=False&lang=en-IN&isCS=false&isVol=true".replace("IBM", bingSymbols);
        String json = FinanceUtils.fetchUrlContent(url);
        if(json != null && !"".equals(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                // All array elements write into the same map, so with several symbols a field from
                // a later element replaces the same field from an earlier one.
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subObject = (JSONObject) jsonArray.get(i);
                    JSONObject quotes = subObject.getJSONObject("Quotes");
                    Iterator iterator = quotes.keys();
                    while(iterator.hasNext()) {
                        // The try around each key means one unreadable value skips only that key;
                        // the outer catch keeps whatever was collected before a structural
                        // failure.
                        try {
                            String name = (String) iterator.next();
                            String value = quotes.getString(name);
                            result.put(name, value);

                            if("post".equalsIgnoreCase(name)) {
                                result.put("afterHoursPrice", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("postCh".equalsIgnoreCase(name)) {
                                result.put("afterHoursPriceChange", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("postChp".equalsIgnoreCase(name)) {
                                result.put("afterHoursPriceChangePercent", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            // Pre-market fields are stored under the same afterHours keys as
                            // post-market ones; isPreMarket is what tells them apart.
                            if("pre".equalsIgnoreCase(name)) {
                                result.put("afterHoursPrice", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("preCh".equalsIgnoreCase(name)) {
                                result.put("afterHoursPriceChange", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("preChp".equalsIgnoreCase(name)) {
                                result.put("afterHoursPriceChangePercent", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("Lp".equalsIgnoreCase(name)) {
                                result.put("price", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("Ch".equalsIgnoreCase(name)) {
                                result.put("priceChange", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            if("Chp".equalsIgnoreCase(name)) {
                                result.put("priceChangePercent", FinanceUtils.formatCurrencyNoDollar(value));
                            }

                            // Checked after every key, so each flag is set as soon as the raw
                            // "post" or "pre" field is in the map, whatever the key order.
                            if(result.get("post") != null) {
                                result.put("isAfterHours", "true");
                            }

                            if(result.get("pre") != null) {
                                result.put("isPreMarket", "true");
                            }

                            if("Lt".equalsIgnoreCase(name)) {
                                result.put("Lt", value);
                            }

                            if("tz".equalsIgnoreCase(name)) {
                                result.put("tz", value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Built even when parsing failed part way: Lt and tz joined by a space, so "4:00 PM"
            // and "EST" give "4:00 PM EST"; with only tz the value starts with a space, and with
            // neither key quoteTime is left out.
            String quoteTime = "";
            if(result.get("Lt") != null) {
                quoteTime = (String)result.get("Lt");
            }

            if(result.get("tz") != null) {
                quoteTime += " " + (String)result.get("tz");
            }

            if(!"".equals(quoteTime)) {
                result.put("quoteTime", quoteTime);
            }
        }
        return result;
    }

    /**
     * For any exchange other than "US" (case-insensitive), looks the exchange up in the map built
     * from MarketSources.exchangeCodes. When it maps to a non-empty prefix P, everything from the
     * first dot on is dropped and P plus ":" is prepended, so "ABC.XY" becomes "P:ABC"; unknown
     * exchanges and "US" return the symbol unchanged.
     */
    public static String getExchangeSymbol(String symbol, String stockExchange) {
        if(!"US".equalsIgnoreCase(stockExchange)) {
            Map exchanges = FinanceUtils.buildMap(MarketSources.exchangeCodes, ":");
            String exchange = (String)exchanges.get(stockExchange);
            if(exchange != null && !"".equals(exchange)) {
                if(symbol.indexOf(".") != -1) {
                    symbol = symbol.substring(0, symbol.indexOf("."));
                }
                symbol = exchange + ":" + symbol;
            }
        }
        return symbol;
    }

    /**
     * Returns null on any failure: a malformed URL, a connection error, content that is not an
     * InputStream (the cast throws), or data BitmapFactory cannot decode.
     */
    public static Bitmap loadBitmapFromUrl(String urlStr) {
        Bitmap bitmap = null;

        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            InputStream content = (InputStream) connection.getContent();
            if(content != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(content);
                } finally {
                    content.close();
                }
            } else {
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Sources 1 through 6 choose the other pages; any other value, 0 included, keeps the default
     * URL. Only source 1 rewrites the symbol through getExchangeSymbol, so only it uses the
     * exchange argument.
     */
    public static String buildQuoteUrl(String symbol, String exchange, int source) {
        String url = "http://finance.yahoo.com/q?s=" + symbol;

        if(source == 1) {
            url = "http://www.google.com/finance?q=" + getExchangeSymbol(symbol, exchange);
        }

        if(source == 2) {
            url = "http://www.nasdaq.com/symbol/" + symbol;
        }

        if(source == 3) {
            url = "http://mobile.reuters.com/finance/stocks/overview?symbol=" + symbol;
        }

        if(source == 4) {
            url = "http://www.marketwatch.com/investing/stock/" + symbol;
        }

        if(source == 5) {
            url = "http://seekingalpha.com/symbol/" + symbol;
        }

        if(source == 6) {
            url = "http://www.msn.com/en-us/money/stockdetails?symbol=" + symbol;
        }

        return url;
    }


    // Reads the quotes from the state JSON embedded in the Yahoo Finance quotes page
    public static List fetchYahooQuotes(String quotes) {
        // Each entry is a String[8] of symbol, name without commas, price, change, change percent,
        // date, time and quote type; a failure to fetch the page or find the state JSON returns an
        // empty list.
        List result = new ArrayList();

        try {
            // The whole comma-separated list goes into one request, and the same list is split
            // below to pick each symbol out of the result.
            String url = "https://finance.yahoo.com/quotes/IBM/view/v1".replace("IBM", quotes);
            Document document = Jsoup.connect(url).userAgent("Dalvik/1.6.0 (Linux; U; Android 4.4.4; WT19M-FI Build/KTU84Q)").get();
            String html = document.html();
            // If the marker is absent, indexOf returns -1 and substring throws, which lands in the
            // outer catch and returns an empty list; the JSON ends at the first "</script>" after
            // the marker.
            String initJson = html.substring(html.indexOf("window.__INITIAL_STATE="));
            initJson = initJson.replace("window.__INITIAL_STATE=", "");
            initJson = initJson.substring(0, initJson.indexOf("</script>"));

            JSONObject jsonObject = new JSONObject(initJson);
            JSONObject quoteJson = jsonObject.getJSONObject("quotes");

            String[] symbols = quotes.split(",");
            for(int i = 0; i < symbols.length; i++) {
                // A symbol missing from "quotes", or with an unparsable time, is skipped while the
                // remaining symbols are still read.
                try {
                    JSONObject subJson = quoteJson.getJSONObject(symbols[i]);
                    String displayName = getJsonString(subJson, "shortName");
                    displayName = displayName.replaceAll(",", "");
                    String price = getJsonString(subJson, "regularMarketPrice");
                    String change = formatPriceString(getJsonString(subJson, "regularMarketChange"), 4);
                    // The value read is scaled by 100 and converted to a string without rounding,
                    // so 0.5 becomes "50.0".
                    String changePercent = (FinanceUtils.toDoubleOrZero(getJsonString(subJson, "regularMarketChangePercent")) * 100) + "";

                    String timeZone = getJsonString(subJson, "exchangeTimezoneName");
                    String marketTime = getJsonString(subJson, "regularMarketTime");
                    // regularMarketTime is in seconds; an empty value makes Long.valueOf throw and
                    // drops the row, while 0 falls back to the current time.
                    long marketTimeMillis = Long.valueOf(marketTime) * 1000;
                    if(marketTimeMillis == 0) {
                        marketTimeMillis = Calendar.getInstance().getTimeInMillis();
                    }
                    String date = formatTimestamp(marketTimeMillis, "yyyy-MM-dd", timeZone);
                    // "hh:mma" gives a 12-hour time such as "04:05PM" in the exchange's own zone.
                    String time = formatTimestamp(marketTimeMillis, "hh:mma", timeZone);
                    String quoteType = getJsonString(subJson, "quoteType");

                    String[] r = new String[]{
                            symbols[i],
                            displayName,
                            price,
                            change,
                            changePercent,
                            date, time,
                            quoteType
                    };
                    result.add(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rewrites the symbol into the chart service's notation and downloads a 320 by 160 image,
     * returning null when every attempt fails. The branches are tested in order and the first
     * match wins, so the named symbols are handled before the generic -A/-B rule: "BT-A.L" becomes
     * "BT.L" rather than "BTa.L".
     */
    public static Bitmap loadChartImage(String symbol) {
        String url = "https://www.reuters.wallst.com/reuters/enhancements/chartapi/chart_api.asp?width=320&height=160&duration=2&showLastClose=1&headerType=none&symbol=";
        Bitmap bitmap = null;
        if(symbol.startsWith("^")) {
            // The caret becomes a dot, so "^DJI" becomes ".DJI" and "^GSPC" becomes ".SPX".
            symbol = symbol.replace("^", ".").replace("GSPC", "SPX");
            bitmap = loadBitmapFromUrl(url + symbol);
        } else if(symbol.startsWith("BT-A.L")){
            symbol = symbol.replace("BT-A.L", "BT.L");
            bitmap = loadBitmapFromUrl(url + symbol);
        } else if(symbol.startsWith("EIG.L")){
            symbol = symbol.replace("EIG.L", "EIGI.L");
            bitmap = loadBitmapFromUrl(url + symbol);
        } else if(symbol.startsWith("DEDR-L.TA")){
            symbol = symbol.replace("DEDR-L.TA", "DEDRp.TA");
            bitmap = loadBitmapFromUrl(url + symbol);
        } else if(symbol.startsWith("000001.SS")){
            symbol = symbol.replace("000001.SS", ".SSEC");
            bitmap = loadBitmapFromUrl(url + symbol);
        } else if(symbol.indexOf("-A") != -1 || symbol.indexOf("-B") != -1) {
            // Class suffixes become a lower-case letter: "BRK-B" becomes "BRKb".
            symbol = symbol.replace("-A", "a").replace("-B", "b");
            bitmap = loadBitmapFromUrl(url + symbol);
        } else if(symbol.indexOf("-P") != -1) {
            // The part before the first hyphen stays upper case, the rest goes lower case with
            // "-p" turned into "_p", and any suffix after a dot is upper-cased again: "XYZ-PB.TO"
            // becomes "XYZ_pb.TO".
            String firstPart = symbol.substring(0, symbol.indexOf("-"));
            symbol = symbol.toLowerCase();
            symbol = symbol.replace(firstPart.toLowerCase(), firstPart.toUpperCase());
            symbol = symbol.replace("-p", "_p");
            if(symbol.indexOf(".") != -1) {
                firstPart = symbol.substring(0, symbol.indexOf("."));
                String secondPart = symbol.substring(symbol.indexOf(".") + 1);
                secondPart = secondPart.toUpperCase();
                symbol = firstPart + "." + secondPart;
            }
            bitmap = loadBitmapFromUrl(url + symbol);

        } else {
            // A five-character symbol ending in "X" is requested with duration=30 instead of
            // duration=2.
            if(symbol.length() == 5 && symbol.endsWith("X")) {
                url = url.replace("duration=2", "duration=30");
            }

            if(symbol.indexOf(".") > -1) {
                bitmap = loadBitmapFromUrl(url + symbol);
            } else {
                // Without an exchange suffix, try the plain symbol and then the .O, .A and .P variants
                bitmap = loadBitmapFromUrl(url + symbol);
                // Each fallback runs only when the previous request returned null, so there are at
                // most four requests and the first decodable image wins.
                if(bitmap == null) {
                    String s = symbol + ".O";
                    bitmap = loadBitmapFromUrl(url + s);
                }

                if(bitmap == null) {
                    String s = symbol + ".A";
                    bitmap = loadBitmapFromUrl(url + s);
                }

                if(bitmap == null) {
                    String s = symbol + ".P";
                    bitmap = loadBitmapFromUrl(url + s);
                }
            }
        }
        return bitmap;
    }

    /**
     * Starts WebWidgetTab with the chart_overview.html asset text under "html", the chosen symbol
     * under "title" and the full list under "titles"; it needs a live activity because it calls
     * startActivity on it directly.
     */
    public static void openWebChart(Activity activity, String symbol, String[] symbols) {
        String html = FinanceUtils.readAssetText(activity, "chart_overview.html");
        Intent intent = new Intent(activity, WebWidgetTab.class);
        Bundle bundle = new Bundle();
        bundle.putString("html", html);
        bundle.putString("title", symbol);
        bundle.putStringArray("titles", symbols);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Each response line must be a complete JSON object with a "messages" array; each message
     * becomes a map with text, created_at converted to a relative time from its UTC timestamp,
     * from_user and profile_image_url. An IO or JSON error stops reading but keeps the messages
     * already collected, and the reader is closed in finally.
     */
    public static List fetchStreamMessages(String url) {
        List result = new ArrayList();
        BufferedReader reader = null;
        try {
            URL tweetUrl = new URL(url);
            URLConnection urlConnection = tweetUrl.openConnection();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String json;
            while((json = reader.readLine()) != null) {
                JSONObject jsonObject = new JSONObject(json);

                JSONArray tweetArray = jsonObject.getJSONArray("messages");
                for (int i = 0; i < tweetArray.length(); i++) {
                    Map tweet = new HashMap();
                    JSONObject tweetObject = (JSONObject) tweetArray.get(i);
                    String dateValue = tweetObject.getString("created_at");
                    String text = tweetObject.getString("body");
                    tweet.put("text", text);
                    dateValue = FinanceUtils.relativeTimeFromPattern(dateValue, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    tweet.put("created_at", dateValue);

                    // The "user" value is read as JSON text and parsed again to reach name and
                    // avatar_url.
                    String fromUser = tweetObject.getString("user");
                    JSONObject userObject = new JSONObject(fromUser);
                    tweet.put("from_user", userObject.getString("name"));
                    String profileImageUrl = userObject.getString("avatar_url");
                    tweet.put("profile_image_url", profileImageUrl);

                    result.add(tweet);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Builds a "yyyy-MM-dd - yyyy-MM-dd" label for the Sunday-to-Saturday week shifted start weeks
     * from today: 0 is this week, -1 last week, 1 next week. The US locale makes Sunday the first
     * day, so both set calls stay in the shifted week. Any error gives "Weekly Expense".
     */
    public static String getWeekRangeLabel(int start) {
        String result = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            // Adding to DAY_OF_WEEK moves by days, so start * 7 shifts whole weeks before snapping
            // to Sunday.
            calendar.add(Calendar.DAY_OF_WEEK, start * 7);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            result = df.format(new Date(new Long(calendar.getTimeInMillis())));
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            result += " - " + df.format(new Date(new Long(calendar.getTimeInMillis())));
        } catch (Exception e) {
            e.printStackTrace();
            result = "Weekly Expense";
        }
        return result;
    }

    /**
     * Keeps only the text before the first "@": "AAPL@x" becomes "AAPL"; text without "@" is
     * returned as is.
     */
    public static String removeAtSuffix(String label) {
        if(label.indexOf("@") != -1) {
            label = label.substring(0, label.indexOf("@"));
        }
        return label;
    }

    /**
     * Translates each comma-separated symbol by exact, case-sensitive lookup, which is why both
     * spellings of FTSEMIB.MI are listed; unknown symbols pass through and the list is rejoined in
     * order, so "^GSPC,BRK-B,MSFT" becomes "SPX,BRK.B,MSFT".
     */
    public static String toBingSymbols(String symbols) {
        Map map = new HashMap();
        map.put("^DJI", "!DJI");
        map.put("^IXIC", "COMP");
        map.put("^GSPC", "SPX");
        map.put("^NYA", "NYA");
        map.put("^VIX", "VIX");
        map.put("^GSPTSE", "0000");
        map.put("^FTSE", "UKX");
        map.put("^GDAXI", "DAX");
        map.put("^FCHI", "PX1");
        map.put("^AEX", "AEX");
        map.put("^IBEX", "!IBEX");
        map.put("^ftsemib.mi", "FTSEMIB");
        map.put("^FTSEMIB.MI", "FTSEMIB");
        map.put("^OSEAX", "OSEAX");
        map.put("^OMXSPI", ".OMXS30");
        map.put("^N225", "NI225");
        map.put("^HSI", "HSI");
        map.put("^STI", "FTSTI");
        map.put("^KS11", "D4_035");
        map.put("^TWII", "!WTIND");
        map.put("^BSESN", "1");
        map.put("^AXJO", "XAT");
        map.put("^TA125.TA", "TLV:TA100");
        map.put("000001.SS", "!HSCHX");

        map.put("BRK-A", "BRK.A");
        map.put("BRK-B", "BRK.B");


        String[] symbolsArray = symbols.split(",");
        String modifiedSymbols = "";
        for(int i = 0; i < symbolsArray.length; i++) {
            String s = symbolsArray[i];
            if(map.get(s) != null) {
                s = (String)map.get(symbolsArray[i]);
            }

            // The separator is added only once the accumulator is non-empty, so an empty leading
            // element leaves no leading comma.
            if("".equals(modifiedSymbols)) {
                modifiedSymbols = s;
            } else {
                modifiedSymbols += "," + s;
            }
        }
        return modifiedSymbols;
    }

    /**
     * The first matching rule wins. Caret symbols lose the caret, with DJI and GSPC renamed
     * ("^DJI" becomes "DJIA1!"); any hyphen becomes a dot and returns at once ("BRK-B" becomes
     * "BRK.B"); the listed suffixes turn into prefixes ("RY.TO" becomes "TSX:RY", "0005.HK"
     * becomes "HkEX:0005"); "=X" is dropped ("EURUSD=X" becomes "EURUSD"); anything else is
     * unchanged. Null or empty gives "".
     */
    public static String toExchangePrefixedSymbol(String symbol) {
        if(symbol == null || "".equals(symbol)) return "";
        String newSymbol = symbol;
        if(newSymbol.startsWith("^")) {
            newSymbol = newSymbol.replace("^", "");
            newSymbol = newSymbol.replace("DJI", "DJIA1!");
            newSymbol = newSymbol.replace("GSPC", "SPX500");
            return newSymbol;
        }

        if(newSymbol.indexOf("-") > -1) {
            newSymbol = newSymbol.replace("-", ".");
            return newSymbol;
        }

        if(newSymbol.endsWith(".TO")) {
            newSymbol = newSymbol.replace(".TO", "").replace("-", ".");
            newSymbol = "TSX:" + newSymbol;
            return newSymbol;
        }

        if(newSymbol.endsWith(".V")) {
            newSymbol = newSymbol.replace(".V", "").replace("-", ".");
            newSymbol = "TSXV:" + newSymbol;
            return newSymbol;
        }

        if(newSymbol.endsWith(".L")) {
            newSymbol = newSymbol.replace(".L", "").replace("-", ".");
            newSymbol = "LSE:" + newSymbol;
            return newSymbol;
        }

        if(newSymbol.endsWith(".HK")) {
            newSymbol = newSymbol.replace(".HK", "");
            newSymbol = "HkEX:" + newSymbol;
            return newSymbol;
        }

        if(newSymbol.endsWith(".SI")) {
            newSymbol = newSymbol.replace(".SI", "");
            newSymbol = "SGX:" + newSymbol;
            return newSymbol;
        }

        if(newSymbol.endsWith(".AX")) {
            newSymbol = newSymbol.replace(".AX", "");
            newSymbol = "ASX:" + newSymbol;
            return newSymbol;
        }

        if(newSymbol.endsWith("=X")) {
            newSymbol = newSymbol.replace("=X", "");
        }

        return newSymbol;
    }

    /**
     * Null or empty returns the default without throwing; text that is not a plain decimal long,
     * such as "12.5" or " 7", is caught and also returns the default.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        if(value == null || "".equals(value)) return defaultValue;
        try {
            return new Long(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Returns "" for a missing key or JSON null, since isNull is true for both; a number comes
     * back as its text, so 12.5 gives "12.5".
     */
    public static String getJsonString(JSONObject jsonObject, String name) {
        try {
            if(jsonObject.isNull(name)) return "";
            return jsonObject.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Converts 12 dp to pixels with rounding: density 2.0 gives 24.5, truncated to 24. Setting the
     * size in pixels keeps the system font scale from being applied.
     */
    public static void setButtonTextSize(Context context, Button button) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pixels = (int) (12 * metrics.density + 0.5f);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    /**
     * Sets the status bar color and the Material light theme with a dark action bar. setTheme only
     * affects views created afterwards, so this must run before the content view is set; the
     * action bar is styled only when requested and present.
     */
    public static void applyActivityTheme(Activity activity, boolean hasActionBar) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        activity.setTheme(android.R.style.Theme_Material_Light_DarkActionBar);

        if(hasActionBar && activity.getActionBar() != null){
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.colorPrimary)));
        }
    }

    /**
     * With an action bar, applies AppTheme2, shows the up arrow and returns early; otherwise
     * applies the splash theme and sets a fixed status bar color. As with any setTheme call, it
     * must run before views are inflated.
     */
    public static void applyAppCompatTheme(AppCompatActivity activity, boolean hasActionBar) {
        if(hasActionBar) {
            activity.setTheme(R.style.AppTheme2);
            if(activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            return;
        }
        activity.setTheme(R.style.SplashTheme);
        activity.getWindow().setStatusBarColor(0xFF0B8043);
    }

}
