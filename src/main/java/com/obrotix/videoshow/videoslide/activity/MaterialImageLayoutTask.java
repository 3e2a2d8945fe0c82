/*
 * Task that sizes the material preview image once it has been laid out, retrying while its height
 * is still zero. The preview's height is scaled by its width over 600, it is centered with
 * 10-pixel top and bottom margins, it is set to fit-center and it is then made visible. While the
 * height is zero, the task reposts itself on the activity's handler every 500 ms. pendingCount on
 * the activity caps this at five retries, and this task never resets that count.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.tool.Logger;

 class MaterialImageLayoutTask extends Thread{
	 MaterialImageLayoutTask(MaterialDetailActivity activity2){
		 activity = activity2;
	 }
	 
             @Override
             public void run() {
                 int picHeight = activity.picView
                         .getHeight();
                 Logger
                         .debug("MaterialDetailActivity",
                                 "ivMaterialPic picHeight:"
                                         + picHeight);
                 if (picHeight > 0) {
                 	int picWidth = activity.picView.getWidth();
                     Logger
                             .debug("MaterialDetailActivity",
                                     "ivMaterialPic picWidth:"
                                             + picWidth);
                     // The height is multiplied by width/600. For example, with a height of 300
                     // and a width of 1200 the new height is 600, and with a width of 600 it stays
                     // 300.
                     int layoutHeight = (int) (picHeight * (picWidth / 600f));
                     LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                             picWidth, layoutHeight);
                     linearParams.gravity = Gravity.CENTER_HORIZONTAL;
                     linearParams.setMargins(0, 10, 0, 10);
                     activity.picView
                             .setLayoutParams(linearParams);
                     activity.picView
                             .setScaleType(ImageView.ScaleType.FIT_CENTER);
                     activity.picView
                             .setVisibility(View.VISIBLE);
                 } else if (activity.pendingCount < 5) {
                 	// Posting this same object reruns run() on the handler's thread after 500 ms
                 	// instead of starting a new thread.
                 	activity.handler.postDelayed(this, 500);
                 	activity.pendingCount++;
                 }
             }
             
             final MaterialDetailActivity activity;
         };
