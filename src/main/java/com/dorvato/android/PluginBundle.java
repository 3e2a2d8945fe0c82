/*
 * Manages one plugin directory that holds a single archive file, whose name comes from the decoded
 * string table. An instance is built either over an existing directory or by copying a stream into
 * that file. The archive is checked by opening it as a zip. It is then passed with the
 * application's class loader to ReflectionUtil.loadDexFiles, and the two install methods differ
 * only in the final boolean they pass. deleteAll removes the directory tree.
 */
package com.dorvato.android;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

class PluginBundle {

    /**
     * Created on construction if it doesn't exist; the archive lives directly inside it.
     */
    private File directory;
    /**
     * The directory's last path component.
     */
    private String name;
    private File archiveFile;

    private static final String[] strings;

    private static final String dexName;

    private static final Logger logger;

    // Decodes the string table used by this class.
    static {
        // Six slots, filled in order by the same two-source XOR walk as HookInstaller, here with
        // its own seven-entry key.
        String[] eachDecryptArr = new String[6];
        int innerCharSeq = 0;
        String decryptedName = "";
        int nameLength = ""
                .length();
        char lengthChar = '\n';
        int outerIdx = -1;

        outer:
        while (true) {
            int start = outerIdx + 1;
            String decryptedStr = decryptedName.substring(start, start + lengthChar);
            int stringIdxCharAtOuter = -1;
            while (true) {
                char[] innerByteToChar = decryptedStr.toCharArray();
                int innerByteLen = innerByteToChar.length;
                for (int charIdx = 0; innerByteLen > charIdx; ++charIdx) {
                    char innerCharAtByte = innerByteToChar[charIdx];
                    int eachXorChar;
                    switch (charIdx % 7) {
                        case 0:
                            eachXorChar = 75;
                            break;
                        case 1:
                            eachXorChar = 51;
                            break;
                        case 2:
                            eachXorChar = 51;
                            break;
                        case 3:
                            eachXorChar = 2;
                            break;
                        case 4:
                            eachXorChar = 74;
                            break;
                        case 5:
                            eachXorChar = 93;
                            break;
                        default:
                            eachXorChar = 110;
                            break;
                    }

                    innerByteToChar[charIdx] = (char) (eachXorChar ^ innerCharAtByte);
                }

                String eachDecrytedAr = (new String(innerByteToChar)).intern();
                int nextSeq;
                int nextStart;
                // Once both sources are used up, the table is published, then dexName and the
                // logger are taken from slots 0 and 2.
                switch (stringIdxCharAtOuter) {
                    case 0:
                        nextSeq = innerCharSeq + 1;
                        eachDecryptArr[innerCharSeq] = eachDecrytedAr;
                        nextStart = start + lengthChar;
                        if (nextStart < nameLength) {
                            lengthChar = decryptedName.charAt(nextStart);
                            break;
                        }
                        strings = eachDecryptArr;
                        dexName = strings[0];
                        logger = LogConfig.getLogger(strings[2]);
                        break outer;
                    default:
                        nextSeq = innerCharSeq + 1;
                        eachDecryptArr[innerCharSeq] = eachDecrytedAr;
                        outerIdx = start + lengthChar;
                        if (outerIdx < nameLength) {
                            lengthChar = decryptedName.charAt(outerIdx);
                            innerCharSeq = nextSeq;
                            continue outer;
                        }
                        decryptedName = "";
                        nameLength = "".length();
                        lengthChar = '\u001a';
                        nextStart = -1;
                        break;
                }
                start = nextStart + 1;
                decryptedStr = decryptedName.substring(start, start + lengthChar);
                innerCharSeq = nextSeq;
                stringIdxCharAtOuter = 0;
            }
        }

    }

    /**
     * Copies nothing, so the archive may not exist yet; hasValidArchive then reports false.
     */
    PluginBundle(File directy) {

        this.directory = directy;
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }

        this.name = directy.getName();
        this.archiveFile = new File(directy, dexName);
    }

    /**
     * Copies the stream into the archive file; an IOException from the copy propagates after the
     * directory has already been created.
     */
    PluginBundle(File directory, InputStream inputStream) throws IOException {
        this.directory = directory;
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }

        this.name = directory.getName();
        this.archiveFile = new File(directory, dexName);
        StreamCopier.copyStreamToFile(inputStream, this.archiveFile);
    }

    /**
     * Opening the file as a ZipFile is the whole test. A ZipException (the file isn't a zip) and
     * any other IOException are logged with the path and give false. ZipException must be caught
     * first because it is a subclass of IOException. A failure to close also gives false.
     */
    private boolean isValidZip(File file) {
        try {
            ZipFile zipFile = new ZipFile(file);
            try {
                zipFile.close();
                return true;
            } catch (IOException e) {
                logger.log(strings[4] + file.getAbsolutePath(), LogLevel.ERROR, e);
            }
        } catch (ZipException e) {
            logger.log(strings[5] + file.getAbsolutePath() + strings[1], LogLevel.ERROR, e);
        } catch (IOException e) {
            logger.log(strings[3] + file.getAbsolutePath(), LogLevel.ERROR, e);
        }
        return false;
    }

    /**
     * Depth-first: children are removed before their parent. listFiles returns null for a plain
     * file or a listing error, and then only the file itself is deleted. Failed deletes aren't
     * reported.
     */
    private void deleteRecursive(File file) {
        File[] fileArr = file.listFiles();
        if (fileArr != null) {
            for (int i = 0; i < fileArr.length; i++) {
                if (fileArr[i].isDirectory()) {
                    deleteRecursive(fileArr[i]);
                } else {
                    fileArr[i].delete();
                }
            }
        }
        file.delete();
    }

    protected String getName() {
        return name;
    }

    /**
     * Returns false without opening anything when the file is absent.
     */
    protected boolean hasValidArchive() {
        return archiveFile.exists() ? isValidZip(this.archiveFile) : false;
    }

    /**
     * Requires AppGlobals.application to be set before the call.
     */
    protected void installDex() throws Exception {
        List<File> fl = new ArrayList();
        fl.add(archiveFile);
        ReflectionUtil.loadDexFiles(AppGlobals.application.getClassLoader(), directory, fl, false);
    }

    /**
     * Same as installDex except that it passes true as loadDexFiles' last argument.
     */
    protected void installDexVerified() throws Exception {
        List<File> fl = new ArrayList();
        fl.add(archiveFile);
        ReflectionUtil.loadDexFiles(AppGlobals.application.getClassLoader(), directory, fl, true);
    }

    protected void deleteAll() {
        deleteRecursive(this.directory);
    }
}
