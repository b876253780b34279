/*
 * Constants and helpers for the option chain view: a fixed list of expiry dates as yyyy-MM-dd
 * strings in ascending order, helpers that filter them to those still ahead and find a month's
 * position among them, a weekly-to-monthly expiry mapper, a comma list builder and a row sorter.
 * futureExpiries parses the fixed list on each call, and expiryIndex builds on it, so both depend
 * on the current clock. sortRows computes a derived figure per row through FinanceUtils from three
 * per-key tables, ranks the keys with ValueComparator and refills the given list in that order.
 */
package com.rentabex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

// Constants common to option chain view
public abstract class OptionExpiries {
    public static final String[] optionTypes = {"Call", "Put"};

    public static final String[] expiryDates = {
            "2015-03-20", "2015-04-17", "2015-05-15", "2015-06-19", "2015-07-17",
            "2015-08-21", "2015-09-18", "2015-10-16", "2015-11-20", "2015-12-18",
            "2016-01-15", "2016-02-19", "2016-03-18", "2016-04-15", "2016-05-20",
            "2016-06-17", "2016-07-15", "2016-08-19", "2016-09-16", "2016-10-21",
            "2016-11-18", "2016-12-16", "2017-01-20", "2017-02-17", "2017-03-17",
            "2017-04-21", "2017-05-19", "2017-06-16", "2017-07-21", "2017-08-18",
            "2017-09-15", "2017-10-20", "2017-11-17", "2017-12-15", "2018-01-19",
            "2018-02-16", "2018-03-16", "2018-04-20", "2018-05-18", "2018-06-15",
            "2018-07-20", "2018-08-17", "2018-09-21", "2018-10-19", "2018-11-16",
            "2018-12-21", "2019-01-18", "2019-02-15", "2019-03-15", "2019-04-19",
            "2019-05-17", "2019-06-21", "2019-07-19", "2019-08-16", "2019-09-20",
            "2019-10-18", "2019-11-15", "2019-12-20", "2020-01-17", "2020-02-21",
            "2020-03-20", "2020-04-17", "2020-05-15", "2020-06-19", "2020-07-17",
            "2020-08-21", "2020-09-18", "2020-10-16", "2020-11-20", "2020-12-18",
            "2021-01-15", "2021-02-19", "2021-03-19", "2021-04-16", "2021-05-21",
            "2021-06-18", "2021-07-16", "2021-08-20", "2021-09-17", "2021-10-15",
            "2021-11-19", "2021-12-17", "2022-01-21", "2022-02-18", "2022-03-18",
            "2022-04-15", "2022-05-20", "2022-06-17", "2022-07-15", "2022-08-19",
            "2022-09-16", "2022-10-21", "2022-11-18", "2022-12-16", "2023-01-20",
            "2023-02-17", "2023-03-17", "2023-04-21", "2023-05-19", "2023-06-16",
            "2023-07-21", "2023-08-18", "2023-09-15", "2023-10-20", "2023-11-17",
            "2023-12-15", "2024-01-19", "2024-02-16", "2024-03-15", "2024-04-19",
            "2024-05-17", "2024-06-21", "2024-07-19", "2024-08-16", "2024-09-20",
            "2024-10-18", "2024-11-15", "2024-12-20", "2025-01-17", "2025-02-21",
            "2025-03-21", "2025-04-18", "2025-05-16", "2025-06-20", "2025-07-18",
            "2025-08-15", "2025-09-19", "2025-10-17", "2025-11-21", "2025-12-19",
            "2026-01-16", "2026-02-20", "2026-03-20", "2026-04-17", "2026-05-15",
            "2026-06-19", "2026-07-17", "2026-08-21", "2026-09-18", "2026-10-16",
            "2026-11-20", "2026-12-18", "2027-01-15", "2027-02-19", "2027-03-19",
            "2027-04-16", "2027-05-21", "2027-06-18", "2027-07-16", "2027-08-20",
            "2027-09-17", "2027-10-15", "2027-11-19", "2027-12-17", "2028-01-21",
            "2028-02-18", "2028-03-17", "2028-04-21", "2028-05-19", "2028-06-16",
            "2028-07-21", "2028-08-18", "2028-09-15", "2028-10-20", "2028-11-17",
            "2028-12-15"
    };

    /**
     * Commas are stripped from the item so the result can be split on commas again, and no comma
     * is put before the first item. Example: sb holding A and item B,C gives A,BC.
     */
    public static StringBuffer appendItem(StringBuffer sb, String item) {
        if (item.indexOf(",") != -1)
            item = item.replace(",", "");
        if ("".equals(sb.toString()))
            sb.append(item);
        else
            sb.append("," + item);
        return sb;
    }

