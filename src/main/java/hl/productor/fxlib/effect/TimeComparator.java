/*
 * Orders TimedIndex entries by ascending time and returns 0 for equal times, so a stable sort
 * keeps their original order.
 */
package hl.productor.fxlib.effect;

import java.util.Comparator;

class TimeComparator implements Comparator
{
	public int compareByTime( TimedIndex tidx1, TimedIndex tidx2 ) 
	{
		return tidx1.time<tidx2.time? -1: ((tidx1.time>tidx2.time)? 1 : 0);
	}

	@Override
	public int compare(Object object1, Object object2) 
	{
		return compareByTime((TimedIndex) object1,( TimedIndex) object2);
	}
}
