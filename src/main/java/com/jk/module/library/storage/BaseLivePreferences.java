/*
 * Stores a live room's message server URL and room id in the "live" preferences file, through a
 * single shared instance whose static methods read and write it.
 */
package com.jk.module.library.storage;

/**
 * 直播间信息存储
 */
public class BaseLivePreferences extends BasePreferences {

    public static BaseLivePreferences sPref = new BaseLivePreferences();

    protected BaseLivePreferences() {
    }

    @Override
    protected String getFileName() {
        return "live";
    }

    /**
     * 记录直播间的消息服务器与房间id
     */
    public static void setMsgServer(String msgServerUrl, String liveRoomId) {
        // Both keys are written in one synchronous commit, so they change together.
        sPref.getEditor()
                .putString("msgServerUrl", msgServerUrl)
                .putString("liveRoomId", liveRoomId)
                .commit();
    }

    public static String getMsgServerUrl() {
        return sPref.getStringValue("msgServerUrl", "");
    }

    public static String getLiveRoomId() {
        return sPref.getStringValue("liveRoomId", "");
    }
}
