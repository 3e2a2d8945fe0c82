/*
 * Holds one AnimationFormat choice, ANIMATION_NONE at first, which randomizeAnimation can replace
 * with a random constant.
 */
package com.obrotix.videoshow.videoslide.fxentity;

import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.Serializable;
import java.util.Random;

import org.dradelor.videoeditor.database.AnimationFormat;

public class AnimationEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	Random random = new Random(TimeUtil.nowMillis());
	public AnimationFormat AnimationIndex = AnimationFormat.ANIMATION_NONE;

	public AnimationEntity() {
		
	}

	public void randomizeAnimation() {
		// nextInt(10) yields 0 to 9, so only the first ten AnimationFormat constants in
		// declaration order can be picked, and the enum needs at least ten.
		int index = random.nextInt(10); 
		
		AnimationIndex = AnimationFormat.values()[index];
	}
	
	public String toString() {
		String info = "FxAnimationEntity Object Info:\n";
		info+="AnimationIndex:";
		info+=AnimationIndex+"\n";
		
		return info;
	}
}
