/*
 * Handles the two entries of the editor's select-clips popup. One opens the media chooser with the
 * current mediaDatabase, and the other opens the paint pad together with the current clip count.
 * Both are started for a result so that the editor receives what they return. After either branch,
 * and for any other view id, the popup is dismissed; the only exception is the chooser entry
 * during editing or cropping, which returns early and leaves the popup open.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.export.HomeFragment;

class EditorMenuClickListener implements View.OnClickListener {
    final EditorActivity activity;

    EditorMenuClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_clips_editor:  //MENU选择视频数据
                // 编辑或裁剪状态下不打开选择界面，也不关闭菜单
                if (EditorActivity.inEditMode || EditorActivity.isCropping) {
                    return;
                }
                // Sets the shared load type to "image/video" before opening the chooser, and sets
                // MainActivity2.videoImportReady only when the type actually changed.
                if(!HomeFragment.loadType.equals("image/video")){
                    HomeFragment.loadType = "image/video";
                    MainActivity2.videoImportReady = true;
                }
                Intent intent = new Intent();
                intent.setClass(activity, EditorChooseActivityNew.class);
                Bundle data = new Bundle();
                data.putSerializable("serializableImgData", activity.mediaDatabase);
                intent.putExtra("type", "output");
                intent.putExtra("load_type", HomeFragment.loadType);
                intent.putExtra("bottom_show", "true");//在相册界面下方显示底部层
                intent.putExtras(data);
                activity.startActivityForResult(intent, 4);
                break;
            case R.id.rl_paint_clips_editor:
                com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "CLICK_EDITOR_SELECT_CLIPS_MENU_DRAW");
                Intent paintIntent = new Intent();
                paintIntent.setClass(EditorActivity.appContext, PaintPadActivity.class);
                paintIntent.putExtra("type", "isFromEditorActivity");
                // The size is read at the moment of the click, so clips added later are not
                // counted.
                paintIntent.putExtra("clips_number", activity.mediaDatabase.getClipArray().size());
                activity.startActivityForResult(paintIntent, 5);
                break;
        }
        activity.selectClipsPopup.dismiss();
    }

}
