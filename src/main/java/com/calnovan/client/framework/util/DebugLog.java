/*
 * Wraps android.util.Log so that every tag gets the "GD_" prefix. It also turns a throwable into
 * its stack-trace text and appends text lines to files in a log folder under Environment's
 * directory. registerUncaughtExceptionHandler installs a crash handler. On a crash, the handler
 * shows a toast on a new looper thread. Then, on a pool thread, it waits 2 s, writes the base info
 * and stack trace to UncaughtException.log, starts SplashActivity in a new task and kills the
 * process.
 */
package com.calnovan.client.framework.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.business.index.view.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DebugLog {

        public static final boolean ENABLED = true;

    /**
     * 默认 tag 的前缀
     */
    private static final String PREFIX = "GD_";

    private DebugLog() {
    }

    public static int v(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null", so Log always receives a
        // non-null message.
        return Log.v(PREFIX + tag, "" + msg);
    }

    public static int v(String tag, String msg, Throwable throwable) {
        return Log.v(PREFIX + tag, msg, throwable);
    }

    public static int d(String tag, String msg) {
        // On the two listed Build.MODEL values, debug messages are logged at info level instead.
        if ("GEM-703L".equals(Build.MODEL) || "H60-L11".equals(Build.MODEL)) {
            return i(tag, msg);
        }
        return Log.d(PREFIX + tag, "" + msg);
    }

    public static int d(String tag, String msg, Throwable throwable) {
        return Log.d(PREFIX + tag, msg, throwable);
    }

    public static int i(String tag, String msg) {
        return Log.i(PREFIX + tag, "" + msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(PREFIX + tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(PREFIX + tag, "" + msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(PREFIX + tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return Log.w(PREFIX + tag, tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(PREFIX + tag, "" + msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(PREFIX + tag, msg, tr);
    }


    /**
     * 取对应异常的堆栈
     */
    public static String getExceptionTrace(Throwable e) {
        // Returns null for a null throwable. StringBuilder.append would then add the text "null".
        String trace = null;
        if (null != e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            trace = sw.toString();
        }
        return trace;
    }

    public static void syncSaveFile(String fileName, String logInfo) {
        // Nothing is written when the file name or the text is null or empty.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(logInfo)) {
            return;
        }
        File file = new File(getDebugLogDir(), fileName);
        FileOutputStream fos = null;
        try {
            // Opens in append mode, so each call adds the UTF-8 bytes and a newline after the
            // existing content.
            fos = new FileOutputStream(file, true);

            fos.write(logInfo.getBytes("utf-8"));
            fos.write('\n');

            fos.flush();

        } catch (Exception e) {
            // Failures are logged under the bare prefix "GD_", because the tag is empty.
            e("", "", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e("", "", e);
                }
            }
        }
    }


    /**
     * 获得一些有用的基础信息，比如versionName
     */
    public static StringBuilder getBaseInfo() {
        Environment env = Environment.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("time = ").append(getFormatDateTime()).append("\n");
        sb.append("versionName = ").append(env.getMyVersionName()).append("\n");
        // The channel id is always written as an empty value.
        sb.append("channelId = ").append("").append("\n");
        sb.append(Environment.getAllInfo().toString()).append("\n");
        return sb;
    }

    private static String getFormatDateTime() {
        // A new formatter is built on each call, with millisecond precision.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        return fmt.format(Long.valueOf(System.currentTimeMillis()));
    }

    private static File getDebugLogDir() {
        Environment env = Environment.getInstance();
        // The folder is rebuilt from Environment's directory on every call and created, with any
        // parents, when it is missing.
        File file = new File(env.getMyDir() + "/log");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static final String FILE_UNCAUGHT_EXCEPITON_LOG = "UncaughtException.log";
    public static final String FILE_HTTP_EXCEPTION_LOG = "HttpException.log";

    /**
     * Only builds the path; the file itself is created by the first syncSaveFile write.
     */
    public static File getUncaughtExceptionFile() {
        return new File(getDebugLogDir(), FILE_UNCAUGHT_EXCEPITON_LOG);
    }

    public static File getHttpExceptionFile() {
        return new File(getDebugLogDir(), FILE_HTTP_EXCEPTION_LOG);
    }


    private static class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private Context context;

        public MyUncaughtExceptionHandler(Context context) {
            this.context = context;
        }

        @Override
        public void uncaughtException(Thread t, final Throwable ex) {
            //启动Toast
            new Thread() {
                @Override
                public void run() {
                    // A Toast needs a thread with a Looper. prepare and loop give this helper
                    // thread one and keep it running while the toast shows.
                    Looper.prepare();
                    // A missing permission selects the restart message; otherwise the exit message
                    // is shown.
                    PermissionManager permissionHelper = new PermissionManager(null, null);
                    boolean granted = permissionHelper.hasAllPermission();
                    if (!granted) {
                        Toast.makeText(context, "权限不足，正在重启", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "程序异常，正要退出", Toast.LENGTH_LONG).show();
                    }

                    Looper.loop();
                }
            }.start();

            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The 2 s pause lets the toast appear before the process is killed below.
                    SystemClock.sleep(2000); // 让Toast显示完
                    StringBuilder strb = getBaseInfo();
                    strb.append(getExceptionTrace(ex));
                    syncSaveFile(FILE_UNCAUGHT_EXCEPITON_LOG, strb.toString());

                    Intent intent = new Intent(MainApplication.getInstance(), SplashActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getInstance().startActivity(intent);

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }

    }

    /**
     * 注册全局未捕获异常处理器：提示用户、保存异常日志并重启应用
     */
    public static void registerUncaughtExceptionHandler(Context context) {
        // 设置该CrashHandler为程序的默认处理器
        MyUncaughtExceptionHandler handler = new MyUncaughtExceptionHandler(context);
        // Replaces the default handler for all threads. The previous handler is not kept or
        // called.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

}
