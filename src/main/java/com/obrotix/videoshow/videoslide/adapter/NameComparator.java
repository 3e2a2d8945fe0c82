/*
 * Orders VideoItem objects by title, ignoring case; loadDirectory sorts folders and files with it
 * before any date sort.
 */
package com.obrotix.videoshow.videoslide.adapter;

import com.obrotix.videoshow.videoslide.activity.VideoItem;

import java.util.Comparator;

class NameComparator implements Comparator {

    final VideoFileAdapter adapter;

    NameComparator(VideoFileAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareNamesIgnoreCase(VideoItem lhs, VideoItem rhs) {
        // Because case is ignored, "apple" sorts before "Movie", and titles differing only in case
        // compare as equal.
        return lhs.title.compareToIgnoreCase(rhs.title);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareNamesIgnoreCase((VideoItem) obj1,
                (VideoItem) obj2);
    }
}
