package com.jk.module.library.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseUserPreferences;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 直播间WEB SOCKET连接管理
 *
 */
public class SocketManager implements ISocketEvent {

    private static final String TAG = SocketManager.class.getSimpleName();

    private final Handler handler;

    private MyWebSocket webSocket;

    private static class Holder {
        private static final SocketManager socketManager = new SocketManager();
    }

    private SocketManager() {
        // Main-looper handler, used so reconnect runs on the main thread rather than on the
        // socket's callback thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static SocketManager getInstance() {
        return Holder.socketManager;
    }

    /**
     * 发起连接
     *
     * @param server 服务器地址
     * @param roomId 房间号
     */
    public void connect(String server, String roomId, String memberId) {
        // A socket that exists but is not open, such as one still connecting or already closed, is
        // replaced by a new instance rather than reused.
        if (webSocket != null && webSocket.isOpen()) {
            NLog.d(TAG, "【connect】--> 当前已连接，地址：" + webSocket.getURI());
            return;
        }
        URI uri = null;
        try {
            final String url = "ws://" + BaseAction.getSocketServer(server) + "/ws/" + roomId + "/" + memberId;
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return;
        }
        NLog.d(TAG, "【connect】--> 地址：" + uri);
        webSocket = new MyWebSocket(uri, roomId, this);
        webSocket.connect();
    }

    /**
     * 关闭连接
     */
    public void unConnect() {
        NLog.d(TAG, "【unConnect】");
        if (webSocket != null) {
            // Clearing the flag first makes MyWebSocket.onClose report this close to logout with
            // CONNECT_CLOSE instead of scheduling a reconnect.
            webSocket.setConnectFlag(false);
            webSocket.close();
            webSocket = null;
        }
    }

    @Override
    public void onOpen() {
        NLog.d(TAG, "【onOpen】--> webSocket连接已开启");
    }

    @Override
    public void logout(String roomId, String reason, long duration) {
        NLog.d(TAG, "【logout】--> 房间号：" + roomId + "，原因：" + reason + "，时长：" + duration);
        // Only with an open socket is a LEAVE_ROOM message sent, with duration as its text
        // content, before closing. Otherwise only the CONNECT_CLOSE reason raises event 1110; the
        // "onError" reason raises nothing.
        if (webSocket != null && webSocket.isOpen()) {
            BeanSocketData beanExit = new BeanSocketData();
            beanExit.setMsgTypeId(EnumSocketMsgType.LEAVE_ROOM.getId());
            beanExit.setSendUser(BaseDefaultPreferences.getUserId(), BaseUserPreferences.getName(),
                    BaseUserPreferences.getHeadUrl());
            beanExit.setRoomId(roomId);
            beanExit.setContent(String.valueOf(duration));
            webSocket.send(JSON.toJSONString(beanExit));
            // unConnect clears the flag, so the close that follows is reported back to logout
            // rather than reconnecting.
            unConnect();
        } else {
            if (TextUtils.equals(reason, MyWebSocket.CONNECT_CLOSE)) {
                BaseDataSynEvent.send(1110);
            }
        }
    }

    @Override
    public void reConnect() {
        NLog.d(TAG, "【reConnect】--> 重连");
        handler.post(() -> {
            // The field is read when the post runs, so a socket cleared by unConnect in the
            // meantime is not reconnected.
            MyWebSocket ws = webSocket;
            if (ws != null) {
                ws.reconnect();
            }
        });
    }

    @Override
    public void handleMessage(BeanSocketData bean) {
        int msgTypeId = bean.getMsgTypeId();
        // A LOGIN message is answered with an UPDATE_USER_INFO message carrying this user's stored
        // id, name and head URL for the same room.
        if (msgTypeId == EnumSocketMsgType.LOGIN.getId()) {
            //同步自己的信息
            BeanSocketData beanUser = new BeanSocketData();
            beanUser.setMsgTypeId(EnumSocketMsgType.UPDATE_USER_INFO.getId());
            beanUser.setSendUser(BaseDefaultPreferences.getUserId(), BaseUserPreferences.getName(),
                    BaseUserPreferences.getHeadUrl());
            beanUser.setRoomId(bean.getRoomId());
            if (webSocket != null && webSocket.isOpen()) {
                webSocket.send(JSON.toJSONString(beanUser));
            }
        } else if (msgTypeId == EnumSocketMsgType.OPT_NUM_COUNT.getId()) {
            BaseDataSynEvent.send(1101, bean.getContent());
        } else if (msgTypeId == EnumSocketMsgType.JOIN_ROOM.getId()) {
            BaseDataSynEvent.send(1102, bean);
        } else if (msgTypeId == EnumSocketMsgType.LEAVE_ROOM.getId()) {
            BaseDataSynEvent.send(1103, bean);
        } else if (msgTypeId >= 3000 && msgTypeId < 4000) {
            BaseDataSynEvent.send(1100, bean);
        }
    }

    public void sendMsg(String roomId, EnumSocketMsgType type, String content) {
        // Does nothing when not connected; the message is not queued for later.
        if (webSocket != null && webSocket.isOpen()) {
            BeanSocketData bean = new BeanSocketData();
            bean.setMsgTypeId(type.getId());
            bean.setSendUser(BaseDefaultPreferences.getUserId(), BaseUserPreferences.getName(),
                    BaseUserPreferences.getHeadUrl());
            bean.setRoomId(roomId);
            bean.setContent(content);
            //发送数据
            webSocket.send(JSON.toJSONString(bean));
        }
    }
}
