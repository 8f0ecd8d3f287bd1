package com.dalsalia.protostar.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends one batch of log data as a line to logcat.log in the given folder, off the caller's
 * thread; Logger.init sends that file's lines to the server on the next start.
 */
public class LogDumper extends Thread {
    private final String logData;
    private final String folder;

    public LogDumper(String logData, String folder) {
        this.logData = logData;
        this.folder = folder;
    }

    @Override
    public void run() {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "logcat.log"), true)) {
            out.write((logData + "\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
