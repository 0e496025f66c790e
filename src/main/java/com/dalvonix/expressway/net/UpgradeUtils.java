/*
 * Reads the installed app's version code and asks the remote resource service for the newest
 * published version. When the server's version is higher, it posts an UpgradeEvent carrying the
 * FileVersion on the default EventBus. Three getFileFromServer overloads download a URL over
 * HttpURLConnection into the external storage root. Each returns null when external storage is not
 * mounted.
 */
package com.dalvonix.expressway.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.dalvonix.expressway.model.FileVersion;
import com.dalvonix.expressway.model.UpgradeEvent;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeUtils {


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVerCode(Context context) {
        // When the package lookup fails, -1 is returned, so checkVersion treats any non-negative
        // server version as newer.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return verCode;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVerName(Context context) {
        // If the package lookup throws, the initial name is returned and the exception is reported
        // to Bugly instead of propagating.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return verName;
    }


    public static void checkVersion(final Context context) {
        // The service is fetched from NetUtils by a string key, and the cast relies on that key
        // mapping to a RemoteResService.
        RemoteResService remoteResService = (RemoteResService) NetUtils.getNetService("RemoteResService");
        Call<FileVersion> versionCall = remoteResService.getFileVersion();
        versionCall.enqueue(new Callback<FileVersion>() {//版本更新检查
            @Override
            public void onResponse(Call<FileVersion> call, Response<FileVersion> response) {
                FileVersion fileVersion = response.body();
                // A null body, as from an error response, posts no event.
                if (fileVersion != null) {
                    // The server version is a string parsed as an int and compared with
                    // versionCode. Server "12" against installed 11 posts an event; "11" posts
                    // nothing.
                    if (Integer.parseInt(fileVersion.getVersion()) > getVerCode(context)) {
                        UpgradeEvent upgradeEvent = new UpgradeEvent();
                        upgradeEvent.setFileVersion(fileVersion);
                        EventBus.getDefault().post(upgradeEvent);
                    }
                }
            }

            // Network failures are dropped silently: no event is posted and nothing is retried.
            @Override
            public void onFailure(Call<FileVersion> call, Throwable t) {
            }
        });
    }

    public static File getFileFromServer(String path, String filename) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            // An existing file of that name is returned as is, with no download, so a file left by
            // an earlier call is reused.
            if (file.exists()) {
                return file;
            }
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited, to 5000 ms; no read timeout is set.
            conn.setConnectTimeout(5000);

            InputStream is = conn.getInputStream();

            // Written under another name first, so that only a whole download stands under filename.
            File part = new File(file.getPath() + ".part");
            FileOutputStream fos = new FileOutputStream(part);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            bis.close();
            is.close();
            part.renameTo(file);
            return file;
        } else {
            return null;
        }
    }

    public static File getFileFromServer(String path, String filename, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            // Unlike the two-argument overload, this one writes straight under the final name and
            // overwrites any existing file.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    public static File getFileFromServer(String path) {
        try {
            //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                InputStream is = conn.getInputStream();
                // Always writes to the fixed name empapp.apk, deleting any earlier copy first.
                File file = new File(Environment.getExternalStorageDirectory(), "empapp.apk");
                if (file.exists())
                    file.delete();
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                bis.close();
                is.close();
                return file;
            } else {
                return null;
            }
        }catch (Exception ex) {
            File file = new File(Environment.getExternalStorageDirectory(), "empapp.apk");
            if (file.exists())
                file.delete();
            return null;
        }
    }

}
