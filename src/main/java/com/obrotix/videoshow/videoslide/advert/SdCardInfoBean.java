/*
 * Mutable holder for one storage card's number, path, total size and free size, with a one-line
 * toString.
 */
package com.obrotix.videoshow.videoslide.advert;

public class SdCardInfoBean {
    public long freeSize;
    public int sdCardNum;
    public String sdCardPath;
    public long totalSize;

    @Override
    public String toString() {
        return "SDCardInfoBean sdCardNum:" + this.sdCardNum + " totalSize:" + this.totalSize + " freeSize:" + this.freeSize + " sdCardPath" + this.sdCardPath;
    }
}
