/*
 * Confirms the chosen clips. An empty media database only shows a toast. Outside input mode the
 * data goes back to the caller as result 4. In input mode the editor is started, first through a
 * square mode dialog when the preference reports that mode unset.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class ChooseConfirmClickListener
    implements android.view.View.OnClickListener
{

    final EditorChooseActivityNew activity;

    ChooseConfirmClickListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public void onClick(android.view.View view)
    {
        if(activity.mediaDatabase.getClipArray().size() == 0)
        {
            ToastUtil.show(activity.getResources().getString(R.string.addimg_ok_info), -1, 1);
        } else
        {
            // This uses the same result code and extra key as the back listener, so the caller
            // reads both results the same way.
            if(!activity.isInputType)
            {
                android.content.Intent intent = new Intent(activity.context, EditorActivity.class);
                android.os.Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", activity.mediaDatabase);
                intent.putExtras(bundle);
                activity.setResult(4, intent);
                activity.finish();
                return;
            }
            // The flag is handed into SquareConfirmListener, so the dialog's OK button starts the
            // editor with true.
            boolean squareModeUnset = AppPreferences.isSquareModeUnset(activity.context);
            if(squareModeUnset)
            {
                View dialogView = ((LayoutInflater)activity.context.getSystemService("layout_inflater"))
                        .inflate(R.layout.dialog_square_mode, null);
                Dialog dialog = new Dialog(activity.context, R.style.Transparent);
                dialog.setContentView(dialogView);
                ((Button)dialog.findViewById(R.id.btn_ok)).setOnClickListener(new SquareConfirmListener(this, dialog, squareModeUnset));
                dialog.show();
                // Returning here leaves the start to the dialog: only btn_ok gets a listener, so
                // closing the dialog another way starts nothing from this class.
                return;
            } else
            {
                // Here squareModeUnset is false, so startEditorFrom gets false.
                EditorChooseActivityNew.startEditorFrom(activity, squareModeUnset);
                return;
            }
        }
    }
}
