/*
 * Shows a FRED series' metadata and its release on the third pager page. onCreateView inflates one
 * layout and starts two AsyncTasks that write into it. SeriesInfoLoader fills the title, id,
 * adjustment, frequency, units, date range, popularity, update time and notes; ReleaseLoader fills
 * only the release line. Each task writes different TextViews of the shared root view, so neither
 * depends on the other's result. Both build their request from the hosting activity's "series"
 * intent extra.
 */
package com.rentabex.fred;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentabex.R;

import econ.fred.FredApi;

import java.util.List;
import java.util.Map;

public class InfoFragment extends Fragment {     

	int pageIndex;
	
    static InfoFragment newInstance(int num) {
    	InfoFragment f = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        
        return f;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	String seriesId = getActivity().getIntent().getStringExtra("series");

        View rootView = inflater.inflate(R.layout.fragment_fred_chart, null);   
        
        SeriesInfoLoader seriesInfoLoader = new SeriesInfoLoader(seriesId, rootView);
        // AsyncTask.execute runs tasks one after another on the shared serial executor, so the
        // release request starts once the series request is done.
        seriesInfoLoader.execute(getActivity());   
		
		ReleaseLoader releaseLoader = new ReleaseLoader(seriesId, rootView);
		releaseLoader.execute(getActivity());
	
		return rootView;
    }
    
	protected class SeriesInfoLoader extends AsyncTask<Context, Void, String>{
		
		String url = "https://api.stlouisfed.org/fred/series?api_key=YOUR_FRED_API_KEY&file_type=json&series_id=";
		View view;
		/**
		 * Belongs to this loader instance. onCreateView creates a new loader each time, so this
		 * starts null and the fetch below runs on every view creation.
		 */
		List info = null;
		
		SeriesInfoLoader(String seriesId, View view){	
			this.view = view;
			url += seriesId;
		}
		
		@Override
		protected String doInBackground(Context... params) {
			if(info == null || info.size() == 0)
				info = FredApi.getSeries(url);		
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the first map of the response is used; with no result the views keep their
			// layout text.
			if(info != null && info.size() > 0){
				Map seriesInfo = ((Map)info.get(0));

				TextView seriesTitle = (TextView)view.findViewById(R.id.series_title);
				TextView seriesId = (TextView)view.findViewById(R.id.series_id);
				TextView releaseInfo = (TextView)view.findViewById(R.id.release);
				TextView seasonalInfo = (TextView)view.findViewById(R.id.seasonal_adjustment);
				TextView frequencyInfo = (TextView)view.findViewById(R.id.frequency);
				TextView unitsInfo = (TextView)view.findViewById(R.id.units);
				TextView observationDatesInfo = (TextView)view.findViewById(R.id.observation_dates);
				TextView popularityInfo = (TextView)view.findViewById(R.id.popularity);
				TextView lastUpdatedInfo = (TextView)view.findViewById(R.id.last_updated);
				TextView notesInfo = (TextView)view.findViewById(R.id.notes);
				
				// Each value is cast to CharSequence, so it must be a String or other
				// CharSequence, or the cast throws on the main thread.
				seriesTitle.setText((CharSequence)seriesInfo.get("title"));
				seriesId.setText((CharSequence)seriesInfo.get("id"));
				seasonalInfo.setText((CharSequence)seriesInfo.get("seasonal_adjustment"));
				frequencyInfo.setText((CharSequence)seriesInfo.get("frequency"));
				unitsInfo.setText((CharSequence)seriesInfo.get("units"));
				// Joins the two dates into one range; for example, start S and end E display as "S
				// - E".
				observationDatesInfo.setText((String)seriesInfo.get("observation_start")+" - "+(String)seriesInfo.get("observation_end"));
				popularityInfo.setText((CharSequence)seriesInfo.get("popularity"));
				lastUpdatedInfo.setText((CharSequence)seriesInfo.get("last_updated"));
				notesInfo.setText((CharSequence)seriesInfo.get("notes"));				
			}
		}					
	}

	protected class ReleaseLoader extends AsyncTask<Context, Void, String>{
		
		String url = "https://api.stlouisfed.org/fred/series/release?api_key=YOUR_FRED_API_KEY&file_type=json&series_id=";
		View view;
		List releases = null;
		
		ReleaseLoader(String seriesId, View view){
			this.view = view;
			url += seriesId;
		}
		
		@Override
		protected String doInBackground(Context... params) {
			// As in SeriesInfoLoader, releases starts null in each new loader, so this fetch runs
			// every time.
			if(releases == null || releases.size() == 0)
				releases = FredApi.getReleases(url);		
			// nothing to show when the series has no release
			if(releases == null || releases.size() == 0)
				return "";
			Map release = ((Map)releases.get(0));
			// The label text is built in the background and handed to onPostExecute as result;
			// name N and link L give "N L".
			String releaseInfo = (String)release.get("name") + " " + (String)release.get("link");
			return releaseInfo;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Repeats the emptiness test because an empty response returns "" above; without it
			// the label would be set to empty text instead of keeping its layout text.
			if(releases != null && releases.size() > 0){
				Map release = ((Map)releases.get(0));
				TextView releaseInfo = (TextView)view.findViewById(R.id.release);
				releaseInfo.setText(result);
			}
		}					
	}
}
