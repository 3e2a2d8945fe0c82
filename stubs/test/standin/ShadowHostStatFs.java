/*
 * Stand-in for the device's file-system statistics behind android.os.StatFs, supplied on this host
 * as a Robolectric shadow. Robolectric reports 0 blocks for any path no test has registered, so
 * every free-space check of the program would refuse; here such a path reports the size and the
 * usable space of the host's own disk under it (java.io.File), in 4 KB blocks. Stats that a test
 * registers with ShadowStatFs.registerStats still take precedence.
 */
package standin;

import android.os.StatFs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

@Implements(StatFs.class)
public class ShadowHostStatFs extends ShadowStatFs {

    /** The nearest existing file of the path when no test registered it, else null. */
    private File host;

    @Implementation
    @Override
    protected void restat(String path) {
        super.restat(path);
        host = null;
        if (super.getBlockCount() == 0 && path != null) {
            File file = new File(path);
            while (file != null && !file.exists()) file = file.getParentFile();
            host = file;
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(bytes / BLOCK_SIZE, Integer.MAX_VALUE);
    }

    @Implementation
    @Override
    protected int getBlockCount() {
        return host != null ? blocks(host.getTotalSpace()) : super.getBlockCount();
    }

    @Implementation
    @Override
    protected int getFreeBlocks() {
        return host != null ? blocks(host.getFreeSpace()) : super.getFreeBlocks();
    }

    @Implementation
    @Override
    protected int getAvailableBlocks() {
        return host != null ? blocks(host.getUsableSpace()) : super.getAvailableBlocks();
    }

    @Implementation
    @Override
    protected long getBlockCountLong() {
        // Capped at Integer.MAX_VALUE blocks, about 8 TiB at 4 KB, unlike the platform's long
        // getters.
        return getBlockCount();
    }

    @Implementation
    @Override
    protected long getFreeBlocksLong() {
        return getFreeBlocks();
    }

    @Implementation
    @Override
    protected long getAvailableBlocksLong() {
        return getAvailableBlocks();
    }
}
