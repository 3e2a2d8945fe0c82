/*
 * Binds the audio service for the editor. On connect it stores the service on the activity,
 * applies the project's music volume to both channels, seeks the audio to the current preview
 * position and starts playback; on disconnect it clears the reference.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MusicServiceConnection implements ServiceConnection {
    final EditorActivity activity;
    MusicServiceConnection(EditorActivity editorActivity){
        activity=editorActivity;
    }
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder is cast to AudioServiceBinder, so a binder of any other type throws
        // ClassCastException.
        activity.audioService = ((AudioServiceBinder)binder).getService();
        if (activity.audioService != null)
        {
            activity.audioService.setVolume(activity.mediaDatabase.f_music, activity.mediaDatabase.f_music);
            if (activity.glView != null) {
                // The render time is in seconds and seekAudio takes milliseconds.
                activity.audioService.seekAudio((int)(activity.glView.getRenderTime() * 1000.0F), activity.glView.isPlaying());
            }
            // Playback starts even when the GL view is null, in which case no seek happens first.
            activity.audioService.play();
        }
    }
    public void onServiceDisconnected(ComponentName name)
    {
        activity.audioService = null;
    }
}
