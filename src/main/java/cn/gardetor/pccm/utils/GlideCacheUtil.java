/*
 * A single shared instance that reports the size of Glide's photo disk cache and clears both the
 * memory cache and the disk cache.
 */
package cn.gardetor.pccm.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide图片缓存的大小和清除
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * 清除内存缓存，并在子线程清除磁盘缓存（须在主线程调用）
     */
    public void clearImageAllCache(final Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it. That is why the
        // memory cache is cleared here and the disk cache on a new thread.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    public String getCacheSize(Context context) {
        // Any exception while walking the cache directory prints its stack trace and returns an
        // empty string instead of a size.
        try {
            return FileUtil.FormetFileSize(FileUtil.getFileSize(Glide.getPhotoCacheDir(context)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
