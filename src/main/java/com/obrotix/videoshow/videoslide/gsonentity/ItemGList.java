/*
 * Plain bean for one item: ID, name, URL, sort value and version code, with a getter and setter
 * per field. Unlike ItemList, which has the same fields, it is not Serializable.
 */
package com.obrotix.videoshow.videoslide.gsonentity;

public class ItemGList {
	private int id;
	private String item_name;
	private String item_url;
	private int sort;
	private int ver_code;
	public int getId() {
		return id;
	}
	public String getItem_name() {
		return item_name;
	}
	public String getItem_url() {
		return item_url;
	}
	public int getSort() {
		return sort;
	}
	public int getVer_code() {
		return ver_code;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setVer_code(int ver_code) {
		this.ver_code = ver_code;
	}
}
