/*
 * Static helpers for a stock-quote and portfolio screen. They normalize ticker lists, convert
 * symbols between a dotted-suffix form and exchange-prefixed forms, fetch quote, history and news
 * data over the network, and turn the replies into lists of maps or String[] rows. Money and share
 * figures pass between methods as strings, where "" or "0" usually means no value, and results are
 * rounded and formatted back into strings for display or HTML table cells. parseCsvQuotes hands
 * any content containing "//" to parseQuoteJsonRows, and sortRows and sortRowsByComputed reorder
 * the resulting rows by their first element, recomputing holdings figures through computeGainLoss
 * and its sibling helpers. The network methods relax StrictMode for the calling thread, and
 * commaWatcher is a single shared instance whose re-entry flag is common to every field it
 * watches.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.Adapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;

/**
 * Has only static members, and because it is abstract it cannot be instantiated directly.
 */
public abstract class FinanceUtils {

    /**
     * Regroups a numeric field with US thousands separators as the user types. The same instance
     * is shared by every field it is attached to, so all of them share its formatting flag.
     */
    public static TextWatcher commaWatcher = new TextWatcher() {
        // Guards against re-entry: replacing the Editable below fires afterTextChanged again on
        // this same watcher, and the flag makes that nested call return at once.
        boolean formatting;

        @Override
        public void beforeTextChanged(CharSequence oldText, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting) {
                return;
            }

            formatting = true;
            try {
                // Existing separators are stripped before parsing and then regrouped, so typing a
                // fifth digit turns "1,2345" into "12345" and then into "12,345".
                String numberString = s.toString().replaceAll(",", "");

                // A leading "." or a lone "-" cannot be parsed yet, and without this return the
                // catch below would clear the field while the user is still typing. The flag is
                // reset here because the reset at the end is skipped.
                if (numberString.startsWith(".") || numberString.equals("-")) {
                    formatting = false;
                    return;
                }

                // Locale.US fixes a comma as the grouping sign and a dot as the decimal sign,
                // whatever the device locale.
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

                String formatted = null;
                if (numberString.indexOf(".") != -1) {
                    // Formatting a number drops a trailing dot, so it is put back, for example
                    // "1234." becomes "1,234.".
                    if (numberString.endsWith(".")) {
                        formatted = formatter.format(Double.parseDouble(numberString)) + ".";
                    } else {
                        // Only the integer part is formatted and the digits after the dot are kept
                        // as typed, so "1234.5678" becomes "1,234.5678" with no rounding of the
                        // fraction.
                        String firstPart = numberString.substring(0, numberString.indexOf("."));
                        String lastPart = numberString.substring(numberString.indexOf(".") + 1);

                        formatted = formatter.format(Double.parseDouble(firstPart)) + "." + lastPart;
                    }
                } else {
                    formatted = formatter.format(Double.parseDouble(numberString));
                }

                // Replacing the whole text re-enters this method, which the formatting flag turns
                // into a no-op.
                s.replace(0, s.length(), formatted);
            } catch (NumberFormatException nfe) {
                // Text that does not parse, such as "12a" or "--", empties the field.
                s.clear();
            }

            formatting = false;
        }
    };

    /**
     * HTML-escapes cell text for appendTableCell; a null value stays null and is appended as the
     * text "null".
     */
    private static String encodeCellText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Appends one table cell with width, alignment, font size and colour. Only value is escaped;
     * the attribute values are inserted unquoted, so each should be a single token such as "40%"
     * or "right".
     */
    public static StringBuffer appendTableCell(StringBuffer buffer, boolean bold, String value, int fontSize, String width, String color, String align) {
        value = encodeCellText(value);
        if (bold) {
            buffer.append("<td width=" + width + " align=" + align + " ><font size=" + fontSize + " color=" + color + "><b>" + value + "</b></font></td>");
        } else {
            buffer.append("<td width=" + width + " align=" + align + " ><font size=" + fontSize + " color=" + color + ">" + value + "</font></td>");
        }
        return buffer;
    }

    /**
     * Returns defaultValue for null, "" or any text Integer cannot parse, such as "12.5" or " 5",
     * after printing the stack trace.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int intValue = defaultValue;

        if (value != null && !"".equals(value)) {
            try {
                intValue = new Integer(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intValue;
    }

    /**
     * A column of -1 means the column is hidden and the buffer is returned untouched. Unlike
     * appendTableCell, value is not escaped.
     */
    public static StringBuffer appendColoredBoldCell(int column, StringBuffer buffer, String value, int leftMargin, int rightMargin, String color) {
        if (column == -1) {
            return buffer;
        }

        buffer.append("<td nowrap><font color=" + color + "><b>" + value + "</b></font></td>");
        return buffer;
    }

    /**
     * Null or "" gives an empty mutable list. Tokens are not trimmed, "a,,b" keeps the empty
     * middle token, and trailing empty tokens are dropped by String.split.
     */
    public static ArrayList splitCsvToList(String csv) {
        ArrayList list = new ArrayList();

        if (csv != null && !"".equals(csv)) {
            String[] array = csv.split(",");
            list = new ArrayList(Arrays.asList(array));
        }

        return list;
    }

    /**
     * Returns html with one no-wrap cell appended, or html unchanged when column is -1; a null or
     * empty align becomes "left".
     */
    public static String buildNoWrapCell(int column, String html, String value, int leftMargin, int rightMargin, String color, String align) {
        if (column == -1) {
            return html;
        }

        align = align == null || "".equals(align) ? "left" : align;

        return html + "<td nowrap align=" + align + "><font color=" + color + ">" + value + "</font></td>";
    }

    /**
     * Null and exactly "0" both become "", which lets callers treat a zero holding as blank. Other
     * zero forms such as "0.0" are kept, and any other text is trimmed.
     */
    public static String trimZeroToEmpty(String value) {
        String result = "";
        if (value == null) {
            return result;
        }

        if ("0".equals(value)) {
            return result;
        }

        result = value.trim();

        return result;
    }

    /**
     * Buffer-appending twin of buildNoWrapCell with the same -1 skip and "left" default for align.
     */
    public static StringBuffer appendNoWrapCell(int column, StringBuffer buffer, String value, int paddingLeft, int paddingRight, String color, String align) {
        if (column == -1) {
            return buffer;
        }

        align = (align == null || "".equals(align)) ? "left" : align;
        buffer.append("<td nowrap align=" + align + "><font color=" + color + ">" + value + "</font></td>");
        return buffer;
    }

    /**
     * Null, the literal text "null" and "" all give "N/A". Whitespace-only text trims to ""
     * instead.
     */
    public static String orNotAvailable(String value) {
        String result = "";

        if (value == null)
            return "N/A";

        if ("null".equals(value))
            return "N/A";

        if ("".equals(value))
            return "N/A";

        result = value.trim();

        return result;
    }

    /**
     * Builds but does not show the dialog; the caller must call show(). Title is always set, while
     * message and view are added only when non-null.
     */
    public static AlertDialog createAlertDialog(Context context, View view, String title, int icon, String msg, String pLabel, DialogInterface.OnClickListener pListener, String nLabel,
                                                DialogInterface.OnClickListener nListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(title);

        if (msg != null)
            dialog.setMessage(msg);

        if (view != null)
            dialog.setView(view);

        // A missing positive listener defaults to cancelling the dialog, and a missing negative
        // listener defaults to one that does nothing.
        if (pListener == null) {
            pListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            };
        }

        if (nListener == null) {
            nListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            };
        }

        dialog.setPositiveButton(pLabel, pListener);
        dialog.setNegativeButton(nLabel, nListener);

        return dialog.create();
    }

    /**
     * Inverse of joinCheckedItems: the result has one flag per label, true where the label appears
     * exactly in csv. Labels {"A","B","C"} with csv "C,A" give {true,false,true}; null or "" gives
     * all false.
     */
    public static boolean[] csvToCheckedFlags(String[] labels, String csv) {
        boolean[] checked = new boolean[labels.length];

        if (csv != null && !"".equals(csv)) {
            ArrayList list = toArrayList(csv.split(","));
            for (int k = 0; k < labels.length; k++) {
                checked[k] = list.contains(labels[k]);
            }
        }
        return checked;
    }

    /**
     * Formats with two decimals unless decimals is 3 or 4; any other count also gives two. The
     * "#0" part keeps at least one integer digit and adds no grouping, so 1234.5 gives "1234.50".
     * DecimalFormat rounds half-even, so 0.125 gives "0.12".
     */
    public static String formatDecimal(double value, int decimals) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#0.00");
        if (decimals == 3)
            formatter.applyPattern("#0.000");
        if (decimals == 4)
            formatter.applyPattern("#0.0000");

        return formatter.format(value);
    }

    /**
     * Joins the entries whose flag is true with commas, so {"A","B","C"} with {true,false,true}
     * gives "A,C". flags must be at least as long as array.
     */
    public static String joinCheckedItems(String[] array, boolean[] flags) {
        String result = "";

        for (int t = 0; t < array.length; t++) {
            if (flags[t]) {
                if ("".equals(result)) {
                    result = array[t];
                } else {
                    result = result + "," + array[t];
                }
            }
        }

        return result;
    }

    /**
     * Turns a date in the fixed RFC-style pattern into text such as "5 minutes ago". The parser
     * uses the device's default locale for day and month names. Input that fails to parse is
     * returned unchanged.
     */
    public static String relativeTimeFromRfc(String lastUpdate) {

        try {
            String formatString = "EEE, dd MMM yyyy HH:mm:ss z";
            Date d1, d2;
            SimpleDateFormat format = new SimpleDateFormat(formatString);
            d2 = format.parse(lastUpdate);
            d1 = new Date();
            // Milliseconds from the parsed date to now; a date in the future gives a negative
            // value.
            Long timeDiff = d1.getTime() - d2.getTime();

            String result = "";
            // Any difference up to one minute, including a negative one, reads as "1 minute ago".
            if (timeDiff <= 60000) {
                result = "1 minute " + "ago";
            }
            // Minutes are rounded up by adding one to the whole count, so 90000 ms gives 1 + 1, "2
            // minutes ago".
            if (timeDiff > 60000 && timeDiff < 3600000) {
                result = (timeDiff / 60000 + 1) + " minutes " + "ago";
            }
            // Hours are whole hours rounded down, and exactly one day still reads "24 hours ago".
            if (timeDiff >= 3600000 && timeDiff <= 86400000) {
                Long hours = timeDiff / 3600000;
                if (hours == 1)
                    result = hours + " hour " + "ago";
                else
                    result = hours + " hours " + "ago";
            }
            // Days are rounded down and returned at once, so 90,000,000 ms gives "1 day ago".
            if (timeDiff > 86400000) {
                Long days = timeDiff / 86400000;
                if (days == 1)
                    return days + " day " + "ago";
                else
                    return days + " days " + "ago";
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastUpdate;
    }

    /**
     * Formats as US currency and removes only the "$", so 1234.5 gives "1,234.50". A formatting
     * exception gives "0.00".
     */
    public static String formatCurrencyNoSymbol(double value) {
        String formatted = "";
        try {
            formatted = NumberFormat.getCurrencyInstance(Locale.US).format(value).replace("$", "");
        } catch (Exception fe) {
            formatted = "0.00";
        }

        return formatted;
    }

    /**
     * Same buckets as relativeTimeFromRfc, but parses with pattern when it is non-null and falls
     * back to the RFC-style pattern otherwise.
     */
    public static String relativeTimeFromPattern(String lastUpdate, String pattern) {
        try {
            String formatString = "EEE, dd MMM yyyy HH:mm:ss z";
            if (pattern != null)
                formatString = pattern;

            Date d1, d2;
            SimpleDateFormat format = new SimpleDateFormat(formatString);
            d2 = format.parse(lastUpdate);
            d1 = new Date();
            Long timeDiff = d1.getTime() - d2.getTime();

            String result = "";
            if (timeDiff <= 60000) {
                result = "1 minute " + "ago";
            }
            if (timeDiff > 60000 && timeDiff < 3600000) {
                result = (timeDiff / 60000 + 1) + " minutes " + "ago";
            }
            if (timeDiff >= 3600000 && timeDiff <= 86400000) {
                Long hours = timeDiff / 3600000;
                if (hours == 1)
                    result = hours + " hour " + "ago";
                else
                    result = hours + " hours " + "ago";
            }
            if (timeDiff > 86400000) {
                Long days = timeDiff / 86400000;
                if (days == 1)
                    return days + " day " + "ago";
                else
                    return days + " days " + "ago";
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastUpdate;
    }

    /**
     * Formats a numeric string as US currency without "$", turning a parenthesized negative into a
     * leading minus, so "-1234.5" gives "-1,234.50". Null or "" gives "", and text Double cannot
     * parse, including "1,234", is returned unchanged.
     */
    public static String formatMoneyString(String value) {
        String result = "";
        if (value == null || "".equals(value))
            return result;

        try {
            result = NumberFormat.getCurrencyInstance(Locale.US).format(new Double(value)).replace("(", "-").replace(")", "").replace("$", "");
        } catch (Exception e) {
            result = value;
        }

        return result;
    }

    /**
     * Counts down from now to a future date parsed in timeZone and builds text such as "1 day 1
     * hour". The date is parsed with pattern and the default locale. Parse failures return the
     * input unchanged.
     */
    public static String timeUntilExpiry(String lastUpdate, String pattern, String timeZone) {
        String result = "";
        try {
            String dateText = lastUpdate;
            String formatString = pattern;

            Date d1 = null, d2;
            SimpleDateFormat format = new SimpleDateFormat(formatString);
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
            d2 = format.parse(dateText);
            d1 = new Date();

            // Target minus now, so a past date gives a negative value.
            Long timeDiff = d2.getTime() - d1.getTime();

            // Anything up to one minute ahead, past dates included, reads "Expired"; the later
            // branches need larger positive values, so they leave it alone.
            if (timeDiff <= 60000) {
                result = "Expired";
            }
            // Whole days are taken off first and the remainder is passed on. 90,000,000 ms gives
            // "1 day" and leaves 3,600,000 for the hour step, which appends " 1 hour".
            if (timeDiff > 86400000) {
                Long days = timeDiff / 86400000;
                timeDiff = timeDiff - days * 86400000;
                if (days == 1)
                    result = days + " day";
                else
                    result = days + " days";
            }
            // With no days part, result starts empty, so the text begins with a space, as in " 2
            // hours".
            if (timeDiff >= 3600000 && timeDiff <= 86400000) {
                Long hours = timeDiff / 3600000;
                timeDiff = timeDiff - hours * 3600000;
                if (hours == 1)
                    result = result + " " + hours + " hour";
                else
                    result = result + " " + hours + " hours";
            }
            // The minutes left over are rounded up by adding one, and the text is always plural,
            // as in " 1 day 5 minutes".
            if (timeDiff > 60000 && timeDiff < 3600000) {
                result = result + " " + (timeDiff / 60000 + 1) + " minutes";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return lastUpdate;
        }

        return result;
    }

    /**
     * Null gives "" and anything else is trimmed.
     */
    public static String trimNullToEmpty(String value) {
        if (value == null)
            return "";
        else
            return value.trim();
    }

    /**
     * Returns "RED" for text starting with "-", "Green" for any other non-empty text and "WHITE"
     * for null or "". The mixed case of the returned names is kept as written.
     */
    public static String changeColor(String symbol) {
        String color = "WHITE";

        if (symbol == null || "".equals(symbol))
            return color;

        if (symbol.startsWith("-"))
            color = "RED";
        else
            color = "Green";

        return color;
    }

    /**
     * Looks each name up in the "name:value" entries of MarketSources.toolResourceIds, and a missing
     * name gives 0. A value that is not an integer throws NumberFormatException, which is not
     * caught here.
     */
    public static int[] mapToIntValues(String[] array) {
        int[] nums = new int[array.length];

        // The lookup map is rebuilt from MarketSources.toolResourceIds on every call, and entries
        // without ":" are skipped by buildMap.
        HashMap map = buildMap(MarketSources.toolResourceIds, ":");

        for (int k = 0; k < array.length; k++) {
            String getValue = (String) map.get(array[k]);
            if (getValue == null || "".equals(getValue))
                getValue = "0";

            nums[k] = new Integer(getValue);
        }

        return nums;
    }

    /**
     * Returns the text between the first "(" and the first ")", so "Acme (ACM)" gives "ACM". If
     * ")" comes before "(", substring throws, and the exception is not caught.
     */
    public static String extractParenthesized(String value) {
        String result = value;
        if (result == null || "".equals(result))
            return result;

        int start = result.indexOf("(");
        int end = result.indexOf(")");
        if (start != -1 && end != -1) {
            result = result.substring(start + 1, end);
        }

        return result;
    }

    /**
     * Uses the device's default time zone and locale.
     */
    public static String formatNow(String formatString) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        Date today = new Date();
        String todayString = formatter.format(today);
        return todayString;

    }

    /**
     * Downloads an HTML page with Jsoup and turns each data row of every table mentioning "Adj
     * Close" or "Dividends" into a String[] of non-empty cell texts. Each row goes into dateMap
     * keyed by its converted date and into historicalArray, whichever is non-null. Returns how
     * many rows were taken; on any exception it returns the count reached so far.
     */
    public static int fetchHistoricalRows(String url, Map dateMap, List historicalArray, boolean lessColumns) {
        int counter = 0;
        // Allows network access on the calling thread, including the main thread. The relaxed
        // policy stays in force on that thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) Gecko/20100101     Firefox/4.0").get();

            Elements tables = doc.getElementsByTag("table");
            Iterator<Element> iter = tables.iterator();
            while (iter.hasNext()) {
                Element table = iter.next();
                if (table == null)
                    continue;

                if (table.text().contains("Adj Close") || table.text().contains("Dividends")) {

                    Elements tables2 = table.getElementsByTag("tr");
                    Iterator<Element> iter2 = tables2.iterator();
                    while (iter2.hasNext()) {
                        Element table2 = iter2.next();

                        Elements tableNumbers = table2.getElementsByTag("td");
                        // Rows with fewer than two cells, such as header rows, are skipped. Unless
                        // lessColumns is set, a row also needs at least seven cells.
                        if (tableNumbers.size() < 2)
                            continue;

                        if (!lessColumns) {
                            if (tableNumbers.size() < 7)
                                continue;
                        }

                        // The array is sized to all cells but empty cells are skipped, so a
                        // seven-cell row with one blank cell leaves single[6] null.
                        String[] single = new String[tableNumbers.size()];
                        Iterator<Element> iterator = tableNumbers.iterator();
                        int k = 0;
                        while (iterator.hasNext()) {
                            Element tableLasts = iterator.next();
                            if ("".equals(tableLasts.text()))
                                continue;

                            single[k] = tableLasts.text();
                            k = k + 1;
                        }

                        Map tempData = new HashMap();

                        if (tableNumbers.size() == 0)
                            continue;

                        counter = counter + 1;
                        // The first value is converted from "MMM dd, yyyy" to "yyyy-MM-dd" using
                        // the default locale; if parsing fails, reformatDate returns it unchanged.
                        single[0] = reformatDate("MMM dd, yyyy", "yyyy-MM-dd", single[0]);
                        // The same array goes into both collections. A later row with the same
                        // date replaces the earlier one in dateMap, while historicalArray keeps
                        // both.
                        if (dateMap != null)
                            dateMap.put(single[0], single);
                        if (historicalArray != null)
                            historicalArray.add(single);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return counter;
    }

    /**
     * Returns the connection's content as an InputStream, which the caller must close. Null or ""
     * input, a malformed URL or content that is not an InputStream all give null.
     */
    public static InputStream openUrlStream(String imageUrl) {
        if (imageUrl == null || "".equals(imageUrl))
            return null;

        InputStream in;
        try {
            in = (InputStream) new URL(imageUrl).openConnection().getContent();
            return in;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pulls an image address out of an HTML description by taking the text after "src=" and
     * skipping the five characters of src=". With no "src=", substring(-1) throws and "" is
     * returned.
     */
    public static String extractImageUrl(String description) {
        String srcImage = "";

        int imageStart = description.indexOf("src=");
        try {
            String imageURL = description.substring(imageStart);

            // An address containing "images" is cut at the closing quote. The extension checks
            // below return first whenever one of those extensions appears anywhere in the
            // remaining text.
            if (imageURL.indexOf("images") != -1) {
                srcImage = imageURL.substring(5);
                srcImage = srcImage.substring(0, srcImage.indexOf("\""));
            }

            // Cuts at the first ".jpg" and appends it again, so <img src="pic/a.jpg"> gives
            // "pic/a.jpg". The other extensions follow in this order, lower case first.
            if (imageURL.indexOf(".jpg") != -1) {
                return imageURL.substring(5, imageURL.indexOf(".jpg")) + ".jpg";
            }

            if (imageURL.indexOf(".png") != -1) {
                return imageURL.substring(5, imageURL.indexOf(".png")) + ".png";
            }

            if (imageURL.indexOf(".gif") != -1) {
                return imageURL.substring(5, imageURL.indexOf(".gif")) + ".gif";
            }

            if (imageURL.indexOf(".JPG") != -1) {
                return imageURL.substring(5, imageURL.indexOf(".JPG")) + ".JPG";
            }

            if (imageURL.indexOf(".PNG") != -1) {
                return imageURL.substring(5, imageURL.indexOf(".PNG")) + ".PNG";
            }

            if (imageURL.indexOf(".GIF") != -1) {
                return imageURL.substring(5, imageURL.indexOf(".GIF")) + ".GIF";
            }

        } catch (Exception e) {
            return "";
        }

        return srcImage;
    }

    /**
     * Builds a chart address from the converted symbol, with a fixed address for "^DJI" instead.
     */
    public static String buildChartUrl(String symbol, String timePeriod) {
        String url = "https://www.google.com/finance/chart?tlf=12h&chs=320x160&q=" + toGoogleSymbols(symbol);
        if ("^DJI".equalsIgnoreCase(symbol)) {
            url = "https://www.google.com/finance/chart?cht=g&tlf=12h&q=.DJI";
        }

        return url;
    }

    /**
     * Maps each comma-separated symbol through MarketSources.indexSymbols and joins the results with
     * commas. The map is rebuilt for every token.
     */
    public static String mapIndexSymbols(String value) {
        String[] symbols = value.split(",");
        String googleIndices = "";

        for (int j = 0; j < symbols.length; j++) {
            // A symbol missing from the map contributes the text "null" to the joined result.
            String getValue = (String) buildMap(MarketSources.indexSymbols, ":").get(symbols[j]);

            if (googleIndices.equals(""))
                googleIndices = getValue;
            else
                googleIndices = googleIndices + "," + getValue;
        }

        return googleIndices;
    }

    /**
     * Builds a value-to-key map from "key<delim>value" entries, so "a:b" maps "b" to "a". delim is
     * a regular expression, entries without it are skipped, tokens past the second are ignored and
     * later duplicates win.
     */
    public static HashMap buildReverseMap(String[] list, String delim) {
        HashMap innerMap = new HashMap();

        for (int k = 0; k < list.length; k++) {
            String[] tokens = list[k].split(delim);
            if (tokens.length == 1)
                continue;

            innerMap.put(tokens[1], tokens[0]);
        }

        return innerMap;
    }

    /**
     * Scans the whole array without stopping, so it returns the last matching index: {"A","B","A"}
     * and "A" give 2. Null array or value gives -1.
     */
    public static int lastIndexOfString(String[] array, String value) {
        int index = -1;
        if (array == null || value == null) {
            return index;
        }

        for (int j = 0; j < array.length; j++) {
            if (value.equals(array[j])) {
                index = j;
            }
        }

        return index;
    }

    public static String fetchQuoteLines(String symbols, String fieldCodes, String market) {
        symbols = stripAfterDelimiter(symbols, "@");

        Uri.encode(symbols);

        return QuoteService.buildQuoteLines(symbols);
    }

    /**
     * Requests quote info for a comma list of tickers and returns the raw reply text, or null when
     * tickers is empty or the request fails. The tickers are first converted with toGoogleSymbols.
     */
    public static String fetchQuoteInfo(String tickers, String country, boolean all) {
        if (tickers == null || "".equals(tickers))
            return null;

        tickers = toGoogleSymbols(tickers);

        String feed1 = "http://finance.google.com/finance/info?q=";
        // all selects the query variant that asks for the fuller quote record.
        if (all)
            feed1 = "http://finance.google.com/finance/info?infotype=infoquoteall&q=";

        String prefix = "";
        // A non-empty country is put before every ticker, so country "NYSE" with "IBM,GE" gives
        // "NYSE:IBM,NYSE:GE".
        if (!"".equalsIgnoreCase(country)) {
            prefix = country + ":";
        }

        String csv = tickers;
        String[] array = csv.split(",");
        String results = "";
        for (int j = 0; j < array.length; j++) {
            if (results.equals(""))
                results = prefix + array[j];
            else
                results = results + "," + prefix + array[j];
        }

        String url = feed1 + results;
        StrictMode.ThreadPolicy policy;
        policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        InputStream in = null;
        URLConnection conn = null;
        try {
            URL feedUrl = new URL(url);
            conn = feedUrl.openConnection();
            in = conn.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(in);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count = -1;

            // Reads the whole body into memory; it is then decoded with the platform's default
            // charset.
            while ((count = bis.read(data)) != -1) {
                baos.write(data, 0, count);
            }

            return new String(baos.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only HTTP connections have disconnect, so other URL schemes just have their stream
            // closed.
            if (conn instanceof HttpURLConnection)
                ((HttpURLConnection) conn).disconnect();
        }

        return null;
    }

    /**
     * Builds a key-to-value map from "key<delim>value" entries, so "a:b:c" maps "a" to "b". delim
     * is a regular expression, entries without it are skipped and later duplicate keys win.
     */
    public static HashMap buildMap(String[] list, String delim) {
        HashMap innerMap = new HashMap();

        for (int k = 0; k < list.length; k++) {
            String[] tokens = list[k].split(delim);

            if (tokens.length == 1)
                continue;
            innerMap.put(tokens[0], tokens[1]);
        }

        return innerMap;
    }

    /**
     * Returns the part before delim for each entry, or the whole entry when delim is absent:
     * {"US:x","CA"} gives {"US","CA"}. Null or empty input gives null.
     */
    public static String[] firstFieldOfEach(String[] list, String delim) {
        if (list == null || list.length == 0)
            return null;

        String[] toArray = new String[list.length];
        for (int k = 0; k < list.length; k++) {
            String[] tokens = list[k].split(delim);
            toArray[k] = tokens[0];
        }

        return toArray;
    }

    /**
     * Like fetchQuoteInfo but sends a desktop-browser User-Agent and returns "" rather than null
     * on failure. A URL that is not HTTP fails the cast and also gives "".
     */
    public static String fetchUrlContent(String feed) {
        StrictMode.ThreadPolicy policy;
        policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(feed);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
            is = conn.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count = -1;

            while ((count = bis.read(data)) != -1) {
                baos.write(data, 0, count);
            }

            return new String(baos.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null)
                conn.disconnect();
        }

        return "";
    }

    /**
     * Removes every "d1" first, so the index is counted in the shortened text: "yyd1-dd" becomes
     * "yy-dd" and gives 3. Returns -1 when no "d" remains.
     */
    public static int indexOfDayToken(String pattern) {
        String testPattern = pattern.replace("d1", "");
        return testPattern.indexOf("d");
    }

    /**
     * Math.round rounds halves toward positive infinity, so 3.14159 gives 3.14 and -0.125 gives
     * -0.12.
     */
    public static double roundTo2(double value) {

        return Math.round(value * 100) / (double) 100;
    }

    /**
     * Strips commas, parses the number and formats it as US currency with a minus sign instead of
     * parentheses, then drops "$", so "-1,234.5" gives "-1,234.50". Null or "" gives "" and
     * unparsable text gives "0.00".
     */
    public static String formatCurrencyNoDollar(String number) {
        if (number == null || "".equals(number)) {
            return "";
        }
        String formatted = "";
        try {
            double currency = Double.parseDouble(number.replaceAll(",", ""));

            DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
            formatter.setNegativePrefix("-" + formatter.getPositivePrefix());
            formatted = formatter.format(currency).replace("$", "").replace("(", "").replace(")", "");
        } catch (Exception fe) {
            return "0.00";
        }

        return formatted;
    }

    /**
     * Returns true only when symbol equals one of MarketSources.countries, ignoring case.
     */
    public static boolean isIndexSymbol(String symbol) {
        boolean isIndex = false;
        if (symbol == null || "".equals(symbol)) {
            return false;
        } else {
            for (int i = 0; i < MarketSources.countries.length; i++) {
                if (symbol.equalsIgnoreCase(MarketSources.countries[i])) {
                    isIndex = true;
                }
            }
        }

        return isIndex;
    }

    /**
     * Float version of roundTo2, so 1.23456f gives 1.23. String concatenation of the result prints
     * "1.5", not "1.50".
     */
    public static float roundTo2f(float value) {
        return (float) (Math.round(value * 100)) / 100;
    }

    /**
     * Case-sensitive check against a fixed list of eight suffixes, so "VOD.L" gives true and
     * "RY.TO" false.
     */
    public static boolean hasExchangeSuffix(String symbol) {
        boolean hasSuffix = false;
        if (symbol == null || "".equals(symbol)) {
            return false;
        }

        String[] suffixes = {".L", ".DE", ".PA", ".BR", ".AS", ".MC", ".MI", ".VX"};
        for (int i = 0; i < suffixes.length; i++) {
            if (symbol.endsWith(suffixes[i])) {
                hasSuffix = true;
            }
        }
        return hasSuffix;
    }

    /**
     * Formats as US currency without "$" and then cuts at the dot, so the already rounded cents
     * are dropped: "1234.99" gives "1,234". Null, "" and "N/A" give "", and unparsable text is
     * returned unchanged.
     */
    public static String formatWholeDollars(String value) {
        String result = "";
        if (value == null || "".equals(value) || "N/A".equals(value))
            return result;

        try {
            Double val = new Double(value);
            result = NumberFormat.getCurrencyInstance(Locale.US).format(val).replace("$", "");

            if (result.indexOf(".") != -1) {
                result = result.substring(0, result.indexOf("."));
            }
        } catch (Exception e) {
            result = value;
        }

        return result;
    }

    /**
     * True only when there is an active network that reports itself connected; a missing service
     * or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null) {
                return false;
            }

            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        } catch (Exception e) {

            return false;
        }

        return false;
    }

    /**
     * Only the upper bound is checked, so an index past the end gives "" while a negative index
     * throws.
     */
    public static String getTrimmedAt(String[] row, int fieldIndex) {
        if (fieldIndex < row.length) {
            return trimNullToEmpty(row[fieldIndex]);
        }

        return "";
    }

    /**
     * Follows Double.parseDouble, so "1e3", "NaN" and text with surrounding spaces count as
     * numeric. Null throws NullPointerException, which is not caught.
     */
    public static boolean isNumeric(String value) {
        try {
            double d = Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Null or empty input gives an empty list; elements are added as they are.
     */
    public static ArrayList toArrayList(String[] array) {
        ArrayList arrayList = new ArrayList();

        if (array == null || array.length <= 0)
            return arrayList;

        for (int i = 0; i < array.length; i++) {
            arrayList.add(array[i]);
        }
        return arrayList;
    }

    /**
     * Moves item within a stored list before the entry that the adapter now shows after position
     * to, or to the end. The stored list may still hold rows that were only removed from the
     * screen, so positions on screen cannot be replayed on it.
     */
    public static void moveBeforeShown(List items, Object item, Adapter adapter, int to) {
        items.remove(item);
        // Example: items [A,B,C,D] and the adapter now shows [D,A,C] with to 0. Removing D leaves
        // [A,B,C], and the next shown entry A is at index 0, so the result is [D,A,B,C]. When to
        // is the last position, or the next shown entry is not in items, the item goes to the end.
        int next = to + 1 < adapter.getCount() ? items.indexOf(adapter.getItem(to + 1)) : -1;
        items.add(next >= 0 ? next : items.size(), item);
    }

    /**
     * Joins the elements with separator; the first is kept as is, but each later one goes through
     * trimZeroToEmpty, so ["A","0","B"] gives "A,,B". Elements must be Strings.
     */
    public static String joinList(ArrayList list, String separator) {
        String result = "";

        if (list == null || list.size() == 0)
            return result;

        result = (String) list.get(0);

        for (int i = 1; i < list.size(); i++) {
            result = result + separator + trimZeroToEmpty((String) list.get(i));
        }

        return result;
    }

    /**
     * Trims every element, so {" a","b "} with "," gives "a,b". A null element throws.
     */
    public static String joinTrimmed(String[] array, String separator) {
        String result = "";

        if (array == null || array.length <= 0)
            return result;

        result = array[0].trim();
        for (int i = 1; i < array.length; i++) {
            result = result + separator + (array[i].trim());
        }

        return result;
    }

    /**
     * Reads an asset as text, joining its lines with '\n' and adding no trailing newline. Bytes
     * are decoded with the default charset. Returns null on IOException.
     */
    public static String readAssetText(Context context, String path) {

        BufferedReader in = null;

        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = context.getAssets().open(path);

            in = new BufferedReader(new InputStreamReader(json));
            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');

                buf.append(str);
            }

            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Adds qty times price to a running total kept as a string, so qty "10", price "2.5" and
     * gainLoss "100" give "125.0". A "0" or "" qty or price, or any parse failure, returns
     * gainLoss unchanged.
     */
    public static String addProduct(String qty, String price, String gainLoss) {
        if ("0".equals(qty) || "".equals(qty) || "0".equals(price) || "".equals(price))
            return gainLoss;

        try {
            float nQty = new Float(qty.trim());
            float nPrice = new Float(price.trim());

            float baseValue = 0;

            if (!"".equals(gainLoss)) {
                Float val = new Float(gainLoss.trim());
                baseValue = val.floatValue();
            }

            float newBaseValue = baseValue + nQty * nPrice;

            return "" + roundTo2f(newBaseValue);
        } catch (Exception e) {
            return gainLoss;
        }
    }

    /**
     * Downloads an RSS feed and returns one map per item, with keys link, description, image,
     * pubDate and title as found. Parsing stops at maxArticles items or at the end of the channel.
     * On any error the items gathered so far are returned.
     */
    public static List parseRssFeed(String address, int maxArticles, int strLength, boolean read) {
        List dataList = new ArrayList();

        int eventType;
        Map mapData = null;

        XmlPullParser xpp = Xml.newPullParser();

        InputStream in = null;
        try {
            URL feedUrl = new URL(address);
            URLConnection conn = feedUrl.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
            in = conn.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(in);

            // With read set, the parser reads the stream directly and can take the encoding from
            // the XML declaration; otherwise the whole body is buffered and decoded with the
            // default charset first.
            if (read) {
                xpp.setInput(in, null);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int count = -1;

                while ((count = bis.read(data)) != -1) {
                    baos.write(data, 0, count);
                }
                xpp.setInput(new StringReader(new String(baos.toByteArray())));
            }

            eventType = xpp.getEventType();
            boolean headlinesOnly = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (headlinesOnly)
                    break;
                // Checked before each event, so maxArticles of 0 gives an empty list.
                if (dataList.size() >= maxArticles)
                    break;
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();

                    // A new map starts at each item. Tags met before the first item, such as the
                    // channel's own title, are ignored because mapData is still null.
                    if (name.equalsIgnoreCase("item")) {
                        mapData = new HashMap();
                    } else if (mapData != null) {
                        if (name.equalsIgnoreCase("link")) {
                            mapData.put("link", xpp.nextText());
                        } else if (name.equalsIgnoreCase("description")) {
                            String dirty = xpp.nextText();
                            // The image address is taken from the raw HTML before the tags are
                            // stripped out.
                            String image = extractImageUrl(dirty);

                            // The regex removes tags, and Html.fromHtml then decodes entities such
                            // as &amp; into plain text.
                            dirty = dirty.replaceAll("\\<[^>]*>", "");
                            String clean = Html.fromHtml(dirty).toString();

                            // strLength of -1 keeps the full text. Otherwise longer text is cut: a
                            // 100-character text with strLength 40 keeps 40 characters plus "
                            // ...", and strLength 0 gives "" with no ellipsis.
                            if (strLength != -1 && strLength < clean.length()) {
                                clean = clean.substring(0, strLength);
                                if (strLength == 0)
                                    clean = "";
                                if (!"".equals(clean.trim()))
                                    clean = clean + " ...";
                            }

                            // If an item holds more than one description tag, the first one is
                            // kept.
                            if (mapData.get("description") == null)
                                mapData.put("description", clean);

                            if (image != null && !"".equals(image))
                                mapData.put("image", image);

                        } else if (name.equalsIgnoreCase("pubDate")) {
                            mapData.put("pubDate", xpp.nextText());
                        } else if (name.equalsIgnoreCase("title")) {
                            String dirtyTitle = xpp.nextText();
                            // Line breaks are removed before entities are decoded.
                            String cleanTitle = dirtyTitle.replaceAll("\n", "");
                            mapData.put("title", Html.fromHtml(cleanTitle).toString());
                        } else if (name.equalsIgnoreCase("image")) {
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("item") && mapData != null) {

                        // An item is added even when none of its child tags was recognized, giving
                        // an empty map.
                        dataList.add(mapData);
                    } else if (name.equalsIgnoreCase("channel")) {
                        // The end of the channel ends parsing, even if more content follows.
                        headlinesOnly = true;
                    }
                }
                eventType = xpp.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return dataList;
    }

    /**
     * Treats value as the gain and basisValue as the amount including it, so the percentage is
     * taken on basis minus gain. Value "50" with basis "550" gives total 500 and "+50.00
     * (+10.0%)", and "-50" with "450" gives "-50.00 (-10.0%)". Zero or empty inputs and parse
     * failures give "".
     */
    public static String formatGainText(String value, String basisValue) {
        String gainText = "";
        if ("0".equals(value) || "".equals(value) || "0".equals(basisValue) || "".equals(basisValue))
            return gainText;

        try {
            float gain = new Float(value.trim());
            float basis = new Float(basisValue.trim());
            float total = basis - gain;

            String gainPercent = roundTo2f((gain * 100f) / total) + "%";
            gainText = formatMoneyString(value.trim()) + " (" + gainPercent + ")";
            if (!value.trim().startsWith("-"))
                gainText = "+" + formatMoneyString(value.trim()) + " (+" + gainPercent + ")";

        } catch (Exception e) {
            return "";
        }

        return gainText;
    }

    /**
     * Parses a JSON array of quote objects into one map per object, with every value as a string.
     * All "//" sequences are removed first. An exception stops the loop, and the rows parsed so
     * far are returned.
     */
    public static List parseQuoteJson(String content) {
        String convert = content.replace("//", "");
        List dataList = new ArrayList();
        try {
            JSONArray nn = new JSONArray(convert);

            for (int k = 0; k < nn.length(); k++) {
                Map mapData = new HashMap();
                JSONObject object = (JSONObject) (nn.get(k));

                for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    String value = object.getString(key);
                    mapData.put(key, value);
                    // The sign is read from the text, so "-0.5" is stored under c_down while "0.5"
                    // and "+0.5" go under c_up; cp gets the same split with "%" appended.
                    if ("c".equals(key) && value.startsWith("-")) {
                        mapData.put("c_down", value);
                    }
                    if ("c".equals(key) && !value.startsWith("-")) {
                        mapData.put("c_up", value);
                    }
                    if ("cp".equals(key) && value.startsWith("-")) {
                        mapData.put("cp_down", value + "%");
                    }
                    if ("cp".equals(key) && !value.startsWith("-")) {
                        mapData.put("cp_up", value + "%");
                    }
                    if ("t".equals(key)) {
                        // Inserts " - " after the first three characters, so "ABCDEF" becomes "ABC
                        // - DEF". A value shorter than three characters throws and ends parsing.
                        mapData.put(key, value.substring(0, 3) + " - " + value.substring(3));
                    }
                }

                // Gives every row an "lt" entry so readers need not check for null.
                if (mapData.get("lt") == null)
                    mapData.put("lt", "");
                dataList.add(mapData);
            }

            return dataList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }


    /**
     * As used by sortRowsByComputed, qty is today's total and costBasis the earlier total. The
     * result is costBasis × 100 divided by their difference, so "110" and "100" give 100 × 100 /
     * 10 = 1000.0 and "+1000.0" followed by the encoded sign. A "0" or "" qty and any parse
     * failure give "".
     */
    public static String formatPercentChange(String qty, String costBasis) {
        if ("0".equals(qty) || "".equals(qty)) {
            return "";
        }

        try {

            float dQty = new Float(qty.trim());
            float base = 0;
            if (costBasis != null && !"".equals(costBasis)) {
                base = new Float(costBasis.trim());
            }

            float total = dQty - base;

            String gainPercent = roundTo2f(base * 100 / total) + "%25"; // encoded percent sign
            if (base > 0) {
                gainPercent = "+" + gainPercent;
            }

            return gainPercent;

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Parses the same JSON as parseQuoteJson but returns one 24-slot String[] row per quote. Slots
     * 20 to 23 stay null and slots 6, 15, 18 and 19 are "". Null content gives an empty list, and
     * an exception returns the rows built so far.
     */
    public static List parseQuoteJsonRows(String content) {
        List dataList = new ArrayList();
        if (content == null)
            return dataList;

        String convert = content.replace("//", "");
        try {
            JSONArray nn = new JSONArray(convert);

            String[] quote = null;
            for (int k = 0; k < nn.length(); k++) {
                Map mapData = new HashMap();
                quote = new String[24];

                JSONObject object = (JSONObject) (nn.get(k));

                for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    String value = object.getString(key);
                    mapData.put(key, value);
                    if ("c".equals(key) && value.startsWith("-")) {
                        mapData.put("c_down", value);
                    }
                    if ("c".equals(key) && !value.startsWith("-")) {
                        mapData.put("c_up", value);
                    }
                    if ("cp".equals(key) && value.startsWith("-")) {
                        mapData.put("cp_down", value + "%");
                    }
                    if ("cp".equals(key) && !value.startsWith("-")) {
                        mapData.put("cp_up", value + "%");
                    }
                    if ("t".equals(key)) {
                        mapData.put(key, value);
                    }

                }

                // The ticker gets the dotted suffix that toGoogleSymbols removes for the exchange
                // code in "e", so t "ABC" with e "TSE" gives "ABC.TO". An exchange not listed
                // leaves the plain ticker.
                quote[0] = trimZeroToEmpty((String) mapData.get("t"));
                
                if ("TSE".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".TO";
                }
                if ("LON".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".L";
                }
                if ("FRA".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".DE";
                }
                if ("EPA".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".PA";
                }
                if ("EBR".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".BR";
                }
                if ("AMS".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".AS";
                }
                if ("BME".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".MC";
                }
                if ("BIT".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".MI";
                }
                if ("VTX".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".VX";
                }
                if ("STO".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".ST";
                }
                if ("ASX".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".AX";
                }
                if ("NZE".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".NZ";
                }
                if ("HKG".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".HK";
                }
                if ("SGX".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".SI";
                }
                if ("KRX".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".KS";
                }
                if ("BVMF".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".SA";
                }
                if ("TLV".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".TA";
                }
                if ("NSE".equalsIgnoreCase(trimZeroToEmpty((String) mapData.get("e")))) {
                	quote[0] = trimZeroToEmpty((String) mapData.get("t")) + ".NS";
                }
                
                // "x26" in the name is replaced by "&", and the name is cut to 20 characters.
                String fullName = trimZeroToEmpty((String) mapData.get("name")).replace("x26", "&");
                if (fullName.length() > 20) {
                    fullName = fullName.substring(0, 20);
                }
                quote[1] = fullName;
                String lastPrice = trimZeroToEmpty((String) mapData.get("l"));
                // Commas are removed from the last price so it parses as a number later.
                lastPrice = lastPrice.replaceAll(",", "");
                quote[2] = trimZeroToEmpty((String) mapData.get("c")); // change amt
                // "%" is appended before trimZeroToEmpty runs, so a missing "cp" gives "null%" and
                // "0" gives "0%" rather than "".
                quote[3] = trimZeroToEmpty((String) mapData.get("cp") + "%"); // change pct
                quote[4] = lastPrice;
                quote[5] = trimZeroToEmpty((String) mapData.get("lt"));
                quote[6] = "";
                quote[7] = trimZeroToEmpty((String) mapData.get("op")); // open price
                String val = trimZeroToEmpty((String) mapData.get("lo")) + " - " + trimZeroToEmpty((String) mapData.get("hi"));
                quote[8] = val; // day range
                val = trimZeroToEmpty((String) mapData.get("lo52")) + " - " + trimZeroToEmpty((String) mapData.get("hi52"));
                quote[9] = val; // 52 week range
                quote[10] = trimZeroToEmpty((String) mapData.get("vo")); // daily volume
                quote[11] = trimZeroToEmpty((String) mapData.get("mc")); // mkt cap
                quote[12] = trimZeroToEmpty((String) mapData.get("pe")); // P/E
                quote[13] = trimZeroToEmpty((String) mapData.get("yld")); // yield
                quote[14] = trimZeroToEmpty((String) mapData.get("div")); //dividend
                quote[15] = "";
                quote[16] = trimZeroToEmpty((String) mapData.get("avvo")); //Avg Vol

                quote[17] = trimZeroToEmpty((String) mapData.get("eps")); //EPS
                quote[18] = "";
                quote[19] = "";

                dataList.add(quote);
            }

            return dataList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Computes qty × (last − cost) − commissions, rounded to two places: qty "10", cost "20", last
     * "25" and commissions "9.99" give 50 − 9.99 = "40.01". "0" qty or cost, "" last price and any
     * parse failure give "".
     */
    public static String computeGainLoss(String qty, String costBasis, String lastPrice, String commissions) {
        if ("0".equals(qty) || "0".equals(costBasis) || "".equals(lastPrice))
            return "";

        try {

            float dQty = new Float(qty);
            float cost = new Float(costBasis);
            float last = new Float(lastPrice);

            float gainLoss = dQty * (last - cost);

            float commissionVal = 0;
            if (commissions != null && !"".equals(commissions)) {
                commissionVal = new Float(commissions.trim());
            }

            gainLoss = gainLoss - commissionVal;

            return "" + roundTo2f(gainLoss);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Removes commas and reformats through formatCurrencyNoDollar, so "1234.5" gives "1,234.50".
     * When parsing fails, the comma-free text is returned, so "12a,3" gives "12a3".
     */
    public static String formatAmount(String amount) {
        try {
            amount = amount.replace(",", "");
            return formatCurrencyNoDollar(Double.parseDouble(amount) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return amount;
    }

    /**
     * Returns value as a percentage of base with an encoded percent sign, so base "1000" and value
     * "40.01" give 4.001, which roundTo2f makes 4.0. "0" inputs, a "" value, a zero-valued base
     * such as "0.0" and parse failures give "".
     */
    public static String computePercentOfValue(String base, String value) {
        if ("0".equals(base) || "0".equals(value) || "".equals(value))
            return "";

        try {

            float costBasis = new Float(base);
            float gain = new Float(value);

            if (costBasis == 0)
                return "";

            return roundTo2f((gain * 100) / costBasis) + "%25";

        } catch (Exception e) {
        }

        return "";
    }

    public static String makeUniqueKey(String symbol, ArrayList symbolList, String delim) {
        int count = 2;

        while (symbolList.contains(symbol + delim + count)) {
            count = count + 1;
        }

        return symbol + delim + count;
    }

    /**
     * Multiplies two numeric strings and rounds to two places, so "10" and "2.5" give "25.0". "0"
     * or "" for either input, and parse failures, give "".
     */
    public static String multiplyToString(String qty, String priceOrCommission) {
        if ("0".equals(qty) || "".equals(qty) || "0".equals(priceOrCommission) || "".equals(priceOrCommission))
            return "";

        try {

            float qty1 = new Float(qty);
            float priceOrCommission1 = new Float(priceOrCommission);

            float value = qty1 * priceOrCommission1;

            return "" + roundTo2f(value);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Splits a CSV quote reply into one String[] per line; content containing "//" is parsed as
     * JSON instead. Lines for "^DJI" that start with N/A are dropped. A line that fails, for
     * example with fewer than three fields, is logged and skipped.
     */
    public static List parseCsvQuotes(String content, String country) {
        List dataList = new ArrayList();
        if (content != null) {
            if (content.indexOf("//") != -1)
                return parseQuoteJsonRows(content);

            String[] values = content.split("\n");

            for (int n = 0; n < values.length; n++) {
                String line = values[n];
                try {
                    if (line.startsWith("\"^DJI\",N/A"))
                        continue;
                    // The plain split below would shift columns at any comma inside the quoted
                    // second field, so those commas are removed first. When country is in
                    // MarketSources.countries, known comma patterns such as ", Inc" and a time
                    // followed by a comma lose their commas instead.
                    if (!isIndexSymbol(country)) {
                        // ",RTH" after "^GSPC" becomes " RTH" so that it stays inside one field.
                        if (line.indexOf("^GSPC") != -1)
                            line = line.replace(",RTH", " RTH");

                        // Finds the first quoted value after the first comma. For "ABC","Foo,
                        // Inc.",12 that is "Foo, Inc. with its opening quote, and its commas are
                        // removed. Any text from "(" on is left out of the match, so commas there
                        // remain.
                        int startLast = line.indexOf(",") + 1;
                        int start = line.indexOf("\"", startLast);
                        int end = line.indexOf("\"", start + 1);
                        if (start != -1 && end != -1) {
                            String lastValue = line.substring(start, end);
                            if (lastValue.indexOf("(") != -1)
                                lastValue = lastValue.substring(0, lastValue.indexOf("("));
                            if (line.indexOf("FSICX") != -1) {
                                // For a line containing FSICX, the quoted name is replaced by a
                                // fixed name.
                                line = line.replaceAll(lastValue, "Fidelity Strategic Income");
                            }
                            if (lastValue.indexOf(",") != -1) {
                                line = line.replace(lastValue, lastValue.replaceAll(",", ""));
                            }
                        }
                    } else {
                        int startLast = line.indexOf(",") + 1;
                        // The comma replacements are skipped when the second field begins directly
                        // with "Inc".
                        if (!line.startsWith("Inc", startLast))
                            line = line.replace(", Inc", " Inc").replace(",Inc", " Inc").replace("PM,", "PM ").replace("AM,", "AM ");

                        if (line.indexOf("^GSPC") != -1)
                            line = line.replace(",RTH", " RTH");
                    }

                    // All quotes are removed before splitting, so "ABC","Foo Inc",+0.5 gives
                    // ["ABC","Foo Inc","+0.5"].
                    String[] tokens = line.replaceAll("\"", "").split(",");

                    // For the two listed tickers, or when the third field is exactly "0.01%", that
                    // field is set to "1".
                    if ("FMOXX".equals(tokens[0]) || "FDRXX".equals(tokens[0]) || tokens[2].equals("0.01%")) {
                        tokens[2] = "1";
                    }

                    dataList.add(tokens);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return dataList;
    }

    /**
     * Returns |qty| × price + baseValue rounded to two places, so qty "-10", price "20" and base
     * "9.99" give "209.99". "0" or "" qty or price, and parse failures, give "".
     */
    public static String absProductPlus(String qty, String price, String baseValue) {
        if ("0".equals(qty) || "".equals(qty) || "0".equals(price) || "".equals(price))
            return "";

        try {
            float dQty = new Float(qty).floatValue();
            float dPrice = new Float(price).floatValue();

            float total = Math.abs(dQty) * dPrice;

            float baseValueNum = 0;
            if (baseValue != null && !"".equals(baseValue))
                baseValueNum = new Float(baseValue.trim());

            total = total + baseValueNum;

            return "" + roundTo2f(total);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Inverse of parseKeyValueMap: "A,B" with {A:"5"} gives "A:5,B:0", and missing or empty values
     * become 0.
     */
    public static String joinSymbolValues(String symbols, Hashtable table) {
        if (symbols == null || "".equals(symbols))
            return "";

        String[] tokens = symbols.split(",");
        String output = "";

        for (int k = 0; k < tokens.length; k++) {
            String value = (String) table.get(tokens[k]);

            if (value == null || value.equals(""))
                value = tokens[k] + ":0";
            else
                value = tokens[k] + ":" + value;

            if ("".equals(output))
                output = value;
            else
                output = output + "," + value;
        }

        return output;
    }

    /**
     * Same as computePercentOfValue except that "0" inputs are not rejected first: value "0" gives
     * "0.0" followed by the encoded sign, while a zero base still gives "".
     */
    public static String percentOfRatio(String base, String value) {
        if ("".equals(base) || "".equals(value))
            return "";

        try {

            float costBasis = new Float(base);
            float gain = new Float(value);

            if (costBasis == 0)
                return "";

            return roundTo2f((gain * 100) / costBasis) + "%25";

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Parses "A:5,B:0" into {A:"5", B:"0"}. Entries without ":" are dropped, "A:1:2" keeps "1" and
     * later duplicates win.
     */
    public static Hashtable parseKeyValueMap(String value) {
        Hashtable gainCalcs = new Hashtable();

        if (value == null || "".equals(value))
            return gainCalcs;

        String[] tokens = value.split(",");
        for (int k = 0; k < tokens.length; k++) {
            String[] keys = tokens[k].split(":");
            if (keys != null && keys.length > 1) {
                gainCalcs.put(keys[0], keys[1]);
            }
        }

        return gainCalcs;
    }

    /**
     * Adds two numeric strings in double precision and rounds halves up to two places, so "1.5"
     * and "2.25" give "3.75". A "0" or "" first value, or any parse failure, returns todayTotal
     * unchanged.
     */
    public static String addToRoundedSum(String commissionValue, String todayTotal) {
        if ("0".equals(commissionValue) || "".equals(commissionValue))
            return todayTotal;

        try {
            double nQty = Double.valueOf(commissionValue.trim());

            double baseValue = 0;

            if (!"".equals(todayTotal)) {
                Double val = Double.valueOf(todayTotal.trim());
                baseValue = val.doubleValue();
            }

            double newBaseValue = baseValue + nQty;

            return Math.round((newBaseValue) * 100) / (double) 100 + "";
        } catch (Exception e) {
            return todayTotal;
        }
    }

    public static String normalizeSymbols(String raw, String country) {
        if (raw == null)
            return "";

        raw = raw.replaceAll(" ", "").toUpperCase();

        String[] tokens = raw.split(",");
        ArrayList symbolList = new ArrayList();
        String finalSymbols = "";
        for (int j = 0; j < tokens.length; j++) {
            String symbol = tokens[j].trim();
            if (symbol == null || "".equals(symbol))
                continue;

            if ("US".equalsIgnoreCase(country) || "Canada".equalsIgnoreCase(country)) {
                // Only a final ".A" or ".B" is changed, so in Canada "ABC.A" becomes "ABC-A" and
                // then, having no dot, gets the Canadian suffix below.
                if (symbol.endsWith(".A"))
                    symbol = symbol.replaceFirst("\\.A$", "-A");
                if (symbol.endsWith(".B"))
                    symbol = symbol.replaceFirst("\\.B$", "-B");
            }

            // Symbols with no ".", outside the US and not starting with "^" get the country's
            // suffix from MarketSources.exchangeSuffixes. A country with no entry adds nothing.
            if (symbol.indexOf(".") == -1 && !"US".equalsIgnoreCase(country) && !symbol.startsWith("^")) {
                String exchangeSuffix = trimZeroToEmpty((String) buildMap(MarketSources.exchangeSuffixes, ":").get(country));

                // For China the first digit picks the suffix: "600000" gets ".SS" and "000001"
                // gets ".SZ"; other leading digits keep the map's suffix.
                if ("China".equalsIgnoreCase(country)) {
                    if (symbol.startsWith("6") || symbol.startsWith("9"))
                        exchangeSuffix = ".SS";
                    if (symbol.startsWith("0") || symbol.startsWith("2"))
                        exchangeSuffix = ".SZ";
                }

                symbol = symbol + exchangeSuffix;
            }

            if (!symbolList.contains(symbol)) {
                symbolList.add(symbol);
            } else {
                // An existing "@n" is cut off before a new one is chosen, so a repeated "IBM@2"
                // with [IBM, IBM@2] already present becomes "IBM@3".
                if (symbol.indexOf("@") != -1) {
                    symbol = symbol.substring(0, symbol.indexOf("@"));
                }
                symbol = makeUniqueKey(symbol, symbolList, "@");
                symbolList.add(symbol);
            }

            if ("".equals(finalSymbols)) {
                finalSymbols = symbol;
            } else {
                finalSymbols = finalSymbols + "," + symbol;
            }
        }

        return finalSymbols;
    }

    /**
     * Returns "YES" at the first symbol whose shares entry is present and not exactly "0", so
     * "0.0" counts as a holding. Null or "" symbols give "NO".
     */
    public static String hasNonZeroHolding(String symbols, Hashtable sharesHash) {
        if (symbols == null || "".equals(symbols))
            return "NO";

        String[] tokens = symbols.split(",");
        for (int k = 0; k < tokens.length; k++) {
            String shares = (String) sharesHash.get(tokens[k]);

            if (shares == null || "0".equals(shares)) {
                continue;
            } else {
                return "YES";
            }
        }

        return "NO";
    }

    /**
     * Maps a suffix-form ticker to the chart service's form. Known index symbols use the fixed
     * table, suffixes become country prefixes and a leading "^" is dropped: "^GSPC" gives "SPX",
     * "RY.TO" gives "CA:RY" and an unlisted "^XYZ" gives "XYZ".
     */
    public static String mapSymbolToGoogle(String symbol) {
        if (symbol == null || "".equals(symbol))
            return "";

        symbol = symbol.toUpperCase();

        if ("^DJI".equalsIgnoreCase(symbol)) {
            return "DJIA";
        } else if ("^GSPC".equalsIgnoreCase(symbol)) {
            return "SPX";
        } else if ("^IXIC".equalsIgnoreCase(symbol)) {
            return "COMP";
        } else if ("^FTSE".equalsIgnoreCase(symbol)) {
            return "UK:UKX";
        } else if ("^GDAXI".equalsIgnoreCase(symbol)) {
            return "DX:DAX";
        } else if ("^FCHI".equalsIgnoreCase(symbol)) {
            return "FR:PX1";
        } else if ("^AEX".equalsIgnoreCase(symbol)) {
            return "NL:ZMA";
        } else if ("^OSEAX".equalsIgnoreCase(symbol)) {
            return "NO:OSEAX";
        } else if ("^SSMI".equalsIgnoreCase(symbol)) {
            return "CH:SMI";
        } else if ("^N225".equalsIgnoreCase(symbol)) {
            return "JP:NIK";
        } else if ("^HSI".equalsIgnoreCase(symbol)) {
            return "HK:HSI";
        } else if ("000001.SS".equalsIgnoreCase(symbol)) {
            return "CN:SHCOMP";
        } else if ("SHA:000001".equalsIgnoreCase(symbol)) {
            return "CN:SHCOMP";
        } else if ("^STI".equalsIgnoreCase(symbol)) {
            return "SG:STI";
        } else if ("^KS11".equalsIgnoreCase(symbol)) {
            return "KR:SEU";
        } else if ("^BSESN".equalsIgnoreCase(symbol)) {
            return "IN:1";
        } else if ("^AORD".equalsIgnoreCase(symbol)) {
            return "AU:XAO";
        } else if ("^AXJO".equalsIgnoreCase(symbol)) {
            return "AU:XJO";
        } else if ("^BVSP".equalsIgnoreCase(symbol)) {
            return "BR:BVSP";
        } else if ("^RUT".equalsIgnoreCase(symbol)) {
            return "XX:RUTTR";
        } else if ("^W5000".equalsIgnoreCase(symbol)) {
            return "XX:W5000";
        } else if ("^TWII".equalsIgnoreCase(symbol)) {
            return "XX:Y9999";
        } else if ("^NYA".equalsIgnoreCase(symbol)) {
            return "US:NYA";
        } else if ("^VIX".equalsIgnoreCase(symbol)) {
            return "XX:VWB";
        } else if ("^GSPTSE".equalsIgnoreCase(symbol)) {
            return "CA:GSPTSE";
        } else if ("^IBEX".equalsIgnoreCase(symbol)) {
            return "XX:IBEX";
        } else if ("^TA125.TA".equalsIgnoreCase(symbol)) {
            return "XX:TA100";
        } else if ("^TNX".equalsIgnoreCase(symbol)) { // US Treasury 10 yr
            return "BX:TMUBMUSD10Y";
        } else if ("^TYX".equalsIgnoreCase(symbol)) {
            return "BX:TMUBMUSD30Y";
        } else if ("FTSEMIB.MI".equalsIgnoreCase(symbol)) {
            return "I945";
        } else if ("^BFX".equalsIgnoreCase(symbol)) {
            return "BE:BEL20";
        } else if ("^OMXC20".equalsIgnoreCase(symbol)) {
            return "DK:OMXC20";
        } else if ("^KLSE".equalsIgnoreCase(symbol)) {
            return "FBMKLCI";
        } else if ("^JKSE".equalsIgnoreCase(symbol)) { // Jakarta composite
            return "JAKIDX";
        } else if ("^NZ50".equalsIgnoreCase(symbol)) {
            return "NZ50GR";
        } else if ("BRK-A".equalsIgnoreCase(symbol)) {
            return "BRKA";
        } else if ("BRK-B".equalsIgnoreCase(symbol)) {
            return "BRKB";
        }

        // "ABC-WT" becomes "ABC.WS".
        if (symbol.endsWith("-WT")) {
            return symbol.replace("-WT", ".WS");
        }

        // "EURUSD=X" becomes "EURUSD".
        if (symbol.endsWith("=X")) {
            return String.valueOf(symbol.replace("=X", ""));
        }

        if (symbol.endsWith(".TO") || symbol.endsWith(".V")) {
            // Dashes become dots for Canadian symbols, so "ABC-UN.TO" gives "CA:ABC.UN".
            return String.valueOf("CA:" + symbol.replace(".TO", "").replace(".V", "").replace("-", "."));
        } else if (symbol.endsWith(".L")) {
            if ("REM.L".equalsIgnoreCase(symbol)) {
                return "UK:KDNC";
            } else if ("TTA.L".equalsIgnoreCase(symbol)) {
                return "FR:FP";
            } else {
                String returned = "UK:" + symbol.replace(".L", "");
                // Only a dash after the first character is converted.
                if (returned.indexOf("-") > 0)
                    returned = returned.replace("-", ".");

                return returned;
            }
        } else if (symbol.endsWith(".DE")) {
            return "DE:" + symbol.replace(".DE", "");
        } else if (symbol.endsWith(".PA")) {
            return "FR:" + symbol.replace(".PA", "");
        } else if (symbol.endsWith(".BR")) {
            return "BE:" + symbol.replace(".BR", "");
        } else if (symbol.endsWith(".AS")) {
            return "NL:" + symbol.replace(".AS", "");
        } else if (symbol.endsWith(".MC")) {
            return "ES:" + symbol.replace(".MC", "");
        } else if (symbol.endsWith(".MI")) {
            return "IT:" + symbol.replace(".MI", "");
        } else if (symbol.endsWith(".VX")) {
            return "CH:" + symbol.replace(".VX", "");
        } else if (symbol.endsWith(".ST")) {
            return "SE:" + symbol.replace(".ST", "");
        } else if (symbol.endsWith(".AX")) {
            return "AU:" + symbol.replace(".AX", "");
        } else if (symbol.endsWith(".NZ")) {
            return "NZ:" + symbol.replace(".NZ", "");
        } else if (symbol.endsWith(".HK")) {
            return "HK:" + symbol.replace(".HK", "");
        } else if (symbol.endsWith(".SI")) {
            return "SG:" + symbol.replace(".SI", "");
        } else if (symbol.endsWith(".KS") || symbol.endsWith(".KQ")) {
            return "KR:" + symbol.replace(".KS", "").replace(".KQ", "");
        } else if (symbol.endsWith(".SA")) {
            return "BR:" + symbol.replace(".SA", "");
        } else if (symbol.endsWith(".SW")) {
            return "CH:" + symbol.replace(".SW", "");
        } else if (symbol.endsWith(".TA")) {
            return "IL:" + symbol.replace(".TA", "");
        } else if (symbol.endsWith(".NS")) {
            return "IN:" + symbol.replace(".NS", "");
        }

        if (symbol.startsWith("^"))
            return symbol.replace("^", "");

        return symbol;
    }

    /**
     * Parses with fromPattern and formats with toPattern, both in the default locale and time
     * zone; input that fails to parse is returned unchanged.
     */
    public static String reformatDate(String fromPattern, String toPattern, String date) {
        try {
            Date dateConv = null;
            SimpleDateFormat format = new SimpleDateFormat(fromPattern);
            dateConv = format.parse(date);

            SimpleDateFormat parser = new SimpleDateFormat(toPattern);
            return parser.format(dateConv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Converts a comma list of suffixed symbols into the exchange-prefixed form the quote feed
     * expects, so "ABC.TO" gives "TSE:ABC". Symbols without a listed suffix go through
     * MarketSources.toGoogleSymbol.
     */
    public static String toGoogleSymbols(String value) {
        if (value == null || "".equals(value))
            return "";

        String[] tokens = value.split(",");
        ArrayList st = toArrayList(tokens);
        // Only the first "^DJI" entry is removed.
        st.remove("^DJI");
        for (int k = 0; k < st.size(); k++) {
            String symbol = (String) st.get(k);
            // For ".TO", ".V" and ".L", dashes become dots, so "BCE-A.TO" gives "TSE:BCE.A".
            if (symbol.endsWith(".TO"))
                st.set(k, "TSE:" + symbol.replace(".TO", "").replace("-", "."));
            else if (symbol.endsWith(".V"))
                st.set(k, "CVE:" + symbol.replace(".V", "").replace("-", "."));
            else if (symbol.endsWith(".L")) {
                st.set(k, "LON:" + symbol.replace(".L", "").replace("-", "."));
            } else if (symbol.endsWith(".DE")) {
                st.set(k, "FRA:" + symbol.replace(".DE", ""));
            } else if (symbol.endsWith(".PA")) {
                st.set(k, "EPA:" + symbol.replace(".PA", ""));
            } else if (symbol.endsWith(".BR")) {
                st.set(k, "EBR:" + symbol.replace(".BR", ""));
            } else if (symbol.endsWith(".AS")) {
                st.set(k, "AMS:" + symbol.replace(".AS", ""));
            } else if (symbol.endsWith(".MC")) {
                st.set(k, "BME:" + symbol.replace(".MC", ""));
            } else if (symbol.endsWith(".MI")) {
                st.set(k, "BIT:" + symbol.replace(".MI", ""));
            } else if (symbol.endsWith(".VX")) {
                st.set(k, "VTX:" + symbol.replace(".VX", ""));
            } else if (symbol.endsWith(".ST")) {
                st.set(k, "STO:" + symbol.replace(".ST", ""));
            } else if (symbol.endsWith(".AX")) {
                st.set(k, "ASX:" + symbol.replace(".AX", ""));
            } else if (symbol.endsWith(".NZ")) {
                st.set(k, "NZE:" + symbol.replace(".NZ", ""));
            } else if (symbol.endsWith(".HK")) {
                st.set(k, "HKG:" + symbol.replace(".HK", ""));
            } else if (symbol.endsWith(".SI")) {
                st.set(k, "SGX:" + symbol.replace(".SI", ""));
            } else if (symbol.endsWith(".KS")) {
                st.set(k, "KRX:" + symbol.replace(".KS", ""));
            } else if (symbol.endsWith(".SA")) {
                st.set(k, "BVMF:" + symbol.replace(".SA", ""));
            } else if (symbol.endsWith(".TA")) {
                st.set(k, "TLV:" + symbol.replace(".TA", ""));
            } else if (symbol.endsWith(".NS")) {
                st.set(k, "NSE:" + symbol.replace(".NS", ""));
            } else if (symbol.endsWith(".SW")) {
                st.set(k, "SWX:" + symbol.replace(".SW", ""));
            } else if (symbol.endsWith("=X")) {
                symbol = symbol.replace("=X", "");
                // "EURUSD=X" becomes "CURRENCY:EURUSD".
                st.set(k, "CURRENCY:" + symbol);
            } else {
                st.set(k, MarketSources.toGoogleSymbol(symbol));
            }
        }

        // joinList passes each token after the first through trimZeroToEmpty.
        String symbolsGoogleList = joinList(st, ",");

        return symbolsGoogleList;
    }

    /**
     * Formats with US names in the given zone; TimeZone.getTimeZone falls back to GMT for an
     * unknown ID. An invalid pattern gives "".
     */
    public static String formatTimestamp(long timeInMillis, String pattern, String timeZone) {
        String convDate = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
            convDate = formatter.format(new Date(timeInMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convDate;
    }

    /**
     * Cuts each comma token at sep, so "IBM,IBM@2" with "@" gives "IBM,IBM". Input without sep is
     * returned as is, "" gives "" and null throws.
     */
    public static String stripAfterDelimiter(String values, String sep) {
        if ("".equalsIgnoreCase(values))
            return "";

        if (values.indexOf(sep) == -1)
            return values;

        String symbolFinal = "";
        String[] tokens = values.split(",");
        for (int j = 0; j < tokens.length; j++) {
            String symbol = tokens[j];
            if (symbol.indexOf(sep) != -1)
                symbol = tokens[j].substring(0, tokens[j].indexOf(sep));
            if ("".equals(symbolFinal))
                symbolFinal = symbol;
            else
                symbolFinal = symbolFinal + "," + symbol;
        }

        return symbolFinal;
    }

    /**
     * Same behaviour as parseIntOrDefault.
     */
    public static int parseIntSafe(String value, int defaultValue) {
        int intValue = defaultValue;

        if (value != null && !"".equals(value)) {
            try {
                intValue = new Integer(value);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intValue;
    }

    /**
     * Removes the element at index i, so "A,B,C" with 1 gives "A,C". An index past the end returns
     * csv unchanged, while a negative index throws. The rejoin goes through joinList, so later "0"
     * items become "".
     */
    public static String removeCsvItem(String csv, int i) {
        String noneSelected = csv;
        ArrayList list = toArrayList(csv.split(","));
        if (i > list.size() - 1) {
            return noneSelected;
        }
        list.remove(i);

        return joinList(list, ",");
    }

    /**
     * Strips commas before parsing, so "1,234.5" gives 1234.5. Null, "" and unparsable text give
     * 0.
     */
    public static double parseDoubleSafe(String number) {
        try {
            if (number != null && !"".equals(number))
                return Double.valueOf(number.replaceAll(",", ""));
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Restarts the screen by starting the context's own class with CLEAR_TOP, which finishes
     * activities above an existing instance.
     */
    public static void restartActivity(Context context) {
        Intent restart = new Intent(context, context.getClass());
        restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(restart);
    }

    /**
     * Parses sourceDate in one zone and pattern and formats it in another; on failure sourceDate
     * is returned unchanged.
     */
    public static String convertTimeZone(String fromTimeZone, String toTimeZone, String fromPattern, String toPattern, String sourceDate) {
        String conDate = sourceDate;

        try {
            Date d1 = null;
            SimpleDateFormat format = new SimpleDateFormat(fromPattern);
            format.setTimeZone(TimeZone.getTimeZone(fromTimeZone));
            d1 = format.parse(sourceDate);

            SimpleDateFormat correctFormat = new SimpleDateFormat(toPattern);
            correctFormat.setTimeZone(TimeZone.getTimeZone(toTimeZone));
            conDate = correctFormat.format(d1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return conDate;
    }

    /**
     * Rounds through the "#.00" pattern, which rounds half-even, so 1.125 gives 1.12, while
     * roundTo2 gives 1.13. Any failure gives 0.
     */
    public static double roundTo2Decimal(double value) {
        double converted = 0;
        try {
            DecimalFormat newFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            newFormat.applyPattern("#.00");
            converted = Double.valueOf(newFormat.format(value));
        } catch (Exception e) {
        }

        return converted;
    }

    /**
     * Like formatCurrencyNoDollar but takes a double and keeps any "(": -1234.5 gives "-1,234.50".
     * A formatting exception gives "0.00".
     */
    public static String formatCurrencyNoSign(double number) {
        String formatted = "";
        try {
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
            formatter.setNegativePrefix("-" + formatter.getPositivePrefix());

            formatted = formatter.format(number).replace("$", "").replace(")", "");
        } catch (Exception e) {
            return "0.00";
        }

        return formatted;
    }

    /**
     * Writes content to destination/filename, replacing the existing contents. Characters not
     * allowed in file names become "_", so "a/b:c.txt" is saved as "a_b_c.txt". Returns false when
     * the file cannot be created or written, or on IOException.
     */
    public static boolean saveTextFile(String destination, String filename, String content) {
        boolean done = true;
        try {
            char[] PROHIBITED_CHARS = {'/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':'};
            for (int k = PROHIBITED_CHARS.length - 1; k >= 0; k--) {
                filename = filename.replace(PROHIBITED_CHARS[k], '_');
            }
            File file = new File(destination);
            if (!file.exists()) {
                // mkdir creates only the last directory; when its parent is missing, the file is
                // not created and the method returns false.
                file.mkdir();
            }

            file = new File(file.getPath() + "/" + filename);
            if (!file.exists() && file.getParentFile().exists())
                file.createNewFile();

            if (file.exists() && file.canWrite()) {
                BufferedWriter o = new BufferedWriter(new FileWriter(file));
                o.write(content);
                o.close();
            } else {
                done = false;
            }

        } catch (IOException e) {
            done = false;
            e.printStackTrace();
        }

        return done;
    }

    /**
     * Opens a share chooser with subject and message plus a fixed footer. When text and filename
     * are both given, text is also saved under MarketSources.readingListPath and attached.
     */
    public static void shareText(Context context, String subject, String message, String text, String filename) {
        String body = "\n\nCalculation provided by Example Apps\n" + "https://play.google.com/store/apps/details?id=com.example.app";
        body = body + "\n" + "https://itunes.apple.com/us/app/example-app/id000000000?ls=1&mt=8";
        body = body + "\n" + "https://www.app-site.example";

        boolean created = false;

        // The attachment is written only when both text and filename are given, and the file is
        // attached only if the save succeeded.
        if (text != null && filename != null)
            created = FinanceUtils.saveTextFile(MarketSources.readingListPath, filename, text.toString());

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        sendIntent.putExtra(Intent.EXTRA_TEXT, message + body);

        if (created) {
            // Replaces the process-wide VM policy with an empty one, so a file: URI can be put in
            // the intent without StrictMode's file-URI exposure check. The change lasts for the
            // rest of the process.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(MarketSources.readingListPath + "/" + filename)));
        }

        context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
    }

    /**
     * Parses in GMT with the given locale; null, "" or a parse failure gives 0.
     */
    public static long parseDateToMillis(String date, String pattern, Locale locale) {
        long timeInMillis = 0;
        if (date == null || "".equals(date))
            return timeInMillis;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d1 = null;
            d1 = formatter.parse(date);
            timeInMillis = d1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeInMillis;
    }

    /**
     * Reorders rows in place by one column and returns the same list. Rows are String[] keyed by
     * element 0, so only the last row for a repeated key is kept. Null or empty input is returned
     * untouched.
     */
    public static List sortRows(List rows, boolean ascending, int columnIndex) {
        if (rows == null || rows.size() == 0)
            return rows;

        HashMap<String, String[]> mapSorting = new HashMap();
        HashMap<String, Double> mapSortingValues = new HashMap();
        // Column 0 sorts the key texts in natural String order, which is case-sensitive. A
        // repeated key appears once per occurrence, and each occurrence points to the last row
        // with that key.
        if (columnIndex == 0) {
            List<String> list = new ArrayList();
            for (int k = 0; k < rows.size(); k++) {
                list.add(((String[]) rows.get(k))[0]);
                mapSorting.put(((String[]) rows.get(k))[0], (String[]) rows.get(k));
            }
            if (ascending)
                Collections.sort(list);
            else
                Collections.sort(list, Collections.reverseOrder());

            rows.clear();
            for (int k = 0; k < list.size(); k++) {
                rows.add(mapSorting.get(list.get(k)));
            }
        } else {
            for (int k = 0; k < rows.size(); k++) {
                mapSorting.put(((String[]) rows.get(k))[0], (String[]) rows.get(k));
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(((String[]) rows.get(k))[columnIndex]));
            }

            ValueComparator vc = new ValueComparator(mapSortingValues, ascending);
            // The TreeMap's key order comes from ValueComparator, which is built from the values
            // map and the ascending flag; the rows are then rebuilt in that key order.
            TreeMap<String, Double> sortedMap = new TreeMap(vc);
            sortedMap.putAll(mapSortingValues);

            rows.clear();
            Set<String> set = sortedMap.keySet();
            Iterator it = set.iterator();

            while (it.hasNext()) {
                rows.add(mapSorting.get(it.next()));
            }
        }

        return rows;
    }

    /**
     * Removes every "%" and "B" before parsing, so "1.2B" gives 1.2 and "12.5%" gives 12.5, while
     * "1.5M" fails and gives 0. Null also gives 0.
     */
    public static Double toDoubleOrZero(String numberText) {
        if (numberText == null)
            return new Double("0");
        try {
            numberText = numberText.replace("%", "");
            numberText = numberText.replace("B", "");
            return new Double(numberText);
        } catch (Exception e) {
        }
        return new Double("0");
    }

    /**
     * Bold version of buildNoWrapCell, with the same -1 skip and "left" default for align.
     */
    public static String buildBoldCell(int column, String html, String value, int leftMargin, int rightMargin, String color, String align) {
        if (column == -1) {
            return html;
        }

        align = align == null || "".equals(align) ? "left" : align;

        return html + "<td nowrap align=" + align + "><font color=" + color + "><b>" + value + "</b></font></td>";
    }

    /**
     * Sorts rows by a figure recomputed from the holdings tables; columnIndex must be 15 to 22.
     * Any other value leaves mapSortingValues empty, so the list is cleared and returned empty. As
     * in sortRows, only the last row per key survives.
     */
    public static List sortRowsByComputed(List rows, boolean ascending, int columnIndex, Hashtable sharesHash, Hashtable costBasisHash, Hashtable commissionsHash) {

        if (rows == null || rows.size() == 0)
            return rows;

        HashMap<String, String[]> mapSorting = new HashMap();
        HashMap<String, Double> mapSortingValues = new HashMap();

        for (int k = 0; k < rows.size(); k++) {
            mapSorting.put(((String[]) rows.get(k))[0], (String[]) rows.get(k));
            // The tables are looked up by the row's key; a missing entry becomes "" through
            // trimZeroToEmpty.
            String qty = trimZeroToEmpty((String) sharesHash.get(((String[]) rows.get(k))[0]));
            String costBasis = trimZeroToEmpty((String) costBasisHash.get(((String[]) rows.get(k))[0]));
            String commissions = trimZeroToEmpty((String) commissionsHash.get(((String[]) rows.get(k))[0]));

            // Row elements 2 and 3 are each multiplied by the quantity. With qty "10", element 2
            // "25", costBasis "20" and commissions "9.99", todayTotal is "250.0", gainLoss "40.01"
            // and investment "209.99".
            String todayTotal = FinanceUtils.multiplyToString(qty, ((String[]) rows.get(k))[2]);
            String yesterdayTotal = FinanceUtils.multiplyToString(qty, ((String[]) rows.get(k))[3]);
            String todayChange = FinanceUtils.formatPercentChange(todayTotal, yesterdayTotal);
            String gainLoss = FinanceUtils.computeGainLoss(qty, costBasis, ((String[]) rows.get(k))[2], commissions);
            String investment = FinanceUtils.absProductPlus(qty, costBasis, commissions);
            String totalPercentage = FinanceUtils.computePercentOfValue(investment, gainLoss);

            if (columnIndex == 15)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(qty));
            if (columnIndex == 16)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(todayTotal));
            if (columnIndex == 17)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(yesterdayTotal));
            if (columnIndex == 18)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(todayChange));
            if (columnIndex == 19)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(costBasis));
            if (columnIndex == 20)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(investment));
            if (columnIndex == 21)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(gainLoss));
            if (columnIndex == 22)
                mapSortingValues.put(((String[]) rows.get(k))[0], toDoubleOrZero(totalPercentage));
        }

        ValueComparator vc = new ValueComparator(mapSortingValues, ascending);
        TreeMap<String, Double> sortedMap = new TreeMap(vc);
        sortedMap.putAll(mapSortingValues);

        rows.clear();
        Set<String> set = sortedMap.keySet();
        Iterator it = set.iterator();

        while (it.hasNext()) {
            rows.add(mapSorting.get(it.next()));
        }

        return rows;
    }

    /**
     * Buffer-appending twin of buildBoldCell, with the same -1 skip and "left" default for align.
     */
    public static StringBuffer appendAlignedBoldCell(int column, StringBuffer buffer, String value, int leftMargin, int rightMargin, String color, String align) {
        if (column == -1) {
            return buffer;
        }
        align = align == null || "".equals(align) ? "left" : align;
        buffer.append("<td nowrap align=" + align + "><font color=" + color + "><b>" + value + "</b></font></td>");
        return buffer;
    }
}
