/*
 * A foreground service whose worker thread keeps copying a shared RGB565 frame buffer into a
 * private array, turns it into a bitmap and draws it onto playSfHolder's surface, scaled to
 * playVideoRect. The static fields are shared with other code: activity must be set before the
 * service is created, playSfHolder and playSfView before it starts, and clearing playFlag ends the
 * loop. It posts a CameraOpenEvent with show flag true on the first drawn frame and false on
 * shutdown. On exit it removes the surface callback, destroys the native instance lwsxIns,
 * recycles the bitmap and stops itself.
 */
package com.dalvonix.expressway.vmsvideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.service.NotificationReceiver;
import com.dalvonix.expressway.vmsvideo.model.CameraOpenEvent;
import com.tencent.bugly.crashreport.CrashReport;
import com.cyvitor.CameraImp;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public class CameraService extends Service {
    /**
     * Frame in RGB565 layout, two bytes per pixel, sized by iVideoWidth and iVideoHeight; reads
     * and writes are guarded by lockRGBBuff.
     */
    public static byte[] rgbData;
    public static Lock lockRGBBuff=new ReentrantLock();
    public static Activity activity=null;
    public static SurfaceView playSfView;
    public static SurfaceHolder playSfHolder;
    public static boolean bPlay;
    public static boolean bPause=true;
    /**
     * False while the render loop runs, and set back to true only after shutdown cleanup finishes.
     */
    public static boolean bServiceExit=true;
    public Thread thread;
    public boolean  pause_flag = false;
    public Bitmap CurVideoBmp = null;
    public static long lwsxIns;
    CameraImp imp = new CameraImp();
    public static int iVideoWidth;
    public static int iVideoHeight;
    /**
     * Set to the full display size in onCreate; every frame is scaled into this rectangle.
     */
    public static Rect playVideoRect;
    /**
     * Loop condition of OnRealPlayProc; setting it false from outside ends rendering after the
     * current pass.
     */
    public static boolean playFlag = false;
    Context context;

    @Override
    public IBinder onBind(Intent arg0) { return null; }

    @Override
    public void onCreate() {
        Log.v("tag", "service create!!!");

        context = getApplicationContext();

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the static activity, so it must be assigned before the service is created.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        playVideoRect = new Rect(0,0,dm.widthPixels, dm.heightPixels);
    }

    //开启通知保活
    @TargetApi(Build.VERSION_CODES.O)
    public void startNotify() {
        //通知渠道的id
        String id = "com.lanralix.expressway";
        //用户可以看到的通知渠道的名字.
        CharSequence name = "Channel One";

        // Notification channels exist only from Android O, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);  //显示logo
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //设置锁屏可见 VISIBILITY_PUBLIC=可见
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
        }

        // 传送数据,点击时执行的动作
        Intent intent = new Intent(context, NotificationReceiver.class);
        //临时意图，延时，有个请求码
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(context)
                    .setChannelId(id)
                    .setSmallIcon(R.drawable.ic_lanucher_gs)
                    .setTicker("高管处移动平台系统正在运行！")
                    .setContentTitle("应急系统")
                    .setContentText("高管处移动平台系统正在运行")
                    .setContentIntent(pendingIntent)
                    .getNotification();
            // The same id 250 is used on both branches, so a repeat call replaces the ongoing
            // notification.
            startForeground(250, notification);
        } else {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_lanucher_gs)
                    .setTicker("高管处移动平台系统正在运行！")
                    .setContentTitle("应急系统")
                    .setContentText("高管处移动平台系统正在运行")
                    .setContentIntent(pendingIntent)
                    .getNotification();

            startForeground(250, notification);
        }
    }


    public int onStartCommand(Intent intent, int flags, int startId) {

        startNotify();

        // Every start command starts a new render thread running OnRealPlayProc.
        thread = new Thread(new MyRunnable());
        thread.start();

        return super.onStartCommand(intent, flags, startId);
    }

    class MyRunnable implements Runnable
    {
        public void run() {
            OnRealPlayProc();
        }
    }

    public void onDestroy() {
        Log.v("tag", "CameraService Service destroyed...");
        super.onDestroy();
    }

    //---------------------------------------------------------------------
    //接收到服务器发过来的码流数据，解码后显示
    private void OnRealPlayProc()
    {
        Log.v("tag", "Service start  OnRealPlayProc");
        byte[] rgbDataNewBmp = null;
        int defaultWidth = -1;
        int defaultHeight = -1;
        Canvas canvas = null;
        boolean bFirstFrame = true;

        try
        {
            bServiceExit=false;
            bPlay=true;
            playFlag = true;
            CurVideoBmp = null;

            while (playFlag)
            {
                try
                {
                    //如果正在生成bmp,则先不取数据并显示
                    lockRGBBuff.lock();

                    // The private buffer is reallocated when the frame size changes; for example,
                    // 640x480 gives 640*480*2 = 614,400 bytes.
                    if (iVideoHeight != defaultHeight || iVideoWidth != defaultWidth) //视频的分辨率和实际取到的分辨率不一致，重新缓存数组
                    {
                        // The lock is released before continue; otherwise it would stay held and
                        // the producer could never write again.
                        if (iVideoHeight == 0 || iVideoWidth == 0) //视频的分辨率为0，则不再执行下面的
                        {
                            lockRGBBuff.unlock();
                            continue;
                        }
                        rgbDataNewBmp = null;
                        rgbDataNewBmp = new byte[iVideoHeight * iVideoWidth * 2];
                        defaultHeight = iVideoHeight;
                        defaultWidth = iVideoWidth;
                    }
                    // Copies rgbData.length bytes, so rgbData must not be larger than
                    // width*height*2 of the current size.
                    System.arraycopy(rgbData, 0, rgbDataNewBmp, 0, rgbData.length);
                    // Releasing the lock before decoding and drawing lets the producer write the
                    // next frame meanwhile.
                    lockRGBBuff.unlock();	//数据用完，立即解锁

                    //创建可以显示的原始bmp格式图片（位图图像，RGB565），若要缩放，需要再次处理
                    ByteBuffer rgbByteBuff=ByteBuffer.wrap(rgbDataNewBmp);
                    CurVideoBmp= Bitmap.createBitmap(defaultWidth, defaultHeight,Bitmap.Config.RGB_565);
                    CurVideoBmp.copyPixelsFromBuffer(rgbByteBuff);

                    // lockCanvas returns null while the surface is not ready; the loop then sleeps
                    // 10 ms and tries again.
                    canvas = playSfHolder.lockCanvas(playVideoRect);	//get right screent size
                    if (canvas == null) {
                        Log.v("tag", "canvas======null!!!");
                        Thread.sleep(10);
                    }else if(canvas !=null) {
                        // bFirstFrame makes the show event post only once per run.
                        if (bFirstFrame)
                        {
                            bFirstFrame = false;
                            CameraOpenEvent cameraOpenEvent = new CameraOpenEvent();
                            cameraOpenEvent.setShowflag(true);
                            EventBus.getDefault().post(cameraOpenEvent);
                        }
                        // A null source rectangle draws the whole bitmap, stretched to
                        // playVideoRect.
                        canvas.drawBitmap(CurVideoBmp, null, playVideoRect, null);
                        if (playSfHolder != null ) {
                            playSfHolder.unlockCanvasAndPost(canvas);
                        }
                        // Clearing canvas keeps the catch block from posting the same canvas a
                        // second time.
                        canvas = null;
                    }

                } catch (Exception ex) {
                    // If a canvas was still locked when the exception hit, it is posted so the
                    // surface is released. If that fails too, the error is reported and the method
                    // returns, skipping the cleanup below.
                    try {
                        if (playSfHolder != null && canvas != null) {
                            playSfHolder.unlockCanvasAndPost(canvas);
                        }
                        Log.v("tag", "Service exception!!!!-----" + ex.toString());
                    } catch (Exception ee) {
                        CrashReport.postCatchedException(ee);
                        return;
                    }
                }
            }
            SurfaceView temp_sfv = playSfView;
            Object tt = temp_sfv.getTag();
            temp_sfv.getTag(R.id.nodeinfo);
            // The view's tag holds the ReaPlSfvCallBack registered on the holder, and it is
            // removed here.
            GroupCallActivity.ReaPlSfvCallBack svcb = (GroupCallActivity.ReaPlSfvCallBack)tt;
            playSfHolder.removeCallback(svcb);

            // Tags mark the view as remote and no longer playing.
            temp_sfv.setTag(R.id.isremote, Boolean.valueOf(true));
            temp_sfv.setTag(R.id.isplaying, Boolean.valueOf(false));

            playSfHolder = null;
            playSfView = null;
            playFlag=false;
            // Releases the native instance whose handle is in lwsxIns.
            imp.DestroyLibInstance(lwsxIns);

            if (CurVideoBmp != null && !CurVideoBmp.isRecycled()) {
                CurVideoBmp.recycle();
                CurVideoBmp = null;
            }

            CameraOpenEvent cameraOpenEvent = new CameraOpenEvent();
            cameraOpenEvent.setShowflag(false);
            EventBus.getDefault().post(cameraOpenEvent);

            Log.v("tag", "server destroy!!!!!!!!!!!!!!!!!");
            // bServiceExit goes true only after all cleanup has run, just before the service stops
            // itself.
            bServiceExit=true;
            stopSelf();
        } catch (Exception e) {
            // An exception in setup or cleanup is reported to the crash service and skips the
            // remaining steps.
            CrashReport.postCatchedException(e);
        }
    }
}
