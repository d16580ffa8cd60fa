/*
 * Caches strings and serialized objects in files, one file per key, under a named folder of the
 * app cache directory; each file is named by the MD5 of its key. Every file begins with an
 * eight-byte expiry time in milliseconds (0 means never), followed by the raw bytes. read checks
 * that expiry and deletes a stale file before returning null. getInstance keeps one ACache per
 * folder, so write and read, which are synchronized on that instance, don't interleave within one
 * folder.
 */
package com.jk.module.library.common.utils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.http.network.HttpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件（应用缓存目录下），可设保存时长（秒），过期后读取为null并删除
 */
public class ACache {

    /**
     * Keyed by folder path, one instance per folder.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * 默认缓存
     */
    public static ACache getInstance() {
        return getInstance("ACache");
    }

    /**
     * 用户数据缓存
     */
    public static ACache getInstanceUser() {
        return getInstance("ACacheUser");
    }

    /**
     * 接口数据缓存
     */
    public static ACache getInstanceApi() {
        return getInstance("ACacheApi");
    }

    /**
     * Synchronized so two threads asking for the same name get one instance.
     */
    public static synchronized ACache getInstance(String cacheName) {
        File cacheDir = new File(BaseApp.getContext().getCacheDir(), cacheName);
        ACache cache = mInstanceMap.get(cacheDir.getPath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            mInstanceMap.put(cacheDir.getPath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时长（秒），小于等于0为永久
     */
    public void put(String key, String value, int saveTime) {
        // A null value deletes the key instead of storing anything.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时长（秒），小于等于0为永久
     */
    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closing flushes the object stream before its bytes are taken.
            oos.close();
            write(key, bos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) return null;
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // Any failure, including a class that no longer deserializes, gives null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when there was no file to delete.
        return getFile(key).delete();
    }

    public void clear() {
        File[] files = mCacheDir.listFiles();
        // listFiles returns null when the folder does not exist yet.
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    private File getFile(String key) {
        return new File(mCacheDir, HttpUtils.getStringMD5(key));
    }

    /**
     * 文件内容：过期时间（毫秒，0为永久）+ 数据
     */
    private synchronized void write(String key, byte[] data, int saveTime) {
        // The folder may not exist before the first write.
        mCacheDir.mkdirs();
        // For example, saveTime 60 at time T stores T plus 60000. The 1000L keeps the
        // multiplication in long, so large second counts don't overflow int.
        long expireTime = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getFile(key)))) {
            out.writeLong(expireTime);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = getFile(key);
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expireTime = in.readLong();
            // An expiry of 0 never expires.
            if (expireTime > 0 && expireTime < System.currentTimeMillis()) {
                in.close();
                file.delete();
                return null;
            }
            // The data length is the file length minus the eight-byte header; for example, a
            // 108-byte file holds 100 bytes of data.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
