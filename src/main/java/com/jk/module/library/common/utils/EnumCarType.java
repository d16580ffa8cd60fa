/*
 * Four licence vehicle categories, each carrying the Chinese display title that getTitle returns.
 */
package com.jk.module.library.common.utils;

/**
 * 驾照车型（按 ordinal 保存，顺序不能改变）
 */
public enum EnumCarType {
    car("小车"),
    bus("客车"),
    truck("货车"),
    motor("摩托车");

    private final String title;

    EnumCarType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
