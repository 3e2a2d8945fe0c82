package com.obrotix.videoshow.videoslide.sort;

import java.io.File;
import java.util.Comparator;

import org.dradelor.videoeditor.database.PaintDraftEntity;

/**
 * Orders paint drafts by the time their record file was saved: order -1 puts the newest first,
 * any other value the oldest first.
 */
public class ReverseOrderComparator implements Comparator<PaintDraftEntity> {
    private final int order;

    public ReverseOrderComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(PaintDraftEntity draft1, PaintDraftEntity draft2) {
        // File.lastModified is 0 for a missing file, so drafts without a file sort as the oldest.
        long time1 = new File(draft1.getPaintDraftPath()).lastModified();
        long time2 = new File(draft2.getPaintDraftPath()).lastModified();
        // Compared directly rather than by subtracting, since the difference of two longs can
        // overflow an int.
        int result = time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
        return order == -1 ? -result : result;
    }
}
