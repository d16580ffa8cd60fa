/*
 * Base fragment that runs network requests through AsyncTaskManager with itself as the
 * OnDataListener. Its default callbacks match the activity base: null from doInBackground, nothing
 * on success, and closed dialogs plus an error toast on failure. It also posts runnables through
 * one Handler shared by all instances, and drops each runnable if the fragment is no longer added
 * when it runs.
 */
package com.jk.module.library.common.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.welrotro.pldialog.PLDialogLoad;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

public abstract class BaseFragment extends Fragment implements OnDataListener {

    /**
     * Set in onViewCreated from getActivity, so it is null before the view exists.
     */
    protected Context mContext;

    private AsyncTaskManager mAsyncTaskManager;

    /**
     * Static and built with the no-argument constructor, so it is bound to the looper of the
     * thread that first initialises this class.
     */
    private static final Handler handler = new Handler();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // Until this runs the manager is null, and request calls are ignored.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getActivity());
    }

    public void request(int actionId) {
        if (mAsyncTaskManager != null) {
            // Uses the manager's two-argument overload and leaves the dialog choice to it, whereas
            // the activity base passes true.
            mAsyncTaskManager.request(actionId, this);
        }
    }

    public void request(int actionId, boolean needDialog) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(actionId, needDialog, this);
        }
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String json) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        PLDialogLoad.dismiss(mContext);
        PLDialogLoadTxt.dismiss(mContext);
        PLToast.show(mContext, HttpUtils.getFailureDesc(state, result));
    }

    /**
     * post到主线程--会判断fragment是否已添加
     */
    protected final void postRunnable(@NonNull final Runnable runnable) {
        handler.post(() -> {
            // Checked when the runnable fires, not when it is posted, so work queued before the
            // fragment was removed is skipped.
            if (!isAdded()) {
                return;
            }
            runnable.run();
        });
    }

    public final void postDelayed(Runnable runnable, long delayMills) {
        handler.postDelayed(() -> {
            if (!isAdded()) {
                return;
            }
            runnable.run();
        }, delayMills);
    }

}
