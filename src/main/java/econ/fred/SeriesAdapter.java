/*
 * Android list adapter that shows, for each "title;series id;units" entry, the five newest
 * observation values plus a "title, units" line. getView reuses or inflates a row, resets its
 * cells to "Loading...", and either fills them from dataCache under key "pos" plus position or
 * starts a SeriesLoadTask. The task fetches observations through FredApi.getObservations on a
 * background thread, then on the UI thread writes the row and stores its values in dataCache. The
 * task for position 0 also writes the observation dates into the header view. A position tag on
 * the first cell stops a finished task from writing into a row view that was reused for another
 * position.
 */
package econ.fred;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.FinanceUtils;
import com.rentabex.R;

import java.util.HashMap;
import java.util.List;

public class SeriesAdapter
  extends BaseAdapter
{
  /**
   * Maps "pos0", "pos1" and so on to maps with keys t1 to t6. Tasks write it and getView reads it,
   * and entries are never removed. A failed load still stores an empty map, so getView does not
   * fetch that position again.
   */
  private HashMap dataCache = new HashMap();
  private Context context;
  private LinearLayout rowLayout;
  /**
   * Holds only the last cache lookup made by getView; nothing else reads it.
   */
  private HashMap rowValues = new HashMap();
  private String[] seriesEntries;
  private LayoutInflater inflater;
  /**
   * The list header whose date cells the position 0 task fills; null when the two-argument
   * constructor is used.
   */
  private View rootView;

  public SeriesAdapter(Context context, String[] entries, View headerView)
  {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.seriesEntries = entries;
    this.rootView = headerView;
  }

  /**
   * A list without a header row: the five value columns carry no date labels.
   */
  public SeriesAdapter(Context context, String[] entries)
  {
    this(context, entries, null);
  }

  public int getCount()
  {
    return this.seriesEntries.length;
  }

  /**
   * Returns the position itself boxed, not the series entry.
   */
  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView date1;
    TextView date2;
    TextView date3;
    TextView date4;
    TextView date5;
    TextView text;

    // A recycled view keeps its old cell references, so the lookups below must run for both new
    // and reused views.
    if (convertView == null) { convertView = this.inflater.inflate(R.layout.series_list_row, null); }

    this.rowLayout = ((LinearLayout)convertView.findViewById(R.id.series_row_layout));
    // dataCache is set at construction and never reassigned, so this branch runs on every call.
    if (this.dataCache != null)
    {
      ImageView image   = (ImageView)convertView.findViewById(R.id.hd_trade_icon);
      date1 =  (TextView)convertView.findViewById(R.id.hd_head_1);
      date2 =  (TextView)convertView.findViewById(R.id.hd_head_2);
      date3 =  (TextView)convertView.findViewById(R.id.hd_head_3);
      date4 =  (TextView)convertView.findViewById(R.id.hd_head_4);
      date5 =  (TextView)convertView.findViewById(R.id.hd_head_5);
      text  =  (TextView)convertView.findViewById(R.id.hd_head_6);

      // Resetting first keeps a reused view from showing another row's values while this one
      // loads.
      date1.setText("Loading...");
      date2.setText("");
      date3.setText("");
      date4.setText("");
      date5.setText("");
      text.setText("");
      // Marks which position the view now shows; SeriesLoadTask.isRowCurrent compares this tag
      // before writing.
      date1.setTag(Integer.valueOf(position));

      // A miss starts a task. Each getView call made before the first task for this position
      // finishes starts another one, and the last to finish overwrites the cache entry.
      this.rowValues = ((HashMap)this.dataCache.get("pos" + position));
      if (this.rowValues == null)
      {
        new SeriesLoadTask
        (
          position, date1,  date2,  date3,  date4,  date5,  text
        ).execute(new Context[] { this.context });
      }
      else
      {
        date1.setText((String)this.rowValues.get("t1"));
        date2.setText((String)this.rowValues.get("t2"));
        date3.setText((String)this.rowValues.get("t3"));
        date4.setText((String)this.rowValues.get("t4"));
        date5.setText((String)this.rowValues.get("t5"));
        text.setText((String)this.rowValues.get("t6"));
      }
      // Even positions are white (-1, or 0xFFFFFFFF) and odd ones light grey (-986896, or
      // 0xFFF0F0F0). position / 2 * 2 equals position only when it is even: 5 / 2 * 2 is 4.
      if (position / 2 * 2 == position) this.rowLayout.setBackgroundColor(-1);
      else                            this.rowLayout.setBackgroundColor(-986896);
    }
    return convertView;
  }

  /**
   * Raw AsyncTask: doInBackground hands off to fetchObservations on a worker thread, then
   * onPostExecute calls showResult on the UI thread, so observations is always set before
   * showResult reads it.
   */
  protected class SeriesLoadTask
    extends AsyncTask
  {
    List observations;
    int position;
    TextView valueText1;
    TextView valueText2;
    TextView valueText3;
    TextView valueText4;
    TextView valueText5;
    TextView descriptionText;

    /**
     * sort_order=desc puts the newest observation at index 0 and limit=60 caps the response; the
     * constructor appends the series id.
     */
    String url = "https://api.stlouisfed.org/fred/series/observations?api_key=YOUR_FRED_API_KEY&file_type=json&sort_order=desc&limit=60&series_id=";
    private HashMap values = new HashMap();
    String title;
    String seriesId;
    String units;

    /**
     * Only true while the row view still shows this task's position; if the view was reused for
     * row 7, a task for row 3 skips the text writes.
     */
    private boolean isRowCurrent()
    {
      return Integer.valueOf(this.position).equals(this.valueText1.getTag());
    }

    /**
     * Splits the entry on ';': "Gross Domestic Product;GDP;Billions of Dollars" gives title, id
     * GDP and those units. Units "NA" become "". An entry with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    SeriesLoadTask(int position, TextView date1, TextView date2, TextView date3, TextView date4, TextView date5, TextView text)
    {
      this.position = position;
      this.valueText1 = date1;
      this.valueText2 = date2;
      this.valueText3 = date3;
      this.valueText4 = date4;
      this.valueText5 = date5;
      this.descriptionText = text;

      String[] entry = seriesEntries[position].split(";");
     this.title = entry[0];
     this.seriesId = entry[1];
     this.units = entry[2];
      if ("NA".equalsIgnoreCase(this.units)) this.units = "";
      this.url += this.seriesId;
    }

    /**
     * Runs off the UI thread; the context argument is not used, and the returned "" only carries
     * the call through to showResult.
     */
    protected String fetchObservations(Context... contexts)
    {
      this.observations = FredApi.getObservations(this.url);
      return "";
    }

    protected void showResult(String result)
    {
      super.onPostExecute(result);
      // An empty or null list leaves the cells at "Loading..." but still falls through to the
      // cache write below.
      if ((this.observations != null) && (this.observations.size() > 0))
      {
        if ((this.position == 0) && (rootView != null))
        {
          TextView date1 = (TextView)rootView.findViewById(R.id.hd_head_1);
          TextView date2 = (TextView)rootView.findViewById(R.id.hd_head_2);
          TextView date3 = (TextView)rootView.findViewById(R.id.hd_head_3);
          TextView date4 = (TextView)rootView.findViewById(R.id.hd_head_4);
          TextView date5 = (TextView)rootView.findViewById(R.id.hd_head_5);
          // Reformats yyyy-MM-dd to MM-dd-yy, so 2015-06-01 shows as 06-01-15. The header dates
          // come only from row 0's series.
          date1.setText(FinanceUtils.reformatDate("yyyy-MM-dd", "MM-dd-yy", (String)((HashMap)this.observations.get(0)).get("date")));
          date2.setText(FinanceUtils.reformatDate("yyyy-MM-dd", "MM-dd-yy", (String)((HashMap)this.observations.get(1)).get("date")));
          date3.setText(FinanceUtils.reformatDate("yyyy-MM-dd", "MM-dd-yy", (String)((HashMap)this.observations.get(2)).get("date")));
          date4.setText(FinanceUtils.reformatDate("yyyy-MM-dd", "MM-dd-yy", (String)((HashMap)this.observations.get(3)).get("date")));
          date5.setText(FinanceUtils.reformatDate("yyyy-MM-dd", "MM-dd-yy", (String)((HashMap)this.observations.get(4)).get("date")));

          TextView descView =  (TextView)rootView.findViewById(R.id.hd_head_6);
          descView.setVisibility(View.GONE);

          Typeface boldFont = Typeface.DEFAULT_BOLD;
          date1.setTypeface(boldFont);
          date2.setTypeface(boldFont);
          date3.setTypeface(boldFont);
          date4.setTypeface(boldFont);
          date5.setTypeface(boldFont);
        }
        // Indexes 0 to 4 are the five newest kept values. A series with fewer than five numeric
        // observations throws IndexOutOfBoundsException here.
        values.put("t1", (String)((HashMap)this.observations.get(0)).get("value"));
        values.put("t2", (String)((HashMap)this.observations.get(1)).get("value"));
        values.put("t3", (String)((HashMap)this.observations.get(2)).get("value"));
        values.put("t4", (String)((HashMap)this.observations.get(3)).get("value"));
        values.put("t5", (String)((HashMap)this.observations.get(4)).get("value"));
        // With units blanked from "NA", the line ends in ", ": "Consumer Price Index of All Items
        // in Japan, ".
        values.put("t6", String.format("%s, %s", new Object[] { this.title, this.units }));

        if (isRowCurrent())
        {
          this.valueText1.setText((String)values.get("t1"));
          this.valueText2.setText((String)values.get("t2"));
          this.valueText3.setText((String)values.get("t3"));
          this.valueText4.setText((String)values.get("t4"));
          this.valueText5.setText((String)values.get("t5"));
          this.descriptionText.setText((String)values.get("t6"));
        }
      }
      // Stored even when the row view was reused, so the next getView for this position shows the
      // values without fetching.
      SeriesAdapter.this.dataCache.put("pos" + this.position,  values);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
      // execute is called with a Context array, which arrives as params itself, so this cast
      // holds.
      return fetchObservations((Context[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
      showResult((String)result);
    }
  }
}
