/*
 * Static holder for the current push connection and the activity that gets its messages;
 * AngWebSocketClient reads mainActivity here. isOpen is false until a client is set.
 */
package com.pos.lishuatwitter.socket;

import com.pos.lishuatwitter.MainActivity;

/**
 * 保存当前的推送连接和接收消息的页面
 */
public class SocketClient {
    private static AngWebSocketClient client;
    static MainActivity mainActivity;

    public static void runAngWebSocketClient(AngWebSocketClient socketClient, MainActivity activity) {
        client = socketClient;
        mainActivity = activity;
        //后台线程连接，不阻塞网页调用
        client.connect();
    }

    public static boolean isOpen() {
        return client != null && client.isOpen();
    }
}