    /**
     * Each entry is parsed as local midnight and kept only if it is later than now, so on an
     * expiry day that date is already dropped. Entries that fail to parse are skipped, and list
     * order is kept.
     */
    public static List futureExpiries() {
        List futures = new ArrayList();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < expiryDates.length; i++) {
            try {
                Date expiryDate = df.parse(expiryDates[i]);
                if (expiryDate.after(new Date()))
                    futures.add(expiryDates[i]);
            } catch (Exception e) {
            }
        }
        return futures;
    }

    /**
     * Returns the position in futureExpiries of the first date in the same year and month as the
     * argument, so any day of a month maps to that month's expiry. Returns 0 when no month matches
     * or parsing fails, which is also the index of the nearest future expiry.
     */
    public static int expiryIndex(String expiryDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            List futureExpiries = futureExpiries();
            Date dt = df.parse(expiryDate);
            for (int i = 0; i < futureExpiries.size(); i++) {
                Date dt2 = df.parse((String) futureExpiries.get(i));
                if (dt.getYear() == dt2.getYear() && dt.getMonth() == dt2.getMonth())
                    return i;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Maps any date to the third Wednesday of its month by stepping from day 1 to the first
     * Wednesday, then adding 14 days. Example: a month starting on a Friday has its first
     * Wednesday on day 6, giving day 20. An input that fails to parse is returned unchanged.
     */
    public static String monthlyExpiry(String weeklyExpiry) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(df.parse(weeklyExpiry));
            c.set(Calendar.DAY_OF_MONTH, 1);
            // A Wednesday is reached after at most six additions, well inside the 31-step bound.
            for (int i = 0; i < 31; i++) {
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                    break;
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            c.add(Calendar.DAY_OF_MONTH, 14);
        } catch (Exception e) {
            return weeklyExpiry;
        }
        return df.format(c.getTime());
    }

    /**
     * Sorts the option chain rows.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static List sortRows(List rows, boolean ascending, int column, Hashtable<String, String> caps, Hashtable<String, String> lasts, Hashtable<String, String> pctChanges) {
        if (rows == null || rows.size() == 0) {
            return rows;
        }
        // Insert keys to rows hash
        HashMap rowHash = new HashMap();
        for (int i = 0; i < rows.size(); i++) {
            // Rows with the same key collapse to the last one, so the refilled list holds one row
            // per key.
            rowHash.put(((String[]) rows.get(i))[0], ((String[]) rows.get(i)));
        }

        HashMap sortHash = new HashMap();
        for (int i = 0; i < rows.size(); i++) {
            // Create sort column value strings
            String cap = FinanceUtils.trimZeroToEmpty(caps.get(((String[]) rows.get(i))[0]));
            String pct = FinanceUtils.trimZeroToEmpty(pctChanges.get(((String[]) rows.get(i))[0]));
            String last = FinanceUtils.trimZeroToEmpty(lasts.get(((String[]) rows.get(i))[0]));

            // open and close are cap times row fields 1 and 2, and change is the percent move
            // between them.
            String open = FinanceUtils.multiplyToString(cap, ((String[]) rows.get(i))[1]);
            String close = FinanceUtils.multiplyToString(cap, ((String[]) rows.get(i))[2]);

            String change = FinanceUtils.formatPercentChange(open, close);

            String gain = FinanceUtils.computeGainLoss(cap, last, ((String[]) rows.get(i))[1], pct);
            String value = FinanceUtils.absProductPlus(cap, last, pct);

            String pctOfvalue = FinanceUtils.computePercentOfValue(value, gain);

            if (column == 15)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(cap));
            if (column == 16)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(open));
            if (column == 17)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(close));
            if (column == 18)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(change));
            if (column == 19)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(last));
            if (column == 20)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(value));
            if (column == 21)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(gain));
            if (column == 22)
                sortHash.put(((String[]) rows.get(i))[0], FinanceUtils.toDoubleOrZero(pctOfvalue));
        }

        // Sort hash table
        ValueComparator bvc = new ValueComparator(sortHash, ascending);
        // Keys are ordered by bvc, which is given the sort values and the ascending flag.
        TreeMap sorted_map = new TreeMap(bvc);
        sorted_map.putAll(sortHash);

        // Cleared only after rowHash holds every row, so no row is lost before the refill.
        rows.clear();

        Iterator i2 = sorted_map.keySet().iterator();
        while (i2.hasNext()) {
            // Each sorted key is mapped back to its full row.
            rows.add(rowHash.get(i2.next()));
        }
        return rows;
    }
}
