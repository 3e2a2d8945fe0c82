package com.obrotix.videoshow.videoslide.imageloader;

/**
 * run is empty, so the ads type, client type and callback it holds are never used.
 */
class EmptyTask implements Runnable {

    private final int adsType;
    private final int clientType;
    private final MaterialCallback callback;

    EmptyTask(int adsType, int clientType, MaterialCallback callback) {
        this.adsType = adsType;
        this.clientType = clientType;
        this.callback = callback;
    }

    @Override
    public void run() {
    }

}
