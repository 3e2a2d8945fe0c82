/*
 * Pairs a clip's start time with its position in the track, so clips can be sorted by time and
 * still be looked up.
 */
package hl.productor.fxlib.effect;

class TimedIndex
{
	public float time;
	public int index;
	TimedIndex(float time,int index)
	{
		this.time = time;
		this.index = index;
	}	
}
