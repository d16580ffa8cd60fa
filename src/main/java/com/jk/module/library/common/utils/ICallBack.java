package com.jk.module.library.common.utils;

/**
 * 回调接口
 */
public interface ICallBack {

    /**
     * 回调方法
     */
    void onCallBack(Object... arg);
}
