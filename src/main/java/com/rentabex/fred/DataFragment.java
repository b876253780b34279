/*
 * Lists the newest observations of one FRED series, each with its change from the observation
 * before it. onCreateView inflates the layout, shows "Loading..." and starts ObservationsLoader.
 * The loader fetches the rows off the main thread and adds a "change" entry to each one, then
 * binds the rows to the list on the main thread. The rows live in the fragment's observations
 * field, which the loader shares and which later loaders of the same fragment reuse.
 */
package com.rentabex.fred;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentabex.FinanceUtils;
import com.rentabex.R;

import econ.fred.FredApi;

import java.util.List;
import java.util.Map;

public class DataFragment extends Fragment {     

	int pageIndex;
	/**
	 * Raw list of maps with "date" and "value" strings; null until the first fetch fills it.
	 */
	List observations = null;
	
    static DataFragment newInstance(int num) {
    	DataFragment f = new DataFragment();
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

        View rootView = inflater.inflate(R.layout.fragment_fred_series, null);		
		TextView seriesIdText = (TextView)rootView.findViewById(R.id.series_id);		
		seriesIdText.setText("Loading...");
		
		ObservationsLoader observationsLoader = new ObservationsLoader(seriesId, rootView);
		observationsLoader.execute(getActivity());
			
		return rootView;
    }
    
	protected class ObservationsLoader extends AsyncTask<Context, Void, String>{
		
		/**
		 * sort_order=desc puts the newest observation first, which the change loop below depends
		 * on; the constructor appends the series id after the final "=".
		 */
		String url = "https://api.stlouisfed.org/fred/series/observations?api_key=YOUR_FRED_API_KEY&file_type=json&sort_order=desc&limit=1000&series_id=";
		String seriesId;
		View view;
		
		ObservationsLoader(String seriesId, View view){
			this.view = view;
			url += seriesId;
			this.seriesId = seriesId;
		}
		
		@Override
		protected String doInBackground(Context... params) {
			// A list kept from an earlier view of this fragment is reused, so recreating the view
			// does not fetch again.
			if(observations == null || observations.size() == 0)
				observations = FredApi.getObservations(url);		
			// Newest first, so each value's change is from the next row's value.
			for (int i = 0; i + 1 < observations.size(); i++) {
				// Example: values "5.2" then "5.0" give row 0 a difference of about 0.2, formatted
				// with 2 decimals. The oldest row has no next row, gets no "change" key, and shows
				// a blank third line.
				Map obs = (Map) observations.get(i);
				obs.put("change", FinanceUtils.formatDecimal(Double.parseDouble((String) obs.get("value"))
						- Double.parseDouble((String) ((Map) observations.get(i + 1)).get("value")), 2));
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			TextView seriesTxt = (TextView)view.findViewById(R.id.series_id);
			ListView observationsList = (ListView)view.findViewById(R.id.listview);
			// Replaces the "Loading..." text set in onCreateView, whether or not any rows arrived.
			seriesTxt.setText("Series Id: " + seriesId);
			// With no rows the list gets no adapter, so the series id is the only text shown.
			if(observations != null && observations.size() > 0){
			    // Each row fills its three text views from "date", "value" and "change", matched
			    // by position in the two arrays.
			    SimpleAdapter observationsAdapter = new SimpleAdapter(view.getContext(), observations, R.layout.template_three_line_list_item, new String[] { "date" ,"value" , "change" }, 
			            new int[] { R.id.text1 , R.id.text2 , R.id.text3 } );

				observationsList.setAdapter(observationsAdapter);
			}
		}					
	}	
}
