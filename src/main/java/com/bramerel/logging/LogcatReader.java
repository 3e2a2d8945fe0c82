/*
 * A background thread that runs logcat, keeps the lines holding the process-id filter, and appends
 * them with a timestamp to a file in the helper's log folder. The constructor opens the file and
 * writes the device report, so the report comes before any logged line. run reads until
 * stopReading or end of stream, and then its finally block releases the process, the reader and
 * the file.
 */
package com.bramerel.logging;

import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class LogcatReader extends Thread {
    final LogcatHelper owner;

    private Process process;
    private BufferedReader reader = null;
    private boolean running = true;
    String command = null;
    private String filter = null;
    private FileOutputStream output = null;

    public LogcatReader(LogcatHelper owner, String pid, String dir) {
        this.owner = owner;
        filter = pid;
        try {
            // The file is named Logcat-<formatted time>.log; if it cannot be opened, output stays
            // null and run reads logcat without writing.
            output = new FileOutputStream(new File(dir, "Logcat" + "-"
                    + TimeUtil.formatTime(TimeUtil.now(), false) + ".log"));
            if (output != null) {
                String info = LogcatHelper
                        .getDevicesInfo(LogcatHelper.appContext);
                if (info != null && info.length() > 0) {
                    output.write(info.getBytes());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // run filters the lines again with contains(filter), so only lines holding the pid text
        // are written.
        command = "logcat *:e *:i | " + "grep " + "\"(" + filter + ")\"";
    }

    /**
     * Only clears the flag; readLine may block, so the thread ends after the next line arrives or
     * the stream closes.
     */
    public void stopReading() {
        running = false;
    }

    @Override
    public void run() {
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            String line = null;
            // keeps polling until stopReading() is called or the stream ends
            while (running) {
                line = reader.readLine();
                // Null at end of stream ends the loop, so a dead logcat process stops the reading.
                if (line == null) {
                    break;
                }
                if (line.length() == 0) {
                    continue;
                }
                // Matching is by substring: with pid 4321, any line containing 4321, even inside a
                // longer number, is written after a formatted timestamp and two spaces.
                if (output != null && line.contains(filter)) {
                    String strToWrite = TimeUtil.formatTime(TimeUtil.now(), true)
                            + "  " + line + "\n";
                    output.write(strToWrite.getBytes());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The logcat process is destroyed first, and output is set to null after closing so it
            // is not written again.
            if (process != null) {
                process.destroy();
                process = null;
            }
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                output = null;
            }
        }
    }
}
