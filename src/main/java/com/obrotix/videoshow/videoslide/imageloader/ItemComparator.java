/*
 * Orders media items by numeric timestamp, newest first, e.g. "1000" before "200". A timestamp
 * that does not parse as a long counts as 0. When the numbers tie, the raw timestamp strings
 * decide in ascending order.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.tool.MediaItem;

import java.util.Comparator;

class ItemComparator implements Comparator{

    public int compare(Object source, Object target) {
        String time_s = ((MediaItem) source).timestamp;
        String time_t = ((MediaItem) target).timestamp;
        Long val1;
        try{
            val1 = Long.valueOf(time_s);
        }catch(NumberFormatException e){
            val1 = 0l;
        }
        Long val2;
        try{
            val2 = Long.valueOf(time_t);
        }catch(NumberFormatException e){
            val2 = 0l;
        }
        int code = val2.compareTo(val1);
        if (code == 0) {
            return ((MediaItem) source).timestamp
                    .compareTo(((MediaItem) target).timestamp);
        } else {
            return code;
        }
    }

}
