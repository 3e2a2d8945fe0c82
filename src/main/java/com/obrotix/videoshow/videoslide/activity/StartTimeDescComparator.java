/*
 * Orders TextEntity objects by start_time, latest first.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;

import org.dradelor.videoeditor.database.TextEntity;

class StartTimeDescComparator implements Comparator {
    final EditorActivity activity;

    StartTimeDescComparator(EditorActivity activity) {
        this.activity = activity;
    }

    public int compareByStartTimeDesc(TextEntity text, TextEntity other) {
        // Arguments are swapped for descending order: start times 2000 and 5000 compare as 5000
        // against 2000, which is positive, so the 5000 entry comes first.
        return Integer.valueOf(other.start_time).compareTo(Integer.valueOf(text.start_time));
    }

    public int compare(Object obj1, Object obj2) {
        return compareByStartTimeDesc((TextEntity) obj1, (TextEntity) obj2);
    }
}
