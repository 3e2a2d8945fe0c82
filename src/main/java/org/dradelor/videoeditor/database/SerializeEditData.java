package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parameters of a trim, split or merge job for the native editor. Times are in ms; the arrays
 * have one slot per part.
 */
public class SerializeEditData implements Serializable {
    /**
     * Under Java serialization, a changed number makes data written with the old one unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 0 trim, 1 split, 2 merge. */
    public int editType;
    /**
     * The counts are not derived from the lists and arrays, so whoever fills this object keeps
     * each count equal to its part's size.
     */
    public int inputFileTotalNum;
    public ArrayList<String> inputFilePath;

    public int trimTotalNum;
    /** 1 when the input is audio only. */
    public int trimOnlyAudioOrNot;
    public int trimMode;
    public int[] trimStartTime;
    public int[] trimDuration;
    public ArrayList<String> trimFilePath;
    public ArrayList<String> trimTmpFilePath;
    public ArrayList<String> trimTsFilePath;
    public ArrayList<String> trimTmpInputListFilePath;

    public int splitTotalNum;
    public int[] splitStartTime;
    public int[] splitDuration;
    public ArrayList<String> splitOutputFilePath;

    public int mergeTotalNum;
    public ArrayList<String> mergeOutputFilePath;
    public ArrayList<String> mergeTmpFilePath;
    public int MergeVideoSizePreset;
    public int MergeVideoWidth;
    public int MergeVideoHeight;
    public int MergeForceAccuracy;

    public SerializeEditData() {
    }
}
