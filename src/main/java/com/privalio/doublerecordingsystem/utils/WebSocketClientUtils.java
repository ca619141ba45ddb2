/*
 * Keeps one WebSocket connection in a lazily created singleton and wraps MyWebSocketClient with
 * null-checked connect, reconnect, close, send, ping and state queries. initSocketClient builds
 * the URL, closes any current client, installs a new one with its listeners, and connects it on a
 * new thread once an RxUtils timer of 3 completes. Every method shares sWebSocketClient; close
 * sets it to null, after which the other methods do nothing and both state queries return false.
 */
package com.privalio.doublerecordingsystem.utils;

import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnConnectListener;
import com.privalio.doublerecordingsystem.listeners.OnReceiveMessageListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.websocket.MyWebSocketClient;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * WebSocket utils
 */
public class WebSocketClientUtils {
    public static final String TAG = "WebSocketClientUtils";
    private MyWebSocketClient sWebSocketClient;

    /**
     * The holder class is loaded, and INSTANCE created, only when getInstance is first called.
     */
    private static class WebSocketClientInstanceHolder {
        public static final WebSocketClientUtils INSTANCE = new WebSocketClientUtils();
    }

    public static WebSocketClientUtils getInstance() {
        return WebSocketClientInstanceHolder.INSTANCE;
    }

    /**
     * 初始化socket客户端
     */
    public void initSocketClient(String clientID, String branchNo, OnReceiveMessageListener onReceiveMessageListener, OnConnectListener onConnectListener) {
        try {
            LogUtils.d(TAG, "第一次连接");
            // For example, clientID "c1" and branchNo "b2" give Constant.URL_WEB_SOCKET + "c1/b2".
            // An invalid URI is caught before close() runs, so the existing connection is left as
            // it was.
            String url = Constant.URL_WEB_SOCKET + clientID + "/" + branchNo;
            LogUtils.d(TAG, "url------>" + url);
            URI uri = new URI(url);
            // Closes and drops the previous client before replacing it, so a repeated init does
            // not leave the old socket open alongside the new one.
            close();
            sWebSocketClient = new MyWebSocketClient(uri);
            /*设置超时时间*/
            sWebSocketClient.setConnectionLostTimeout(5);
            sWebSocketClient.setOnReceiveMessageListener(onReceiveMessageListener);
            sWebSocketClient.setOnConnectListener(onConnectListener);
            LogUtils.d(TAG, "sWebSocketClient------>" + sWebSocketClient);
            // The local copy lets the delayed callback check whether this is still the current
            // client. If initSocketClient or close ran during the delay, the stale client is never
            // connected.
            final MyWebSocketClient client = sWebSocketClient;
            RxUtils.timer(3, new OnSubscribeListener() {
                @Override
                public void onSubscribe() {
                }

                @Override
                public void onNext() {
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onComplete() {
                    LogUtils.d(TAG, "连接");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (client == sWebSocketClient) {
                                client.connect();
                            }
                        }
                    }).start();
                }
            });

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接
     */
    public void connect() {
        // Skips the call when no client exists or it is already open.
        if (sWebSocketClient != null && !isOpen()) {
            sWebSocketClient.connect();

        }
    }

    /**
     * 重连
     */
    public void reconnect() {
        // Uses the client's own reconnect with the same URI, with no delay and no new client.
        if (sWebSocketClient != null) {
            sWebSocketClient.reconnect();
        }
    }

    /**
     * 关闭
     */
    public void close() {
        // Setting the field to null makes every later call a no-op until initSocketClient creates
        // a new client.
        if (sWebSocketClient != null) {
            sWebSocketClient.close();
            sWebSocketClient = null;
        }
    }

    /**
     * 发送消息
     */
    public void send(String json) {
        // With no client, the message is dropped without queueing or error.
        if (sWebSocketClient != null) {
            LogUtils.d(TAG, "json----->" + json);
            // Sending happens off the caller's thread. The client is captured when send is called.
            final MyWebSocketClient client = sWebSocketClient;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    client.send(json);
                }
            }).start();
        }
    }

    /**
     * 发送Ping消息
     */
    public void sendPing() {
        if (sWebSocketClient != null) {
            // Unlike send, the ping is sent on the caller's thread.
            sWebSocketClient.sendPing();
        }
    }

    /**
     * 判断是否打开
     */
    public boolean isOpen() {
        if (sWebSocketClient != null) {
            return sWebSocketClient.isOpen();
        }
        return false;
    }

    /**
     * 判断是否关闭
     */
    public boolean isClosed() {
        // Returns false when no client exists, the same as isOpen, so !isOpen() alone does not
        // mean closed.
        if (sWebSocketClient != null) {
            return sWebSocketClient.isClosed();
        }
        return false;
    }
}
