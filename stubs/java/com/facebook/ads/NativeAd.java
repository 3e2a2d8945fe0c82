// Stand-in for Facebook Audience Network's NativeAd. The ad service is not rebuilt: loadAd never
// loads an ad, so the listener is never called and the ad has no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {

    public static class Image {

        /**
         * Always 0 here. Audience Network's image reports its real width and height.
         */
        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view) {
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }
}
