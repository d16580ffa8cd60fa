/*
 * Runs each request's doInBackground on a shared cached thread pool and posts the outcome back to
 * the main looper as onSuccess or onFailure. A single instance keeps the application context for
 * the network check and a list of pending requests guarded by the list's own lock. request adds to
 * the list, the posted result removes from it, and cancelRequest marks and interrupts everything
 * still listed. A request marked cancelled is removed as usual, but its listener is not called.
 */
package com.jk.module.library.http.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jk.module.library.common.utils.NLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步请求管理：doInBackground 在后台线程执行，onSuccess/onFailure 回到主线程
 * <p>onFailure 的 state：-400 无网络，-200 HttpException，-999 其它异常</p>
 */
public class AsyncTaskManager {

    public static final int HTTP_NULL_CODE = -400;
    public static final int HTTP_ERROR_CODE = -200;
    public static final int REQUEST_ERROR_CODE = -999;

    private static volatile AsyncTaskManager instance;

    private Context mContext;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final List<Request> mRequests = new ArrayList<>();

    private AsyncTaskManager() {
    }

    public static AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new AsyncTaskManager();
                }
            }
        }
        // This runs on every call, so the latest caller's application context is the one kept, and
        // no activity is held.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 发起请求，请求前检查网络
     */
    public void request(int requestCode, OnDataListener listener) {
        request(requestCode, true, listener);
    }

    /**
     * @param isCheckNetwork 是否在请求前检查网络，无网络时直接 onFailure(-400)
     */
    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        Request request = new Request(requestCode, listener);
        if (!HttpUtils.isNetworkConnected(mContext, isCheckNetwork)) {
            // The failure is posted rather than called directly, so this callback also arrives on
            // the main thread.
            postToMain(() -> listener.onFailure(requestCode, HTTP_NULL_CODE, null));
            return;
        }
        synchronized (mRequests) {
            mRequests.add(request);
        }
        // The future is stored after submission; if cancelRequest runs before this assignment,
        // only the cancelled flag stops the callback.
        request.future = mExecutor.submit(request);
    }

    /**
     * 取消所有未完成的请求，已取消的请求不再回调
     */
    public void cancelRequest() {
        synchronized (mRequests) {
            for (Request request : mRequests) {
                request.cancelled = true;
                if (request.future != null) {
                    request.future.cancel(true);
                }
            }
            mRequests.clear();
        }
    }

    private class Request implements Runnable {
        final int requestCode;
        final OnDataListener listener;
        volatile boolean cancelled;
        Future<?> future;

        Request(int requestCode, OnDataListener listener) {
            this.requestCode = requestCode;
            this.listener = listener;
        }

        @Override
        public void run() {
            Object result;
            int state = 0;
            try {
                result = listener.doInBackground(requestCode, null);
            } catch (HttpException e) {
                NLog.e("AsyncTaskManager", "请求失败：" + e.getMessage());
                result = e;
                state = HTTP_ERROR_CODE;
            } catch (Exception e) {
                e.printStackTrace();
                result = e;
                state = REQUEST_ERROR_CODE;
            }
            final Object data = result;
            final int failState = state;
            postToMain(() -> {
                synchronized (mRequests) {
                    // Removal happens on the main thread even for cancelled requests, which
                    // cancelRequest has already cleared from the list.
                    mRequests.remove(this);
                }
                if (cancelled) return;
                if (failState != 0) {
                    listener.onFailure(requestCode, failState, data);
                } else {
                    listener.onSuccess(requestCode, data);
                }
            });
        }
    }
}
