/*
 * Shows up to four live video slots in a group call, each playing either a remote camera streamed
 * through LibAPI or the device's own camera published through CameraImp and a foreground
 * CameraService. Devices arrive as a posted jDeviceInfo event or from a selection screen. addVideo
 * binds each device to the first free SurfaceView and records it in playingmap, and playAllVideo
 * then starts a MyCallBack decode thread for each remote slot. Each SurfaceView keeps its state in
 * view tags: the plain tag holds the callback that owns the surface, and the isremote, isplaying
 * and nodeinfo tags drive pause, stop, close and the full-screen menu. The own camera is
 * registered with, and removed from, a backend through SmsService calls keyed by groupid.
 */
package com.dalvonix.expressway.vmsvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.LibAPI;
import com.google.jAlarmInfo;
import com.google.jDeviceInfo;
import com.google.jNodeInfo;
import com.belvafen.camera.BelvaFen;
import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.main.view.SettingActivity;
import com.dalvonix.expressway.message.groupcall.GroupCallActivity;
import com.dalvonix.expressway.model.ComResult;
import com.dalvonix.expressway.net.NetUtils;
import com.dalvonix.expressway.net.SmsService;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.users.CalcUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.cyvitor.CameraImp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meant to be created through newInstance so that lwsxIns and groupid are set; with the empty
 * constructor groupid stays null and goes to the SmsService calls that way.
 */
public class VideoFragment extends Fragment {
	@BindView(R.id.ivOpenSelfVideo)
	ImageView ivOpenSelfVideo;
	@BindView(R.id.ivSelectVideo)
	ImageView ivSelectVideo;
	@BindView(R.id.ivVideo1)
	ImageView ivVideo1;
	@BindView(R.id.ivVideo2)
	ImageView ivVideo2;
	@BindView(R.id.ivVideo3)
	ImageView ivVideo3;
	@BindView(R.id.ivVideoself)
	ImageView ivVideoself;

	private jDeviceInfo[] newDevNode;
	/**
	 * Device list last fetched by playSelfVideo; its first entry with Online 0 supplies the own
	 * camera's IDs.
	 */
	private jNodeInfo[] nodeInfos;

	Unbinder unbinder;
	public boolean pause_flag=false;
	private SurfaceHolder realPlaySfHolder=null;
	/**
	 * Receives every device that addVideo accepts, alongside playingmap; openDeviceList2 clears
	 * it.
	 */
	List<jDeviceInfo> deviceflag=new ArrayList<jDeviceInfo>();
	/**
	 * Camera publishing instance; every call on it is keyed by lwsxIns.
	 */
	CameraImp imp=new CameraImp();
	private videoStateLis lis = new videoStateLis();   //定义视频状态监听对象
	private videoDataClass datalis      = new videoDataClass();//视频数据监听对象
	/**
	 * Handle from newInstance, replaced by imp.InitLibInstance in playSelfVideo; a negative value
	 * there means the camera could not be opened.
	 */
	private long lwsxIns							   = 0L;
	/**
	 * Client handle copied from the application in initJinVideo and refreshed in playSelfVideo
	 * after a re-login; it is passed to every LibAPI list and play call and to the selection
	 * activity.
	 */
	private long lClientIns = 0L;
	/**
	 * Both IDs come from the same node ID: selfGuid drops its last three characters and goes to
	 * InitLibInstance, while selfDeviceId is reported by saveSelfDevice; both are reset to empty
	 * when the own camera closes.
	 */
	private String selfGuid="";
	private String selfDeviceId="";

	/*用于标志是否正在采集并发送视频*/
	public boolean bRealPlay=false;

	/**
	 * The four slots in fixed order (own, 1, 2, 3); addVideo fills the first one whose nodeinfo
	 * tag is null, so this order decides which slot a new device gets.
	 */
	List<SurfaceView> lstSurface = new ArrayList<SurfaceView>();
	/**
	 * Never grows past four, because addVideo and both open buttons refuse a fifth entry; remote
	 * entries are compared by NodeID ignoring case, and the own camera has IsRemote false and an
	 * empty NodeID.
	 */
	List<jDeviceInfo>   playingmap 			   = new ArrayList<jDeviceInfo>(); //开始播放的
	SmsService smsService=null;
	boolean openedself=false;
	public String groupid;
	/**
	 * Request code shared by both selection screens; the host activity calls
	 * startActivityForResult, so the result is delivered to the activity.
	 */
	public int REQUEST_SELECTVIDEO=9999;


	public VideoFragment() {
		// Required empty public constructor
	}
	/**
	 * True while one slot is shown alone; stopPlay then restores the grid instead of opening the
	 * menu.
	 */
	boolean ismax=false;
	@BindView(R.id.pnlOpenVideo)
	LinearLayout pnlOpenVideo ;
	@BindView(R.id.pnlSelectVideo)
	LinearLayout pnlSelectVideo ;
	@BindView(R.id.pb_loading1)
	ProgressBar pbLoading1 ;
	@BindView(R.id.pb_loading2)
	ProgressBar pbLoading2 ;
	@BindView(R.id.pb_loading3)
	ProgressBar pbLoading3 ;
	@BindView(R.id.pb_loadingself)
	ProgressBar pbLoadingself ;
	@BindView(R.id.tvSelectVideo)
	TextView tvSelectVideo ;
	@BindView(R.id.pnlVideo1)
	LinearLayout pnlVideo1;
	@BindView(R.id.pnlVideo2)
	LinearLayout pnlVideo2 ;

