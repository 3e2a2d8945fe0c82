/*
 * Writes a byte array to a path, replacing any existing file and creating missing parent folders;
 * if the write fails, the partial file is removed and the exception is rethrown to the caller.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaver {
	public static void writeBytes(String filePathName, byte[] data) throws IOException {
        File file = new File(filePathName);
        if (file.exists()) {
            file.delete();
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream output = null;

        try {
        	output = new FileOutputStream(file);
        	output.write(data);
		} catch (Exception e) {
			file.delete();
			throw e;
		} finally {
			if(output != null) {
				// Flush runs in its own try so that close still happens if flushing throws.
				try {
					output.flush();
				} finally {
					output.close();
				}
			}
		}
    }
}
