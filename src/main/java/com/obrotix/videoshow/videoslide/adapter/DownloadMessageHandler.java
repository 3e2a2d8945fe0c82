/*
 * Starts the download for one list row once the version check has posted its message. For message
 * code 1, it takes the row holder from msg.obj and the old version code from the bundle (0 if
 * absent), then calls the adapter's downloadMaterial. Only when that reports success does the row
 * switch to state 1 and show its status button with a 0% progress label.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Runs the download started by VersionCheckTask on the handler's thread, for the row that the
 * message carries.
 */
class DownloadMessageHandler extends Handler {
    final MaterialListAdapter adapter;

    DownloadMessageHandler(MaterialListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 1:
                ViewHolder holder = (ViewHolder) msg.obj;
                Logger.log("MaterialListViewAdapter","msg.getData().getIntoldVerCode"+msg.getData().getInt("oldVerCode",0));
                Logger.log("MaterialListViewAdapter","holder1.state"+holder.state);

                // A false result, from an empty item list or a failed start, leaves the row's
                // state and views as they were.
                if(adapter.downloadMaterial(holder.material, holder.material.getMaterial_name(),holder.state,msg.getData().getInt("oldVerCode",0))) {
                    //显示状态
                    holder.state = 1;
                    //显示下载按钮
                    holder.stateButton.setVisibility(View.VISIBLE);
                    //显示加载进度

                    holder.processView.setVisibility(View.VISIBLE);
                    holder.processView.setText("0%");
                }
                break;
        }

    }
}
