/*
 * Click handler that only dismisses the dialog it was built with; the stored activity reference is
 * not read on click.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框销毁监听
 */
class DialogDismissListener2 implements View.OnClickListener {
    final MainActivity2 mainActivity;
    private final Dialog dialog;

    DialogDismissListener2(MainActivity2 mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
