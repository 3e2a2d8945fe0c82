// Stand-in for this package's missing dex loader (PluginBundle's installDex). Plug-in dex files
// cannot be loaded here, so the call fails.
package com.dorvato.android;

import java.io.File;
import java.util.List;

class ReflectionUtil {

    private ReflectionUtil() {
    }

    static void loadDexFiles(ClassLoader loader, File directory, List<File> files, boolean verify) throws Exception {
        throw new UnsupportedOperationException("Loading dex files is not available in this build.");
    }
}
