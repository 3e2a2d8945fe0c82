package org.dradelor.videoeditor.database;

import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The paint pad drafts: each is a record file "&lt;time tag&gt;.draft" in the paint draft folder,
 * beside the images it names.
 */
public class PaintDraftHandler {
    private static final String TAG = "PaintDraftHandler";
    private static final String RECORD_EXTENSION = ".draft";

    public PaintDraftHandler() {
    }

    /** The paint draft folder, ending with a separator; it is made when missing. */
    public static String getPaintDraftConstructDirPath() {
        String dir = MediaPaths.getWorkspacePath() + "paintdraft" + File.separator;
        // The result of mkdirs is not checked, since it is also false when the folder already
        // exists.
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Saves a draft under timeTag: the background colour, the background picture (or
     * "transparent"), the foreground and the thumbnail images.
     */
    public void savePaintDraftData(String timeTag, int backgroundColor, String backgroundPicturePath,
                                   String foregroundPicturePath, String thumbnailPicturePath) {
        PaintDraftEntity entity = new PaintDraftEntity();
        // The same timeTag always gives the same record path.
        entity.paintDraftPath = getPaintDraftConstructDirPath() + timeTag + RECORD_EXTENSION;
        entity.backgroundColor = backgroundColor;
        entity.backgroundPicturePath = backgroundPicturePath;
        entity.foregroundPicturePath = foregroundPicturePath;
        entity.thumbnailPicturePath = thumbnailPicturePath;
        DraftBoxHandler.writeObject(new File(entity.paintDraftPath), entity);
    }

    /** The names of the draft records, oldest first. The argument is not used. */
    public List<String> getPaintDraftAllFilesName(boolean unused) {
        List<String> names = new ArrayList<String>();
        // list() gives null when the folder cannot be read, and the result is then an empty list.
        String[] files = new File(getPaintDraftConstructDirPath()).list();
        if (files != null) {
            // Name order is time order only while time tags sort as text, for example digits of
            // equal width.
            Arrays.sort(files);
            for (String name : files) {
                if (name.endsWith(RECORD_EXTENSION)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** Reads the draft record of that name; null when it cannot be read. The flag is not used. */
    public PaintDraftEntity getPaintDraftData(String name, boolean unused) {
        File file = new File(getPaintDraftConstructDirPath(), name);
        Object object = DraftBoxHandler.readObject(file);
        if (!(object instanceof PaintDraftEntity)) {
            return null;
        }
        PaintDraftEntity entity = (PaintDraftEntity) object;
        // The path is taken from where the record was found, not from the stored value, so
        // deleting it removes this file even after the folder has moved.
        entity.paintDraftPath = file.getAbsolutePath();
        return entity;
    }

    /** Deletes the draft record; its images are deleted by the caller. */
    public void deletePaintDraftFullPath(String path) {
        // A null path is ignored, and a failed delete is only logged, never reported to the
        // caller.
        if (path != null && !new File(path).delete()) {
            Logger.warn(TAG, "could not delete " + path);
        }
    }
}
