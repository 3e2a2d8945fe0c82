/*
 * Dispatches taps in the music setting dialog by view id: play or stop the preview, toggle
 * looping, close the dialog, or confirm the chosen music. It reads and writes the dialog's
 * package-visible fields directly.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

import java.util.HashMap;

public class MusicSettingClickListener implements View.OnClickListener {
    final MusicSettingDialog dialog;
    public MusicSettingClickListener(MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_musicsetting_item_play:
                // When stopped, preview does not start here. Instead the path of the selected
                // music, or else of the saved background music, goes to the callback with request
                // code 1, and the button is marked as playing.
                if(dialog.player.isPlaying()){// 如果播放->停止
                    dialog.player.stop();
                    dialog.playButton.setSelected(false);
                }else{
                    Intent data = new Intent();
                    if (dialog.selectedMusic != null) {
                        data.putExtra("path", dialog.selectedMusic.get("path"));
                    }else if(dialog.bgmEntity != null){
                        data.putExtra("path", dialog.bgmEntity.path);
                    }
                    dialog.callback.onMusicResult(1, 0, data);
                    dialog.playButton.setSelected(true);
                }
                break;
            case R.id.bt_musicopen_loop:
                // Only flips the flag and the icon; the flag is stored with the music when it is
                // confirmed.
                dialog.loopEnabled = !dialog.loopEnabled;
                if (dialog.loopEnabled) {
                    dialog.loopImage.setBackgroundResource(R.drawable.music_setting_loop_open);
                } else {
                    dialog.loopImage.setBackgroundResource(R.drawable.music_setting_loop_close);
                }
                break;
            case R.id.bt_musicsetting_cancel:
                // Closing drops the dialog view from the window without saving anything and clears
                // pathChanged.
                dialog.player.stop();
                dialog.windowManager.removeViewImmediate(dialog.dialogView);
                dialog.showing = false;
                dialog.pathChanged = false;
                break;

            case R.id.bt_musicsetting_add:
                // With nothing newly picked, the saved background music is copied into the same
                // path, name and time map shape, so confirmMusic can treat both alike.
                if (dialog.selectedMusic == null && dialog.bgmEntity != null) {
                    dialog.selectedMusic = new HashMap<String, String>();
                    dialog.selectedMusic.put("path", dialog.bgmEntity.path);
                    dialog.selectedMusic.put("name", dialog.bgmEntity.name);
                    dialog.selectedMusic.put("time", dialog.bgmEntity.duration+"");
                }
                // With neither selected nor saved music, there is nothing to add.
                if (dialog.selectedMusic == null) {
                    break;
                }
                dialog.confirmMusic(dialog.selectedMusic, false);
                dialog.windowManager.removeViewImmediate(dialog.dialogView);
                dialog.pathChanged = false;
                break;
            default:
                break;
        }
    }

}
