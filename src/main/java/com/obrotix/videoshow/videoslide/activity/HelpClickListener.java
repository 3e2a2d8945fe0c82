/*
 * Click handler that records a help-click analytics event and opens GuideActivity with a scale-in
 * and fade-out transition.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

/**
 * 用户帮助
 */
class HelpClickListener implements View.OnClickListener {
    final MainActivity2 mainActivity;

    HelpClickListener(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View arg0) {
        // 友盟
        com.umeng.analytics.MobclickAgent.onEvent(mainActivity.appContext, "MAINACTIVITY_CLICK_HELP");
        // 友盟 END
        Intent intent = new Intent(mainActivity, GuideActivity.class);
        mainActivity.startActivity(intent);
        // This has to follow startActivity to apply to that launch; called earlier, it would not
        // affect this transition.
        mainActivity.overridePendingTransition(R.anim.anim_scale_alpha_in,
                R.anim.anim_alpha_out);


    }
}
