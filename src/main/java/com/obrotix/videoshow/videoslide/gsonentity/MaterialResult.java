/*
 * Serializable result wrapper: a list of Material entries with a resource URL, an int ret value
 * and a total page count, each behind a plain getter and setter. All fields stay at Java defaults,
 * null or 0, until set.
 */
package com.obrotix.videoshow.videoslide.gsonentity;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The getter returns this list itself, so changes made through it affect the stored result.
     */
    private ArrayList<Material> materiallist;
    private String resource_url;
    private int ret;
    private int totalPageNum;

    public ArrayList<Material> getMateriallist() {
        return materiallist;
    }

    public String getResource_url() {
        return resource_url;
    }

    public int getRet() {
        return ret;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setMateriallist(ArrayList<Material> materiallist) {
        this.materiallist = materiallist;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    @Override
    public String toString() {
        return null;
    }
}
