/*
 * Shows a list of deals, each a HashMap of strings, as rows with a description, a price line, a
 * sold-by line, an expiry countdown and a thumbnail. getView fills the text straight from the map
 * and then looks up the thumbnail in a soft memory cache keyed "pos" plus the row position. On a
 * cache miss it starts an ImageLoadTask, which downloads and decodes the image on a worker thread,
 * stores it in the same cache and sets it on the ImageView back on the UI thread. The position tag
 * on each ImageView ties a finished task to the row it was started for.
 */
package com.rentabex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class DealListAdapter extends ArrayAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;
	private int itemLayoutId;
	/**
	 * Keyed by row position, not by image URL, so an entry belongs to whatever deal sits at that
	 * index; the inner task reaches it through getImageCache.
	 */
	private SoftMemoryCache imageCache;

	public DealListAdapter(Context context, int itemLayoutId, List items) {
		super(context, itemLayoutId, items);
		this.items = items;
		this.itemLayoutId = itemLayoutId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageCache = new SoftMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// Get the current deal
		HashMap deal = (HashMap) items.get(position);

		if (convertView == null) {
			// Inflate the view
			view = inflater.inflate(itemLayoutId,null);

		} else {
			view = convertView;
		}

		if (deal != null) {
			// Get the text boxes from the itemView
			
			ImageView thumbView = (ImageView) view.findViewById(R.id.imageView);
			// ImageLoadTask compares this tag when it finishes, because a recycled row view may by
			// then be showing a different position.
			thumbView.setTag(Integer.valueOf(position));
			TextView dealDescView = (TextView) view.findViewById(R.id.text1);
			TextView priceView = (TextView) view.findViewById(R.id.text2);
			TextView soldView = (TextView) view.findViewById(R.id.text3);
			TextView expiryView = (TextView) view.findViewById(R.id.text4);
			
			dealDescView.setText(
					(String) deal.get("title"));
			
			String totalSold = (String)deal.get("total_sold");
			// A total_sold of "12" with site "abc" gives "12 sold by ABC"; a null, empty or "0"
			// total gives just "sold by ABC".
			soldView.setText(
					(totalSold==null||"".equals(totalSold)||"0".equals(totalSold)?"":totalSold + " ")+
					"sold by " + ((String) deal.get("site")).toUpperCase()					
					);
			
			// Saving and discount are shown only when a price exists; price "20", saving "5" and
			// discount "25" give "$20  Save: $5   25% Off".
			if (deal.get("price") != null && !"".equals(deal.get("price"))) {
				String priceTxt = "$" + (String) deal.get("price");
				if (deal.get("saving") != null && !"".equals(deal.get("saving"))) {
					priceTxt += "  Save: $" + (String) deal.get("saving");
				}
				if (deal.get("discount") != null && !"".equals(deal.get("discount"))) {
					priceTxt += "   " + (String) deal.get("discount") + "% Off";
				}
				priceView.setText(priceTxt);
			} else {
				priceView.setText(null);
			}

			priceView.setTextColor(Color.RED);

			if (deal.get("expiry") != null && !"".equals(deal.get("expiry"))) {
				// The "T" between date and time becomes a space so the value fits the "yyyy-MM-dd
				// HH:mm:ss" pattern, and it is read as UTC.
				expiryView.setText("Expires in: "
				+ FinanceUtils.timeUntilExpiry(((String) deal.get("expiry")).trim().replace("T", " "), "yyyy-MM-dd HH:mm:ss", "UTC")
						);
			} else {
				expiryView.setText(null);
			}
			
			Bitmap bitmap = (Bitmap) imageCache.get("pos"+position);

			// On a miss the bitmap is null, so the setImageBitmap call below clears any image left
			// by a recycled row until the task delivers one.
			if (bitmap == null) {
				// no image in cache, create a new thread to load the image in async fashion
				new ImageLoadTask(position, thumbView, (String) deal.get("img_url")).execute(new Context[]{context});

			}
			
			// update image view from cache
			thumbView.setImageBitmap(bitmap);
		}

		return view;
	}

	static SoftMemoryCache getImageCache(DealListAdapter o) {
		return o.imageCache;
	}

	// loads the image for a position in the background and puts it in the cache
	protected class ImageLoadTask extends AsyncTask {

		int position;
		String imageUrl;
		ImageView imageView;
		Bitmap bitmap;

		ImageLoadTask(int position, ImageView imageView, String imageUrl) {
			this.position = position;
			this.imageUrl = imageUrl;
			this.imageView = imageView;
		}

		protected String loadBitmap(Context... ctx) {
			InputStream inputStream = null;
			try {
				inputStream = FinanceUtils.openUrlStream(imageUrl);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes at half width and half height; this half-size bitmap
				// is the one kept in the cache.
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				DealListAdapter.getImageCache(DealListAdapter.this).put("pos"+position, bitmap); // image loaded, put in the cache
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception ignored) {
					}
				}
			}

			// The result string carries nothing; the decoded image reaches showResult through the
			// bitmap field.
			return "";
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			// The row view may have been recycled for another position meanwhile
			if (!Integer.valueOf(position).equals(imageView.getTag())) {
				return;
			}
			// If we managed to download an image, scale it
			if (bitmap != null) {
				// Only a freshly downloaded image is scaled to 80x60 here; cache hits in getView
				// are shown at their decoded size.
				bitmap = Bitmap.createScaledBitmap( bitmap ,80, 60, true );
			}
			imageView.setImageBitmap(bitmap);

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on the worker thread; onPostExecute then runs on the UI thread and hands the
			// empty result to showResult.
			return loadBitmap((Context[])params);

		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((String)result);

		}

	}
}
