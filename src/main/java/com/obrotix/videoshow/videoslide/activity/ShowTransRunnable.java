/*
 * Runs setAllTransOnlyShowIndex(1) on the editor's glView through the ImageRotateClickListener
 * that posted it.
 */
package com.obrotix.videoshow.videoslide.activity;

class ShowTransRunnable implements Runnable {

    final ImageRotateClickListener owner;

    ShowTransRunnable(final ImageRotateClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editor.glView.setAllTransOnlyShowIndex(1);
    }
}
