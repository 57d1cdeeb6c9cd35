package com.bm.zhx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bm.zhx.util.socket.WebSocketUtils;

/**
 * Hosts the chat socket. HomePageActivity starts it once the chat token is stored; the socket is
 * opened when the service is created, so a repeated start does not open a second connection.
 * Stopping the service closes the socket and its heartbeat.
 */
public class WebSocketService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on the main thread, where WebSocketUtils must be created for its Handler.
        WebSocketUtils.getInstance().content();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system: the socket's routing needs the app's screens.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        WebSocketUtils.getInstance().closeHeartbeat();
        super.onDestroy();
    }
}
