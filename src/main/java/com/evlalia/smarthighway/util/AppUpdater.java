/*
 * Checks a server for a newer build of the running app and, once the user confirms, downloads the
 * APK, verifies it and launches its installation. The object is itself the Runnable: checkUpdate
 * or startDownload sets task and starts a thread whose run calls queryVersion or downloadApk.
 * Those worker methods report back only by posting Messages to a Handler bound to the main looper,
 * which shows dialogs, progress and toasts. The version fields set by queryVersion are read later
 * by the dialog text and by the download. The static updateInProgress flag is set by checkUpdate
 * and cleared by a dialog dismissal or by a failed or silent check.
 */
package com.evlalia.smarthighway.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.bean.Update;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

@SuppressLint("NewApi")
public class AppUpdater implements Runnable {
    // 任务类型：版本更新；下载APK文件
    private int task = 0;
 // 上下文
    private Context context;
    
    /**
     * Created in the constructor on the context's main looper; the worker threads post all of
     * their UI work through it.
     */
    private Handler handler;
    // 新版本版本号、版本名称；下载地址
    private int newVersionCode;
    /**
     * Filled by queryVersion on the worker thread and read afterwards by the update dialog and by
     * downloadApk; they stay unset until a reply with code 1000 arrives.
     */
    private String newVersionName, downloadUrl;
    // 进度条
    private ProgressDialog progressDialog;
    // 默认为：非静默更新(即需要用户确认后)
    private boolean silent = false, cancelled = false;
    // 版本更新的对话框
    private static Dialog updateDialog = null;
    // 是否有任务进行中，避免重复提示进行任务
    private static boolean updateInProgress = false;
    /**
     * Holds the button that closed the progress dialog; the dismiss listener sets cancelled unless
     * this equals BUTTON_NEGATIVE, and the only button added is BUTTON_POSITIVE.
     */
    private int dismissWhich = 0;

    /**
     * silentCheck suppresses the "already latest" dialog; the Handler is built here from the main
     * looper, so the constructor itself may run on any thread.
     */
    public AppUpdater(Context context, boolean silentCheck) {
        // 设定上下文、是否静默更新
        this.context = context;
        this.silent = silentCheck;
        createHandler();
    }

