/*
 * Inflates the view_feed row layout and keeps its container, three text views and thumbnail so the
 * adapter binds without repeated lookups.
 */
package app.feeds;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentabex.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {

	LinearLayout container;
	TextView titleView;
	TextView descriptionView;
	TextView dateView;
	ImageView thumbnailView;

	public NewsViewHolder(LayoutInflater inflater, ViewGroup parent) {
		// attachToRoot is false because RecyclerView adds the row to its parent itself.
		super(inflater.inflate(R.layout.view_feed, parent, false));
		container = itemView.findViewById(R.id.box);
		titleView = itemView.findViewById(R.id.txtTitle);
		descriptionView = itemView.findViewById(R.id.txtDetails);
		dateView = itemView.findViewById(R.id.txtDate);
		thumbnailView = itemView.findViewById(R.id.icUsers);
	}
}
