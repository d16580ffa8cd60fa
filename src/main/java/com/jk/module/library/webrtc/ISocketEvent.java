package com.jk.module.library.webrtc;

public interface ISocketEvent {

    /**
     * 连接成功
     */
    void onOpen();

    /**
     * 退出
     *
     * @param roomId   房间号
     * @param reason   原因
     * @param duration 时间
     */
    void logout(String roomId, String reason, long duration);

    /**
     * 重连
     */
    void reConnect();

    /**
     * 收到消息
     *
     * @param bean 消息
     */
    void handleMessage(BeanSocketData bean);
}
