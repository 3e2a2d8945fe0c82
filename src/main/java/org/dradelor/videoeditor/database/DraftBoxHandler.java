package org.dradelor.videoeditor.database;

import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The draft box: every project being edited is kept as one file in the draft folder, named after
 * the time its editing began, and saved again after each change. The app holds one handler; its
 * current draft is the project open in the editor.
 */
public class DraftBoxHandler {
    private static final String TAG = "DraftBoxHandler";

    private DraftBoxEntity currentEntity;
    private String projectDraftName;

    public DraftBoxHandler() {
    }

    /** The draft folder, ending with a separator. */
    public static String getDraftBoxDirPath() {
        return MediaPaths.getWorkspacePath() + "draftbox" + File.separator;
    }

    /** The folder drafts of earlier versions were kept in, ending with a separator. */
    public static String getDraftBoxDirPathHist() {
        return MediaPaths.getVideoFrRootPath() + "draftbox" + File.separator;
    }

    /** Begins a new draft for the project the editor opens. */
    public synchronized void setSaveDraftBoxBegin() {
        long now = System.currentTimeMillis();
        // The name is the start time in ms. Sorting these names as strings puts them oldest first
        // only while they all have the same number of digits.
        projectDraftName = String.valueOf(now);
        // Nothing is written until saveDraftBoxData.
        currentEntity = new DraftBoxEntity(getDraftBoxDirPath() + projectDraftName, now);
    }

    /** Makes entity the current draft, as when a draft is opened again. */
    public synchronized void setDraftBoxData(DraftBoxEntity entity) {
        currentEntity = entity;
        // projectDraftName is left unchanged when the entity or its path is null.
        if (entity != null && entity.path != null) {
            projectDraftName = new File(entity.path).getName();
        }
    }

    /**
     * Puts the project into the current draft; the other arguments are not used.
     */
    public synchronized void setDraftBoxData(MediaDatabase mediaDatabase, String unused, ArrayList unusedList,
                                             boolean unusedFlag) {
        // Begins a draft when none is current, so a project never goes without one.
        if (currentEntity == null) {
            setSaveDraftBoxBegin();
        }
        currentEntity.previewProjectDatabase = mediaDatabase;
    }

    /**
     * Writes the current draft to its file; nothing is written while it holds no project. The
     * arguments are not used.
     */
    public synchronized void saveDraftBoxData(String unused, boolean unusedFlag1, boolean unusedFlag2) {
        if (currentEntity == null || currentEntity.previewProjectDatabase == null) {
            return;
        }
        // Set before writing, so the file holds the time of this save.
        currentEntity.showtime = System.currentTimeMillis();
        // A failure is only logged; the call still returns normally.
        writeObject(new File(currentEntity.path), currentEntity);
    }

    /** The file names in the draft folder, oldest first. */
    public synchronized List<String> getDraftBoxAllFilesName(boolean unused) {
        List<String> names = new ArrayList<String>();
        // list returns null when the folder does not exist, which gives an empty list.
        String[] files = new File(getDraftBoxDirPath()).list();
        if (files != null) {
            Arrays.sort(files);
            for (String name : files) {
                // Subfolders are skipped.
                if (new File(getDraftBoxDirPath(), name).isFile()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** Chooses the draft getDraftBoxData reads. */
    public synchronized void setProjectDraftName(String name) {
        projectDraftName = name;
    }

    /**
     * Reads the draft chosen by setProjectDraftName from the draft folder, or else from the
     * folder of earlier versions; null when it cannot be read. The arguments are not used.
     */
    public synchronized DraftBoxEntity getDraftBoxData(String unused, boolean unusedFlag) {
        if (projectDraftName == null) {
            return null;
        }
        File file = new File(getDraftBoxDirPath(), projectDraftName);
        // The earlier folder is used only when the file is missing from the current one. readDraft
        // then sets the path there, so later saves go back to the earlier folder.
        if (!file.exists()) {
            file = new File(getDraftBoxDirPathHist(), projectDraftName);
        }
        return readDraft(file);
    }

    /** Reads the draft kept in the file at path; null when it cannot be read. */
    public synchronized DraftBoxEntity getDraftBoxDataFullPath(String path) {
        if (path == null) {
            return null;
        }
        return readDraft(new File(path));
    }

    public synchronized void deleteDraftBoxDataFullPath(String path) {
        // A missing file also fails the delete and logs the warning.
        if (path != null && !new File(path).delete()) {
            Logger.warn(TAG, "could not delete " + path);
        }
    }

    /**
     * After an export: deletes the current draft, unless it was opened from the draft box, where
     * it stays.
     */
    public synchronized void deleteDraftBoxAfterExport() {
        if (currentEntity == null) {
            return;
        }
        MediaDatabase mediaDatabase = currentEntity.previewProjectDatabase;
        // isDraft marks a project opened from the draft box; its file stays.
        if (mediaDatabase != null && mediaDatabase.isDraft) {
            return;
        }
        deleteDraftBoxDataFullPath(currentEntity.path);
    }

    private static DraftBoxEntity readDraft(File file) {
        Object object = readObject(file);
        if (!(object instanceof DraftBoxEntity)) {
            return null;
        }
        DraftBoxEntity entity = (DraftBoxEntity) object;
        // The path stored inside the file is replaced by where it was found, so saves go back to
        // that file.
        entity.path = file.getAbsolutePath();
        return entity;
    }

    /** Writes object to file, making its folder; false on failure. */
    static boolean writeObject(File file, Serializable object) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "could not write " + file + ": " + e);
            return false;
        } finally {
            // Closing is what flushes the buffered bytes to the file. Without it, the draft would
            // be left incomplete.
            close(out);
        }
    }

    /** The object kept in file, or null when it cannot be read. */
    static Object readObject(File file) {
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Catching Exception also covers class and version mismatches of the stored object,
            // not just I/O errors.
            return in.readObject();
        } catch (Exception e) {
            Logger.error(TAG, "could not read " + file + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
