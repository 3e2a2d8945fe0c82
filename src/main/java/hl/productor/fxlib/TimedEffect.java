/*
 * Abstract base for effects with a start and end time and eight frame slots. setTime hands the
 * time to the subclass's applyTime. setSlot stores indices outside 0..7, such as 8 or -1, in slot
 * 0.
 */
package hl.productor.fxlib;

public abstract class TimedEffect {

	protected float  startTime = 0.0f;
	protected float  endTime = 0.0f;

	protected int currentIndex = -1;
	protected boolean enabled = false;

	protected static int SLOT_COUNT = 8;
	protected FxFrame[] slots = new FxFrame[SLOT_COUNT];


	public void setStartTime(float val) {
		this.startTime = val;
	}

	public void setSlot(int index, FxFrame frame) {
		if ((index < 0) || (index >= SLOT_COUNT))
			index = 0;
		slots[index] = frame;
	}

	public void setEndTime(float val) {
		this.endTime = val;
	}

	public void setTime(float time) {
		applyTime(time);
	}

	protected abstract void applyTime(float time);

	public abstract void bindResources(String type, String name);

}
