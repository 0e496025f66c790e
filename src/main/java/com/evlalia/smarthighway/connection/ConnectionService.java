/*
 * Runs as a started service that tracks network availability and drives session reconnection. A
 * HandlerThread creates the static ReconnectHandler on its own looper. Message 0 on that handler
 * starts a new thread running ReconnectTask, which may post message 0 again after 6 s to retry.
 * The static reconnecting flag is shared with ServerConnection, which does not report closed
 * sessions while it is true. A connectivity receiver updates networkDown on each change broadcast.
 */
package com.evlalia.smarthighway.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evlalia.smarthighway.component.App;
import com.fenrinor.pvssdk.Result;
import com.fenrinor.pvssdk.User;

public class ConnectionService extends Service {

    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    /**
     * Starts true and changes only when a connectivity broadcast arrives.
     */
    boolean networkDown=true;

    /**
     * Each call starts a fresh thread, so the blocking awaits in ReconnectTask never run on the
     * handler's looper thread.
     */
    public void reconnect(){
        ReconnectTask reconnectTask=new ReconnectTask();
        new Thread(reconnectTask).start();
    }

    private class ReconnectThread extends HandlerThread{

        public ReconnectThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            // handler is static and assigned only once the looper is ready, so it is null until
            // then.
            handler=new ReconnectHandler();
            super.onLooperPrepared();
        }
    }

    public static ReconnectHandler handler;

    /**
     * Set true when a reconnect run begins. It is cleared when the session is open, the cookie
     * login succeeds, the cookie is rejected or the user is not logged in. It stays true while a
     * retry is pending.
     */
    public static boolean reconnecting=false;

    User user;

    public class ReconnectTask implements Runnable {

        @Override
        public void run() {
            // Returns without touching reconnecting.
            if(App.reconnectDisabled){
                //不需要进行重连
                return;
            }
            Log.e("pvs","断线重连触发");
            //标记当前正在重连
            reconnecting=true;
            //已登录且cookie不为空时进行重连操作
            if(App.loginSucceeded && App.cookie.length()>0){
                // Blocks this worker thread until the client's start completes.
                if(!App.sessionManager.client.isStarted()){
                    App.sessionManager.client.start().await();
                }

                // No session after start: a retry is posted in 6000 ms and reconnecting stays
                // true.
                if(App.sessionManager.client.getSession() == null ){
                    //会话不存在 6秒后重试
                    handler.sendEmptyMessageDelayed(0,6000);
                    return;
                }

                if(!App.sessionManager.client.getSession().isClosed()){
                    //会话正常 无需重连
                    reconnecting=false;
                    return;
                }

                if(App.sessionManager.client.getSession().isClosed()){
                    Log.e("pvs","断线重连初始化");
                    user=new User(App.sessionManager.client);
                    // A return code of 0 means the cookie login worked. A code of -1 is retried
                    // below. A positive code clears App.loginSucceeded, so later runs take the
                    // not-logged-in branch. Any code other than -1 ends the run here.
                    Result result=user.reconnectMAS(App.cookie);
                    if(result.getReutrnCode()==0){
                        //cookie连接成功
                        reconnecting=false;
                        Log.e("\twtoe","cookie连接成功"+result.getReutrnCode());

                    }else if(result.getReutrnCode()==-1){
                        //连接失败 稍后重试
                        Log.e("WTOE"," cooKie连接失败,可能是网络原因..."+result.getReutrnCode());

                    }else if(result.getReutrnCode()>0){
                        //cookie连接失败
                        reconnecting=false;
                        App.loginSucceeded =false;

                    }

                    if(result.getReutrnCode()!=-1){
                        return;
                    }
                }

                // Reached only after a return code of -1, which schedules another attempt in 6 s.
                handler.sendEmptyMessageDelayed(0,6000);
            }else{
                //未登录或无cookie
                reconnecting=false;
            }

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }

    boolean active =false;

    private ReconnectThread reconnectThread;

    @Override
    public void onCreate() {
        super.onCreate();

        // Listens for the connectivity-change action handled by networkReceiver.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver,intentFilter);
        reconnectThread=new ReconnectThread("reconnect");
        reconnectThread.start();


        connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo=connectivityManager.getActiveNetworkInfo();

        Log.e("service开启","监听网络");
        // reconnecting is static, so it is reset here in case a previous service instance left it
        // true.
        reconnecting=false;
    }

    @Override
    public void onDestroy() {
        Log.e("service关闭","程序退出");
        unregisterReceiver(networkReceiver);
        // handler is still null if the looper never became ready; the try covers that case.
        // Removing message 0 stops pending retries before the looper thread quits.
        try{
            handler.removeMessages(0);
        }catch(Exception ignore){

        }
        if(reconnectThread!=null){
            reconnectThread.quit();
        }
        super.onDestroy();
    }


    //监听网络状态变化
    private BroadcastReceiver networkReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context,Intent intent){

            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){

                Log.d("WTOE","网络状态已经改变");

                connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo=connectivityManager.getActiveNetworkInfo();

                // A null active network or an unavailable one both mark the network as down.
                if(networkInfo!=null&&networkInfo.isAvailable()){

                    networkDown=false;

                    Log.d("WTOE","当前网络名称："+networkInfo.getExtraInfo());

                }else{

                    networkDown=true;

                    Log.d("WTOE", "网络不可用");

                }
            }
        }
    };

    public class ReconnectHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 triggers a reconnect; other messages go straight to the base Handler.
            if(msg.what==0){
                reconnect();
            }
            super.handleMessage(msg);
        }
    }
}
