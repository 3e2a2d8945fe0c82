/*
 * Chooses whether FxManager.generateAutoValues fills effect slots or transition slots.
 */
package com.obrotix.videoshow.videoslide.storage;

public enum FxAutoMode {
    /**
     * 特效
     */
    FX_AUTO,
    /**
     * 转场
     */
    TR_AUTO
}
