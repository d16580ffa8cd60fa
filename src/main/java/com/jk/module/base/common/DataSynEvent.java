/*
 * Wraps an event id, a main payload and an extra sub-payload in one event and posts it on the
 * default EventBus, where any subscriber registered for this type receives it.
 */
package com.jk.module.base.common;

import com.jk.module.library.common.utils.BaseDataSynEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据同步事件（EventBus）：在 BaseDataSynEvent 之上可再带一个 subData
 */
public class DataSynEvent extends BaseDataSynEvent {

    public DataSynEvent(int eventId, Object data, Object subData) {
        super(eventId, data, subData);
    }

    public static void send(int eventId, Object data, Object subData) {
        EventBus.getDefault().post(new DataSynEvent(eventId, data, subData));
    }
}
