/*
 * Runs up to four video slots in a foreground service, each on its own thread that pulls frames
 * through LibAPI and paints them onto that slot's SurfaceView. Each slot's surface, holder, client
 * handle in lClientIns and play flag live in public static arrays that GroupCallActivity, held in
 * context, fills and reads, and the thread reads them on every pass. onStartCommand posts the
 * foreground notification and starts a MyRunnable for the slot index in the intent extras. The
 * loop runs until playFlag for that slot is cleared or the thread is interrupted, then blanks the
 * surface, frees the bitmap and marks the slot exited in bServiceExit.
 */
package com.dalvonix.expressway.vmsvideo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.LibAPI;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.service.NotificationReceiver;

import java.nio.ByteBuffer;

// 视频显示服务
public class RealPlayService extends Service {
	/**
	 * Slot count; every per-slot static array below is sized by it, so the "surfaceview" index in
	 * a start intent must lie in 0..3.
	 */
	public final static int videoNum = 4;

	public static Bitmap[] CurVideoBmp = new Bitmap[videoNum];
	public static SurfaceView[] playSfView = new SurfaceView[videoNum];
	public static SurfaceHolder[] playSfHolder = new SurfaceHolder[videoNum];
	/**
	 * OnRealPlayProc sets this true on entry and loops while it stays true, so clearing it from
	 * outside is how a slot is stopped normally.
	 */
	public static boolean[] playFlag = new boolean[videoNum];
	public static int[] channelNoOpen = new int[videoNum];

	public static int bThreadNum = 0;
	public static boolean bPlay = false;
	public static boolean bPause = true;
	/**
	 * True while a slot has no running loop: set for all slots in onCreate, false at loop start,
	 * and true again only after cleanup and stopSelf, so a caller can wait on it before reusing
	 * the slot.
	 */
	public static boolean[] bServiceExit = new boolean[videoNum];
	public static long[] lClientIns = new long[videoNum];

	public static long lasttime;
	public static int CurVideoWidth = 704;
	public static int CurVideoHeight = 576;
	public static Bitmap CurVideoBmp1 = null;
	public static SurfaceView playSfView1 = null;
	public static SurfaceHolder playSfHolder1 = null;
	/**
	 * Used both as the dirty area for lockCanvas and as the draw destination; reset to null each
	 * time a slot starts.
	 */
	public static Rect[] playVideoRect = new Rect[videoNum];

	/**
	 * Asked to resize a slot's view whenever the frame size changes, so it must be set before the
	 * first frame arrives.
	 */
	public static GroupCallActivity context = null;

	private Paint myPaint = null;

	public void onCreate() {
		for (int i = 0; i < videoNum; i++)
			bServiceExit[i] = true;
		Log.v("tag", "service create!!!");
	}
	
	public class realplayBinder extends Binder {
		RealPlayService getService() {
			return RealPlayService.this;
		}
	}
	
