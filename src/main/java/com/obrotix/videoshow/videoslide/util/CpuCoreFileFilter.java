/*
 * Filters a directory listing to the numbered per-core entries, matching each name against one
 * precompiled pattern.
 */
package com.obrotix.videoshow.videoslide.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries "cpu0", "cpu1", … of /sys/devices/system/cpu.
 */
class CpuCoreFileFilter implements FileFilter {
    private static final Pattern CORE_NAME = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        // matches() needs the whole name to fit, so names like cpufreq or cpu0a are rejected.
        return CORE_NAME.matcher(file.getName()).matches();
    }
}
