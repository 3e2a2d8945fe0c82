/*
 * Opens the rotate tool. It calls setAllTransOnlyShowIndex(1) on every click, including clicks
 * that only show the toast. With no current clip or an image clip it sets edit state -1, sets the
 * rotate mode and its clip labels and hides the bottom bar. Other media types get the rotate hint
 * toast.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.dradelor.videoeditor.database.VideoEditData;

class RotateClickListener implements View.OnClickListener {

    final EditorActivity editor;

    RotateClickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        editor.glView.setAllTransOnlyShowIndex(1);
        if ((editor.currentClip == null) || (editor.currentClip.mediaType == VideoEditData.IMAGE_TYPE)) {
            editor.setEditState(-1);

            editor.currentMode2 = EditorToolType.rotate;
            editor.updateClipLabels(editor.currentMode2);
            editor.setBottomBarVisibility(View.GONE);
        } else {
            ToastUtil.show(R.string.editor_rotate_hint, -1, 0);
        }
    }
}
