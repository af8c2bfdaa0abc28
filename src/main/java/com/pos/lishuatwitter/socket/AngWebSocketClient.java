/*
 * Java-WebSocket client that logs each connection event and forwards every text message to the
 * activity held in SocketClient, which passes it to the page's socketMessage function. Messages
 * that arrive while no activity is set are only logged.
 */
package com.pos.lishuatwitter.socket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 推送长连接，收到的消息交给网页
 */
public class AngWebSocketClient extends WebSocketClient {

    public AngWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("AngWebSocketClient", "onOpen: " + getURI());
    }

    @Override
    public void onMessage(String message) {
        Log.e("AngWebSocketClient", "onMessage: " + message);
        if (SocketClient.mainActivity != null) {
            SocketClient.mainActivity.socketMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("AngWebSocketClient", "onClose: " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e("AngWebSocketClient", "onError: " + ex);
    }
}