	/**
	 * Stores the camera handle and the group ID that the SmsService calls and the selection screen
	 * use.
	 */
	public static VideoFragment newInstance(long lwsxIns, String groupid) {
		VideoFragment fragment = new VideoFragment();
		fragment.lwsxIns=lwsxIns;
		fragment.groupid=groupid;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	SurfaceView videoself ;
	SurfaceView video1;
	SurfaceView video2;
	SurfaceView video3;

	/**
	 * Must run after onCreateView has looked up the four SurfaceViews, because it stores them in
	 * lstSurface; every slot starts tagged as remote and not playing, so stopPlay and switchCamera
	 * can unbox those tags without meeting null.
	 */
	public void initJinVideo()
	{


		EmpApplication empApplication=EmpApplication.getInstance();
		lClientIns=empApplication.lClientIns;
		lstSurface.add(videoself);
		lstSurface.add(video1);
		lstSurface.add(video2);
		lstSurface.add(video3);
		for(SurfaceView s : lstSurface)
		{
			s.setTag(R.id.isremote,true);
			s.setTag(R.id.isplaying,false);
		}


	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		View inflate = inflater.inflate(R.layout.fragment_video, container, false);
		unbinder = ButterKnife.bind(this, inflate);


		// These fields are the same views that the @OnClick handlers further down pass to
		// stopPlay.
		videoself = inflate.findViewById(R.id.videoself);
		video1 = inflate.findViewById(R.id.video1);
		video2 = inflate.findViewById(R.id.video2);
		video3 = inflate.findViewById(R.id.video3);

		// Paired with the unregister in onDestroyView; while registered, a posted jDeviceInfo
		// reaches playVideo on the main thread.
		EventBus.getDefault().register(this);
		smsService= (SmsService) NetUtils.getNetService("SmsService");
		initJinVideo();
		// Clears any own-camera record left on the backend for this group and device before
		// anything plays.
		delSelfDevice();
		return inflate;
	}

	/**
	 * Acts only when the videoself slot holds the local stream (isremote false); a remote or empty
	 * slot is left alone.
	 */
	public void switchCamera()
	{
		try
		{
			boolean bRemote=(boolean)videoself.getTag(R.id.isremote);
			if(!bRemote)
			{
				imp.switchCamera(lwsxIns);
			}
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	/**
	 * Reports the own camera to the backend with the group, device UUID, user name and
	 * selfDeviceId, and runs at the end of playSelfVideo once selfDeviceId is known. The response
	 * is ignored and failures go to the crash reporter. The cast requires the host to be a
	 * GroupCallActivity.
	 */
	public void saveSelfDevice()
	{
		try
		{
			GroupCallActivity addgroup= (GroupCallActivity) getActivity();
			smsService= (SmsService) NetUtils.getNetService("SmsService");
			String uuid=ConfigUtils.getUUID(addgroup);
			String username= ConfigUtils.getUsername(addgroup);
			smsService.newVideoDevice(groupid,uuid,username,selfDeviceId).enqueue(new Callback<ComResult>() {
				@Override
				public void onResponse(Call<ComResult> call, Response<ComResult> response) {

				}

				@Override
				public void onFailure(Call<ComResult> call, Throwable t) {
					CrashReport.postCatchedException(t);
				}
			});

		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	/**
	 * Toggles the own camera and removes the backend record in both directions. Closing stops the
	 * first non-remote entry that still has a surface and drops it from playingmap. Opening
	 * refuses when four entries are playing, otherwise adds a non-remote device through addVideo
	 * and starts playSelfVideo on the slot it received.
	 */
	@OnClick(R.id.ivOpenSelfVideo)
	public void doShowSelfVideo(){
		try
		{
			delSelfDevice();
			if(openedself)
			{
				openedself=false;
				selfGuid="";
				selfDeviceId="";
				ivOpenSelfVideo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.closeselfvideo));
				for(int i=0;i<playingmap.size();i++)
				{
					jDeviceInfo jDeviceInfo=playingmap.get(i);
					if(!jDeviceInfo.IsRemote)
					{
						SurfaceView surfaceViewSelf=jDeviceInfo.surfaceView;
						if(surfaceViewSelf!=null)
						{
							stopSurfaceView(surfaceViewSelf);
							// The break right after the removal keeps the loop from reading
							// shifted indices.
							playingmap.remove(i);
							break;
						}
					}
				}
			}
			else
			{
				// The same limit of four as in addVideo, checked here so the button image and
				// openedself stay unchanged when no slot is free.
				if(playingmap.size()>=4)
				{
					Toast.makeText(getActivity(),"打开视频已经超过四个，请关闭摄像头后在开启本机摄像",Toast.LENGTH_SHORT).show();
					return;
				}

				ivOpenSelfVideo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.openselfvideo));
				openedself=true;
				jDeviceInfo selfdevice=new jDeviceInfo();
				selfdevice.IsRemote=false;
				selfdevice.NodeID="";
				// An empty NodeID with IsRemote false gets past addVideo's guard, which only
				// rejects empty IDs on remote devices.
				addVideo(selfdevice);

				// addVideo returns nothing, so this loop looks up the non-remote entry to find the
				// slot it was given; if addVideo refused the device, no entry matches and nothing
				// plays.
				for(int i=0;i<playingmap.size();i++)
				{
					jDeviceInfo jDeviceInfo=playingmap.get(i);
					SurfaceView surfaceViewSelf=jDeviceInfo.surfaceView;
					if(!jDeviceInfo.IsRemote&&surfaceViewSelf!=null)
					{
						playSelfVideo(jDeviceInfo,surfaceViewSelf);
						break;
					}
				}


			}
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}

	@OnClick(R.id.pnlSelectVideo)
	public void openDeviceList()
	{
		// Ignores a quick second tap so the selection screen opens only once.
		if(CalcUtils.isFastDoubleClick()){
			return;
		}
		try
		{
			if(playingmap.size()>=4)
			{
				Toast.makeText(getActivity(),"打开视频已经超过四个，请关闭摄像头后在开启本机摄像",Toast.LENGTH_SHORT).show();
				return ;
			}

			// Remote streams are paused before the screen is left: each decode thread is joined
			// and its playback stopped, while the own camera only has CameraService.playFlag
			// cleared.
			pauseAllVideo();
			Log.v("TAG","end pauseAllVideo");
			Intent intent = new Intent(getActivity(), RealVideoSelectActivity.class);
			intent.putExtra("lClientIns",lClientIns);
			intent.putExtra("groupid",groupid);
			getActivity().startActivityForResult(intent,REQUEST_SELECTVIDEO);

		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}

	}
	/**
	 * Pauses remote streams, clears deviceflag and opens the settings screen with the same request
	 * code.
	 */
	public void openDeviceList2()
	{
		try
		{
			pauseAllVideo();
			deviceflag.clear();
			while(deviceflag.size()>0)
			{
				Thread.sleep(100);
			}
			
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			getActivity().startActivityForResult(intent,REQUEST_SELECTVIDEO);
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
		
	}
	
	/**
	 * Claims the first free slot for a device; playback is started separately, for example by
	 * playAllVideo. It rejects null, a remote device with an empty NodeID, a fifth entry, and a
	 * NodeID already in playingmap ignoring case. If no slot has a null nodeinfo tag, the device
	 * is silently not added. Example: with the own camera in videoself and one camera in video1, a
	 * new camera gets video2.
	 */
	public void addVideo(jDeviceInfo nodeinfo)
	{
		try
		{
			// NodeID must be non-null, because equalsIgnoreCase is called on it here and in the
			// duplicate check.
			if(nodeinfo==null || (nodeinfo!=null &&nodeinfo.NodeID.equalsIgnoreCase("") &&nodeinfo.IsRemote))
			{
				return;
			}
			
			// Both branches assign a slot the same way; only a non-empty list needs the limit and
			// duplicate checks.
			if(playingmap.size()>0)
			{
				if(playingmap.size()>=4)
				{
					Toast.makeText(getActivity(),"打开摄像头已经超过四个，请关闭不用视频",Toast.LENGTH_LONG).show();
					return ;
				}
				else
				{
					boolean found=false;
					for(jDeviceInfo jDeviceInfo:playingmap)
					{
						if(jDeviceInfo.NodeID.equalsIgnoreCase(nodeinfo.NodeID))
						{
							found=true;
							break;
						}
					}
					if(found)
					{
						Toast.makeText(getActivity(),"不能重复打开视频",Toast.LENGTH_LONG).show();
						return;
					}
					else
					{
						for(int i=0;i<lstSurface.size();i++)
						{
							SurfaceView surfaceView=lstSurface.get(i);
							Object obj=surfaceView.getTag(R.id.nodeinfo);
							if(obj==null)
							{
								nodeinfo.surfaceView=surfaceView;
								surfaceView.setTag(R.id.nodeinfo,nodeinfo);
								playingmap.add(nodeinfo);
								deviceflag.add(nodeinfo);
								break;
							}
						}
					}
										
				}			
			}
			else
			{
				for(int i=0;i<lstSurface.size();i++)
				{
					SurfaceView surfaceView=lstSurface.get(i);
					Object obj=surfaceView.getTag(R.id.nodeinfo);
					if(obj==null)
					{
						nodeinfo.surfaceView=surfaceView;
						surfaceView.setTag(R.id.nodeinfo,nodeinfo);
						playingmap.add(nodeinfo);
						deviceflag.add(nodeinfo);
						break;
					}
				}				
			}			
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	/**
	 * Opens a LibAPI stream for the device and attaches a new MyCallBack decode thread to the
	 * slot. A zero handle means the stream did not start; the user is told and the slot keeps its
	 * previous state. Any previous owner of the surface is torn down first: a decode thread is
	 * stopped and joined and its stream closed, or an own-camera callback is detached.
	 */
	public void playRemoteVideo(jDeviceInfo nodeinfo,SurfaceView surfaceView){
		try
		{
			long lIns=LibAPI.StartPlayRealVideo(lClientIns,nodeinfo.NodeID);
			Log.v("tag","startPlayRealVideo:lIns="+lIns);
			if(lIns==0)
			{
				Toast.makeText(getActivity(),"开启远程视频失败，请重试",Toast.LENGTH_SHORT).show();
				return ;
			}
			SurfaceHolder sf1Holder		 = surfaceView.getHolder();
			MyCallBack	  myCallBack52110 = new MyCallBack(sf1Holder,lIns,nodeinfo);
			// The untagged view tag holds whichever callback currently owns the surface, and this
			// is how the previous owner is found.
			Object obj=surfaceView.getTag();
			if(obj!=null)
			{
				if(obj instanceof MyCallBack)
				{
					((MyCallBack) obj).bExitPlay=true;
					((MyCallBack) obj).thread.join();
					// The previous decode thread has already been told to exit and has been
					// joined, so detaching it and stopping its stream cannot overlap a frame read.
					sf1Holder.removeCallback((MyCallBack) obj);
					LibAPI.StopPlayRealVideo(((MyCallBack) obj).lPlayManageIns);
				}
				else if(obj instanceof ReaPlSfvCallBack)
				{
					sf1Holder.removeCallback((ReaPlSfvCallBack)obj);
				}
				
			}
			// Keeps the screen awake while this surface is shown.
			sf1Holder.setKeepScreenOn(true);
			sf1Holder.addCallback(myCallBack52110);
			// All tags are set before the thread starts, so pause and stop code sees this callback
			// as the owner as soon as it runs.
			surfaceView.setTag(myCallBack52110);
			surfaceView.setTag(R.id.nodeinfo,nodeinfo);
			nodeinfo.surfaceView=surfaceView;
			surfaceView.setTag(R.id.isremote,true);
			surfaceView.setTag(R.id.isplaying,true);
			myCallBack52110.startplay();
			showSurfaceView(surfaceView);
	
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}	
	/**
	 * Starts publishing the own camera into playSfView. It fetches the device and alarm lists,
	 * logs in again on a new client instance if the device list is null, sets Online from the
	 * alarms, and takes the first node with Online 0 as this device's camera. It then initialises
	 * and configures the camera instance, tags the surface, hands it to CameraService, and finally
	 * reports the camera to the backend.
	 */
	public void playSelfVideo(jDeviceInfo nodeinfo,SurfaceView playSfView)
	{

		try
		{
			openedself=true;
			ivOpenSelfVideo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.openselfvideo));
			// Clears the old backend record before a new selfDeviceId is chosen.
			delSelfDevice();
			// One-element arrays serve as out parameters for the counts that LibAPI returns.
			int nodeCount[] = new int[1];
			int alarmCount[] = new int[1];
			nodeInfos=LibAPI.GetDeviceList(lClientIns,0,1,"29",nodeCount);
			jAlarmInfo[] alarmInfoArray=LibAPI.GetAlarmList(lClientIns, alarmCount);
			// On a null list the library is initialised again, a new client instance is created,
			// logged in and subscribed, and the list is requested once more; the new handle is
			// stored both in the application and in lClientIns so that later calls use it.
			if(nodeInfos==null)
			{
				
				LibAPI.InitLib();
				EmpApplication empApplication=EmpApplication.getInstance();
				empApplication.lClientIns = LibAPI.CreateClientInstance();
				
				empApplication=EmpApplication.getInstance();
				String jinsanliServer= ConfigUtils.getJinsanliServer(getActivity());
				LibAPI.RequestLogin(empApplication.lClientIns,jinsanliServer,9901,"VMS_USERNAME","VMS_PASSWORD",0);
				empApplication=EmpApplication.getInstance();
				LibAPI.SubNotifyInfo(empApplication.lClientIns,1);
				lClientIns=empApplication.lClientIns;
				nodeInfos=LibAPI.GetDeviceList(lClientIns,0,1,"29",nodeCount);
			}
			selfGuid="";
			selfDeviceId="";
			// For each alarm, the first node with the same NodeID (ignoring case) gets Online 1
			// when AlarmType is 0 and Online 0 otherwise; nodes without an alarm keep the value
			// they were listed with.
			if(alarmInfoArray!=null&&nodeInfos!=null)
			{
				for(jAlarmInfo alarmInfo:alarmInfoArray)
				{
					for(jNodeInfo node:nodeInfos)
					{
						if(alarmInfo.NodeID.equalsIgnoreCase(node.NodeID))
						{
							if(alarmInfo.AlarmType==0)
							{
								node.Online=1;
							}
							else
							{
								node.Online=0;
							}							
							break;
						}
					}
				}			
			}
			if(nodeInfos!=null)
			{
				for(int i=0; i<nodeInfos.length; i++)
				{
					jNodeInfo nodeInfo = nodeInfos[i];
					// Takes the first node with Online 0; a 20-character ID gives a selfGuid of
					// its first 17 characters. An ID shorter than three characters throws here,
					// which the outer catch reports, and nothing further runs.
					if(nodeInfo.Online==0)
					{
						selfGuid=nodeInfo.NodeID;
						selfDeviceId=nodeInfo.NodeID;
						selfGuid=selfGuid.substring(0, selfGuid.length()-3);
						break;
					}
				}
				 lwsxIns = imp.InitLibInstance(selfGuid,ConfigUtils.getJinsanliServer(getActivity()),9901,ConfigUtils.getJinsanliServer(getActivity()),9910);
				 // A negative handle aborts: the button goes back to closed, openedself is cleared
				 // and the backend record is removed.
				 if( lwsxIns<0 ){
					 Toast.makeText(getActivity(),"打开摄像头失败，请稍后重试",Toast.LENGTH_SHORT).show();
					 openedself=false;
					 ivOpenSelfVideo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.closeselfvideo));
					 delSelfDevice();
					 return;
				 }
				 
				// Every imp call below uses the handle just obtained, so all of them must come
				// after the negativity check.
				Log.v("tag","lIns="+lwsxIns);		   

				   //注册监听
				// 1 注册视频状态监听
				imp.registerVideoStateListener(lwsxIns, lis);
				 //2 注册视频数据监听
				imp.registerVideoDataListener(lwsxIns,datalis);
				 //3 设置视频分辨率
				imp.setCameraPreviewSizes(lwsxIns,0,800,450);
				 //4 设置视频请求模式
				imp.setVideoReqMode(lwsxIns,0);
				 //5 设置默认摄像头
				imp.setDefaultCamera(lwsxIns,0);
				 //6 查询摄像头数量
				imp.QueryCameraNum(lwsxIns);
				 //7 设置动画文件路径
				String aniPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/E-NVS/Koala_out.dat";
				imp.setAnimationPath(lwsxIns,aniPath);
				 //传递surfaceView
				SurfaceHolder sf1Holder	= playSfView.getHolder();
				sf1Holder.setKeepScreenOn(true);
				// A ReaPlSfvCallBack on the view tag marks this slot as the own camera; pause and
				// stop choose their path by the tag's type.
				ReaPlSfvCallBack myCallBack52110 = new ReaPlSfvCallBack();

				sf1Holder.addCallback(myCallBack52110);
				playSfView.setTag(myCallBack52110);
				playSfView.setTag(R.id.isremote,false);
				playSfView.setTag(R.id.isplaying,true);
				playSfView.setTag(R.id.nodeinfo,nodeinfo);

				// CameraService reads its inputs from static fields, so they have to be set before
				// the service is started.
				CameraService.activity=getActivity();
				CameraService.playSfHolder=sf1Holder;
				CameraService.playSfView=playSfView;
				CameraService.lwsxIns=lwsxIns;
				Intent mIntent = new Intent(getActivity(), CameraService.class);
				// From Android O on, a service started from the app has to be started as a
				// foreground service.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					getActivity().startForegroundService(mIntent);
				} else {
					getActivity().startService(mIntent);
				}
				// From here on ReaPlSfvCallBack.surfaceCreated skips its placeholder, which it
				// draws only while this flag is false.
				bRealPlay=true;
				saveSelfDevice();

			}		
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	
	/**
	 * Restarts every remote entry that still has a slot and skips the own camera; playRemoteVideo
	 * tears down and recreates the decode thread of slots that are already playing.
	 */
	public void playAllVideo()
	{
		for(int i = 0; i<playingmap.size(); i++)
		{
			Log.v("TAG","playAllVideo0=");
			jDeviceInfo nodeInfo = playingmap.get(i);
			if(nodeInfo != null)
			{
				SurfaceView pbar=nodeInfo.surfaceView;
				if(pbar!=null)
				{
					if(nodeInfo.IsRemote)
					{
						playRemoteVideo(nodeInfo,pbar);
					}																
				}			
			}					
		}	
	}
	/**
	 * Fully stops every remote slot; the entries stay in playingmap but lose their surfaceView, so
	 * playAllVideo skips them afterwards.
	 */
	public void stopAllVideo()
	{
		for(int i = 0; i<playingmap.size(); i++)
		{
			jDeviceInfo nodeInfo = playingmap.get(i);
			SurfaceView pbar=nodeInfo.surfaceView;
			if(nodeInfo.IsRemote&&pbar!=null)
			{
				stopSurfaceView(pbar);
			}					
		}	
	}
	/**
	 * Unlike stopAllVideo, keeps each entry's surfaceView and the nodeinfo tag, so playAllVideo
	 * can restart the same slots later.
	 */
	public void pauseAllVideo()
	{
		try
		{
			for(int i = 0; i<playingmap.size(); i++)
			{
				jDeviceInfo nodeInfo = playingmap.get(i);
				if(nodeInfo != null)
				{
					SurfaceView pbar=nodeInfo.surfaceView;
					Log.v("TAG","pauseSurfaceView0=");
					if(pbar!=null)
					{
						if(nodeInfo.IsRemote)
						{
							pauseSurfaceView(pbar);
						}
																				
					}			
				}		
			}			
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	
	
	/**
	 * Entry point for devices posted on EventBus: it claims a slot, then restarts all remote slots
	 * so the new one begins playing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void playVideo(jDeviceInfo node){
		try
		{
			
			addVideo(node);
			playAllVideo();
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	
	/**
	 * Only logs the state callbacks from the camera instance.
	 */
	class videoStateLis implements BelvaFen.OnRecorgnizeVideoStateListener{
		@Override
		public void onRecorgnizeVideoState(long arg0, int arg1, int arg2) {
			Log.v("tag","arg0:"+arg0+"arg1:"+arg1+",arg2:"+arg2);
		}
	}
  
	/**
	 * Removes the first entry whose NodeID matches, ignoring case; the slot itself is untouched,
	 * so callers stop the surface first.
	 */
	public void delDeviceNode(jDeviceInfo nodeinfo)
	{
		for(int i=0;i<playingmap.size();i++)
		{
			if(playingmap.get(i).NodeID.equalsIgnoreCase(nodeinfo.NodeID))
			{
				playingmap.remove(i);
				break;
			}			
		}		
	}


	
	/**
	 * For a decode slot it stops and joins the thread, detaches the callback, stops the LibAPI
	 * stream, flashes the view and clears the callback tag while keeping nodeinfo. For the own
	 * camera it only clears CameraService.playFlag and leaves the callback attached.
	 */
	public void pauseSurfaceView(SurfaceView surfaceView) {
		try
		{
			Log.v("TAG","pauseSurfaceView01");
			Object obj=surfaceView.getTag();
			if(obj!=null)
			{
				if(obj instanceof MyCallBack)
				{
					Log.v("TAG","pauseSurfaceView01-1");
					MyCallBack myCallBack=(MyCallBack)obj;
					Log.v("TAG","pauseSurfaceView1="+myCallBack.lPlayManageIns);
					myCallBack.bExitPlay=true;
					// join blocks the caller until StartDecode sees bExitPlay and returns, so the
					// stream is stopped only after the last frame read.
					myCallBack.thread.join();
					Log.v("TAG","pauseSurfaceView2="+myCallBack.lPlayManageIns);
					surfaceView.getHolder().removeCallback(myCallBack);
					int ist=LibAPI.StopPlayRealVideo(myCallBack.lPlayManageIns);
					Log.v("TAG","pauseSurfaceView3="+myCallBack.lPlayManageIns+" ist="+ist);
					setStopedImage(surfaceView);
					Log.v("TAG","pauseSurfaceView4="+myCallBack.lPlayManageIns+" ist="+ist);	
					surfaceView.setTag(null);
					surfaceView.setTag(R.id.isremote,true);
					surfaceView.setTag(R.id.isplaying,false);
					Log.v("TAG","pauseSurfaceView5="+myCallBack.lPlayManageIns+" ist="+ist);			
				}
				else if(obj instanceof ReaPlSfvCallBack)
				{
					CameraService.playFlag=false;
				}
			}			
		}catch(Exception ex)
		{
			Log.v("TAG","pauseSurfaceView6="+ex.getMessage());
			CrashReport.postCatchedException(ex);
		}
	}
	
	/**
	 * Owns one remote stream: the LibAPI handle, the decode thread started by startplay, and the
	 * bitmap it draws. Its SurfaceHolder callbacks are empty, so drawing is driven only by the
	 * thread, which stops once bExitPlay is set.
	 */
	class MyCallBack implements SurfaceHolder.Callback {
		public long lPlayManageIns=0;
		jDeviceInfo jDeviceInfo;
		SurfaceHolder sfh 				= null;
		private int[] poutArray 		= new int [2];
		private int[] sizeArray 		= new int[2];
		private int VideoWidth 			= 1920;
		private int VideoHeight  		= 1080;
		private Bitmap bmp				= null;
		private int scaleVideoWidth 	= 1920;
		private int scaleVideoHeight	= 1080;
		/**
		 * volatile so that the decode thread sees a stop request written on another thread.
		 */
		volatile boolean bExitPlay;
		/**
		 * Screen-sized rectangle from the display metrics; every frame is scaled into it.
		 */
		Rect playVideoRect=null;
		public Thread thread;

		public MyCallBack(SurfaceHolder sfh,long lPlayManageIns,jDeviceInfo jDeviceInfo) {
			this.sfh = sfh;
			this.lPlayManageIns=lPlayManageIns;
			this.jDeviceInfo=jDeviceInfo;
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			playVideoRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		}
		
		/**
		 * Must run before any stop path joins thread, which is null until this call.
		 */
		public void startplay(){
	       bExitPlay = false;
	       thread = new Thread(new Runnable() {
	              public void run() {
	                     StartDecode();
	              }
	       });
	       thread.start();
		}

		/**
		 * Each pass queries the frame size, reallocates the buffer when the size changes, reads a
		 * frame, copies it into an RGB_565 bitmap and draws it scaled to playVideoRect. It sleeps
		 * 100 ms whenever the handle is zero, the format call fails or no frame is ready. After
		 * the loop the bitmap is recycled.
		 */
		private void StartDecode() {
            int lastWidth = 0;
            int lastHeight = 0;
			int iWidth 		= -1;
			int iHeight		= -1;
			ByteBuffer buffer = null;
			int ret=0;
			Log.v("TAG","start decode!");
			Canvas canvas = null;
			try {
				while (!bExitPlay) {

				    if(lPlayManageIns==0)
				    {
						Thread.sleep(100);
				    }
					else
					{

						Log.v("TAG","lPlayManageIns0="+lPlayManageIns);
						ret=LibAPI.GetVideoFormat(lPlayManageIns, poutArray);
						Log.v("TAG","lPlayManageIns1="+lPlayManageIns+" ret1="+ret);
						if(ret < 0 )
						{
							Thread.sleep(100);
							continue;
						}
						else if(iWidth != poutArray[0] || iHeight != poutArray[1])
						{
							if(null != buffer){
								buffer.clear();
							}

							iWidth  = poutArray[0];
							iHeight = poutArray [1];
							// Two bytes per pixel matches the RGB_565 bitmap the frame is copied
							// into; 1280 x 720 gives 1,843,200 bytes plus one.
							buffer  = ByteBuffer.allocate(poutArray[0]*poutArray[1]*2+1);
							Log.v("TAG","lPlayManageIns2="+lPlayManageIns+" iWidth:="+iWidth);
						}

						Log.v("tag","lPlayManageIns3="+lPlayManageIns+" poutArray[0]="+poutArray[0]+"poutArray[1]="+poutArray[1]);
						// Rewinding lets GetVideoFrame write from the start of the reused buffer.
						buffer.rewind();
						Log.v("TAG","lPlayManageIns3-1="+lPlayManageIns);
						try {
							ret= LibAPI.GetVideoFrame(lPlayManageIns, buffer, sizeArray);
						}catch (Exception ex)
						{
							// a failed frame read counts as "no frame"
							Log.v("tag",String.valueOf(ex.getMessage()));
							ret=-1;
						}
						Log.v("TAG","lPlayManageIns4="+lPlayManageIns+" ret:"+ret);
						if(ret >= 0)
						{
							canvas = sfh.lockCanvas(playVideoRect);
							if(canvas==null)
							{
								Log.v("tag","canvas======null!!!");
							}
							else {
								VideoWidth = sizeArray[0];
								VideoHeight = sizeArray[1];
								Log.v("TAG", "lPlayManageIns5=" + lPlayManageIns + "  width=" + VideoWidth +"height="+VideoHeight);
								// The bitmap is recreated only when the reported frame size
								// changes; a stream that stays at 640 x 360 reuses the same
								// bitmap.
								if (lastWidth != VideoWidth || lastHeight != VideoHeight) {
									lastWidth = VideoWidth;
									lastHeight = VideoHeight;
									bmp = Bitmap.createBitmap(VideoWidth, VideoHeight, Bitmap.Config.RGB_565);
									Log.v("TAG", "lPlayManageIns5-1=" + lPlayManageIns);
								}
								Log.v("TAG", "lPlayManageIns5-2=" + lPlayManageIns);
								// Rewound again because copyPixelsFromBuffer reads from the
								// buffer's current position.
								buffer.rewind();
								Log.v("TAG", "lPlayManageIns5-3=" + lPlayManageIns);
								bmp.copyPixelsFromBuffer(buffer);
								Log.v("TAG", "lPlayManageIns6=" + lPlayManageIns);
								if(canvas!=null)
								{
									canvas.drawBitmap(bmp,null,playVideoRect, null);
									// Each locked canvas must be posted, otherwise the surface
									// stays locked for the next frame.
									sfh.unlockCanvasAndPost(canvas);
								}
								Log.v("TAG", "lPlayManageIns7=" + lPlayManageIns);
							}
						}
						else
						{
							Thread.sleep(100);
							Log.v("TAG", "lPlayManageIns8="+lPlayManageIns);
						}
					}
				}
				if (null != buffer) {
					buffer.clear();
				}
				Log.v("TAG", "lPlayManageIns9="+lPlayManageIns);
				if(bmp!=null&&!bmp.isRecycled())
				{
					bmp.recycle();
					bmp=null;
				}
				Log.v("TAG", "lPlayManageIns10="+lPlayManageIns);
			}catch (Exception ex)
			{
				Log.v("tag","mycallback:"+ex.getMessage());
				CrashReport.postCatchedException(ex);
				try {
					if (sfh != null)
					{
						// Releases the last locked canvas in case the exception came between lock
						// and post; any error from this is only logged.
						sfh.unlockCanvasAndPost(canvas);
					}
				}catch (Exception ex2)
				{
					Log.v("tag","mycallback2:"+ex2.getMessage());
				}
			}

			Log.v("TAG","end decode!");
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			
		}
	}
	public void showSurfaceView(SurfaceView surfaceView)
	{
		
	}
	/**
	 * Full teardown of a slot, starting with unlinking the device's surfaceView. A decode slot has
	 * its thread joined and its stream stopped. The own camera has its backend record removed,
	 * CameraService.playFlag cleared and its callback detached. Either way the tags are reset to a
	 * free remote slot, so addVideo can reuse it.
	 */
	public void stopSurfaceView(SurfaceView surfaceView) {
		try
		{
			Object obj=surfaceView.getTag();
			Object tempobj=surfaceView.getTag(R.id.nodeinfo);
			if(tempobj!=null)
			{
				((jDeviceInfo)tempobj).surfaceView=null;
			}
			if(obj!=null)
			{
				if(obj instanceof MyCallBack)
				{
					MyCallBack myCallBack=(MyCallBack)obj;
					myCallBack.bExitPlay=true;
					myCallBack.thread.join();
					surfaceView.getHolder().removeCallback(myCallBack);
					LibAPI.StopPlayRealVideo(myCallBack.lPlayManageIns);
					setStopedImage(surfaceView);
					surfaceView.setTag(null);
					surfaceView.setTag(R.id.isremote,true);
					surfaceView.setTag(R.id.isplaying,false);	
					surfaceView.setTag(R.id.nodeinfo,null);				
				}
				else if(obj instanceof ReaPlSfvCallBack)
				{
					delSelfDevice();
					CameraService.playFlag=false;
					surfaceView.getHolder().removeCallback((ReaPlSfvCallBack)obj);
					setStopedImage(surfaceView);
					surfaceView.setTag(null);
					surfaceView.setTag(R.id.isremote,true);
					surfaceView.setTag(R.id.isplaying,false);
					surfaceView.setTag(R.id.nodeinfo,null);
				}
			}			
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	/**
	 * Callback type for the own-camera slot; pause and stop recognise that slot by this type.
	 */
	class ReaPlSfvCallBack extends GroupCallActivity.ReaPlSfvCallBack {
  
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
  
		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			try
			{
				Log.v("tag", "surfaceCreated==================");
				CameraService.bPause = false;
				// Draws the noplaying image across a screen-sized rectangle, but only while
				// nothing is being published.
				if (!bRealPlay) {
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					Rect rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.noplaying);
					Canvas canvas = realPlaySfHolder.lockCanvas();
					if (canvas == null) {
						Log.v("tag", "canvas======null!!!");
						return;
					}
					canvas.drawBitmap(bmp, null, rect, null);
					if (null != canvas) {
						realPlaySfHolder.unlockCanvasAndPost(canvas);
					}
				}
			}catch (Exception ex)
			{
				CrashReport.postCatchedException(ex);
			}

		}
  
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			Log.v("tag", "RealPlay surfaceDestroyed.........");
		}
	}


	/**
	 * Asks the backend to drop this device's camera entry for groupid. The request is asynchronous
	 * and its result is only logged, so callers do not wait for it; nothing is sent when the
	 * service lookup returns null.
	 */
	public void delSelfDevice()
	{
		try
		{
			smsService= (SmsService) NetUtils.getNetService("SmsService");
			if(smsService==null)
				return;

			smsService.removeVideoDevice(groupid,ConfigUtils.getUUID(getActivity())).enqueue(new Callback<ComResult>() {
				@Override
				public void onResponse(Call<ComResult> call, Response<ComResult> response) {
					ComResult body = response.body();
					if(body!=null)
					{
						Log.i("comresult",body.getMessage());
					}
				}

				@Override
				public void onFailure(Call<ComResult> call, Throwable t) {

				}
			});
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	/**
	 * Handles a tap on a slot and ignores slots that are not playing. In full-screen mode any tap
	 * on a playing slot restores the grid; otherwise a menu offers closing the video or showing
	 * the slot full-screen.
	 */
	public void stopPlay(final SurfaceView surfaceView)
	{
		boolean playing=(boolean)surfaceView.getTag(R.id.isplaying);
		if(!playing)
			return;
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		List<String> strs = new ArrayList<String>();
		if (ismax) {
			restoreSurfaceViewSize();
			return;
		} else {
			strs.add("关闭视频");
			strs.add("全屏显示");
		}
		builder.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, strs),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the list index: 0 closes the video, 1 shows the slot
						// full-screen.
						if (which == 0) {
							closeVideo(surfaceView);
						} else {
							if (ismax) {
								restoreSurfaceViewSize();
							} else {
								setSurfaceViewSize(surfaceView);
							}
						}
					}
				});
		builder.show();
	}
	
	/** Closes the video in the slot (a camera stops, the own camera is switched off); false when none plays there. */
	public boolean closeVideo(SurfaceView surfaceView)
	{
		Object obj = surfaceView.getTag(R.id.nodeinfo);
		if (obj == null)
			return false;
		jDeviceInfo temInfo = (jDeviceInfo) obj;
		if (temInfo.IsRemote) {
			stopSurfaceView(surfaceView);
			delDeviceNode(temInfo);
		} else {
			// Goes through the toggle so that openedself, the button image and the backend record
			// change together.
			doShowSelfVideo();
		}
		return true;
	}

	/**
	 * Hides the other three slots and one panel, leaving visible the panel that contains the
	 * chosen slot. A view that is not one of the four only sets ismax.
	 */
	public void setSurfaceViewSize(SurfaceView surfaceView)
	{
		ismax=true;

		if (videoself == surfaceView)
		{
			pnlVideo2.setVisibility(View.GONE);
			video1.setVisibility(View.GONE);
			video2.setVisibility(View.GONE);
			video3.setVisibility(View.GONE);
		}
		else if (video1 == surfaceView)
		{
			pnlVideo2.setVisibility(View.GONE);
			videoself.setVisibility(View.GONE);
			video2.setVisibility(View.GONE);
			video3.setVisibility(View.GONE);
		}
		else if (video2 == surfaceView)
		{
			pnlVideo1.setVisibility(View.GONE);
			video3.setVisibility(View.GONE);
			videoself.setVisibility(View.GONE);
			video1.setVisibility(View.GONE);
		}
		else if (video3 == surfaceView)
		{
			pnlVideo1.setVisibility(View.GONE);
			videoself.setVisibility(View.GONE);
			video2.setVisibility(View.GONE);
			video1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows every panel and slot again, whichever one was enlarged.
	 */
	public void restoreSurfaceViewSize()
	{
		ismax=false;
		pnlVideo1.setVisibility(View.VISIBLE);
		pnlVideo2.setVisibility(View.VISIBLE);
		videoself.setVisibility(View.VISIBLE);
		video1.setVisibility(View.VISIBLE);
		video2.setVisibility(View.VISIBLE);
		video3.setVisibility(View.VISIBLE);
	}
	@OnClick(R.id.videoself)
	public void doVideoself(){
		stopPlay(videoself);
	}
	@OnClick(R.id.video1)
	public void doVideo(){
		stopPlay(video1);
	}
	@OnClick(R.id.video2)
	public void doVideo2(){
		stopPlay(video2);
	}
	@OnClick(R.id.video3)
	public void doVideo3(){
		stopPlay(video3);
	}

	/**
	 * Hides the view and shows it again 100 ms later; the calling thread sleeps in between.
	 */
	public void setStopedImage(SurfaceView surfaceView)
	{
		try
		{
			surfaceView.setVisibility(View.INVISIBLE);
			Thread.sleep(100);
			surfaceView.setVisibility(View.VISIBLE);
		}catch(Exception ex)
		{
			CrashReport.postCatchedException(ex);
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Undoes the EventBus registration and ButterKnife binding made in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		unbinder.unbind();
	}
}
