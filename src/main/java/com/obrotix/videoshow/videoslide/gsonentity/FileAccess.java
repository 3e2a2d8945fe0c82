/*
 * Writes byte ranges into a file from a chosen offset; both methods lock the instance, so callers
 * sharing one FileAccess never interleave a write with another write or with close.
 */
package com.obrotix.videoshow.videoslide.gsonentity;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccess implements Serializable  {
    private RandomAccessFile oSavedFile;
    private long nPos;

    public FileAccess() throws IOException {
        this("", 0);
    }

    public FileAccess(String sName, long nPos) throws IOException {
        // Mode "rw" creates the file if it is absent; the seek makes the first write land at nPos,
        // and each write then advances the position by nLen.
        oSavedFile = new RandomAccessFile(sName, "rw");
        this.nPos = nPos;
        oSavedFile.seek(nPos);
    }

    public synchronized int write(byte[] b, int nStart, int nLen) throws IOException {
        oSavedFile.write(b, nStart, nLen);
        return nLen;
    }

    /** Closes the file; the caller does so once it has written all it will. */
    public synchronized void close() throws IOException {
        oSavedFile.close();
    }
}
