package com.obrotix.videoshow.videoslide;

import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;

import java.util.ArrayList;

/**
 * Read access to the slideshow the engine is playing, SlideEditor.slideData, for the renderer and
 * the editor.
 */
public class ClipListProvider {

    /** Total length of the slideshow in seconds; 0 before SlideEditor has built it. */
    public static float getTotalDuration() {
        return SlideEditor.slideData == null ? 0 : SlideEditor.slideData.getDuration();
    }

    /** The clips in play order, or null before SlideEditor has built them. */
    public static ArrayList<MediaClipEntity> getClips() {
        // Callers must check for null before iterating.
        return SlideEditor.slideData == null ? null : SlideEditor.slideData.getClipList();
    }

    /**
     * What the free-space estimates before an export scale with: the slideshow's length in seconds
     * (bytes per output pixel and second, and the 40 KB per second of audio headroom).
     */
    public static float getSizeFactor() {
        // Same value as getTotalDuration, so every estimate scaled by it is 0 until the slideshow
        // exists.
        return getTotalDuration();
    }
}
