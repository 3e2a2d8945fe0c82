/*
 * Orders TextEntity objects by end_time, earliest first.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;

import org.dradelor.videoeditor.database.TextEntity;

class EndTimeComparator implements Comparator {
    final EditorActivity activity;

    EndTimeComparator(EditorActivity activity) {
        this.activity = activity;
    }

    public int compareByEndTime(TextEntity text, TextEntity other) {
        // Integer.compareTo avoids the overflow a subtraction could hit with far-apart values;
        // objects that are not TextEntity throw ClassCastException at the casts in compare.
        return Integer.valueOf(text.end_time).compareTo(Integer.valueOf(other.end_time));
    }

    public int compare(Object obj1, Object obj2) {
        return compareByEndTime((TextEntity) obj1, (TextEntity) obj2);
    }
}
