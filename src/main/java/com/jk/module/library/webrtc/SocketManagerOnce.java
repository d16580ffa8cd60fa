/*
 * Sends one message over a short-lived socket. A set method stores the target URL, room, type and
 * content; send opens a fresh MyWebSocket; onOpen builds the BeanSocketData, sends it and
 * schedules the close 50 ms later on the main thread. The stored fields are read only when the
 * socket opens, so calling set again before then changes what is sent. The other ISocketEvent
 * callbacks are empty, so failed or closed connections are neither reported nor retried.
 */
package com.jk.module.library.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLivePreferences;
import com.jk.module.library.storage.BaseUserPreferences;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 一次性WEB SOCKET连接：连接后发送一条消息即关闭
 *
 */
public class SocketManagerOnce implements ISocketEvent {

    private final String TAG = SocketManagerOnce.class.getSimpleName();

    private volatile static SocketManagerOnce instance;

    private MyWebSocket webSocket;

    private EnumSocketMsgType msgType;

    private String content, roomId, server;

    public SocketManagerOnce() {
        super();
    }

    public static SocketManagerOnce getInstance() {
        if (instance == null) {
            synchronized (SocketManagerOnce.class) {
                if (instance == null) {
                    instance = new SocketManagerOnce();
                }
            }
        }
        return instance;
    }

    public SocketManagerOnce set(String server, String roomId, EnumSocketMsgType msgType, String content) {
        // Same URL shape as SocketManager.connect, but the last path segment is always the stored
        // user id.
        this.server = "ws://" + BaseAction.getSocketServer(server) + "/ws/" + roomId + "/" + BaseDefaultPreferences.getUserId();
        this.roomId = roomId;
        this.msgType = msgType;
        this.content = content;
        return this;
    }

    public SocketManagerOnce setOpenVip() {
        return set(EnumSocketMsgType.MSG_OPEN_VIP, "");
    }

    public SocketManagerOnce setExamScore(int score) {
        return set(EnumSocketMsgType.MSG_EXAM_SCORE, String.valueOf(score));
    }

    public SocketManagerOnce set(EnumSocketMsgType msgType, String content) {
        // Room and server come from the stored live-room preferences, not from arguments.
        this.roomId = BaseLivePreferences.getLiveRoomId();
        this.server = "ws://" + BaseAction.getSocketServer(BaseLivePreferences.getMsgServerUrl()) + "/ws/" + roomId + "/" + BaseDefaultPreferences.getUserId();
        this.msgType = msgType;
        this.content = content;
        return this;
    }

    public void send() {
        URI uri;
        try {
            NLog.d(TAG, "【connect】--> 地址：" + server);
            // A malformed URL returns here, before any earlier socket is closed, so that socket
            // stays in place.
            uri = new URI(server);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Any earlier socket is closed with its reconnect flag cleared before the new one replaces
        // it.
        unConnect();
        webSocket = new MyWebSocket(uri, roomId, this);
        webSocket.connect();
    }

    /**
     * 关闭连接
     */
    private void unConnect() {
        NLog.d(TAG, "【unConnect】");
        if (webSocket != null) {
            webSocket.setConnectFlag(false);
            webSocket.close();
            webSocket = null;
        }
    }

    @Override
    public void onOpen() {
        if (webSocket != null && webSocket.isOpen()) {
            NLog.d(TAG, "【发送消息】--> " + content);
            BeanSocketData bean = new BeanSocketData();
            bean.setMsgTypeId(msgType.getId());
            bean.setSendUser(BaseDefaultPreferences.getUserId(), BaseUserPreferences.getName(), BaseUserPreferences.getHeadUrl());
            bean.setRoomId(roomId);
            bean.setContent(content);
            webSocket.send(JSON.toJSONString(bean));
            // Closing is delayed 50 ms after the send rather than done at once. unConnect clears
            // the flag, so that close goes to the empty logout rather than reConnect.
            new Handler(Looper.getMainLooper()).postDelayed(this::unConnect, 50);

        }
    }

    @Override
    public void logout(String roomId, String reason, long duration) {

    }

    @Override
    public void reConnect() {

    }

    @Override
    public void handleMessage(BeanSocketData bean) {

    }
}
