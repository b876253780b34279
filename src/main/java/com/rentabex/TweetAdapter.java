/*
 * Shows tweet maps, which use the keys "text", "created_at" and "profile_image_url", as list rows.
 * It decodes a few HTML entities in the text and hides the description view. Profile images are
 * loaded by ProfileImageTask on a background thread and cached under "pos" plus the row position.
 * Each ImageView is tagged with its position, so a finished task sets its bitmap only while the
 * view still shows that row.
 */
package com.rentabex;

import android.content.Context;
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

public class TweetAdapter extends ArrayAdapter<HashMap<String, String>> 
{
	private List items;
	private int layoutResId;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Keyed by "pos" plus the row position, so a cached image stays with the position even if the
	 * items list is reordered.
	 */
	private HashMap imageCache;
	
	public TweetAdapter(Context context, int layoutResourceId, List items, List newsTwitterEntries) 
	{
		super(context, layoutResourceId, items);
		
		this.items = items;
		this.layoutResId = layoutResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		
		imageCache = new HashMap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;

		if (view == null)
			view = inflater.inflate(layoutResId, null);

		// A null entry leaves a recycled row showing its previous content.
		HashMap newsItem = (HashMap)this.items.get(position);

		if (newsItem != null) 
		{
			ImageView newsImageView = (ImageView) view.findViewById(R.id.newsImageView);
			TextView newsTitle = (TextView) view.findViewById(R.id.title);
			TextView newsDescription = (TextView) view.findViewById(R.id.description);
			TextView newsPubDate = (TextView) view.findViewById(R.id.pubDate);
			
			newsDescription.setVisibility(View.GONE);
			// "text" must be present or this throws. Because &amp; is replaced last, "&amp;quot;"
			// becomes the literal "&quot;", not a quote mark.
			newsTitle.setText(((String)newsItem.get("text")).replaceAll("&#39;", "'")
					.replaceAll("&quot;","\"").replaceAll("&amp;","&").replaceAll("&lt;","<")
					.replaceAll("&gt;",">"));
			newsPubDate.setText((CharSequence)newsItem.get("created_at"));
			
			Bitmap profileImage = ((Bitmap)imageCache.get("pos" + position));
			// Uses a keyed tag, so the view's plain tag stays free.
			newsImageView.setTag(R.id.newsImageView, Integer.valueOf(position));
			
			// A null stored after a failed download also reads as missing, so the row tries again
			// when it is next drawn.
			if(profileImage == null && newsItem.get("profile_image_url") != null && !"".equals(newsItem.get("profile_image_url")))
			{
				new ProfileImageTask(position, newsImageView, (String)newsItem.get("profile_image_url")).execute(context);
			}
			
			// A null clears the image left from a recycled row until the task finishes.
			newsImageView.setImageBitmap(profileImage);
		}

		return view;
	}

	protected class ProfileImageTask extends AsyncTask<Context, Object, String> 
	{
		int position;
		String url;
		ImageView imageView;
		Bitmap bitmap;
		
		ProfileImageTask(int pPosition, ImageView pImageView, String pUrl) 
		{
			this.position = pPosition;
			this.url = pUrl;
			this.imageView = pImageView;
		}

		protected String loadImage(Context... context) 
		{
			// Runs on the worker thread, called from doInBackground.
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
				// Only images larger than 120×90 px are scaled, to a height of 60 dp; for example,
				// 240×180 at density 2 gives scale 120/180 and a 160×120 bitmap.
				if(bitmap.getWidth() > 120 || bitmap.getHeight() > 90)
				{
					float scale = (60 * context.getResources().getDisplayMetrics().density) / bitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					imageView.setImageMatrix(matrix);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}
			
			// Stores null as well when loading fails.
			imageCache.put("pos" + position, bitmap);
			// A recycled view now tagged with another position keeps its own image.
			if (Integer.valueOf(position).equals(imageView.getTag(R.id.newsImageView)))
				imageView.setImageBitmap(bitmap);
		}
	}
}
