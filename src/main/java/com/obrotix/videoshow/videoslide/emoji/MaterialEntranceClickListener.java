/*
 * Opens the material store. It clears the update and never-clicked flags, so initView hides the
 * new-material badge on later builds, and hides the badge now. It then logs a click event with the
 * Umeng analytics agent and starts MaterialActivity through EmojiView.context.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obrotix.videoshow.videoslide.activity.MaterialActivity;

class MaterialEntranceClickListener implements View.OnClickListener {
    final EmojiView emojiView;

    MaterialEntranceClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onClick(View view) {

        if(emojiView.materialPrefs.getBoolean("need_update",false)){
            SharedPreferences.Editor editor = emojiView.materialPrefs.edit();
            editor.putBoolean("need_update",false);
            editor.putBoolean("is_never_click",false);
            editor.commit();
        }
        // When no update was pending, this still clears the never-clicked flag, so both flags
        // always end false.
        if(emojiView.materialPrefs.getBoolean("is_never_click", true)){//用户点击过
            emojiView.materialPrefs.edit().putBoolean("is_never_click", false).commit();
        }
        emojiView.hideNewEmojiBadge();
        //CLICK_MATERIALSTORE_ENTRANCE	首页点击素材管理器入口
        com.umeng.analytics.MobclickAgent.onEvent(emojiView.context, "CLICK_MATERIALSTORE_ENTRANCE");
        Intent intent = new Intent();
        intent.setClass(emojiView.context, MaterialActivity.class);
        emojiView.context.startActivity(intent);
    }
}
