/*
 * Orders AlbumInfo entries by a sort type fixed at construction. Type 0 puts albums with more
 * items first, type 1 sorts by path ascending, and any other type returns 1 for every pair.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;

class ClipSortComparator
    implements Comparator
{

    private final int sortType;
    final EditorChooseActivityNew activity;

    ClipSortComparator(EditorChooseActivityNew chooseActivity, int sortType)
    {
        activity = chooseActivity;
        this.sortType = sortType;
    }

    public int compareItems(com.obrotix.videoshow.videoslide.tool.AlbumInfo first, com.obrotix.videoshow.videoslide.tool.AlbumInfo second)
    {
        int result = 1;
        if(sortType == 0)
        {
            // Second minus first gives descending order: for 3 items against 5 items the result is
            // 2, so the 5-item album sorts ahead.
            result = second.items.size() - first.items.size();
        } else
        if(sortType == 1)
        {
            result = first.path.compareTo(second.path);
        }
        return result;
    }

    @Override
    public int compare(Object first, Object second)
    {
        return compareItems((com.obrotix.videoshow.videoslide.tool.AlbumInfo)first, (com.obrotix.videoshow.videoslide.tool.AlbumInfo)second);
    }
}
