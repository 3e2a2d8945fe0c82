/*
 * Applies a float-array transform message to one StickerItem. It saves the item's matrix and works
 * on a copy of that snapshot, scaling and rotating around the item's on-screen centre. It then
 * translates by obj[0] and obj[1], sets the result and redraws the puzzle view. Code 49 rotates by
 * obj[4] instead.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

class ItemHandler extends Handler{
	final StickerItem item;
	
	ItemHandler(StickerItem item){
		this.item = item;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
Logger.debug(null, "msg what:"+message.what);
		float[] msgObj = (float[])message.obj;
		
		this.item.saveMatrix();
		PointF center = this.item.getCenterOnScreen();
		Matrix matrix = new Matrix(this.item.getSavedMatrix());
		// codes below 35 carry a scale in [2] and a rotation in [3]
		if (message.what < 35) {
			matrix.postScale(msgObj[2], msgObj[2], center.x, center.y);
			matrix.postRotate(msgObj[3], center.x, center.y);
		}
		if (message.what == 49) {
			matrix.postRotate(msgObj[4], center.x, center.y);
		}
		matrix.postTranslate(msgObj[0], msgObj[1]);
		this.item.setMatrix(matrix);
		this.item.getView().getPuzzleView().invalidate();
	}
}
