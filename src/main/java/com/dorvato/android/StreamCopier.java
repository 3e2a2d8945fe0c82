/*
 * Copies an InputStream into a file in reads of up to 1024 bytes, each written through the file's
 * channel, then closes the source, channel and file stream whether or not the copy fails.
 */
package com.dorvato.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class StreamCopier {
	
	private StreamCopier(){}
	
	protected static void copyStreamToFile(final InputStream source, final File destination) throws IOException {
		FileOutputStream stream = null;
		try {
			FileChannel channel = null;
			try {
				stream = new FileOutputStream(destination);
				channel = stream.getChannel();
				
				int bytesRead = 0;
				byte[] byteBuffer = new byte[1024];
				
				// The loop ends on the first read that returns 0 or -1.
				while ((bytesRead = source.read(byteBuffer)) > 0) {
					channel.write(ByteBuffer.wrap(byteBuffer, 0, bytesRead));
				}
			} catch (IOException e) {
				throw e;
			} finally {
				// The source is closed here even though the caller opened it.
				if (source != null) {
					source.close();
				}
				
				if (channel != null) {
					channel.close();
				}
				
				if (stream != null) {
					stream.close();
				}
			}
		} catch (IOException e) {
			throw e;
		}	
	}
}
