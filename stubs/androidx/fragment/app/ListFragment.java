/* Stand-in for androidx.fragment's ListFragment: a Fragment whose view holds a ListView (id android.R.id.list); row taps go to onListItemClick. */
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
	private ListView list;
	private ListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is a bare ListView; androidx's ListFragment also builds progress and empty-text
		// views around the list.
		ListView listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		list = (ListView) view.findViewById(android.R.id.list);
		if (list == null)
			return;
		if (adapter != null)
			list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick((ListView) parent, v, position, id);
			}
		});
	}

	@Override
	public void onDestroyView() {
		list = null;
		super.onDestroyView();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (list != null)
			list.setAdapter(adapter);
	}

	/**
	 * Gives null when no view exists here, where androidx throws IllegalStateException.
	 */
	public ListView getListView() {
		return list;
	}
}
