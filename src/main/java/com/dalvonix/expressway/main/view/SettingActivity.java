/*
 * Shows and edits the app's stored server addresses, switches and audio options. onCreate binds
 * the views, then readSetting copies each ConfigUtils value into its widget. The radio buttons
 * only change the soundtype field, and the seek bar listener only refreshes its label.
 * writeSetting copies the widget state back to ConfigUtils, passes the voice options to the
 * GroupTalkClient singleton and sets the AudioManager mode. It runs from the save menu item and
 * again from onDestroy, so any exit that destroys the activity stores the current edits; logout
 * clears stored credentials, posts events on the default EventBus and opens LoginActivity.
 */
package com.dalvonix.expressway.main.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;
import com.dalvonix.expressway.message.event.ServerStatusEvent;
import com.dalvonix.expressway.message.groupcall.GroupTalkClient;
import com.dalvonix.expressway.model.LogOutEvent;
import com.dalvonix.expressway.net.UpgradeUtils;
import com.dalvonix.expressway.utils.ConfigUtils;
import com.dalvonix.expressway.utils.StrUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    
    @BindView(R.id.imgUserPhoto)
	ImageView imgUserPhoto;
    
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    
    @BindView(R.id.tvHeadship)
    TextView tvHeadship;
    
    @BindView(R.id.edtDataComServer)
	EditText edtDataComServer;
    
    @BindView(R.id.edtMsgServer)
	EditText edtMsgServer;
    
    @BindView(R.id.edtMsgServerPort)
	EditText edtMsgServerPort;
    
    @BindView(R.id.swUseVPN)
	Switch swUseVPN;
    
    @BindView(R.id.swUseGPS)
	Switch swUseGPS;
    
    @BindView(R.id.edtHaikangDeviceId)
	EditText edtHaikangDeviceId;
    
    @BindView(R.id.edtHisenseServer)
	EditText edtHisenseServer;
    
    @BindView(R.id.edtMeetingServer)
	EditText edtMeetingServer;
    
    @BindView(R.id.edtHkServer)
	EditText edtHkServer;
    @BindView(R.id.edtHkServerPort)
	EditText edtHkServerPort;
    
    @BindView(R.id.edtHisenseServerApp)
	EditText edtHisenseServerApp;
    
    @BindView(R.id.edtHsLoginServer)
	EditText edtHsLoginServer;
    
    @BindView(R.id.edtHisenseMapServer)
	EditText edtHisenseMapServer;
    @BindView(R.id.edtHisenseMapSocket)
	EditText edtHisenseMapSocket;
    
    @BindView(R.id.edtHisenseMapApp)
	EditText edtHisenseMapApp;
    
    @BindView(R.id.swUseWifiHot)
	Switch swUseWifiHot;
    
    @BindView(R.id.sbGrouptalkVolume)
	SeekBar sbGrouptalkVolume;
    
    @BindView(R.id.tvGrouptalkVolume)
	TextView tvGrouptalkVolume;
    
    @BindView(R.id.pnlGrouptalkVolume)
	LinearLayout pnlGrouptalkVolume;
    
    @BindView(R.id.swHiSoundQty)
	Switch swHiSoundQty;
    
    @BindView(R.id.pnlSound)
	LinearLayout pnlSound;
    
    @BindView(R.id.swVoiceTrans)
    Switch swVoiceTrans;
   
    @BindView(R.id.pnlZipSound)
    LinearLayout pnlZipSound;
   
    @BindView(R.id.btnSound)
    RadioButton btnSound;
   
    @BindView(R.id.btnShake)
    RadioButton btnShake;
   
    @BindView(R.id.btnSilence)
    RadioButton btnSilence;
   
    @BindView(R.id.btnSoundGroup)
    RadioGroup btnSoundGroup;
   
    @BindView(R.id.edtJianKongServer)
    EditText edtJianKongServer;
   
    @BindView(R.id.btnLogout)
    Button btnLogout;
    
    /**
     * Selected alert mode: 0 for btnSound, 1 for btnShake and 2 for btnSilence, as mapped in
     * readSetting and the three click handlers. It is stored only when writeSetting passes it to
     * ConfigUtils.setSoundType.
     */
    int soundtype=0;
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Every @BindView field stays null until this call returns, so readSetting and the label
        // setup must come after it. The returned binder is kept in unbinder.
        unbinder = ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "设置");
        // readSetting runs before the seek bar listener is attached at the end of onCreate, so its
        // setProgress call does not reach onProgressChanged. That is why readSetting sets the
        // volume label itself.
        readSetting();
        tvUserName.setText(ConfigUtils.getUsername(this));
        tvHeadship.setText(ConfigUtils.getHeadship(this));
        // The label joins the version name from UpgradeUtils with the platform API level, so
        // SDK_INT 28 ends the text with "系统SDK:28".
        tvVersion.setText("当前版本:"+UpgradeUtils.getVerName(this)+"系统SDK:"+Build.VERSION.SDK_INT);
        sbGrouptalkVolume.setOnSeekBarChangeListener(this);
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for drags and for programmatic setProgress alike, because fromUser is ignored. For
		// progress 40 the label reads "语音音量:40".
		tvGrouptalkVolume.setText("语音音量:"+progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touch start and touch stop also refresh the label from the current progress, using the
		// same format as onProgressChanged.
		tvGrouptalkVolume.setText("语音音量:"+seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tvGrouptalkVolume.setText("语音音量:"+seekBar.getProgress());
	}

	@OnClick(R.id.btnSound) public void setSound(){
		// Only records the choice in memory. Nothing is stored until writeSetting runs.
		soundtype=0;
	}
	
	@OnClick(R.id.btnShake) public void setShake(){
		soundtype=1;
	}
	
	@OnClick(R.id.btnSilence) public void setSilence(){
		soundtype=2;
	}
    
    @OnClick(R.id.swUseGPS) public void setGps(){
	} 
    
    public void openGPS(Context context)
    {
	}

    @Override
    protected void onDestroy() {
    	// Settings are written before the superclass teardown runs, while the bound widgets can
    	// still be read.
    	writeSetting();
        super.onDestroy();
    }
    
    public void readSetting()
    {
    	// The high-quality sound switch is hidden when the device model equals "GH880", ignoring
    	// case. Its checked state is still loaded below and written back by writeSetting.
    	if((StrUtils.getSystemModel()).equalsIgnoreCase("GH880"))
    	{
    		swHiSoundQty.setVisibility(View.GONE);
    	}
    	else
    	{
    		swHiSoundQty.setVisibility(View.VISIBLE);
    	}
		swVoiceTrans.setChecked(ConfigUtils.getVoiceTrans(this));
		swHiSoundQty.setChecked(ConfigUtils.getHiSound(this));
		
    	edtDataComServer.setText(ConfigUtils.getDataServerUrl(this));
    	edtMsgServer.setText(ConfigUtils.getIMServerUrl(this));
    	// The port is read as a value turned into text with String.valueOf. writeSetting passes
    	// the field's raw text to setIMServerPort without parsing it.
    	edtMsgServerPort.setText(String.valueOf(ConfigUtils.getIMServerPort(this)));
    	swUseVPN.setChecked(ConfigUtils.isUseVPN(this));
    	swUseGPS.setChecked(ConfigUtils.isUseGPS(this));
    	edtHaikangDeviceId.setText(ConfigUtils.getHaikangDeviceId(this));
        edtHisenseServer.setText(ConfigUtils.getHisenseServer(this));
        edtHisenseServerApp.setText(ConfigUtils.getHisenseServerApp(this));
        edtMeetingServer.setText(ConfigUtils.getMeetingServerUrl(this));
        edtHkServer.setText(ConfigUtils.getHkServerUrl(this));
        edtHkServerPort.setText(ConfigUtils.getHkServerPort(this));
        edtHsLoginServer.setText(ConfigUtils.getHisenseLoginUrl(this));
        edtHisenseMapServer.setText(ConfigUtils.getHisenseMapServer(this));
        edtHisenseMapSocket.setText(ConfigUtils.getHisenseMapSocket(this));
        edtHisenseMapApp.setText(ConfigUtils.getHisenseMapApp(this));
        // The hotspot switch is always shown off, and writeSetting never stores it. When
        // ConfigUtils.isUseWifi is true, it is also disabled below.
        swUseWifiHot.setChecked(false);
        sbGrouptalkVolume.setProgress(ConfigUtils.getGrouptalkVolume(this));
        tvGrouptalkVolume.setText("语音音量:"+sbGrouptalkVolume.getProgress());
        edtJianKongServer.setText(ConfigUtils.getJiankongServer(this));
        soundtype=ConfigUtils.getSoundType(this);
        // Exactly one button is checked for a stored value of 0, 1 or 2. Any other value leaves
        // all three unchecked, and soundtype keeps that value, so it is saved back unchanged.
        if(soundtype==0) btnSound.setChecked(true);
        else btnSound.setChecked(false);
        if(soundtype==1) btnShake.setChecked(true);
        else btnShake.setChecked(false);
        if(soundtype==2) btnSilence.setChecked(true);
        else btnSilence.setChecked(false);
        if(ConfigUtils.isUseWifi(this))
        {
        	swUseWifiHot.setEnabled(false);
        }
    }
    public void writeSetting()
    {
    	showWait();
    	GroupTalkClient grouptalkclient=GroupTalkClient.getInstance();
    	// Passes the compression flag to the live group-talk client. getInstance can return null,
    	// and in that case only the stored setting changes.
    	if(grouptalkclient!=null) grouptalkclient.setUsezipvoice(swVoiceTrans.isChecked());
    	ConfigUtils.setVoiceTrans(this, swVoiceTrans.isChecked());
    	ConfigUtils.setHiSound(this, swHiSoundQty.isChecked());
    	ConfigUtils.setDataServerUrl(this, edtDataComServer.getText().toString());
    	ConfigUtils.setIMServerUrl(this, edtMsgServer.getText().toString());
    	ConfigUtils.setIMServerPort(this, edtMsgServerPort.getText().toString());
    	ConfigUtils.setHisenseServer(this, edtHisenseServer.getText().toString());
    	ConfigUtils.setHisenseServerApp(this, edtHisenseServerApp.getText().toString());
    	ConfigUtils.setMeetingServerUrl(this, edtMeetingServer.getText().toString());
    	ConfigUtils.setHkServerUrl(this, edtHkServer.getText().toString());
    	ConfigUtils.setHkServerPort(this, edtHkServerPort.getText().toString());
    	ConfigUtils.setUseVPN(this, swUseVPN.isChecked());
    	ConfigUtils.setUseGPS(this, swUseGPS.isChecked());
    	ConfigUtils.setHisenseLoginUrl(this, edtHsLoginServer.getText().toString());
    	ConfigUtils.setHisenseMapServer(this, edtHisenseMapServer.getText().toString());
    	ConfigUtils.setHisenseMapSocket(this, edtHisenseMapSocket.getText().toString());
    	ConfigUtils.setHisenseMapApp(this, edtHisenseMapApp.getText().toString());
    	ConfigUtils.setGrouptalkVolume(this, sbGrouptalkVolume.getProgress());
    	ConfigUtils.setJiankongServer(this, edtJianKongServer.getText().toString());
    	ConfigUtils.setSoundType(this, soundtype);
    	// The singleton is fetched again before the sound type is applied, with the same null
    	// check.
    	grouptalkclient=GroupTalkClient.getInstance();
    	if(grouptalkclient!=null) grouptalkclient.setSoundtype(soundtype);
    	AudioManager audioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE); 
    	// The switch sets the system audio mode on every write: checked selects
    	// MODE_IN_COMMUNICATION, unchecked selects MODE_NORMAL. This happens even when the switch
    	// is hidden on GH880 devices.
    	if(swHiSoundQty.isChecked())
    	{
    		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION); //进入通话模式
    	}
    	else
    	{
    		audioManager.setMode(AudioManager.MODE_NORMAL);
    	}
    }
    LocationManager locationManager;
    @OnClick(R.id.btnLogout) public void logout(){
        ConfigUtils.setUsername(SettingActivity.this, "");
        ConfigUtils.setPasswd(SettingActivity.this, "");
        ConfigUtils.setMobile(SettingActivity.this, "");
        // The UUID gets the marker "neverlogin" instead of an empty string. The other credentials
        // are cleared to "".
        ConfigUtils.setUUID(SettingActivity.this, "neverlogin");
        ConfigUtils.setEncryKey(SettingActivity.this, "");
        EmpApplication emp=(EmpApplication) this.getApplication();
        // The shared EmpApplication flags are reset here, with isLogined set to false and
        // isVpnConnected set to true.
        emp.isLogined=false;
        emp.isVpnConnected=true;
    	LogOutEvent logout = new LogOutEvent();
    	// Subscribers on the default bus receive a LogOutEvent first, then a ServerStatusEvent
    	// with status 0.
    	EventBus.getDefault().post(logout);
    	ServerStatusEvent server=new ServerStatusEvent();
    	server.setStatus(0);
        EventBus.getDefault().post(server);
	    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
	    startActivity(intent);
	    // finish leads to onDestroy, which runs writeSetting and stores the current widget values
	    // after the credentials above were cleared.
	    finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item1) {
    	
        if (item1.getItemId() == R.id.menu_save) {
        	// The save item writes the settings now and returns RESULT_OK with an empty "nodeid"
        	// extra. The finish that follows leads to onDestroy, which writes the same values a
        	// second time.
        	writeSetting();
            Intent intent2 = new Intent();
            intent2.putExtra("nodeid", "");
            setResult(Activity.RESULT_OK, intent2);
            this.finish();
            return true;
        }
    	return super.onOptionsItemSelected(item1);
    }

    /**
     * Asks ActivityManager for at most 30 running services and compares each class name exactly
     * with serviceName, stopping at the first match. It returns false for an empty list and for a
     * service not among the returned entries.
     */
    public static boolean isServiceRunning(Context context, String serviceName){   
        boolean isRunning = false;   
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);   
        List <ActivityManager.RunningServiceInfo> serviceList   
        = activityManager.getRunningServices(30);   
        if(!(serviceList.size()>0)) {   
        return false;   
        }   
        for(int i=0; i<serviceList.size(); i++) {   
            if(serviceList.get(i).service.getClassName().equals(serviceName) == true) {   
                isRunning = true;   
                break;   
            }   
        }   
        return isRunning;   
    }

}
