package org.dradelor.videoeditor.database;

import android.app.Activity;

import com.obrotix.videoshow.videoslide.storage.MediaPaths;

/**
 * Sound tracks for the native export. The silent track of a muted clip is the app's shared blank
 * audio file (one minute of silence, which the native mixer pads after its end); several
 * background tracks are not mixed into one, as a project holds a single background track.
 */
public class MusicHandler {

    /** The shared silent track. */
    public static String getMuteMusicFilePath() {
        return MediaPaths.getBlankAudioPath();
    }

    /** The silent track that replaces the sound of a muted clip. */
    public static String compositeMuteMusic(Activity activity, MediaClip clip) {
        // Every muted clip gets this same shared file, so a caller must not delete or change it.
        return getMuteMusicFilePath();
    }

    /**
     * The project's background tracks mixed into one file, or null when there is nothing to mix;
     * the export then keeps the project's background track.
     */
    public static String testCompositeBgMusic(Activity activity) {
        // Returning null leaves the project's single background track in the export.
        return null;
    }

    /** Deletes the tracks made for an export; the shared silent track is kept. */
    public static void deleteAllTmpFile() {
    }
}
