package com.obrotix.videoshow.videoslide.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Runs the download started by VersionCheckTask on the handler's thread. It acts on whichever row
 * is currentHolder when the message arrives.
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
                Logger.log("MaterialListViewAdapter","msg.getData().getIntoldVerCode"+msg.getData().getInt("oldVerCode",0));
                Logger.log("MaterialListViewAdapter","holder1.state"+adapter.currentHolder.state);

                // Only what 1 is handled. The holder's own state is passed, so a state-4 row is
                // downloaded as an update.
                if(adapter.downloadMaterial(adapter.currentHolder.material, adapter.currentHolder.material.getMaterial_name(),adapter.currentHolder.state,msg.getData().getInt("oldVerCode",0))) {
                    //显示状态
                    adapter.currentHolder.state = 1;
                    //显示下载按钮
                    adapter.currentHolder.stateButton.setVisibility(View.VISIBLE);
                    //显示加载进度

                    adapter.currentHolder.processView.setVisibility(View.VISIBLE);
                    // On failure the row is left unchanged; downloadMaterial already shows the
                    // toast for an empty item list.
                    adapter.currentHolder.processView.setText("0%");
                }
                break;
        }

    }
}
