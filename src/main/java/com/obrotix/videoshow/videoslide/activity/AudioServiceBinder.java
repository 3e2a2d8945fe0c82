/*
 * Binder that keeps the AudioService passed to its constructor and returns that same instance from
 * getService to whoever binds.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Binder;

class AudioServiceBinder extends Binder {
    final AudioService service;

    AudioServiceBinder(AudioService parent) {
        this.service = parent;
    }

    AudioService getService() {
        return this.service;
    }
}
