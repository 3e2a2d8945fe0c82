/*
 * Holds one list row's views together with the material, position and download state bound to it.
 * getView fills it, and onClick and the download handler read and change the state and views
 * through it.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.gsonentity.Material;

public class ViewHolder {
    final MaterialListAdapter adapter;

    /**
     * Written by the version-check thread before it posts this row to the handler.
     */
    public String requestUrl;//请求下载的地址
    public Material material;
    public int position;
    public String iconUrl;
    public ImageView coverView;
    public TextView nameView;
    public TextView paperView;

    public Button downloadButton;//下载,暂停按钮
    public Button stateButton;//状态按钮
    public ImageView completeView;
    public ImageView newView;
    public TextView processView;//下载进度
    public int state;// 0--未下载，1--下载中，2--完成，3--完成（点击打开详情），4--需要更新，5--已暂停
    public boolean recycled;

    public ViewHolder(MaterialListAdapter adapter) {
        this.adapter = adapter;
        this.state = 0;
        this.recycled = false;
    }

}
