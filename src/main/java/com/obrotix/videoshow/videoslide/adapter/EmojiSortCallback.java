/*
 * Drives drag-and-drop sorting through the adapter's fields. resetItems copies the saved list into
 * the working list, and moveItem reorders the working list. saveSort writes the working list back
 * with new sort values and persists them on a background thread. The other calls set the hold,
 * direction, distance and drag flags that getView reads.
 */
package com.obrotix.videoshow.videoslide.adapter;

import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.tool.AdapterCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;

class EmojiSortCallback implements AdapterCallback{
	final EmojiSettingAdapter adapter;
	EmojiSortCallback(EmojiSettingAdapter adapter){
		this.adapter = adapter;
	}
	
	public Material getMaterial(int position) {
		return adapter.materials.get(position);
	}

	@Override
	public void notifyDataChanged() {
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void moveItem(int startPosition,int endPosition) {
		System.out.println(startPosition+"--"+endPosition);
		Material movedMaterial = getMaterial(startPosition);
		Logger.debug("EmojiSettingAdapter", "startPostion ==== "+startPosition);
		Logger.debug("EmojiSettingAdapter", "endPosition ==== "+endPosition);
		// When moving down, the item is inserted after the target first, so its old index still
		// holds it; for example, [A,B,C,D] moved from 1 to 3 gives [A,C,D,B].
		if(startPosition<endPosition)
		{
			adapter.materials.add(endPosition+1, movedMaterial);
			adapter.materials.remove(startPosition);
		}else{
			adapter.materials.add(endPosition, movedMaterial);
			adapter.materials.remove(startPosition+1);
		}
		adapter.animationEnabled = true;
	}

	@Override
	public void setDragging(boolean value) {
		adapter.dragging = value;
	}

	@Override
	public Object getItemAt(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void resetItems() {

		adapter.materials.clear();
		for(Material m:adapter.savedMaterials)
		{
			adapter.materials.add(m);
		}
	}

	@Override
	public void setDragEnabled(boolean value) {
			adapter.dragEnabled =value;
	}

	@Override
	public void saveSort(){
		adapter.savedMaterials.clear();
		// Sort values count down from the list size, so three items get 3, 2 and 1.
		int size = adapter.materials.size();
		for(Material material : adapter.materials){
			material.setMaterial_sort(size);
			adapter.savedMaterials.add(material);
			size--;
		}
		new Thread(new SortSaveTask(this)).start();
	}

	@Override
	public void setHoldPosition(int position) {
		adapter.holdPosition = position;
	}

	@Override
	public void setAnimDirection(int direction) {
		adapter.animDirection =direction;
	}

	@Override
	public void setSlideDistance(int distance) {
		adapter.slideDistance= distance;
	}
}
