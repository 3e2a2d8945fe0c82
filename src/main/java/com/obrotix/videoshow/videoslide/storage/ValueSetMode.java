/*
 * Four modes for assigning values: all automatic, all selected, one selected, or all cleared.
 */
package com.obrotix.videoshow.videoslide.storage;

/**
 * 模式
 */
public enum ValueSetMode {
    /**
     * 随机
     */
    SET_ALL_AUTO_VALUES,

    SET_ALL_SELECT_VALUES,

    SET_ONE_SELECT_VALUES,

    /**
     * 重置
     */
    SET_ALL_NULL
}
