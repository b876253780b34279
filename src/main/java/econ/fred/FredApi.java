/*
 * Reads JSON responses from web URLs and turns them into lists of HashMaps with string values.
 * fetchUrl reads a URL's whole body into a String and returns null on any failure. Each list
 * method calls fetchUrl once, parses the body as one JSON object, takes a single named array, and
 * copies chosen fields of each element into a HashMap under fixed keys. getStringOrEmpty and
 * getOptString turn absent fields into empty strings, so a method that uses them survives
 * incomplete elements, while a field read with plain getString ends the loop. getUsSeriesIds and
 * getWorldSeriesIds make no request and only pull series ids out of SeriesCatalog; no method keeps
 * state, and every fetch blocks the calling thread.
 */
package econ.fred;

import com.rentabex.FinanceUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that fetch a URL and flatten one JSON array into a list of string maps. A failed
 * fetch gives an empty list. On a JSONException the loop stops, and the method returns whatever was
 * collected before the failure.
 */
public abstract class FredApi {
  /**
   * Maps release_id, release_name and date to the keys id, name and date; a field that is absent
   * or JSON null becomes "", so one incomplete element does not end the loop.
   */
  public static List getReleaseDates(String apiUrl)
  {
    String jsonContent = null;

    List result = new ArrayList();
    JSONArray jsonArray = null;
    String id = "";
    String rName = "";
    String date = "";

    try
    {
      jsonContent = fetchUrl(apiUrl);
      // A null body means the URL was malformed or the read failed, so the empty list goes back
      // without any parsing.
      if (jsonContent == null) return result;

      JSONObject jObject = new JSONObject(jsonContent);
      // If the body has no "release_dates" array, getJSONArray throws JSONException and the catch
      // returns the still empty list.
      jsonArray = jObject.getJSONArray("release_dates");

      for (int i = 0; i < jsonArray.length(); i++)
      {
        HashMap map = new HashMap();
        JSONObject jRel = (JSONObject)jsonArray.get(i);

        id = getStringOrEmpty(jRel, "release_id");
        rName = getStringOrEmpty(jRel, "release_name");
        date = getStringOrEmpty(jRel, "date");

        map.put("id", id);
        map.put("name", rName);
        map.put("date", date);
        result.add(map);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Each kept map holds "date" and "value", both as the response text. Both fields are read with
   * getString, so an element missing either one ends the loop, with earlier rows kept.
   */
  public static List getObservations(String seriesUrl)
  {
    String obsText = "";
    String date = "";
    String value = "";

    List<HashMap<String,Object>> result = new ArrayList();
    JSONArray jsonArray = null;

    try
    {
      obsText = fetchUrl(seriesUrl);
      // An empty body is treated like a failed fetch and gives an empty list without parsing.
      if ((obsText == null) || ("".equals(obsText)))
      {
      }
      else
      {
        JSONObject jObject = new JSONObject(obsText);

        jsonArray = jObject.getJSONArray("observations");
        for (int i = 0; i < jsonArray.length(); i++)
        {
          HashMap obs = new HashMap();
          JSONObject obj = (JSONObject)jsonArray.get(i);

          date = obj.getString("date");
          value = obj.getString("value");
          // The date is read before this check, so a bad date still stops the loop even when the
          // value would have been dropped anyway. Entries whose value fails FinanceUtils.isNumeric
          // are skipped, so the list can be shorter than the JSON array.
          if (FinanceUtils.isNumeric(value))
          {
            // The value keeps the text it came with, so 101343797000000 is not shown as 1.01343797E14.
            obs.put("value", value);
            obs.put("date", date);
            result.add(obs);
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * A failed fetch gives an empty list; a parse failure returns the partial list. Every field
   * except notes is read with getString, so a series missing any of them ends the loop.
   */
  public static List getSeries(String seriesUrl)
  {
    String seriesText = "";
    JSONArray jsonArray = null;
    List result = new ArrayList();

    try
    {
      seriesText = fetchUrl(seriesUrl);
      if (seriesText == null)
      {
        return result;
      }
      JSONObject jObject = new JSONObject(seriesText);
      jsonArray = jObject.getJSONArray("seriess");
      for (int i = 0; i < jsonArray.length(); i++)
      {
        HashMap map = new HashMap();
        JSONObject obj = (JSONObject)jsonArray.get(i);
        // indexOf returns -1 when the text is absent, so only titles without "DISCONTINUED" in any
        // letter case are kept; "Old Rate (Discontinued)" upper-cases to a match and is skipped.
        if ((obj.getString("title") == null) || (obj.getString("title").toUpperCase().indexOf("DISCONTINUED") <= -1))
        {
          map.put("id", obj.getString("id"));
          map.put("title", obj.getString("title"));
          map.put("observation_start", obj.getString("observation_start"));
          map.put("observation_end", obj.getString("observation_end"));
          map.put("frequency", obj.getString("frequency"));
          map.put("frequency_short", obj.getString("frequency_short"));
          map.put("units", obj.getString("units"));
          map.put("units_short", obj.getString("units_short"));
          map.put("seasonal_adjustment", obj.getString("seasonal_adjustment"));
          map.put("seasonal_adjustment_short", obj.getString("seasonal_adjustment_short"));
          map.put("last_updated", obj.getString("last_updated"));
          map.put("popularity", obj.getString("popularity"));
          // Notes is the only optional field: getOptString gives "" when the key is absent.
          map.put("notes", getOptString(obj, "notes"));
          // Built from the values already put above, so it must come after them; id UNRATE,
          // frequency_short M, units_short % and seasonal_adjustment_short SA give "Series ID:
          // UNRATE, Freq: M, Units: %, Seas Adj: SA".
          map.put
          (
              "desc",
              "Series ID: " + (String)map.get("id") + ", Freq: " + (String)map.get("frequency_short") + ", Units: " + (String)map.get("units_short") + ", Seas Adj: " + (String)map.get("seasonal_adjustment_short")
          );
          result.add(map);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Each catalog entry is "title;id;units" and index 1 of the split is kept, so "Civilian
   * Unemployment Rate;UNRATE;Percent" gives UNRATE; the list follows catalog order, and an entry
   * without a ';' would throw ArrayIndexOutOfBoundsException.
   */
  public static ArrayList getUsSeriesIds()
  {
    ArrayList result = new ArrayList();
    for (int i = 0; i < SeriesCatalog.usSeries.length; i++)
    {
      String s = SeriesCatalog.usSeries[i];
      result.add(s.split(";")[1]);
    }
    return result;
  }

  /**
   * Copies id, name, press_release and link into maps with the same keys, "" standing in for
   * absent or JSON null values.
   */
  public static List getReleases(String apiUrl)
  {
    String jsonContent = null;

    List result = new ArrayList();
    JSONArray jsonArray = null;
    String id = "";
    String name = "";
    String press_release = "";
    String link = "";

    try
    {
      jsonContent = fetchUrl(apiUrl);
      if (jsonContent == null) return result;

      JSONObject jObject = new JSONObject(jsonContent);
      jsonArray = jObject.getJSONArray("releases");

      for (int i = 0; i < jsonArray.length(); i++)
      {
        HashMap map = new HashMap();
        JSONObject jRel = (JSONObject)jsonArray.get(i);
        id = getStringOrEmpty(jRel, "id");
        name = getStringOrEmpty(jRel, "name");
        press_release = getStringOrEmpty(jRel, "press_release");
        link = getStringOrEmpty(jRel, "link");
        map.put("id", id);
        map.put("name", name);
        map.put("press_release", press_release);
        map.put("link", link);
        result.add(map);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Same split as getUsSeriesIds over the world table: "Gross Domestic Product for United
   * Kingdom;UKNGDP;Millions of Pounds" gives UKNGDP.
   */
  public static ArrayList getWorldSeriesIds()
  {
    ArrayList arrayList = new ArrayList();
    for (int i = 0; i < SeriesCatalog.worldSeries.length; i++)
    {
      String s = SeriesCatalog.worldSeries[i];
      arrayList.add(s.split(";")[1]);
    }
    return arrayList;
  }

  /**
   * Copies id, name and link of each source, with "" for absent or JSON null values.
   */
  public static List getSources(String apiUrl)
  {
    String jsonContent = null;

    List result = new ArrayList();
    JSONArray jsonArray = null;

    try
    {
      jsonContent = fetchUrl(apiUrl);
      if (jsonContent == null) return result;
      JSONObject jObject = new JSONObject(jsonContent);
      jsonArray = jObject.getJSONArray("sources");

      for (int i = 0; i < jsonArray.length(); i++)
      {
        HashMap map = new HashMap();
        JSONObject obj = (JSONObject)jsonArray.get(i);
        map.put("id", getStringOrEmpty(obj, "id"));
        map.put("name", getStringOrEmpty(obj, "name"));
        map.put("link", getStringOrEmpty(obj, "link"));
        result.add(map);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns the full body as a String, or null after printing the stack trace of a
   * MalformedURLException or IOException, which includes failing to connect.
   */
  public static String fetchUrl(String source)
  {
    InputStream is = null;
    try
    {
      URL url = new URL(source);
      URLConnection urlConn = url.openConnection();

      is = urlConn.getInputStream();
      // Guards against a connection that hands back no stream; returning here still runs the
      // finally block.
      if (is == null)
      {
        return null;
      }
      BufferedInputStream bis = new BufferedInputStream(is);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] bytes = new byte[1024];
      for (;;)
      {
        // read returns -1 at end of stream and otherwise how many bytes it filled, so only those
        // bytes are copied and stale bytes from an earlier, longer read are never written.
        int countInt = bis.read(bytes);
        if (countInt == -1)
        {
          break;
        }
        baos.write(bytes, 0, countInt);
      }
      baos.flush();

      // new String(byte[]) decodes with the platform default charset, not with any charset the
      // response declares.
      return new String(baos.toByteArray());
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs on every path, including after the return above, so the stream is closed whether the
      // read worked or not.
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Element names are compared case-insensitively after FinanceUtils.trimZeroToEmpty; a listed
   * name leaves nothing in the result, and the rest keep id, name and parent_id.
   */
  public static List getCategories(String apiUrl)
  {
    String jsonContent = null;

    List result = new ArrayList();
    JSONArray jsonArray = null;
    String id = "";
    String name = "";
    String parent_id = "";

    try
    {
      jsonContent = fetchUrl(apiUrl);
      if (jsonContent == null) return result;

      JSONObject jObject = new JSONObject(jsonContent);
      jsonArray = jObject.getJSONArray("categories");
      for (int i = 0; i < jsonArray.length(); i++)
      {
        HashMap map = new HashMap();
        JSONObject jCat = (JSONObject)jsonArray.get(i);

        // Skip categories that are not shown
        if ((FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Bond Market Indexes")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Consumer Financial Condition Indexes")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Bankers Acceptance Rate")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Eurodollar Deposits")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Long-Term Securities")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("By Country")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Condition of Banks")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("8th District Banking Performance")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Foreign Exchange Intervention")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Interest Rate Swaps")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Commercial and Industrial Loans by Time that Pricing Terms Were Set and by Commitment")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Commercial and Industrial Loans Made by All Commercial Banks")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Commercial and Industrial Loans Made by Large Domestic Banks")) ||
            (FinanceUtils.trimZeroToEmpty(jCat.getString("name")).equalsIgnoreCase("Commercial and Industrial Loans Made by U.S. Branches and Agencies of Foreign Banks")))
        {
        }
        else
        {
          // Plain getString here, so a kept category lacking id, name or parent_id throws and ends
          // the loop with the rows gathered so far.
          id = jCat.getString("id");
          name = jCat.getString("name");
          parent_id = jCat.getString("parent_id");
          map.put("id", id);
          map.put("name", name);
          map.put("parent_id", parent_id);
          result.add(map);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Copies each tag's fields and adds a "link" string that joins its notes and series count.
   */
  public static List getTags(String apiUrl)
  {
    String jsonContent = null;

    List result = new ArrayList();
    JSONArray jsonArray = null;

    String id = "";
    String group_id = "";
    String name = "";
    String popularity = "";
    String series_count = "";
    String link = "";
    String notes = "";

    try
    {
      jsonContent = fetchUrl(apiUrl);
      if (jsonContent == null) return result;

      JSONObject jObject = new JSONObject(jsonContent);
      jsonArray = jObject.getJSONArray("tags");

      for (int i = 0; i < jsonArray.length(); i++)
      {
        HashMap map = new HashMap();
        JSONObject jTag = (JSONObject)jsonArray.get(i);
        id = getStringOrEmpty(jTag, "id");
        group_id = getStringOrEmpty(jTag, "group_id");
        name = getStringOrEmpty(jTag, "name");
        popularity = getStringOrEmpty(jTag, "popularity");
        series_count = getStringOrEmpty(jTag, "series_count");

        notes = getStringOrEmpty(jTag, "notes");
        // With notes "Monthly" and series_count 12 the link becomes "Monthly, Series count:12";
        // with empty notes it stays "Series count:12", with no space after the colon.
        link = "Series count:" + getStringOrEmpty(jTag, "series_count");
        if (!"".equals(notes)) link=notes + ", " + link;

        map.put("id", id);
        map.put("group_id", group_id);
        map.put("name", name);
        map.put("popularity", popularity);
        map.put("series_count", series_count);
        map.put("link", link);
        map.put("notes", notes);
        result.add(map);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns "" only when the key is absent or getString throws; has is true for a key holding JSON
   * null, so that case reaches getString, unlike getStringOrEmpty.
   */
  public static String getOptString(JSONObject jsonObject, String id)
  {
    try
    {
      if (jsonObject.has(id))
      {
        return jsonObject.getString(id);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * isNull is true both for an absent key and for JSON null, so either gives "" without calling
   * getString.
   */
  public static String getStringOrEmpty(JSONObject jObject, String id)
  {
    try
    {
      if (jObject.isNull(id))
      {
        return "";
      }
      return jObject.getString(id);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return "";
  }
}
