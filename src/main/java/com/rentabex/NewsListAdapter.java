package com.rentabex;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for news rows whose maps hold "title", "description", "pubDate" and "image". Images
 * are downloaded asynchronously and cached per image URL.
 */
public class NewsListAdapter extends ArrayAdapter<HashMap<String, String>>
{
	private List items;
	private int layoutResId;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Keyed by image URL, not by row position. A cached image therefore follows the item, not
	 * the position.
	 */
	private HashMap imageCache;

	public NewsListAdapter(Context context, int layoutResourceId, List items)
	{
		super(context, layoutResourceId, items);

		this.items = items;
		this.layoutResId = layoutResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageCache = new HashMap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;

		if (view == null)
			view = inflater.inflate(layoutResId, null);

		HashMap newsItem = (HashMap)items.get(position);

		if (newsItem != null)
		{
			ImageView newsImageView = (ImageView)view.findViewById(R.id.newsImageView);
			TextView newsTitle = (TextView)view.findViewById(R.id.title);
			TextView newsDescriptionView = (TextView)view.findViewById(R.id.description);
			TextView newsPubDate = (TextView)view.findViewById(R.id.pubDate);

			// The description view is hidden when the value is missing or only whitespace.
			if(newsItem.get("description") == null || "".equals(((String)newsItem.get("description")).trim()))
				newsDescriptionView.setVisibility(View.GONE);
			else
			{
				// A recycled row may have hidden the description earlier
				newsDescriptionView.setVisibility(View.VISIBLE);
				newsDescriptionView.setText((String)newsItem.get("description"));
			}

			newsTitle.setText((CharSequence)newsItem.get("title"));
			newsPubDate.setText((CharSequence)newsItem.get("pubDate"));

			Bitmap newsImage = ((Bitmap)imageCache.get(newsItem.get("image")));
			newsImageView.setTag(newsItem.get("image"));

			// A download starts only when nothing is cached for this image. A row redrawn
			// before its task finishes starts another download.
			if(newsImage == null && newsItem.get("image") != null && !"".equals(newsItem.get("image")))
			{
				new ImageLoadTask(newsImageView, (String)newsItem.get("image")).execute(context);
			}

			// Sets null when nothing is cached, which clears the previous image from a recycled
			// row.
			newsImageView.setImageBitmap(newsImage);
		}

		return view;
	}

	/**
	 * Downloads in doInBackground, then filters, scales and caches the image on the UI thread in
	 * onPostExecute.
	 */
	protected class ImageLoadTask extends AsyncTask<Context, Object, String>
	{
		String url;
		String key;
		ImageView imageView;
		Bitmap bitmap;

		ImageLoadTask(ImageView pImageView, String pUrl)
		{
			this.url = pUrl;
			this.key = pUrl;
			this.imageView = pImageView;
		}

		protected String loadImage(Context... context)
		{
            // Protocol-relative URLs such as "//host/a.png" get an "http:" prefix.
            if(url.startsWith("//"))
                url = "http:" + url;
            
			bitmap = FinanceUtils2.loadBitmapFromUrl(url);

			return "";
		}

		@Override
		protected String doInBackground(Context... context)
		{
			return loadImage(context);
		}

		@Override
		protected void onPostExecute(String result)
		{
			applyBitmap(result);
		}

		protected void applyBitmap(String result)
		{
			super.onPostExecute(result);

			if(bitmap != null)
			{
				// Images under 25 px on either side are discarded and cached as null.
				if(bitmap.getWidth() < 25 || bitmap.getHeight() < 25)
					bitmap = null;
				else
				{
					int thumbNailSizeBase = 60;
					// Masked values 3 and 4 are SCREENLAYOUT_SIZE_LARGE and
					// SCREENLAYOUT_SIZE_XLARGE.
					boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3;
					boolean isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;

					if(isLargeScreen || isXLargeScreen)
						thumbNailSizeBase = 80;

					// Scales the height to the base size in dp. At 60 dp and density 2.0 the
					// target is 120 px, so a 240 px high image gets scale 0.5 and its width is
					// halved too.
					float scale = (thumbNailSizeBase * context.getResources().getDisplayMetrics().density) / bitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					imageView.setImageMatrix(matrix);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}

			imageCache.put(key, bitmap);

			// Uses the ImageView captured when the task was created, only while it still shows this image.
			if(key.equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}
	}
}
