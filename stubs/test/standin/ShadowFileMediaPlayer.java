/*
 * Stand-in for the device's media player behind android.media.MediaPlayer, supplied on this host
 * as a Robolectric shadow: Robolectric's player plays only sources a test has described to it, so
 * for an MP4-family file given by path this one describes it from the file itself (its length,
 * read with libffmpeg.Mp4Edit) and reports the file's video size; an ADTS AAC file (the app's
 * .aac music and voice files) is described by its frame count (libffmpeg.AdtsAudio). Other sources
 * behave as in Robolectric's player.
 */
package standin;

import android.media.MediaPlayer;

import java.io.IOException;

import libffmpeg.AdtsAudio;
import libffmpeg.Mp4Edit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ShadowFileMediaPlayer extends ShadowMediaPlayer {

    /**
     * Not cleared by reset() or release(), so the last file's size is still reported where a reset
     * MediaPlayer gives 0.
     */
    int[] fileInfo = new int[5];

    static boolean described(DataSource source) {
        try {
            return getMediaInfo(source) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        fileInfo = Mp4Edit.videoInfo(path);
        AdtsAudio adts = fileInfo[3] > 0 ? null : AdtsAudio.read(path);
        if (adts != null) fileInfo[3] = (int) adts.durationMs();
        DataSource source = DataSource.toDataSource(path);
        if (fileInfo[3] > 0 && !described(source)) {
            addMediaInfo(source, new MediaInfo(fileInfo[3], 0));
        }
        super.setDataSource(path);
    }

    /**
     * Robolectric's player accepts seekTo in any state and later reports the seek done from the
     * source's length; a device's player without a source (seekTo before setDataSource, which
     * another thread may still be doing) reports no such seek.
     */
    @Override
    public void invokeSeekCompleteListener() {
        if (getMediaInfo() == null) return;
        super.invokeSeekCompleteListener();
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        int width = super.getVideoWidth();
        return width > 0 ? width : fileInfo[0];
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        int height = super.getVideoHeight();
        return height > 0 ? height : fileInfo[1];
    }
}
