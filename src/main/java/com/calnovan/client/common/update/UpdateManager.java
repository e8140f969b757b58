/*
 * Asks the user whether to update, then streams the apk from apkUrl into the app's private files
 * directory while a non-cancelable horizontal progress dialog shows the percentage. Downloading
 * and writing run on OkHttp's worker thread. Every UI change, including progress, the closing
 * toast and the install intent, is posted to the main looper through handler. On success the file
 * is exposed through a FileProvider URI whose authority, packageName + ".fileprovider", must match
 * a provider declared for the app.
 */
package com.calnovan.client.common.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Offers a new version, downloads its apk into the app's files dir (update.apk), showing the
 * progress, and hands it to the system's installer.
 */
public class UpdateManager {
    private static final String APK_NAME = "update.apk";

    private final Context context;
    private final String apkUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created anew for each download and dismissed by finish, so finish relies on downloadApk
     * having set it first.
     */
    private ProgressDialog progressDialog;

    /**
     * type is the server's update kind; MainActivity only gets here for kinds other than "1" (none),
     * and each of them gets the same offer.
     */
    public UpdateManager(Context context, String type, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public void showNoticeDialog() {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A fixed name means each download truncates and overwrites the file from the previous
        // one.
        final File apkFile = new File(context.getFilesDir(), APK_NAME);
        Request request = new Request.Builder().url(apkUrl).build();
        // A fresh client with no timeouts set, so OkHttp's defaults apply here rather than the 15
        // seconds of OKHttpUtils.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Non-2xx replies count as failures; the response is closed here because the try
                // block that would close it is skipped.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    finish("下载失败");
                    return;
                }
                // contentLength is -1 when the server sends no length; then no progress is posted
                // and the bar stays at 0 until the download ends.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Multiplying before dividing, in long, keeps the percentage exact and
                            // free of overflow: 409600 of 819200 bytes gives 40960000 / 819200 =
                            // 50.
                            final int percent = (int) (done * 100 / total);
                            // Views may only change on the main thread, so each read posts its own
                            // runnable carrying the final percent.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // The partial file is deleted so the installer is never handed a truncated
                    // apk.
                    apkFile.delete();
                    finish("下载失败");
                    return;
                } finally {
                    // Runs on every path out of the try, after both streams are closed.
                    response.close();
                }
                // finish and the install runnable go to the same main looper in this order, so the
                // dialog is dismissed before the installer starts.
                finish("下载完成");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
                        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI;
                        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that isn't an
                        // activity.
                        context.startActivity(install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
        });
    }

    /**
     * Posted so it can be called from OkHttp's thread; it dismisses the dialog and shows the given
     * toast.
     */
    private void finish(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
