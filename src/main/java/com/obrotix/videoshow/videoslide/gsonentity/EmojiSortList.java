/*
 * Serializable holder for a list of ItemList entries; the list is null until setItemlist is
 * called, and the getter returns it as stored.
 */
package com.obrotix.videoshow.videoslide.gsonentity;

import java.io.Serializable;
import java.util.ArrayList;

public class EmojiSortList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<ItemList> itemlist;

	public ArrayList<ItemList> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<ItemList> itemlist) {
		this.itemlist = itemlist;
	}

}
