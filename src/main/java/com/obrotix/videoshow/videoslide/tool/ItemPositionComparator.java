/*
 * Orders clip bars by their left x for EditableLayer.drawGaps. It compares the whole-number part
 * first and, on a tie, compares the float values as text.
 */
package com.obrotix.videoshow.videoslide.tool;

import java.util.Comparator;

public class ItemPositionComparator implements Comparator {

    final EditableLayer timeline;

    public ItemPositionComparator(EditableLayer timeline) {
        this.timeline = timeline;

    }
    @Override
    public int compare(Object object1, Object object2) {
        ClipSubtitleInfo side1 = (ClipSubtitleInfo) object1;
        ClipSubtitleInfo side2 = (ClipSubtitleInfo) object2;
        float b1 = side1.left;
        float b2 = side2.left;
        int result = Integer.valueOf((int) b1).compareTo(Integer.valueOf((int) b2));
        if (result == 0) {
            // Example: 12.5 and 12.25 both truncate to 12. The strings differ at '5' versus '2',
            // so 12.5 sorts after 12.25.
            result = String.valueOf(side1.left).compareTo(String.valueOf(side2.left));
        }
        return result;
    }

}
