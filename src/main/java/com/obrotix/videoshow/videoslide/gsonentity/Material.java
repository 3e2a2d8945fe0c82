/*
 * Serializable bean describing one material: ID, new flag, name, icon, picture, paper, detail,
 * type, price, publish time, version code, sort order and file size, plus its items. Every field
 * is private behind a plain getter and setter with no checks, so any value is accepted.
 * SiteInfoBean carries fields of the same kinds in flat public form.
 */
package com.obrotix.videoshow.videoslide.gsonentity;

import java.io.Serializable;
import java.util.ArrayList;

public class Material implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int is_new;
	/**
	 * Items are kept twice: as a list of ItemList objects and, in itemlist_str, as a string; the
	 * setters update each independently, and nothing here keeps them in step.
	 */
	private ArrayList<ItemList> itemlist;
	private String itemlist_str;
	private String material_detail;
	private String material_icon;
	private String material_name;
	private String material_paper;
	private String material_pic;
	private int material_type;
	/**
	 * Price is the only double field; every other number in this class is an int.
	 */
	private double price;
	private String pub_time;
	private int ver_code;
    /**
     * Only material_sort and file_size have explicit defaults of 0, the same value Java gives the
     * other int fields.
     */
    private int material_sort = 0;
    private int file_size = 0;

    public int getFile_size() {
        return file_size;
    }

    public int getId() {
		return id;
	}
	public int getIs_new() {
		return is_new;
	}
	public ArrayList<ItemList> getItemlist() {
		return itemlist;
	}
	public String getItemlist_str() {
		return itemlist_str;
	}
	public String getMaterial_detail() {
		return material_detail;
	}
	public String getMaterial_icon() {
		return material_icon;
	}
	public String getMaterial_name() {
		return material_name;
	}
	public String getMaterial_paper() {
		return material_paper;
	}
	public String getMaterial_pic() {
		return material_pic;
	}
    public int getMaterial_sort() {
        return material_sort;
    }
    public int getMaterial_type() {
		return material_type;
	}
	public double getPrice() {
		return price;
	}
	public String getPub_time() {
		return pub_time;
	}
	public int getVer_code() {
		return ver_code;
	}

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public void setId(int id) {
		this.id = id;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	public void setItemlist(ArrayList<ItemList> itemlist) {
		this.itemlist = itemlist;
	}
	public void setItemlist_str(String itemlist_str) {
		this.itemlist_str = itemlist_str;
	}
	public void setMaterial_detail(String material_detail) {
		this.material_detail = material_detail;
	}
	public void setMaterial_icon(String material_icon) {
		this.material_icon = material_icon;
	}
	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}
	public void setMaterial_paper(String material_paper) {
		this.material_paper = material_paper;
	}
	public void setMaterial_pic(String material_pic) {
		this.material_pic = material_pic;
	}
    public void setMaterial_sort(int material_sort) {
        this.material_sort = material_sort;
    }
    public void setMaterial_type(int material_type) {
		this.material_type = material_type;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}
	public void setVer_code(int ver_code) {
		this.ver_code = ver_code;
	}
}
