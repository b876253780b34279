/*
 * Manages one banner ad inside the activity's bannerAdContainer LinearLayout. setAdVisibility
 * shows or hides the container and does nothing when the layout lacks it. loadBanner builds a new
 * AdView sized by getAdSize, puts it in the container in place of any earlier child, then sends an
 * AdRequest. Any exception during loading is printed and swallowed.
 */
package com.rentabex;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Holds only static members, and abstract keeps it from being instantiated.
 */
public abstract class AdHelper
{
    /**
     * Unit id given to every AdView that loadBanner creates.
     */
    public static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // 2 hides the banner container, 1 shows it
    public static void setAdVisibility(Activity activity, int visibility)
    {
        LinearLayout bannerAdContainer = (LinearLayout)activity.findViewById(R.id.bannerAdContainer);

        // Layouts without the container are skipped with no error.
        if(bannerAdContainer == null)
            return;

        // Any value other than 1 or 2 leaves the container as it is.
        if(visibility == 2)
        {
            bannerAdContainer.setEnabled(false);
            bannerAdContainer.setVisibility(View.GONE);
        }

        if(visibility == 1)
        {
            bannerAdContainer.setVisibility(View.VISIBLE);
            bannerAdContainer.setEnabled(true);
        }
    }
    public static AdSize getAdSize(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp, truncated; for example 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static void loadBanner(Activity activity)
    {
        try
        {
            // There is no null check here, so a layout without the container throws, and the catch
            // below prints it.
            LinearLayout bannerAdContainer = (LinearLayout)activity.findViewById(R.id.bannerAdContainer);
            bannerAdContainer.setVisibility(View.VISIBLE);
            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize(activity));
            adView.setAdUnitId(adUnitId);

            // Removing the old AdView means repeated calls leave exactly one banner in the
            // container.
            if(bannerAdContainer.getChildCount() > 0)
                bannerAdContainer.removeAllViews();

            bannerAdContainer.addView(adView);
            AdRequest ad = new AdRequest.Builder().build();
            adView.loadAd(ad);
        }
        catch (Exception e)
        {
            // The caller gets no signal that loading failed.
            e.printStackTrace();
        }
    }
}
