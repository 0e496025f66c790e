/*
 * Android service that plays up to nine live camera streams, one worker thread per surface slot.
 * Each start intent names a slot and a camera, and onStartCommand hands them to a PlayTask thread
 * that runs OnRealPlayProc. That method opens the stream through LibAPI, polls format and RGB_565
 * frame data, copies each frame into the slot's Bitmap and draws it on the slot's SurfaceHolder.
 * Slots are driven through shared static arrays: the loop reads playSfHolder and playVideoRectAll,
 * runs while playFlag[i] is true, idles while bPause is set, and marks bServiceExit[i] once
 * cleanup is done.
 */
package com.evlalia.smarthighway.jinsanli;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.LibAPI;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.component.LoginFragment;
import com.evlalia.smarthighway.util.SPJKCon;

import java.nio.ByteBuffer;

public class RealPlayHashService extends Service
{
	/**
	 * Sizes every per-slot array, so slot indices from intents must lie in 0..8.
	 */
	public static final int videoNum = 9;
	public static Bitmap []CurVideoBmp = new Bitmap[videoNum];
	public static SurfaceView []playSfView = new SurfaceView[videoNum];
	public static SurfaceHolder []playSfHolder = new SurfaceHolder[videoNum];
	/**
	 * Clearing playFlag[i] from outside ends slot i's frame loop and starts its cleanup.
	 */
	public static boolean[] playFlag = new boolean[videoNum];
	public static int[] channelNoOpen = new int[videoNum];
	public static int bThreadNum=0;
    public static boolean bPlay = false;    	
    public static boolean bPause = true;
    /**
     * True when slot i has no live worker: set false on entry, true after a failed open or after
     * cleanup.
     */
    public static boolean[] bServiceExit = new boolean[videoNum];
    /**
     * Stream handle per slot from StartPlayRealVideo; zero means the open failed.
     */
    public static long[] lClientIns = new long[videoNum];
    /**
     * Written by every slot's thread, so these hold the size of whichever frame was decoded last.
     */
    public static int CurVideoWidth = 704;
    public static int CurVideoHeight = 576;
    public static long  lasttime = 0;
    public static Bitmap CurVideoBmp1 = null;
    public static SurfaceView   playSfView1 = null;
    public static SurfaceHolder playSfHolder1 = null;
    public static Rect[] playVideoRect = new Rect[videoNum];
    /**
     * One rectangle shared by all slots, used both to lock the canvas and as the draw target.
     */
    public static Rect playVideoRectAll = new Rect();
    public static LoginActivity2 context = null;
    public static LoginFragment  context2 = null;
    private Paint myPaint = null;
    class PlayTask implements Runnable
    {
    	public int surfaceIndex;
    	public int startId;
    	public String cameraName;
        PlayTask(int pindex, int pstartId, String pCameraName) 
        {
        	surfaceIndex 	= pindex;
        	startId			= pstartId;
        	cameraName		= pCameraName;
        }
        public void run()
        {	
        	OnRealPlayProc(surfaceIndex, startId, cameraName);		
        }
    }
    private void OnRealPlayProc(int pindex, int pstartId, String pCameraName)
    {
    	Log.d("hash", "Service start  OnRealPlayProc SPJKCon.lClientIns "+SPJKCon.lClientIns+" camera "+pCameraName);
    	bServiceExit[pindex] = false;
    	bPlay = true;
		playFlag[pindex] = true;
		int[] formatInfo = new int[2];
		int[] frameInfo = new int[3];
		ByteBuffer videoBuffer = null;
		int videoWidth = -1;
		int videoHeight = -1;
		int lastBitmapWidthPlay = 0;
		int lastBitmapHeightPlay = 0;
		CurVideoBmp[pindex] = null;
		playVideoRect[pindex] = null;
		Canvas canvas = null;
		// Up to 10 open attempts 200 ms apart; exceptions are logged and the next attempt follows.
		for(int k =0; k<10; k++)
		{
			try {
				Log.d("hash", "StartPlayRealVideo "+" start!!! "+k);
				lClientIns[pindex] = LibAPI.StartPlayRealVideo(SPJKCon.lClientIns, pCameraName);
				Log.d("hash", "StartPlayRealVideo"+" end!!!");
				if(lClientIns[pindex]!=0)
				{
					break;
				}
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// stopSelf(pstartId) stops the service only if no later start request has arrived, so
		// other slots' requests keep it running.
		if(lClientIns[pindex]==0)
		{
			Log.d("hash", "StartPlayRealVideo failed, camera "+pCameraName);
			playFlag[pindex] = false;
			stopSelf(pstartId);
			bServiceExit[pindex] = true;
			return;
		}
		SurfaceView sfView			= playSfView[pindex];
		SurfaceHolder sfHolder 	= playSfHolder[pindex];
		while(playFlag[pindex])
		{
			try
			{
				// While paused the loop only sleeps 100 ms per pass and fetches no frames.
				if(bPause)
				{//停止播放
					Thread.sleep(100);
					continue;
				}
				long lstartTime = System.currentTimeMillis(); 
				if(LibAPI.GetVideoFormat(lClientIns[pindex], formatInfo)<0)
				{
					Thread.sleep(1);
					continue;
				}
				// Reallocates only on a format change; 704x576 gives 704*576*2+1 = 811,009 bytes.
				if((videoWidth != formatInfo[0]) || (videoHeight != formatInfo[1]))
				{
					if (videoBuffer != null)
					{
						videoBuffer.clear();
						videoBuffer = null;
					}
					videoWidth = formatInfo[0];
					videoHeight = formatInfo[1];
					// 2 bytes per pixel (RGB_565)
					videoBuffer = ByteBuffer.allocate(videoWidth * videoHeight * 2+1);
				}	
				
				// Rewinds so the library writes the frame from position 0.
				videoBuffer.rewind();
				int nCode = LibAPI.GetVideoFrame(lClientIns[pindex], videoBuffer,frameInfo);//获取帧数据
				if(nCode<0)
				{
					Thread.sleep(1);
					Log.v("tag", "Service getOneFrame ret = "+nCode);
					continue;
				}
				else
				{   
					long elapsedTime=System.currentTimeMillis()-lstartTime;
					lasttime=elapsedTime;
					CurVideoWidth = frameInfo[0];
					CurVideoHeight = frameInfo[1];
					
					// Size comes from frameInfo, not formatInfo; on a change the views are told to
					// resize before the Bitmap is recreated.
					if((lastBitmapWidthPlay != CurVideoWidth) || (lastBitmapHeightPlay != CurVideoHeight)) 
					{
						if(context!=null)
							context.updatePlayRect(sfView,pindex);
						if(context2!=null)
							context2.UpdatePlayRect(sfView, pindex);
						Log.v("tag", "Play Canvas size change.....");
						lastBitmapWidthPlay = CurVideoWidth;
						lastBitmapHeightPlay = CurVideoHeight;
						if(CurVideoBmp[pindex] != null)
						{
							if(!CurVideoBmp[pindex].isRecycled())
							{
								CurVideoBmp[pindex].recycle();
							}
						}
						CurVideoBmp[pindex] = Bitmap.createBitmap(lastBitmapWidthPlay, lastBitmapHeightPlay, Bitmap.Config.RGB_565);
						
					}
					// Rewinds again so copyPixelsFromBuffer reads from the start; any exception it
					// throws is caught below and the loop goes on.
					videoBuffer.rewind();
					CurVideoBmp[pindex].copyPixelsFromBuffer(videoBuffer);
		
					canvas = sfHolder.lockCanvas(playVideoRectAll);
					// A null canvas means the surface can't be drawn now, so this frame is
					// dropped.
					if(canvas==null)
					{
						Log.v("tag", "canvas======null!!!");
						continue;
					}
					canvas.drawBitmap(CurVideoBmp[pindex], null,playVideoRectAll,null);
					if(canvas != null) 
					{
						sfHolder.unlockCanvasAndPost(canvas);
					}
				}		
			} catch(Exception e)
			{
				Log.d("hash", "Service OnRealPlayProc exception!!!!-----" + e.toString());
			}	
		}
		
		// After the loop the slot's surface is painted black so no stale frame remains.
		if(sfHolder!=null&&sfView!=null)
		{
			Log.v("tag", "ser 111111111111111111111111111 i="+pindex);
			canvas = sfHolder.lockCanvas(playVideoRectAll); 
			if(canvas==null)
			{
				Log.v("tag", "canvas======null!!!");
			}
			else
			{
				canvas.drawColor(Color.BLACK);
				sfHolder.unlockCanvasAndPost(canvas);
			}
		}
		
	    if (videoBuffer != null)
		{
	    	videoBuffer.clear();
		}
	    if(CurVideoBmp[pindex]!=null)
		{
	    	if(!CurVideoBmp[pindex].isRecycled())
			{
	    		CurVideoBmp[pindex].recycle();
	    		CurVideoBmp[pindex] = null;
			}
		}
	    // The stream is closed before bServiceExit is set, so a watcher that sees the flag knows
	    // the handle has been released.
	    LibAPI.StopPlayRealVideo(lClientIns[pindex]); 
		Log.v("tag", "server destroy!!!!!!!!!!!!!!!!!");
		stopSelf(pstartId);
		bServiceExit[pindex] = true;
	}
    /**
     * Marks every slot as exited, as onCreate does, without needing a service instance.
     */
    public static void initStatus()
	{
    	for(int i = 0; i<videoNum; i++)
		{
    		bServiceExit[i] = true;
		}
	}
    @Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
    
    @Override
	public void onCreate() 
	{
    	for(int i = 0; i<videoNum; i++)
		{
    		bServiceExit[i] = true;
		}
    	Log.v("tag", "service create!!!");
	}
    
    @Override
	public void onDestroy()
	{
    	Log.v("tag", "Realplay Service destroyed...");
		super.onDestroy();
	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
    	if (intent != null)
    	{
			// getExtras() must not be null; a missing key yields 0, and the channel number below
			// is read but discarded.
			int surfaceIndex =  intent.getExtras().getInt("surfaceview");
			intent.getExtras().getInt("channelno");
			String cameraName =  intent.getExtras().getString("camera");
			
			new Thread(new PlayTask(surfaceIndex, startId, cameraName)).start();		
    	}
    	// Asks the system to restart the service and redeliver the last intent if its process is
    	// killed.
    	return Service.START_REDELIVER_INTENT;
	}
   
   
}
