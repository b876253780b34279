/* Stand-in for androidx.recyclerview's RecyclerView: a ListView whose rows come from a RecyclerView.Adapter's view holders. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);
	}

	public abstract static class LayoutManager {
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Each row is a new view holder of the adapter, bound to its position. */
	public void setAdapter(final Adapter adapter) {
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return adapter.getItemCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Makes a new holder for each row shown, always with view type 0, whereas
				// RecyclerView reuses holders and asks the adapter's getItemViewType.
				ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
				adapter.onBindViewHolder(holder, position);
				return holder.itemView;
			}
		});
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
	}
}
