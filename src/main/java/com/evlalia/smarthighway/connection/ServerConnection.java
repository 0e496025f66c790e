/*
 * Creates a TCP client for the given ip and port, attaches a session listener and starts the
 * client on a worker thread. Within 5 s the worker sends handler message 0 if the start completed,
 * or message 1 if it did not. A closed session is reported to the callback as true unless
 * ConnectionService.reconnecting is set. A server kick-out sets App.kickedOut, stops the client
 * and notifies App.kickOutListener.
 */
package com.evlalia.smarthighway.connection;

import android.os.Handler;
import android.util.Log;

import com.evlalia.smarthighway.component.App;
import com.fenrinor.pvssdk.Client;

import java.net.InetSocketAddress;

import net.a.a.Session;

public class ServerConnection {

    public Client client;

    Handler handler;

    public ServerConnection(final String ip, final String port, Handler handler,final ConnectionCallback callback){

        this.handler=handler;

        client=Client.newTcpClient();

        Log.e("SDK","ServerConnection ip "+ip+" port "+port);

        // Integer.parseInt throws NumberFormatException for a non-numeric port, before any thread
        // is started.
        client.initClient(10000, new InetSocketAddress(ip,Integer.parseInt(port)), new Client.ClientSessionListener() {
            @Override
            public void sessionStarted(Session session) {

            }

            @Override
            public void sessionClosed(Session session) {
                // Closures that happen while a reconnect is underway are not passed to the
                // callback.
                if(!ConnectionService.reconnecting){
                    System.out.println("sessionClosed");
                    callback.onConnectionStateChanged(true);
                }

            }

            @Override
            public void exceptionCaught(Session session, Throwable cause) {

            }

            @Override
            public void objectReceived(Session session, Object object) {

            }

            @Override
            public void sessionTimeout(Session session) {

            }

            @Override
            public void sessionKickOutByServer() {
                App.kickedOut = true;

                client.stop();

                App.kickOutListener.onKickOut();



            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // await(5000) waits at most 5 s for the start to complete.
                if(ServerConnection.this.client.start().await(5000)){
                    ServerConnection.this.handler.sendEmptyMessage(0);
                }else{
                    ServerConnection.this.handler.sendEmptyMessage(1);
                }
            }
        }).start();

    }

}
