/*
 * Runnable that calls its owner's initData with the owner's own initType.
 */
package hl.productor.export;

class ExportRunnable implements Runnable {
    final VideoRenderer owner;

    ExportRunnable(VideoRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.initData(this.owner.initType);
    }
}
