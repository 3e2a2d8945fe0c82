/*
 * Mutable record of one clip: its source path and MediaType, duration, effect and transition
 * links, rotation, size, timeline positions, trim range, a reversed flag and an animation. All
 * fields are public with no checks, so callers keep them consistent.
 */
package com.obrotix.videoshow.videoslide.fxentity;

import hl.productor.fxlib.MediaType;

import org.dradelor.videoeditor.database.AnimationFormat;

public class MediaClipEntity implements Cloneable{
	public String path;
	public MediaType type;
	/**
	 * New clips start with duration 2.0 and, below, effectDuration 1.0, effectID -1 and hasEffect
	 * false.
	 */
	public float duration = 2.0f;

	public boolean hasEffect = false;
	public int effectID = -1;
	public float effectDuration = 1f;
	
	public int rotation;

	public int width;
	public int height;
	
	public float gVideoEffectStartTime;
	public float gVideoEffectEndTime;
	public float gVideoClipStartTime;
	public float gVideoClipEndTime;
	
	public boolean userChangeRotation = false;
	public int   userRotation = 0;

	public float trimStartTime = 0f;
	public float trimEndTime = 0f;
	public boolean reversed = false;

	
    //花式转场
    public int transitionID = -1;
    
    //动画
    public AnimationFormat animation = AnimationFormat.ANIMATION_NONE;
    
    public MediaClipEntity()
    {
    }
    
    /**
     * Object.clone makes a shallow copy: primitives are duplicated, while path, type and animation
     * still refer to the same objects as the source; being protected, it is callable only from
     * this package and subclasses.
     */
    protected Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
    
    /**
     * Leaves out reversed, transitionID and animation.
     */
    public String toString() {
		String info = "MediaClipEntity Object Info:\n";
		info += "path:"+path+"\n";
		info += "type:"+type+"\n";
		info += "duration:"+duration+"\n";
		info += "hasEffect:"+hasEffect+"\n";
		info += "effectID:"+effectID+"\n";
		info += "effectDuration:"+effectDuration+"\n";
		info += "rotation:"+rotation+"\n";
		info += "width:"+width+"\n";
		info += "height:"+height+"\n";
		info += "gVideoEffectStartTime:"+gVideoEffectStartTime+"\n";
		info += "gVideoEffectEndTime:"+gVideoEffectEndTime+"\n";
		info += "gVideoClipStartTime:"+gVideoClipStartTime+"\n";
		info += "gVideoClipEndTime:"+gVideoClipEndTime+"\n";
		info += "userChangeRotation:"+userChangeRotation+"\n";
		info += "userRotation:"+userRotation+"\n";
		info += "trimStartTime:"+trimStartTime+"\n";
		info += "trimEndTime:"+trimEndTime+"\n";
		
		return info;
	}
}