	/**
	 * Moves the service to the foreground under id 253; it runs on every start command, so the
	 * same id is reposted each time, and tapping the notification sends a broadcast to
	 * NotificationReceiver.
	 */
	public void startNotify(){
		//创建通常意义上的通知栏消息
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("com.lanralix.expressway.realplayservice", "Channel One cameraservice", NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true);
			channel.setShowBadge(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);
		}
		Intent notificationIntent = new Intent(this, NotificationReceiver.class);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = new Notification.Builder(this)
					.setChannelId("com.lanralix.expressway.realplayservice")
			        .setSmallIcon(R.drawable.ic_lanucher_gs) //设置图标
			        .setTicker("高管处移动平台系统正在运行！")
			        .setContentTitle("应急系统")
			        .setContentText("高管处移动平台系统正在运行") 
			        .setContentIntent(contentIntent)
			        .getNotification();		
			startForeground(253,notification);
		}else{
			Notification notification = new Notification.Builder(this)
			        .setSmallIcon(R.drawable.ic_lanucher_gs) //设置图标
			        .setTicker("高管处移动平台系统正在运行！")
			        .setContentTitle("应急系统")
			        .setContentText("高管处移动平台系统正在运行") 
			        .setContentIntent(contentIntent)
			        .getNotification();		
			startForeground(253,notification);
		}
	}

	/**
	 * Each start with a non-null intent spawns one new thread for the requested slot, and the
	 * start id travels with it so the loop can later pass it to stopSelf.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		startNotify();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// getInt returns 0 when the key is missing, so an intent without "surfaceview" plays
			// into slot 0.
			int i = bundle.getInt("surfaceview");
			MyRunnable mr = new MyRunnable(i, startId);
			new Thread(mr).start();
		}
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT,
				startId);
	}

	public void onDestroy() {
		 Log.v("tag", "Realplay Service destroyed...");
		super.onDestroy();
	}

	/**
	 * The stream size is queried until GetVideoFormat succeeds and the buffer is sized from it;
	 * each later pass decodes one frame into that buffer, copies it into an RGB_565 bitmap and
	 * draws it on the slot's surface.
	 */
	private void OnRealPlayProc(int index, int startId) {
		Log.v("tag", "Service start  OnRealPlayProc");

		bServiceExit[index] = false;
		bPlay = true;

		playFlag[index] = true;

		// 获取视频流信息
		int ret = -1;
		int[] nWidth = new int[2];
		int oldwidth = -1;
		int oldheight = -1;
		nWidth[0] = 0;
		nWidth[1] = 0;
		
		int[] informat = new int[3];
		informat[0] = 0;
		informat[1] = 0;
		informat[2] = 0;

		int widthtmp = 0;
		int heighttmp = 0;
		CurVideoBmp[index] = null;
		playVideoRect[index] = null;

		ByteBuffer buffer = null;

		while (playFlag[index]) { // 停止查流线程
			try {
				// While the shared pause flag is set, no frame is requested; it starts true, so
				// nothing plays until it is cleared.
				if (bPause) {
					Thread.sleep(100);
					continue;
				}

				long tick3 = System.currentTimeMillis();
				Log.v("tag", "GetVideoFormat start");
				// Once ret is non-negative the format is not queried again, so later passes go
				// straight to fetching frames.
				if (ret < 0) {
					ret = LibAPI.GetVideoFormat(lClientIns[index], nWidth);// 获取每路视频流开启后的宽高
				}
				Log.v("tag", "GetVideoFormat end--" + lClientIns[index]
						+ "ret1:" + ret);

				if (ret >= 0) {
					// The first success always allocates, because the old size starts at -1.
					if (oldwidth != nWidth[0] || oldheight != nWidth[1]) {
						oldwidth = nWidth[0];
						oldheight = nWidth[1];
						if (null != buffer)
							buffer.clear();
						buffer = null;
						// Two bytes per pixel to match RGB_565, plus one; for 704 x 576 that is
						// 704*576*2+1 = 811009 bytes.
						buffer = ByteBuffer.allocate(nWidth[0] * nWidth[1] * 2
								+ 1);
					}

					buffer.rewind();

					int iRet = LibAPI.GetVideoFrame(lClientIns[index], buffer,
							informat);
					Log.v("tag", "GetVideoFrame end--" + lClientIns[index]
							+ "ret:" + iRet);
					long tick2 = System.currentTimeMillis();
					if (iRet >= 0) {
						lasttime = tick2 - tick3;
						CurVideoWidth = informat[0];
						CurVideoHeight = informat[1];
						// On the first frame widthtmp and heighttmp are 0, so the view is resized
						// and the bitmap created; after that this only runs when the size changes.
						if (widthtmp != informat[0]
								|| heighttmp != informat[1]) {
							// -------------------------------Canvas PlayView
							// 尺寸调整--------------------------------
							context.UpdatePlayRect(playSfView[index], index);// 提前调整canvas尺寸
							Log.v("tag", "Play Canvas size change.....");
							widthtmp = informat[0];
							heighttmp = informat[1];

							if (null != CurVideoBmp[index]
									&& !CurVideoBmp[index].isRecycled()) {
								CurVideoBmp[index].recycle();
							}
							CurVideoBmp[index] = Bitmap.createBitmap(
									widthtmp, heighttmp,
									Bitmap.Config.RGB_565);
						}

						// copyPixelsFromBuffer reads from the buffer's current position and needs
						// the bitmap's byte count remaining, so the buffer is rewound again.
						buffer.rewind();
						CurVideoBmp[index].copyPixelsFromBuffer(buffer);

						Canvas canvas = playSfHolder[index]
								.lockCanvas(playVideoRect[index]);
						// With no canvas the frame is dropped and the loop moves on without
						// unlocking.
						if (null == canvas) {
							Log.v("tag", "canvas======null!!!");
							continue;
						}
						Log.v("tag", "Service drawBitmap ... ");
						canvas.drawBitmap(CurVideoBmp[index], null,
								playVideoRect[index], null);
						if (null != canvas)
							playSfHolder[index].unlockCanvasAndPost(canvas);// 刷新画面


					} else {
						// A failed frame fetch waits 1 ms before retrying; a failed format query
						// waits 10 ms instead.
						Thread.sleep(1);
						Log.v("tag", "Service getOneFrame ret = " + iRet);
					}

				} else {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				Log.v("tag", "Service OnRealPlayProc exception!!!!-----"
						+ e.toString());
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		
		// Paints the slot black so the last frame does not stay on screen after playback stops.
		if (playSfHolder[index] != null && playSfView[index]!= null) {
			Log.v("tag", "ser 111111111111111111111111111 i="+index);
			Canvas canvas = playSfHolder[index].lockCanvas(playVideoRect[index]);
			if (null == canvas) {
				Log.v("tag", "canvas======null!!!");
			} else{
				canvas.drawColor(Color.BLACK);
				playSfHolder[index].unlockCanvasAndPost(canvas);// 刷新画面
			}
		}
		if (null != buffer){
			buffer.clear();
		}
		if (null != CurVideoBmp[index] && !CurVideoBmp[index].isRecycled()) {
			CurVideoBmp[index].recycle();
			CurVideoBmp[index] = null;
		}
		Log.v("tag", "server destroy!!!!!!!!!!!!!!!!!");
		// stopSelf(startId) stops the service only if this is the most recent start id, so one
		// slot finishing does not end the service while a later start is active.
		stopSelf(startId);
		// Marked exited only after the surface is blanked and the bitmap freed, so a waiting
		// caller sees a fully released slot.
		bServiceExit[index] = true;

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Despite its name, chanNo holds the start id from onStartCommand, which OnRealPlayProc hands
	 * to stopSelf.
	 */
	class MyRunnable implements Runnable {
		public int index;
		public int chanNo;

		MyRunnable(int i, int no) {
			index = i;
			chanNo = no;
		}

		public void run() {
			OnRealPlayProc(index, chanNo);
		}
	}

}
