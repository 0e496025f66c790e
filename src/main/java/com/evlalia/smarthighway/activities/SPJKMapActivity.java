/*
 * Shows a map with one of two server-loaded marker layers, road cameras or road events, and reacts
 * to taps on them. getMapcmr and getEvents share a single AsyncTask slot: each fetches JSON for
 * the current user, clears the map and adds markers through addMarker, with the data bean attached
 * to each marker. A camera tap calls openVideo, which starts live playback by handing a fresh
 * SurfaceView to RealPlayHashService through its static arrays. An event tap fills the detail
 * panel instead. The full-screen player returns its result through onActivityResult, and
 * onConfigurationChanged reopens that video once the screen is back in portrait. Lifecycle calls
 * are forwarded to the TextureMapView.
 */
package com.evlalia.smarthighway.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlalia.smarthighway.R;
import com.evlalia.smarthighway.bean.SPJKMapCameras;
import com.evlalia.smarthighway.bean.SPJKMapEvns;
import com.evlalia.smarthighway.component.App;
import com.evlalia.smarthighway.component.LoginActivity2;
import com.evlalia.smarthighway.jinsanli.RealPlayHashService;
import com.evlalia.smarthighway.util.SPJKCon;
import com.evlalia.smarthighway.util.HttpUtil;
import com.evlalia.smarthighway.util.ApiUrls;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SPJKMapActivity extends LoginActivity2 {

    // 当前图层：1 摄像头，2 事件
    private int currentLayer;

    /**
     * A single builder reused for every marker: addMarker overwrites its icon and position on each
     * call, so when the object is of neither bean type the icon from the previous call stays.
     */
    MarkerOptions markerOptions = new MarkerOptions().draggable(false);
    private FrameLayout vv1;
    private SurfaceHolder surfaceHolder;
    private View layer;
    private View topView;
    private View lvee;
    private View evnInfo;
    private View vv2;
    private View botg1;
    private ImageView iv;
    private TextView level;
    private TextView title;
    private TextView des;
    private View bdes1;
    private TextView des1;
    TextView tv, tv2;
    TextView department;
    TextView is_read;
    View bt;
    LatLng v2;

    private List<MarkerOptions> options_tucengdian = new ArrayList<MarkerOptions>();

    private List<Marker> view_tucengdian = new ArrayList<Marker>();

    private List<MarkerOptions> options_shijiandian = new ArrayList<MarkerOptions>();

    private List<Marker> view_shijiandian = new ArrayList<Marker>();

    /**
     * The video number and name of a camera returned from full screen, kept until
     * onConfigurationChanged reopens it in portrait and then cleared.
     */
    private String tmp_va;
    private String tmp_na;

    /**
     * The most recent camera list, set on the background thread only when the server answers with
     * code 1000.
     */
    private List<SPJKMapCameras.CameraInfoBean> ccb;
    /**
     * The most recent event list: all category lists from the last successful event response,
     * merged in a fixed order.
     */
    private List<SPJKMapEvns.EventListBean> eve;

    private MyLocationStyle myLocationStyle;

    private int defaultWidth = 1920;
    private int defaultHeight = 1080;
    /**
     * Overwritten in onCreate with the layout size of the video container, then used to size each
     * SurfaceView and the service's playback rectangle.
     */
    private int videoWidth = 1920;
    private int videoHeight = 1080;

    private boolean bStop = false;

    private boolean iaf = true;
    private Spinner gpss;

    private TextureMapView gaod;
    private AMap aMap;

    /**
     * True from the start of playCamera until its delayed task adds the SurfaceView; while true,
     * camera marker taps are ignored.
     */
    boolean opening = false;

    /**
     * Inflates the marker layout, puts the icon bitmap and the text label into it, and returns the
     * view for BitmapDescriptorFactory.fromView. A null label shows as the text "null" because of
     * the string concatenation.
     */
    public static View createMarkerView(Context context, int iconResId, String level) {
        View bg = LayoutInflater.from(context).inflate(R.layout.activity_spjk_basicmap_marker_, null, false);
        ImageView icon = (ImageView) bg.findViewById(R.id.iv);
        icon.setImageBitmap(BitmapDescriptorFactory.fromResource(iconResId).getBitmap());
        TextView mao = ((TextView) bg.findViewById(R.id.tv));
        mao.setText("" + level);
        return bg;
    }

    /**
     * Builds the icon for a camera or event bean, adds a marker at the given map position and
     * attaches the bean so that the marker click listener can recover it.
     */
    private void addMarker(LatLng position, int type, Object o) {
        if (o instanceof SPJKMapCameras.CameraInfoBean) {
            SPJKMapCameras.CameraInfoBean cc = (SPJKMapCameras.CameraInfoBean) o;
            String distance = cc.getStake();
            String distance0;

            try {
                // Turns a numeric stake into the K+ form, for example "12.5" becomes "12.500",
                // then "K12.500", then "K12+500". A null or non-numeric stake throws and is caught
                // below.
                String formatted = new BigDecimal(distance).setScale(3, BigDecimal.ROUND_HALF_UP)
                        + "";
                if (!formatted.startsWith("K")) {
                    formatted = "K" + formatted;
                    int index = formatted.indexOf(".");
                    if (index == -1) {
                        formatted = formatted + "+0";
                    } else {
                        formatted = formatted.substring(0, index) + "+" + formatted.substring(index + 1, formatted.length());
                    }
                }
                distance0 = formatted;
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to this label when the stake cannot be parsed, so a bad value still
                // gives a marker.
                distance0 = "k0";
            }
            int iconRes;
            // The icon is chosen on two flags: an isControl value of "1" selects the cloud icons,
            // and a workingState of "0" selects the normal icon rather than the down variant.
            if ("1".equals(cc.getIsControl())) {
                if ("0".equals(cc.getWorkingState())) {
                    iconRes = R.drawable.spjk_camera_cloud2;
                } else {
                    iconRes = R.drawable.spjk_camera_cloud_down2;
                }
            } else {
                if ("0".equals(cc.getWorkingState())) {
                    iconRes = R.drawable.spjk_camera_fixed2;
                } else {
                    iconRes = R.drawable.spjk_camera_fixed_down2;
                }
            }
            markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(this, iconRes, distance0)));
        } else if (o instanceof SPJKMapEvns.EventListBean) {
            SPJKMapEvns.EventListBean ev = (SPJKMapEvns.EventListBean) o;
            int srcimg = R.drawable.spjk_tag_qtsj;
            int mapRes;
            // The event type is concatenated into a string so that numeric and text codes share
            // one switch. Codes outside the listed ones, "9" among them, get the generic icon.
            switch ("" + ev.getEvnType()) {
                case "1":
                    srcimg = R.drawable.spjk_tag_jtsg;
                    mapRes = R.drawable.spjk_map_jtsg2;
                    break;
                case "2":
                    srcimg = R.drawable.spjk_tag_jtzs;
                    mapRes = R.drawable.spjk_map_jtzs2;
                    break;
                case "3":
                    srcimg = R.drawable.spjk_tag_lmyc;
                    mapRes = R.drawable.spjk_map_lmyc2;
                    break;
                case "4":
                    srcimg = R.drawable.spjk_tag_lcsh;
                    mapRes = R.drawable.spjk_map_lcsh2;
                    break;
                case "5":
                    srcimg = R.drawable.spjk_tag_tstq;
                    mapRes = R.drawable.spjk_map_tstq2;
                    break;
                case "T_JTGZ":
                    srcimg = R.drawable.spjk_tag_jtgz;
                    mapRes = R.drawable.spjk_map_jtgz2;
                    break;
                case "T_SLSG":
                    srcimg = R.drawable.spjk_tag_slsg;
                    mapRes = R.drawable.spjk_map_slsg2;
                    break;
                default:
                    srcimg = R.drawable.spjk_tag_qtsj;
                    mapRes = R.drawable.spjk_map_qtsj2;
                    break;
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(mapRes));
        }
        markerOptions.position(position);
        // Adding the marker copies position and icon at this moment, which is why the shared
        // builder can be changed before the next call.
        Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(o);
    }

    /*
     * 播放视频
     */
    private void playCamera(final String camera) {
        // Clears every play flag first so that any stream already running in the service stops
        // before a new surface is created.
        stopPlayback();
        opening = true;
        // The view work runs 100 ms later on the main thread. Meanwhile opening stays true, so
        // repeated taps cannot stack several surfaces.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only one surface lives in the container: the old one is removed before the new
                // one is inflated.
                vv1.removeAllViews();
                final SurfaceView view = (SurfaceView) getLayoutInflater().inflate(R.layout
                                .activity_spjk_import_video4_r2_item,
                        vv1, false);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = videoHeight;
                lp.width = videoWidth;
                view.setLayoutParams(lp);
                surfaceHolder = view.getHolder();

                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                               int height) {

                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        Log.d("hash", "RealPlayHashService.bServiceExit[position] 0  " + RealPlayHashService.bServiceExit[0]);

                        final String c = "" + camera;
                        // Waits on a worker thread so the main thread is not blocked. It polls
                        // bServiceExit[0] at most 3 times at 100 ms each, about 300 ms in total,
                        // and goes on whether the flag came true or not.
                        new Thread() {
                            @Override
                            public void run() {
                                int count = 0;

                                while (!RealPlayHashService.bServiceExit[0] && count < 3) {
                                    Log.d("hash", "RealPlayHashService.bServiceExit[position] 0  " + RealPlayHashService.bServiceExit[0] + " " +
                                            "try " + count);
                                    count++;
                                    try {
                                        sleep(100);
                                    } catch (InterruptedException e) {
                                    }
                                }
                                // Publishes the view and holder in slot 0 of the service's static
                                // arrays before starting the service, so the service finds them
                                // when it handles the intent, which carries surfaceview index 0.
                                RealPlayHashService.playSfView[0] = view;
                                RealPlayHashService.playSfHolder[0] = surfaceHolder;

                                RealPlayHashService.bPause = false;
                                Intent intent = new Intent(SPJKMapActivity.this, RealPlayHashService.class);
                                // 启动实时播放服务
                                intent.putExtra("surfaceview", 0);
                                intent.putExtra("camera", c);
                                startService(intent);

                            }
                        }.start();
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }
                });
                vv1.addView(view);
                // Cleared as soon as the view is attached, before surfaceCreated runs, so taps are
                // accepted again while the stream is still starting.
                opening = false;
            }
        }, 100);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The TextureMapView must get the activity lifecycle calls to pause its rendering.
        gaod.onPause();
    }

    /**
     * Takes the video number in na and the display name in ca. It starts playback, swaps the layer
     * controls for the video panel, and rebinds the full-screen button so that the button uses
     * this camera.
     */
    private void openVideo(final String na, final String ca) {
        playCamera(na);
        setLayerVisible(false);
        setTopVisible(true);
        String url = buildVideoUrl("" + na);

        findViewById(R.id.v_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setTopVisible(false);
                    setLayerVisible(true);
                    stopPlayback();
                    vv1.removeAllViews();
                    // Request code 6 ties the full-screen result to onActivityResult. The local
                    // surface is stopped and removed first, so only the full-screen activity
                    // plays.
                    startActivityForResult(
                            new Intent(SPJKMapActivity.this, SPJKImportVideoJSLFullActivity.class)
                                    .putExtra("url", "" + na)
                                    .putExtra("name", ca),
                            6);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /*
     * 设置视频区域显示
     */
    private void setTopVisible(boolean b) {
        topView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /*
     * 构造摄像头的url
     */
    private String buildVideoUrl(String video) {
        // Joins the configured camera host, the video number and a fixed query that selects
        // channel 1 and subtype 0.
        return ApiUrls.cameraHost + video + "?channel=1&subtype=0";
    }

    /**
     * 设置事件详情面板显示
     */
    private void setEventInfoVisible(boolean b) {

        evnInfo.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * One task slot shared by both layer loaders, so starting either load cancels the other. A
     * cancelled task skips onPostExecute, which leaves the new task to clear this field and hide
     * the progress indicator.
     */
    private AsyncTask<String, String, Boolean> at;

    private void getMapcmr() {
        if (at != null) {
            at.cancel(true);
        }
        showProgress2(true);
        at = new AsyncTask<String, String, Boolean>() {
            public SPJKMapCameras v;

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean ok = false;
                List<NameValuePair> args = new ArrayList<>();
                args.add(new BasicNameValuePair("username", "" + App.getLoginInfo().getData()
                        .getBaseUserForm().getUsername()));
                // Sends the logged-in username as the only form parameter, with a 30000 ms
                // timeout. Element 1 of the response array is read as the JSON body once isSuccess
                // accepts it.
                String[] httpResponses = HttpUtil.request(ApiUrls.camLocationUrl, args, 30000);
                if (HttpUtil.isSuccess(httpResponses)) {
                    Gson g = new Gson();
                    Type t = new TypeToken<SPJKMapCameras>() {
                    }.getType();
                    try {
                        v = g.fromJson(httpResponses[1], t);
                        // Only code 1000 counts as success. Any other code or a parse exception
                        // leaves ok false, which leads to the error toast.
                        if (v != null && 1000 == v.getCode()) {
                            ccb = v.getData();
                            ok = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ok;
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);

                if (ok && ccb != null) {
                    currentLayer = 1;
                    // Clears every marker on the map, those of the other layer included, before
                    // the camera markers are drawn.
                    aMap.clear();
                    CoordinateConverter converter = new CoordinateConverter(SPJKMapActivity.this);
                    // CoordType.GPS 待转换坐标类型
                    converter.from(CoordinateConverter.CoordType.GPS);
                    for (SPJKMapCameras.CameraInfoBean cc : ccb) {
                        try {
                            addMarker(converter.coord(new LatLng(Double.valueOf(cc.getLatitude()),
                                    Double.valueOf(cc.getLongitude()))).convert(), 1, cc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    setEventInfoVisible(false);
                    setEventListVisible(false);
                    setLayerVisible(true);
                } else {
                    // Shows the global error message when one is set, otherwise the fixed fallback
                    // text. The message is reset after every load so that it does not appear on a
                    // later toast.
                    Toast.makeText(SPJKMapActivity.this, TextUtils.isEmpty(App.getErrorMsg()) ? "图层点位获取失败！"
                            : App.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMsg("");
                at = null;
                showProgress2(false);
            }
        };
        at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setEventListVisible(boolean b) {
        lvee.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void getEvents() {
        if (at != null) {
            at.cancel(true);
        }
        showProgress2(true);
        at = new AsyncTask<String, String, Boolean>() {
            public SPJKMapEvns v;

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean ok = false;
                List<NameValuePair> args = new ArrayList<>();
                args.add(new BasicNameValuePair("username", "" + App.getLoginInfo().getData()
                        .getBaseUserForm().getUsername()));
                String[] httpResponses = HttpUtil.request(ApiUrls.eventLocationUrl, args, 30000);
                if (HttpUtil.isSuccess(httpResponses)) {

                    Gson g = new Gson();
                    Type t = new TypeToken<SPJKMapEvns>() {
                    }.getType();
                    try {
                        v = g.fromJson(httpResponses[1], t);
                        if (v != null && 1000 == v.getCode()) {
                            // Builds a new list rather than refilling the old one, so the UI
                            // thread keeps reading a complete list.
                            if (eve != null) {
                                eve.clear();
                            }
                            eve = new ArrayList<>();
                            try {
                                // Each category is added in its own try block: a null list makes
                                // addAll throw and only that category is lost. If getData() is
                                // null, every add fails but ok is still true and the layer shows
                                // no markers.
                                eve.addAll(v.getData().getJtsgList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                eve.addAll(v.getData().getJtzsList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                eve.addAll(v.getData().getLcsuList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                eve.addAll(v.getData().getLmycList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                eve.addAll(v.getData().getQtsjList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                eve.addAll(v.getData().getSlsgList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                eve.addAll(v.getData().getTstqList());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ok = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ok;
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);

                if (ok && eve != null) {
                    // Marks the event layer as current and, unlike the camera layer, also shows
                    // the button that opens the event list.
                    currentLayer = 2;
                    aMap.clear();
                    CoordinateConverter converter = new CoordinateConverter(SPJKMapActivity.this);
                    // CoordType.GPS 待转换坐标类型
                    converter.from(CoordinateConverter.CoordType.GPS);
                    for (SPJKMapEvns.EventListBean cc : eve) {
                        try {
                            addMarker(converter.coord(new LatLng(Double.valueOf(cc.getLatitude()),
                                    Double.valueOf(cc.getLongitude()))).convert(), 2, cc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setEventInfoVisible(false);
                    setEventListVisible(true);
                    setLayerVisible(true);
                } else {
                    Toast.makeText(SPJKMapActivity.this, TextUtils.isEmpty(App.getErrorMsg()) ? "图层点位获取失败！"
                            : App.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                App.setErrorMsg("");
                at = null;
                showProgress2(false);
            }
        };
        at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * 设置图层控制显示
     */
    private void setLayerVisible(boolean b) {
        layer.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /*
     * 停止视频
     */
    public void stopPlayback() {
        // Only resets local flags and the service's static play flags. The SurfaceView itself is
        // removed by the callers.
        bStop = true;
        opening = false;

        // Every slot of playFlag is set to false, not just slot 0.
        for (int i = 0; i < RealPlayHashService.playFlag.length; i++)
            RealPlayHashService.playFlag[i] = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the returned video only when the full-screen activity ended with RESULT_OK and
        // sent data; it is replayed later, when the screen returns to portrait.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
            tmp_va = data.getStringExtra("data");
            tmp_na = data.getStringExtra("name");

        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before the activity finishes, so the service does not keep streaming
        // to a surface that is gone.
        stopPlayback();
        super.onBackPressed();

    }

    /*
     * 横竖屏切换回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 横竖屏切换监听
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (TextUtils.isEmpty(tmp_va)) {
                return;
            }
            String val = tmp_va;
            String nam = tmp_na;
            tmp_na = null;
            tmp_va = null;
            openVideo(val, nam);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /*
     * 初始化地图、视频区域和事件面板
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map must receive onCreate with the saved state before getMap is called on it.
        setContentView(R.layout.activity_spjk_basicmap);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //返回箭头
        getSupportActionBar().setTitle(""); //是否显示标题
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPJKMapActivity.this.finish();
            }
        });
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);
        gaod = (TextureMapView) findViewById(R.id.map);
        gaod.onCreate(savedInstanceState);// 此方法必须重写

        // Map setup runs once: the location dot refreshes every 2000 ms, and traffic and the
        // compass are on.
        if (aMap == null) {
            aMap = gaod.getMap();
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(2000);
            aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                    MyLocationStyle.LOCATION_TYPE_SHOW));
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setLogoPosition(1);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
            aMap.setTrafficEnabled(true);
        }
        gpss = (Spinner) findViewById(R.id.spinner_gps);
        String[] str0 = new String[]{
                "展示", "定位", "追随", "旋转", "旋转位置", "追随不移动到中心点", "旋转不移动到中心点", "旋转位置不移动到中心点"
        };
        ArrayAdapter gpsadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, str0);
        gpsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gpss.setAdapter(gpsadapter);
        gpss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position picks the location type in the same order as the labels,
                // from 0 for show-only to 7 for rotate-location without centring.
                switch (position) {
                    case 0:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_SHOW));
                        break;
                    case 1:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_LOCATE));
                        break;
                    case 2:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_FOLLOW));
                        break;
                    case 3:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_MAP_ROTATE));
                        break;
                    case 4:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE));
                        break;
                    case 5:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER));
                        break;
                    case 6:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER));
                        break;
                    case 7:
                        aMap.setMyLocationStyle(myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                if (location != null) {
                    Log.e("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
                    // v2 holds the first fix. While it is null, the next fix moves the camera
                    // there at zoom 16 and, 500 ms later, switches to a mode that no longer
                    // recentres, so later fixes leave the view alone.
                    if (v2 == null) {
                        v2 = new LatLng(location.getLatitude(), location.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(v2, 16));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aMap.setMyLocationStyle(
                                        myLocationStyle.myLocationType(
                                                MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
                            }
                        }, 500);
                    }
                    // The extras may be absent, and errorCode, errorInfo and locationType are only
                    // logged.
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        int errorCode = bundle.getInt("errorCode");
                        String errorInfo = bundle.getString("errorInfo");
                        // 定位类型，可能为GPS WIFI等
                        int locationType = bundle.getInt("locationType");

                        Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
                    } else {
                        Log.e("amap", "定位信息， bundle is null ");

                    }

                } else {
                    Log.e("amap", "定位失败");
                }
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker mak) {

                Object m = mak.getObject();
                if (m instanceof SPJKMapCameras.CameraInfoBean) {

                    final SPJKMapCameras.CameraInfoBean m1 = (SPJKMapCameras.CameraInfoBean) m;
                    // Ignores camera taps while a surface is being set up, and still consumes the
                    // tap.
                    if (opening) {
                        return true;
                    }
                    openVideo(m1.getVideoNo(), m1.getCameraName());
                } else if (m instanceof SPJKMapEvns.EventListBean) {
                    final SPJKMapEvns.EventListBean m2 = (SPJKMapEvns.EventListBean) m;
                    // These visibilities are reset on every tap because some event types below
                    // hide them, and the panel is reused.
                    level.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);

                    int srcimg = R.drawable.spjk_tag_qtsj;
                    switch ("" + m2.getEvnType()) {
                        case "1":
                            srcimg = R.drawable.spjk_tag_jtsg;
                            // Types 1 and 4 map evnLevel "1" to "4" onto the level badges. Any
                            // other level keeps the level1 badge.
                            int level_res = R.drawable.spjk_level1;
                            switch ("" + m2.getEvnLevel()) {
                                case "1":
                                    level_res = R.drawable.spjk_level1;
                                    break;
                                case "2":
                                    level_res = R.drawable.spjk_level2;
                                    break;
                                case "3":
                                    level_res = R.drawable.spjk_level3;
                                    break;
                                case "4":
                                    level_res = R.drawable.spjk_level4;
                                    break;
                            }
                            level.setText("");
                            level.setBackgroundResource(level_res);
                            title.setText(SPJKCon.getEvnType(m2.getEvnType()) + "-" + SPJKCon.getEvnType2(m2.getEvnSecondType()));
                            des.setText(m2.getEvnLocation());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setText(m2.getEvnTime());
                            break;
                        case "2":
                            srcimg = R.drawable.spjk_tag_jtzs;
                            level.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // Type 2 shows the length of the block as text on a wide badge, for
                            // example a block length of 3.5 shows "3.5km".
                            level.setText("" + m2.getBlockLength() + "km");
                            level.setBackgroundResource(R.drawable.spjk_level_long);
                            title.setText(SPJKCon.getEvnType(m2.getEvnType()));
                            des.setText(m2.getEvnLocation());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setText(m2.getEvnTime());

                            break;
                        case "3":
                            srcimg = R.drawable.spjk_tag_lmyc;
                            level.setVisibility(View.GONE);
                            title.setText(SPJKCon.getEvnType(m2.getEvnType()) + "-" + SPJKCon.getEvnType2(m2.getEvnSecondType()));
                            des.setText(m2.getEvnLocation());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setText(m2.getEvnTime());
                            break;
                        case "4":
                            srcimg = R.drawable.spjk_tag_lcsh;
                            level_res = R.drawable.spjk_level1;
                            switch ("" + m2.getEvnLevel()) {
                                case "1":
                                    level_res = R.drawable.spjk_level1;
                                    break;
                                case "2":
                                    level_res = R.drawable.spjk_level2;
                                    break;
                                case "3":
                                    level_res = R.drawable.spjk_level3;
                                    break;
                                case "4":
                                    level_res = R.drawable.spjk_level4;
                                    break;
                            }
                            level.setText("");
                            level.setBackgroundResource(level_res);
                            title.setText(SPJKCon.getEvnType(m2.getEvnType()));
                            des.setText(m2.getEvnLocation());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setText(m2.getEvnTime());
                            break;
                        case "5":
                            srcimg = R.drawable.spjk_tag_tstq;
                            level.setVisibility(View.GONE);
                            title.setText(SPJKCon.getEvnType2(m2.getEvnSecondType()) + "-" + SPJKCon.getEvnType3(m2.getEvnThirdType()));
                            des.setText(m2.getEvnLocation());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setText(m2.getEvnTime());
                            break;
                        case "9":
                            srcimg = R.drawable.spjk_tag_qtsj;
                            level.setVisibility(View.GONE);
                            title.setText(SPJKCon.getEvnType(m2.getEvnType()) + "-" + SPJKCon.getEvnType2(m2.getEvnSecondType()));
                            des.setText(m2.getEvnLocation());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setText(m2.getEvnTime());
                            break;
                        case "T_JTGZ":
                            srcimg = R.drawable.spjk_tag_jtgz;
                            level.setVisibility(View.GONE);
                            title.setVisibility(View.GONE);
                            // The two T_ types show the traffic area and a "start~end" time range
                            // in tv2 instead of the event time. An event type not listed here
                            // leaves the texts from the previous event in place.
                            des.setText(m2.getTrafficArea());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setVisibility(View.GONE);
                            tv2.setVisibility(View.VISIBLE);
                            tv2.setText("" + m2.getStartTime() + "~" + m2.getEndTime());
                            break;
                        case "T_SLSG":
                            srcimg = R.drawable.spjk_tag_slsg;
                            level.setVisibility(View.GONE);
                            title.setText(SPJKCon.getEvnType(m2.getEvnType()) + "-" + SPJKCon.getConstructType(m2.getConstructType()));
                            des.setText(m2.getTrafficArea());
                            department.setText(m2.getDepartment());
                            is_read.setText(SPJKCon.getEvnStatus(m2.getEvnStatus()));
                            tv.setVisibility(View.GONE);
                            tv2.setVisibility(View.VISIBLE);
                            tv2.setText("" + m2.getStartTime() + "~" + m2.getEndTime());
                            break;
                    }
                    iv.setImageResource(srcimg);
                    // The content line falls back to a fixed text when the event has no content.
                    des1.setText(TextUtils.isEmpty(m2.getEvnContent()) ? "无"
                            : m2.getEvnContent());
                    // Rebound on each tap so that the detail button opens the event just tapped,
                    // passing its id and type.
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(
                                    new Intent(SPJKMapActivity.this, SPJKEventDetailActivity.class)
                                            .putExtra("id", m2.getEvnId())
                                            .putExtra("type", m2.getEvnType()));
                        }
                    });
                    setEventInfoVisible(true);
                }
                if (mak.isInfoWindowShown()) {
                    mak.hideInfoWindow();
                } else {
                    mak.showInfoWindow();
                }
                // Returning true stops the map's default marker handling. The info window is
                // toggled here instead.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the event panel.
                if (evnInfo.getVisibility() == View.VISIBLE) {
                    setEventInfoVisible(false);
                }
            }
        });


        topView = findViewById(R.id.top);
        // 拦截点击，避免穿透到地图
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        lvee = findViewById(R.id.evn_list);
        evnInfo = findViewById(R.id.evn_info);
        botg1 = findViewById(R.id.botg1);
        layer = findViewById(R.id.layer);
        vv1 = (FrameLayout) findViewById(R.id.vv1);
        // The container's layout size becomes the video size. The service status is reset, then
        // given a rectangle of that size.
        ViewGroup.LayoutParams lp = vv1.getLayoutParams();
        videoHeight = lp.height;
        videoWidth = lp.width;
        RealPlayHashService.initStatus();
        RealPlayHashService.playVideoRectAll = new Rect(0, 0, videoWidth, videoHeight);

        vv2 = findViewById(R.id.vv2);
        iv = (ImageView) vv2.findViewById(R.id.iv);
        level = (TextView) vv2.findViewById(R.id.level);
        title = (TextView) vv2.findViewById(R.id.title);
        des = (TextView) vv2.findViewById(R.id.des);
        department = (TextView) vv2.findViewById(R.id.textView);
        is_read = (TextView) vv2.findViewById(R.id.is_read);
        tv = (TextView) vv2.findViewById(R.id.tv);
        tv2 = (TextView) vv2.findViewById(R.id.tv2);
        vv2.findViewById(R.id.bdes).setVisibility(View.VISIBLE);
        bdes1 = vv2.findViewById(R.id.bdes1);
        des1 = (TextView) vv2.findViewById(R.id.des1);
        bt = vv2.findViewById(R.id.button);
        findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing v2 makes the next location fix recentre the camera, as on the first
                // fix.
                v2 = null;
                aMap.setMyLocationStyle(
                        myLocationStyle.myLocationType(
                                MyLocationStyle.LOCATION_TYPE_SHOW));
            }
        });
        findViewById(R.id.zi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooms by one level with a 300 ms animation.
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 300, null);
            }
        });
        findViewById(R.id.zo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 300, null);
            }
        });

        lvee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(SPJKMapActivity.this, SPJKEventListActivity.class));
            }
        });

        findViewById(R.id.lc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading the layer already shown is skipped, which prevents repeat requests.
                if (currentLayer == 1) {
                    return;
                }
                getMapcmr();
            }
        });
        findViewById(R.id.le).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLayer == 2) {
                    return;
                }
                getEvents();
            }
        });
        findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the video panel, shows the layer controls again and removes the surface
                // after its playback has stopped.
                setTopVisible(false);
                setLayerVisible(true);
                stopPlayback();
                vv1.removeAllViews();
            }
        });
        setEventInfoVisible(false);
        setEventListVisible(false);
        // The camera layer loads first, with both panels hidden.
        getMapcmr();
    }

    @Override
    protected void onDestroy() {
        // Cancels any load still running, so its result does not reach a destroyed activity.
        if (at != null) {
            at.cancel(true);
            at = null;
        }
        stopPlayback();
        super.onDestroy();
        // The map view is destroyed last, after playback has stopped.
        gaod.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        gaod.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle that onCreate passes back to it.
        gaod.onSaveInstanceState(outState);
    }
}
