/*
 * Holds a reference to an InsLoginActivity and has no behaviour of its own.
 */
package com.obrotix.videoshow.videoslide.activity;

/**
 * 持有InsLoginActivity的引用
 */
class InsLoginRef {
    final InsLoginActivity activity;

    InsLoginRef(InsLoginActivity activity) {
        this.activity = activity;
    }
}
