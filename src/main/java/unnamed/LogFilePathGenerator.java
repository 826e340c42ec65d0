/*
 * Hands out the path of the current log file. getFilePath asks the subclass whether a new file is
 * needed. If so, the subclass generates a path, the old and new paths go to onPathChanged, and the
 * new path is cached. DefaultFilePathGenerator builds one fixed file from the directory, name and
 * suffix, and regenerates it whenever the file is missing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public abstract class LogFilePathGenerator {
    private String currentPath = null;
    protected String fileName = "app";
    protected String fileSuffix = ".log";
    protected File logFile = null;
    protected String logDir = "/mnt/sdcard/snowdream/android/log";

    public abstract String generatePath();

    public abstract boolean needsNewFile();

    public abstract void onPathChanged(String newPath, String oldPath);

    /**
     * Empty or null arguments keep the defaults, so a null name and a null suffix give app.log.
     */
    public LogFilePathGenerator(String dir, String name, String suffix) {
        if (!TextUtils.isEmpty(dir)) {
            this.logDir = dir;
        }
        if (!TextUtils.isEmpty(name)) {
            this.fileName = name;
        }
        if (!TextUtils.isEmpty(suffix)) {
            this.fileSuffix = suffix;
        }
    }

    /**
     * Returns null until needsNewFile first reports true.
     */
    public final String getFilePath() {
        if (needsNewFile()) {
            String newPath = generatePath();
            onPathChanged(newPath, this.currentPath);
            this.currentPath = newPath;
        }
        return this.currentPath;
    }

    public static class DefaultFilePathGenerator extends LogFilePathGenerator {
        public DefaultFilePathGenerator(String logDir, String fileName, String fileSuffix) {
            super(logDir, fileName, fileSuffix);
        }

        @Override
        public String generatePath() {
            if (TextUtils.isEmpty(this.logDir)) {
                return null;
            }
            File dir = new File(this.logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // For example, directory /x, name app and suffix .log give /x/app.log.
            this.logFile = new File(dir, String.valueOf(this.fileName) + this.fileSuffix);
            if (!this.logFile.exists()) {
                try {
                    this.logFile.createNewFile();
                } catch (IOException e) {
                    GuardLogger.logWarn("DefaultFilePathGenerator", "", e.getCause());
                }
            }
            // The path is returned even if creation failed; needsNewFile then stays true, so the
            // next getFilePath call tries again.
            return this.logFile.getAbsolutePath();
        }

        @Override
        public boolean needsNewFile() {
            return this.logFile == null || !this.logFile.exists();
        }

        @Override
        public void onPathChanged(String dst, String src) {
        }
    }
}
