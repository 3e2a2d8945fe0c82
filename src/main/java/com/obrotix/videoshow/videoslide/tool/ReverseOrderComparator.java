/*
 * Orders DraftBoxEntity objects by one long field, ascending, or descending when sortOrder is -1.
 * sortField 1 selects getTime and -1 selects getShowtime; any other value compares two zeros.
 */
package com.obrotix.videoshow.videoslide.tool;

import java.util.Comparator;

import org.dradelor.videoeditor.database.DraftBoxEntity;

public class ReverseOrderComparator implements Comparator {
    private int sortOrder;
    private int sortField;

    public ReverseOrderComparator(int sortOrder, int sortField) {
        this.sortOrder = sortOrder;
        this.sortField = sortField;
    }

    private int compareByField(DraftBoxEntity entity1,
                               DraftBoxEntity entity2) {
        long value1 = 0;
        long value2 = 0;

        if (sortField == 1) {
            value1 = entity1.getTime();
            value2 = entity2.getTime();
        } else if (sortField == -1) {
            value1 = entity1.getShowtime();
            value2 = entity2.getShowtime();
        }
        // Never returns 0, since equal values give -1. Example: 5 and 9 give -1, so 5 comes first
        // in ascending order.
        return (value1 <= value2) ? -1 : 1;
    }

    /**
     * Passes the second entity first, which reverses the order.
     */
    private int compareReversed(DraftBoxEntity entity1, DraftBoxEntity entity2) {
        return compareByField(entity2, entity1);
    }

    public int compareEntities(DraftBoxEntity entity1, DraftBoxEntity entity2) {
        // With sortOrder -1 the pair 5 and 9 becomes compareByField(9, 5), which is 1, so 9 comes
        // first.
        return sortOrder == -1 ? compareReversed(entity1, entity2)
            : compareByField(entity1, entity2);
    }

    @Override
    public int compare(Object object1, Object object2) {
        DraftBoxEntity entity1 = (DraftBoxEntity) object1;
        DraftBoxEntity entity2 = (DraftBoxEntity) object2;
        return compareEntities(entity1, entity2);
    }

}
