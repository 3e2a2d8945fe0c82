package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.Random;

/**
 * The title theme of a project: how image clips move, which transition and which filter the
 * theme applies. index is the theme number, -1 for none. One instance is shared by the process
 * (getFxTitleEntityInstance); a project keeps the theme it was given.
 */
public class FxTitleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Trans { NONE, FADE, RANDOM, SHANBAI, SHANHEI, SLIDE }

    public enum Move { NONE, RANDOM, ALLLEFT }

    public enum Filter { NONE, TONECURVE, LOOKUP, SIPHA }

    /** Rows of {move x, move y, zoom} rates per second. */
    private static final float[][] MOVE_NONE = {{0f, 0f, 0f}};
    private static final float[][] MOVE_ALLLEFT = {{-0.02f, 0f, 0f}};
    private static final float[][] MOVE_PRESETS = {
            {0.02f, 0f, 0f},
            {-0.02f, 0f, 0f},
            {0f, 0.02f, 0f},
            {0f, -0.02f, 0f},
            {0f, 0f, 0.01f},
            {0f, 0f, -0.01f},
            {0.01f, 0.01f, 0.01f},
            {-0.01f, -0.01f, 0.01f}
    };

    private static FxTitleEntity instance;

    public int index = -1;
    private Trans trans = Trans.NONE;
    private Filter filter = Filter.NONE;
    private float[][] moveModeValue = MOVE_NONE;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same object. Every
     * setter changes this shared object for all its users.
     */
    public static synchronized FxTitleEntity getFxTitleEntityInstance() {
        if (instance == null) {
            instance = new FxTitleEntity();
        }
        return instance;
    }

    /** Back to no theme. */
    public void resetState() {
        index = -1;
        setMove(Move.NONE);
        setTrans(Trans.NONE);
        setFilter(Filter.NONE);
    }

    /**
     * Sets the motion of the image clips. RANDOM deals the presets in a new order each time it is
     * set.
     */
    public void setMove(Move move) {
        if (move == Move.ALLLEFT) {
            moveModeValue = MOVE_ALLLEFT;
        } else if (move == Move.RANDOM) {
            // clone copies only the outer array, so the rows are the preset arrays themselves.
            // Writing into a row changes that preset everywhere.
            float[][] rows = MOVE_PRESETS.clone();
            Random random = new Random();
            // Fisher-Yates shuffle, so each of the 8! row orders is equally likely. Swapping rows
            // in the copy leaves MOVE_PRESETS in its own order.
            for (int i = rows.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                float[] row = rows[i];
                rows[i] = rows[j];
                rows[j] = row;
            }
            moveModeValue = rows;
        } else {
            // NONE and null both land here and get the one still row.
            moveModeValue = MOVE_NONE;
        }
    }

    /** The motion rows; clip n uses row n % length. */
    public float[][] getMoveModeValue() {
        // The stored array itself, not a copy.
        return moveModeValue;
    }

    public void setTrans(Trans trans) {
        this.trans = trans;
    }

    public Trans getTrans() {
        return trans;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }
}
