/*
 * Serializable transition record: index and transId start at -1, and duration defaults to
 * DEFAULT_TRANS_TIME, 1.0.
 */
package com.obrotix.videoshow.videoslide.fxentity;

import java.io.Serializable;

public class FxTransEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int index = -1;
    public int transId = -1;
    public static final float DEFAULT_TRANS_TIME = 1.0f;
    public float duration = DEFAULT_TRANS_TIME;

    /**
     * Prints only transId and duration; index is left out.
     */
    @Override
    public String toString() {
        String objectInfo = "FxTransEntity Object Info:\n";
        objectInfo += "transId:" + transId + "\n";
        objectInfo += "duration:" + duration + "\n";

        return objectInfo;
    }

}
