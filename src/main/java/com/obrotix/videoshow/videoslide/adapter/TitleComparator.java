/*
 * Orders VideoItem objects by title without regard to case; refreshList uses it to sort the list
 * loaded for mode 4.
 */
package com.obrotix.videoshow.videoslide.adapter;

import com.obrotix.videoshow.videoslide.activity.VideoItem;

import java.util.Comparator;

class TitleComparator implements Comparator {

    final VideoFileAdapter adapter;

    TitleComparator(VideoFileAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareTitles(VideoItem lhs, VideoItem rhs) {
        // Negative when the lhs title sorts first, zero for titles that differ only in case.
        return lhs.title.compareToIgnoreCase(rhs.title);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareTitles((VideoItem) obj1,
                (VideoItem) obj2);
    }
}
