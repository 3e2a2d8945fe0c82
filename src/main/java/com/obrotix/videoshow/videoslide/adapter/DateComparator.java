/*
 * Orders VideoItem objects by the text of their lasttime values, newest-looking text first;
 * loadDirectory applies it in mode 2 after the name sort.
 */
package com.obrotix.videoshow.videoslide.adapter;

import com.obrotix.videoshow.videoslide.activity.VideoItem;

import java.util.Comparator;

class DateComparator implements Comparator {

    final VideoFileAdapter adapter;

    DateComparator(VideoFileAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Compares rhs against lhs as decimal strings, so for lasttime 1600 and 1700 the result is
     * positive and the 1700 item is placed first.
     */
    public int compareDates(VideoItem lhs, VideoItem rhs) {
        return Long.toString(rhs.lasttime).compareToIgnoreCase(
                Long.toString(lhs.lasttime));
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareDates((VideoItem) obj1,
                (VideoItem) obj2);
    }
}
