/*
 * Orders albums by item count, largest first. Equal counts fall back to comparing labels as
 * strings, so with labels "10" and "9" the album labelled "10" comes first.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.tool.AlbumInfo;

import java.util.Comparator;

class GroupComparator implements Comparator{

    public int compare(Object source, Object target) {
        String size_target = String.valueOf(((AlbumInfo) target).items.size());
        String size_source = String.valueOf(((AlbumInfo) source).items.size());
        Long val1 = Long.valueOf(size_source);
        Long val2 = Long.valueOf(size_target);
        int code = val2.compareTo(val1);
        if (code == 0) {
            return ((AlbumInfo) source).label.compareTo(((AlbumInfo) target).label);
        } else {
            return code;
        }
    }

}
