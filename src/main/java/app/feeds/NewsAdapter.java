/*
 * Binds a list of string maps to recycled news rows showing title, date, a description when not
 * blank, and a thumbnail. Thumbnails load in an ImageLoadTask, are scaled to a fixed height,
 * cached in bitmapCache by position, and applied only if the row's tag still holds that position.
 * The context field is set in onCreateViewHolder and read later by the task and the long-press
 * dialog. A tap opens the item's link; a long press offers to share it.
 */
package app.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentabex.FinanceUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends RecyclerView.Adapter {

	// Thumbnails cached by list position ("pos" + position)
	HashMap<String, Bitmap> bitmapCache;
	Context context;
	private List items;
	private int pageSeeds[] = new int[]{822083583, -1141049649};

	public NewsAdapter(List news) {
		items = news;
		bitmapCache = new HashMap();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		bindItem((NewsViewHolder)holder, position);
	}

	/**
	 * Reads the keys "description", "title", "pubDate", "image" and "link"; the listeners capture
	 * position and read the list again when clicked.
	 */
	public void bindItem(NewsViewHolder viewHolder, final int position) {
		if (items == null) {
			return;
		}
		if (items.get(position)!= null) {
			Map<String, String> item = (Map<String, String>)items.get(position);
			// A description of only spaces counts as empty and hides the view; non-blank text is
			// shown untrimmed.
			if (item.get("description") != null && !"".equals(item.get("description").trim())) {
				String desc = item.get("description");
				viewHolder.descriptionView.setVisibility(View.VISIBLE);
				viewHolder.descriptionView.setText(desc);
			} else {
				viewHolder.descriptionView.setVisibility(View.GONE);
			}
			viewHolder.titleView.setText(item.get("title"));
			viewHolder.dateView.setText(item.get("pubDate"));
			Bitmap bitmap = bitmapCache.get("pos" + position);
			// Loads only on a cache miss with a non-empty URL; a null result is cached too, and
			// since get then returns null, a later bind of that position starts a new load.
			if (bitmap == null && item.get("image") != null && !"".equals(item.get("image"))) {
				new ImageLoadTask(position, viewHolder.thumbnailView, item.get("image")).execute(new Context[]{context});
			}
			// When nothing is cached this sets null, clearing an image left over from a recycled
			// row until the load finishes. The tag lets a late load tell whether the row still
			// shows its position.
			viewHolder.thumbnailView.setImageBitmap(bitmap);
			viewHolder.thumbnailView.setTag(position);
		}

		final int pos = position % pageSeeds.length;
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					HashMap<String, String> item = (HashMap)items.get(position);
					String url = item.get("link");
					final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					((Activity) v.getContext()).startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final HashMap<String, String> item = (HashMap)items.get(position);
				final String url = item.get("link");
				final String title = item.get("title");
				final String desc = item.get("description");
				String body = desc + "\n\n" + url;
				String[] actions = new String[1];
				actions[0] = "Share news item with";
				new AlertDialog.Builder(context)
				    .setTitle(title)
				    .setItems(actions, new DialogInterface.OnClickListener() {
				        @Override
						public void onClick(DialogInterface dialog, int which) {
				    		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    				sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "News item: " + title);
							sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
							context.startActivity(Intent.createChooser(sharingIntent,"Share with"));
				        }
				    }).show();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Overwritten on each holder creation; ImageLoadTask and the long-press dialog read this
		// field.
		context = parent.getContext();
		return new NewsViewHolder(LayoutInflater.from(parent.getContext()), parent);
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it are seen by the
	 * adapter.
	 */
	static List getItems(NewsAdapter adapter) {
		return adapter.items;
	}

	/** Get bitmap from the Internet asynchronously */
	protected class ImageLoadTask extends AsyncTask {
		Bitmap bitmap;
		int position;
		ImageView imageView;
		String url;

		ImageLoadTask(int position, ImageView image, String url) {
			this.position = position;
			this.url = url;
			imageView = image;
		}

		protected String loadBitmap(Context... params) {
			if (url.startsWith("//")) {
				url = "http:" + url;
			}
		    bitmap = FinanceUtils2.loadBitmapFromUrl(url);
			return "";
		}

		protected void showBitmap(String result) {
			super.onPostExecute(result);
		    if (bitmap != null) {
			    // Drop tiny images, scale the rest to the thumbnail height
			    if (bitmap.getWidth() < 25 || bitmap.getHeight() < 25) bitmap = null; else {
				    // Target height is 60 dp, or 80 dp on large and xlarge screens, converted to
				    // pixels by density; width uses the same factor so the aspect ratio holds.
				    // With density 2.0, a 500x300 image gets scale 120/300 = 0.4 and becomes
				    // 200x120.
				    int screenHeight = 60;
				    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				        (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				    	screenHeight = 80;
				    }
			    	float scale = screenHeight * context.getResources().getDisplayMetrics().density / bitmap.getHeight();
			    	Matrix matrix = new Matrix();
			    	matrix.postScale(scale, scale);
					imageView.setImageMatrix(matrix);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			    }
		    }
			bitmapCache.put("pos" + position, bitmap);
			// Integer.valueOf boxes position to compare with the Integer tag set in bindItem; if
			// the row now shows another position, the result stays only in the cache.
			if (Integer.valueOf(position).equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}

		@Override
		protected Object doInBackground(Object[] params) {
	        // The cast works because execute receives the Context[] itself as its varargs array;
	        // passing separate arguments would create an Object[] and fail here.
	        return loadBitmap((Context[])params);
		}

	    @Override
	    protected void onPostExecute(Object result) {
	    	showBitmap((String)result);
	    }
	}
}
