/*
 * Adapts a list of Map items into StockRowHolder rows that show a title, a description, a date and
 * an optional icon. Binding starts an ImageLoadTask for rows without a cached bitmap; the task
 * scales the image on the UI thread, caches it by row position and shows it only if the row's
 * ImageView still carries that position as its tag. A tap copies any coupon code to the clipboard
 * and opens the item's link. A long press shows a share dialog that downloads the image with
 * ImageDownloadTask into one fixed cache file before the chooser opens. onCreateViewHolder must
 * run before binding, because it sets the context and the default price styles that bindItem uses.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of Map items keyed by "title", "description", "pubDate", "image", "link" and
     * "code". The constructor replaces null with an empty list.
     */
    private List items;
    /**
     * Set from the parent in onCreateViewHolder; the image tasks and the share dialog depend on
     * it.
     */
    Context context;
    /**
     * Keyed by "pos" plus the adapter position rather than by URL. Failed or too-small images are
     * stored as null, which bindItem reads the same as a miss.
     */
    HashMap<String, Bitmap> bitmapCache;
    /**
     * Captured from a freshly inflated row so that bindItem can restore recycled rows after it
     * turns the text red and bold.
     */
    ColorStateList defaultPriceColors;
    Typeface defaultPriceTypeface;

    public DealAdapter(List items) {
        this.items = items;
        if (items == null) {
            this.items = new ArrayList();
        }
        bitmapCache = new HashMap<String, Bitmap>();
    }


    /**
     * Returns null, after printing the stack trace, when the URL is malformed, the connection
     * fails or no connection is returned.
     */
    public static InputStream openStream(String url) {
        InputStream stream = null;
        try {
            URL url2 = new URL(url);
            URLConnection con = url2.openConnection();
            if (con != null) {
                stream = (InputStream) con.getContent();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
        return stream;
    }

    /**
     * Writes to the file "image.jpg" inside the given directory, replacing any earlier file. On
     * any exception the partial file is deleted, so callers can treat a length of zero as a failed
     * download.
     */
    public static void downloadImage(File file0, String imageUrl) {
        FileOutputStream out = null;
        InputStream stream = null;
        try {
            File file = new File(file0, "image.jpg");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            out = new FileOutputStream(file);

            URL url2 = new URL(imageUrl);
            URLConnection con = url2.openConnection();
            if (con != null) {
                stream = (InputStream) con.getContent();
            }

            // Copies in 1 KB chunks until read returns 0 or -1. A null stream throws inside the
            // try, which takes the delete path.
            byte[] buffer = new byte[1024];
            int val = 0;
            while ((val = stream.read(buffer)) > 0) {
                out.write(buffer, 0, val);
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            new File(file0, "image.jpg").delete();
        } finally {
            closeQuietly(out);
            closeQuietly(stream);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs downloadImage off the UI thread into the external cache directory. execute must be
     * given a Context array because doInBackground casts its parameters to Context[]. handleResult
     * runs on the UI thread afterwards and is the hook that the share dialog overrides.
     */
    protected class ImageDownloadTask extends AsyncTask {

        String url;

        ImageDownloadTask(String url) {
            this.url = url;
        }

        protected String downloadToCache(Context... params) {
            File file0 = params[0].getExternalCacheDir();
            downloadImage(file0, url);
            return "";
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadToCache((Context[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }
    }


    /**
     * Fetches a row icon in the background, then scales, caches and shows it on the UI thread in
     * applyBitmap.
     */
    protected class ImageLoadTask extends AsyncTask {
        ImageView tv;
        String url;
        Bitmap bitmap;
        int position;

        ImageLoadTask(int position, ImageView tv, String url) {
            this.position = position;
            this.url = url;
            this.tv = tv;
        }

        protected String loadBitmap(Context... params) {
            if (url.startsWith("//")) {
                url = "http:" + url;
            }
            // A failed request or undecodable data leaves bitmap null, and the row icon stays hidden.
            bitmap = FinanceUtils2.loadBitmapFromUrl(url);

            return "";
        }

        protected void applyBitmap(String result) {
            super.onPostExecute(result);
            if (bitmap != null) {
                // Images under 25 px in either dimension are discarded and cached as null, like
                // failed loads.
                if (bitmap.getWidth() < 25 || bitmap.getHeight() < 25) {
                    bitmap = null;
                } else {
                    // Large and extra-large screen layouts get the taller 80 dp icon; all others
                    // get 60 dp.
                    boolean large = (context.getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                            (context.getResources().getConfiguration().screenLayout &
                                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
                    int cHeight = large ? 80 : 60;

                    // The scale converts the target dp height to pixels and divides it by the
                    // bitmap height. For example, 60 dp at density 2 on a 200 px image gives 0.6,
                    // and the width is scaled by the same factor.
                    float cScale = ((float) cHeight) * context.getResources().
                            getDisplayMetrics().density / bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(cScale, cScale);
                    tv.setImageMatrix(matrix);


                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
            // The result is cached even when null, so the row can later bind without starting
            // another load only if a bitmap was kept.
            bitmapCache.put("pos" + position, bitmap);
            // Rows are recycled. If this ImageView was rebound to another position while loading,
            // its tag differs and the bitmap is only cached, not shown.
            if (Integer.valueOf(position).equals(tv.getTag())) {
                tv.setImageBitmap(bitmap);
                // A null result leaves the view hidden, as bindItem left it.
                if (bitmap != null) {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((Context[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyBitmap((String) result);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rowHolder, int i) {
        StockRowHolder holder = (StockRowHolder) rowHolder;
        bindItem(holder, i);
    }

    /**
     * Items are cast to Map here, but the click handlers cast them to HashMap, so the list must
     * hold HashMaps for taps to work.
     */
    public void bindItem(StockRowHolder holder, final int i) {
        if (items == null) return;
        final Map item = (Map) items.get(i);
        if (item != null) {

            // A missing or whitespace-only description hides the price view.
            if (item.get("description") == null ||
                    "".equals(((String) item.get("description")).trim())) {
                holder.priceView.setVisibility(View.GONE);
            } else {
                String description = (String) item.get("description");
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(description);
            }
            holder.nameView.setText((CharSequence) item.get("title"));
            holder.changeView.setText((CharSequence) item.get("pubDate"));
            // A description without a pubDate is shown bold and red. Every other row is reset to
            // the captured defaults, because a recycled holder keeps the style of its earlier
            // item.
            if (item.get("description") != null && item.get("pubDate") == null) {
                holder.priceView.setTypeface(null, Typeface.BOLD);
                holder.priceView.setTextColor(Color.RED);
            } else {
                holder.priceView.setTypeface(defaultPriceTypeface);
                holder.priceView.setTextColor(defaultPriceColors);
            }

            // The tag must be set before the load starts so that ImageLoadTask can check, on
            // completion, whether the row still shows this position.
            holder.iconView.setTag(i);
            Bitmap bitmap = bitmapCache.get("pos" + i);
            // A load starts only on a cache miss with a non-empty image URL. Until it finishes,
            // the row shows no icon.
            if (bitmap == null && item.get("image") != null &&
                    !"".equals(item.get("image"))) {
                new ImageLoadTask(i, holder.iconView, (String) item.get("image")).
                        execute(new Context[]{context});
            }
            holder.iconView.setImageBitmap(bitmap);
            if (bitmap == null) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }
        }

        // The handlers look up items.get(i) when clicked, using the position captured at bind
        // time.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap itemInner = (HashMap) items.get(i);
                if (itemInner.get("code") != null && !"".equals((String) itemInner.get("code"))) {
                    android.content.ClipboardManager clipboard0 = (android.content.ClipboardManager)
                            ((Activity) view.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("label",
                            (String) itemInner.get("code"));
                    clipboard0.setPrimaryClip(clip);
                    Toast.makeText((Activity) view.getContext(),
                            "Coupon code was copied to clipboard.", Toast.LENGTH_LONG).show();
                }


                String buyLink0 = (String) itemInner.get("link");
                // Without a link, a tap only copies the coupon code, if there is one.
                if (buyLink0 == null) {
                    return;
                }
                // For links containing the host string shown, the tag parameter is appended unless
                // already present: "…/x" becomes "…/x?tag=…" and "…/x?a=1" becomes
                // "…/x?a=1&tag=…".
                if (buyLink0.indexOf("amazon.com") != -1 && buyLink0.indexOf("tag=exampletag-20") == -1) {
                    if (buyLink0.indexOf("?") != -1) {
                        buyLink0 += "&tag=exampletag-20";
                    } else {
                        buyLink0 += "?tag=exampletag-20";
                    }
                }

                // The view's context is cast to Activity, so the list must be hosted in an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(buyLink0));
                ((Activity) view.getContext()).startActivity(intent);
            }
        });


        // Tapping the date view only copies the coupon code; it never opens the link.
        holder.changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap itemInner = (HashMap) items.get(i);
                if (itemInner.get("code") != null && !"".equals((String) itemInner.get("code"))) {
                    android.content.ClipboardManager clipboard0 = (android.content.ClipboardManager)
                            ((Activity) view.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("label",
                            (String) itemInner.get("code"));
                    clipboard0.setPrimaryClip(clip);
                    Toast.makeText((Activity) view.getContext(),
                            "Coupon code was copied to clipboard.", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The share text is title, description and link, separated by blank lines. The
                // image is downloaded once sharing is chosen, and the chooser opens when it is
                // done.
                final HashMap item = (HashMap) items.get(i);

                String link = (String) item.get("link");
                String description = (String) item.get("description");
                final String image = (String) item.get("image");
                final String title = (String) item.get("title");
                String shareText = "";
                if (title != null && !"".equals(title)) {
                    shareText += title;
                }
                if (description != null && !"".equals(description)) {
                    shareText += "\n\n" + description;
                }
                // The body is kept in a final map so that the nested dialog listener can read it.
                // Example: title "T", no description and link "L" give "T\n\nL".
                final Map shareData = new HashMap();
                if (link != null && !"".equals(link)) {
                    shareText += "\n\n" + link;
                }
                shareData.put("body", shareText);

                // There is a single action, so any tap in the dialog shares the item.
                final String[] actions = {"Share item with"};

                AlertDialog.Builder alert0 = new AlertDialog.Builder(context).
                        setTitle(title).setItems(
                                actions, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final Intent emailIntent = new Intent(
                                                Intent.ACTION_SEND);
                                        emailIntent.setType("text/plain");
                                        emailIntent.putExtra(
                                                android.content.Intent.EXTRA_SUBJECT,
                                                "Deal item: " + title);
                                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                                                (String) shareData.get("body"));
                                        // Attaches the single cache file once this item's image
                                        // has been downloaded into it.
                                        if (image != null &&
                                                !"".equals(image)) {
                                            new ImageDownloadTask(image) {
                                                @Override
                                                protected void handleResult(String result) {
                                                    super.handleResult(result);
                                                    File file = new File(context.getExternalCacheDir(), "image.jpg");
                                                    // A failed download deletes the file, so a length of
                                                    // 0 here falls back to a text-only share.
                                                    if (file.length() > 0) {
                                                        Uri uri0 = Uri.fromFile(file);
                                                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri0);
                                                        emailIntent.setType("image/*");
                                                    }
                                                    context.startActivity(Intent.createChooser(
                                                            emailIntent, "Share with"));
                                                }
                                            }.execute(new Context[]{context});
                                            // The download callback opens the chooser, so
                                            // returning here keeps it from opening twice.
                                            return;
                                        }
                                        context.startActivity(Intent.createChooser(
                                                emailIntent, "Share with"));
                                    }
                                });
                alert0.show();
                // Returning true consumes the event, so the normal click does not also fire.
                return true;
            }
        });

    }

    @Override
    public StockRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on every call, so the adapter's context follows the most recently
        // created row.
        context = parent.getContext();
        StockRowHolder holder = new StockRowHolder(
                LayoutInflater.from(parent.getContext()), parent);
        // Read from a row that has just been inflated, before bindItem has changed any style.
        defaultPriceColors = holder.priceView.getTextColors();
        defaultPriceTypeface = holder.priceView.getTypeface();
        return holder;
    }

}
