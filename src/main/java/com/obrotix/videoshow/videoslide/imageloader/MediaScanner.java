/*
 * Asks the system media scanner to index one file: the constructor connects, the scan starts once
 * the connection is up, and the connection is closed when the scan reports completion.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection msc;
    private File file;

    public MediaScanner(Context context, File file) {
        this.file = file;
        msc = new MediaScannerConnection(context, this);
        msc.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        msc.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        msc.disconnect();
    }
}
