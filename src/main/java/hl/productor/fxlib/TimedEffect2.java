/*
 * Contract for effects driven by a play time within a set duration, with a reset call.
 */
package hl.productor.fxlib;

public interface TimedEffect2{
	public void setTime(float time);
	public void reset();
	public void setDuration(float duration);
}
