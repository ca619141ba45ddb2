/*
 * Adapts the Java-WebSocket client to two listeners: an OnConnectListener told when the connection
 * opens or closes abnormally, and an OnReceiveMessageListener given each text message. Set both
 * listeners before connecting, since events that arrive with no listener set are only logged. The
 * library calls these methods on its own connection thread, not the UI thread, so listeners that
 * touch views must switch threads.
 */
package com.privalio.doublerecordingsystem.websocket;

import com.privalio.doublerecordingsystem.listeners.OnConnectListener;
import com.privalio.doublerecordingsystem.listeners.OnReceiveMessageListener;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket 客户端：连上时回调 onSuccess，收到消息转给消息监听，非正常关闭（含连不上）回调 onFail(关闭码)
 */
public class MyWebSocketClient extends WebSocketClient {
    public static final String TAG = "MyWebSocketClient";
    private OnConnectListener mOnConnectListener;
    private OnReceiveMessageListener mOnReceiveMessageListener;

    public MyWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtils.d(TAG, "onOpen");
        if (mOnConnectListener != null) {
            mOnConnectListener.onSuccess();
        }
    }

    @Override
    public void onMessage(String message) {
        LogUtils.d(TAG, "onMessage----->" + message);
        if (mOnReceiveMessageListener != null) {
            mOnReceiveMessageListener.onReceiveMessages(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtils.d(TAG, "onClose----->" + code + "," + reason + "," + remote);
        // Only a close code other than CloseFrame.NORMAL (1000) is reported as failure. A normal
        // close, whether started by this side or by the server, ends silently. Example: when the
        // server can't be reached, the close carries a non-normal code, so onFail receives that
        // code.
        if (code != CloseFrame.NORMAL && mOnConnectListener != null) {
            mOnConnectListener.onFail(code);
        }
    }

    @Override
    public void onError(Exception ex) {
        // 出错后连接随即关闭，失败经 onClose 回调
        LogUtils.e(TAG, "onError----->" + ex.getMessage());
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        mOnConnectListener = onConnectListener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener onReceiveMessageListener) {
        mOnReceiveMessageListener = onReceiveMessageListener;
    }
}
