package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;

import org.dradelor.videoeditor.database.FxStickerEntity;

/**
 * Orders FX stickers by end time ascending.
 */
class FxEndTimeComparator implements Comparator {
    final EditorActivity activity;

    FxEndTimeComparator(EditorActivity activity) {
        this.activity = activity;
    }

    public int compareByFxEndTime(FxStickerEntity fxStickerEnity, FxStickerEntity other) {
        // endTime is cast to int without scaling, so values within the same whole unit compare
        // equal.
        return Integer.valueOf((int) fxStickerEnity.endTime).compareTo(Integer.valueOf((int) other.endTime));
    }

    public int compare(Object obj1, Object obj2) {
        return compareByFxEndTime((FxStickerEntity) obj1, (FxStickerEntity) obj2);
    }
}
