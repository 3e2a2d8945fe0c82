/*
 * Native ad banner using the Facebook ads SDK that loads itself. On construction it hides itself
 * when no network is connected. Otherwise it inflates a layout, looks up its placement id and
 * child views by resource name at run time, and starts loading. On success onAdLoaded fills the
 * body text and button, sizes the media view to the cover image's aspect ratio capped at a third
 * of the screen height, and registers the layout for clicks; onError hides the view.
 */
package com.obrotix.videoshow.videoslide.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class FBAdView extends LinearLayout implements AdListener {
    private NativeAd mNativeAd;
    private static final String TAG = "FBAdView";
    private LinearLayout adChoicesContainer;
    private TextView mNativeAdBody;
    private Button mNativeAdCallToAction;
    private MediaView mNativeAdMedia;
    private View adView;

    public FBAdView(Context context) {
        super(context);
        init();
    }

    public FBAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FBAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            // Every constructor runs this check, so a view created while offline stays hidden and
            // never requests an ad.
            if (!isNetworkAvailable()) {
                this.setVisibility(View.GONE);
            } else {
                Log.e(TAG, "Load ads");
                this.setVisibility(View.VISIBLE);
                // Resources are found by name with getIdentifier; a missing name gives id 0, the
                // lookup throws, and the catch below leaves the view visible but empty.
                adView = LayoutInflater.from(getContext()).inflate(this.getResources().getLayout(getResources().getIdentifier("fb_layout", "layout", getContext().getPackageName())), null);
                this.addView(adView);
                // The ad placement id comes from the string resource named fb_home.
                mNativeAd = new NativeAd(getContext(), getContext().getString(getResources().getIdentifier("fb_home", "string", getContext().getPackageName())));
                mNativeAd.setAdListener(this);
                mNativeAd.loadAd();

                mNativeAdBody = (TextView) adView.findViewById(getResources().getIdentifier("native_ad_body", "id", getContext().getPackageName()));
                adChoicesContainer = (LinearLayout) adView.findViewById(getResources().getIdentifier("ad_choices_container", "id", getContext().getPackageName()));
                mNativeAdCallToAction = (Button) adView.findViewById(getResources().getIdentifier("native_ad_call_to_action", "id", getContext().getPackageName()));
                mNativeAdMedia = (MediaView) adView.findViewById(getResources().getIdentifier("native_ad_media", "id", getContext().getPackageName()));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Load error");
        }
    }

    /**
     * 检查网络是否正常
     *
     * @return true 正常 false 异常
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager con = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo workinfo = con.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        if (workinfo == null || !workinfo.isConnected()) {
            return false;
        }
        return true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load hides the whole view rather than leaving an empty frame.
        this.setVisibility(View.GONE);
        Log.e(TAG, "Load ad error!");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Unregisters any earlier binding before the content is filled and the layout
            // registered again below.
            mNativeAd.unregisterView();
            // Set the Text.
            mNativeAdBody.setText(mNativeAd.getAdBody());
            mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
            NativeAd.Image image = mNativeAd.getAdCoverImage();
            int width = image.getWidth(), height = image.getHeight();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int sw = metrics.widthPixels, sh = metrics.heightPixels;
            // Width is the full screen width; height follows the image's aspect ratio but stops at
            // a third of the screen height. On a 1080x1920 screen a 1200x628 image gives
            // 1080/1200*628 = 565, under the 640 cap; a 600x600 image would give 1080 and is
            // capped to 640.
            mNativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(sw, Math.min((int) ((double) sw / width * height), sh / 3)));
            // Download and display the cover image.
            mNativeAdMedia.setNativeAd(mNativeAd);
            mNativeAdMedia.setAutoplay(true);

            // Registers the whole inflated layout, so taps anywhere on it are handled by the ad.
            mNativeAd.registerViewForInteraction(adView);
            // Add the AdChoices icon
            adChoicesContainer.addView(new AdChoicesView(getContext(), mNativeAd, true));
        } catch (Exception ex) {
            // Any failure while filling the ad, such as a missing cover image, is only printed.
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
