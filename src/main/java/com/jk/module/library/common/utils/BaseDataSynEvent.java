/*
 * Event object posted on the default EventBus; subscribers tell events apart by eventId and read
 * the optional data and subData. The static send helpers never set subData; that takes the
 * three-argument constructor and a post of its own.
 */
package com.jk.module.library.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据同步事件（EventBus），按 eventId 区分，可带数据
 */
public class BaseDataSynEvent {

    private final int eventId;
    private final Object data;
    private final Object subData;

    public BaseDataSynEvent(int eventId, Object data) {
        this(eventId, data, null);
    }

    public BaseDataSynEvent(int eventId, Object data, Object subData) {
        this.eventId = eventId;
        this.data = data;
        this.subData = subData;
    }

    public static void send(int eventId) {
        send(eventId, null);
    }

    public static void send(int eventId, Object data) {
        EventBus.getDefault().post(new BaseDataSynEvent(eventId, data));
    }

    public int getEventId() {
        return eventId;
    }

    public Object getData() {
        return data;
    }

    public Object getSubData() {
        return subData;
    }
}
