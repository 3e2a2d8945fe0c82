/*
 * Shows two kinds of UI: a changelog dialog filled from a bundled asset, and a full-screen overlay
 * offering current, automatic or cleared effect or transition values. The overlay is added
 * straight to the WindowManager. Its window manager, view, owning activity and showing flag live
 * in static fields so that dismissPopup can find and remove it later from any caller. Each of the
 * overlay's three options dismisses the overlay first and then passes the click to the caller's
 * listener, which tells the options apart by the clicked view. Only one overlay is tracked at a
 * time; showing again overwrites the stored references.
 */
package com.obrotix.videoshow.videoslide.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.storage.FxAutoMode;

import java.util.HashMap;
import java.util.List;

public class PopupHelper {

    static WindowManager windowManager;
    static LinearLayout popupView = null;
    static Activity activity = null;
    /**
     * Set to true when the overlay is shown and back to false only when dismissPopup actually
     * removes it.
     */
    static boolean popupShowing = false;


    public static void showChangelogDialog(final Context context) {

        // A null context shows nothing.
        if (context != null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater
                    .inflate(R.layout.main_activity_changelog_dialog, null);

            final Dialog aboutDialog = new Dialog(context,
                    R.style.Transparent);
            // Window features must be requested before setContentView adds content, so this call
            // has to stay ahead of it.
            aboutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // An empty BitmapDrawable replaces the window's default background, so only the
            // layout's own drawing shows around the Transparent-styled dialog.
            aboutDialog.getWindow().setBackgroundDrawable(
                    new BitmapDrawable());
            aboutDialog.setContentView(dialogLayout);
            ListView changelogListView = (ListView) aboutDialog.findViewById(R.id.changelog_listview);

            String[] from = {"title", "info"};

            // Matched by position with from: each entry's "title" value goes into R.id.time and
            // its "info" value into R.id.info.
            int[] to = {R.id.time, R.id.info};
            String content = VideoEditUtils.readAssetText("changelog/changelog.txt", context);
            List<HashMap<String, String>> maps = VideoEditUtils.parseTitleInfoJson(content);
            SimpleAdapter simpleAdapter = new SimpleAdapter(context, maps, R.layout.changelog_listview_item, from, to);

            changelogListView.setAdapter(simpleAdapter);
            Button confirmButton = (Button) aboutDialog
                    .findViewById(R.id.bt_dialog_ok);
            confirmButton.setOnClickListener(new DismissClickListener(aboutDialog));
            aboutDialog.show();

        }
    }

    public static void showAutoSelectPopup(Context context, FxAutoMode autoMode, View.OnClickListener autoModeClickListener, int showType) {
        if (context != null) {
            // The context must be an Activity; the cast throws otherwise. The stored activity lets
            // dismissPopup check whether it is finishing.
            activity = (Activity) context;

            LayoutInflater inflater = LayoutInflater.from(context);
            popupView = (LinearLayout) inflater.inflate(
                    R.layout.popup_auto_select, null);
            TextView opera_current_values = (TextView) popupView.findViewById(R.id.opera_current_values);
            TextView opera_auto_values = (TextView) popupView.findViewById(R.id.opera_auto_values);
            TextView opera_all_clear = (TextView) popupView.findViewById(R.id.opera_all_clear);
            // For FX_AUTO and TR_AUTO the auto option gets its matching text; any other mode
            // leaves both labels as inflated.
            if (autoMode == FxAutoMode.FX_AUTO) {
                opera_auto_values.setText(R.string.use_auto_fx_values);
                if (showType == R.string.editor_fx_type_none) {
                    opera_current_values.setVisibility(View.GONE);
                } else {
                    // Builds the label as the quoted showType string, a colon, then the label's
                    // layout text: a showType resolving to Blur with layout text X reads "Blur":X.
                    // When showType is the "none" string resource id, the current option is hidden
                    // instead.
                    String value = new StringBuffer("\"").append(context.getResources().getString(showType)).append("\":").append(opera_current_values.getText()).toString();
                    opera_current_values.setText(value);
                }
            } else if (autoMode == FxAutoMode.TR_AUTO) {
                opera_auto_values.setText(R.string.use_auto_tr_values);
                if (showType == R.string.editor_trans_type_none) {
                    opera_current_values.setVisibility(View.GONE);
                } else {
                    String value = new StringBuffer("\"").append(context.getResources().getString(showType)).append("\":").append(opera_current_values.getText()).toString();
                    opera_current_values.setText(value);
                }
            }
            windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.TRANSLUCENT;
            // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus, so key events such as
            // Back go to the window behind it.
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;

            // A view that already has a parent cannot be added to a window again; each call
            // inflates a fresh view, so this normally passes.
            if (popupView.getParent() == null && windowManager != null) {
                windowManager.addView(popupView, params);
            }

            popupShowing = true;

            opera_current_values.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before forwarding means the listener runs with the overlay
                    // already removed.
                    PopupHelper.dismissPopup();
                    autoModeClickListener.onClick(v);
                }
            });

            opera_auto_values.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupHelper.dismissPopup();
                    autoModeClickListener.onClick(v);
                }
            });

            opera_all_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupHelper.dismissPopup();
                    autoModeClickListener.onClick(v);
                }
            });
        }
    }

    public static boolean isPopupShowing() {
        return popupShowing;
    }

    public static void dismissPopup() {
        // Removal happens only when all three references are set and the activity is not
        // finishing; otherwise nothing is cleared and popupShowing stays true.
        if (windowManager != null && popupView != null && activity != null && !activity.isFinishing()) {
            // removeViewImmediate detaches the view synchronously rather than on a later frame.
            windowManager.removeViewImmediate(popupView);
            // Clearing the references makes a second dismiss call do nothing.
            windowManager = null;
            popupView = null;
            popupShowing = false;
        }
    }


}
