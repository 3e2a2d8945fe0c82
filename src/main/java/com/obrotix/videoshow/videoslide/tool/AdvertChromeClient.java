/*
 * Web chrome client for the advert web view that keeps a reference to the dialog it serves.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.webkit.WebChromeClient;

class AdvertChromeClient extends WebChromeClient {

    final AdvertDialog dialog;

    AdvertChromeClient(AdvertDialog dialog){
        this.dialog = dialog;
    }
}
