/*
 * Receives an HTTP status code and the raw response body bytes; JsonResponseHandler implements it.
 */
package com.obrotix.videoshow.videoslide.imageloader;

public interface ResponseCallback {

    public void onResponse(int responseCode, byte[] data);

}
