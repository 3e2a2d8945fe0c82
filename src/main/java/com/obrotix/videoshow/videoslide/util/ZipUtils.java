/*
 * Packs a file or folder tree into a zip archive and extracts archives into a directory. zipFolder
 * opens the output stream and hands each path to the recursive zipFiles, which writes one entry
 * per file and one per empty directory; unzip streams each file entry after checking it with
 * isInsideDir, which rejects paths leaving the target, and uses prepareEntryFile to create its
 * parent directories.
 */
package com.obrotix.videoshow.videoslide.util;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils{
	public static void zipFolder(String srcFolder, String destZipFile) throws IOException{
		Logger.d("XZip", "ZipFolder(String, String)");
		FileOutputStream fileWriter = new FileOutputStream(destZipFile);
		ZipOutputStream zip = new ZipOutputStream(fileWriter);
		File srcFile = new File(srcFolder);
		// Entry names are relative to the source's parent, so the folder name is the archive root:
		// for /a/b, file /a/b/c.txt becomes entry b/c.txt.
		zipFiles(srcFile.getParent() + File.separator, srcFile.getName(), zip);
		zip.finish();
		zip.close();
	}
	
	private static void zipFiles(String folderPath, String filePath,
			ZipOutputStream zos) throws IOException{
		Logger.d("XZip", "ZipFiles(String, String, ZipOutputStream)");
		if (zos == null)
		return;
		File folder = new File(folderPath + filePath);
		// A plain file is copied in 4 KB chunks as one entry.
		if (folder.isFile()){
			ZipEntry zipEntry = new ZipEntry(filePath);
			FileInputStream fis = new FileInputStream(folder);
			zos.putNextEntry(zipEntry);
			byte[] buffer = new byte[4096];
			int byteCount;
			while ((byteCount = fis.read(buffer)) != -1){
				zos.write(buffer, 0, byteCount);
			}
			fis.close();
			zos.closeEntry();
			return;
		}
		String fileList[] = folder.list();
		// An empty directory gets an entry ending in a separator so it is recreated on extraction.
		if (fileList.length <= 0){
			ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
			zos.putNextEntry(zipEntry);
			zos.closeEntry();
		}
		for (int i = 0; i < fileList.length; i++){
			zipFiles(folderPath, filePath + File.separator + fileList[i], zos);
		}
	}
	
	public static void unzip(String sourceZip, String newPath) throws IOException {
		ZipFile zipFile = new ZipFile(sourceZip);
		ZipEntry zipEntry;
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		byte[] buffer = new byte[1024];

		while (entries.hasMoreElements()) {
			zipEntry = entries.nextElement();
			// Directory entries are skipped; prepareEntryFile creates the directories each file
			// needs.
			if(zipEntry.isDirectory()){
				continue;
			}
			File base = new File(newPath);
			// Rejects names such as ../x whose canonical path escapes newPath; the archive is
			// closed before throwing.
			if (!isInsideDir(base, new File(base, zipEntry.getName()))) {
				zipFile.close();
				throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
			}
			InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
			FileOutputStream fos = new FileOutputStream(prepareEntryFile(newPath, zipEntry.getName()));
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			while (true) {
				int rc = is.read(buffer, 0, 1024);
				if (rc == -1) {
					break;
				}
				bos.write(buffer, 0, rc);
			}
			is.close();
			bos.close();
		}
		zipFile.close();
	}
	
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = new File(base, ".").getCanonicalPath();
		// The trailing separator keeps /out from matching /outer/x.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	private static File prepareEntryFile(String newpath, String entryName) {
		// Splits on / so a/b/c.txt creates newpath/a/b and returns newpath/a/b/c.txt.
		String[] tempDir = entryName.split("/");
		File tempFile = new File(newpath);
		if (tempDir.length > 1) {
			for (int i = 0; i < tempDir.length - 1; i++) {
				tempFile = new File(tempFile, tempDir[i]);
			}
		}
		if(!tempFile.exists()){
			tempFile.mkdirs();
		}
		return new File(tempFile, tempDir[tempDir.length - 1]);
	}

    @Override
    public void finalize() {
        // No finalization needed.
    }
}
