/*
 * Maps the three buttons of a bulk panel to filter or transition changes, depending on the mode
 * given at construction. FX_AUTO routes to setFilterMode and TR_AUTO to applyTransition, each
 * called with index -1 and a ValueSetMode that picks auto values, the selected value, or clearing.
 * With any other mode every button does nothing. The auto and select paths log an analytics event
 * before the change, while clearing does not.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.FxAutoMode;
import com.obrotix.videoshow.videoslide.storage.ValueSetMode;

public class OperaClickListener implements View.OnClickListener {
    private FxAutoMode mode;

    final EditorActivity activity;

    public OperaClickListener(EditorActivity activity, FxAutoMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Uses SET_ALL_AUTO_VALUES, and the event name differs between the filter and transition
     * cases, so the two can be told apart in analytics.
     */
    private void applyAutoValues() {
        if (mode == FxAutoMode.FX_AUTO) {
            com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "CLICK_EDITOR_SCREEN_FX_SET_ALL_RANDOM");
            activity.setFilterMode(-1, ValueSetMode.SET_ALL_AUTO_VALUES, false, true);
        } else if (mode == FxAutoMode.TR_AUTO) {
            com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "CLICK_EDITOR_SCREEN_TRANS_SET_ALL_RANDOM");
            activity.applyTransition(-1, ValueSetMode.SET_ALL_AUTO_VALUES, false, true);
        }
    }

    /**
     * Same shape as applyAutoValues, but it passes SET_ALL_SELECT_VALUES.
     */
    private void applySelectValues() {
        if (mode == FxAutoMode.FX_AUTO) {
            com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "CLICK_EDITOR_SCREEN_FX_SOMEONE_SET_ALL");
            activity.setFilterMode(-1, ValueSetMode.SET_ALL_SELECT_VALUES, false, true);
        } else if (mode == FxAutoMode.TR_AUTO) {
            com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "CLICK_EDITOR_SCREEN_TRANS_SOMEONE_SET_ALL");
            activity.applyTransition(-1, ValueSetMode.SET_ALL_SELECT_VALUES, false, true);
        }
    }

    /**
     * Passes SET_ALL_NULL and sends no analytics event.
     */
    private void clearValues() {
        if (mode == FxAutoMode.FX_AUTO) {
            activity.setFilterMode(-1, ValueSetMode.SET_ALL_NULL, false, true);
        } else if (mode == FxAutoMode.TR_AUTO) {
            activity.applyTransition(-1, ValueSetMode.SET_ALL_NULL, false, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall to default and change nothing.
        switch (v.getId()) {
            case R.id.opera_auto_values:
                applyAutoValues();
                break;
            case R.id.opera_current_values:
                applySelectValues();
                break;
            case R.id.opera_all_clear:
                clearValues();
                break;
            default:
                break;
        }


    }
}
