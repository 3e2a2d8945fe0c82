/*
 * Runnable that requests a new layout of a HorizontalListView when it is run, for example after
 * being posted to a handler.
 */
package com.obrotix.videoshow.videoslide.tool;

class LayoutRequester implements Runnable {

  final HorizontalListView listView;


  LayoutRequester(HorizontalListView layout) {
	this.listView = layout;
  }


  @Override
  public void run() {
	listView.requestLayout();
  }



}
