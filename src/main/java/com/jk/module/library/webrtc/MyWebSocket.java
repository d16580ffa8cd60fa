/*
 * Wraps a java_websocket client for one room and forwards its callbacks to an ISocketEvent: open,
 * each text message parsed into BeanSocketData, and close or error. connectFlag decides what a
 * close means. After a successful open it is true, and a close waits three seconds and then asks
 * for a reconnect. When it is false (never opened, after an error, or cleared through
 * setConnectFlag before closing), the close is reported as a logout with reason CONNECT_CLOSE.
 */
package com.jk.module.library.webrtc;

import com.alibaba.fastjson.JSON;
import com.jk.module.library.common.utils.NLog;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WEB SOCKET实体
 *
 */
public class MyWebSocket extends WebSocketClient {

    /**
     * Reason passed to logout when a socket closes without the reconnect flag;
     * SocketManager.logout checks for this exact string.
     */
    public static final String CONNECT_CLOSE = "onClose";

    private static final String TAG = MyWebSocket.class.getSimpleName();

    private boolean connectFlag = false;

    private final String roomId;

    private final ISocketEvent iSocketEvent;

    public MyWebSocket(URI serverUri, String roomId, ISocketEvent iSocketEvent) {
        super(serverUri);
        this.roomId = roomId;
        this.iSocketEvent = iSocketEvent;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        NLog.e(TAG, "【onOpen】");
        try{
            iSocketEvent.onOpen();
        }catch (Exception e){
        }
        connectFlag = true;
    }


    @Override
    //客户端收到消息时应用
    public void onMessage(String message) {
        NLog.i(TAG, "【onMessage】--> 收到消息：" + message);
        iSocketEvent.handleMessage(JSON.parseObject(message, BeanSocketData.class));
    }

    @Override
    //连接断开
    public void onClose(int code, String reason, boolean remote) {
        NLog.e(TAG, "【onClose】 --> code:" + code + ",reason:" + reason + ",remote:" + remote);
        if (connectFlag) {
            try {
                // The sleep blocks the thread delivering this callback for three seconds before
                // the reconnect request is made.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //重连
            iSocketEvent.reConnect();
        } else {
            try {
                iSocketEvent.logout(roomId, CONNECT_CLOSE, 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onError(Exception e) {
        NLog.e(TAG, "【onError】 --> " + e.toString());
        try {
            iSocketEvent.logout(roomId, "onError", 0);
        } catch (Exception e1) {
        }
        // Cleared after reporting, so a close that follows this error takes the logout path
        // instead of reconnecting.
        connectFlag = false;
    }

    /**
     * 设置连接状态（为true时断开后自动重连）
     *
     * @param connectFlag
     */
    public void setConnectFlag(boolean connectFlag) {
        this.connectFlag = connectFlag;
    }

}
