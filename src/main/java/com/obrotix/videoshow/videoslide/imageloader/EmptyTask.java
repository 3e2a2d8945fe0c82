package com.obrotix.videoshow.videoslide.imageloader;

/**
 * run is empty, so the count, offset and callback it holds are never used.
 */
class EmptyTask implements Runnable {

    private final int count;
    private final int offset;
    private final MaterialCallback callback;

    EmptyTask(int count, int offset, MaterialCallback callback) {
        this.count = count;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public void run() {
    }

}
