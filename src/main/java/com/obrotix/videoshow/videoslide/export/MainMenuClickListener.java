/*
 * Handles the two toolbox entries on the home fragment: convert to MP3 and quick trim. Each logs
 * an analytics event, switches the shared static load type to video if it is not already, and
 * opens EditorChooseActivityNew with editortype set to mp3 or trim. The toolbox popup is dismissed
 * after every click, including a view id that matches neither case.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.EditorChooseActivityNew;
import com.obrotix.videoshow.videoslide.activity.MainActivity2;

class MainMenuClickListener implements View.OnClickListener {
    final HomeFragment fragment;


    MainMenuClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.opera_mp3:

                intent = new Intent();
                com.umeng.analytics.MobclickAgent.onEvent(fragment.activity,
                        "CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3");

                // The switch to video also sets MainActivity2.videoImportReady. When the load type
                // is already video, neither static field is touched.
                if (!HomeFragment.loadType.equals("video")) {
                    HomeFragment.loadType = "video";
                    MainActivity2.videoImportReady = true;
                }

                intent.setClass(fragment.getActivity(), EditorChooseActivityNew.class);

                // These extras are the same for both entries except editortype. load_type is read
                // after the switch, so it is always video.
                intent.putExtra("type", "input");
                intent.putExtra("load_type", HomeFragment.loadType);
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "mp3");
                fragment.getActivity().startActivity(intent);

                break;

            case R.id.opera_trim:

                com.umeng.analytics.MobclickAgent.onEvent(fragment.activity,
                        "CLICK_MAINMENU_QUICK_TRIM");

                if (!HomeFragment.loadType.equals("video")) {
                    HomeFragment.loadType = "video";
                    MainActivity2.videoImportReady = true;
                }
                intent = new Intent();
                intent.setClass(fragment.getActivity(), EditorChooseActivityNew.class);

                intent.putExtra("type", "input");
                intent.putExtra("load_type", HomeFragment.loadType);
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                fragment.getActivity().startActivity(intent);
                break;
        }
        // Runs outside the switch, so the popup closes even when the clicked id starts no
        // activity.
        fragment.toolboxPopup.dismiss();
    }
}
