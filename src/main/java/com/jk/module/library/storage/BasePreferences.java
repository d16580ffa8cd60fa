/*
 * Wraps Android SharedPreferences for subclasses that name their file through getFileName. Every
 * read and write looks the file up again through the app context, so an instance holds no state of
 * its own. Each typed setter opens its own editor and commits synchronously, and getStringSet
 * hands back a copy.
 */
package com.jk.module.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jk.module.library.BaseApp;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 存储基类，子类通过 getFileName 指定文件名
 */
public abstract class BasePreferences {

    public BasePreferences() {
    }

    /**
     * @param loadNow true：立即开始加载存储文件，否则在第一次读写时加载
     */
    protected BasePreferences(boolean loadNow) {
        // getFileName is called here, inside the superclass constructor, so a subclass must return
        // its name without relying on its own fields.
        if (loadNow) {
            getPreferences();
        }
    }

    /**
     * 存储文件名
     */
    protected abstract String getFileName();

    /**
     * 系统按文件名缓存 SharedPreferences，这里每次取当前应用的
     */
    private SharedPreferences getPreferences() {
        return BaseApp.getContext().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, so separate set calls each commit on their own.
        return getPreferences().edit();
    }

    public Map<String, ?> getAll() {
        return getPreferences().getAll();
    }

    public String getStringValue(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public long getLongValue(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    /**
     * 返回一份可修改的副本，没有时为空集合
     */
    public Set<String> getStringSet(String key) {
        // Because it is a copy, edits to the returned set never touch the stored set. A missing
        // key gives a new empty set.
        return new HashSet<>(getPreferences().getStringSet(key, new HashSet<>()));
    }

    /**
     * value 为 null 时删除该项
     */
    public void setStringSet(String key, Set<String> value) {
        getEditor().putStringSet(key, value).commit();
    }
}
