/*
 * Loading dialog that cannot be cancelled and shows a text message. The message is kept in a field
 * because the text view exists only after onCreate inflates the layout. Setting the message before
 * the dialog is shown has no effect on the view.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

public class LoadingDialog extends AlertDialog {
    private String message = null;
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);

        this.message = message;

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_loading);
        this.messageView = (TextView) findViewById(R.id.tips_loading_msg);
        this.messageView.setText(this.message);
    }
}
