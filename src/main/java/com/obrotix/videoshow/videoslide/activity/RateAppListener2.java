/*
 * Rate button of a prompt dialog: it opens this app's store listing, stores the "evaluate"
 * preference as true, and closes the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.bramerel.billing.PurchaseManager;
import com.obrotix.videoshow.videoslide.FourVideoApplication;

class RateAppListener2 implements View.OnClickListener {

    final ShareActivity activity;

    private final SharedPreferences preferences;
    private final Dialog dialog;

    RateAppListener2(ShareActivity shareMusicActivity, SharedPreferences sharedPreferences, Dialog dialog2) {
        this.activity = shareMusicActivity;
        this.preferences = sharedPreferences;
        this.dialog = dialog2;
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        if (this.activity.language.equals("zh-CN")) {
            intent.setData(Uri.parse("market://details?id=" + FourVideoApplication.getInstance().getApplicationContext().getPackageName()));
        } else if (PurchaseManager.checkGooglePlayServices(this.activity.context)) {
            intent.setData(Uri.parse(FourVideoApplication.storeDetailUrl));
        } else {
            intent.setData(Uri.parse("market://details?id=" + FourVideoApplication.getInstance().getApplicationContext().getPackageName()));
        }
        // If no app handles the URI, the store page is skipped and the steps below still run.
        try {
            this.activity.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        // Written whether or not the store opened; commit() writes synchronously before the dialog
        // closes, and EvaluatePreferenceListener writes the same key.
        this.preferences.edit().putBoolean("evaluate", true).commit();
        this.dialog.dismiss();
    }
}