    /**
     * Sends a GET only to read the size header, applying timeout to both connecting and reading.
     * Returns -1 when the status is not 200 or the header is absent. Header.toString gives "name:
     * value", so the text after the first colon is parsed: "Content-Length: 2345678" gives
     * 2345678. A non-numeric value throws NumberFormatException to the caller.
     */
    private int fetchContentLength(String url, int timeout) throws IOException {
        HttpGet getRequest = new HttpGet(url);
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = httpClient.execute(getRequest);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Header lengthHeader = response.getFirstHeader("Content-Length");
                if (lengthHeader == null) {
                    return -1;
                }
                String contentLength = lengthHeader.toString();
                return Integer.parseInt(contentLength.substring(contentLength.indexOf(':') + 1).trim());
            }
            return -1;
        } finally {
            // The client is created per call, and shutting down its connection manager releases
            // the connection even though the body was never read.
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void createHandler() {
        // Runs on the UI thread; what selects the case and arg1 carries the result code.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Exceptions are logged and swallowed so a failure here does not propagate out of
                // the main looper.
                try {
                    switch (msg.what) {
                        // Result of queryVersion: arg1 is 1 for a newer version and 0 otherwise,
                        // and arg2 is the APK size in bytes.
                        case 0:
                            Dialog dialog;
                            if (msg.arg1 == 1) {
                                // 有可用版本...
                                // 显示“软件更新”对话框
                                int apkSize = msg.arg2;
                                // updateDialog is static, so at most one update dialog is kept
                                // across instances; the previous one is closed before it is
                                // replaced.
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                    updateDialog = null;
                                }
                                // The size uses integer division by 1000: 2345678 bytes shows as
                                // 2345KB, and an unknown length of -1 shows as 0KB.
                                updateDialog = new AlertDialog.Builder(context).setTitle("软件更新")
                                        .setMessage(
                                                "您当前版本 是" + AppUtils.getVersionName(context) + "， 发现新版本 " + newVersionName + "("
                                                        + String.format("%d", apkSize / 1000) + "KB)，是否要立即更新？")
                                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startDownload();
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                                // However the dialog closes, checkUpdate may run again; a download
                                // started from the positive button is not guarded by this flag.
                                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        updateInProgress = false;
                                    }
                                });
                                dialog = updateDialog;
                            } else if (msg.arg1 == 0) {
                                // 无版本可用...
                                // 静默情况直接退出；非静默更新显示提示对话框
                                if (silent) {
                                    // A silent check with nothing new ends without any UI, so no
                                    // dismiss listener exists to clear the flag and it must be
                                    // cleared here.
                                    updateInProgress = false;
                                    return;
                                }
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                    updateDialog = null;
                                }
                                updateDialog = new AlertDialog.Builder(context).setTitle("软件更新").setMessage("已是最新版本！")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        updateInProgress = false;
                                    }
                                });
                                dialog = updateDialog;
                            } else {
                                // Any other arg1 shows nothing; only a silent check clears the
                                // flag in that case.
                                if (silent) {
                                    updateInProgress = false;
                                }
                                return;
                            }
                            dialog.show();
                            break;
                        // Progress from downloadApk, with arg1 in 0..100; the doubled percent sign
                        // is a format escape, so "45%%" displays as 45%.
                        case 1:
                            progressDialog.setProgress(msg.arg1);
                            progressDialog.setProgressNumberFormat(msg.arg1 + "%%");
                            break;
                        // Final download result. Cancelling the progress dialog first also fires
                        // its dismiss listener. Code 0 installs; 1 to 4 map to storage, network,
                        // HTTP status and signature failures; any other code shows nothing.
                        case 2:
                            Toast toast = null;
                            progressDialog.cancel();
                            if (msg.arg1 == 0) {
                                installApk();
                                return;
                            }
                            if (msg.arg1 == 1) {
                                toast = Toast.makeText(context, "当前SD卡空间不足或读取发生错误，无法完成下载任务", Toast.LENGTH_SHORT);
                            } else if (msg.arg1 == 2) {
                                toast = Toast.makeText(context, "网络无法连接或网速过慢，无法完成下载任务", Toast.LENGTH_SHORT);
                            } else if (msg.arg1 == 3) {
                                toast = Toast.makeText(context, "下载过程出错！", Toast.LENGTH_SHORT);
                            } else if (msg.arg1 == 4) {
                                toast = Toast.makeText(context,
                                        "安装包验证失败，你的手机可能已被电信运营商劫持，请重试或从IT之家网站下载！",
                                        Toast.LENGTH_LONG);
                            } else {
                                return;
                            }
                            toast.show();
                            break;
                        case 3:
                            Toast.makeText(context, "APK安装包验证失败，你的手机可能已被电信运营商劫持！", Toast.LENGTH_LONG).show();
                            break;
                        case 4:
                            progressDialog.cancel();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Streams downloadUrl into install.apk in the external cache dir, posting a what=1 progress
     * message after each read of up to 1024 bytes. It then verifies the file and posts what=2 with
     * a result code unless cancelled. Codes: 0 verified, 1 storage error, 2 network or protocol
     * error, 3 rejected status, 4 signature mismatch.
     */
    private void downloadApk() {
        // Starts at 1, so an exception caught by the generic handler below is reported as a
        // storage failure.
        int msgCode = 1;
        // Set while the cache file is opened or written, so an IOException there counts as storage.
        boolean storageStep = false;
        InputStream responseStream = null;
        FileOutputStream fileOutputStream = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(downloadUrl);
        try {
            HttpResponse apkResponse = httpClient.execute(getRequest, new BasicHttpContext());
            int resStatus = apkResponse.getStatusLine().getStatusCode();
            // Only these three statuses lead to writing the file; any other one becomes code 3
            // below.
            if (resStatus == 200 || resStatus == 301 || resStatus == 302) {
                HttpEntity responseEntity = apkResponse.getEntity();
                // getContentLength is -1 when the server sends no length, and progress then stays
                // at 0 throughout.
                long total = responseEntity.getContentLength();
                responseStream = responseEntity.getContent();
                if (responseStream != null) {
                    File apkFile = new File(context.getExternalCacheDir(), "install.apk");
                    storageStep = true;
                    fileOutputStream = new FileOutputStream(apkFile);
                    storageStep = false;
                    byte buffer[] = new byte[1024];
                    int readBytes = 0;
                    int pos = 0;
                    // cancelled is tested after each read, so a cancel stops the copy at the next
                    // chunk and leaves a partial file behind.
                    while ((readBytes = responseStream.read(buffer)) != -1 && (cancelled == false)) {
                        storageStep = true;
                        fileOutputStream.write(buffer, 0, readBytes);
                        storageStep = false;
                        pos += readBytes;
                        // 发送处理进度给UI线程更新
                        Message msg = new Message();
                        msg.what = 1;
                        // Multiplying by a long keeps the product from overflowing int: pos
                        // 1,024,000 of total 4,096,000 gives 102,400,000 / 4,096,000 = 25.
                        msg.arg1 = total > 0 ? (int) (pos * 100L / total) : 0;
                        handler.sendMessage(msg);
                    }
                }
                // Flushing and closing count as storage steps, so a failure in either reports code
                // 1.
                storageStep = true;
                fileOutputStream.flush();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            // The file is checked only when the status was accepted; otherwise code 3 is
            // reported.
            File downloadedApk = new File(context.getExternalCacheDir(), "install.apk");
            if (!(resStatus == 200 || resStatus == 301 || resStatus == 302)) {
                msgCode = 3;
            } else if (isSignedLikeInstalledApp(downloadedApk)) {
                msgCode = 0;
            } else {
                downloadedApk.delete();
                msgCode = 4;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            msgCode = 2;
        } catch (IOException e) {
            e.printStackTrace();
            msgCode = storageStep ? 1 : 2;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after exceptions; closing the already-closed file
            // stream again has no effect.
            closeQuietly(fileOutputStream);
            closeQuietly(responseStream);
        }
        // No result is posted after a cancel, so the handler never installs or reports a download
        // the user abandoned.
        if (cancelled == false) {
            Message msg = new Message();
            msg.arg1 = msgCode;
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Closes a possibly null stream and logs any IOException instead of throwing it, so a close
     * failure in the finally block cannot replace the result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the APK only if it parses as an archive of this same package and its signature array
     * equals the installed app's, element by element and in order. Missing data or a failed lookup
     * returns false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer on install.apk through a file URI; the handler calls it on code
     * 0, once downloadApk has written and verified that file.
     */
    public void installApk() {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(new File(context.getExternalCacheDir(), "install.apk")),
                "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    /**
     * Must run on the UI thread because it builds and shows a dialog; progressDialog is assigned
     * before the worker starts, so the handler's progress and result cases find it set.
     */
    public void startDownload() {
     // 初始化下载窗口
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("最新版下载进度");
        progressDialog.setMessage("正在下载，请稍后...");
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        // A null percent format hides the built-in percentage, and the number format shows the
        // percent instead, "0%%" rendering as 0%.
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setProgressNumberFormat("0%%");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 标识关闭窗口的按钮
                dismissWhich = which;
                dialog.cancel();
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The worker reads cancelled between reads and skips its result message once it is
                // true.
                if (dismissWhich != DialogInterface.BUTTON_NEGATIVE) {
                    cancelled = true;
                }
            }
        });
        progressDialog.show();
        // 启动线程，下载APK文件
        task = 1;
        // task was set to 1 just above, so run dispatches to downloadApk.
        new Thread(this).start();
    }

    /**
     * Starts a version check unless the static flag is still set from an earlier one, which it
     * stays until that check's dialog closes or the check fails.
     */
    public void checkUpdate() {
        if (updateInProgress) {
            return;
        }
        // 防止重复提示进行任务
        updateInProgress = true;
        // 启动线程，检查版本号
        task = 0;
        new Thread(this).start();
    }

    /**
     * Runs on the worker thread. No message is sent when the request fails or parsing throws; the
     * flag is cleared here in those cases.
     */
    public void queryVersion() {
        // 发消息，返回给UI处理
        Message msg = handler.obtainMessage();
        // The POST carries no parameters; element 1 of the returned array is read as the JSON body
        // once isSuccess accepts the response.
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        String requestUrl = ApiUrls.updateUrl;
        String[] response = HttpUtil.post(requestUrl, param, 30000);
        if (HttpUtil.isSuccess(response)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Update>() {
            }.getType();
            // Starts at 1 and drops to 0 when the known version code is not higher than the
            // installed one.
            int hasUpdate = 1;
            int contentLen;
            try {
                Update updateres = gson.fromJson(response[1], type);
                // When the reply is null or its code is not 1000 the fields are left as they were,
                // so newVersionCode keeps its previous value (0 on a fresh instance) and the
                // comparison below decides on that value.
                if (updateres != null && 1000 == updateres.getCode()) {
                    Update.UpdateDownloadForm updateForm = updateres.getData().getVersionInfo();
                    newVersionCode = updateForm.getVersionCode();
                    newVersionName = updateForm.getVersionName();
                    downloadUrl = updateForm.getDownloadUrl();
                }
                int currentVersion = AppUtils.getVersionCode(context);
                // Example: server 12 against installed 11 offers the update; 11 against 11 reports
                // the latest version.
                if (newVersionCode <= currentVersion) {
                    hasUpdate = 0;
                }
                if (hasUpdate == 1) {
                    // 获取文件大小并传递给UI
                    contentLen = fetchContentLength(downloadUrl, 30000);
                } else {
                    // 当前为最新版
                    contentLen = 0;
                }
                // arg1 carries 1 or 0 and arg2 the size in bytes, or -1 if unknown; the flag stays
                // set until the dialog shown for this message is dismissed.
                msg.arg1 = hasUpdate;
                msg.what = 0;
                msg.arg2 = contentLen;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // A parse error, a null data or version object, or a failed size request ends up
                // here: no dialog appears, and the flag is cleared so a later check can run.
                e.printStackTrace();
                updateInProgress = false;
            }
        } else {
            updateInProgress = false;
        }
    }

    /**
     * Dispatches on task, which the starter methods set just before starting the thread; any other
     * value does nothing.
     */
    @Override
    public void run() {
        switch (task) {
            case 0:
                // 版本更新
                queryVersion();
                break;
            case 1:
                // 下载文件
                downloadApk();
                break;
        }
    }
}
