/*
 * Sends tagged log lines to two sinks and appends timestamped records to files under a root
 * directory. Every log method passes the prefixed tag to LogWrapper, and also to AppLog only while
 * the local flag is on, returning AppLog's result or -1. File writes run on the shared
 * ThreadPoolManager executor, so they finish after the call returns and their failures are
 * swallowed. installCrashHandler swaps in CrashHandler, which writes a crash record, forwards it,
 * then kills the process.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class GuardLogger {

    /**
     * Both values are copied from GuardConfig once, when this class is first loaded, so
     * GuardConfig.setAppPrefix must run before this class is used for its suffix to reach tags and
     * paths.
     */
    public static final String tagPrefix = GuardConfig.tagPrefix;
    public static final String logDir = GuardConfig.rootDir;
    private static boolean enabled = false;

    static {
        // Turns AppLog off when this class loads; setEnabled below changes only this class's flag
        // and does not call AppLog again.
        AppLog.setEnabled(enabled);
    }

    public static void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    /**
     * Pattern shared by all log methods: the LogWrapper call runs whatever the flag, and tag "Net"
     * reaches both sinks as tagPrefix + "Net".
     */
    public static int logVerbose(String tag, String msg) {
    	LogWrapper.logVerbose(tagPrefix + tag, msg);
        return enabled ? AppLog.logVerbose(tagPrefix + tag, msg) : -1;
    }

    public static int logVerbose(String tag, String msg, Throwable tr) {
    	LogWrapper.logVerbose(tagPrefix + tag, msg, tr);
        return enabled ? AppLog.logVerbose(tagPrefix + tag, msg, tr) : -1;
    }

    public static int logInfo(String tag, String msg) {
    	LogWrapper.logInfo(tagPrefix + tag, msg);
        return enabled ? AppLog.logInfo(tagPrefix + tag, msg) : -1;
    }

    public static int logInfo(String tag, String msg, Throwable tr) {
    	LogWrapper.logInfo(tagPrefix + tag, msg, tr);
        return enabled ? AppLog.logInfo(tagPrefix + tag, msg, tr) : -1;
    }

    public static int logDebug(String tag, String msg) {
    	LogWrapper.logDebug(tagPrefix + tag, msg);
        return enabled ? AppLog.logDebug(tagPrefix + tag, msg) : -1;
    }

    public static int logDebug(String tag, String msg, Throwable tr) {
    	LogWrapper.logDebug(tagPrefix + tag, msg, tr);
        return enabled ? AppLog.logDebug(tagPrefix + tag, msg, tr) : -1;
    }

    public static int logVerbose(String tag, Throwable tr) {
    	LogWrapper.logVerbose(tagPrefix + tag, tr);
        return enabled ? AppLog.logVerbose(tagPrefix + tag, tr) : -1;
    }

    public static int logWarn(String tag, String msg) {
    	LogWrapper.logWarn(tagPrefix + tag, msg);
        return enabled ? AppLog.logWarn(tagPrefix + tag, msg) : -1;
    }

    public static int logWarn(String tag, String msg, Throwable tr) {
    	LogWrapper.logWarn(tagPrefix + tag, msg, tr);
        return enabled ? AppLog.logWarn(tagPrefix + tag, msg, tr) : -1;
    }

    /**
     * Appends a two-line record to logDir + path on a pool thread: a millisecond timestamp line,
     * then "tag|content", so tag "Net" with content "ok" adds the line "Net|ok". The directory is
     * created first if missing, and append mode keeps earlier records.
     */
    public static void appendLogFile(final Context context, final String path, final String tag, final String logContent) {
        ThreadPoolManager.executor.execute(new Runnable() {

            @Override
            public void run() {
                File dir = new File(logDir);
                File f = new File(logDir + path);

                FileOutputStream fs = null;
                
                // Non-empty content is also echoed through logVerbose, which applies the enabled
                // flag to the AppLog side.
                if (!TextUtils.isEmpty(logContent)) {
                	logVerbose(tag, logContent);
                }
                
                try {
                    dir.mkdirs();
                    fs = new FileOutputStream(f, true);
                    if (0 == f.length() && null != context) {
                    }
                    byte[] buffer = currentTimestampMillis().getBytes();
                    fs.write(buffer); // Timestamp
                    fs.write('\n');
                    String logInfo = tag + "|" + logContent;
                    if (null != logInfo)
                        fs.write(logInfo.getBytes());
                    fs.write('\n');
                    fs.close();
                } catch (FileNotFoundException fnfe) {
                    /* Ignore */
                } catch (IOException ioe) {
                    /* Ignore */
                } catch (Exception ex) {

                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Acts only while logging is enabled. It writes the line with flag false, and when the size
     * FileUtil2 returns exceeds 5 * 1024 * 1024 = 5,242,880 bytes it writes the same line again
     * with flag true.
     */
    public static void appendOperationLog(String logContent) {
        if (enabled) {
            String file = logDir + "operation.log";
            long fileSize = FileUtil2.writeFile(file, logContent + "\n", false);
            if (fileSize > 5 * 1024 * 1024) {
                FileUtil2.writeFile(file, logContent + "\n", true);
            }
        }
    }

    /**
     * Replaces the process-wide default handler for uncaught exceptions, including any handler set
     * earlier; the context is kept for building crash records.
     */
    public static void installCrashHandler(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }

    @SuppressLint("SimpleDateFormat")
    private static String currentTimestamp() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return sf.format(cal.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    private static String currentTimestampMillis() {
        long longTime = System.currentTimeMillis();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        return sf.format(longTime);
    }

    /**
     * Turns an uncaught exception into a crash record; uncaughtException hands straight off to
     * writeCrashLog.
     */
    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Context context;

        public CrashHandler(Context context) {
            this.context = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            writeCrashLog(context, ex);
        }

        /**
         * Builds the crash text on a pool thread in this order: second timestamp, app info,
         * "osName|osVersion", device info and stack trace, followed by a blank line that keeps
         * records in UncaughtException.log apart.
         */
        private void writeCrashLog(final Context context, final Throwable e) {
            ThreadPoolManager.executor.execute(new Runnable() {

                @Override
                public void run() {
                    File dir = new File(logDir);
                    File f = new File(logDir + "UncaughtException.log");

                    FileOutputStream fs = null;
                    StringBuilder log = new StringBuilder();
                    try {
                        dir.mkdirs();
                        log.append(currentTimestamp()).append('\n');
                        log.append(AppEnvironment.getInstance(context).getStore().getAppInfo()).append('\n');
                        String osInfo = AppEnvironment.getInstance(context).getStore().getOsName();
                        // A char plus a String concatenates, so name "X" and version "Y" give
                        // "X|Y".
                        osInfo += '|' + AppEnvironment.getInstance(context).getStore().getOsVersion();
                        log.append(osInfo).append('\n');
                        log.append(AppEnvironment.getInstance(context).getStore().getDeviceInfo())
                                .append('\n');
                        log.append(Log.getStackTraceString(e));
                        log.append("\n\n");
                        fs = new FileOutputStream(f, true);
                        fs.write(log.toString().getBytes());
                        fs.flush();
                        fs.close();
                        // The text is forwarded only after the file write has succeeded; an
                        // exception thrown earlier skips this call.
                        BlcServiceHelper.getInstance(context).appendCrashLog(log.toString());
                    } catch (FileNotFoundException fnfe) {
                        /* Ignore */
                    } catch (IOException ioe) {
                        /* Ignore */
                    } catch (Exception ex) {
                        /* Ignore */
                    } finally {
                        // the process is killed once the crash log has been handled
                        android.os.Process.killProcess(android.os.Process.myTid());
                        if (fs != null) {
                            try {
                                fs.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }
}
