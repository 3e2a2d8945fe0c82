/*
 * Runnable that deletes the folder returned by MediaPaths.getTmpPath when run.
 */
package com.obrotix.videoshow.videoslide.storage;

import com.obrotix.videoshow.videoslide.util.FileUtils;

class TmpCleanupTask
  implements Runnable
{
  @Override
  public void run()
  {
    FileUtils.deleteFile(MediaPaths.getTmpPath());
  }
}
