/*
 * When posted, shows the voice guide on the activity reached through the music-set listener.
 */
package com.obrotix.videoshow.videoslide.activity;

class PostMusicRunnable implements Runnable{
    final MusicSetClickListener listener;
    PostMusicRunnable(MusicSetClickListener listener){
        this.listener=listener;
    }
    public void run() {
        listener.activity.showVoiceGuide();
    }
}
