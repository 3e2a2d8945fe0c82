/*
 * Orders FxStickerEntity objects by startTime, latest first.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;

import org.dradelor.videoeditor.database.FxStickerEntity;

class FxStartTimeDescComparator implements Comparator {
    final EditorActivity activity;

    FxStartTimeDescComparator(EditorActivity activity) {
        this.activity = activity;
    }

    public int compareByFxStartTimeDesc(FxStickerEntity fxStickerEnity, FxStickerEntity other) {
        // Arguments are swapped to sort descending: starts 0.5 and 1.0 become 500 and 1000, and
        // 1000 compared to 500 is positive, so the 1.0 entry comes first.
        return Integer.valueOf((int) (other.startTime * 1000.0f)).compareTo(Integer.valueOf((int) (fxStickerEnity.startTime * 1000.0f)));
    }

    public int compare(Object obj1, Object obj2) {
        return compareByFxStartTimeDesc((FxStickerEntity) obj1, (FxStickerEntity) obj2);
    }
}
