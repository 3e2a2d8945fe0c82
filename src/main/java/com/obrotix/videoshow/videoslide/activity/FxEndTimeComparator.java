/*
 * Orders FxStickerEntity objects by endTime, earliest first.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;

import org.dradelor.videoeditor.database.FxStickerEntity;

class FxEndTimeComparator implements Comparator {
    final EditorActivity activity;

    FxEndTimeComparator(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * endTime is in seconds; 1.2345 becomes 1234 ms, so ends less than a millisecond apart can
     * compare equal.
     */
    public int compareByFxEndTime(FxStickerEntity fxStickerEnity, FxStickerEntity other) {
        // Seconds are compared in truncated milliseconds, as FxStartTimeDescComparator does.
        return Integer.valueOf((int) (fxStickerEnity.endTime * 1000.0f)).compareTo(Integer.valueOf((int) (other.endTime * 1000.0f)));
    }

    public int compare(Object obj1, Object obj2) {
        return compareByFxEndTime((FxStickerEntity) obj1, (FxStickerEntity) obj2);
    }
}
